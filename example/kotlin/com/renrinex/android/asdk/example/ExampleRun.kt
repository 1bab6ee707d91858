/*
 * Runs ExampleActivity under Robolectric as a player would: init, a trip to the background and
 * back, a products query, a purchase left unpaid, then two logins by different methods. Each step
 * waits until the game has one more result line, or until a condition holds, before the next step
 * starts. Posted callbacks only run while the main looper is idled, so every wait idles it in a
 * loop. The backend and upload servers start first and are closed in finally even when a wait
 * fails.
 */
package com.renrinex.android.asdk.example

import android.app.AlertDialog
import android.content.Intent
import android.net.Uri
import android.os.Looper
import com.huawei.hms.support.account.AccountAuthManager
import com.huawei.hms.support.account.result.AuthAccount
import com.renrinex.android.asdk.channel.web.PayWebViewActivity
import com.renrinex.android.asdk.core.DialogActivity
import com.renrinex.android.asdk.core.R
import com.renrinex.android.asdk.core.ASDKManager
import com.renrinex.android.asdk.core.login.LoginManager
import com.renrinex.android.asdk.core.login.signInOnLoginPage
import com.renrinex.android.asdk.core.login.tapLoginMethod
import com.renrinex.android.asdk.core.installSignedWith
import com.renrinex.android.asdk.core.navigatePayPage
import com.renrinex.android.asdk.core.registeredCert
import com.renrinex.android.asdk.core.startProcessLifecycle
import com.renrinex.android.asdk.core.manager.HostManager
import com.renrinex.android.asdk.core.manager.NetManager
import com.renrinex.android.asdk.core.report.beacon.QimeiManager
import java.time.Duration
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import stubserver.BackendStandIn
import stubserver.DfpUploadServer

/**
 * Runs the example game against the backend stand-in, with `mvn -B -ntp test -Dtest=ExampleRun`:
 * the device has the example installed, signed with stubs/server/app-signing-cert.pem.
 */
@RunWith(RobolectricTestRunner::class)
class ExampleRun {
    @Test
    fun run() {
        // Started before the screen exists, because the screen's onCreate calls init straight
        // away.
        val backend = BackendStandIn().start()
        // The upload server's url goes into the hydeviceid.url property before the game starts;
        // its upload count is printed later next to the SDID.
        val dfp = DfpUploadServer().also { System.setProperty("hydeviceid.url", it.url) }
        try {
            // The signed install and the process lifecycle are both set up before the screen is
            // built, since building it runs onCreate and therefore init.
            installSignedWith(registeredCert)
            startProcessLifecycle()
            val screen = Robolectric.buildActivity(ExampleActivity::class.java).setup()
            val game = screen.get()
            // Result 1 is the init line.
            awaitResults(game, 1)
            // the player leaves the game and comes back: the SDK reports both
            val codes = { backend.reportedEvents.map { it.eventCode } }
            screen.pause().stop()
            // The index of the first turn_background. A missing code gives -1, which takeIf turns
            // into null so the wait keeps polling; for example, with codes [start_up,
            // turn_foreground, asdk_init_result, turn_background] it returns 3.
            val background = awaitNonNull { codes().indexOf("turn_background").takeIf { it >= 0 } }
            screen.restart().resume()
            // Dropping the events before background means that only a turn_foreground reported
            // after going to the background counts, not the one from start-up.
            awaitNonNull { codes().drop(background).takeIf { "turn_foreground" in it } }
            println("[game] stopped and started again: the report stand-in got turn_background, then turn_foreground")
            println("[sdk] hosts: ${HostManager.defaultHostList}, report hosts: ${HostManager.reportHostList}")
            println("[sdk] login methods: ${LoginManager.loginMethods.map { it.method_id + ":" + it.title }}")
            println("[sdk] pay channels: ${ASDKManager.channelHolder.channels.map { "${it.key}:${it.value.javaClass.simpleName}" }}")
            // An empty SDID counts as not yet come, so the wait goes on until it is set.
            val sdid = awaitNonNull { QimeiManager.safeDeviceId.ifEmpty { null } }
            println("[sdk] device ids: qimei36 ${QimeiManager.getInstance().qimei36}, device id ${QimeiManager.originDeviceId}, sdid $sdid (uploaded ${dfp.uploads.size}x)")
            // The request is only built, never sent, so that the X-Aid header NetManager puts on
            // each request can be read.
            println("[sdk] request headers: X-Aid ${NetManager.newRequestBuilder("https://asdk.primary.example/asdk/api").build().header("X-Aid")}")
            game.queryProducts(listOf("coins_100", "coins_500"))
            // Result 2 is the products line.
            awaitResults(game, 2)
            buyWithoutPaying(game)
            // Result 3 is the purchase result, which comes after the dialog is cancelled.
            awaitResults(game, 3)
            // web login: the page's form sent as the user fills it in, then the page closed
            game.login()
            tapLoginMethod("web")
            signInOnLoginPage("one@player.example")
            awaitResults(game, 4)
            // Huawei login with the device's HUAWEI ID
            AccountAuthManager.deviceAccount = AuthAccount(openId = "u1002", displayName = "Player Two")
            game.login()
            tapLoginMethod("huawei")
            awaitResults(game, 5)
            // containsAll ignores the order of the codes and any extra codes, so the wait ends
            // once every one of these has been reported at least once.
            val sent = listOf("start_up", "turn_foreground", "asdk_init_result", "epoch_login_result", "purchase_result")
            println("[report stand-in] received: ${awaitNonNull { backend.reportedEvents.map { it.eventCode }.takeIf { it.containsAll(sent) } }}")
        } finally {
            dfp.close()
            backend.stop()
        }
    }

    /**
     * Buys coins_100 and leaves the pay page with its "done" return without paying (the stand-in's
     * order stays unpaid): the SDK checks the result, then the user cancels in its dialog.
     */
    private fun buyWithoutPaying(game: ExampleActivity) {
        val app = RuntimeEnvironment.getApplication()
        // Started intents are drained from the shadow application into this buffer. next removes
        // only the first one whose class matches, so intents for other screens stay for later
        // calls instead of being lost.
        val intents = mutableListOf<Intent>()
        val next = { cls: Class<*> ->
            awaitNonNull {
                // nextStartedActivity gives null once none are left, which ends the sequence.
                generateSequence { shadowOf(app).nextStartedActivity }.toCollection(intents)
                intents.firstOrNull { it.component?.className == cls.name }?.also { intents.remove(it) }
            }
        }
        // The current time makes the game's order id different on every run.
        game.buy("example-${System.currentTimeMillis()}", "coins_100")
        // The SDK's first DialogActivity is created before the pay page is looked for.
        Robolectric.buildActivity(DialogActivity::class.java, next(DialogActivity::class.java)).setup()
        val page = Robolectric.buildActivity(PayWebViewActivity::class.java, next(PayWebViewActivity::class.java)).setup().get()
        println("[pay page] ${page.currentUrl}")
        val done = Uri.parse("${app.packageName}.asdkcallback://common?status=succeed")
        navigatePayPage(page, done)
        // A second DialogActivity starts once the page has returned, and it has to be set up
        // before the not-found dialog can appear.
        Robolectric.buildActivity(DialogActivity::class.java, next(DialogActivity::class.java)).setup()
        val notFound = app.getString(R.string.web_channel_payment_result_not_found)
        val dialog = awaitNonNull {
            // lastOrNull takes the newest dialog that is both showing and carrying the not-found
            // message, so older dialogs are skipped.
            ShadowDialog.getShownDialogs().filterIsInstance<AlertDialog>().lastOrNull { it.isShowing && shadowOf(it).message == notFound }
        }
        println("[sdk dialog] $notFound -> Cancel")
        // The negative button is the dialog's Cancel.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
    }

    /**
     * Up to 300 polls. Each one advances the main looper by 200 ms, so about 60 s of looper time,
     * and sleeps 20 ms of real time. If every poll gives null, it throws AssertionError.
     */
    private fun <T : Any> awaitNonNull(value: () -> T?): T {
        repeat(300) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
            value()?.let { return it }
            Thread.sleep(20)
        }
        throw AssertionError("timed out")
    }

    /** Runs the game's main thread until [n] results have come. */
    private fun awaitResults(game: ExampleActivity, n: Int) {
        // After 30 s this returns without failing, so the next step then runs with fewer lines
        // than n.
        val end = System.currentTimeMillis() + 30_000
        while (synchronized(game.results) { game.results.size } < n && System.currentTimeMillis() < end) {
            // The real sleep gives background threads time to finish work before the main looper
            // runs what they posted.
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        }
    }
}
