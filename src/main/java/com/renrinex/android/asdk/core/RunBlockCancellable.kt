/*
 * Bridges a suspend block to a waiting CancellableContinuation: the block's return value, null
 * included, becomes the continuation's success result.
 */
package com.renrinex.android.asdk.core

import kotlinx.coroutines.CancellableContinuation

internal class RunBlockCancellable(
    private val continuation: CancellableContinuation<Any?>,

    private val block: suspend () -> Any?
) {
    suspend operator fun invoke() {
        // Skips the block if already cancelled; an exception from the block propagates instead of
        // resuming.
        if (continuation.isActive) {
            val result = block()
            continuation.resumeWith(Result.success(result))
        }
    }
}
