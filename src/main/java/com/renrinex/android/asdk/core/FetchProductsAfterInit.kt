package com.renrinex.android.asdk.core

import com.renrinex.android.asdk.base.ValueGetListener
import com.renrinex.android.asdk.core.net.entity.Product

suspend fun fetchProductsAfterInit(
        ids: List<String>,
        listener: ValueGetListener<List<Product>>
) {
    // Deferred until initialization; the third ProductsFetchCoroutine argument is null here.
    ASDKManager.invokeAfterInitialized(
            ProductsFetchCoroutine(
                    ids,
                    listener,
                    null
            )
    )
}
