/*
 * Fails the product-details listener with NoAvailablePaymentChannelException, which is passed as
 * is rather than constructed anew on each call.
 */
package com.renrinex.android.asdk.core

import com.renrinex.android.asdk.base.NoAvailablePaymentChannelException
import com.renrinex.android.asdk.base.ValueGetListener
import com.renrinex.android.asdk.core.net.entity.Product

/**
 * 获取商品详情时，没有可用支付渠道的回调
 */
internal fun NoChannelFailedCallback(listener: ValueGetListener<List<Product>>) {
    listener.onFailed(NoAvailablePaymentChannelException)
}
