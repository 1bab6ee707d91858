/*
 * Room row for one paid purchase, stored in the "purchase" table and keyed by order_id. toPurchase
 * turns a stored row back into the SDK's Purchase.
 */
package com.renrinex.android.asdk.core.database.model

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import com.renrinex.android.asdk.base.Purchase

/**
 * A paid purchase's row: status 1 while its verify is pending, 2 once verified; confirmStatus 1 once
 * its channel confirmed it. price holds the purchase's payload (its fourth field).
 */
@Entity(tableName = "purchase")
data class PurchaseEntity(
    @PrimaryKey @ColumnInfo(name = "order_id") val orderId: String,
    @ColumnInfo(name = "prod_id") val productId: String,
    @ColumnInfo(name = "user_id") val userId: String,
    val price: String,
    val token: String,
    @ColumnInfo(name = "channel_id") val channelId: Long,
    @ColumnInfo(name = "channel_order_id") val channelOrderId: String,
    @ColumnInfo(name = "channel_extra_data") val channelExtraData: String?,
    val status: Int,
    @ColumnInfo(name = "confirm_status") val confirmStatus: Int,
    @ColumnInfo(name = "create_time") val createTime: Long,
    @ColumnInfo(name = "update_time") val updateTime: Long,
) {
    /**
     * Columns go to Purchase in constructor order, with create_time becoming purchaseTime and
     * channel_extra_data becoming channelSpecifics. status, confirmStatus and updateTime are not
     * carried over, so the Purchase does not show whether verify or confirm has finished.
     */
    fun toPurchase() = Purchase(
        orderId, productId, userId, price, token, channelId, channelOrderId, 1,
        channelSpecifics = channelExtraData, purchaseTime = createTime
    )
}
