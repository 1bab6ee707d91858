/*
 * Connects the query_order network callback to a coroutine expecting a nullable QueryOrderRsp. A
 * transport IOException fails the continuation. Any response, whatever its status, is posted to
 * the JNI report handler. There a QueryOrderRunnable validates it, decrypts it and resumes the
 * same continuation.
 */
package com.renrinex.android.asdk.core.net.service

import com.renrinex.android.asdk.core.log.Logger2
import com.renrinex.android.asdk.core.net.NetCallback
import com.renrinex.android.asdk.core.net.entity.QueryOrderRsp
import com.renrinex.android.asdk.core.thread.HandlerPool
import kotlinx.coroutines.CancellableContinuation
import okhttp3.Call
import okhttp3.Response
import java.io.IOException
import kotlin.coroutines.resumeWithException

internal class QueryOrderCallback(private val log: Logger2, private val continuation: CancellableContinuation<QueryOrderRsp?>): NetCallback{

    override fun onFailure(e: IOException) {
        log.debug("method: query_order, onFailure: ${e.message}")
        // The failure is delivered only while the continuation is active; otherwise it is just
        // logged.
        if(continuation.isActive){
            continuation.resumeWithException(e)
        }
    }

    override fun onResponse(call: Call, response: Response) {
        // The response is passed on unread; QueryOrderRunnable checks its status, body and
        // retcode.
        HandlerPool.getJniReportHandler().post(QueryOrderRunnable(continuation, response, log))
    }
}
