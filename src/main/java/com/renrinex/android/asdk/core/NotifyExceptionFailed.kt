/*
 * Reports a caught error to the game's purchase listener through onFailed, on whichever thread
 * invokes it.
 */
package com.renrinex.android.asdk.core

import com.renrinex.android.asdk.base.PublicPurchaseListener

internal class NotifyExceptionFailed(
    private val listener: PublicPurchaseListener,
    private val e: Throwable
) {
    operator fun invoke() {
        // Same as the other failure notifiers, but this error is never null.
        listener.onFailed(e)
    }
}
