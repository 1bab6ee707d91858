/*
 * Declares the queries on the purchase table. Following PurchaseStore, status 1 is a purchase
 * still to verify and 2 a verified one, and markConfirmed sets confirm_status from 0 to 1. So
 * listPurchasesNeedConfirm returns verified rows not yet confirmed. An insert that conflicts with
 * an existing row replaces that row.
 */
package com.renrinex.android.asdk.core.database.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.renrinex.android.asdk.core.database.model.PurchaseEntity

@Dao
interface PurchaseDao {
    @Query("SELECT * FROM purchase WHERE status = 2 AND confirm_status = 0")
    fun listPurchasesNeedConfirm(): List<PurchaseEntity>

    @Query("SELECT * FROM purchase WHERE status = :status")
    fun listPurchasesWithStatus(status: Int): List<PurchaseEntity>

    @Query("SELECT * FROM purchase WHERE order_id IN (:orderIds)")
    fun listPurchasesByIds(orderIds: List<String>): List<PurchaseEntity>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertPurchase(purchase: PurchaseEntity)

    @Query("UPDATE purchase SET status = :status, update_time = :time WHERE order_id = :orderId")
    fun updateStatus(orderId: String, status: Int, time: Long)

    @Query("UPDATE purchase SET confirm_status = 1, update_time = :time WHERE order_id = :orderId")
    fun markConfirmed(orderId: String, time: Long)
}
