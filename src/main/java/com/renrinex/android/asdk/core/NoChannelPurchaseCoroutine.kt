/*
 * A suspending helper that reports NoAvailablePaymentChannelException to the given listener at
 * once, for a purchase with no payment channel.
 */
package com.renrinex.android.asdk.core

import com.renrinex.android.asdk.base.NoAvailablePaymentChannelException
import com.renrinex.android.asdk.base.PublicPurchaseListener

suspend fun noChannelPurchaseCoroutine(publicPurchaseListener: PublicPurchaseListener) {
    publicPurchaseListener.onFailed(NoAvailablePaymentChannelException)
}
