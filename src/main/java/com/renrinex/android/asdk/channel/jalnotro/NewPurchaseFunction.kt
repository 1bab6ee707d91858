/*
 * Wraps channel.processNewPurchase as a Function1, so an SDK new-purchase callback forwards each
 * result to it.
 */
package com.renrinex.android.asdk.channel.jalnotro

import ru.jalnotro.sdk.model.NewPurchaseResult

class NewPurchaseFunction(private val channel: JalnotroChannel): Function1<NewPurchaseResult, Unit> {

    override fun invoke(result: NewPurchaseResult) {
        channel.processNewPurchase(result)
    }
}
