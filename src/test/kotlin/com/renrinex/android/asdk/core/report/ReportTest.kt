package com.renrinex.android.asdk.core.report

import android.app.Activity
import android.os.Looper
import com.renrinex.android.asdk.base.LoginListener
import com.renrinex.android.asdk.base.LoginUserInfo
import com.renrinex.android.asdk.base.ProductNotFoundException
import com.renrinex.android.asdk.base.PublicPurchaseListener
import com.renrinex.android.asdk.channel.web.WebChannelPlugin
import com.renrinex.android.asdk.core.ASDKManager
import com.renrinex.android.asdk.core.awaitOnMain
import com.renrinex.android.asdk.core.initSdk
import com.renrinex.android.asdk.core.installSignedWith
import com.renrinex.android.asdk.core.login.signInOnLoginPage
import com.renrinex.android.asdk.core.login.tapLoginMethod
import com.renrinex.android.asdk.core.manager.HostManager
import com.renrinex.android.asdk.core.log.LoggerFactory
import com.renrinex.android.asdk.core.registeredCert
import com.renrinex.android.asdk.core.startProcessLifecycle
import com.renrinex.android.asdk.core.report.beacon.BeaconHttpAdapter
import com.tencent.beacon.base.net.call.Callback
import com.tencent.beacon.base.net.call.JceRequestEntity
import com.tencent.beacon.base.net.d
import com.tencent.beacon.pack.EventRecordV2
import com.tencent.beacon.pack.RequestPackageV2
import com.tencent.tddiag.TDDiag
import java.io.File
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubserver.BackendStandIn

/** Reports: DaTong events through Beacon to the report stand-in, the report hosts, remote config. */
@RunWith(RobolectricTestRunner::class)
class ReportTest {
    @Test
    fun initLoginAndPurchaseEventsReachTheReportStandIn() {
        installSignedWith(registeredCert)
        val backend = BackendStandIn().start()
        try {
            assertTrue(initSdk())
            val game = Robolectric.buildActivity(Activity::class.java).setup().get()
            ASDKManager.login(game, object : LoginListener {
                override fun onSucceed(loginId: String, userInfo: LoginUserInfo) {}
                override fun onFailed(loginId: String, error: Throwable) {}
            })
            tapLoginMethod("web")
            signInOnLoginPage("one@player.example")
            val orderId = "report-${System.nanoTime()}"
            ASDKManager.purchase(object : PublicPurchaseListener {
                override fun onSucceed(orderId: String) {}
                override fun onFailed(error: Throwable?) {}
            }, orderId, "no_such_product", "u1002", game, "")
            val codes = listOf("start_up", "turn_foreground", "asdk_init_result", "init_context_result", "epoch_login_result", "purchase_result")
            // containsAll ignores order and extra events, so the wait ends once each code has been
            // seen at least once.
            awaitOnMain { backend.reportedEvents.map { it.eventCode }.takeIf { it.containsAll(codes) } }
            val purchase = backend.reportedEvents.single { it.eventCode == "purchase_result" && it.params["order_id"] == orderId }
            // return_code carries the fully qualified class name of the failure's exception.
            assertEquals(ProductNotFoundException::class.java.name, purchase.params["return_code"])
            assertEquals("u1001", backend.reportedEvents.first { it.eventCode == "epoch_login_result" }.params["login_user_id"])
        } finally {
            backend.stop()
        }
    }

    @Test
    fun gameGoingToBackgroundAndBackSendsLifecycleEvents() {
        // This is called first, so ProcessLifecycleOwner tracks the game activity built below.
        startProcessLifecycle()
        installSignedWith(registeredCert)
        val backend = BackendStandIn().start()
        try {
            val game = Robolectric.buildActivity(Activity::class.java).setup()
            assertTrue(initSdk())
            val codes = { backend.reportedEvents.map { it.eventCode } }
            // The wait for the init event comes before backgrounding, so the turn events that
            // follow come after it in the list.
            awaitOnMain { codes().takeIf { "asdk_init_result" in it } }
            game.pause().stop()
            // ProcessLifecycleOwner waits 700 ms after the last activity pauses
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
            // The index of turn_background is kept, so the turn_foreground looked for next must
            // come after it and not be the one from start-up.
            val background = awaitOnMain { codes().indexOf("turn_background").takeIf { it >= 0 } }
            game.restart().resume()
            awaitOnMain { codes().drop(background).takeIf { "turn_foreground" in it } }
        } finally {
            backend.stop()
        }
    }

    @Test
    fun diagnoseLineReachesTheLogFileWithItsMessage() {
        installSignedWith(registeredCert)
        val backend = BackendStandIn().start()
        try {
            assertTrue(initSdk())
            // The file is read right after the call with no wait, so the line must already be
            // written when syncConfig returns.
            TDDiag.syncConfig(true)
            val log = File(LoggerFactory.SAVE_FILE_PATH, "asdk.log").readText()
            assertTrue(log, log.contains("BuglyManager: TDDiag: sync foreground=true"))
        } finally {
            backend.stop()
        }
    }

    @Test
    fun uploadTriesEachReportHostThenStartsAgainFromTheFirst() {
        // This test skips init, so ASDKManager.app is set directly.
        ASDKManager.app = RuntimeEnvironment.getApplication()
        val out = com.tencent.beacon.pack.b()
        // A request package holding one event with the code host_switch is written into out, and
        // its bytes become the body of the request entity below.
        RequestPackageV2().apply { events += EventRecordV2().apply { eventCode = "host_switch" } }.writeTo(out)
        val results = mutableListOf<String>()
        // results is read right after each call, so the callback must have run by the time request
        // returns.
        val upload = {
            BeaconHttpAdapter().request(JceRequestEntity(HashMap(), com.tencent.beacon.base.util.b.b(out.b(), 2)), object : Callback {
                override fun onResponse(body: ByteArray) { results += "ok" }
                override fun onFailure(failure: d) { results += failure.code }
            })
        }
        // no report stand-in: each host fails in turn until none is left
        upload()
        // With every report host failing, the callback gets the failure code "499" once, not once
        // per host.
        assertEquals(listOf("499"), results)
        assertEquals("", HostManager.getHost(false, "report"))
        val backend = BackendStandIn().start()
        try {
            upload()
            assertEquals(listOf("499", "ok"), results)
            // After a success, the report host is the first one again.
            assertEquals("https://report.primary.example", HostManager.getHost(false, "report"))
            assertTrue(backend.reportedEvents.any { it.eventCode == "host_switch" })
        } finally {
            backend.stop()
        }
    }

    @Test
    fun remoteConfigChangeReachesItsListener() {
        // The unique return URL makes sure the value found later comes from this run's config and
        // not from an earlier one.
        val url = "https://pay.primary.example/return-${System.nanoTime()}"
        val data = File.createTempFile("backend-data", ".json").apply { deleteOnExit() }
        data.writeText(File("stubs/server/backend-data.json").readText().replace("https://pay.primary.example/return", url))
        installSignedWith(registeredCert)
        val backend = BackendStandIn(dataFile = data).start()
        try {
            assertTrue(initSdk())
            // The wait ends when the changed URL appears in WebChannelPlugin.allowedCallbackUrls.
            awaitOnMain { url.takeIf { it in WebChannelPlugin.allowedCallbackUrls } }
        } finally {
            backend.stop()
        }
    }
}
