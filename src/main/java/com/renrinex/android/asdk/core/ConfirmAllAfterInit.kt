/*
 * Defers ASDKManager.confirmAllPurchases, tagged ConfirmSource.Retry, through
 * invokeAfterInitialized until initialization is done.
 */
package com.renrinex.android.asdk.core

import com.renrinex.android.asdk.core.utils.ConfirmSource

suspend fun confirmAllAfterInit() {
    ASDKManager.invokeAfterInitialized {
        ASDKManager.confirmAllPurchases(ConfirmSource.Retry)
    }
}
