/*
 * A suspending wrapper that confirms a purchase through ASDKManager and marks the confirmation as
 * a retry.
 */
package com.renrinex.android.asdk.core

import com.renrinex.android.asdk.base.Purchase
import com.renrinex.android.asdk.core.utils.ConfirmSource

suspend fun confirmPurchaseCoroutine(purchase: Purchase) {
    ASDKManager.confirm(purchase, ConfirmSource.Retry)
}
