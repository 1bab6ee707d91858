/*
 * Connects the get_config network callback to a suspended coroutine. A transport failure fails the
 * continuation with its IOException. Any received response, whatever its status, is posted to the
 * JNI report handler as a GetConfigRunnable that shares the continuation and logger.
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

internal class GetConfigCallback(private val log: Logger2, private val continuation: CancellableContinuation<Any?>): NetCallback{

    override fun onFailure(e: IOException) {
        log.debug("method: get_config, onFailure: ${e.message}")
        // Resuming is skipped once the continuation is cancelled or already completed, so a late
        // failure is only logged.
        if(continuation.isActive){
            continuation.resumeWithException(e)
        }
    }

    override fun onResponse(call: Call, response: Response) {
        // The response is not inspected here; status and body handling are left to
        // GetConfigRunnable on the handler's thread.
        HandlerPool.getJniReportHandler().post(GetConfigRunnable(continuation, response, log))
    }
}
