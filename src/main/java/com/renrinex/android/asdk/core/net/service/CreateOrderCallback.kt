/*
 * Bridges an asynchronous create-order request to a suspended coroutine. A network failure resumes
 * the waiting continuation with the IOException. A response is posted, with the same continuation,
 * to CreateOrderRunnable on a handler thread, which turns it into the CreateOrderRsp result.
 */
package com.renrinex.android.asdk.core.net.service

import com.renrinex.android.asdk.core.log.Logger2
import com.renrinex.android.asdk.core.net.NetCallback
import com.renrinex.android.asdk.core.net.entity.CreateOrderRsp
import com.renrinex.android.asdk.core.thread.HandlerPool
import kotlinx.coroutines.CancellableContinuation
import okhttp3.Call
import okhttp3.Response
import java.io.IOException
import kotlin.coroutines.resumeWithException

class CreateOrderCallback(
    private val logger: Logger2,
    private val continuation: CancellableContinuation<CreateOrderRsp>
): NetCallback {

    override fun onFailure(e: IOException) {
        logger.debug("method: create_order, onFailure: ${e.message}")
        // Resumes only while the continuation is still active, so a caller that was cancelled or
        // already finished is left untouched.
        if (continuation.isActive) continuation.resumeWithException(e)
    }

    /**
     * Parsing moves to the getJniReportHandler handler, off OkHttp's callback thread;
     * CreateOrderRunnable checks isActive itself.
     */
    override fun onResponse(call: Call, response: Response) {
        val handler = HandlerPool.getJniReportHandler()
        handler.post(CreateOrderRunnable(continuation, response, logger))
    }

}
