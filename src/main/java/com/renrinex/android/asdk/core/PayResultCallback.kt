/*
 * Bridges a payment channel's result to a suspended caller. Each outcome is logged, reported
 * through ReportEvents, and then resumes the continuation with the Purchase on success or null on
 * failure. Only failure calls the business listener, posted to the main thread.
 */
package com.renrinex.android.asdk.core

import com.renrinex.android.asdk.base.PaymentCallback
import com.renrinex.android.asdk.base.PublicPurchaseListener
import com.renrinex.android.asdk.base.Purchase
import com.renrinex.android.asdk.core.report.ReportEvents
import com.renrinex.android.asdk.core.thread.HandlerPool

import kotlinx.coroutines.CancellableContinuation

import kotlin.coroutines.resume

/**
 * Resuming the continuation twice throws IllegalStateException, so only one callback may fire per
 * instance.
 */
class PayResultCallback(
        private val channelId: Long?,
        private val orderId: String,
        private val productId: String,
        private val continuation: CancellableContinuation<Purchase?>,
        private val listener: PublicPurchaseListener
) : PaymentCallback {

    /**
     * A null error in the report marks success, and resuming hands the purchase back to the
     * suspended caller.
     */
    override fun onPaySuccess(purchase: Purchase) {
        ASDKManager.logger.info("channel ${channelId} pay success, ${purchase.orderId}")

        // 上报结果
        ReportEvents.reportPayment(orderId, productId, ASDKManager.channelHolder.payChannelId(), null)

        // 返回调用方
        continuation.resume(purchase)
    }

    /**
     * The FailureRunnable runs later on the main thread, while the caller is resumed with null
     * right away.
     */
    override fun onPayFailed(error: Throwable) {
        ASDKManager.logger.warn(
                "channel ${channelId} pay fail:${error.javaClass.name}, msg: ${error.message}."
        )

        // 返回给业务方
        HandlerPool.getMainHandler().post(FailureRunnable(
                listener,
                error
        ))

        // 上报
        ReportEvents.reportPayment(orderId, productId, ASDKManager.channelHolder.payChannelId(), error)

        // 唤醒
        continuation.resume(null)
    }

}
