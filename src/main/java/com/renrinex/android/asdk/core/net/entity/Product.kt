/*
 * Request and reply for looking up products by id. Every Product field except id defaults to empty
 * text, so partial entries still decode.
 */
package com.renrinex.android.asdk.core.net.entity

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
class GetProductReq(@SerialName("product_ids") val productIds: List<String>, val timeout: Long)

/** Products by product id. */
@Serializable
data class GetProductRsp(val products: Map<String, Product>? = null)

@Serializable
data class Product(
    val id: String,
    val name: String = "",
    val logo: String = "",
    val price: String = "",
    val symbol: String = "",
    val unit: String = "",
)
