package com.renrinex.android.asdk.core

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.net.Uri
import android.os.Looper
import androidx.recyclerview.widget.RecyclerView
import com.renrinex.android.asdk.base.ASDKNotInitializedException
import com.renrinex.android.asdk.base.PayChannelInitParams
import com.renrinex.android.asdk.base.Payment
import com.renrinex.android.asdk.base.PaymentCallback
import com.renrinex.android.asdk.base.Purchase
import com.renrinex.android.asdk.base.PublicPurchaseListener
import com.renrinex.android.asdk.base.ValueGetListener
import com.renrinex.android.asdk.channel.web.PayWebViewActivity
import com.renrinex.android.asdk.channel.web.PayWebViewHalfScreenClient
import com.renrinex.android.asdk.channel.web.PayWebViewHalfScreenActivity
import com.renrinex.android.asdk.channel.web.WebChannel
import com.renrinex.android.asdk.core.net.entity.Product
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import stubserver.BackendStandIn

/** Products, purchase and the web channel through the public calls, against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class PurchaseTest {
    private val app = RuntimeEnvironment.getApplication()
    private val backend = BackendStandIn()
    private val heard = mutableListOf<String>()
    private val listener = object : PublicPurchaseListener {
        override fun onSucceed(orderId: String) { heard += "ok $orderId" }
        override fun onFailed(error: Throwable?) { heard += "failed ${error?.javaClass?.simpleName}" }
    }
    /**
     * The activity is built on first use, so tests that never pass the game activity do not create
     * one.
     */
    private val game by lazy { Robolectric.buildActivity(Activity::class.java).setup().get() }

    @After
    fun stop() = backend.stop()

    /** Runs the main thread, its clock going on (the result check waits between its queries), until [value] gives non-null. */
    private fun <T : Any> await(value: () -> T?): T =
        awaitOnMain { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200)); value() }

    private fun init(appId: String) {
        installSignedWith(registeredCert)
        backend.start()
        assertEquals(true, initSdk(appId))
    }

    private val intents = mutableListOf<Intent>()

    /** A screen the SDK opened of [cls] (null: another app's, such as the browser). */
    private fun started(cls: Class<*>?): Intent = await {
        // Every started intent is drained into intents first, so one that belongs to another class
        // is kept for a later call rather than lost.
        generateSequence { shadowOf(app).nextStartedActivity }.toCollection(intents)
        // A null cls matches an intent with no component, such as the browser's ACTION_VIEW, and
        // the matched intent is removed so it is not found twice.
        intents.firstOrNull { it.component?.className == cls?.name }?.also { intents.remove(it) }
    }

    /** The purchase's DialogActivity, then the return the pay page ends with, as the WebView would route it. */
    private fun payInPage(orderId: String, paid: Boolean, status: String = "succeed") {
        ASDKManager.purchase(listener, orderId, "coins_100", "u1001", game, "")
        Robolectric.buildActivity(DialogActivity::class.java, started(DialogActivity::class.java)).setup()
        val page = Robolectric.buildActivity(PayWebViewActivity::class.java, started(PayWebViewActivity::class.java)).setup().get()
        if (paid) backend.markPaid(orderId)
        // The return URI's scheme is the package name plus .asdkcallback, and status carries the
        // outcome the page reports.
        val back = Uri.parse("${app.packageName}.asdkcallback://common?status=$status")
        navigatePayPage(page, back)
        // The return opens DialogActivity again, and it is built here so the steps after the page
        // can run.
        Robolectric.buildActivity(DialogActivity::class.java, started(DialogActivity::class.java)).setup()
    }

    @Test
    fun productsNeedInitThenComeFromBackend() {
        val got = mutableListOf<String>()
        val products = object : ValueGetListener<List<Product>> {
            override fun onSucceed(value: List<Product>) { got += value.map { it.id + " " + it.price }.sorted() }
            override fun onFailed(error: Throwable) { got += error.javaClass.simpleName }
        }
        // no backend: the init retry fails too
        ASDKManager.initSucceeded = false
        // initSucceeded is set to false directly, so getProducts takes its not-initialized path
        // without the test calling init.
        ASDKManager.getProducts(listOf("coins_100"), products)
        assertEquals(ASDKNotInitializedException::class.java.simpleName, await { got.firstOrNull() })
        got.clear()
        init("1000001")
        ASDKManager.getProducts(listOf("coins_100", "coins_500"), products)
        // Each answer is sorted by id, so the list matches whatever order the backend returns the
        // products in.
        assertEquals(listOf("coins_100 0.99", "coins_500 4.99"), await { got.takeIf { it.isNotEmpty() } })
    }

    @Test
    fun paidOrderSucceedsThroughInAppPage() {
        init("1000001")
        payInPage("t-paid", paid = true)
        assertEquals(listOf("ok t-paid"), await { heard.takeIf { it.isNotEmpty() } })
    }

    @Test
    fun unpaidCanceledAndUnknownProductFail() {
        init("1000001")
        ASDKManager.purchase(listener, "t-unknown", "nope", "u1001", game, "")
        // No screen is built for the unknown product, and the failure arrives by itself.
        assertEquals("failed ProductNotFoundException", await { heard.firstOrNull() })
        payInPage("t-canceled", paid = false, status = "canceled")
        // heard keeps the earlier results, so each case reads its own index.
        assertEquals("failed PaymentCanceledException", await { heard.getOrNull(1) })
        // unpaid: the result check runs out, then the user gives up in its dialog
        payInPage("t-unpaid", paid = false)
        val notFound = app.getString(R.string.web_channel_payment_result_not_found)
        // Only a dialog that is still showing and has exactly that message counts, because earlier
        // dialogs stay in ShadowDialog's list.
        await { ShadowDialog.getShownDialogs().filterIsInstance<AlertDialog>().lastOrNull { it.isShowing && shadowOf(it).message == notFound } }
            .getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
        assertEquals("failed PaymentCanceledException", await { heard.getOrNull(2) })
    }

    @Test
    fun paidOrderSucceedsThroughHalfScreenPage() {
        init("1000004")
        ASDKManager.purchase(listener, "t-half", "coins_100", "u1001", game, "")
        Robolectric.buildActivity(DialogActivity::class.java, started(DialogActivity::class.java)).setup()
        val page = Robolectric.buildActivity(PayWebViewHalfScreenActivity::class.java, started(PayWebViewHalfScreenActivity::class.java)).setup().get()
        // The loaded URL is matched only by its prefix, since the test does not fix the rest of
        // the order_id value.
        assertTrue(!page.isFinishing && shadowOf(page.webView).lastLoadedUrl.startsWith("https://pay.primary.example/pay?order_id=hy"))
        backend.markPaid("t-half")
        // The return is routed through the half-screen page's own client, the counterpart of
        // navigatePayPage for PayWebViewActivity.
        PayWebViewHalfScreenClient(page).shouldOverrideUrlLoading(page.webView, navigation(Uri.parse("${app.packageName}.asdkcallback://common?status=succeed")))
        Robolectric.buildActivity(DialogActivity::class.java, started(DialogActivity::class.java)).setup()
        assertEquals(listOf("ok t-half"), await { heard.takeIf { it.isNotEmpty() } })
    }

    @Test
    fun pickerShowsBothChannelsAndBrowserReturnSucceeds() {
        init("1000002")
        ASDKManager.purchase(listener, "t-closed", "coins_100", "u1001", game, "")
        // Closing the picker without choosing a channel must end the purchase as canceled.
        Robolectric.buildActivity(ChannelSelectActivity::class.java, started(ChannelSelectActivity::class.java)).setup().get()
            .findViewById<android.view.View>(R.id.channel_select_close).performClick()
        assertEquals("failed PaymentCanceledException", await { heard.firstOrNull() })

        ASDKManager.purchase(listener, "t-browser", "coins_100", "u1001", game, "")
        val picker = Robolectric.buildActivity(ChannelSelectActivity::class.java, started(ChannelSelectActivity::class.java)).setup().get()
        // The list is measured and laid out by hand, so the RecyclerView creates view holders that
        // can be clicked.
        val list = picker.findViewById<RecyclerView>(R.id.channel_select_product_recycler_view).apply { measure(0, 0); layout(0, 0, 1000, 2000) }
        assertEquals(2, list.adapter!!.itemCount)
        // Position 1 is the second channel, and choosing it and pressing play leads to the
        // external browser rather than an in-app page.
        list.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        picker.findViewById<android.view.View>(R.id.channel_select_play).performClick()
        val host = Robolectric.buildActivity(DialogActivity::class.java, started(DialogActivity::class.java)).setup()
        assertEquals(Intent.ACTION_VIEW, started(null).action)
        backend.markPaid("t-browser")
        host.newIntent(Intent(Intent.ACTION_VIEW, Uri.parse("${app.packageName}.asdkcallback://common?status=succeed")))
        assertEquals("ok t-browser", await { heard.getOrNull(1) })
    }

    /** A half-screen (JSON) pay url is for its own payment only: the channel's in-app page stays for the next one. */
    @Test
    fun halfScreenPaymentLeavesTheChannelsPageForTheNextOne() {
        // The channel is built and initialized directly, outside ASDKManager, with the in-app
        // browser option switched on.
        val channel = WebChannel().apply { init(1, app, PayChannelInitParams(mapOf("useInnerBrowser" to "1"), false)) }
        val results = mutableListOf<String>()
        val callback = object : PaymentCallback {
            override fun onPaySuccess(purchase: Purchase) { results += "ok" }
            override fun onPayFailed(error: Throwable) { results += "failed ${error.message}" }
        }
        // Each call gets its own order id, made of "t-" plus the url, together with the unknown
        // product id nope.
        fun pay(url: String) = channel.pay(game, Payment("t-$url", "nope", "", "u1001", 1, "", "", "", url, "", "", ""), callback)
        pay("""{"url": "https://pay.primary.example/pay"}""")
        // The JSON url fails at once on the unknown product id.
        assertEquals(listOf("failed product id error:nope"), results)
        pay("https://pay.primary.example/pay")
        // The plain url still opens the in-app page, so the failed half-screen attempt left the
        // channel's page in place.
        started(PayWebViewActivity::class.java)
    }
}
