/*
 * Exercises the jalnotro store channel end to end under Robolectric. BackendStandIn plays the SDK
 * backend and JalnotroStore fakes the store app's state and screen answers. Each test calls
 * ASDKManager.purchase and then acts out every activity the SDK starts, reading results from the
 * lines the listener appends to heard through awaitOnMain. Setup installs the app signed with
 * registeredCert, adds coins_100 and a store account, and starts the backend; teardown stops the
 * backend and resets purchasePaid. Tests run initSdk for app 1000003 themselves, and the store app
 * counts as present only after installStoreApp.
 */
package com.renrinex.android.asdk.channel.jalnotro

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.os.Bundle
import android.widget.TextView
import com.renrinex.android.asdk.base.PublicPurchaseListener
import com.renrinex.android.asdk.base.Purchase
import com.renrinex.android.asdk.base.PurchaseConfirmListener
import com.renrinex.android.asdk.channel.huawei.init.AppIdPackageManager
import com.renrinex.android.asdk.core.ASDKManager
import com.renrinex.android.asdk.core.R
import com.renrinex.android.asdk.core.activity.RustoreNotInstallAlertDialogActivity
import com.renrinex.android.asdk.core.awaitOnMain
import com.renrinex.android.asdk.core.initSdk
import com.renrinex.android.asdk.core.installSignedWith
import com.renrinex.android.asdk.core.registeredCert
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import ru.jalnotro.sdk.JalnotroStore
import ru.jalnotro.sdk.api.Dispatcher
import ru.jalnotro.sdk.api.SdkApiClientDispatcher
import ru.jalnotro.sdk.presentation.AuthorizationActivity
import ru.jalnotro.sdk.presentation.ErrorDialogActivity
import ru.jalnotro.sdk.presentation.PayActivity
import ru.jalnotro.sdk.presentation.entity.DialogType
import stubserver.BackendStandIn

/** The jalnotro store channel through the public purchase call; app 1000003 has only this channel. */
@RunWith(RobolectricTestRunner::class)
class JalnotroChannelTest {
    private val app = RuntimeEnvironment.getApplication()
    private val backend = BackendStandIn()
    /**
     * Each callback appends one line, either "ok <orderId>" or "failed <error class> <cause
     * class>". A failure with no cause ends in "null".
     */
    private val heard = mutableListOf<String>()
    private val listener = object : PublicPurchaseListener {
        override fun onSucceed(orderId: String) { heard += "ok $orderId" }
        override fun onFailed(error: Throwable?) { heard += "failed ${error?.javaClass?.simpleName} ${error?.cause?.javaClass?.simpleName}" }
    }
    /**
     * Lazy, so the game activity is built on first use inside a test, after setup, and never in a
     * test that makes no purchase.
     */
    private val game by lazy { Robolectric.buildActivity(Activity::class.java).setup().get() }

    @Before
    fun start() {
        JalnotroStore.products += "coins_100"
        JalnotroStore.deviceAccount = "player@store"
        installSignedWith(registeredCert)
        backend.start()
    }

    @After
    fun stop() {
        backend.stop()
        JalnotroStore.purchasePaid = false
    }

    /**
     * Registers a package under the store's name. Without it, a purchase takes the not-installed
     * path, as the third test shows.
     */
    private fun installStoreApp() = shadowOf(app.packageManager).installPackage(PackageInfo().apply { packageName = JalnotroStore.PACKAGE })

    /** The screen of class [cls] once the SDK has started it. */
    private fun <T : Activity> screen(cls: Class<T>) = Robolectric.buildActivity(cls, awaitOnMain {
        // Takes started intents in order until one targets cls. Earlier intents are consumed and
        // lost, and a null intent ends the sequence.
        generateSequence { shadowOf(app).nextStartedActivity }.firstOrNull { it.component?.className == cls.name }
    }).setup()

    private fun <T : Activity> opened(cls: Class<T>): T = screen(cls).get()

    /** The store app's screen that [screen] started closes with [answer] (null: cancelled). */
    private fun storeScreen(screen: Activity, answer: (Intent) -> Intent?) {
        val request = shadowOf(screen).nextStartedActivityForResult.intent
        val data = answer(request)
        shadowOf(screen).receiveResult(request, if (data == null) Activity.RESULT_CANCELED else Activity.RESULT_OK, data)
    }

    @Test
    fun unpaidPurchaseFailsAndPaidOneSucceedsAcknowledged() {
        installStoreApp()
        assertTrue(initSdk("1000003"))
        // This first purchase runs with purchasePaid false, and the expected outcome is a failure
        // with an UnknownPaymentException cause.
        ASDKManager.purchase(listener, "j-unpaid", "coins_100", "u1001", game, "")
        storeScreen(opened(AuthorizationActivity::class.java)) { JalnotroStore.signInScreenResult() }
        storeScreen(opened(PayActivity::class.java), JalnotroStore::payScreenResult)
        assertEquals("failed PaymentChannelInternalError UnknownPaymentException", awaitOnMain { heard.firstOrNull() })

        JalnotroStore.purchasePaid = true
        ASDKManager.purchase(listener, "j-paid", "coins_100", "u1001", game, "")
        val pay = opened(PayActivity::class.java) // signed in already
        backend.markPaid("j-paid")
        storeScreen(pay, JalnotroStore::payScreenResult)
        assertEquals("ok j-paid", awaitOnMain { heard.getOrNull(1) })
        val bought = JalnotroStore.purchases.single { it.purchaseUserParams?.obfuscatedAccountId == "j-paid" }
        // Waits until the store lists the bought order as acknowledged; takeIf gives null until
        // then.
        awaitOnMain { bought.order.id.takeIf { it in JalnotroStore.acknowledged } }
        // no longer active: a confirm asks the store's order API, which has it confirmed
        val confirmed = mutableListOf<String>()
        // getValue throws unless a channel is registered under 2, the same number the Purchase
        // carries.
        ASDKManager.channelHolder.channels.getValue(2).confirmPurchase(
            Purchase("j-paid", "coins_100", "u1001", "", bought.order.token, 2, bought.order.id, 1, purchaseTime = 0),
            object : PurchaseConfirmListener {
                override fun onSucceed(orderId: String) { confirmed += orderId }
                override fun onFailed(throwable: Throwable) { confirmed += "$throwable" }
            })
        // A failed confirm would add the exception's text instead, so this compares the whole
        // outcome.
        assertEquals("j-paid", awaitOnMain { confirmed.firstOrNull() })
    }

    /** Each store screen, recreated (rotated) while the store's own screen is open, opens that screen once and still gets its answer. */
    @Test
    fun storeScreensRecreatedWhileOpenAreNotOpenedAgain() {
        installStoreApp()
        assertTrue(initSdk("1000003"))
        ASDKManager.purchase(listener, "j-rotated", "coins_100", "u1001", game, "")
        for (cls in listOf(AuthorizationActivity::class.java, PayActivity::class.java)) {
            val controller = screen(cls)
            // Captured before recreate; its request code is reused below on the recreated
            // activity's registry.
            val request = shadowOf(controller.get()).nextStartedActivityForResult
            controller.recreate()
            // peek returns null when nothing new was started, and the test passes. A second launch
            // toward the store package fails it.
            assertNotEquals(JalnotroStore.PACKAGE, shadowOf(controller.get()).peekNextStartedActivityForResult()?.intent?.component?.packageName)
            val answer = if (cls == PayActivity::class.java) JalnotroStore.payScreenResult(request.intent) else JalnotroStore.signInScreenResult()
            // Delivers the result straight through the new activity's ActivityResultRegistry, as
            // the system would after recreation.
            controller.get().activityResultRegistry.dispatchResult(request.requestCode, Activity.RESULT_OK, answer)
        }
        // The order was never marked paid and purchasePaid is false, so the same failure as in the
        // unpaid case is expected.
        assertEquals("failed PaymentChannelInternalError UnknownPaymentException", awaitOnMain { heard.firstOrNull() })
    }

    @Test
    fun storeAppMissingOrWithoutItsScreens() {
        // installStoreApp is not called here, so the not-installed alert screen opens.
        assertTrue(initSdk("1000003"))
        ASDKManager.purchase(listener, "j-no-store", "coins_100", "u1001", game, "")
        val notInstalled = opened(RustoreNotInstallAlertDialogActivity::class.java)
        val alert = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals(app.getString(R.string.rustore_not_installed), shadowOf(alert).message)
        // The positive button is expected to finish the alert screen.
        alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        awaitOnMain { notInstalled.takeIf { it.isFinishing } }
        assertEquals("failed PaymentChannelInternalError RuStoreNotInstalledException", awaitOnMain { heard.firstOrNull() })

        installStoreApp()
        // From here on, Robolectric throws ActivityNotFoundException for intents that no declared
        // activity resolves, and the fake store package declares none.
        shadowOf(app).checkActivities(true)
        ASDKManager.purchase(listener, "j-old-store", "coins_100", "u1001", game, "")
        opened(AuthorizationActivity::class.java)
        // The error dialog screen is expected next, showing the store-update text.
        opened(ErrorDialogActivity::class.java)
        val message = ShadowDialog.getLatestDialog().findViewById<TextView>(android.R.id.message).text.toString()
        assertEquals(DialogType.STORE_UPDATE_NEEDED.text.getString(app), message)
        assertEquals("failed PaymentChannelInternalError ActivityNotFoundException", awaitOnMain { heard.getOrNull(1) })
    }

    @Test
    fun wrappedPackageManagersAnswerAppIdInMetaData() {
        // The metaData bundle is emptied, so the app ids read below cannot come from the app's own
        // metaData.
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).applicationInfo.metaData = Bundle()
        assertTrue(initSdk("1000003"))
        // This checks the package manager handed to the store SDK's dispatcher, not the app's own.
        val handed = (SdkApiClientDispatcher.get() as Dispatcher).context.packageManager
        assertEquals("jal-7001", handed.getApplicationInfo(app.packageName, PackageManager.GET_META_DATA).metaData.getString("console_app_id_value"))
        // Built directly with hw-42; its getPackageInfo must put that id into metaData under the
        // key checked below.
        val hms = AppIdPackageManager(app, app.packageManager, "hw-42").getPackageInfo(app.packageName, PackageManager.GET_META_DATA)
        assertEquals("hw-42", hms.applicationInfo!!.metaData.getString("com.huawei.hms.client.appid"))
    }
}
