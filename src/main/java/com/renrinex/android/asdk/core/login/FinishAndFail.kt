/*
 * Finishes the login activity, then passes the login id and error to the listener's failure
 * callback.
 */
package com.renrinex.android.asdk.core.login

import com.renrinex.android.asdk.base.LoginListener

internal suspend fun finishAndFail(activity: LoginActivity, listener: LoginListener, loginId: String, error: Throwable) {
    activity.finish()
    listener.onFailed(loginId, error)
}
