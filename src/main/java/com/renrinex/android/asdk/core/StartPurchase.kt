/*
 * Begins a purchase. It records the order id, encodes the extra info map as JSON, and passes both,
 * with the current pay channel, to ASDKManager.purchaseProductInternal. The result reaches
 * cusListener through a PurchaseProductListener that also holds the context, product id and order
 * id.
 */
package com.renrinex.android.asdk.core

import android.content.Context
import com.renrinex.android.asdk.base.PublicPurchaseListener
import com.renrinex.android.asdk.core.utils.JsonUtils
import kotlinx.serialization.encodeToString

internal class StartPurchase(
    private val orderId: String,
    private val extInfo: Map<String, String>,
    private val context: Context,
    private val productId: String,
    private val cusListener: PublicPurchaseListener
) {
    suspend operator fun invoke() {
        // Recorded before the purchase call, so it is already set when the flow starts.
        ASDKManager.currentOrderId = orderId
        // The map becomes a JSON object string, e.g. {"a":"1"}; an empty map gives {}.
        val extInfoStr = JsonUtils.json.encodeToString(extInfo)
        ASDKManager.logger.info("extInfoStr: $extInfoStr")
        // Read once here, so the purchase uses whichever channel is set when this runs.
        val payChannel = ASDKManager.payChannel
        ASDKManager.purchaseProductInternal(
            context,
            orderId,
            productId,
            payChannel,
            extInfoStr,
            PurchaseProductListener(context, productId, orderId, cusListener)
        )
    }
}
