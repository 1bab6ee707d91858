// Stand-in for the jalnotro store client SDK (api), which no registry serves: only the members the SDK calls.
package ru.jalnotro.sdk.api

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import java.util.concurrent.CopyOnWriteArrayList
import ru.jalnotro.auth.ipc.entity.AuthResult
import ru.jalnotro.pay.ipc.entity.PayResult
import ru.jalnotro.sdk.JalnotroStore
import ru.jalnotro.sdk.model.NewPurchaseResult
import ru.jalnotro.sdk.model.PayOrder
import ru.jalnotro.sdk.model.SdkApiOptions
import ru.jalnotro.sdk.presentation.AuthorizationActivity
import ru.jalnotro.sdk.presentation.ErrorDialogActivity
import ru.jalnotro.sdk.presentation.PayActivity
import ru.jalnotro.sdk.presentation.entity.DialogType
import ru.jalnotro.sdk.utlis.putOrder
import ru.rustore.sdk.core.exception.RuStoreNotInstalledException

/** The store SDK's entry: [get] gives SdkApiClientDispatcherStub until [init]. */
interface SdkApiClientDispatcher {
    fun requestClient(callback: SdkApiClientCallback)

    fun registerNewPurchasesListener(listener: (NewPurchaseResult) -> Unit)

    fun acknowledgePurchase(purchase: NewPurchaseResult)

    companion object {
        @Volatile
        private var current: SdkApiClientDispatcher = SdkApiClientDispatcherStub

        fun get() = current

        /** The store SDK works with [context] (its package manager, its screens) from now on. */
        fun init(context: Context, options: SdkApiOptions) {
            current = Dispatcher(context, options)
        }

        val authorizationManager = AuthorizationManager()
        val paymentManager = PaymentManager()
        internal val dispatcher get() = current as Dispatcher
    }
}

internal class Dispatcher(val context: Context, private val options: SdkApiOptions) : SdkApiClientDispatcher {
    val listeners = CopyOnWriteArrayList<(NewPurchaseResult) -> Unit>()
    /** The store account's consent for this app, from the store's sign-in screen. */
    @Volatile
    var authorized: AuthResult? = null

    /** Connected when the store app is on the device, else RuStoreNotInstalledException. */
    override fun requestClient(callback: SdkApiClientCallback) =
        if (JalnotroStore.isInstalled(context)) callback.success(SdkApiClient(this)) else callback.error(RuStoreNotInstalledException())

    override fun registerNewPurchasesListener(listener: (NewPurchaseResult) -> Unit) {
        listeners += listener
    }

    /** The purchase stops being active. */
    override fun acknowledgePurchase(purchase: NewPurchaseResult) {
        JalnotroStore.acknowledged += (purchase as NewPurchaseResult.Success).orderId
    }

    /** The store's pay screen for [order], after its sign-in screen while this app is not authorized. */
    fun show(order: PayOrder) = context.startActivity(
        Intent(context, if (authorized == null) AuthorizationActivity::class.java else PayActivity::class.java)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).putExtra("app_id", options.appId).putOrder(order)
    )

    fun showError(type: DialogType) = context.startActivity(ErrorDialogActivity.getIntent(context, type))
}

class AuthorizationManager internal constructor() {
    fun onAuthSuccess(result: AuthResult) = SdkApiClientDispatcher.dispatcher.run {
        authorized = result
        SdkApiClientDispatcher.paymentManager.pending?.let { show(it.first) }
    }

    fun onAuthFailed(error: Throwable) = SdkApiClientDispatcher.paymentManager.onPaymentFail(null, error)

    fun onShowAuthActivityFail() {
        SdkApiClientDispatcher.dispatcher.showError(DialogType.STORE_UPDATE_NEEDED)
        onAuthFailed(ActivityNotFoundException("the store app has no sign-in screen"))
    }
}

class PaymentManager internal constructor() {
    /** The buy under way: its order, and where its failure goes. */
    @Volatile
    internal var pending: Pair<PayOrder, (Throwable) -> Unit>? = null
    val isDebugPayment = false

    /** The pay screen's paid purchase goes to the new-purchase listeners. */
    fun onPaymentResult(result: PayResult) {
        val purchase = JalnotroStore.purchases.first { it.order.id == result.orderId }
        pending = null
        SdkApiClientDispatcher.dispatcher.listeners.forEach { it(NewPurchaseResult.from(purchase)) }
    }

    fun onPaymentFail(order: PayOrder?, error: Throwable) {
        pending?.second?.invoke(error)
        pending = null
    }

    fun onShowPaymentActivityFail(order: PayOrder, error: Throwable) {
        SdkApiClientDispatcher.dispatcher.showError(DialogType.STORE_UPDATE_NEEDED)
        onPaymentFail(order, error)
    }
}
