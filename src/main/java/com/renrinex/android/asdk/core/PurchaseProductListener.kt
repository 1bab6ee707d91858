/*
 * Wraps a caller's purchase listener and adds side effects to each outcome. These are closing the
 * dialog, reporting the result, asking the current channel to check for purchases that need
 * recovery, and clearing ASDKManager.pendingOrderId.
 */
package com.renrinex.android.asdk.core

import android.content.Context
import com.renrinex.android.asdk.base.PublicPurchaseListener
import kotlin.collections.emptyList
import ru.rustore.sdk.core.exception.RuStoreNotInstalledException

internal class PurchaseProductListener(
    private val context: Context,
    private val productId: String,
    private val orderId: String,
    private val listener: PublicPurchaseListener
) :
    PublicPurchaseListener {
    override fun onFailed(error: Throwable) {
        (error.cause as? RuStoreNotInstalledException)?.let {
            ASDKManager.showRustoreNotInstallDialog(context)
        }
        listener.onFailed(error)
        ASDKManager.logger.info("purchase error ${error.javaClass.name} ${error.message}.")
        DialogLauncher.closeDialog()
        // Failures are reported with the order id given at construction.
        ASDKManager.reportError(orderId, productId, error)
        // No recovery check runs when there is no current channel or its id is not in the channels
        // map.
        ASDKManager.channelHolder.currentChannel?.run {
            ASDKManager.channelHolder.channels[this.id]?.checkPurchasesNeedRecover()
        }
        ASDKManager.pendingOrderId = ""

    }

    override fun onSucceed(orderId: String) {
        DialogLauncher.closeDialog()
        listener.onSucceed(orderId)
        // Success is reported with the order id passed to this callback, which shadows the
        // constructor's orderId.
        ASDKManager.reportSuccess(orderId, productId, emptyList())
        ASDKManager.logger.info("purchase success ${orderId}.")
        ASDKManager.channelHolder.currentChannel?.run {
            ASDKManager.channelHolder.channels[this.id]?.checkPurchasesNeedRecover()
        }
        ASDKManager.pendingOrderId = ""

    }
}
