/*
 * Caches products per ProductHolder instance, keyed by product id. fetchProduct answers from the
 * cache when it can. Otherwise it suspends, posts a GetProductTask carrying the continuation to
 * the JNI report handler, stores every product in the response through cacheProducts, and then
 * reads the requested id back from the cache.
 */
package com.renrinex.android.asdk.core.utils

import com.renrinex.android.asdk.core.ASDKManager
import com.renrinex.android.asdk.core.log.LoggerFactory
import com.renrinex.android.asdk.core.net.entity.GetProductReq
import com.renrinex.android.asdk.core.net.entity.GetProductRsp
import com.renrinex.android.asdk.core.net.entity.Product
import com.renrinex.android.asdk.core.net.service.GetProductTask
import com.renrinex.android.asdk.core.thread.HandlerPool
import kotlinx.coroutines.suspendCancellableCoroutine

class ProductHolder {
    private val logger = LoggerFactory.getLogger("ProductionHolderLog")

    // 拉取到的商品信息, 以 product id 为 key
    private val products = mutableMapOf<String, Product>()
    /**
     * This is the same map object as products, not a copy, so writes made by cacheProducts show up
     * here.
     */
    internal val productIndex: Map<String, Product> = products

    suspend fun fetchProduct(productId: String, timeout: Long): Product? {
        productIndex[productId]?.let {
            logger.info("get product: $productId by cache, show select dialog.")
            return it
        }

        val products =
            suspendCancellableCoroutine<GetProductRsp> {
                val req = GetProductReq(listOf(productId), timeout)
                HandlerPool.getJniReportHandler().post(
                    GetProductTask(req, ASDKManager.app, it)
                )
            }.products?.values?.toList() ?: listOf()

        logger.info("get product: $productId by fetch, result: ${products.map { it.id }}")

        cacheProducts(products)
        // Returns null when the response did not contain the requested id.
        return productIndex[productId]
    }

    /**
     * 缓存成功拉取的 product 信息
     */
    fun cacheProducts(productions: List<Product>) {
        // A later product with the same id overwrites the earlier one; the index is only used for
        // logging.
        productions.forEachIndexed { index, product ->
            logger.debug("add: $index, ${product.id}")
            products[product.id] = product
        }
    }
}
