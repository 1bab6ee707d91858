/*
 * Suspending entry point that forwards a purchase request unchanged to
 * ASDKManager.purchaseProductAfterInitSuccess.
 */
package com.renrinex.android.asdk.core

import android.content.Context

import com.renrinex.android.asdk.base.PublicPurchaseListener

/**
 * 发起支付
 */
suspend fun purchaseProduct(
        listener: PublicPurchaseListener,
        orderId: String,
        productId: String,
        userId: String,
        context: Context,
        extInfo: String
) {
    // No argument is checked here, so empty ids or extInfo reach ASDKManager as given.
    ASDKManager.purchaseProductAfterInitSuccess(
            listener,
            orderId,
            productId,
            userId,
            context,
            extInfo
    )
}
