/*
 * Collects the SDK's public report parameters and sends custom events through VideoReport. Each
 * public parameter goes to VideoReport and also, as a string, into publicParams. The advertising
 * ID is fetched on a pool thread and stored the same way. Event calls are posted to the main
 * thread through HandlerPool, and network errors are reported once per distinct message.
 */
package com.renrinex.android.asdk.core.report.datong

import com.google.android.gms.ads.identifier.AdvertisingIdClient
import com.tencent.qqlive.module.videoreport.VideoReport
import com.renrinex.android.asdk.core.ASDKManager
import com.renrinex.android.asdk.core.log.LogUtil
import com.renrinex.android.asdk.core.log.LoggerFactory
import com.renrinex.android.asdk.core.thread.HandlerPool
import com.renrinex.android.asdk.core.thread.ThreadPools
import java.util.Collections
import java.util.ConcurrentModificationException
import java.util.concurrent.ConcurrentHashMap
import java.util.HashSet

/**
 * 数据通道API，提供给外部的上报方法。
 */
object DTReportApi {

    @JvmField
    val logger = LoggerFactory.getLogger("DTReportApi")
    /**
     * Holds the error messages already reported; a null message counts as one entry too.
     */
    private val reportedErrors = Collections.synchronizedSet(HashSet<String?>())

    /**
     * String copy of every value passed to setPublicParam, under the same key.
     */
    val publicParams = ConcurrentHashMap<String, String>()

    fun initGaid() {
        ThreadPools.getInstance().execute(fun () {
            // 耗时操作，获取GAID需要在子线程，否则报错
            var gaid = "ads_null"
            try {
            val adInfo: AdvertisingIdClient.Info? =
                AdvertisingIdClient.getAdvertisingIdInfo(ASDKManager.app)
                gaid = adInfo?.id ?: "ads_null"
            } catch (e: Exception) {
                e.printStackTrace()
                gaid = "gaid_exception"
            }
            setPublicParam("gaid", gaid)
        })
    }

    @JvmStatic
    fun setPublicParam(key: String, value: Any) {
        VideoReport.setPublicParam(key, value)
        // Non-string values are stored by toString, so 3 becomes "3".
        publicParams[key] = value.toString()
    }

    /**
     * 切换到main线程执行上报
     * @param vid
     * @param params
     */
    @JvmStatic
    fun reportEventAsync(vid: String?, params: Map<String, Any?>?) {
        val handler = HandlerPool.getMainHandler()
        // reportEvent runs later on the main looper, so this method returns before anything is
        // sent.
        handler?.post {
            reportEvent(vid, params)
        }
    }

    /**
     * 上报web页面加载事件，登录或支付中不上报
     */
    fun reportLoadWebEvent(isWebView: Boolean, url: String) {
        if (ASDKManager.isLogining() || ASDKManager.isisPaying()) {
            return
        }
        // Init state is read now, before posting, so the event records it as of this call rather
        // than when the post runs.
        val hasInit = ASDKManager.hasInit()
        LogUtil.info("--reportLoadWebEvent--","----hasInited:$hasInit, isWebView:$isWebView, url:$url, ")
        HandlerPool.getMainHandler()?.post {
            reportWebUrlEvent(hasInit, isWebView, url)
        }
    }

    fun reportWebUrlEvent(hasInited: Boolean, isWebView: Boolean, url:String?) {
        try {
            val params = mutableMapOf<String, String>()
            params["hasInited"] = hasInited.toString()
            params["isWebView"] = isWebView.toString()
            // A null url is sent as the text "null".
            params["url"] = url.toString()
            VideoReport.reportEvent("asdk_load_web_url", params)
        } catch (ex: ConcurrentModificationException) {
            logger.warn("custom event report error: {}", ex.message, ex)
        }
    }

    fun reportEvent(vid: String?, params: Map<String, Any?>?) {
        // Only ConcurrentModificationException is caught and logged; other exceptions are not
        // caught here.
        try {
            VideoReport.reportEvent(vid, params)
        } catch (ex: ConcurrentModificationException) {
            logger.warn("custom event report error: {}", ex.message, ex)
        }
    }

    fun reportUrlError(url: String, method: String, error: Throwable) {
        logger.debug("urlError url: {}, method: {}, msg: {}", url, method, error.message)
        // 同一错误信息只上报一次
        val returnCode = error.message
        // add returns true only the first time a message is seen, so two failures with message
        // "timeout" send one event.
        if (reportedErrors.add(returnCode)) {
            reportEventAsync("net_error_result", params = mutableMapOf<String, Any?>().apply {
                this["return_code"] = returnCode
                this["url"] = url
                this["method"] = method
            })
        }
    }
}
