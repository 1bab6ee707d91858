/*
 * Starts a payment once the store SDK client connects. On success a PurchaseStartTask runs in an
 * IO coroutine. On a connection error the payment callback gets an internal error, and the order's
 * processing record is removed from the channel.
 */
package com.renrinex.android.asdk.channel.jalnotro

import com.renrinex.android.asdk.base.Payment
import com.renrinex.android.asdk.base.PaymentCallback
import com.renrinex.android.asdk.base.PaymentChannelInternalError
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import ru.jalnotro.sdk.api.SdkApiClient
import ru.jalnotro.sdk.api.SdkApiClientCallback

/**
 * 客户端连接成功后发起支付
 */
class PaymentRequestCallback(private val channel: JalnotroChannel,
                             private val payment: Payment,
                             private val callback: PaymentCallback): SdkApiClientCallback {

    override fun connectInProgress() {
        channel.logger.info("request client: in progress")
    }

    override fun error(throwable: Throwable) {
        channel.logger.info("request client: error")
        // The caller learns of the failure first, then the in-progress record for this orderId is
        // cleared so it is no longer excluded by the recovery filter.
        callback.onPayFailed(PaymentChannelInternalError(channel.id, throwable))
        channel.removeProcessingPaymentInfo(payment.orderId)
    }

    override fun success(client: SdkApiClient) {
        channel.logger.info("request client: success")
        // A new scope is made on each call and is not tied to any lifecycle. The task runs on the
        // IO pool, off the SDK's callback thread.
        CoroutineScope(Dispatchers.IO).launch {
            PurchaseStartTask(
                client, payment, callback, channel
            ).run()
        }
    }
}
