/*
 * Resolves a suspended get_pay_list request from its HTTP response by unwrapping the reply one
 * layer at a time. The layers are the status code, an ApiRsp envelope with retcode, a Base64 field
 * holding a JSON map with iv and value, a native decode through NetCore, and last a GetPayListRsp.
 * Each failed layer resumes the continuation with an exception and returns at once.
 */
package com.renrinex.android.asdk.core.net.service

import android.util.Base64
import com.renrinex.android.asdk.base.ApiErrorFactory
import com.renrinex.android.asdk.core.NetCore
import com.renrinex.android.asdk.core.log.Logger2
import com.renrinex.android.asdk.core.manager.NetManager
import com.renrinex.android.asdk.core.net.entity.ApiRsp
import com.renrinex.android.asdk.core.net.entity.GetPayListRsp
import com.renrinex.android.asdk.core.utils.JsonUtils
import kotlinx.coroutines.CancellableContinuation
import okhttp3.Response
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

class GetPayListRunnable(
    val continuation: CancellableContinuation<Any?>,
    val response: Response,
    val logger: Logger2,
) : Runnable {

    val methodName = "get_pay_list"

    override fun run() {
        try {
            // A caller that was cancelled or already resumed gets nothing, and the response is
            // closed only to release its connection.
            if (!continuation.isActive) {
                response.close()
                return
            }
            // Every status other than 200, even another 2xx such as 204, fails here with the code
            // and the HTTP message.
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
            // A null body is reported with the same HTTP exception as a bad status, although its
            // code is 200.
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

            // Any nonzero retcode becomes an API exception with the server's errmsg; only 0
            // reaches the payload.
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

            val dataBase64 = Base64.decode(rsp.data, Base64.DEFAULT).toString(Charsets.UTF_8)
            val dataMap = runCatching {
                JsonUtils.decodeStringMap(dataBase64)
            }.getOrElse {
                continuation.resumeWithException(it)
                return
            }

            // An absent key gives the text "null" here, since toString on a null value does not
            // throw.
            val nonce = dataMap["iv"].toString()
            val data = dataMap["value"].toString()
            // the payload is decoded natively with the iv, then BEL characters are stripped
            val payloadString =
                if (methodName == "init_asdk") {
                    NetCore.instance.getInitGZipResponseString(data, nonce).replace("\u0007", "")

                } else {
                    NetCore.instance.getGZipResponseString(data, nonce).replace("\u0007", "")
                }
            val dataObj = runCatching {
                JsonUtils.json.decodeFromString(GetPayListRsp.serializer(), payloadString)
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
