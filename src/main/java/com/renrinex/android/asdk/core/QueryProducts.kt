/*
 * Runs a product query with no init check or retry, unlike ProductsFetcher.fetchProducts, which
 * checks initSucceeded first; callers must already know that init succeeded.
 */
package com.renrinex.android.asdk.core

import com.renrinex.android.asdk.base.ValueGetListener
import com.renrinex.android.asdk.core.net.entity.Product

internal class QueryProducts(
    private val ids: List<String>,
    private val listener: ValueGetListener<List<Product>>
) {
    suspend operator fun invoke() {
        // Passes ids and listener through unchanged; the listener receives the product list.
        ASDKManager.getProductsAfterInitSuccess(ids, listener)
    }
}
