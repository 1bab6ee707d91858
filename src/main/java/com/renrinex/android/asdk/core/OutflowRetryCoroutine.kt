/*
 * Confirms a PurchaseRunnable's purchase again as a Retry, sending the results to a
 * VerifyOutflowListener built from this runnable.
 */
package com.renrinex.android.asdk.core

import com.renrinex.android.asdk.core.utils.ConfirmSource

internal suspend fun PurchaseRunnable.outflowRetryCoroutine() {
            ASDKManager.logger.info("VerifyOutflowRetryTask run")
            ASDKManager.confirmPurchase(purchase, ConfirmSource.Retry, VerifyOutflowListener(this),true)
}
