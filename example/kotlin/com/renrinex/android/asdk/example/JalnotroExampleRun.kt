/*
 * A jalnotro-store build of the game (app 1000003) under Robolectric: the store app and its
 * account are installed on the device, the SDK is started, and coins_100 is bought. The SDK's
 * sign-in screen and pay screen each start a store screen for a result; storeScreen answers
 * sign-in with a result and cancels pay, so the purchase's second line is a failure. Each wait
 * goes through awaitOnMain until the numbered result line exists.
 */
package com.renrinex.android.asdk.example

import android.app.Activity
import android.content.pm.PackageInfo
import com.renrinex.android.asdk.base.PublicPurchaseListener
import com.renrinex.android.asdk.core.ASDKManager
import com.renrinex.android.asdk.core.SDKInitConfig
import com.renrinex.android.asdk.core.awaitOnMain
import com.renrinex.android.asdk.core.installSignedWith
import com.renrinex.android.asdk.core.registeredCert
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import ru.jalnotro.sdk.JalnotroStore
import ru.jalnotro.sdk.presentation.AuthorizationActivity
import ru.jalnotro.sdk.presentation.PayActivity
import stubserver.BackendStandIn

/**
 * A game built for the jalnotro store (app 1000003, whose one pay channel is that store) buys coins, with
 * `mvn -B -ntp test -Dtest=JalnotroExampleRun`: the device has the store app and a store account; the store's
 * sign-in screen allows the game, its pay screen is left unpaid, and the purchase fails.
 */
@RunWith(RobolectricTestRunner::class)
class JalnotroExampleRun {
    /**
     * The Robolectric application, whose shadow records the activities the SDK starts.
     */
    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun run() {
        val backend = BackendStandIn().start()
        try {
            installSignedWith(registeredCert)
            // A bare PackageInfo with only the store's package name is enough for the package
            // manager to list the store as installed.
            shadowOf(app.packageManager).installPackage(PackageInfo().apply { packageName = JalnotroStore.PACKAGE })
            // The store account and its product are set before the purchase so the store side can
            // answer for coins_100.
            JalnotroStore.deviceAccount = "player@store.example"
            JalnotroStore.products += "coins_100"
            // A plain Activity serves as the game, because this run needs no buttons.
            val game = Robolectric.buildActivity(Activity::class.java).setup().get()
            val results = mutableListOf<String>()
            fun show(line: String) = println("[game] $line").also { results += line }
            ASDKManager.init(game, SDKInitConfig.Builder("1000003").setDebug(true).build()) { show("init $it") }
            awaitOnMain { results.getOrNull(0) }
            ASDKManager.purchase(object : PublicPurchaseListener {
                override fun onSucceed(orderId: String) = show("purchase ok $orderId")
                override fun onFailed(error: Throwable?) = show("purchase failed $error, cause ${error?.cause}")
            }, "example-jal-${System.currentTimeMillis()}", "coins_100", "u1001", game, "")
            // Sign-in comes before pay, because each storeScreen call waits for the next started
            // screen of its class in the order the SDK opens them.
            storeScreen(AuthorizationActivity::class.java, "sign-in") { JalnotroStore.signInScreenResult() }
            storeScreen(PayActivity::class.java, "pay (left unpaid)") { JalnotroStore.payScreenResult(it) }
            awaitOnMain { results.getOrNull(1) }
        } finally {
            // In finally, so the backend stops even if a wait throws.
            backend.stop()
        }
    }

    /** The SDK's screen [cls] opens the store app's one, which closes with [answer] (null: cancelled). */
    private fun storeScreen(cls: Class<out Activity>, name: String, answer: (android.content.Intent) -> android.content.Intent?) {
        val screen = Robolectric.buildActivity(cls, awaitOnMain {
            // Started intents that come before the matching one are consumed and dropped, not kept
            // for a later call.
            generateSequence { shadowOf(app).nextStartedActivity }.firstOrNull { it.component?.className == cls.name }
        }).setup().get()
        // The intent the SDK's screen started for a result, which is what the store screen would
        // receive.
        val request = shadowOf(screen).nextStartedActivityForResult.intent
        val data = answer(request)
        println("[store] $name screen ${request.component?.className} -> ${if (data == null) "cancelled" else "ok"}")
        // A null answer comes back as RESULT_CANCELED with no data, anything else as RESULT_OK
        // with that data, delivered to the SDK screen's onActivityResult.
        shadowOf(screen).receiveResult(request, if (data == null) Activity.RESULT_CANCELED else Activity.RESULT_OK, data)
    }
}
