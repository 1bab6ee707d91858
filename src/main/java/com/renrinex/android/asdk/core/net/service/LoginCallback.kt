/*
 * Connects the login network callback to a suspended coroutine. An IOException from the transport
 * fails the continuation. Any response, whatever its status, moves to the JNI report handler
 * inside a LoginRunnable holding the same continuation and logger.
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

internal class LoginCallback(private val log: Logger2, private val continuation: CancellableContinuation<Any?>): NetCallback{

    override fun onFailure(e: IOException) {
        log.debug("method: login, onFailure: ${e.message}")
        // This guard keeps a failure that arrives after cancellation or completion from resuming
        // the continuation.
        if(continuation.isActive){
            continuation.resumeWithException(e)
        }
    }

    override fun onResponse(call: Call, response: Response) {
        // Handing off at once keeps this callback short; LoginRunnable receives the response
        // untouched.
        HandlerPool.getJniReportHandler().post(LoginRunnable(continuation, response, log))
    }
}
