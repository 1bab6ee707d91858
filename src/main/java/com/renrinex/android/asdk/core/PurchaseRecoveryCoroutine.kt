/*
 * Finds which of the given purchases have no local record, then asks the server for their order
 * info, retrying with delays between attempts. For each order the server knows, it either confirms
 * the purchase in a child coroutine (status 3) or writes a rebuilt record whose stored state
 * depends on the order's and the channel's verify status. Every outcome is reported per order, and
 * one "all" report is sent if the query never succeeds. Once the loop finishes, it resubmits
 * pending verifications if any record was flagged, then confirms all purchases with the retry
 * source.
 */
package com.renrinex.android.asdk.core

import com.renrinex.android.asdk.base.PayChannel
import com.renrinex.android.asdk.base.Purchase
import com.renrinex.android.asdk.core.database.PurchaseStore
import com.renrinex.android.asdk.core.net.entity.OrderInfo
import com.renrinex.android.asdk.core.report.exceptionName
import com.renrinex.android.asdk.core.report.ReportEvents
import com.renrinex.android.asdk.core.utils.ConfirmSource
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Rebuilds local records for purchases that are missing from the database,
 * using the order info queried from the server.
 */
internal suspend fun CoroutineScope.recoverPurchases(
    orderIds: List<String>,
    purchases: List<Purchase>,
    channel: PayChannel,
) {
    // Throws before anything runs if the store has no database.
    val db = PurchaseStore.database
        ?: throw IllegalArgumentException("Failed requirement.")
    // The records are keyed by order id, so a purchase counts as missed when its id has no entry.
    val dbPurchases = db.purchaseDao().listPurchasesByIds(orderIds)
        .associateBy({ it.orderId }, { it.toPurchase() })
    val missedPurchases = mutableListOf<Purchase>()
    purchases.forEach { purchase ->
        dbPurchases[purchase.orderId] ?: run {
            ASDKManager.logger.info(
                " MiGlobalPayChannel tryRecoverPurchases:${purchase.orderId}, dbPurchase not found"
            )
            missedPurchases.add(purchase)
        }
    }
    var lastException: Throwable? = null
    var orderInfos: Map<String, OrderInfo>? = null
    run {
        // Makes at most queryOrderStatusMaxTimes attempts and stops at the first success; if the
        // count is zero, no query is made and the failure branch below runs with an empty message.
        for (time in 0 until ASDKManager.queryOrderStatusMaxTimes) {
            try {
                orderInfos = ASDKManager.batchQueryOrderInfo(missedPurchases.map { it.orderId })
                break
            } catch (e: Throwable) {
                lastException = e
                ASDKManager.logger.error(
                    "MiGlobalPayChannel query order info failed",
                    e,
                )
                val intervals = ASDKManager.orderStatusQueryIntervals
                // The interval list is reused cyclically; with three intervals, the fourth attempt
                // (time 3) waits intervals[0]. A wait also follows the final failed attempt.
                delay(intervals[time % intervals.size].toLong())
            }
        }
    }
    if (orderInfos == null) {
        ReportEvents.reportOrderRecover(
            orderId = "all",
            returnCode = "QueryOrderInfoFailed",
            recoveredCode = -1,
            errorMsg = lastException?.message ?: "",
        )
        return
    }
    // The null case has already returned above, so this assertion cannot fail.
    val orderInfoMap = orderInfos!!
    var needResubmitPurchase = false
    missedPurchases.forEach { purchase ->
        val orderInfo = orderInfoMap[purchase.orderId]
        if (orderInfo == null) {
            ReportEvents.reportOrderRecover(
                orderId = purchase.orderId,
                returnCode = "OrderLocalOnly",
                recoveredCode = -1,
                errorMsg = "",
            )
        } else {
            when (orderInfo.status == 3) {
                true -> {
                    // The confirmation is launched in the caller's scope rather than awaited, so
                    // it may still be running when confirmAllPurchases at the end is called. No
                    // local record is written for this order.
                    launch {
                        ASDKManager.confirmPurchase(purchase)
                    }
                    ReportEvents.reportOrderRecover(
                        orderId = purchase.orderId,
                        returnCode = "SDKPaidButServerPayFailed",
                        recoveredCode = -1,
                        errorMsg = "",
                    )
                }

                false -> {
                    try {
                        // purchase state stored with the rebuilt record
                        val orderStatus: Int
                        when (orderInfo.verifyStatus) {
                            1 -> {
                                val channelInfo = ASDKManager.getChannelInfoById(channel.id)
                                // For example, an order with verifyStatus 1 on a channel whose
                                // info has verifyStatus 0 is stored with state 1 and triggers a
                                // resubmission. If both are 1, it is stored with state 2.
                                orderStatus = when (channelInfo == null || channelInfo.verifyStatus != 1) {
                                    true -> {
                                        needResubmitPurchase = true
                                        1
                                    }

                                    false -> {
                                        2
                                    }
                                }
                            }

                            else -> {
                                // Any verify status other than 1 stores the record with state 2
                                // and never asks for a resubmission.
                                orderStatus = 2
                            }
                        }
                        val resultPurchase = ASDKManager.fillPurchaseByOrderInfo(
                            purchase, orderInfo, channel.id
                        )
                        val database = PurchaseStore.database
                            ?: throw IllegalArgumentException("Failed requirement.")
                        database.purchaseDao().insertPurchase(
                            PurchaseStore.toEntity(resultPurchase, orderStatus)
                        )
                        ReportEvents.reportOrderRecover(purchase.orderId, "", orderStatus, "")
                    } catch (e: Throwable) {
                        // The error is caught per order, so one failed rebuild does not stop the
                        // remaining orders.
                        ASDKManager.logger.error("rebuild order database failed.", null)
                        ReportEvents.reportOrderRecover(
                            orderId = purchase.orderId,
                            returnCode = e.exceptionName(),
                            recoveredCode = -1,
                            errorMsg = when (e.cause != null) {
                                true -> "${e.message}/${e.cause?.message}"
                                false -> e.message ?: ""
                            },
                        )
                    }
                }
            }
        }
    }
    // Runs once after the loop, however many orders set the flag.
    if (needResubmitPurchase) {
        ASDKManager.resubmitNeedVerifyPurchases()
    }
    // This is reached only when the order query succeeded, because the failure branch returns
    // before it.
    ASDKManager.confirmAllPurchases(ConfirmSource.Retry)
}
