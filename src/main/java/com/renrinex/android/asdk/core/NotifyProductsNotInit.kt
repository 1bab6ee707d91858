/*
 * Fails a product query with ASDKNotInitializedException carrying the recorded init error's
 * message, or an empty message when none is recorded.
 */
package com.renrinex.android.asdk.core

import com.renrinex.android.asdk.base.ASDKNotInitializedException
import com.renrinex.android.asdk.base.ValueGetListener
import com.renrinex.android.asdk.core.net.entity.Product

suspend fun ValueGetListener<List<Product>>.notifyProductsNotInit() {
    onFailed(ASDKNotInitializedException(ASDKManager.initError?.message.orEmpty()))
}
