/*
 * Fails the purchase listener with ASDKNotInitializedException. It carries ASDKManager.exception's
 * message, or an empty message when either is null.
 */
package com.renrinex.android.asdk.core

import com.renrinex.android.asdk.base.ASDKNotInitializedException
import com.renrinex.android.asdk.base.PublicPurchaseListener

/**
 * SDK没有初始化的错误回调
 */
internal fun NotInitFailedCallback(listener: PublicPurchaseListener) {
    listener.onFailed(ASDKNotInitializedException(ASDKManager.exception?.message ?: ""))
}
