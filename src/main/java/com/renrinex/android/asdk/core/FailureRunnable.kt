/*
 * Packs the listener and the error into a Runnable, so the failure callback runs on whichever
 * thread or queue runs it.
 */
package com.renrinex.android.asdk.core

import com.renrinex.android.asdk.base.PublicPurchaseListener

/** Hands a purchase failure to the game's listener where it is posted. */
internal class FailureRunnable(private val listener: PublicPurchaseListener, private val error: Throwable) : Runnable {
    override fun run() = listener.onFailed(error)
}
