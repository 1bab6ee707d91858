/*
 * Loads the purchases that the DAO lists as needing confirmation, converts each one to a Purchase
 * and passes it to ASDKManager.confirm with the given source. Any throw, including one for a
 * missing database, is logged and reported as a start_confirm_purchase event rather than rethrown.
 */
package com.renrinex.android.asdk.core

import com.renrinex.android.asdk.core.database.PurchaseStore
import com.renrinex.android.asdk.core.report.putErrorDetails
import com.renrinex.android.asdk.core.report.datong.DTReportApi
import com.renrinex.android.asdk.core.utils.ConfirmSource

import java.util.LinkedHashMap

/**
 * 处理所有未确认的订单
 */
suspend fun confirmPendingPurchases(source: ConfirmSource) {
    try {
        val database = PurchaseStore.database
        // A null database throws IllegalArgumentException, which lands in the catch below.
        require(database != null)
        database.purchaseDao().listPurchasesNeedConfirm()
            .map { it.toPurchase() }
            .forEach {
                // Confirms run one after another, so a throw from one skips all later purchases.
                ASDKManager.confirm(it, source)
            }
    } catch (err: Throwable) {
        ASDKManager.logger.warn("${source.name} confirmAllPurchases error. ${err.javaClass.name}", err.message)

        val payChannelId = ASDKManager.channelHolder.payChannelId()
        // The order_id value "all" marks the whole batch rather than one order.
        DTReportApi.reportEventAsync("start_confirm_purchase", LinkedHashMap<String, Any>().putErrorDetails(err).apply {
            this["order_id"] = "all"
            this["pay_channel_id"] = payChannelId
        })
    }
}
