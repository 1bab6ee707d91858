/*
 * Serves a product query, first retrying init when the last init has not succeeded. When init is
 * up, the query goes straight to ASDKManager. Otherwise initDetectedResult hands the retry outcome
 * to onInitRetryResult, which either runs the query on an IO coroutine or fails the listener on
 * the main thread.
 */
package com.renrinex.android.asdk.core

import com.renrinex.android.asdk.base.ValueGetListener
import com.renrinex.android.asdk.core.net.entity.Product
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class ProductsFetcher {
    companion object {
        suspend fun fetchProducts(ids: List<String>, listener: ValueGetListener<List<Product>>) {
            // 如果初始化失败，则重新试一次初始化
            if (!ASDKManager.initSucceeded) {
                // A null exception prints as null here; the line is only informational.
                ASDKManager.logger.info("getProducts init error: ${ASDKManager.exception?.message}, need retry init.")

                // Init is retried once. onInitRetryResult does not call fetchProducts again, so a
                // second failure ends in notifyProductsNotInit.
                ASDKManager.initDetectedResult {
                    onInitRetryResult(ids, listener, it)
                }
            } else {
                ASDKManager.getProductsAfterInitSuccess(ids, listener)
            }
        }

        /**
         * 初始化重新尝试的回调
         */
        private fun onInitRetryResult(
            ids: List<String>,
            listener: ValueGetListener<List<Product>>,
            isSucceed: Boolean
        ) {
            ASDKManager.logger.info("getProducts init retry result: $isSucceed")
            if (isSucceed) {
                // Each fetch gets a fresh IO scope that is not cancelled with any caller. Failure
                // is reported on Main instead.
                CoroutineScope(Dispatchers.IO).launch {
                    ASDKManager.getProductsAfterInitSuccess(ids, listener)
                }
            } else {
                CoroutineScope(Dispatchers.Main).launch {
                    // notifyProductsNotInit reads initError when this coroutine runs, so the
                    // listener gets the message recorded by then, or an empty one.
                    listener.notifyProductsNotInit()
                }
            }
        }
    }
}
