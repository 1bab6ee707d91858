/*
 * Runs on the JNI report handler and turns a query_order HTTP reply into a QueryOrderRsp. It
 * checks, in order, that the caller is still waiting, that the status is 200, that a body exists
 * and decodes as an ApiRsp envelope, and that retcode is zero. The Base64 data field then yields a
 * JSON map whose iv and value go through NetCore to produce the final JSON. Each failure resumes
 * the continuation with an exception and returns at once, so a path never resumes twice.
 */
package com.renrinex.android.asdk.core.net.service

import android.util.Base64
import com.renrinex.android.asdk.base.ApiErrorFactory
import com.renrinex.android.asdk.core.NetCore
import com.renrinex.android.asdk.core.log.Logger2
import com.renrinex.android.asdk.core.manager.NetManager
import com.renrinex.android.asdk.core.net.entity.ApiRsp
import com.renrinex.android.asdk.core.net.entity.QueryOrderRsp
import com.renrinex.android.asdk.core.utils.JsonUtils
import kotlinx.coroutines.CancellableContinuation
import okhttp3.Response
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.text.Charsets

internal class QueryOrderRunnable(private val continuation: CancellableContinuation<QueryOrderRsp?>, private val response: Response, private val log: Logger2):
    Runnable {

    /**
     * Besides labelling logs and errors, methodName chooses the NetCore routine further down.
     */
    private val methodName = "query_order"

    override fun run() {
        try {
            // A cancelled or already resumed caller gets nothing; the response is closed and
            // dropped.
            if (!continuation.isActive) {
                response.close()
                return
            }

            // Only exactly 200 passes; a 204 or 201, for example, becomes an HTTP error carrying
            // that code and reason phrase.
            if (response.code != 200) {
                response.close()
                log.debug("method: $methodName, onFailure: ${response.code}, onFailure: ${response.message}")
                continuation.resumeWithException(
                    ApiErrorFactory.createHttpError(response.code, methodName, response.message)
                )
                return
            }
            // This runs for every 200 reply, before the body is read, even if later parsing fails.
            NetManager.handleQimeiHeader(response)
            // 解析响应报文
            val body = response.body?.string() ?: run {
                // At this point the status is 200, so a missing body yields an HTTP error built
                // with code 200.
                log.debug("method: $methodName, onFailure: string is null")
                continuation.resumeWithException(
                    ApiErrorFactory.createHttpError(response.code, methodName, response.message)
                )
                return
            }

            // Json 解析
            val orderRsp: ApiRsp = try {
                // The envelope's retcode and errmsg decide success, and its data field carries the
                // Base64 payload.
                JsonUtils.json.decodeFromString(ApiRsp.serializer(), body)
            } catch (e: Throwable) {
                continuation.resumeWithException(e)
                return
            }
            // 错误码检查
            if (orderRsp.retcode != 0) {
                // A non-zero retcode is a server-side failure reported through createApiError, not
                // as an HTTP error.
                log.debug("method: $methodName, onFailure: ${orderRsp.retcode} msg: ${orderRsp.errmsg}")
                continuation.resumeWithException(
                    ApiErrorFactory.createApiError(orderRsp.retcode, methodName, orderRsp.errmsg)
                )
                return
            }

            // An invalid Base64 string throws IllegalArgumentException, which the outer catch
            // turns into a failed continuation.
            val dataStr = Base64.decode(orderRsp.data, Base64.DEFAULT).toString(Charsets.UTF_8)
            val jsonRsp = try {
                JsonUtils.decodeStringMap(dataStr)
            } catch (e: Throwable) {
                continuation.resumeWithException(e)
                return
            }
            // A missing key does not throw: a null map value becomes the text "null", which is
            // then passed to NetCore.
            val iv = jsonRsp["iv"].toString()
            val value = jsonRsp["value"].toString()

            val orderRspStr = if (methodName == "init_asdk"){
                NetCore.getInitGZipResponseString(
                    value,
                    iv
                ).replace("\u0007", "")
            } else {
                NetCore.getGZipResponseString(
                    value,
                    iv
                ).replace("\u0007", "")
            }

            // A parse failure here resumes with the serializer's own exception, not with an API
            // error.
            val decryptRsp: QueryOrderRsp = try {
                JsonUtils.json.decodeFromString(QueryOrderRsp.serializer(), orderRspStr)
            } catch (e: Throwable) {
                continuation.resumeWithException(e)
                return
            }

            continuation.resume(decryptRsp)

        } catch (e: Throwable) {
            // The outer catch covers throws outside the inner try blocks, such as errors from
            // NetCore or Base64.
            e.printStackTrace()
            continuation.resumeWithException(e)
        }
    }

}
