/*
 * Starts the store purchase flow for one payment, using a ready SDK client. It looks up the
 * product, records the payment as in flight on the channel, then launches the buying activity.
 * Every failure goes to `reportInternalError`: thrown errors and the SDK's error callback. That
 * reports to the listener and clears the in-flight payment. A missing product fails directly,
 * before anything is stored.
 */
package com.renrinex.android.asdk.channel.jalnotro

import com.renrinex.android.asdk.base.Payment
import com.renrinex.android.asdk.base.PaymentCallback
import com.renrinex.android.asdk.base.PaymentChannelInternalError
import com.renrinex.android.asdk.base.ProductNotFoundException

import org.json.JSONObject

import ru.jalnotro.sdk.api.SdkApiClient
import ru.jalnotro.sdk.extension.getMarketProducts
import ru.jalnotro.sdk.model.MarketProductsFilter
import ru.jalnotro.sdk.model.PurchaseUserParams

internal class PurchaseStartTask(
    private val client: SdkApiClient,
    private val payment: Payment,
    private val listener: PaymentCallback,
    private val channel: JalnotroChannel
) {

    suspend fun run() {
        try {
            val products =
                client.getMarketProducts(MarketProductsFilter(listOf(payment.productId)))

            // The lookup found nothing, so it fails with `ProductNotFoundException` before
            // storing, leaving `processingPayment` untouched.
            if (products.isEmpty()) {
                listener.onPayFailed(PaymentChannelInternalError(
                    channel.getId(), ProductNotFoundException("product with id '${payment.productId}' not found")
                ))
                return
            }
            // Stored before launch so that `processNewPurchase` has a payment to match the result
            // against.
            channel.storeProcessingPaymentInfo(payment, listener)
            val jObj = JSONObject()
            // `hyOrderId` travels as JSON in the second `PurchaseUserParams` argument, under the
            // key `hyorderId`.
            jObj.put("hyorderId", payment.hyOrderId)

            val purchaseUserParams = PurchaseUserParams(
                payment.orderId, jObj.toString()
            )

            channel.logger.info("startBuyingProductActivityForResult")
            // Only the first product returned is used.
            client.startBuyingProductActivityForResult(
                products.first(),
                purchaseUserParams
            ) { throwable ->
                reportInternalError(listener, channel, payment, throwable)
            }
        } catch (e: Throwable) {
            reportInternalError(listener, channel, payment, e)
        }
    }

    private companion object {

        /**
         * Reports the error with the channel id, then clears the in-flight payment regardless of
         * which order it holds.
         */
        fun reportInternalError(
            listener: PaymentCallback,
            channel: JalnotroChannel,
            payment: Payment,
            e: Throwable
        ) {

            listener.onPayFailed(
                PaymentChannelInternalError(channel.getId(), e)
            )

            channel.removeProcessingPaymentInfo(payment.orderId)

        }
    }
}
