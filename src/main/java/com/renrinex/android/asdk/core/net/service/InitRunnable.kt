/*
 * Completes the suspended init_asdk request, whose response InitCallback posts as this runnable to
 * a handler. run validates the HTTP status and the ApiRsp envelope, then Base64-decodes its data
 * into an iv/value map. It asks NetCore to turn value into JSON and parses that as SDKInitRsp. Any
 * rejected step resumes the continuation with an exception and stops.
 */
package com.renrinex.android.asdk.core.net.service

import android.util.Base64
import com.renrinex.android.asdk.base.ApiErrorFactory
import com.renrinex.android.asdk.core.NetCore
import com.renrinex.android.asdk.core.log.Logger2
import com.renrinex.android.asdk.core.manager.NetManager
import com.renrinex.android.asdk.core.net.entity.ApiRsp
import com.renrinex.android.asdk.core.net.entity.SDKInitRsp
import com.renrinex.android.asdk.core.utils.JsonUtils
import kotlinx.coroutines.CancellableContinuation
import okhttp3.Response
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

class InitRunnable(
    val continuation: CancellableContinuation<Any?>,
    val response: Response,
    val logger: Logger2,
) : Runnable {

    val methodName = "init_asdk"

    override fun run() {
        try {
            // This is checked once, before any work; a response whose caller has gone away is
            // closed unread.
            if (!continuation.isActive) {
                response.close()
                return
            }
            if (response.code != 200) {
                response.close()
                logger.debug("method: $methodName, onFailure: ${response.code}, onFailure: ${response.message}")
                continuation.resumeWithException(
                    ApiErrorFactory.createHttpException(
                        errorCode = response.code,
                        methodName = methodName,
                        rspMsg = response.message
                    )
                )
                return
            }

            // Runs only for a 200 response and before the body is read, so header handling happens
            // even if the body later fails to parse.
            NetManager.handleQimeiHeader(response)
            val rspJSON = response.body?.string()
            if (rspJSON == null) {
                logger.debug("method: $methodName, onFailure: string is null")
                continuation.resumeWithException(
                    ApiErrorFactory.createHttpException(
                        errorCode = response.code,
                        methodName = methodName,
                        rspMsg = response.message
                    )
                )
                return
            }


            // A broken envelope resumes with the raw serialization exception, not an
            // ApiErrorFactory error, so callers may see either kind.
            val rsp = runCatching {
                JsonUtils.json.decodeFromString(ApiRsp.serializer(), rspJSON)
            }.getOrElse {
                continuation.resumeWithException(it)
                return
            }

            if (rsp.retcode != 0) {
                logger.debug("method: $methodName, onFailure: ${rsp.retcode} msg: ${rsp.errmsg}")
                continuation.resumeWithException(
                    ApiErrorFactory.createApiException(
                        errorCode = rsp.retcode,
                        methodName = methodName,
                        rspMsg = rsp.errmsg
                    )
                )
                return
            }

            // The data field is expected to be Base64 text that decodes to UTF-8 JSON; invalid
            // Base64 throws and ends up in the outer catch.
            val dataBase64 = Base64.decode(rsp.data, Base64.DEFAULT).toString(Charsets.UTF_8)
            val dataMap = runCatching {
                JsonUtils.decodeStringMap(dataBase64)
            }.getOrElse {
                continuation.resumeWithException(it)
                return
            }

            val nonce = dataMap["iv"].toString()
            val data = dataMap["value"].toString()
            // the payload is decoded natively with the iv, then BEL characters are stripped
            val payloadString =
                if (methodName == "init_asdk") {
                    NetCore.instance.getInitGZipResponseString(data, nonce).replace("\u0007", "")

                } else {
                    NetCore.instance.getGZipResponseString(data, nonce).replace("\u0007", "")
                }
            // The cleaned string must match SDKInitRsp; a mismatch resumes with the parse
            // exception.
            val dataObj = runCatching {
                JsonUtils.json.decodeFromString(SDKInitRsp.serializer(), payloadString)
            }.getOrElse {
                continuation.resumeWithException(it)
                return
            }
            // The continuation is typed Any?, so the awaiting code receives the SDKInitRsp as an
            // untyped value.
            continuation.resume(dataObj)

        } catch (e: Throwable) {
            e.printStackTrace()
            continuation.resumeWithException(e)
        }
    }

}
