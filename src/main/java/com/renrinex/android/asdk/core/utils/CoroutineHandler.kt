/*
 * A coroutine context element that handles uncaught exceptions by logging them at error level
 * through LogUtil. It is stored under the key passed to its constructor.
 */
package com.renrinex.android.asdk.core.utils

import com.renrinex.android.asdk.core.log.LogUtil
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

/** Logs a coroutine's uncaught failure instead of letting it end the app. */
class CoroutineHandler(key: CoroutineContext.Key<*>) : AbstractCoroutineContextElement(key), CoroutineExceptionHandler {
    override fun handleException(context: CoroutineContext, exception: Throwable) =
        LogUtil.logger.error("coroutine failed", exception)
}
