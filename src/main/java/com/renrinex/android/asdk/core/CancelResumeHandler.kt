package com.renrinex.android.asdk.core

import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Used as a cancellation handler; the throwable argument is ignored.
 */
internal class CancelResumeHandler(
    private val continuation: CancellableContinuation<Any?>,

    private val block: suspend () -> Any?
) : (Throwable?) -> Unit {
    override fun invoke(e: Throwable?) {
        // Runs the block on IO and resumes the continuation while it is still active
        if (continuation.isActive) {
            // A new scope, so the launched job is not tied to the caller's cancellation.
            CoroutineScope(Dispatchers.IO).launch {
                RunBlockCancellable(continuation, block)()
            }
        }
    }
}
