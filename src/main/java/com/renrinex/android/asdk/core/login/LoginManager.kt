/*
 * Holds process-wide login state: the configured login methods, the current LoginTask, a lazily
 * created StateHolder and a polling flag. On first access its init registers a
 * LoginBackgroundListener with AppLifecycleManager, and that listener calls startFetchLoginResult
 * when the app changes state. startFetchLoginResult starts a result-fetch coroutine and a timeout
 * coroutine for the current task. fetchLoginResult exchanges a Huawei account for a server login
 * and then runs one of five outcome handlers on the main thread.
 */
package com.renrinex.android.asdk.core.login

import com.huawei.hms.support.account.result.AuthAccount
import com.renrinex.android.asdk.base.LoginListener
import com.renrinex.android.asdk.core.ASDKManager
import com.renrinex.android.asdk.core.DialogLauncher
import com.renrinex.android.asdk.core.log.LoggerFactory
import com.renrinex.android.asdk.core.login.task.LoginTask
import com.renrinex.android.asdk.core.manager.AppLifecycleManager
import com.renrinex.android.asdk.core.net.entity.LoginMethod
import com.renrinex.android.asdk.core.net.entity.LoginReq
import com.renrinex.android.asdk.core.net.entity.LoginRsp
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal object LoginManager {

    internal val logger = LoggerFactory.getLogger("loginLog|LoginManagerLog")
    /**
     * Alias for logger, so callers can use either name.
     */
    internal val log get() = logger

    // 获取到的后台配置
    internal val loginMethods = ArrayList<LoginMethod>()

    internal val loginMethodMap = LinkedHashMap<String, LoginMethod>()
    /**
     * Created on first access, not when the object initializes.
     */
    val loginStateHolder by lazy {
        createLoginStateHolder()
    }
    /**
     * The task being processed; null means no login is in progress, and both the background
     * listener and startFetchLoginResult then do nothing.
     */
    internal var loginTask: LoginTask? = null

    // 轮询请求后台接口获得结果是否完成
    internal var isFetchingLoginResult = false

    /**
     * An object's init runs once per process, so this block runs once, on the first access to
     * LoginManager.
     */
    init {
        // 注册前后台切换监听
        val listener = LoginBackgroundListener()
        val listeners = AppLifecycleManager.inListeners
        AppLifecycleManager.logger.info(
            "addInListener callback len: {}. addIsBackgroundListen {}",
            listeners.size, listener
        )
        if (!listeners.contains(listener)) {
            listeners.add(listener)
        }
    }

    /**
     * Keeps every non-app method and drops app-based methods whose package is missing or too old.
     * For example, a method needing version_code 300 is dropped when version 250 is installed. If
     * nothing is left, it falls back to the local default list.
     */
    internal fun getAvailableLoginMethods(): ArrayList<LoginMethod> {
        val methods = ArrayList<LoginMethod>()

        // 如果有其他apk涵盖的登录方式要注意,1、该apk有没有安装,2、versionCode能不能满足需求
        for (loginMethod in loginMethods) {
            if (loginMethod.type == LoginMethod.TYPE_APP) {
                val packageName = loginMethod.package_name
                val versionCode = loginMethod.version_code
                val app = ASDKManager.app
                // Without an application context or a package name, the method cannot be checked,
                // so it is left out.
                if (app == null || packageName.isNullOrEmpty()) {
                    continue
                }
                // getPackageInfo throws when the package is not installed; any throwable becomes
                // null, so the method is skipped.
                val packageInfo = try {
                    app.packageManager.getPackageInfo(packageName, 0)
                } catch (e: Throwable) {
                    null
                }
                if (packageInfo == null || packageInfo.versionCode < versionCode) {
                    continue
                }
            }
            methods.add(loginMethod)
        }

        // if empty, use local default
        return if (methods.size == 0) {
            logger.warn("未获取到登录方式，使用本地的登录方式")
            LoginMethod.localLoginMethodList
        } else {
            methods
        }
    }

    private fun createLoginStateHolder() : StateHolder {
        return StateHolder()
    }

    fun startFetchLoginResult() {
        logger.info("----startFetchLoginResult----")
        // Polling goes ahead only while the holder shows a login in progress or a failure; any
        // other state returns here.
        if (loginStateHolder.state !is LoggingState &&
            loginStateHolder.state !is LoginFail) {
            logger.info("轮询查询登录结果的时候,没有登录任务.")
            return
        }

        // Stops a second poll from starting while one is marked as running; this method only ever
        // sets the flag to true.
        if (isFetchingLoginResult) {
            logger.info("----isNowFetchingLoginResult--return----")
            return
        }

        // When loginTask is null nothing starts and the flag stays false.
        loginTask?.let {
            DialogLauncher.openDialog(ASDKManager.app, null)
            // Earlier jobs are cancelled before new ones are assigned, so an old fetch or timeout
            // does not run alongside the new pair.
            it.cancelJobs()

            // Runs on the IO dispatcher in a new scope that is not tied to any lifecycle, at the
            // same time as the timeout job below.
            it.fetchJob = CoroutineScope(Dispatchers.IO).launch {
                com.renrinex.android.asdk.core.login.task.FetchResultCoroutine(it)(this)
            }

            it.logger.info("start time out listener.")
            it.timeOutJob = CoroutineScope(Dispatchers.IO).launch {
                com.renrinex.android.asdk.core.login.task.LoginTimeout(it).execute()
            }

            isFetchingLoginResult = true
        }
    }

    /**
     * 用华为账号授权结果请求游戏服登录，并在主线程回调结果
     */
    suspend fun fetchLoginResult(
        activity: LoginActivity,
        account: AuthAccount,
        loginId: String,
        listener: LoginListener
    ) {
        logger.info("display name:" + account.displayName)
        logger.info("photo uri string:" + account.avatarUriString)
        logger.info("photo uri:" + account.avatarUri)
        logger.info("email:" + account.email)
        logger.info("openid:" + account.openId)
        logger.info("unionid:" + account.unionId)
        // Prints the raw value only when it is null or empty; otherwise it is masked. The auth
        // code below is handled the same way.
        logger.info("getAccessToken:" + if (account.accessToken.isNullOrEmpty()) account.accessToken else "******")
        logger.info("getCountryCode:" + account.countryCode)
        logger.info("getServiceCountryCode:" + account.serviceCountryCode)
        logger.info("getGender:" + account.gender)
        logger.info("serverAuthCode:" + if (account.authorizationCode.isNullOrEmpty()) account.authorizationCode else "******")
        logger.info("carrierId:" + account.carrierId)

        // Failures are caught and recorded here, so that every outcome, including exceptions, is
        // handled by the when block on the main thread.
        var error: Throwable? = null
        var loginResult: LoginRsp? = null
        try {
            val loginReq = LoginReq(
                account.openId,
                account.authorizationCode,
                3,
                ""
            )

            // Suspends on the network call; any throwable goes to error, and loginResult stays
            // null.
            loginResult = ASDKManager.service.login(loginReq)
        } catch (e: Throwable) {

            logger.debug("loginResult: fetch error, reason: ${e.message}")
            error = e
        }

        logger.debug("loginResult_final : $loginResult")

        // Order matters: exception, then null response, then nonzero retcode, then missing user,
        // then success. For example, retcode 0 with user null goes to LoginEmptyUserFailure.
        when {
            error != null -> {
                CoroutineScope(Dispatchers.Main).launch {
                    finishAndFail(
                        activity,
                        listener,
                        loginId,
                        error!!
                    )
                }
            }

            loginResult == null -> {
                CoroutineScope(Dispatchers.Main).launch {
                    LoginFailureHandler(
                        activity,
                        listener,
                        loginId
                    ).execute()
                }
            }

            loginResult.retcode != 0 -> {
                CoroutineScope(Dispatchers.Main).launch {
                    LoginRetcodeFailure(
                        activity,
                        listener,
                        loginId,
                        loginResult
                    )()
                }
            }

            loginResult.user == null -> {
                CoroutineScope(Dispatchers.Main).launch {
                    LoginEmptyUserFailure(
                        activity,
                        listener,
                        loginId
                    )()
                }
            }

            else -> {
                // 登录成功
                CoroutineScope(Dispatchers.Main).launch {
                    // The earlier branches guarantee here that loginResult and its user are both
                    // non-null, which LoginSuccessHandler relies on.
                    LoginSuccessHandler(
                        activity,
                        loginResult!!,
                        account,
                        listener,
                        loginId
                    ).execute()
                }
            }
        }
    }
}
