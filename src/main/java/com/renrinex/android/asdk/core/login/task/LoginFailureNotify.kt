/*
 * Forwards a login error to the owning LoginTask's listener as onFailed for that task's loginId.
 */
package com.renrinex.android.asdk.core.login.task

class LoginFailureNotify(
    private val owner: LoginTask,
    private val error: Throwable
) {

    /**
     * listener and loginId are read from owner at call time.
     */
    suspend operator fun invoke() = owner.listener.onFailed(owner.loginId, error)
}
