/*
 * Signs in with a Huawei account, first silently and then through the account's sign-in page.
 * showLoading calls signIn, which requests email, ID token and authorization code, keeps the
 * resulting AccountAuthService in authService and starts silentSignIn. On success the AuthAccount
 * goes to LoginManager.fetchLoginResult on an IO coroutine. An ApiException failure reuses the
 * stored authService to open the interactive sign-in page on the LoginActivity. Any other failure
 * is reported through listener.onFailed on the main dispatcher.
 */
package com.renrinex.android.asdk.core.login.task.hwlogin

import com.huawei.hms.common.ApiException
import com.huawei.hms.support.account.AccountAuthManager
import com.huawei.hms.support.account.request.AccountAuthParams
import com.huawei.hms.support.account.request.AccountAuthParamsHelper
import com.huawei.hms.support.account.result.AuthAccount
import com.huawei.hms.support.account.service.AccountAuthService
import com.renrinex.android.asdk.base.LoginListener
import com.renrinex.android.asdk.core.ASDKManager
import com.renrinex.android.asdk.core.log.LoggerFactory
import com.renrinex.android.asdk.core.login.LoginManager
import com.renrinex.android.asdk.core.login.LoginActivity
import com.renrinex.android.asdk.core.login.task.LoginTask
import com.renrinex.android.asdk.core.net.entity.LoginMethod
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class HwLoginTask(loginId: String, type: LoginMethod, listener: LoginListener) :
    LoginTask(loginId, type, listener) {

    /**
     * Assigned in signIn before the listeners are attached, so onSignInFailure's non-null access
     * depends on signIn having run first.
     */
    var authService: AccountAuthService? = null
    val hwLogger = LoggerFactory.getLogger("loginLog|HwLoginTask")

    override fun showLoading(activity: LoginActivity) {
        super.showLoading(activity)
        signIn(activity)
    }

    fun signIn(activity: LoginActivity) {
        hwLogger.info("---start--hwlogin---:${loginId}")
        // Building on DEFAULT_AUTH_REQUEST_PARAM adds email, ID token and authorization code to
        // the default scopes.
        val mAuthParam = AccountAuthParamsHelper(AccountAuthParams.DEFAULT_AUTH_REQUEST_PARAM)
            .setEmail().setIdToken().setAuthorizationCode()
            .createParams()
        authService = AccountAuthManager.getService(
            ASDKManager.app,
            mAuthParam
        )
        val task = authService!!.silentSignIn()
        task.addOnSuccessListener { authAccount ->
            // 使用默认配置的参数请求登录并获取登录授权凭证（Authorization Code）成功，返回AuthAccount对象。
            onSignInSuccess(this, activity, authAccount)
        }
        task.addOnFailureListener { e ->
            // 使用默认配置的参数请求登录并获取登录授权凭证（Authorization Code）失败
            onSignInFailure(this, activity, e)
        }
    }


    companion object {
        /**
         * The callbacks are static and take the task explicitly, so they reach loginId, listener,
         * logger and authService only through that argument.
         */
        fun onSignInSuccess(task: HwLoginTask, activity: LoginActivity, authAccount: AuthAccount?) {
            task.hwLogger.info("----hwlogin----Success-----:${task.loginId}")
            CoroutineScope(Dispatchers.IO).launch {
                // A null authAccount would throw here, inside the IO coroutine, and listener would
                // not be called.
                LoginManager.fetchLoginResult(activity, authAccount!!, task.loginId, task.listener)
            }
        }

        fun onSignInFailure(task: HwLoginTask, activity: LoginActivity, e: Exception?) {
            task.hwLogger.info("----hwlogin----fail-----:${e}")
            // 用户未登录账号,重新拉起登录页面
            if (e is ApiException) {
                task.hwLogger.info("----hwlogin----fail--1---:${e}")
                // The sign-in page's result comes back to the LoginActivity under
                // LoginActivity.REQUEST_CODE_SIGN_IN.
                val signInIntent = task.authService!!.signInIntent
                // 设置华为帐号登录授权页面的显示模式,其中参数取值为true表示全屏模式
                signInIntent.putExtra("intent.extra.isfullscreen", true)
                activity.startActivityForResult(
                    signInIntent,
                    LoginActivity.REQUEST_CODE_SIGN_IN
                )
            } else {
                //登录失败
                CoroutineScope(Dispatchers.Main).launch {
                    task.hwLogger.info("----hwlogin----fail--2---:${e}")
                    // The failure callback is dispatched on Main. A null exception would throw at
                    // this non-null assertion.
                    task.listener.onFailed(task.loginId, e!!)
                }
            }
        }

    }


}
