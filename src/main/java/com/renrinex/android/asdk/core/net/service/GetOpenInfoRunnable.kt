/*
 * Turns an OkHttp response to get_open_info into a GetOpenInfoRsp and resumes the waiting
 * coroutine with it. The steps run in a fixed order: the status check,
 * NetManager.handleQimeiHeader, one read of the body, the ApiRsp envelope decode, the retcode
 * check, the Base64 decode of its data into a string map, NetCore.getGZipResponseString over value
 * and iv, removal of every 0x07 character, and a final decode. Each failing step resumes with an
 * exception and returns, so later steps never resume a second time. The outer catch covers
 * anything thrown outside the runCatching blocks. The continuation is typed Any?, so the result
 * reaches the caller untyped.
 */
package com.renrinex.android.asdk.core.net.service

import android.util.Base64

import com.renrinex.android.asdk.base.ApiErrorFactory
import com.renrinex.android.asdk.core.NetCore
import com.renrinex.android.asdk.core.log.Logger2
import com.renrinex.android.asdk.core.manager.NetManager
import com.renrinex.android.asdk.core.net.entity.ApiRsp
import com.renrinex.android.asdk.core.net.entity.GetOpenInfoRsp
import com.renrinex.android.asdk.core.utils.JsonUtils

import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

import kotlinx.coroutines.CancellableContinuation
import kotlinx.serialization.decodeFromString

import okhttp3.Response

/**
 *获取开放信息的任务
 *
 */
class GetOpenInfoRunnable(
    private val continuation: CancellableContinuation<Any?>,
    private val response: Response,
    private val logger: Logger2
) : Runnable {

    /**
     * Names the method in every log line and in each exception this task builds.
     */
    private val methodName = "get_open_info"

    override fun run() {
        try {
            // Skip the work if the caller was cancelled or already resumed. The response is then
            // closed unread.
            if (!continuation.isActive) {
                response.close()
                return
            }

            // A status other than 200 is reported as a network exception carrying the HTTP code
            // and message.
            if (response.code != 200) {
                response.close()
                logger.debug("method: $methodName, onFailure: ${response.code}, onFailure: ${response.message}")
                continuation.resumeWithException(
                    ApiErrorFactory.createNetworkException(
                        response.code,
                        methodName,
                        response.message
                    )
                )
                return
            }

            // Header handling runs only after a 200 status and before the body is read.
            NetManager.handleQimeiHeader(response)

            // The body can be read only once. A null body gives a network exception with code 200.
            val body = response.body?.string()
            if (body == null) {
                logger.debug("method: $methodName, onFailure: ${"string is null"}")
                continuation.resumeWithException(
                    ApiErrorFactory.createNetworkException(
                        response.code,
                        methodName,
                        response.message
                    )
                )
                return
            }

            // Decode errors go straight to the caller. The return keeps later steps from resuming
            // a second time.
            val rsp = runCatching {
                JsonUtils.json.decodeFromString<ApiRsp>(body)
            }.getOrElse {
                continuation.resumeWithException(it)
                return
            }

            // A non-zero retcode becomes an API exception with the server's errmsg.
            if (rsp.retcode != 0) {
                logger.debug("method: $methodName, onFailure: ${rsp.retcode} msg: ${rsp.errmsg}")
                continuation.resumeWithException(
                    ApiErrorFactory.createApiException(
                        rsp.retcode,
                        methodName,
                        rsp.errmsg
                    )
                )
                return
            }

            // The decoded payload is a JSON map with "iv" and "value". Absent entries turn into
            // "null" strings.
            val datas = Base64.decode(rsp.data, Base64.DEFAULT)
            // String(ByteArray) uses the platform default charset, which is UTF-8 on Android.
            val str = String(datas)
            val strMap = runCatching {
                JsonUtils.decodeStringMap(str)
            }.getOrElse {
                continuation.resumeWithException(it)
                return
            }

            val iv = strMap["iv"].toString()
            val value = strMap["value"].toString()
            // methodName is fixed to "get_open_info", so the getGZipResponseString branch is
            // taken.
            val configStr = if (methodName == "init_asdk") {
                NetCore.getInitGZipResponseString(value, iv).replace(0x07.toChar().toString(), "")
            } else {
                // Removes every 0x07 character anywhere in the text, not only at the end, before
                // the JSON decode.
                NetCore.getGZipResponseString(value, iv).replace(0x07.toChar().toString(), "")
            }

            // A decode failure passes the serialization exception itself to the caller, not one
            // built by ApiErrorFactory.
            val rspObj = runCatching {
                JsonUtils.json.decodeFromString<GetOpenInfoRsp>(configStr)
            }.getOrElse {
                continuation.resumeWithException(it)
                return
            }
            // This is the only success path, and it is reached only after every check above has
            // passed.
            continuation.resume(rspObj)
        } catch (e: Throwable) {
            // Throwable is caught, Errors included, so a throw from Base64.decode, the header
            // handler or NetCore still ends the caller's wait. The stack trace goes to standard
            // error.
            e.printStackTrace()
            continuation.resumeWithException(e)
        }
    }
}
