/*
 * Logs each login event name and its parameters at debug level, then hands them to DTReportApi for
 * asynchronous reporting.
 */
package com.renrinex.android.asdk.core.login

import com.renrinex.android.asdk.core.log.LoggerFactory
import com.renrinex.android.asdk.core.report.datong.DTReportApi

object LoginReporter {

    private val logger = LoggerFactory.getLogger("loginLog|LoginReportLog")
    fun reportLogin(eventName: String, params: Map<String, Any>) {
        logger.debug("登录上报: [$eventName], $params")
        DTReportApi.reportEventAsync(eventName, params)
    }
}
