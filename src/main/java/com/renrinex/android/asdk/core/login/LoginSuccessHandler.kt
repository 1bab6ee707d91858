/*
 * Closes the login activity first, then builds LoginUserInfo from the server user, the token and
 * the Huawei account's unionId, and reports it to the listener as a success for loginId.
 */
package com.renrinex.android.asdk.core.login

import com.huawei.hms.support.account.result.AuthAccount
import com.renrinex.android.asdk.base.LoginListener
import com.renrinex.android.asdk.base.LoginUserInfo
import com.renrinex.android.asdk.core.net.entity.LoginRsp

class LoginSuccessHandler(

    private val activity: LoginActivity,
    private val loginResult: LoginRsp,
    private val authAccount: AuthAccount,
    private val listener: LoginListener,
    private val loginId: String
) {
    fun execute() {
        activity.finish()

        // Each user!! throws if user is null; fetchLoginResult checks for a null user before
        // creating this handler.
        val loginUserInfo = LoginUserInfo(
            loginResult.user!!.openId,
            loginResult.token,
            authAccount.unionId,
            loginResult.user!!.name,
            loginResult.user!!.logo,
            loginResult.user!!.email,
            loginResult.user!!.phone
        )
        listener.onSucceed(loginId, loginUserInfo)
    }
}
