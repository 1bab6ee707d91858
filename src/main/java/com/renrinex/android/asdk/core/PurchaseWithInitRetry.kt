/*
 * Starts a purchase, first retrying init when the last init has not succeeded. When init is up,
 * the purchase goes straight to ASDKManager. Otherwise initDetectedResult hands the retry outcome
 * to onPurchaseInitRetryResult. On success that calls purchase() again on an IO coroutine; on
 * failure it logs the recorded exception and hands the listener to NotInitFailedCallback on the
 * main thread. Every purchase argument travels unchanged through the retry.
 */
package com.renrinex.android.asdk.core

import android.content.Context
import com.renrinex.android.asdk.base.PublicPurchaseListener
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class PurchaseWithInitRetry {
    companion object {
        /**
         * The context is captured by the retry callback and the coroutine, so it stays referenced
         * until the purchase call is made.
         */
        suspend fun purchase(
            listener: PublicPurchaseListener,
            orderId: String,
            productId: String,
            userId: String,
            context: Context,
            extInfo: String
        ) {
            if (!ASDKManager.initSucceeded) {
                ASDKManager.logger.info("purchasing init error: ${ASDKManager.exception?.message}, need retry init.")

                // Init is retried before buying. On success, purchase() runs again and rechecks
                // initSucceeded, so it may retry init again.
                ASDKManager.initDetectedResult {
                    onPurchaseInitRetryResult(listener, orderId, productId, userId, context, extInfo, it)
                }
            } else {
                ASDKManager.purchaseProductAfterInitSuccess(listener, orderId, productId, userId, context, extInfo)
            }
        }

        /**
         * 初始化重新尝试的回调
         */
        private fun onPurchaseInitRetryResult(
            listener: PublicPurchaseListener,
            orderId: String,
            productId: String,
            userId: String,
            context: Context,
            extInfo: String,
            isSucceed: Boolean
        ) {
            ASDKManager.logger.info("purchasing retry init result: $isSucceed")
            if (isSucceed) {
                // A fresh IO scope that is not cancelled with the caller. The failure callback is
                // posted on Main instead.
                CoroutineScope(Dispatchers.IO).launch {
                    purchase(listener, orderId, productId, userId, context, extInfo)
                }
            } else {
                // With no exception, the class name and message both print as "null".
                ASDKManager.logger.warn(
                    "purchasing retry init fail," + ASDKManager.exception?.javaClass?.name +
                        " " + ASDKManager.exception?.message
                )
                CoroutineScope(Dispatchers.Main).launch {
                    // Runs inside the Main coroutine, so whatever NotInitFailedCallback does with
                    // the listener happens on the main thread.
                    NotInitFailedCallback(listener)
                }
            }
        }
    }
}
