/*
 * Replaces the Beacon SDK's network step for batched event reports. request takes an encoded
 * request package, unpacks it, and filters its events by remotely stored rules. It then repacks
 * the remaining events, POSTs them to a host from HostManager, and hands a response body back to
 * the Beacon callback. The filters read companion state that loadConfig fills from
 * SharedPrefsUtils: a beacon sampling flag, an allow-list of event codes, a sample-event list and
 * a sample-event flag. loadConfig runs once when the companion is first used and again on each
 * call. When nothing is sent, request builds a response body locally so the callback still gets
 * one.
 */
package com.renrinex.android.asdk.core.report.beacon

import android.text.TextUtils
import com.tencent.beacon.base.net.BResponse
import com.tencent.beacon.base.net.adapter.AbstractNetAdapter
import com.tencent.beacon.base.net.call.Callback
import com.tencent.beacon.base.net.call.JceRequestEntity
import com.tencent.beacon.base.net.call.e
import com.tencent.beacon.base.net.d
import com.tencent.beacon.e.b
import com.tencent.beacon.e.g
import com.tencent.beacon.pack.EventRecordV2
import com.tencent.beacon.pack.RequestPackageV2
import com.tencent.beacon.pack.ResponsePackageV2
import com.tencent.beacon.pack.a_2
import com.renrinex.android.asdk.core.ASDKManager
import com.renrinex.android.asdk.core.log.LogUtil
import com.renrinex.android.asdk.core.log.Logger
import com.renrinex.android.asdk.core.log.LoggerFactory
import com.renrinex.android.asdk.core.manager.HostManager
import com.renrinex.android.asdk.core.report.datong.DTReportApi
import com.renrinex.android.asdk.core.report.datong.DTReporter
import com.renrinex.android.asdk.core.utils.SharedPrefsUtils
import org.json.JSONObject
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.net.HttpURLConnection
import java.net.URL
import java.nio.charset.Charset
import java.util.Collections

class BeaconHttpAdapter : AbstractNetAdapter() {
    override fun request(requestEntity: e?, callback: Callback?) {

    }
    /**
     * Runs entirely on the caller's thread: the type check, filtering and HTTP exchange all finish
     * before the callback fires. Any Throwable from unpacking, the network or the JSON parse goes
     * to onFailure with code "499". A null entity returns without calling the callback at all.
     */
    override fun request(entity: JceRequestEntity?, callback: Callback) {
        try {
            if (entity == null) {
                logger.debug("requestInner return, entity == null")
                return
            }
            // Only the stored value "0" skips the network. Every other value, including the
            // default "2", goes through sendFilteredRequest.
            val response = when (reportBeaconType) {
                REPORT_BEACON_TYPE_NONE -> {
                    logger.debug("requestInner return, type = REPORT_BEACON_TYPE_NONE")
                    null
                }

                else -> sendFilteredRequest(entity)
            }
            logger.debug("requestInner response = " + response + ", type = " + reportBeaconType)
            // Logs the batch as Beacon handed it over: sendFilteredRequest sends a newly written
            // body and never assigns entity.content.
            logBatchEvents(entity.content)
            // A null response means nothing was sent: type "0", an entity without content, or a
            // batch the filters emptied.
            if (response != null) {
                callback.onResponse(response.body)
            } else {
                // Builds the reply locally. The default response bytes go through the same
                // b.a().j() branch used on requests and are read into a ResponsePackageV2. The
                // package is stamped with the device clock as server time, then written out and
                // passed through the matching b.b branch. These are the steps sendFilteredRequest
                // applies after a real exchange.
                val responsePackage = ResponsePackageV2()
                var body = BeaconDefaults.defaultResponse
                val readFrom = a_2(
                    if (b.a().j()) {
                        com.tencent.beacon.base.util.b.a(body, 2, 3, g.b().a())
                    } else {
                        com.tencent.beacon.base.util.b.a(body, 2)
                    }
                )
                responsePackage.readFrom(readFrom)
                responsePackage.serverTime = System.currentTimeMillis()
                val out = com.tencent.beacon.pack.b()
                responsePackage.writeTo(out)
                body = out.b()
                body =
                    if (g.b() != null) {
                        if (b.a().j())
                            com.tencent.beacon.base.util.b.b(
                                body,
                                2,
                                3,
                                g.b().a()
                            ) else com.tencent.beacon.base.util.b.b(body, 2)
                    } else body

                callback.onResponse(body)
            }
        } catch (e: Throwable) {
            logger.debug("report error: {}, msg: {}", e.javaClass, e.message)
            callback.onFailure(d("BeaconHttpAdapterLog", "499", -1, "https other error: " + e.message, e))
        }
    }

    companion object {
        /**
         * Stored report type value that turns sending off entirely.
         */
        private const val REPORT_BEACON_TYPE_NONE = "0"

        val logger: Logger = LoggerFactory.getLogger("BeaconHttpAdapterLog")

        /**
         * Prefs key for the beacon sample rate, stored as a long string and passed to
         * DTReporter.shouldReport with DEFAULT_SAMPLE_BASE (100) as the base.
         */
        private const val KEY_REPORT_SAMPLE_BEACON = "logReportSampleBeacon"
        const val DEFAULT_SAMPLE_BEACON = 100L
        const val DEFAULT_SAMPLE_BASE = DEFAULT_SAMPLE_BEACON

        private const val KEY_REPORT_BEACON_TYPE = "report_beacon_type"

        private const val KEY_NEED_REPORT = "needReportKey"
        /**
         * Semicolon-separated allow-list. loadConfig replaces it only with a non-empty stored
         * value. Splitting drops trailing empty parts, so "a;b;" gives [a, b], but "a;;b" keeps an
         * empty string in the middle.
         */
        var needReportKey = "first_open"
        /**
         * Parsed form of needReportKey, rebuilt by loadConfig. It is consulted only when
         * needReportBeacon is false.
         */
        val needReportKeys =
            ArrayList<String?>()

        private const val KEY_REPORT_SAMPLE_EVENTS = "reportSampleEvents"
        /**
         * Semicolon-separated event codes removed from every batch unless needReportSampleEvent is
         * true.
         */
        var reportSampleEvents = "AppAdRequest"
        val sampleEventKeys =
            ArrayList<String?>()

        private const val KEY_REPORT_SAMPLE_RATE = "reportSampleRate"
        /**
         * Fraction scaled by 10000 in loadConfig, so 1.0 becomes 10000 out of 10000 and 0.25
         * becomes 2500.
         */
        var reportSampleRate = 1.0
        /**
         * Both flags are drawn once per loadConfig call and then apply to every batch until the
         * next call.
         */
        var needReportSampleEvent = false
        var needReportBeacon = false

        /**
         * Read once from prefs at class init, falling back to "2" when empty; loadConfig re-reads
         * it with the same rule.
         */
        var reportBeaconType: String =
            SharedPrefsUtils.getString(ASDKManager.app, KEY_REPORT_BEACON_TYPE).let {
                if (TextUtils.isEmpty(it)) "2" else it
            }

        /**
         * Must stay below the field initializers. Companion initializers run in text order, so
         * loadConfig needs the lists above to exist already.
         */
        init {
            loadConfig()
        }

        /**
         * Debug-logs the batch size and each event's code and source IP, unpacking the content the
         * same way sendFilteredRequest does.
         */
        fun logBatchEvents(content: ByteArray?) {
            val `package`: RequestPackageV2? = if (content == null) {
                null
            } else {
                val decoded = if (b.a().j()) {
                    com.tencent.beacon.base.util.b.a(content, 2, 3, g.b().a())
                } else {
                    com.tencent.beacon.base.util.b.a(content, 2)
                }
                val requestPackage = RequestPackageV2()
                requestPackage.readFrom(a_2(decoded))
                requestPackage
            }
            logger.debug("report batch size: " + `package`!!.events.size)
            for (event in `package`.events) {
                logger.debug("event code: " + event.eventCode + ", ip: " + event.srcIp)
            }
        }

        // Posts to the current report host; on failure switches host and retries until no host is left
        fun doRequest(headers: Map<String?, String?>, data: ByteArray?, e: Throwable?, retryCount: Int): BResponse? {
            // getHost receives true only on the first attempt. Later attempts use whatever
            // switchHost left current. An empty host ends the chain by rethrowing the previous
            // attempt's error.
            val hostUrl: String = HostManager.getHost(retryCount == 1, "report")
            logger.debug("doRequest url: {}, retry: {}", hostUrl, retryCount)
            if (TextUtils.isEmpty(hostUrl)) {
                throw e!!
            }

            try {
                val conn = openConnection("$hostUrl/app/report", headers)
                // Redirects are not followed, so a 3xx reply counts as a non-200 status and moves
                // to the next host.
                conn.instanceFollowRedirects = false
                conn.connect()
                // The body is written only when there is data. Closing the stream finishes the
                // request body before responseCode is read.
                val os: OutputStream? = conn.getOutputStream()
                if (os != null && (data != null)) {
                    os.write(data)
                    os.close()
                }
                val statusCode = conn.responseCode
                val responseMsg = conn.responseMessage
                // Every status other than 200, including other 2xx codes, is handled like a thrown
                // error. The URL error is reported, the host is switched, and the call recurses
                // with retryCount + 1.
                if (statusCode != 200) {
                    logger.debug("net error. code: $statusCode message: $responseMsg")
                    val error = IOException("BeaconHttpAdapter code: $statusCode msg: $responseMsg")
                    logger.debug("--------------------")
                    DTReportApi.reportUrlError(hostUrl, "report", error)
                    HostManager.switchHost(retryCount, hostUrl, "report")
                    logger.debug(
                        "上报开始重试: {}, {}",
                        HostManager.getHost(false, "report"),
                        retryCount + 1
                    )
                    return doRequest(headers, data, error, retryCount + 1)
                }
                val inputStream: InputStream = conn.inputStream
                val respData: ByteArray = readStream(inputStream)
                val responseHeaders = conn.headerFields
                return BResponse(
                    responseHeaders,
                    statusCode,
                    responseMsg,
                    respData
                )
            } catch (throwable: Throwable) {
                logger.debug("--------------------")
                DTReportApi.reportUrlError(hostUrl, "report", throwable)
                HostManager.switchHost(retryCount, hostUrl, "report")
                logger.debug(
                    "上报开始重试: {}, {}",
                    HostManager.getHost(false, "report"),
                    retryCount + 1
                )
                return doRequest(headers, data, throwable, retryCount + 1)
            }
        }

        @Throws(IOException::class)
        fun openConnection(
            url: String,
            headers: Map<String?, String?>
        ): HttpURLConnection {
            // Timeouts are in milliseconds: 30 s to connect and 10 s per read. The connection is
            // set up as a POST with both output and input enabled.
            val conn = URL(url).openConnection() as HttpURLConnection
            conn.connectTimeout = 30000
            conn.readTimeout = 10000
            conn.requestMethod = "POST"
            conn.doOutput = true
            conn.doInput = true
            for (node in headers.entries) {
                conn.setRequestProperty(node.key, node.value)
            }
            return conn
        }

        @Throws(IOException::class)
        fun readStream(inStream: InputStream): ByteArray {
            val baos = ByteArrayOutputStream()
            try {
                val buffer = ByteArray(2048)
                var len = 0
                while ((inStream.read(buffer).also { len = it }) != -1) {
                    baos.write(buffer, 0, len)
                }
                baos.flush()
                val data = baos.toByteArray()
                baos.close()
                inStream.close()
                return data
            } finally {
                baos.close()
                inStream.close()
            }
        }

        // 过滤上报, 默认
        fun sendFilteredRequest(entity: JceRequestEntity): BResponse? {
            val headers = entity.header
            headers["Content-Type"] = "application/octet-stream; charset=UTF-8"
            val content = entity.content
            val `package`: RequestPackageV2? = if (content == null) {
                null
            } else {
                val decoded = if (b.a().j()) {
                    com.tencent.beacon.base.util.b.a(content, 2, 3, g.b().a())
                } else {
                    com.tencent.beacon.base.util.b.a(content, 2)
                }
                val requestPackage = RequestPackageV2()
                requestPackage.readFrom(a_2(decoded))
                requestPackage
            }
            if (`package` == null) {
                return null
            }

            // If the beacon flag is on, every event passes the allow-list. Otherwise only events
            // whose code is in needReportKeys or starts with "first_open" are kept. In both cases,
            // sample events are then removed unless the sample flag is on. Example with default
            // keys and both flags false: [first_open_x, AppAdRequest, click] keeps only
            // first_open_x. With the beacon flag on, the same batch keeps first_open_x and click.
            if (needReportBeacon) {
                if (!needReportSampleEvent) {
                    val needSendEvents =
                        ArrayList<EventRecordV2>()
                    for (event in `package`.events) {
                        val isSampleEvent = sampleEventKeys.contains(event.eventCode)
                        if (!isSampleEvent) {
                            needSendEvents.add(event)
                        }
                    }
                    `package`.events.clear()
                    `package`.events.addAll(needSendEvents)
                }
            } else {
                val needSendEvents =
                    ArrayList<EventRecordV2>()
                for (event in `package`.events) {
                    // key拦截，只放过需要上报的事件
                    if (needReportKeys.contains(event.eventCode) ||
                        (!TextUtils.isEmpty(event.eventCode) && event.eventCode.startsWith("first_open"))
                    ) {
                        needSendEvents.add(event)
                    }
                }
                `package`.events.clear()
                `package`.events.addAll(needSendEvents)

                if (!needReportSampleEvent) {
                    val sampleEvents =
                        ArrayList<EventRecordV2>()
                    for (event in `package`.events) {
                        val isSampleEvent = sampleEventKeys.contains(event.eventCode)
                        if (!isSampleEvent) {
                            sampleEvents.add(event)
                        }
                    }
                    `package`.events.clear()
                    `package`.events.addAll(sampleEvents)
                }
            }

            // An emptied batch is not sent; request then builds the local response instead.
            if ((`package`.events ?: emptyList()).isEmpty()) {
                return null
            }

            val out = com.tencent.beacon.pack.b()
            `package`.writeTo(out)
            var body = out.b()
            body = if (g.b() != null) {
                if (b.a().j()) com.tencent.beacon.base.util.b.b(body, 2, 3, g.b().a()) else com.tencent.beacon.base.util.b.b(body, 2)
            } else body
            // Starts the host chain at retry 1. doRequest either returns a 200 response or throws,
            // so the response is present here.
            val response = doRequest(headers, body, null, 1)
            val responseStr = String(response!!.body, Charset.defaultCharset())
            // The server reply is parsed as JSON only to read serverTime. A reply that is not a
            // JSON object throws here and ends in onFailure inside request.
            val responseJson = JSONObject(responseStr)
            val responsePackage = ResponsePackageV2()
            var responseBody = BeaconDefaults.defaultResponse
            val readFrom = a_2(
                if (b.a().j()) {
                    com.tencent.beacon.base.util.b.a(responseBody, 2, 3, g.b().a())
                } else {
                    com.tencent.beacon.base.util.b.a(responseBody, 2)
                }
            )
            responsePackage.readFrom(readFrom)
            // Takes the server's serverTime, or the device clock when the field is missing. The
            // bytes handed back are rebuilt from BeaconDefaults.defaultResponse, not from the
            // reply.
            responsePackage.serverTime = responseJson.optLong("serverTime", System.currentTimeMillis())
            val responseOut = com.tencent.beacon.pack.b()
            responsePackage.writeTo(responseOut)
            responseBody = responseOut.b()
            responseBody =
                if (g.b() != null) {
                    if (b.a().j()) com.tencent.beacon.base.util.b.b(
                        responseBody,
                        2,
                        3,
                        g.b().a()
                    ) else com.tencent.beacon.base.util.b.b(responseBody, 2)
                } else responseBody

            // Only the body is replaced; the headers, status and message stay from the real HTTP
            // reply.
            response.body = responseBody
            return response
        }

        @Synchronized
        fun loadConfig() {
            var sampleBeaconRate = DEFAULT_SAMPLE_BEACON
            val sampleBaseRate = DEFAULT_SAMPLE_BASE
            var remoteSampleBeacon: String? =
                SharedPrefsUtils.getString(ASDKManager.app, KEY_REPORT_SAMPLE_BEACON)
            LogUtil.debug("DTReportLog", "needReport key $KEY_REPORT_SAMPLE_BEACON, config:$remoteSampleBeacon")
            try {
                // A non-numeric stored rate is logged and the default of 100 is kept.
                sampleBeaconRate =
                    if (!TextUtils.isEmpty(remoteSampleBeacon)) remoteSampleBeacon!!.toLong() else DEFAULT_SAMPLE_BEACON
            } catch (e: Exception) {
                LogUtil.logger.warn(e.message, e)
            }
            needReportBeacon = DTReporter.shouldReport(sampleBeaconRate, sampleBaseRate)

            reportBeaconType =
                SharedPrefsUtils.getString(ASDKManager.app, KEY_REPORT_BEACON_TYPE).let {
                    if (TextUtils.isEmpty(it)) "2" else it
                }

            val remoteReportKeys: String? = SharedPrefsUtils.getString(ASDKManager.app, KEY_NEED_REPORT)
            if (!TextUtils.isEmpty(remoteReportKeys)) {
                // An empty or missing pref leaves the last value in place, so a key list never
                // falls back to its default once set in this process.
                needReportKey = remoteReportKeys!!
            }
            needReportKeys.clear()
            Collections.addAll<String?>(
                needReportKeys,
                *needReportKey.split(";").dropLastWhile { it.isEmpty() }.toTypedArray()
            )

            val remoteSampleEvents: String? = SharedPrefsUtils.getString(ASDKManager.app, KEY_REPORT_SAMPLE_EVENTS)
            if (!TextUtils.isEmpty(remoteSampleEvents)) {
                reportSampleEvents = remoteSampleEvents!!
            }
            sampleEventKeys.clear()
            Collections.addAll<String?>(
                sampleEventKeys,
                *reportSampleEvents.split(";").dropLastWhile { it.isEmpty() }.toTypedArray()
            )

            val sampleRate: String? = SharedPrefsUtils.getString(ASDKManager.app, KEY_REPORT_SAMPLE_RATE)
            // A non-numeric rate is ignored and the previous value, 1.0 unless changed, is kept.
            if (!TextUtils.isEmpty(sampleRate)) {
                try {
                    reportSampleRate = sampleRate!!.toDouble()
                } catch (e: NumberFormatException) {
                    // ignore.
                }
            }
            // Example: rate 0.3 gives 3000 against a base of 10000. The product is truncated, so
            // 0.00005 becomes 0.
            needReportSampleEvent = DTReporter.shouldReport((reportSampleRate * 10000).toLong(), 10000)

            logger.debug(
                (
                        "reportType:" + reportBeaconType + ", needReportBeacon:" + needReportBeacon
                                + ", needReportKey:" + needReportKeys.toString() + ", needSampleKeys:" + sampleEventKeys.toString()
                                + ", needReportSampleEvent:" + needReportSampleEvent)
            )
        }

    }
}
