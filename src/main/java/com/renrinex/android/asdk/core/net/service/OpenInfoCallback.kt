/*
 * The handling itself happens off the network thread, on the handler from
 * HandlerPool.getJniReportHandler(). This class keeps no state beyond the logger and continuation
 * it passes along.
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

/**
 * Connects a get_open_info request to a coroutine. IO failures resume directly, and responses go
 * to GetOpenInfoRunnable.
 */
class OpenInfoCallback(
    val logger: Logger2,
    val continuation: CancellableContinuation<Any?>,
) : NetCallback {
    /**
     * Skipping an inactive continuation avoids resuming a coroutine that was cancelled or already
     * finished.
     */
    override fun onFailure(e: IOException) {
        logger.debug("method: get_open_info, onFailure: ${e.message}")
        if (continuation.isActive) continuation.resumeWithException(e)
    }

    /**
     * The response is posted whatever the continuation's state, and GetOpenInfoRunnable receives
     * it unopened.
     */
    override fun onResponse(call: Call, response: Response) {
        HandlerPool.getJniReportHandler().post(
            GetOpenInfoRunnable(
                continuation,
                response,
                logger
            )
        )
    }

}
