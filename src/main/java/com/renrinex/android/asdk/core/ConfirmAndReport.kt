/*
 * Marks a purchase as confirmed in the local store, then reports the confirmation and logs
 * success. The report and log still happen when the store update throws, because that failure is
 * only logged.
 */
package com.renrinex.android.asdk.core

import com.renrinex.android.asdk.base.Purchase
import com.renrinex.android.asdk.core.database.PurchaseStore
import com.renrinex.android.asdk.core.report.ReportEvents
import com.renrinex.android.asdk.core.utils.ConfirmSource

internal fun confirmAndReport(purchase: Purchase, source: ConfirmSource, orderId: String) {
    try {
        PurchaseStore.confirmPurchase(purchase)
    } catch (e: Throwable) {
        // A failed store update is swallowed here, so callers never see it and the confirmation
        // report below still goes out.
        ASDKManager.logError("${source.name} markPurchaseAsSDKConfirmed, failed", e)
    }
    ReportEvents.reportConfirmPurchase(purchase, source, null)
    ASDKManager.logger.info("${source.name} sdk start--confirm--- purchase: $orderId success.")
}
