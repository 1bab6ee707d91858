/*
 * Login state that carries the in-progress LoginTask and shows it in toString.
 */
package com.renrinex.android.asdk.core.login

import com.renrinex.android.asdk.core.login.task.LoginTask

data class LoggingState(val loginTask: LoginTask) : LoginState() {
    override fun toString(): String = "Logging(loginTask=$loginTask)"
}
