/*
 * Waits a fixed minute inside the calling coroutine, then passes a new LoginAutoTimeOutException
 * to LoginTask.onAutoTimeOut. delay is cancellable, so cancelling the coroutine during the wait
 * means no timeout is reported.
 */
package com.renrinex.android.asdk.core.login.task

import com.renrinex.android.asdk.base.LoginAutoTimeOutException
import kotlinx.coroutines.delay

/**
 * 登录超时
 *
 * 1分钟后通知登录超时
 */
class LoginTimeout(
    private val loginTask: LoginTask
) {
    suspend fun execute() {
        // 1 * 60 * 1000 ms is 60,000 ms, one minute, before the timeout is reported.
        delay(1 * 60 * 1000L)
        val e = LoginAutoTimeOutException()
        loginTask.onAutoTimeOut(e)
    }
}
