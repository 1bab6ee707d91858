/*
 * Wraps the caller's login listener so that each outcome is also logged and recorded in the shared
 * login state. After that, the current login task is cleared and the dialog is closed.
 */
package com.renrinex.android.asdk.core.login

import com.renrinex.android.asdk.base.LoginListener
import com.renrinex.android.asdk.base.LoginUserInfo
import com.renrinex.android.asdk.core.DialogLauncher

internal class LoginListenerProxy(
    private val delegate: LoginListener
): LoginListener {

    override fun onFailed(loginId: String, error: Throwable) {
        LoginManager.logger.info("登录失败, ${error.message}")
        // The state is set before the delegate is called, and loginTask is cleared only after the
        // delegate returns.
        LoginManager.loginStateHolder.state = LoginFail(loginId, error)
        delegate.onFailed(loginId, error)
        LoginManager.loginTask = null
        DialogLauncher.closeDialog()
    }

    /**
     * When openId is the string "null", the result goes through onFailed, so the delegate gets a
     * failure and never onSucceed.
     */
    override fun onSucceed(loginId: String, userInfo: LoginUserInfo) {
        // An openId of "null" means the user info could not be parsed
        if (userInfo.openId == "null") onFailed(loginId, Throwable("userInfo_parse_error:${userInfo}"))
        else {
            LoginManager.logger.info("登录成功, user: $userInfo")
            LoginManager.loginStateHolder.state = LoginSuccess(loginId, userInfo)
            delegate.onSucceed(loginId, userInfo)
            LoginManager.loginTask = null
            DialogLauncher.closeDialog()
        }
    }
}
