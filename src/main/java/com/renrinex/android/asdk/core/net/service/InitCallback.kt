/*
 * Bridges the network callback of init_asdk to a waiting coroutine, moving response handling onto
 * the handler from HandlerPool.getJniReportHandler() instead of the callback thread.
 */
package com.renrinex.android.asdk.core.net.service

import com.renrinex.android.asdk.core.log.Logger2
import com.renrinex.android.asdk.core.net.NetCallback
import com.renrinex.android.asdk.core.thread.HandlerPool
import kotlinx.coroutines.CancellableContinuation
import okhttp3.Call
import okhttp3.Response
import java.io.IOException
import kotlin.coroutines.resumeWithException

class InitCallback(
    val logger: Logger2,
    val continuation: CancellableContinuation<Any?>,
) : NetCallback {
    /**
     * An IO failure resumes the coroutine only while the continuation is still active.
     */
    override fun onFailure(e: IOException) {
        logger.debug("method: init_asdk, onFailure: ${e.message}")
        if (continuation.isActive) continuation.resumeWithException(e)
    }

    /**
     * There is no activity check here; InitRunnable makes it and closes stale responses.
     */
    override fun onResponse(call: Call, response: Response) {
        HandlerPool.getJniReportHandler().post(
            InitRunnable(
                continuation,
                response,
                logger
            )
        )
    }
}
