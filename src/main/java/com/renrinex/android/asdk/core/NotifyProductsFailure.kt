/*
 * Passes a product-fetch error unchanged to the listener's onFailed on the calling thread.
 */
package com.renrinex.android.asdk.core

import com.renrinex.android.asdk.base.ValueGetListener
import com.renrinex.android.asdk.core.net.entity.Product

fun notifyProductsFailure(listener: ValueGetListener<List<Product>>, e: Throwable) {
    listener.onFailed(e)
}
