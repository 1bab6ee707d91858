/*
 * confirmPurchase needs database opened first and throws NullPointerException through !! while it
 * is null; toEntity only builds a row and touches no database.
 */
package com.renrinex.android.asdk.core.database

import com.renrinex.android.asdk.base.Purchase
import com.renrinex.android.asdk.core.database.model.PurchaseEntity

/** The purchase database (opened by ASDKManager.init; null before) and its row mapping. */
object PurchaseStore {
    /**
     * Volatile, so a value set on one thread is seen on the others.
     */
    @Volatile
    var database: SDKDatabase? = null

    /** Marks the purchase's row confirmed by its channel. */
    fun confirmPurchase(purchase: Purchase) =
        database!!.purchaseDao().markConfirmed(purchase.orderId, System.currentTimeMillis())

    /** The unconfirmed row for [purchase] with verify [status] (1 pending, 2 verified). */
    fun toEntity(purchase: Purchase, status: Int) = with(purchase) {
        // Arguments follow the DAO column order, so purchaseTime lands in create_time.
        PurchaseEntity(
            orderId, productId, userId, payload, token, channelId, channelOrderId, channelSpecifics,
            status, 0, purchaseTime, System.currentTimeMillis()
        )
    }
}
