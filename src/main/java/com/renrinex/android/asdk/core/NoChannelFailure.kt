/*
 * Fails a purchase listener with NoAvailablePaymentChannelException, a shared object rather than a
 * new instance, on the calling thread.
 */
package com.renrinex.android.asdk.core

import com.renrinex.android.asdk.base.NoAvailablePaymentChannelException
import com.renrinex.android.asdk.base.PublicPurchaseListener

fun noChannelFailure(listener: PublicPurchaseListener) {
    listener.onFailed(NoAvailablePaymentChannelException)
}
