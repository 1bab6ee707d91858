/*
 * Confirms one Purchase against the store's active purchases. Once the client connects, success
 * requests the active list. handlePurchaseResult sends a request error straight to the listener,
 * and on success moves to an IO coroutine that runs confirmPurchaseCoroutine. A connection error
 * also reaches the listener as an internal error with the channel id.
 */
package com.renrinex.android.asdk.channel.jalnotro

import com.renrinex.android.asdk.base.PaymentChannelInternalError
import com.renrinex.android.asdk.base.Purchase
import com.renrinex.android.asdk.base.PurchaseConfirmListener
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import ru.jalnotro.sdk.api.SdkApiClient
import ru.jalnotro.sdk.api.SdkApiClientCallback
import ru.jalnotro.sdk.model.SdkRequestResult
import ru.jalnotro.sdk.model.networkrequest.ActivePurchase

/**
 * 获取有效购买并确认指定订单
 */
class PurchaseConfirmCallback(private val listener: PurchaseConfirmListener,
                              private val channel: JalnotroChannel,
                              private val purchase: Purchase): SdkApiClientCallback {

    companion object {
        fun handlePurchaseResult(
            listener: PurchaseConfirmListener,
            channel: JalnotroChannel,
            purchase: Purchase,
            result: SdkRequestResult<Array<ActivePurchase>>
        ) {
            // Only the Error and Success results are handled here.
            when(result) {
                is SdkRequestResult.Error -> {
                    listener.onFailed(PaymentChannelInternalError(channel.id, result.error))
                }
                is SdkRequestResult.Success -> {
                    // 在IO线程中确认
                    CoroutineScope(Dispatchers.IO).launch {
                        // confirmPurchaseCoroutine casts its result to Success, so it must only be
                        // called from this branch.
                        confirmPurchaseCoroutine(result, channel, purchase, listener)
                    }
                }
            }
        }
    }

    override fun error(throwable: Throwable) {
        // No active-purchase request is made when the client fails to connect.
        listener.onFailed(PaymentChannelInternalError(channel.id, throwable))
    }

    override fun connectInProgress() {
    }

    override fun success(client: SdkApiClient) {
        // 获取有效购买
        client.getActivePurchasesAsync {
            handlePurchaseResult(listener, channel, purchase, it)
        }
    }
}
