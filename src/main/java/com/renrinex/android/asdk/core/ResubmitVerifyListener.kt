/*
 * Neither callback reaches the game: a success logs the order id at info level, and a failure goes
 * to logError with its throwable.
 */
package com.renrinex.android.asdk.core

import com.renrinex.android.asdk.base.PublicPurchaseListener

/** Hears a verify resubmitted at start, which no game call waits for: its result is logged. */
internal class ResubmitVerifyListener : PublicPurchaseListener {
    override fun onSucceed(orderId: String) = ASDKManager.logger.info("resubmit verify $orderId success.")

    override fun onFailed(error: Throwable) = ASDKManager.logError("resubmit verify failed", error)
}
