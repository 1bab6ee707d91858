/*
 * Reports a successful login. It merges the server's OpenInfo and UserInfo into one LoginUserInfo
 * and gives it to the LoginTask's listener along with the task's loginId.
 */
package com.renrinex.android.asdk.core.login.task

import com.renrinex.android.asdk.base.LoginUserInfo
import com.renrinex.android.asdk.core.login.LoginActivity
import com.renrinex.android.asdk.core.net.entity.OpenInfo
import com.renrinex.android.asdk.core.net.entity.UserInfo

/**
 * 登录成功
 */
class LoginSuccessNotify(
    private val openInfo: OpenInfo,
    private val userInfo: UserInfo,
    private val loginTask: LoginTask,
) {
    suspend fun execute() {
        // Closes any open login screen before the listener hears of success, so the screen is gone
        // by the time the caller reacts.
        LoginActivity.instance?.finish()
        // This is the single object the listener receives on success.
        val loginUserInfo = LoginUserInfo.create(openInfo, userInfo)
        loginTask.listener.onSucceed(loginTask.loginId, loginUserInfo)
    }
}
