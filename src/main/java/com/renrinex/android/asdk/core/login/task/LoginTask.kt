/*
 * Runs one login attempt by polling the server for its result and delivering the outcome to the
 * listener. fetchLoginResult calls getOpenInfo in a loop and hands a legal result to
 * reportSuccess, or calls reportNoResult after three failed epochs; onAutoTimeOut is another way
 * to end. Each ending closes LoginActivity and calls the listener on the main thread, then cancels
 * fetchJob and timeOutJob. fetchLoginResult and onAutoTimeOut both clear
 * LoginManager.isFetchingLoginResult when they finish.
 */
package com.renrinex.android.asdk.core.login.task

import android.view.View
import com.renrinex.android.asdk.base.LoginAutoTimeOutException
import com.renrinex.android.asdk.base.LoginListener
import com.renrinex.android.asdk.base.LoginTimeOutException
import com.renrinex.android.asdk.base.LoginUserInfo
import com.renrinex.android.asdk.core.ASDKManager
import com.renrinex.android.asdk.core.R
import com.renrinex.android.asdk.core.log.LoggerFactory
import com.renrinex.android.asdk.core.login.LoginActivity
import com.renrinex.android.asdk.core.login.LoginReporter
import com.renrinex.android.asdk.core.login.LoginManager
import com.renrinex.android.asdk.core.net.entity.GetOpenInfoReq
import com.renrinex.android.asdk.core.net.entity.LoginMethod
import com.renrinex.android.asdk.core.net.entity.OpenInfo
import com.renrinex.android.asdk.core.net.entity.UserInfo
import com.renrinex.android.asdk.core.net.entity.checkLegal
import com.renrinex.android.asdk.core.report.ReportParams
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

abstract class LoginTask(
    val loginId: String,
    type: LoginMethod,
    listener: LoginListener
) {

    companion object {

        // delay in ms before the next poll, indexed by epoch
        val retryDelays =
            arrayOf(1000, 1000, 1000, 1000, 1000, 1000, 1000, 1000, 1000, 1000)
    }

    val loginMethod: LoginMethod = type

    val logger = LoggerFactory.getLogger("loginLog|LoginManagerLogTask")

    /**
     * Cancels whichever of the two jobs is set. The fields keep their references afterwards, so a
     * second call only cancels them again.
     */
    fun cancelJobs() {
        fetchJob?.let {
            logger.info("close fetch login result..")
            it.cancel()
        }
        timeOutJob?.let {
            logger.info("close time out listener.")
            it.cancel()
        }
    }

    open fun showLoading(activity: LoginActivity) {
        activity.findViewById<View>(R.id.loading)?.visibility = View.VISIBLE
        logger.info("login $loginMethod, listener: ${listener.hashCode()}")
    }

    /**
     * Both jobs are public vars that nothing in this class assigns; cancelJobs is their only
     * reader here.
     */
    var timeOutJob: Job? = null
    var fetchJob: Job? = null
    val listener: LoginListener = listener

    /**
     * The activity is finished and the listener is called on Dispatchers.Main before the jobs are
     * cancelled; the report is built only after that.
     */
    suspend fun reportSuccess(openInfo: OpenInfo, userInfo: UserInfo?) {
        withContext(Dispatchers.Main) {
            LoginActivity.instance?.finish()
            listener.onSucceed(loginId, LoginUserInfo.create(openInfo, userInfo))
        }
        cancelJobs()
        // Starts from the map that appendError returns for a null error, so success and timeout
        // reports share one event name and differ only in the error passed in.
        val map = ReportParams.appendError(LinkedHashMap(), null)
        map["package_name"] = ASDKManager.app.packageName
        map["login_id"] = loginId
        map["login_method_name"] = loginMethod.method_id
        // A null userInfo gives an empty login_user_id rather than a missing key.
        map["login_user_id"] = userInfo?.openId ?: ""
        LoginReporter.reportLogin("epoch_login_result", map)
    }

    suspend fun reportNoResult() {
        withContext(Dispatchers.Main) {
            LoginActivity.instance?.finish()
            listener.onFailed(loginId, LoginTimeOutException())
        }
        cancelJobs()
        val map = ReportParams.appendError(LinkedHashMap(), LoginTimeOutException())
        map["package_name"] = ASDKManager.app.packageName
        map["login_id"] = loginId
        map["login_method_name"] = loginMethod.method_id
        map["login_user_id"] = ""
        LoginReporter.reportLogin("epoch_login_result", map)
    }

    // Polls the server for the login result for up to three epochs.
    suspend fun fetchLoginResult() {
        logger.info("begin fetch login result.")
        var success = false
        var epoch = 0

        while (epoch < 3) {
            // The index is clamped to the last entry. Epoch 0 waits retryDelays[0] = 1000 ms, so
            // three epochs wait about 3000 ms in all, plus request time, before giving up.
            val nextDelayTime = retryDelays[epoch.coerceAtMost(retryDelays.lastIndex)]
            logger.info("epoch: $epoch begin. nextDelayTime: $nextDelayTime")
            // A thrown request uses up an epoch just as an unsuccessful response does, so three
            // failures in a row end polling.
            val rsp = try {
                ASDKManager.service.getOpenInfo(GetOpenInfoReq(loginId))
            } catch (ex: Throwable) {
                logger.debug("epoch: $epoch fetch error, reason: ${ex.message}")
                epoch++
                delay(nextDelayTime.toLong())
                continue
            }
            // Needs both a zero retcode and an openInfo that passes checkLegal; any other response
            // counts as no result yet and is retried.
            if (rsp.retcode == 0 && rsp.openInfo.checkLegal()) {
                logger.info("login success.")
                reportSuccess(rsp.openInfo!!, rsp.userInfo)
                success = true
                break
            }
            logger.info("login no result, code: ${rsp.retcode}, msg: ${rsp.errmsg}, retry query after ${nextDelayTime}ms")
            epoch++

            delay(nextDelayTime.toLong())
        }
        // only report no result when polling done.
        logger.info("通过轮询是否找到结果: $success")
        // Also reached after the break, so the no-result report is skipped only when success was
        // set.
        if (!success) reportNoResult()

        // Cleared on both the success path and the exhausted path, so LoginManager can start
        // another poll.
        LoginManager.isFetchingLoginResult = false
    }

    /**
     * Passes the auto-timeout exception to onFailed unchanged and sends no login report.
     */
    suspend fun onAutoTimeOut(e: LoginAutoTimeOutException) {
        withContext(Dispatchers.Main) {
            LoginActivity.instance?.finish()
            listener.onFailed(loginId, e)
        }
        cancelJobs()
        // The cancelled poll never reaches its own reset, which would block every later poll.
        LoginManager.isFetchingLoginResult = false
    }

    override fun toString(): String {
        return "login task, loginId: $loginId, type: $loginMethod, listener: ${listener.hashCode()}"
    }
}
