/*
 * Recovers active store purchases. On connect, success requests them asynchronously, and
 * processActivePurchases drops the one tied to the payment now in progress. It turns the rest into
 * Purchase objects and passes them to ASDKManager.tryRecoverPurchases. Errors from the connection
 * or the request are only logged.
 */
package com.renrinex.android.asdk.channel.jalnotro

import com.renrinex.android.asdk.base.Purchase
import com.renrinex.android.asdk.core.ASDKManager
import org.json.JSONObject
import ru.jalnotro.sdk.api.SdkApiClient
import ru.jalnotro.sdk.api.SdkApiClientCallback
import ru.jalnotro.sdk.model.SdkRequestResult
import ru.jalnotro.sdk.model.networkrequest.ActivePurchase

/**
 * 获取有效购买并交给恢复流程处理
 */
class DispatcherRequestCallback(private val channel: JalnotroChannel): SdkApiClientCallback {

    companion object {
        fun processActivePurchases(channel: JalnotroChannel, result: SdkRequestResult<Array<ActivePurchase>>) {
            if (result is SdkRequestResult.Success) {
                // 跳过正在处理中的支付
                val legalPurchases = result.value.filter {
                    it.purchaseUserParams?.obfuscatedAccountId != channel.processingPayment?.first?.orderId
                }
                // ActivePurchase -> Purchase
                val purchases = legalPurchases.map {
                    // These extras become the Purchase's channelSpecifics string. count is always
                    // "1" and productType is always empty.
                    val extras = JSONObject().also{ json ->
                        json.put("orderId", it.order.id)
                        json.put("orderToken", it.order.token)
                        json.put("token", it.token)
                        json.put("count", "1")
                        json.put("isTest", it.order.isTest)
                        json.put("productId", it.product.id)
                        json.put("productGuid", it.product.guid)
                        json.put("productType", "")
                        // The user params are nested only when the store returned them, so the key
                        // is absent rather than null otherwise.
                        if (it.purchaseUserParams != null) {
                            val userParams = JSONObject()
                            userParams.put("obfuscatedAccountId", it.purchaseUserParams?.obfuscatedAccountId)
                            userParams.put("obfuscatedProfileId", it.purchaseUserParams?.obfuscatedProfileId)
                            json.put("purchaseUserParams", userParams)
                        }
                    }
                    // The account id becomes the first field, or an empty string if it is missing.
                    // purchaseTime is the time of this conversion, not a time from the store.
                    Purchase(
                        it.purchaseUserParams?.obfuscatedAccountId ?: "",
                        "", "", "",
                        it.token,
                        channel.id,
                        it.order.id,
                        0,
                        channelSpecifics = extras.toString(),
                        purchaseTime = System.currentTimeMillis()
                    )
                }
                // 进行处理
                ASDKManager.tryRecoverPurchases(channel, purchases)
            } else if (result is SdkRequestResult.Error) {
                // A failed request is logged and nothing is handed to recovery.
                channel.logger.error("fetchPurchases failed, getActivePurchases failed", result.error)
            }
        }
    }

    override fun error(throwable: Throwable) {
        channel.logger.error("fetchPurchases failed, request client failed", throwable)
    }

    override fun connectInProgress() {
    }

    override fun success(client: SdkApiClient) {
        // Active purchases can only be requested once the client has connected, so the fetch
        // starts here.
        client.getActivePurchasesAsync {
            processActivePurchases(channel, it)
        }
    }
}
