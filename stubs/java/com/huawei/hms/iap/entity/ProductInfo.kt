// Stand-in for HUAWEI HMS Core's in-app purchases (entity), which no registry serves: only the members the SDK calls.
package com.huawei.hms.iap.entity

data class ProductInfo(
    val productId: String,
    val productName: String,
    val productDesc: String,
    val priceType: Int,
    val originalMicroPrice: Long,
    val currency: String,
    val originalLocalPrice: String,
)
