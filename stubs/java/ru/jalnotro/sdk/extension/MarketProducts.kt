// Stand-in for the jalnotro store client SDK (extension), which no registry serves: only the members the SDK calls.
package ru.jalnotro.sdk.extension

import ru.jalnotro.sdk.JalnotroStore
import ru.jalnotro.sdk.api.SdkApiClient
import ru.jalnotro.sdk.model.MarketProduct
import ru.jalnotro.sdk.model.MarketProductsFilter

/** The store's products among the filter's ids. */
fun SdkApiClient.getMarketProducts(filter: MarketProductsFilter): List<MarketProduct> =
    filter.productIds.filter { it in JalnotroStore.products }.map(::MarketProduct)
