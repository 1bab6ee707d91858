package com.renrinex.android.asdk.core.login

import com.renrinex.android.asdk.base.LoginListener
import com.renrinex.android.asdk.core.net.entity.LoginRsp

import kotlin.jvm.internal.Ref

class LoginFailedLambda(
    private val activity: LoginActivity,
    private val listener: LoginListener,
    private val loginId: String,
    private val loginResult: Ref.ObjectRef<LoginRsp>,
) {

    suspend operator fun invoke() {
        with(activity) {
            // loginResult is shared by reference, so retcode and errmsg are read at invoke time;
            // the activity closes first.
            finish()
            listener.onFailed(loginId, Throwable("loginResult.retcode:" + loginResult.element.retcode
                    + ", msg:" + loginResult.element.errmsg))
        }
    }
}
