/*
 * Fetches the config through getConfig and reports true with the map only when retcode is 0 and
 * the config is non-empty.
 */
package com.renrinex.android.asdk.core.net.service

import com.renrinex.android.asdk.core.net.entity.GetConfigReq
import com.renrinex.android.asdk.core.rainbow.ResultCallback

/**
 * 获取配置并回调结果
 *
 *
 */
internal suspend fun NetServiceImpl.getConfigCoroutine(req: GetConfigReq, listener: ResultCallback) {
    runCatching {
        val rsp = getConfig(req)
        if (rsp.retcode != 0 || rsp.config.isNullOrEmpty()) {
            listener.onResult(false, emptyMap())
            // Returns from the whole function, so the success call below never follows a failure
            // report.
            return
        }
        listener.onResult(true, rsp.config)
    }.getOrElse {
        listener.onResult(false, emptyMap())
    }
}
