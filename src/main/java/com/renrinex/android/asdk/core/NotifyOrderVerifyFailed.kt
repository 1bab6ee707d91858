/*
 * Builds an OrderVerifySubmitFailedException from the stored order id on each invocation and hands
 * it to the purchase listener on the caller's thread.
 */
package com.renrinex.android.asdk.core

import com.renrinex.android.asdk.base.OrderVerifySubmitFailedException
import com.renrinex.android.asdk.base.PublicPurchaseListener

internal class NotifyOrderVerifyFailed(
    private val listener: PublicPurchaseListener,
    private val orderId: String
) {
    operator fun invoke() {
        // A failed verify submit reaches the listener through onFailed, carrying the order id.
        listener.onFailed(OrderVerifySubmitFailedException(orderId))
    }
}
