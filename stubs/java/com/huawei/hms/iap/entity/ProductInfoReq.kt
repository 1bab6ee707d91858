// Stand-in for HUAWEI HMS Core's in-app purchases (entity), which no registry serves: only the members the SDK calls.
package com.huawei.hms.iap.entity

class ProductInfoReq {
    var priceType = 0
    var productIds: List<String>? = null
}
