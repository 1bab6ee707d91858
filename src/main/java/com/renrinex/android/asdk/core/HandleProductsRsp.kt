/*
 * Turns a product response into a list, caches it in productionHolder and hands it to the
 * listener.
 */
package com.renrinex.android.asdk.core

import com.renrinex.android.asdk.base.ValueGetListener
import com.renrinex.android.asdk.core.net.entity.GetProductRsp
import com.renrinex.android.asdk.core.net.entity.Product

/**
 * 处理商品响应
 */
fun handleProductsRsp(
    rsp: GetProductRsp, listener: ValueGetListener<List<Product>>
) {
    // A null map yields an empty list, so caching and onSucceed still run; the map keys are
    // dropped.
    val products = rsp.products?.values?.toList() ?: emptyList()
    ASDKManager.productionHolder.cacheProducts(products)

    listener.onSucceed(products)
}
