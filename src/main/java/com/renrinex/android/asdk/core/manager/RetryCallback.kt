/*
 * Wraps a NetCallback for an OkHttp call and sends failed attempts back to NetManager.retryRequest
 * with the same settings it was built with. A transport failure or any status other than 200
 * counts as failure. A 200 response reports an api_cost event and then goes to the delegate.
 */
package com.renrinex.android.asdk.core.manager

import android.content.Context
import com.renrinex.android.asdk.core.manager.NetManager.log
import com.renrinex.android.asdk.core.manager.NetManager.retryRequest
import com.renrinex.android.asdk.core.net.NetCallback
import com.renrinex.android.asdk.core.report.datong.DTReportApi
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response
import java.io.IOException
import kotlin.collections.mutableMapOf

class RetryCallback(
    val retryCount: Int,
    val host: String,
    val method: String,
    val context: Context,
    val tag: String,
    val delegate: NetCallback,
    val startTime: Long
) : Callback {


    override fun onFailure(call: Call, e: IOException) {
        log.debug("need try, occur onFailure: ${e.message}")
        retryRequest(retryCount, host, method, context, tag, delegate, e)
    }

    override fun onResponse(call: Call, response: Response) {
        try {
            if (response.code != 200) {
                log.debug("need try, code: ${response.code}, msg: ${response.message}")
                // The rejected response is never given to the delegate, so it is closed here
                // before the retry starts.
                response.close()
                retryRequest(
                    retryCount, host, method, context, tag, delegate,
                    IOException("$method error, code: ${response.code} msg: ${response.message}"),
                )
                return
            }
            // Elapsed time is in milliseconds since startTime. For example, a start of 1000 and a
            // current time of 1350 report 350.
            val costTime = System.currentTimeMillis() - startTime
            DTReportApi.reportEvent("api_cost", mutableMapOf("method" to method, "cost_time" to costTime))
            log.debug("$method $host available. code: ${response.code}")
            delegate.onResponse(call, response)
        } catch (e: Throwable) {
            e.printStackTrace()
            delegate.onFailure(IOException("$method error, code: ${response.code} msg: ${response.message}"))
        }
    }

}
