/*
 * This is a login outcome with the login id and an optional cause.
 */
package com.renrinex.android.asdk.core.login

data class LoginFail(
    val loginId: String,
    val error: Throwable?
): LoginState()
