// Stand-in for the jalnotro store client SDK (api), which no registry serves: only the members the SDK calls.
package ru.jalnotro.sdk.api

import kotlin.concurrent.thread
import ru.jalnotro.sdk.JalnotroStore
import ru.jalnotro.sdk.model.MarketProduct
import ru.jalnotro.sdk.model.PayOrder
import ru.jalnotro.sdk.model.PurchaseUserParams
import ru.jalnotro.sdk.model.SdkRequestResult
import ru.jalnotro.sdk.model.networkrequest.ActivePurchase

/** A connection to the store app. */
class SdkApiClient internal constructor(private val dispatcher: Dispatcher) {
    /** The store's paid purchases not acknowledged yet, answered on another thread. */
    fun getActivePurchasesAsync(callback: (SdkRequestResult<Array<ActivePurchase>>) -> Unit) {
        thread { callback(SdkRequestResult.Success(JalnotroStore.activePurchases().toTypedArray())) }
    }

    /** Opens the store's pay screen; a paid purchase reaches the new-purchase listeners, any failure [onError]. */
    fun startBuyingProductActivityForResult(product: MarketProduct, params: PurchaseUserParams, onError: (Throwable) -> Unit) {
        val order = PayOrder(product, params)
        SdkApiClientDispatcher.paymentManager.pending = order to onError
        dispatcher.show(order)
    }
}
