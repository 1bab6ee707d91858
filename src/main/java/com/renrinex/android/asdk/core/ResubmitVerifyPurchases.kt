/*
 * Sends every purchase still waiting for verification back through ASDKManager.confirmPurchase as
 * a Retry, with ResubmitVerifyListener so the results are only logged. The DAO query blocks the
 * calling thread, and the confirms start one after another in list order.
 */
package com.renrinex.android.asdk.core

import com.renrinex.android.asdk.core.database.PurchaseStore
import com.renrinex.android.asdk.core.utils.ConfirmSource

internal class ResubmitVerifyPurchases {
    suspend operator fun invoke() {
        ASDKManager.logger.info("resubmitNeedVerifyPurchases")
        val db = PurchaseStore.database
        // Throws IllegalArgumentException when the store has no database yet.
        require(db != null)
        // Records stored with status 1 still wait for verification
        val purchases = db.purchaseDao()
            .listPurchasesWithStatus(1)
            .map { it.toPurchase() }
        // Retries each pending purchase in turn; an empty list does nothing.
        purchases.forEach {
            ASDKManager.confirmPurchase(it, ConfirmSource.Retry, ResubmitVerifyListener(), false)
        }
    }
}
