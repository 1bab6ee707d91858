/*
 * Turns an OkHttp response to verify into a VerifyRsp, with the same steps and errors as the
 * get_product handler. It needs a 200 status, then runs the header hook, reads the body once,
 * checks the ApiRsp envelope and its retcode, splits the Base64 data into iv and value for
 * NetCore.getGZipResponseString, and decodes the result. Any failure resumes the continuation with
 * an exception and returns at once, so a VerifyRsp is delivered only when every step succeeded.
 */
package com.renrinex.android.asdk.core.net.service

import android.util.Base64
import com.renrinex.android.asdk.base.ApiErrorFactory
import com.renrinex.android.asdk.core.NetCore
import com.renrinex.android.asdk.core.log.Logger2
import com.renrinex.android.asdk.core.manager.NetManager
import com.renrinex.android.asdk.core.net.entity.ApiRsp
import com.renrinex.android.asdk.core.net.entity.VerifyRsp
import com.renrinex.android.asdk.core.utils.JsonUtils
import kotlinx.coroutines.CancellableContinuation
import kotlinx.serialization.decodeFromString
import okhttp3.Response
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

/**
 * Decodes a verify response on the handler thread and resumes the continuation once, with a
 * VerifyRsp or an exception.
 */
class VerifyRunnable(
    private val continuation: CancellableContinuation<VerifyRsp>,
    private val response: Response,
    private val logger: Logger2
): Runnable {

    /**
     * With this fixed name, the init_asdk comparison below is always false.
     */
    private val methodName = "verify"

    override fun run() {
        try {
            // If cancelled before this task ran, the body is closed unread.
            if (!continuation.isActive) {
                response.close()
                return
            }
            // Only exactly 200 counts as success; other 2xx codes are reported as HTTP errors too.
            if (response.code != 200) {
                response.close()
                logger.debug("method: $methodName, onFailure: ${response.code}, onFailure: ${response.message}")
                continuation.resumeWithException(ApiErrorFactory.createHttpError(response.code, methodName, response.message))
                return
            }
            // Called only on a 200 response and before the body read, so the headers are handled
            // even if decoding fails later.
            NetManager.handleQimeiHeader(response)
            // string() reads the whole body and closes it, so it can only be taken once.
            val string = response.body?.string()
            if (string == null) {
                logger.debug("method: $methodName, onFailure: string is null")
                continuation.resumeWithException(ApiErrorFactory.createHttpError(response.code, methodName, response.message))
                return
            }

            // Envelope decode errors reach the caller unwrapped.
            val api = runCatching { JsonUtils.json.decodeFromString<ApiRsp>(string) }.getOrElse {
                continuation.resumeWithException(it)
                return
            }

            // retcode 0 means success; any other value becomes an API error carrying the server's
            // errmsg.
            if (api.retcode != 0) {
                logger.debug("method: $methodName, onFailure: ${api.retcode} msg: ${api.errmsg}")
                continuation.resumeWithException(ApiErrorFactory.createApiError(api.retcode, methodName, api.errmsg))
                return
            }

            val sourceData = api.data
            // Malformed input throws and lands in the outer catch.
            val decoded = String(Base64.decode(sourceData, Base64.DEFAULT))
            val map = runCatching { JsonUtils.decodeStringMap(decoded) }.getOrElse {
                continuation.resumeWithException(it)
                return
            }

            // A missing key yields the text "null" here rather than an exception.
            val iv = map["iv"].toString()
            val value = map["value"].toString()
            val responseStr = if (methodName == "init_asdk"){
                NetCore.getInitGZipResponseString(value, iv).replace("\u0007", "")
            }else{
                NetCore.getGZipResponseString(value, iv).replace("\u0007", "")
            }

            // This is the last step that can fail: text that JsonUtils.json cannot read as
            // VerifyRsp resumes the caller with that exception.
            val verifyResult = runCatching {  JsonUtils.json.decodeFromString<VerifyRsp>(responseStr) }.getOrElse {
                continuation.resumeWithException(it)
                return
            }
            // The only success path, reached after every early return above was passed.
            continuation.resume(verifyResult)
        } catch (e: Throwable){
            // Anything thrown outside the runCatching blocks, such as a bad Base64 string, is
            // printed and then passed to the caller.
            e.printStackTrace()
            continuation.resumeWithException(e)
        }
    }

}
