/*
 * Reports success to the purchase listener, passing only the order id taken from the Purchase.
 */
package com.renrinex.android.asdk.core

import com.renrinex.android.asdk.base.PublicPurchaseListener
import com.renrinex.android.asdk.base.Purchase

/**
 * 购买成功的回调
 */
internal fun PurchaseSucceedCallback(listener: PublicPurchaseListener, purchase: Purchase) {
    listener.onSucceed(purchase.orderId)
}
