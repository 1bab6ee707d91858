/*
 * Polls the order status after a web payment behind a progress dialog and ends the payment through
 * the WebChannel: status 4 is success, status 3 is failure, and any other status or a failed query
 * means wait and ask again. If no attempt settles it, a dialog offers a retry or a cancel. check
 * suspends across its waits, so it has to run in a coroutine.
 */
package com.renrinex.android.asdk.channel.web

import android.app.Activity
import android.app.AlertDialog
import android.app.ProgressDialog
import android.content.Context
import com.renrinex.android.asdk.base.PayFailedException
import com.renrinex.android.asdk.base.Payment
import com.renrinex.android.asdk.base.PaymentCanceledException
import com.renrinex.android.asdk.core.ASDKManager
import com.renrinex.android.asdk.core.R
import com.renrinex.android.asdk.core.log.LogUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

class PaymentResultChecker(
    private val context: Context,
    private val channel: WebChannel,
    private val payment: Payment
) {
    suspend fun check() {
        // A finishing activity can't show dialogs, so the payment fails at once.
        if (context is Activity && context.isFinishing) {
            channel.failPayment(
                PayFailedException(payment.orderId)
            )
            return
        }
        val progressDialog = ProgressDialog.show(
            context,
            null,
            context.getString(R.string.web_channel_checking_payment_result),
            true,
            false
        )
        // With a maximum of zero or less the range is empty and the not-found dialog follows
        // straight away.
        val times = ASDKManager.queryOrderStatusMaxTimes

        for (i in 1..times) {
            val intervals = ASDKManager.orderStatusQueryIntervals
            // Attempt i waits interval i-1, reusing the last entry once the list runs out: with
            // five attempts and three intervals, attempts 4 and 5 both wait the third.
            val interval =
                intervals[(i - 1).coerceAtMost(intervals.lastIndex)]
                    .toLong()
            delay(interval)

            // A thrown query is ignored and counts as no answer, so the loop moves to the next
            // attempt.
            try {
                LogUtil.debug("--queryOrderInfo--", "------start------orderId:" + payment.orderId)
                val orderDetail =
                    withContext(Dispatchers.IO, queryOrderInfoBlock(payment))
                LogUtil.debug("--queryOrderInfo--", "------get------orderId status:" + orderDetail.status)
                if (orderDetail.status == 4) {
                    channel.onPaySucceed()
                    progressDialog.dismiss()
                    return
                } else if (orderDetail.status == 3) {  // 支付失败
                    channel.failPayment(
                        PayFailedException(payment.orderId)
                    )
                    // The dialog is not dismissed when the activity is already finishing.
                    if (context is Activity && context.isFinishing) {
                        return
                    }
                    progressDialog.dismiss()
                    return
                }
            } catch (_: Exception) {

            }
        }

        if (context is Activity && context.isFinishing) {
            return
        }
        progressDialog.dismiss()

        // The dialog closes only through its buttons: retry restarts the payment from this
        // context, cancel ends it as canceled.
        AlertDialog.Builder(context)
            .setTitle(R.string.sorry)
            .setMessage(R.string.web_channel_payment_result_not_found)
            .setPositiveButton(R.string.retry) { _, _ ->
                channel.startPayment(context)
            }
            .setNegativeButton(R.string.cancel) { _, _ ->
                channel.failPayment(
                    PaymentCanceledException(payment.orderId, null)
                )
            }
            .setCancelable(false)
            .show()
            .setCanceledOnTouchOutside(false)
    }
}
