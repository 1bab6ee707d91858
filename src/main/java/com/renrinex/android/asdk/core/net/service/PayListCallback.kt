/*
 * Connects the get_pay_list network callback to a coroutine. A transport-level IOException fails
 * the continuation right away. Every received response, whatever its status, goes to the JNI
 * report handler inside a GetPayListRunnable, which shares this continuation and logger.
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

internal class PayListCallback(private val log: Logger2, private val continuation: CancellableContinuation<Any?>): NetCallback{

    override fun onFailure(e: IOException) {
        log.debug("method: get_pay_list, onFailure: ${e.message}")
        // The isActive check means a failure after cancellation or after an earlier resume is
        // logged but never delivered.
        if(continuation.isActive){
            continuation.resumeWithException(e)
        }
    }

    override fun onResponse(call: Call, response: Response) {
        // Only the handoff happens on this thread; reading the response is left to the posted
        // runnable.
        HandlerPool.getJniReportHandler().post(GetPayListRunnable(continuation, response, log))
    }
}
