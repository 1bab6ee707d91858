// Stand-in for the jalnotro store client SDK (model), which no registry serves: only the members the SDK calls.
package ru.jalnotro.sdk.model

import java.io.Serializable
import java.util.UUID
import ru.jalnotro.sdk.model.networkrequest.ActivePurchase

class SdkApiOptions private constructor(val appId: String) {
    /** The stand-in keeps no logs and sends no analytics: those two settings change nothing. */
    class Builder(private val appId: String) {
        fun setLogsUsing(use: Boolean) = this

        fun setAnalyticsEnable(enable: Boolean) = this

        fun build() = SdkApiOptions(appId)
    }
}

class MarketProductsFilter(val productIds: List<String>)

data class MarketProduct(val id: String) : Serializable {
    val guid: String get() = UUID.nameUUIDFromBytes(id.toByteArray()).toString()
}

data class PurchaseUserParams(val obfuscatedAccountId: String?, val obfuscatedProfileId: String?) : Serializable

/** A buy handed to the store's pay screen. */
data class PayOrder(val product: MarketProduct, val params: PurchaseUserParams) : Serializable

sealed class SdkRequestResult<out T> {
    class Success<T>(val value: T) : SdkRequestResult<T>()

    class Error(val error: Throwable) : SdkRequestResult<Nothing>()
}

sealed class NewPurchaseResult {
    class Success(
        val orderId: String,
        val orderToken: String,
        val token: String,
        val count: Int,
        val isTest: Boolean,
        val productId: String,
        val productGuid: String,
        val productType: String,
        val purchaseUserParams: PurchaseUserParams?,
    ) : NewPurchaseResult()

    companion object {
        fun from(p: ActivePurchase): NewPurchaseResult =
            Success(p.order.id, p.order.token, p.token, 1, p.order.isTest, p.product.id, p.product.guid, "", p.purchaseUserParams)
    }
}
