/*
 * Connects the network callback for the verify request to a suspended coroutine. A failure resumes
 * the continuation with the IOException. A response is passed to VerifyRunnable together with the
 * continuation and logger.
 */
package com.renrinex.android.asdk.core.net.service

import com.renrinex.android.asdk.core.log.Logger2
import com.renrinex.android.asdk.core.net.NetCallback
import com.renrinex.android.asdk.core.thread.HandlerPool

import java.io.IOException

import kotlin.coroutines.resumeWithException

import kotlinx.coroutines.CancellableContinuation

import okhttp3.Call
import okhttp3.Response

/**
 * 验证回调
 *
 */
class VerifyCallback(private val logger: Logger2, private val continuation: CancellableContinuation<Any?>) :
    NetCallback {
    override fun onFailure(t: IOException) {
        logger.debug("method: verify, onFailure: ${t.message}")
        // Skips a continuation that is already cancelled or completed, since resuming it again
        // would throw.
        if (continuation.isActive) {
            continuation.resumeWithException(t)
        }
    }

    /**
     * Success is not resumed here: the response goes to VerifyRunnable on the JNI report handler
     * thread.
     */
    override fun onResponse(call: Call, response: Response) {
        HandlerPool.getJniReportHandler()
            .post(VerifyRunnable(continuation,response,logger))
    }
}
