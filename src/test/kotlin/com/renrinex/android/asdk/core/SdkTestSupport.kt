/*
 * Shared helpers for the SDK tests. They supply what a device and a process start would give (a
 * signing certificate, the startup provider and WebView navigations). They also turn the SDK's
 * asynchronous callbacks into blocking calls by spinning the main looper. awaitOnMain is the base
 * of every wait in these tests, and initSdk returns through it.
 */
package com.renrinex.android.asdk.core

import android.content.pm.Signature
import android.net.Uri
import android.webkit.WebResourceRequest
import com.renrinex.android.asdk.channel.web.PayWebViewActivity
import com.renrinex.android.asdk.channel.web.PayWebViewClient
import android.os.Looper
import java.io.File
import java.security.cert.CertificateFactory
import androidx.startup.InitializationProvider
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The example app's signing certificate, whose SHA-1 the backend stand-in has registered. */
val registeredCert: Signature
    get() = Signature(CertificateFactory.getInstance("X.509")
        .generateCertificate(File("stubs/server/app-signing-cert.pem").inputStream()).encoded)

/** Installs this app on the device as signed with [signature]. */
fun installSignedWith(signature: Signature) {
    val app = RuntimeEnvironment.getApplication()
    // This replaces the signatures in Robolectric's package info for this app, so the SDK sees the
    // given certificate when it reads the package.
    shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).signatures = arrayOf(signature)
}

/** Runs the main thread until [value] gives non-null, for up to 30 s. */
fun <T : Any> awaitOnMain(value: () -> T?): T {
    val end = System.currentTimeMillis() + 30_000
    while (System.currentTimeMillis() < end) {
        // The looper is idled before each check, so callbacks posted to the main thread have run.
        // The 10 ms sleep leaves background threads time between rounds.
        shadowOf(Looper.getMainLooper()).idle()
        value()?.let { return it }
        Thread.sleep(10)
    }
    // An AssertionError makes a timeout show as a test failure.
    throw AssertionError("timed out")
}

/**
 * The host's part of a process start that Robolectric leaves out: the manifest's startup provider,
 * which starts ProcessLifecycleOwner (once a run: androidx.startup initializes each component once).
 */
fun startProcessLifecycle() {
    Robolectric.setupContentProvider(InitializationProvider::class.java)
}

/** Inits the SDK through its public call and gives the callback's answer. */
fun initSdk(appId: String = "1000001"): Boolean {
    var result: Boolean? = null
    // result stays null until the init callback sets it, and awaitOnMain spins the main looper
    // until then, for at most 30 s.
    ASDKManager.init(RuntimeEnvironment.getApplication(), SDKInitConfig.Builder(appId).build()) { result = it }
    return awaitOnMain { result }
}

/** The pay page navigating to [url] (its return), routed through the page's own WebViewClient as the WebView would. */
fun navigatePayPage(page: PayWebViewActivity, url: Uri) {
    // The client is called directly instead of loading the url in the WebView.
    PayWebViewClient(page).shouldOverrideUrlLoading(page.getWebView(), navigation(url))
}

/** A WebView's main-frame navigation to [url], as a WebViewClient gets it. */
fun navigation(url: Uri) = object : WebResourceRequest {
    override fun getUrl() = url
    // The request is a main-frame GET with a gesture and no redirect, the shape of a navigation
    // the user starts.
    override fun isForMainFrame() = true
    override fun isRedirect() = false
    override fun hasGesture() = true
    override fun getMethod() = "GET"
    override fun getRequestHeaders() = emptyMap<String, String>()
}
