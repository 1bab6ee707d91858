/*
 * Settles a purchase's confirmation from an active-purchase list already fetched. A matching store
 * order is acknowledged through the dispatcher and reported as success. Otherwise the channel's
 * own confirmed record is checked. If both fail, the listener gets an internal error that wraps a
 * PurchaseConfirmException.
 */
package com.renrinex.android.asdk.channel.jalnotro

import com.renrinex.android.asdk.base.PaymentChannelInternalError
import com.renrinex.android.asdk.base.Purchase
import com.renrinex.android.asdk.base.PurchaseConfirmException
import com.renrinex.android.asdk.base.PurchaseConfirmListener
import ru.jalnotro.sdk.api.SdkApiClientDispatcher
import ru.jalnotro.sdk.model.NewPurchaseResult
import ru.jalnotro.sdk.model.SdkRequestResult
import ru.jalnotro.sdk.model.networkrequest.ActivePurchase

/**
 * 根据获取到的有效购买对订单进行确认
 */
suspend fun confirmPurchaseCoroutine(
    result: SdkRequestResult<Array<ActivePurchase>>,
    channel: JalnotroChannel,
    purchase: Purchase,
    listener: PurchaseConfirmListener
) {
    // 查找对应订单
    val purchases = (result as SdkRequestResult.Success).value
    // The store order id is matched against channelOrderId, not orderId. Only the first match is
    // used.
    val realPurchase = purchases.firstOrNull { it.order.id == purchase.channelOrderId }
    // 发现已经支付成功
    if (realPurchase != null) {
        // The active purchase is converted to a NewPurchaseResult because that is what
        // acknowledgePurchase is given.
        val newPurchase = NewPurchaseResult.from(realPurchase)
        SdkApiClientDispatcher.get().acknowledgePurchase(newPurchase)
        listener.onSucceed(purchase.orderId)
        return
    }
    // This covers orders that are not in the active list but that the channel reports as
    // confirmed.
    if (channel.isPurchaseConfirmed(purchase)) {
        listener.onSucceed(purchase.orderId)
        return
    }
    listener.onFailed(PaymentChannelInternalError(channel.id, PurchaseConfirmException("Purchase of order '${purchase.orderId}' no need confirm or not existing.")))
}
