// Stand-in for the jalnotro store client SDK (model), which no registry serves: only the members the SDK calls.
package ru.jalnotro.sdk.model.networkrequest

import ru.jalnotro.sdk.model.MarketProduct
import ru.jalnotro.sdk.model.PurchaseUserParams

/** A paid purchase the app has not acknowledged yet. */
class ActivePurchase(val order: Order, val token: String, val product: MarketProduct, val purchaseUserParams: PurchaseUserParams?) {
    class Order(val id: String, val token: String, val isTest: Boolean)
}
