/*
 * Finishes a suspended login request from its OkHttp response, ending with a LoginRsp or an
 * exception. The checks run in a fixed order: status first, then the envelope retcode, then the
 * Base64 and native payload decode. The first check that fails resumes the continuation and
 * returns, so later stages never see rejected data.
 */
package com.renrinex.android.asdk.core.net.service

import android.util.Base64
import com.renrinex.android.asdk.base.ApiErrorFactory
import com.renrinex.android.asdk.core.NetCore
import com.renrinex.android.asdk.core.log.Logger2
import com.renrinex.android.asdk.core.manager.NetManager
import com.renrinex.android.asdk.core.net.entity.ApiRsp
import com.renrinex.android.asdk.core.net.entity.LoginRsp
import com.renrinex.android.asdk.core.utils.JsonUtils
import kotlinx.coroutines.CancellableContinuation
import okhttp3.Response
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

class LoginRunnable(
    val continuation: CancellableContinuation<Any?>,
    val response: Response,
    val logger: Logger2,
) : Runnable {

    /**
     * Used in log lines, in error construction and in the branch below; as "login" it selects
     * getGZipResponseString.
     */
    val methodName = "login"

    override fun run() {
        try {
            if (!continuation.isActive) {
                response.close()
                return
            }
            // A non-200 response is closed before logging and resuming, since its body is never
            // read.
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

            NetManager.handleQimeiHeader(response)
            // string() consumes the whole body at once, so the body cannot be read again after
            // this call.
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


            val rsp = runCatching {
                JsonUtils.json.decodeFromString(ApiRsp.serializer(), rspJSON)
            }.getOrElse {
                continuation.resumeWithException(it)
                return
            }

            // Zero is the only success value; any other code, negative included, is reported
            // through createApiException with errmsg.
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

            // rsp.data must Base64-decode to a JSON object whose iv and value fields feed the
            // native decoder below.
            val dataBase64 = Base64.decode(rsp.data, Base64.DEFAULT).toString(Charsets.UTF_8)
            val dataMap = runCatching {
                JsonUtils.decodeStringMap(dataBase64)
            }.getOrElse {
                continuation.resumeWithException(it)
                return
            }

            // Both entries are turned into strings whatever their type, and a missing entry
            // becomes "null" and is still sent to the native call.
            val nonce = dataMap["iv"].toString()
            val data = dataMap["value"].toString()
            // the payload is decoded natively with the iv, then BEL characters are stripped
            val payloadString =
                if (methodName == "init_asdk") {
                    NetCore.instance.getInitGZipResponseString(data, nonce).replace("\u0007", "")

                } else {
                    NetCore.instance.getGZipResponseString(data, nonce).replace("\u0007", "")
                }
            // Parse failures of the final payload resume with the raw exception rather than an
            // ApiErrorFactory error.
            val dataObj = runCatching {
                JsonUtils.json.decodeFromString(LoginRsp.serializer(), payloadString)
            }.getOrElse {
                continuation.resumeWithException(it)
                return
            }
            continuation.resume(dataObj)

        } catch (e: Throwable) {
            e.printStackTrace()
            continuation.resumeWithException(e)
        }
    }

}
