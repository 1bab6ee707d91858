/*
 * Declares the SDK's callback pairs. Each has a success method and a failure method, and every
 * failure carries a Throwable. Both login outcomes also receive the loginId.
 */
package com.renrinex.android.asdk.base

/** Marker of the types a game uses (kept by name). */
interface ASDKPublic

interface ValueGetListener<T> {
    fun onSucceed(value: T)
    fun onFailed(error: Throwable)
}

interface LoginListener {
    fun onSucceed(loginId: String, userInfo: LoginUserInfo)
    fun onFailed(loginId: String, error: Throwable)
}

/** A pay channel's result for one payment. */
interface PaymentCallback {
    fun onPaySuccess(purchase: Purchase)
    fun onPayFailed(error: Throwable)
}

interface PurchaseConfirmListener {
    fun onSucceed(orderId: String)
    fun onFailed(throwable: Throwable)
}
