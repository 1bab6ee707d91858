/*
 * Wraps a purchase in a Runnable whose run starts an IO-dispatcher coroutine and returns at once,
 * without waiting for it.
 */
package com.renrinex.android.asdk.core

import com.renrinex.android.asdk.base.Purchase
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal class PurchaseRunnable(val purchase: Purchase) : Runnable {
    var attempt = 0

    override fun run() {
        // Each run builds a new scope, so separately launched jobs share no parent and are not
        // cancelled together.
        CoroutineScope(Dispatchers.IO).launch {
            this@PurchaseRunnable.outflowRetryCoroutine()
        }
    }
}
