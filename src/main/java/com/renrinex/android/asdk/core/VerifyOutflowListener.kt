/*
 * Retries a purchase task after each failure, reposting it on ASDKManager.handler one minute later
 * while attempt is below 10; success does nothing.
 */
package com.renrinex.android.asdk.core

import com.renrinex.android.asdk.base.PublicPurchaseListener

internal class VerifyOutflowListener(private val task: PurchaseRunnable) : PublicPurchaseListener {
    override fun onFailed(error: Throwable) {
        if (task.attempt < 10) {
            // 60 * 1000 ms is one minute; if attempt starts at 0, at most ten retries run.
            ASDKManager.handler.postDelayed(task, 60 * 1000)
            task.attempt++
        }
    }

    override fun onSucceed(orderId: String) {
    }

}
