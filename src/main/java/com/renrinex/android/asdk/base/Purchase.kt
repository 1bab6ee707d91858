/*
 * Carries pay data between the SDK and its channels: a channel's init parameters, a Purchase the
 * channel made, and the Payment order passed to its pay.
 */
package com.renrinex.android.asdk.base

/**
 * Holds the custom params for one channel plus a debug flag.
 */
class PayChannelInitParams(val customParams: Map<String, String>, val isDebug: Boolean)

/** A purchase a channel made; purchaseState 1 is paid, 0 is found again by a channel. */
data class Purchase(
    val orderId: String,
    val productId: String,
    val userId: String,
    val payload: String,
    val token: String,
    val channelId: Long,
    val channelOrderId: String,
    val purchaseState: Int,
    val signature: String? = null,
    val originalJson: String? = null,
    val channelSpecifics: String? = null,
    val purchaseTime: Long,
) : ASDKPublic

/** An order created by create_order, handed to a channel's pay. */
class Payment(
    val orderId: String,
    val productId: String,
    val productName: String,
    val userId: String,
    val channelId: Long,
    val channelProductId: String,
    val amount: String,
    val currency: String,
    val payUrl: String?,
    val payload: String,
    val customData: String,
    val hyOrderId: String,
) {
    /**
     * Only markStarted can set started, and nothing in this class sets it back to false.
     */
    var started = false
        private set

    fun markStarted() {
        started = true
    }
}
