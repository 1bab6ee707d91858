/*
 * A suspending call that loads products from ASDKManager after initialization, passing null for
 * both arguments.
 */
package com.renrinex.android.asdk.core

suspend fun productsAfterInitContinuation() = ASDKManager.getProductsAfterInitSuccess(null, null)
