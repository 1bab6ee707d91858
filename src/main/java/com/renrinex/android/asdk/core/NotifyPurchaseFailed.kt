/*
 * Hands a stored purchase error to the game's listener through onFailed, on whichever thread
 * invokes it.
 */
package com.renrinex.android.asdk.core

import com.renrinex.android.asdk.base.PublicPurchaseListener

internal class NotifyPurchaseFailed(
    private val listener: PublicPurchaseListener,
    private val callbackError: Throwable?
) {
    operator fun invoke() {
        // The error may be null; the listener receives it as given.
        listener.onFailed(callbackError)
    }
}
