/*
 * Ends a login whose server result had no user. Invoked once as a callable, it closes the
 * LoginActivity it holds and calls onFailed.
 */
package com.renrinex.android.asdk.core.login

import com.renrinex.android.asdk.base.LoginListener

class LoginEmptyUserFailure(
    private val activity: LoginActivity,
    private val listener: LoginListener,
    private val loginId: String
) {

    suspend operator fun invoke() {
        with(activity) {
            // Closes the login screen first, then reports the empty user as a failure.
            finish()
            listener.onFailed(loginId, Throwable("loginResult.user:is empty"))
        }
    }
}
