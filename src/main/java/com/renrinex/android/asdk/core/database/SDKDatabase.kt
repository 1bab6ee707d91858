/*
 * Declares a Room database holding only the purchase table at schema version 4, with no schema
 * export; purchaseDao returns that table's DAO.
 */
package com.renrinex.android.asdk.core.database

import androidx.room.Database
import androidx.room.RoomDatabase
import com.renrinex.android.asdk.core.database.dao.PurchaseDao
import com.renrinex.android.asdk.core.database.model.PurchaseEntity

@Database(entities = [PurchaseEntity::class], version = 4, exportSchema = false)
abstract class SDKDatabase : RoomDatabase() {
    abstract fun purchaseDao(): PurchaseDao
}
