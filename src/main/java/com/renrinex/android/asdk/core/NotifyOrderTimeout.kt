/*
 * Fails the purchase listener with an OrderHandleTimeoutException carrying the order id, called
 * directly with no main-thread posting.
 */
package com.renrinex.android.asdk.core

import com.renrinex.android.asdk.base.OrderHandleTimeoutException
import com.renrinex.android.asdk.base.PublicPurchaseListener

fun notifyOrderTimeout(listener: PublicPurchaseListener, orderId: String) {
    listener.onFailed(OrderHandleTimeoutException(orderId))
}
