/*
 * Connects the payment layer to the store SDK. `init` configures the dispatcher, registers the
 * new-purchase listener and activity lifecycle callbacks, and starts a recovery check. `pay()`
 * arms a 10 s timer and requests a client for `PaymentRequestCallback`. The payment in flight is
 * kept in `processingPayment`, which `processNewPurchase` matches against incoming purchases. The
 * pay-page launch result is reported once: by the timer as code 1, or by `onActivityCreated` for
 * `PayActivity` as code 0. Whichever runs first nulls `timeoutTask`, so the other skips its
 * report.
 */
package com.renrinex.android.asdk.channel.jalnotro

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.ContextWrapper
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper

import com.renrinex.android.asdk.base.ASDKPublic
import com.renrinex.android.asdk.base.ChannelInitializeException
import com.renrinex.android.asdk.base.PayChannel
import com.renrinex.android.asdk.base.PayChannelInitParams
import com.renrinex.android.asdk.base.Payment
import com.renrinex.android.asdk.base.PaymentCallback
import com.renrinex.android.asdk.base.Purchase
import com.renrinex.android.asdk.base.PurchaseConfirmListener
import com.renrinex.android.asdk.channel.rustore.init.ConsoleAppPackageManager
import com.renrinex.android.asdk.core.log.LoggerFactory
import com.renrinex.android.asdk.core.log.Logger2
import com.renrinex.android.asdk.core.report.datong.DTReportApi
import com.renrinex.android.asdk.core.thread.HandlerPool

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine

import org.json.JSONObject

import ru.jalnotro.sdk.api.SdkApiClientDispatcher
import ru.jalnotro.sdk.model.NewPurchaseResult
import ru.jalnotro.sdk.model.SdkApiOptions

/**
 * Pay channel backed by the Jalnotro SDK. It also listens to activity lifecycles so it can tell
 * when the SDK's pay page has opened and report how long that took.
 */
class JalnotroChannel : PayChannel, ASDKPublic, Application.ActivityLifecycleCallbacks {

    private var channelId: Long = 0
    internal val logger: Logger2 = LoggerFactory.getLogger("AChannel")
    /**
     * Holds a single payment. `storeProcessingPaymentInfo` overwrites it, and it is cleared on a
     * matched success or on `removeProcessingPaymentInfo`.
     */
    internal var processingPayment: Pair<Payment, PaymentCallback>? = null

    /**
     * Stays false until a registration call succeeds, so failed attempts are retried by later
     * calls.
     */
    internal var listenerRegistered = false

    /**
     * Shared start point for `cost_time` in both launch-result reports.
     */
    private var payStartTime = 0L

    /**
     * Non-null from pay() until the 10 s timeout fires or PayActivity is created, whichever comes
     * first.
     */
    private var timeoutTask: Runnable? = null

    /**
     * Returns at once; `DispatcherWaitTask` may spend about 2 s waiting on the IO dispatcher.
     */
    override fun checkPurchasesNeedRecover() {
        CoroutineScope(Dispatchers.IO).launch {
            DispatcherWaitTask(this@JalnotroChannel).run()
        }
    }

    override fun confirmPurchase(purchase: Purchase, listener: PurchaseConfirmListener) {
        // Uses whatever dispatcher `get()` returns now, with no wait for a non-stub one.
        SdkApiClientDispatcher.get().requestClient(PurchaseConfirmCallback(listener, this, purchase))
    }

    override fun getId(): Long {
        return channelId
    }

    @Throws(ChannelInitializeException::class)
    override fun init(channelId: Long, context: Context, initParams: PayChannelInitParams) {
        // Reads `app_id` from the custom params. A null or empty value throws before `channelId`
        // or the SDK is touched.
        val appId = initParams.customParams["app_id"]?.toString()
        if (appId.isNullOrEmpty()) {
            throw ChannelInitializeException()
        }
        this.channelId = channelId

        SdkApiClientDispatcher.init(
            object : ContextWrapper(context.applicationContext) {
                // The SDK receives a context whose package manager is a `ConsoleAppPackageManager`
                // built from the real one and the app id.
                override fun getPackageManager() = ConsoleAppPackageManager(baseContext, baseContext.packageManager, appId)
            }, SdkApiOptions.Builder(appId)
                .setLogsUsing(initParams.isDebug).setAnalyticsEnable(false).build()
        )

        // If registration throws now, one more attempt is posted 100 ms later on the main looper.
        // `pay()` also tries again.
        if (!ensureListenerRegistered()) {
            Handler(Looper.getMainLooper()).postDelayed({
                ensureListenerRegistered()
            }, 100L)
        }

        checkPurchasesNeedRecover()

        (context.applicationContext as Application).registerActivityLifecycleCallbacks(this)
    }

    override fun onActivityPause(activity: Activity) {
    }

    override fun onActivityResume(activity: Activity) {
    }

    override fun onOutsidePayCallback(context: Context, data: Uri) {

    }

    /**
     * A new call replaces `timeoutTask` and `payStartTime`. A timer already posted is not removed
     * here.
     */
    override fun pay(context: Context, payment: Payment, listener: PaymentCallback) {
        ensureListenerRegistered()
        payStartTime = System.currentTimeMillis()

        logger.info("start pay")

        // reports a failed pay page launch if the pay activity has not shown up in time
        timeoutTask = Runnable {
            // Clearing the field here means a `PayActivity` created after the deadline produces no
            // second report.
            timeoutTask = null
            DTReportApi.reportEvent(
                "channel_pay_page_launch_result",
                mutableMapOf(
                    "return_code" to "1",
                    "pay_channel_id" to getId(),
                    "cost_time" to System.currentTimeMillis() - payStartTime
                )
            )
        }
        // Fires after 10000 ms unless `onActivityCreated` removes it first.
        HandlerPool.getMainHandler().postDelayed(timeoutTask!!, 10000L)

        SdkApiClientDispatcher.get().requestClient(PaymentRequestCallback(this, payment, listener))
    }

    /**
     * Returns true when already registered or when registration succeeds. Exceptions are printed
     * and give false, and the flag stays unset.
     */
    fun ensureListenerRegistered(): Boolean {
        if (listenerRegistered) {
            return true
        }
        return try {
            SdkApiClientDispatcher.get().registerNewPurchasesListener(NewPurchaseFunction(this))
            listenerRegistered = true
            true
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }

    /**
     * Suspends until `ConfirmationCheckTask` resumes the continuation, which happens after a
     * response or four failed attempts.
     */
    internal suspend fun isPurchaseConfirmed(purchase: Purchase): Boolean =
        suspendCancellableCoroutine { continuation ->
            CoroutineScope(Dispatchers.IO).launch {
                ConfirmationCheckTask(purchase, continuation).run()
            }
        }

    internal fun processNewPurchase(result: NewPurchaseResult) {
        if (result is NewPurchaseResult.Success) {
            val pair = processingPayment ?: return
            val payment = pair.first
            val listener = pair.second
            if (payment.orderId != result.purchaseUserParams?.obfuscatedAccountId) {
                logger.debug("order not match, skip")
            } else {
                logger.debug("order id matched")
                // Builds `originalJson` from the result fields. `purchaseUserParams` is nested
                // only when present.
                val jObj = JSONObject()
                jObj.put("orderId", result.orderId)
                jObj.put("orderToken", result.orderToken)
                jObj.put("token", result.token)
                jObj.put("count", result.count)
                jObj.put("isTest", result.isTest)
                jObj.put("productId", result.productId)
                jObj.put("productGuid", result.productGuid)
                jObj.put("productType", result.productType)
                if (result.purchaseUserParams != null) {
                    val userParams = JSONObject()
                    userParams.put("obfuscatedAccountId", result.purchaseUserParams?.obfuscatedAccountId)
                    userParams.put("obfuscatedProfileId", result.purchaseUserParams?.obfuscatedProfileId)
                    jObj.put("purchaseUserParams", userParams)
                }
                // Uses `result.orderToken` as the token and `result.orderId` as the channel order
                // id. `purchaseTime` is the local time of receipt.
                val purchase = Purchase(
                    payment.orderId,
                    payment.productId,
                    payment.userId,
                    payment.payload,
                    result.orderToken,
                    getId(),
                    result.orderId,
                    1,
                    originalJson = jObj.toString(),
                    purchaseTime = System.currentTimeMillis()
                )
                listener.onPaySuccess(purchase)
                // Cleared after the callback, so a repeated `Success` for the same order finds
                // nothing in flight and is skipped.
                processingPayment = null
            }
        }
    }

    /**
     * The `orderId` argument is ignored; whatever payment is in flight is cleared.
     */
    internal fun removeProcessingPaymentInfo(orderId: String) {
        processingPayment = null
    }

    internal fun storeProcessingPaymentInfo(payment: Payment, listener: PaymentCallback) {
        processingPayment = payment to listener
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        // `PayActivity` is matched by class name.
        if (activity.javaClass.name == "ru.jalnotro.sdk.presentation.PayActivity") {
            // Acts only while the timer is still pending. It cancels the timer and reports success
            // with the elapsed time.
            timeoutTask?.let {
                HandlerPool.getMainHandler().removeCallbacks(it)
                timeoutTask = null
                DTReportApi.reportEvent(
                    "channel_pay_page_launch_result",
                    mutableMapOf(
                        "return_code" to "0",
                        "pay_channel_id" to getId(),
                        "cost_time" to System.currentTimeMillis() - payStartTime
                    )
                )
            }
        }
    }

    override fun onActivityDestroyed(activity: Activity) {

    }

    override fun onActivityPaused(activity: Activity) {
    }

    override fun onActivityResumed(activity: Activity) {
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
    }

    override fun onActivityStarted(activity: Activity) {
    }

    override fun onActivityStopped(activity: Activity) {
    }

}
