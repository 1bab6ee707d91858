package com.renrinex.android.asdk.channel.web

import com.renrinex.android.asdk.base.Payment
import com.renrinex.android.asdk.core.ASDKManager
import com.renrinex.android.asdk.core.net.entity.OrderInfo
import kotlinx.coroutines.CoroutineScope

// 在协程中查询当前支付的订单信息
internal fun queryOrderInfoBlock(currentPayment: Payment): suspend CoroutineScope.() -> OrderInfo = {
    ASDKManager.queryOrderInfo(currentPayment.orderId)
}
