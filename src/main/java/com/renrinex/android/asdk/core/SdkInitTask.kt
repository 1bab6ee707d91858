/*
 * Brings the SDK up through start(). It refreshes device info, calls initSdk and copies the
 * response into shared state: package names, biz and report hosts, sorted login methods and the
 * private key. It then sends start_up and turn_foreground, checks the signing certificate, and
 * starts the pay channel, Rainbow config and web channel config in that order. Each early stop
 * records ASDKManager.initError before initCallBack hears false. start() does blocking work, a
 * synchronous preferences commit and a stream read, so it belongs on a background dispatcher.
 */
package com.renrinex.android.asdk.core

import android.content.Context
import android.content.res.AssetManager
import android.text.TextUtils
import com.renrinex.android.asdk.base.ASDKNotInitializedException
import com.renrinex.android.asdk.base.InitContextCheckException
import com.renrinex.android.asdk.channel.web.ChannelStateConfig
import com.renrinex.android.asdk.channel.web.WebChannelPlugin
import com.renrinex.android.asdk.core.login.LoginManager
import com.renrinex.android.asdk.core.login.MethodIdComparator
import com.renrinex.android.asdk.core.manager.HostManager
import com.renrinex.android.asdk.core.net.entity.LoginMethod
import com.renrinex.android.asdk.core.net.entity.SDKInitRsp
import com.renrinex.android.asdk.core.report.ReportContext
import com.renrinex.android.asdk.core.report.datong.DTReportApi
import com.renrinex.android.asdk.core.report.putErrorDetails
import com.renrinex.android.asdk.core.utils.JsonUtils
import java.io.FileInputStream
import java.util.LinkedHashMap
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.nullable

/**
 * Runs the SDK init sequence. An early failure invokes initCallBack with false directly; otherwise
 * the result comes from the pay channel callback through onInitFinished.
 */
class SdkInitTask(private val initCallBack: ((Boolean) -> Unit)?, private val config:SDKInitConfig) {
    companion object {
        /**
         * 所有操作完成后，回调  [initCallBack] 方法，回调结果为 [result]
         */
        fun onInitFinished(
            config: SDKInitConfig,
            initCallBack: ((Boolean) -> Unit)?,
            result: Boolean
        ) {
            // A false result skips every step in this branch and leaves initTask untouched; only
            // initCallBack hears false. On true, the shared state is updated before initCallBack
            // runs, so a caller reacting to true already sees initTask null.
            if (result) {
                ASDKManager.afterInitContextSuccess(config)
                ASDKManager.initTask = null
                ASDKManager.finishPurchasesAfterInit()
                ASDKManager.log.info("init all success...")
                // Device ids are collected only when initConfig is non-null with isDebug true. The
                // collection runs in its own IO scope, so initCallBack may fire before it
                // finishes.
                if (ASDKManager.initConfig?.isDebug == true) {
                    CoroutineScope(Dispatchers.IO).launch {
                        // 初始化成功，采集设备信息
                        CollectDeviceIds()()
                    }
                }
            }
            // initCallBack is optional; when it is null, the result is dropped here and at every
            // early return in start().
            initCallBack?.invoke(result)
        }
    }

    suspend fun start() {
        // 刷新设备信息
        ASDKManager.refreshDeviceInfo()

        // Assigned inside the runCatching lambda, so it stays a nullable var read through ?. and
        // !! for the rest of start().
        var initResp: SDKInitRsp? = null
        // Any failure of initSdk is recorded in initError and treated like an empty response.
        kotlin.runCatching {
            initResp = ASDKManager.service.initSdk()
            // The success report follows initSdk, so when initSdk throws it is skipped and
            // onFailure reports the error instead.
            DTReportApi.reportEventAsync("asdk_init_result", mutableMapOf<String, String>().putErrorDetails(null))
        }.onFailure {
            ASDKManager.log.error("init error. $it")
            DTReportApi.reportEventAsync("asdk_init_result", mutableMapOf<String, String>().putErrorDetails(it))
            ASDKManager.initError = it
            initResp = null
        }

        // Covers both a thrown request and a response without encryption. This overwrites any
        // initError set above with "app info empty".
        if (initResp?.encryption == null) {
            // initTask is cleared before the callback, so a caller reacting to false sees no init
            // task still set.
            ASDKManager.initTask = null
            ASDKManager.initError = Exception("app info empty")
            ASDKManager.log.error("init error. result empty.")
            initCallBack?.invoke(false)
            return
        }
        ASDKManager.log.info("init method success.")
        // Cleared first, so the response replaces package names from any earlier init instead of
        // adding to them; a null list leaves it empty.
        ASDKManager.packageNames.clear()
        ASDKManager.packageNames.addAll(initResp?.packageNames ?: listOf())
        // A missing or empty biz list is only logged; init goes on with the hosts HostManager
        // already holds.
        if (initResp?.hosts?.biz.isNullOrEmpty()) {
            HostManager.log.error("biz host is null.")
        } else {
            // Server hosts are appended after existing entries, skipping duplicates, so earlier
            // order is kept.
            for (e in initResp?.hosts?.biz ?: listOf()) {
                if (!HostManager.defaultHostList.contains(e)) {
                    HostManager.defaultHostList.add(e)
                }
            }
        }
        if (initResp?.hosts?.beaconReport.isNullOrEmpty()) {
            HostManager.log.error("report host is null.")
        } else {
            // Same merge as for biz hosts: existing report hosts [a, b] with server hosts [b, c]
            // give [a, b, c].
            for (e in initResp?.hosts?.beaconReport ?: listOf()) {
                if (!HostManager.reportHostList.contains(e)) {
                    HostManager.reportHostList.add(e)
                }
            }
        }
        HostManager.log.debug("1: ${HostManager.initHostList} 2: ${HostManager.defaultHostList} 3: ${HostManager.reportHostList}")

        // 上报 init start_up
        val startUpParams = LinkedHashMap<String, String>()
        val context = ReportContext.app
        // The flag is read before it is written, so "1" is reported only while "first_in" is
        // absent. Every later start sends "0".
        val isFirstActive = !context.getSharedPreferences("app_asdk_sp", Context.MODE_PRIVATE).getBoolean("first_in", false)
        // commit() writes synchronously, so the flag is stored before any later read.
        context.getSharedPreferences("app_asdk_sp", Context.MODE_PRIVATE).edit().putBoolean("first_in", true).commit()
        startUpParams["is_first_active"] = if (isFirstActive) "1" else "0"
        DTReportApi.reportEventAsync("start_up", startUpParams)
        DTReportApi.reportEventAsync(
            "turn_foreground",
            LinkedHashMap<String, String>()
        )

        // Copying into a local list turns a null loginMethodList into an empty one, so the single
        // emptiness check below covers both.
        val loginMethods = mutableListOf<LoginMethod>()
        initResp?.loginMethodList?.let {
            loginMethods.addAll(it)
        }
        // 填充支持的登录方式
        LoginManager.log.run {
            // The server list replaces the current methods only when it is non-empty; otherwise
            // earlier methods stay.
            if (loginMethods.isNotEmpty()) {
                // The stored list holds the methods sorted by MethodIdComparator, not in the order
                // the server sent them.
                LoginManager.loginMethods.clear()
                LoginManager.loginMethods.addAll(loginMethods.sortedWith(MethodIdComparator()))
                LoginManager.log.info("init loginMethods-size:" + loginMethods.size)
            }
        }
        LoginManager.log.run {
            debug("----loginMethods--size---" + LoginManager.loginMethods.size)
            for (it in LoginManager.loginMethods) {
                info(it.toString())
            }
        }
        ASDKManager.log.info("init loginMethodList." + initResp?.loginMethodList)
        // 处理私钥
        ASDKManager.privateKey = initResp?.encryption!!.privateKey
        // 初始化签名校验信息
        kotlin.runCatching {
            // Signatures are lowercased with Locale.ROOT so the device locale cannot change
            // letters. A non-empty result means the check failed.
            val result = NetCore.initContext(
                ASDKManager.app,
                initResp?.encryption!!.apkSign.lowercase(Locale.ROOT),
                initResp?.encryption!!.debugApkSign.lowercase(Locale.ROOT)
            )
            if (!TextUtils.isEmpty(result)) {
                ASDKManager.log.warn("init context error.")
                // The report carries InitContextCheckException, but initError gets
                // ASDKNotInitializedException with the same text; notifyProductsNotInit later
                // passes that text on to product listeners.
                val e = InitContextCheckException(result)
                DTReportApi.reportEventAsync("init_context_result", params = mutableMapOf<String, String>().putErrorDetails(e))
                ASDKManager.initError = ASDKNotInitializedException(result)
                // This branch clears initTask before the callback; the onFailure branch below does
                // not touch initTask.
                ASDKManager.initTask = null

                initCallBack?.invoke(false)
                // This return is inside an inline runCatching block, so it leaves start() itself;
                // onFailure does not run and the pay channel, Rainbow and web channel steps are
                // skipped.
                return
            }
            DTReportApi.reportEventAsync("init_context_result", params = mutableMapOf<String, String>().putErrorDetails(null))
        }.onFailure {
            // Reached when initContext or the success report throws, for example on a package
            // manager lookup error; the thrown error itself becomes initError.
            ASDKManager.log.warn("init context error. detail: $it")
            DTReportApi.reportEventAsync("init_context_result", params = mutableMapOf<String, String>().putErrorDetails(it))
            ASDKManager.initError = it
            initCallBack?.invoke(false)
            return
        }

        ASDKManager.log.info("init context success...")
        // 创建支付渠道
        val callback: (Boolean) -> Unit = {
            onInitFinished(config, initCallBack, it)
        }
        // Completion is reported from this callback, so initTask is cleared only when the pay
        // channel reports success.
        ASDKManager.fetchAndCreatePayChannel(config, callback)
        // 初始化RainbowConfig
        ASDKManager.initRainbow()
        // 网页渠道初始化并加载渠道配置
        WebChannelPlugin.initConfig()
        // Web channel config errors are only printed; they do not change the init result.
        try {
            // A null stream skips the whole block, keeping the earlier configList and channelMap;
            // use closes the stream after the read.
            WebChannelPlugin.openInputStream(WebChannelPlugin.configUrl)?.use { stream ->
                val content = String(stream.readBytes(), Charsets.UTF_8)
                // 不是从 assets 或本地文件读取时，保存配置
                if (stream !is AssetManager.AssetInputStream && stream !is FileInputStream) {
                    // The text is cached under configUrl before it is parsed, so content that
                    // later fails to parse is still saved.
                    WebChannelPlugin.saveToCache(WebChannelPlugin.configUrl, content)
                }
                // With the nullable serializer, a JSON null gives a null configList. Malformed
                // JSON throws into the catch below before either assignment, so the old configList
                // and channelMap both stay.
                WebChannelPlugin.configList = JsonUtils.json.decodeFromString(
                    ListSerializer(ChannelStateConfig.serializer()).nullable,
                    content
                )
                // Rebuilt on each load: every key of an item maps to that item, and a later item
                // wins on a repeated key. Null configs leave the map empty.
                WebChannelPlugin.channelMap.clear()
                WebChannelPlugin.configList?.let {
                    // For example, item A with hosts [x, y] followed by item B with hosts [y] maps
                    // x to A and y to B.
                    for (item in it) {
                        for (key in item.hosts) {
                            WebChannelPlugin.channelMap[key] = item
                        }
                    }
                }
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }
}
