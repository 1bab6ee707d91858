/*
 * Connects the get-product network call to a suspended coroutine. An IOException fails the waiting
 * continuation directly. A response is handed, with the same continuation, to GetProductRunnable
 * on a handler thread, which produces the GetProductRsp result.
 */
package com.renrinex.android.asdk.core.net.service

import com.renrinex.android.asdk.core.log.Logger2
import com.renrinex.android.asdk.core.net.NetCallback
import com.renrinex.android.asdk.core.net.entity.GetProductRsp
import com.renrinex.android.asdk.core.thread.HandlerPool
import kotlinx.coroutines.CancellableContinuation
import okhttp3.Call
import okhttp3.Response
import java.io.IOException
import kotlin.coroutines.resumeWithException

class GetProductCallback(
    private val logger: Logger2,
    private val continuation: CancellableContinuation<GetProductRsp>
) : NetCallback {

    override fun onFailure(e: IOException) {
        logger.debug("method: get_product, onFailure: ${e.message}")
        // Guarded by isActive so that a caller that was cancelled or already resumed is not
        // resumed a second time.
        if (continuation.isActive) continuation.resumeWithException(e)
    }

    /**
     * Body reading and parsing run on the getJniReportHandler handler; GetProductRunnable checks
     * isActive when it runs.
     */
    override fun onResponse(call: Call, response: Response) {
        val handler = HandlerPool.getJniReportHandler()
        handler.post(GetProductRunnable(continuation, response, logger))
    }

}
