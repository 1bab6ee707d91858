/*
 * Queues a ProductsFetcher.fetchProducts call for the given ids behind
 * ASDKManager.invokeAfterInitialized, handing the listener to the fetcher unchanged.
 */
package com.renrinex.android.asdk.core

import com.renrinex.android.asdk.base.ValueGetListener
import com.renrinex.android.asdk.core.net.entity.Product

suspend fun fetchProductsAfterInit(
        ids: List<String>,
        listener: ValueGetListener<List<Product>>
) {
    // Deferred until the init under way has ended.
    ASDKManager.invokeAfterInitialized {
            ProductsFetcher.fetchProducts(
                    ids,
                    listener
            )
    }
}
