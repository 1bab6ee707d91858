/*
 * Turns one get_config HTTP response into a GetConfigRsp for the suspended caller. It follows the
 * same step order as the create_order handler: active check, status 200, header, body, envelope
 * retcode, Base64 map of iv and value, NetCore.getGZipResponseString, then the inner JSON. It uses
 * different error types: HTTP-status and empty-body failures use
 * ApiErrorFactory.createNetworkException, and a nonzero retcode uses createApiException. The
 * continuation is typed Any?, so the caller receives the GetConfigRsp as an untyped value.
 */
package com.renrinex.android.asdk.core.net.service

import android.util.Base64

import com.renrinex.android.asdk.base.ApiErrorFactory
import com.renrinex.android.asdk.core.NetCore
import com.renrinex.android.asdk.core.log.Logger2
import com.renrinex.android.asdk.core.manager.NetManager
import com.renrinex.android.asdk.core.net.entity.ApiRsp
import com.renrinex.android.asdk.core.net.entity.GetConfigRsp
import com.renrinex.android.asdk.core.utils.JsonUtils

import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

import kotlinx.coroutines.CancellableContinuation
import kotlinx.serialization.decodeFromString

import okhttp3.Response

/**
 *获取服务器配置的任务
 *
 */
class GetConfigRunnable(
    private val continuation: CancellableContinuation<Any?>,
    private val response: Response,
    private val logger: Logger2
) : Runnable {

    /**
     * Used as the method name in every log line and exception.
     */
    private val methodName = "get_config"

    override fun run() {
        try {
            // If the caller was cancelled or already resumed, stop here and close the response
            // unread.
            if (!continuation.isActive) {
                response.close()
                return
            }

            // Only HTTP 200 goes on. Any other status becomes a network exception with that code
            // and message.
            if (response.code != 200) {
                response.close()
                logger.debug("method: $methodName, onFailure: ${response.code}, onFailure: ${response.message}")
                // For example, a 503 "Service Unavailable" reply resumes with
                // createNetworkException(503, "get_config", "Service Unavailable").
                continuation.resumeWithException(
                    ApiErrorFactory.createNetworkException(
                        response.code,
                        methodName,
                        response.message
                    )
                )
                return
            }

             // This header is handled only for 200 responses, and before the body is consumed.
             NetManager.handleQimeiHeader(response)

            // string() consumes the body, so it is read once. A missing body is reported as a
            // network error carrying status 200.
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

            // Each step that fails resumes with its own exception and returns, so the continuation
            // is resumed once.
            val rsp = runCatching {
               // This is the outer envelope carrying retcode, errmsg and the encoded data.
               JsonUtils.json.decodeFromString<ApiRsp>(body)
            }.getOrElse {
                continuation.resumeWithException(it)
                return
            }

            if (rsp.retcode != 0) {
                logger.debug("method: $methodName, onFailure: ${rsp.retcode} msg: ${rsp.errmsg}")
                // For example, retcode 1002 with errmsg "x" resumes with createApiException(1002,
                // "get_config", "x").
                continuation.resumeWithException(
                    ApiErrorFactory.createApiException(
                        rsp.retcode,
                        methodName,
                        rsp.errmsg
                    )
                )
                return
            }

            // The Base64 data must decode to a JSON map holding "iv" and "value". A missing key
            // becomes the text "null" through toString().
            val datas = Base64.decode(rsp.data, Base64.DEFAULT)
            // Malformed Base64 has already thrown above and landed in the outer catch. Kotlin's
            // String(ByteArray) reads the bytes as UTF-8.
            val str = String(datas)
            val strMap = runCatching {
                JsonUtils.decodeStringMap(str)
            }.getOrElse {
                continuation.resumeWithException(it)
                return
            }

            val iv = strMap["iv"].toString()
            val value = strMap["value"].toString()
            // methodName is "get_config" here, so getGZipResponseString is the branch that runs.
            val configStr = if (methodName == "init_asdk") {
                NetCore.getInitGZipResponseString(value, iv).replace(0x07.toChar().toString(), "")
            } else {
                NetCore.getGZipResponseString(value, iv).replace(0x07.toChar().toString(), "")
            }

            // A missing config key decodes to null rather than failing.
            val rspObj = runCatching {
               JsonUtils.json.decodeFromString<GetConfigRsp>(configStr)
            }.getOrElse {
                continuation.resumeWithException(it)
                return
            }
            // Reached only after every step has passed; this is the single successful resume.
            continuation.resume(rspObj)
        } catch (e: Throwable) {
            // Catches anything thrown outside the runCatching blocks, so run() never throws and
            // the caller is still resumed.
            e.printStackTrace()
            continuation.resumeWithException(e)
        }
    }
}
