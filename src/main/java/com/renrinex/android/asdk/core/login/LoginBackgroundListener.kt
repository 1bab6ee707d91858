/*
 * Reacts to foreground and background switches by restarting result polling for the current login
 * task, unless there is no task or the task's method type is webview or Huawei.
 */
package com.renrinex.android.asdk.core.login

import com.renrinex.android.asdk.core.manager.AppStateListener
import com.renrinex.android.asdk.core.net.entity.LoginMethod

internal class LoginBackgroundListener : AppStateListener {
    override fun onStateChanged(isBack: Boolean) {
        LoginManager.logger.info(
            "login statusChange: isBack:$isBack, loggingTask:${LoginManager.loginTask}"
        )
        if (LoginManager.loginTask == null) {
            LoginManager.logger.info("登录成功/登录失败,无需轮询")
            return
        }

        // Only method types other than webview and Huawei start polling.
        if (LoginManager.loginTask!!.loginMethod.type != LoginMethod.TYPE_WEBVIEW &&
            LoginManager.loginTask!!.loginMethod.type != LoginMethod.TYPE_HUAWEI
        ) {
            LoginManager.startFetchLoginResult()
        }
    }
}
