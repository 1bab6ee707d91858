package com.renrinex.android.asdk.core

import com.renrinex.android.asdk.core.utils.ConfirmSource

suspend fun PurchaseRunnable.outflowRetryCoroutine() {
            ASDKManager.logger.info("VerifyOutflowRetryTask run")
            ASDKManager.confirm(purchase, ConfirmSource.Retry, VerifyOutflowRetryTaskCallback(this),true)
}
