package com.renrinex.android.asdk.core

import android.app.Application
import android.content.Context
import android.os.Handler
import android.os.Looper
import com.renrinex.android.asdk.base.PayChannel
import com.renrinex.android.asdk.base.PayChannelInitParams
import com.renrinex.android.asdk.core.log.LoggerFactory
import com.renrinex.android.asdk.core.manager.NetManager
import com.renrinex.android.asdk.core.net.entity.GetPayListReq
import com.renrinex.android.asdk.core.net.entity.GetPayListRsp
import com.renrinex.android.asdk.core.net.service.GetPayListTask
import com.renrinex.android.asdk.core.net.service.NetService
import com.renrinex.android.asdk.core.net.service.NetServiceImpl
import com.renrinex.android.asdk.core.net.service.getConfigCoroutine
import com.renrinex.android.asdk.core.net.entity.GetConfigReq
import com.renrinex.android.asdk.core.rainbow.RainbowConfig
import com.renrinex.android.asdk.core.report.ReportEvents
import com.renrinex.android.asdk.core.report.beacon.QimeiManager
import com.renrinex.android.asdk.core.thread.HandlerPool
import com.renrinex.android.asdk.core.utils.HexDigestUtils
import java.io.File
import java.security.MessageDigest
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * The SDK's centre: the public calls a game makes, and the state the SDK's parts share.
 */
object ASDKManager {
    @JvmField
    val logger = LoggerFactory.getLogger("ASDKManagerLog")
    @JvmField
    val log = logger

    lateinit var app: Application
    var appId: String = ""
    var initConfig: SDKInitConfig? = null
    var initTask: Job? = null
    var initError: Throwable? = null
    val exception: Throwable? get() = initError
    var initSucceeded = false
    var privateKey: String = ""
    val packageNames = mutableListOf<String>()
    lateinit var service: NetService
    val handler = Handler(Looper.getMainLooper())
    val channelHolder = ChannelHolder()
    /** Remote config values as last received. */
    val nowConfigs = mutableMapOf<String, String>()

    /** The pay channels made from get_pay_list, by channel id, and the one in use. */
    class ChannelHolder {
        val channels = LinkedHashMap<Long, PayChannel>()
        var currentChannel: PayChannel? = null
        fun payChannelId(): Long = currentChannel?.id ?: 0L
    }

    /**
     * Starts the SDK: the result comes to [callback] as true once init_asdk, the signature check
     * and the pay channels succeed, else false with the error in [initError].
     */
    @JvmStatic
    fun init(context: Context, config: SDKInitConfig, callback: ((Boolean) -> Unit)?) {
        app = context.applicationContext as Application
        appId = config.appId
        initConfig = config
        LoggerFactory.logCallback = config.logCallback
        LoggerFactory.SAVE_FILE_PATH = File(app.filesDir, "asdk_log").path
        service = NetServiceImpl(app)
        startInit(config, callback)
    }

    private fun startInit(config: SDKInitConfig, callback: ((Boolean) -> Unit)?) {
        initError = null
        initTask = CoroutineScope(Dispatchers.IO).launch { SdkInitLambda(callback, config).start() }
    }

    fun getAppId(): String = appId

    fun isDebug(): Boolean = initConfig?.isDebug == true

    fun hasInit(): Boolean = initSucceeded

    /** The result of the init under way, or of a new try when the last one failed. */
    fun initDetectedResult(callback: (Boolean) -> Unit) {
        val config = initConfig ?: return callback(false)
        val running = initTask
        if (running != null && running.isActive) {
            CoroutineScope(Dispatchers.IO).launch {
                running.join()
                callback(initSucceeded)
            }
        } else {
            startInit(config, callback)
        }
    }

    /** Runs [block] once the init under way has ended. */
    suspend fun invokeAfterInitialized(block: suspend () -> Unit) {
        initTask?.join()
        block()
    }

    fun afterInitContextSuccess(config: SDKInitConfig) {
        initConfig = config
        initSucceeded = true
    }

    /** Hands the app and its device ids to the request headers. */
    fun refreshDeviceInfo() {
        NetManager.application = app
        NetManager.appVersion = app.packageManager.getPackageInfo(app.packageName, 0).versionName ?: ""
        NetManager.aid = QimeiManager.safeDeviceId
    }

    /** Signs a request body with the app's key from init (empty before it). */
    fun sign(data: String): String {
        val digest = MessageDigest.getInstance("MD5").digest((data + privateKey).toByteArray())
        return digest.joinToString("") { b ->
            "${HexDigestUtils.HEX_DIGITS[(b.toInt() shr 4) and 0xf]}${HexDigestUtils.HEX_DIGITS[b.toInt() and 0xf]}"
        }
    }

    /** Creates and initialises each pay channel that get_pay_list names, by class name and id. */
    fun fetchAndCreatePayChannel(config: SDKInitConfig, callback: (Boolean) -> Unit) {
        CoroutineScope(Dispatchers.IO).launch {
            var rsp: GetPayListRsp? = null
            runCatching {
                rsp = suspendCancellableCoroutine { continuation ->
                    HandlerPool.getJniReportHandler().post(GetPayListTask(GetPayListReq(), app, continuation))
                }
                channelHolder.channels.clear()
                for (info in rsp?.channels.orEmpty()) {
                    val channel = Class.forName(info.className).getDeclaredConstructor().newInstance() as PayChannel
                    channel.init(info.id, app, PayChannelInitParams(info.customParams, config.isDebug))
                    channelHolder.channels[info.id] = channel
                }
            }.onFailure {
                logger.warn("create pay channel failed.", it)
                ReportEvents.reportPayChannelList(rsp, it)
                initError = it
                initTask = null
                callback(false)
            }.onSuccess {
                ReportEvents.reportPayChannelList(rsp, null)
                callback(true)
            }
        }
    }

    /** Fetches the remote config (get_config) into RainbowConfig, whose listeners hear each change. */
    fun initRainbow() {
        CoroutineScope(Dispatchers.IO).launch {
            (service as NetServiceImpl).getConfigCoroutine(GetConfigReq()) { success, configs ->
                if (success) {
                    nowConfigs.putAll(configs)
                    RainbowConfig.update(configs)
                }
            }
        }
    }

    fun logError(msg: String, e: Throwable?) = logger.error(msg, e)
}
