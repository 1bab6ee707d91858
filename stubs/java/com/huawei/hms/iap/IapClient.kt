// Stand-in for HUAWEI HMS Core's in-app purchases (IAP client), which no registry serves: only the members the SDK calls.
package com.huawei.hms.iap

import android.content.Intent
import com.huawei.hmf.tasks.Task
import com.huawei.hms.iap.entity.*
import com.huawei.hms.support.account.AccountAuthManager
import com.huawei.hms.support.api.client.Status
import org.json.JSONObject
import java.util.UUID

class IapClient internal constructor() {
    object PriceType {
        const val IN_APP_CONSUMABLE = 0
    }

    /** Ready when a HUAWEI ID is signed in on the device; else ORDER_HWID_NOT_LOGIN with the sign-in page. */
    fun isEnvReady(): Task<IsEnvReadyResult> {
        val account = AccountAuthManager.deviceAccount
            ?: return Task.failed(IapApiException(Status(OrderStatusCode.ORDER_HWID_NOT_LOGIN, "not signed in", AccountAuthManager.signInPage())))
        return Task.succeeded(IsEnvReadyResult(account.carrierId.toString()))
    }

    fun obtainProductInfo(req: ProductInfoReq): Task<ProductInfoResult> = Task.succeeded(ProductInfoResult(
        req.productIds.orEmpty().mapNotNull { Iap.products[it] }.filter { it.priceType == req.priceType }))

    /** The cashier page for the product, as the status's resolution. */
    fun createPurchaseIntent(req: PurchaseIntentReq): Task<PurchaseIntentResult> {
        if (Iap.products[req.productId]?.priceType != req.priceType)
            return Task.failed(IapApiException(Status(OrderStatusCode.ORDER_STATE_FAILED, "no such product: ${req.productId}")))
        val cashier = Intent("com.huawei.hms.iap.cashier")
            .putExtra("productId", req.productId).putExtra("developerPayload", req.developerPayload)
        return Task.succeeded(PurchaseIntentResult(Status(OrderStatusCode.ORDER_STATE_SUCCESS, null, cashier), OrderStatusCode.ORDER_STATE_SUCCESS))
    }

    /** The cashier's answer to its page [data]: a new owned purchase when purchasePaid, else cancelled. */
    fun parsePurchaseResultInfoFromIntent(data: Intent): PurchaseResultInfo {
        // Reads the extras that createPurchaseIntent put on the cashier page, whereas the library
        // parses the answer the cashier returns.
        val product = Iap.products[data.getStringExtra("productId")]
        // Buying again is never refused here; the library answers ORDER_PRODUCT_OWNED while a
        // consumable is unconsumed.
        if (!Iap.purchasePaid || product == null)
            return PurchaseResultInfo(OrderStatusCode.ORDER_STATE_CANCEL, "payment cancelled", null, null)
        val purchase = JSONObject().put("productId", product.productId)
            .put("developerPayload", data.getStringExtra("developerPayload"))
            .put("purchaseToken", UUID.randomUUID().toString()).put("price", product.originalMicroPrice)
            .put("currency", product.currency).put("purchaseTime", System.currentTimeMillis()).toString()
        Iap.owned += purchase
        return PurchaseResultInfo(OrderStatusCode.ORDER_STATE_SUCCESS, null, purchase, Iap.sign(purchase))
    }

    /**
     * req.priceType is ignored and every owned purchase is returned; the library answers only
     * purchases of the requested type.
     */
    fun obtainOwnedPurchases(req: OwnedPurchasesReq): Task<OwnedPurchasesResult> =
        Task.succeeded(OwnedPurchasesResult(Iap.owned.toList(), Iap.owned.map(Iap::sign)))

    fun consumeOwnedPurchase(req: ConsumeOwnedPurchaseReq): Task<ConsumeOwnedPurchaseResult> =
        if (Iap.owned.removeAll { InAppPurchaseData(it).purchaseToken == req.purchaseToken })
            Task.succeeded(ConsumeOwnedPurchaseResult(OrderStatusCode.ORDER_STATE_SUCCESS))
        else Task.failed(IapApiException(Status(OrderStatusCode.ORDER_STATE_FAILED, "no owned purchase with this token")))
}
