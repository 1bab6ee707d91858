/*
 * Hosts a payment page in a CustomWebView. onCreate reads the URL and an optional login_id from
 * the launching intent and configures the WebView. When the page's reduced host is in
 * CookieSyncHelper.allowedHosts, it also plants device, locale and channel cookies, and then it
 * loads the URL. A nested chrome client binds ApJsApi under the name ApJsBridge, copies page
 * titles onto the toolbar and injects a bundled script into pages on listed hosts. Pause and
 * resume are forwarded both to the WebView timers and to the page through jsApi. Leaving by back
 * or by the close icon calls LoginManager.startFetchLoginResult first whenever a login_id was
 * supplied.
 */
package com.renrinex.android.asdk.channel.web

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.webkit.WebView
import androidx.appcompat.widget.Toolbar
import com.huawei.hms.framework.common.Logger
import com.tencent.qqlive.module.jsapi.webclient.sys.InjectedChromeClient
import com.tencent.qqlive.module.jsapi.webview.CustomWebView
import com.tencent.qqlive.module.jsapi.webview.IWebViewFeature
import com.renrinex.android.asdk.channel.web.jsbridge.WebViewFeatureWrapper
import com.renrinex.android.asdk.core.ASDKManager
import com.renrinex.android.asdk.core.R
import com.renrinex.android.asdk.core.client.ChannelUtils
import com.renrinex.android.asdk.core.log.LogUtil
import com.renrinex.android.asdk.core.log.LoggerFactory
import com.renrinex.android.asdk.core.login.LoginManager
import com.renrinex.android.asdk.core.manager.LocaleHelper
import com.renrinex.android.asdk.core.manager.LocaleTags
import com.renrinex.android.asdk.core.report.beacon.QimeiManager
import com.renrinex.android.asdk.core.utils.AppInfoUtils
import com.renrinex.android.asdk.core.utils.SharedPrefsUtils
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import unnamed.ApJsApi

class PayWebViewActivity : Activity() {
    companion object {
        @JvmField
        val logger = LoggerFactory.getLogger("PayWebViewActivityLog")
    }

    /**
     * Taken from the intent data; when it is null the activity finishes before anything is loaded.
     */
    var currentUrl: String? = null
    /**
     * Both lazy views must first be read after setContentView, because the lazy value keeps
     * whatever the first lookup returned.
     */
    private val toolbar by lazy { findViewById<Toolbar>(R.id.tool_bar) }
    internal val webView by lazy { findViewById<CustomWebView>(R.id.web_view) }
    var jsApi: ApJsApi? = null

    /**
     * Empty means no login flow; any other value makes both exit paths fetch the login result
     * before finishing.
     */
    private var loginId: String = ""

    fun getWebView(): CustomWebView {
        return webView
    }

    override fun onBackPressed() {
        // Back pops WebView history first, so the activity only closes once the page has nowhere
        // to go back to.
        if (getWebView().canGoBack()) {//若WebView有history
            getWebView().goBack()
        } else {
            if (loginId.isNotEmpty()) {
                LoginManager.startFetchLoginResult()
            }
            finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        window.statusBarColor = Color.WHITE
        // dark status bar icons - 设置系统状态栏文本是深色的
        window?.decorView?.apply {
            this.systemUiVisibility = this.systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        }

        setContentView(R.layout.pay_webview_activity)


        jsApi = ApJsApi()
        // headers is reached through the class rather than the new instance, so it is cleared here
        // to drop entries left from an earlier page.
        ApJsApi.headers.clear()

        val settings = getWebView().settings
        settings.allowFileAccess = true
        settings.javaScriptEnabled = true
        settings.allowFileAccessFromFileURLs = true
        settings.allowContentAccess = true

        // Both clients are installed before loadUrl below, so the first page load already goes
        // through them.
        getWebView().webViewClient = PayWebViewClient(this)
        getWebView().webChromeClient = MyWebChromeClient(this, jsApi!!)

        // DOM storage is enabled only for URLs that DomainMatcher lists; other pages load without
        // it.
        if (intent?.data != null && DomainMatcher.isInConfiguredList(intent?.data.toString())) {
            getWebView().settings.domStorageEnabled = true
        }

        currentUrl = intent?.data?.toString()
        loginId = intent.getStringExtra("login_id") ?: ""

        if (currentUrl == null) {
            finish()
            return
        }
        val cookie = CookieSyncHelper.cookieSet

        // Any exception stops the remaining cookies from being set, but the page is still loaded
        // after the catch.
        try {
            if (currentUrl?.isNotEmpty() == true) {
                val url = currentUrl!!.toHttpUrlOrNull()
                if (url != null) {
                    var host = url.host
                    // Keeps only the last two labels, so "a.b.c" becomes "b.c". For "b.c",
                    // preLastIndex is -1 and the host is left as is; a host with no dot also stays
                    // unchanged.
                    val lastIndex = host.lastIndexOf(".")
                    val preLastIndex: Int = host.lastIndexOf(".", lastIndex - 1)
                    if (preLastIndex >= 0) {
                        host = host.substring(preLastIndex + 1)
                    }
                    // Hosts that are not allowed get no cookies at all and still load normally.
                    if (CookieSyncHelper.allowedHosts.contains(host)) {
                        CookieSyncHelper.setCookies(this, currentUrl!!, cookie)

                        // The identifier falls back in order: qimei36, then qimei, then the cached
                        // preference value, which is written back into the manager.
                        var qimei36: String? = QimeiManager.getInstance().qimei36
                        if (qimei36 == null) {
                            Logger.e("syncCookie", "qimei36 == null")
                            val qimeiManager = QimeiManager.getInstance()
                            qimei36 = qimeiManager.qimei
                            if (qimei36 == null) {
                                // fall back to the cached qimei
                                qimei36 = SharedPrefsUtils.getString(ASDKManager.app, "key_qimei_cache")
                                qimeiManager.qimei = qimei36
                            }
                        }
                        if (qimei36 == null) {
                            Logger.e("syncCookie", "qimei == null")
                        } else {
                            // Each cookie is built with the reduced host rather than the full URL
                            // host.
                            CookieSyncHelper.setCookie(
                                this,
                                currentUrl!!,
                                CookieSyncHelper.buildCookie("app_client_id", qimei36, host).toString()
                            )
                        }

                        val androidID: String? = AppInfoUtils.getAndroidId(this)
                        if (androidID == null) {
                            Logger.e("syncCookie", "androidID == null")
                        } else {
                            CookieSyncHelper.setCookie(
                                this,
                                currentUrl!!,
                                CookieSyncHelper.buildCookie("android_client_id", androidID, host).toString()
                            )
                        }

                        CookieSyncHelper.setCookie(
                            this,
                            currentUrl!!,
                            CookieSyncHelper.buildCookie(
                                "app_lang",
                                LocaleTags.toLanguageTag(LocaleHelper.getDisplayLocale()),
                                host
                            ).toString()
                        )

                        CookieSyncHelper.setCookie(
                            this,
                            currentUrl!!,
                            CookieSyncHelper.buildCookie(
                                "app_client_version",
                                "1.0.15_10015_8",
                                host
                            ).toString()
                        )

                        CookieSyncHelper.setCookie(
                            this,
                            currentUrl!!,
                            CookieSyncHelper.buildCookie(
                                "app_cirsi",
                                QimeiManager.safeDeviceId,
                                host
                            ).toString()
                        )

                        CookieSyncHelper.setCookie(
                            this,
                            currentUrl!!,
                            CookieSyncHelper.buildCookie(
                                "app_cirdi",
                                QimeiManager.originDeviceId,
                                host
                            ).toString()
                        )

                        CookieSyncHelper.setCookie(
                            this,
                            currentUrl!!,
                            CookieSyncHelper.buildCookie(
                                "from_channel_id",
                                ChannelUtils.getChannel(),
                                host
                            ).toString()
                        )
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // currentUrl cannot be null here, because the null case returned earlier.
        getWebView().loadUrl(currentUrl.toString())
        toolbar.setNavigationIcon(R.drawable.ic_close)
        // The close icon follows the same exit path as back with empty history.
        toolbar.setNavigationOnClickListener {
            if (loginId.isNotEmpty()) {
                LoginManager.startFetchLoginResult()
            }
            finish()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        getWebView().onResume()
        getWebView().resumeTimers()
        getWebView().destroy()
    }

    override fun onPause() {
        super.onPause()
        getWebView().let {
            it.onPause()
            // pauseTimers affects JavaScript timers for every WebView in the process, so onResume
            // below must resume them.
            it.pauseTimers()
        }
        // The page is told about the lifecycle change after the WebView itself has paused.
        jsApi?.dispatchEvent("onPause", null)
    }

    override fun onResume() {
        super.onResume()
        getWebView().let {
            it.onResume()
            it.resumeTimers()
        }
        jsApi?.dispatchEvent("onResume", null)
    }

    /**
     * Declared inner so that onReceivedTitle can reach the activity's toolbar.
     */
    inner class MyWebChromeClient(context: Context, val api: ApJsApi) :
        InjectedChromeClient(context, "ApJsBridge", api) {
        val TAG_WEB_CONSOLE = "WebConsole"
        val TAG_INJECT_DT = "InjectDT"

        override fun attachWebView(feature: IWebViewFeature?) {
            // The feature is wrapped before the superclass sees it; a null feature is passed on as
            // null.
            super.attachWebView(feature?.let { WebViewFeatureWrapper(it) })
        }

        /**
         * Guards against injecting twice into the same load; onProgressChanged resets it.
         */
        private var dtInjected = false
        private var latestUrl: String? = null

        private val DT_INJECT_WHITE_HOST = arrayOf("shop.intranet.example", "shop.example")
        private var dtSDKContent: String? = null

        /**
         * The flag is set even when no listed host matched, so unlisted pages are not checked
         * again until a reset. An exception leaves the flag false, so the next progress callback
         * tries again. The asset is read once and kept in dtSDKContent.
         */
        private fun tryInjectDtSDK(view: WebView) {
            if (dtInjected) return
            val url = view.url
            try {
                // When the URL has no host, the method returns without setting the flag.
                val host = Uri.parse(url).host ?: return
                for (dtHost in DT_INJECT_WHITE_HOST) {
                    // This is a substring match, so any host that contains a listed entry
                    // qualifies.
                    if (host.contains(dtHost)) {
                        LogUtil.info(TAG_INJECT_DT, "try inject dt sdk into $url")
                        if (dtSDKContent == null) {
                            dtSDKContent = view.context.assets.open("jsapi/dt.min.js")
                                .use { it.readBytes() }.toString(Charsets.UTF_8)
                        }
                        view.evaluateJavascript(dtSDKContent!!) {
                            LogUtil.info(TAG_INJECT_DT, "inject succeed")
                        }
                        break
                    }
                }
                dtInjected = true
            } catch (e: Exception) {
                LogUtil.logger.warn("tag:{$TAG_INJECT_DT}, msg:{inject failed,url=$url, e=$e}")
            }
        }

        /**
         * Example trace: progress 10 resets the flag. Progress 60 on a new URL resets it, records
         * the URL and injects the script. Progress 80 on the same URL skips, because the flag is
         * now true. Progress 100 resets the flag so the next navigation injects again.
         */
        override fun onProgressChanged(view: WebView?, newProgress: Int) {
            super.onProgressChanged(view, newProgress)
            view ?: return
            if (newProgress <= 25) {
                dtInjected = false
            } else {
                if (latestUrl == null || latestUrl != view.url) {
                    dtInjected = false
                    latestUrl = view.url
                }
                tryInjectDtSDK(view)
                if (newProgress == 100) dtInjected = false
            }
        }

        override fun onReceivedTitle(view: WebView?, title: String?) {
            super.onReceivedTitle(view, title)
            // The toolbar always shows the current page title, including null.
            toolbar.title = title
            logger.debug("onReceivedTitle: $title")
        }
    }
}
