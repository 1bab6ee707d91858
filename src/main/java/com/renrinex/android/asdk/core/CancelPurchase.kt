/*
 * Reports a purchase as failed to the listener with a cancellation exception that carries the
 * order id and the dialog-close cancel reason.
 */
package com.renrinex.android.asdk.core

import com.renrinex.android.asdk.base.CloseChannelSelectDialogException
import com.renrinex.android.asdk.base.PaymentCanceledException
import com.renrinex.android.asdk.base.PublicPurchaseListener

internal fun cancelPurchase(listener: PublicPurchaseListener, orderId: String) {
    listener.onFailed(PaymentCanceledException(orderId, CloseChannelSelectDialogException.CANCEL_REASON))
}
