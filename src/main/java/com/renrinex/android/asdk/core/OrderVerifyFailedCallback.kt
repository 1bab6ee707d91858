/*
 * Fails the purchase listener with an OrderVerifyFailedException built from the order id that
 * failed verification.
 */
package com.renrinex.android.asdk.core

import com.renrinex.android.asdk.base.OrderVerifyFailedException
import com.renrinex.android.asdk.base.PublicPurchaseListener

/**
 * 订单验证失败的错误回调
 */
internal fun OrderVerifyFailedCallback(listener: PublicPurchaseListener, orderId: String) {
    listener.onFailed(OrderVerifyFailedException(orderId))
}
