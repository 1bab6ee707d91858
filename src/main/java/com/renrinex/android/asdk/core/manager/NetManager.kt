/*
 * Sends SDK API calls as POSTs to "<host>/asdk/api" through one lazily built OkHttp client, with
 * retries that walk HostManager's host lists. sendRequest starts at try 1. doRequest wraps the
 * caller's JSON with RequestJsonBuilder, Base64-encodes it under "req", adds common headers from
 * newRequestBuilder and signed values from buildParams, then enqueues the call with RetryCallback.
 * Errors while building go to retryRequest, which may switch host and calls doRequest with the
 * next try number. This repeats until HostManager returns no host, when the callback gets an
 * IOException. Android ID, GAID and OAID are read once and kept in fields.
 */
package com.renrinex.android.asdk.core.manager

import android.app.Application
import android.content.Context
import android.os.Build
import android.os.StatFs
import android.provider.Settings
import android.util.Base64
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import com.ola.qsea.sdk.QseaSDK
import com.tencent.qmsp.sdk.u.U
import com.renrinex.android.asdk.core.ASDKManager
import com.renrinex.android.asdk.core.client.ChannelUtils
import com.renrinex.android.asdk.core.log.Logger2
import com.renrinex.android.asdk.core.log.LoggerFactory
import com.renrinex.android.asdk.core.net.NetCallback
import com.renrinex.android.asdk.core.net.NetInterceptor
import com.renrinex.android.asdk.core.report.beacon.QimeiManager
import com.renrinex.android.asdk.core.report.datong.DTReportApi
import com.renrinex.android.asdk.core.utils.CacheDirProvider
import com.renrinex.android.asdk.core.utils.DeviceInfo
import com.renrinex.android.asdk.core.utils.RequestJsonBuilder
import okhttp3.Cache
import okhttp3.Call
import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response
import org.json.JSONObject
import java.io.File
import java.io.IOException
import java.util.concurrent.TimeUnit
import kotlin.text.Charsets

/**
 * 功能：网络请求管理器
 */
internal object NetManager {
    /**
     * toMediaTypeOrNull gives null only for a malformed string; this literal parses, so the body
     * is sent as UTF-8 JSON.
     */
    private val jsonMediaType: MediaType? = "application/json; charset=utf-8".toMediaTypeOrNull()

    var aid: String = ""
    /**
     * null means not yet read. A read that throws leaves the field null so the next call tries
     * again, while a read that returns no value stores "" and is not repeated.
     */
    private var androidId: String? = null
    private var oaid: String? = null
    private var gaid: String? = null
    var application: Application? = null

    var appVersion: String = ""
    private var httpClient: OkHttpClient? = null

    private val sessionMap: MutableMap<String, String> = mutableMapOf()
    private val callbackMap: MutableMap<String, NetCallback> = mutableMapOf()

    val log: Logger2 = LoggerFactory.getLogger("NetMangerLog")

    /**
     * Returns the values doRequest sends as request headers. sign is computed over data, so data
     * must be the exact text sent as the body.
     */
    fun buildParams(data: String): Map<String, String> {
        val qimei = QimeiManager.getInstance().qimei36 ?: ""

        // Add QSea Token
        val qseaToken = QseaSDK.getInstance("YOUR_QSEA_APP_ID").token

        // Add Device IDs
        val app = this.application
        if (androidId == null && app != null) {
            try {
                androidId = Settings.Secure.getString(
                    app.contentResolver,
                    Settings.Secure.ANDROID_ID
                ) ?: ""
            } catch (_: Exception) {
            }
        }

        if (gaid == null && app != null) {
            try {
                // getAdvertisingIdInfo blocks while it queries the service; any exception, such as
                // missing Play services, leaves gaid null for a later attempt.
                val info = AdvertisingIdClient.getAdvertisingIdInfo(app)
                gaid = info.id ?: ""
            } catch (_: Exception) {
            }
        }
        if (oaid == null && app != null) {
            try {
                oaid = U.getOAIDSync(app)
            } catch (_: Exception) {
            }
        }

        // qimei_token is filled only when qimei is blank: with qimei "" the QSea token is sent,
        // and with a present qimei the token is "".
        val reqParams: MutableMap<String, String> = mutableMapOf(
            "app_id" to ASDKManager.getAppId(),
            "sign" to ASDKManager.sign(data),
            "qimei" to qimei,
            "qimei_token" to if (qimei.isNullOrBlank()) qseaToken else "",
            "sdk_version" to 10015.toString(),
            "app_version" to appVersion,
            "channel" to ChannelUtils.getChannel(),
            "android_id" to (androidId ?: ""),
            "oaid" to (oaid ?: ""),
            "gaid" to (gaid ?: "")
        )
        if (ASDKManager.isDebug()) {
            reqParams["debug"] = "1"
        }
        return reqParams
    }

    /**
     * 功能：统一设置请求头(User-Agent和其他通用请求头)
     */
    fun newRequestBuilder(requestUrl: String): Request.Builder {
        val builder = Request.Builder()

        builder.url(requestUrl)

        // 设置UA
        val userAgent = DeviceInfo.getUserAgent()
        if (userAgent != null) {
            builder.header("User-Agent", userAgent)
        }

        // addHeader appends rather than replaces, unlike header() used for User-Agent.
        builder.addHeader("X-Auth-Key", "YOUR_AUTH_KEY")
            .addHeader("X-Aid", aid)
            .addHeader("X-Cv", appVersion)
            .addHeader("X-Sv", Build.VERSION.SDK_INT.toString())
            .addHeader("X-Qimei", QimeiManager.getInstance().qimei36 ?: "")
            .addHeader("X-Language", LocaleTags.toLanguageTag(LocaleHelper.getDisplayLocale()))

        // 设置supportedAbis
        val abis = DeviceInfo.getSupportedAbis()
        // Each ABI becomes its own X-Abis header line, in the order DeviceInfo returns them,
        // rather than one joined value.
        if (abis != null && abis.isNotEmpty()) {
            abis.forEach { s ->
                builder.addHeader("X-Abis", s)
            }
        }

        return builder
    }

    @JvmStatic
    fun sendRequest(
        context: Context,
        requestType: String,
        requestJson: String,
        netCallback: NetCallback
    ) {
        // Try number 1 makes doRequest ask HostManager with force true, which rewinds an exhausted
        // host list before the first attempt.
        doRequest(context, requestType, requestJson, netCallback, 1, null)
    }

    fun doRequest(
        context: Context,
        method: String,
        requestString: String,
        callback: NetCallback,
        tryTime: Int,
        lastError: Throwable?
    ) {
        val host = HostManager.getHost(tryTime == 1, method)
        // No host left, so no request is sent. An IOException from the last attempt is passed on
        // as it is, and any other error is wrapped in a new IOException with its message. With no
        // earlier error, a "non available host" IOException is used.
        if (host.isEmpty()) {
            if (lastError != null && lastError is IOException) {
                callback.onFailure(lastError)
            } else {
                if (lastError == null) {
                    callback.onFailure(IOException("non available host"))
                } else {
                    callback.onFailure(IOException("out exception " + lastError.message))
                }
            }
            return
        }
        log.debug("$method $host retry: $tryTime")
        val finalRequestJson = JSONObject()
        // The body is a JSON object with a single "req" field holding the Base64 of the built
        // request in UTF-8. Base64.DEFAULT inserts line breaks, which JSONObject escapes in the
        // string.
        finalRequestJson.put(
            "req",
            Base64.encodeToString(
                RequestJsonBuilder.buildRequest(requestString, method).toString()
                    .toByteArray(Charsets.UTF_8),
                Base64.DEFAULT
            )
        )

        val localRequestJson = finalRequestJson.toString()
        val requestBody = RequestBody.create(jsonMediaType, localRequestJson)
        // buildParams signs localRequestJson, the same text given to RequestBody, so the signature
        // matches the bytes sent.
        val reqParams = buildParams(localRequestJson)
        try {
            val requestBuilder =
                newRequestBuilder("$host/asdk/api").post(requestBody)
            // Every reqParams entry, including app_id and sign, travels as an HTTP header, not in
            // the body.
            reqParams.forEach { (name, value) ->
                requestBuilder.addHeader(name, value)
            }

            val okHttpRequest = requestBuilder.build()
            // 记录请求时间
            val requestTime = System.currentTimeMillis()

            // The call runs asynchronously. RetryCallback receives the try number, host, method,
            // the caller's untransformed request string and the send time.
            newCall(okHttpRequest).enqueue(
                RetryCallback(
                    tryTime,
                    host,
                    method,
                    context,
                    requestString,
                    callback,
                    requestTime
                )
            )
        } catch (e: Throwable) {
            // Any Throwable while building or enqueuing, for example an invalid URL from a bad
            // host, goes to retryRequest with that error.
            log.debug("need try, occur exception: " + e.message)
            retryRequest(tryTime, host, method, context, requestString, callback, e)
        }
    }

    fun retryRequest(
        tryTime: Int,
        host: String,
        requestType: String,
        context: Context,
        requestJson: String,
        netCallback: NetCallback,
        e: Throwable
    ) {
        // switchHost sees the failed try number, so a failure on try 2 moves to the next host for
        // try 3. Once a list is used up, doRequest's non-forced getHost returns "" and the chain
        // ends.
        val nextTryTime = tryTime + 1
        HostManager.switchHost(tryTime, host, requestType)
        log.debug("##############")
        log.debug("start retry: ${HostManager.getHost(false, requestType)}, $nextTryTime")
        // Each failed host is reported before the next attempt starts.
        DTReportApi.reportUrlError(host, requestType, e)
        doRequest(context, requestType, requestJson, netCallback, nextTryTime, e)
    }

    // 响应header的key统一转为小写,解决不同响应头部key大小写不一致的问题
    private const val X_QIMEI = "X-Qimei"

    /**
     * 功能：获取响应头的qimei
     */
    fun handleQimeiHeader(response: Response) {
        // Names are lowercased while copying so the lookup finds the header whatever case the
        // server used; with duplicate names the last value wins.
        val headerName = X_QIMEI.lowercase()

        val headerMap = mutableMapOf<String, String>()
        for (pair in response.headers) {
            val key = pair.first
            val value = pair.second
            if (key != null && value != null) {
                headerMap[key.lowercase()] = value
            }
        }

        // Only a non-empty value is saved, so a missing or blank header leaves the stored qimei
        // alone.
        if (headerMap.containsKey(headerName) && headerMap[headerName].isNullOrEmpty().not()) {
            val qimeiValue = headerMap[headerName]
            log.info("通过请求优化 qimei: $qimeiValue")
            QimeiManager.getInstance().saveQimei("", qimeiValue)
        }
    }

    fun newCall(request: Request): Call {
        // Built on first use and then reused for every call; ASDKManager.app must be available by
        // then.
        if (httpClient == null) {
            val context: Context = ASDKManager.app

            val builder: OkHttpClient.Builder = OkHttpClient.Builder()

            val cacheDir: File = CacheDirProvider.getCacheDir(context)
            val cacheSize: Long = calculateCacheSize(cacheDir)
            val cache = Cache(cacheDir, cacheSize)
            builder.cache(cache)

            // 设置全局的拦截器，可以监听到网络请求
            builder.addInterceptor(NetInterceptor())

            // Connect, read and write each time out after 30 seconds, and host lookups go through
            // HttpDnsResolver instead of the system resolver.
            builder.connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .dns(HttpDnsResolver())

            httpClient = builder.build()
        }

        return httpClient!!.newCall(request)
    }

    private fun calculateCacheSize(cacheDir: File): Long {
        // The size is one fiftieth of the total size of the filesystem holding cacheDir, clamped
        // to 5–200 MiB. For example, 64 GiB total gives about 1.28 GiB, capped to 200 MiB, and 100
        // MiB total gives 2 MiB, raised to 5 MiB. If StatFs rejects the path, the 5 MiB minimum
        // stays.
        val minimumCacheSize = 5 * 1024 * 1024
        val maximumCacheSize = 200 * 1024 * 1024
        var calculatedSize = minimumCacheSize.toLong()
        try {
            val stat = StatFs(cacheDir.absolutePath)
            val blockSize = stat.blockSize.toLong()
            val blockCount = stat.blockCount.toLong()
            val available = blockSize * blockCount / 50
            calculatedSize = available.coerceAtLeast(minimumCacheSize.toLong())
            calculatedSize = minOf(calculatedSize, maximumCacheSize.toLong())
        } catch (_: IllegalArgumentException) {
        }
        return calculatedSize
    }
}
