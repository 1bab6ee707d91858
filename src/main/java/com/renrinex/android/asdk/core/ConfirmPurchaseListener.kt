/*
 * Turns a purchase-confirmation callback into the resumption of a suspended coroutine. A failure
 * is logged and reported, and then the continuation resumes normally, so the awaiting code goes on
 * without an exception. A success first runs confirmAndReport on the IO dispatcher.
 */
package com.renrinex.android.asdk.core

import com.renrinex.android.asdk.base.Purchase
import com.renrinex.android.asdk.base.PurchaseConfirmListener
import com.renrinex.android.asdk.core.report.ReportEvents
import com.renrinex.android.asdk.core.utils.ConfirmSource
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal class ConfirmPurchaseListener(
    private val purchase: Purchase, private val channel: ConfirmSource,
    private val continuation: CancellableContinuation<Unit>
) : PurchaseConfirmListener {
    override fun onFailed(throwable: Throwable) {
        ASDKManager.logError("${channel.name} sdk start--confirm------ purchase: ${purchase.orderId} failed", throwable)
        ReportEvents.reportConfirmPurchase(purchase, channel, throwable)

        continuation.resumeWith(Result.success(Unit))
    }

    override fun onSucceed(orderId: String) {
        // ContinuationResumer is attached as the job's completion handler, so the continuation is
        // handed over only after confirmAndReport has finished or failed.
        CoroutineScope(Dispatchers.IO).launch {
            confirmAndReport(purchase, channel, orderId)
        }.invokeOnCompletion(ContinuationResumer(continuation))

    }
}
