// Stand-in for the jalnotro store client SDK (api), which no registry serves: only the members the SDK calls.
package ru.jalnotro.sdk.api

import ru.jalnotro.sdk.model.NewPurchaseResult

/** The dispatcher before SdkApiClientDispatcher.init: every call fails. */
object SdkApiClientDispatcherStub : SdkApiClientDispatcher {
    override fun requestClient(callback: SdkApiClientCallback) = callback.error(notReady())

    override fun registerNewPurchasesListener(listener: (NewPurchaseResult) -> Unit) = throw notReady()

    override fun acknowledgePurchase(purchase: NewPurchaseResult) = throw notReady()

    private fun notReady() = IllegalStateException("SdkApiClientDispatcher.init was not called")
}
