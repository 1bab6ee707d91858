package com.renrinex.android.asdk.core.login

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.huawei.hms.support.account.AccountAuthManager
import com.huawei.hms.support.account.result.AuthAccount
import com.renrinex.android.asdk.base.LoginAutoTimeOutException
import com.renrinex.android.asdk.base.LoginListener
import com.renrinex.android.asdk.base.LoginTimeOutException
import com.renrinex.android.asdk.base.LoginUserInfo
import com.renrinex.android.asdk.channel.web.PayWebViewActivity
import com.renrinex.android.asdk.core.ASDKManager
import com.renrinex.android.asdk.core.DialogActivity
import com.renrinex.android.asdk.core.DialogLauncher
import com.renrinex.android.asdk.core.awaitOnMain
import com.renrinex.android.asdk.core.initSdk
import com.renrinex.android.asdk.core.installSignedWith
import com.renrinex.android.asdk.core.manager.HttpDnsResolver
import com.renrinex.android.asdk.core.registeredCert
import com.renrinex.android.asdk.core.utils.UrlQueryUtils
import okhttp3.FormBody
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubserver.BackendStandIn

/** The next started screen of class [cls] (earlier ones are skipped). */
fun startedScreen(cls: Class<*>): Intent =
    awaitOnMain { generateSequence { shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity }.firstOrNull { it.component?.className == cls.name } }

/** The login screen that the game's login call opened, and the user's tap on its method [methodId] (none if null). */
fun tapLoginMethod(methodId: String?): LoginActivity {
    val screen = Robolectric.buildActivity(LoginActivity::class.java, startedScreen(LoginActivity::class.java)).setup().get()
    // The card is the first child of the content view's first child. The method list is the card's
    // first child, and the find-account link is its second.
    val list = card(screen).getChildAt(0) as RecyclerView
    // The position is looked up by method_id, so the tap works whatever order the methods come in.
    // An id that is not listed gives index -1, and the !! then fails.
    if (methodId != null) list.findViewHolderForAdapterPosition((list.adapter as LoginMethodAdapter).loginMethods.indexOfFirst { it.method_id == methodId })!!.itemView.performClick()
    return screen
}

private fun card(screen: LoginActivity) = (screen.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as ViewGroup).getChildAt(0) as ViewGroup

/** The web login page opened for a web login: its form posted as the user sends it (email), then the page closed ([close]). */
fun signInOnLoginPage(email: String?, close: Boolean = true) {
    val page = Robolectric.buildActivity(PayWebViewActivity::class.java, startedScreen(PayWebViewActivity::class.java)).setup().get()
    val url = page.currentUrl!!.toHttpUrl()
    if (email != null) {
        // The form repeats app_id and request_id from the page URL's query, and it is posted to
        // the same URL with that query removed.
        val form = FormBody.Builder().add("app_id", url.queryParameter("app_id")!!).add("request_id", url.queryParameter("request_id")!!).add("email", email).build()
        // The call resolves through the SDK's HttpDnsResolver, and the response is closed without
        // being read.
        OkHttpClient.Builder().dns(HttpDnsResolver()).build().newCall(Request.Builder().url(url.newBuilder().query(null).build()).post(form).build()).execute().close()
    }
    // With close set to false the page stays open, for a test that delivers the login callback to
    // the dialog itself.
    if (close) page.onBackPressed()
}

/** Login through ASDKManager.login against the backend stand-in and the HMS account stand-in. */
@RunWith(RobolectricTestRunner::class)
class LoginTest {
    private val backend = BackendStandIn()
    private val heard = mutableListOf<String>()
    private val listener = object : LoginListener {
        override fun onSucceed(loginId: String, userInfo: LoginUserInfo) { heard += "ok ${userInfo.openId} ${userInfo.name}" }
        override fun onFailed(loginId: String, error: Throwable) { heard += "failed $error" }
    }
    private val game by lazy { Robolectric.buildActivity(Activity::class.java).setup().get() }

    @Before
    fun start() {
        installSignedWith(registeredCert)
        backend.start()
        assertTrue(initSdk())
    }

    @After
    fun stop() {
        backend.stop()
        AccountAuthManager.deviceAccount = null
    }

    private fun heard(n: Int) = awaitOnMain { heard.getOrNull(n) }

    private fun loginWith(methodId: String?): LoginActivity {
        ASDKManager.login(game, listener)
        return tapLoginMethod(methodId)
    }

    @Test
    fun webLoginGivesThePageUser() {
        loginWith("web")
        signInOnLoginPage("one@player.example")
        assertEquals("ok u1001 Player One", heard(0))
    }

    /** A login callback reaching the DialogActivity that is already open (onNewIntent) fetches the result. */
    @Test
    fun loginCallbackToTheOpenDialogFetchesTheResult() {
        loginWith("web")
        signInOnLoginPage("two@player.example", close = false)
        // A DialogActivity is opened while the login page is still open, so the callback below
        // reaches it through onNewIntent.
        DialogLauncher.openDialog(ASDKManager.app, null)
        val dialog = Robolectric.buildActivity(DialogActivity::class.java, startedScreen(DialogActivity::class.java)).setup()
        // The callback URI's scheme is the package name plus .logincallback.
        dialog.newIntent(Intent(Intent.ACTION_VIEW, Uri.parse("${game.packageName}.logincallback://login")))
        assertEquals("ok u1002 Player Two", heard(0))
    }

    /** The query the login page gets goes before the page url's fragment. */
    @Test
    fun addedQueryGoesBeforeTheFragment() {
        assertEquals("https://login.primary.example/login?app_id=1#signin",
            UrlQueryUtils.appendQueryPairs("https://login.primary.example/login#signin", listOf("app_id" to "1")))
        // When a query already exists, the new pair is joined with & after lang=en.
        assertEquals("https://login.primary.example/login?lang=en&app_id=1#signin",
            UrlQueryUtils.appendQueryPairs("https://login.primary.example/login?lang=en#signin", listOf("app_id" to "1")))
    }

    @Test
    fun huaweiLoginSignsInKnownDeviceAccountOnly() {
        AccountAuthManager.deviceAccount = AuthAccount(openId = "u1002")
        loginWith("huawei")
        assertEquals("ok u1002 Player Two", heard(0))
        AccountAuthManager.deviceAccount = AuthAccount(openId = "hw-stranger")
        loginWith("huawei")
        assertEquals("failed java.lang.Throwable: loginResult.retcode:2006, msg:unknown user", heard(1))
    }

    @Test
    fun failuresAndFindAccountLink() {
        AccountAuthManager.deviceAccount = AuthAccount(openId = "hw-unbound-2001")
        loginWith("huawei")
        assertEquals("failed java.lang.Throwable: loginResult.user:is empty", heard(0))
        // the page closed without signing in: 3 empty polls
        loginWith("web")
        signInOnLoginPage(null)
        // The comparison uses the exception's toString, because that is how heard records
        // failures.
        assertEquals("failed ${LoginTimeOutException()}", heard(1))
        // the find-account link, then the user closes the login screen
        val screen = loginWith(null)
        // The link is a ClickableSpan inside the TextView's text, and calling onClick directly
        // stands in for the user's tap.
        val link = card(screen).getChildAt(1) as TextView
        (link.text as Spanned).getSpans(0, link.text.length, ClickableSpan::class.java).single().onClick(link)
        startedScreen(FindAccountActivity::class.java)
        // Closing the login screen with back is the cancel this case expects.
        screen.onBackPressed()
        assertEquals("failed java.lang.Throwable: login canceled by user", heard(2))
        // the backend unreachable
        backend.stop()
        AccountAuthManager.deviceAccount = AuthAccount(openId = "u1001")
        loginWith("huawei")
        // Only the package is checked, because the exact java.net exception depends on how the
        // connection fails.
        assertTrue(heard(3), heard(3).startsWith("failed java.net."))
    }

    @Test
    fun webLoginTimesOutAfterAMinuteWhenPollsHang() {
        backend.stallOpenInfo = true
        loginWith("web")
        signInOnLoginPage(null)
        Thread.sleep(40_000) // heard waits 30 s more: the timeout is due at 60 s
        assertEquals("failed ${LoginAutoTimeOutException()}", heard(0))
    }
}
