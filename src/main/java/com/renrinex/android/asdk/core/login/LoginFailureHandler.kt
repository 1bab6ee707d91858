/*
 * Closes the login activity first, then reports failure for the given loginId with a fixed
 * "loginResult is null" error.
 */
package com.renrinex.android.asdk.core.login

import com.renrinex.android.asdk.base.LoginListener

class LoginFailureHandler(

    private val activity: LoginActivity,
    private val listener: LoginListener,
    private val loginId: String
) {
    fun execute() {
        activity.finish()
        listener.onFailed(
            loginId, Throwable("loginResult is null")
        )
    }
}
