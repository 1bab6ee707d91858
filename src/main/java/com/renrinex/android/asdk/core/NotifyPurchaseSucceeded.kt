/*
 * Reports a finished purchase to the game's listener through onSucceed, running on whichever
 * thread invokes it.
 */
package com.renrinex.android.asdk.core

import com.renrinex.android.asdk.base.PublicPurchaseListener
import com.renrinex.android.asdk.base.Purchase

internal class NotifyPurchaseSucceeded(
    private val listener: PublicPurchaseListener,
    private val purchase: Purchase
) {
    /**
     * Only the order id reaches the listener, not the whole purchase.
     */
    operator fun invoke() {
        listener.onSucceed(purchase.orderId)
    }
}
