/*
 * Request and reply bodies for creating, verifying and querying orders. The JSON keys come from
 * @SerialName.
 */
package com.renrinex.android.asdk.core.net.entity

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every field is required, so an order is only sent with its ids, channel and ext_info filled in.
 */
@Serializable
class CreateOrderReq(
    @SerialName("order_id") val orderId: String,
    @SerialName("product_id") val productId: String,
    @SerialName("user_id") val userId: String,
    @SerialName("channel_id") val channelId: Long,
    @SerialName("ext_info") val extInfo: String,
)

/**
 * Every field has a default, so missing keys decode to empty text. pay_url is the only nullable
 * field.
 */
@Serializable
data class CreateOrderRsp(
    @SerialName("hy_order_id") val hyOrderId: String = "",
    @SerialName("pay_url") val payUrl: String? = null,
    @SerialName("channel_product_id") val channelProductId: String = "",
    val amount: String = "",
    val currency: String = "",
    val payload: String = "",
)

/**
 * Sent to verify a payment: it carries the channel's token and order id along with the product and
 * payload.
 */
@Serializable
class VerifyReq(
    @SerialName("order_id") val orderId: String,
    @SerialName("channel_id") val channelId: Long,
    val token: String,
    @SerialName("channel_order_id") val channelOrderId: String,
    @SerialName("product_id") val productId: String,
    val payload: String,
)

/**
 * retcode and verify_status both default to 0 when the server leaves them out.
 */
@Serializable
data class VerifyRsp(
    val retcode: Int = 0,
    val errmsg: String = "",
    @SerialName("verify_status") val verifyStatus: Int = 0,
)

/**
 * One call asks about several orders; the reply is keyed by those same ids.
 */
@Serializable
class QueryOrderReq(@SerialName("order_ids") val orderIds: List<String>)

/** Orders by order id. */
@Serializable
data class QueryOrderRsp(val orders: Map<String, OrderInfo>? = null)

/** An order as the server holds it: status 4 paid, 3 failed. */
@Serializable
data class OrderInfo(
    @SerialName("order_id") val orderId: String,
    @SerialName("product_id") val productId: String = "",
    @SerialName("user_id") val userId: String = "",
    @SerialName("channel_id") val channelId: Long = 0,
    @SerialName("channel_order_id") val channelOrderId: String = "",
    val status: Int = 0,
    @SerialName("verify_status") val verifyStatus: Int = 0,
)
