/*
 * Passes a HUAWEI ID sign-in result to LoginManager.fetchLoginResult, together with the listener
 * and loginId shared through LoginActivity. LoginActivity launches it on the IO dispatcher.
 */
package com.renrinex.android.asdk.core.login

import com.huawei.hms.support.account.result.AuthAccount

class AuthAccountLogin(
    private val loginActivity: LoginActivity,
    private val authAccount: AuthAccount?
) {

    suspend operator fun invoke() {
        val listener = LoginActivity.listener
        // Nothing runs without a listener; with one, a null authAccount throws
        // NullPointerException.
        if (listener != null) {
            LoginManager.fetchLoginResult(
                loginActivity,
                authAccount!!,
                LoginActivity.loginId,
                listener)
        }
    }
}
