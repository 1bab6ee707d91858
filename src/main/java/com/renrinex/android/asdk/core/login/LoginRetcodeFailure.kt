/*
 * Ends a login the server rejected: it closes the given LoginActivity and reports onFailed. For
 * example, retcode 1001 with errmsg "x" gives the message "loginResult.retcode:1001, msg:x".
 */
package com.renrinex.android.asdk.core.login

import com.renrinex.android.asdk.base.LoginListener
import com.renrinex.android.asdk.core.net.entity.LoginRsp

class LoginRetcodeFailure(
    private val activity: LoginActivity,
    private val listener: LoginListener,
    private val loginId: String,
    private val loginResult: LoginRsp,
) {

    suspend operator fun invoke() {
        with(activity) {
            // The activity closes first.
            finish()
            listener.onFailed(loginId, Throwable("loginResult.retcode:" + loginResult.retcode
                    + ", msg:" + loginResult.errmsg))
        }
    }
}
