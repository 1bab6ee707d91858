/*
 * Builds an authorization URL for a login method and opens it, once the login screen shows its
 * loading state. It opens either in the SDK's own web page activity or in an external browser. The
 * method's base URL gets query pairs for the package name, app id, the login id as request_id, the
 * signing certificate's SHA-1, the provider id and the display language tag. The method's type
 * then picks the route.
 */
package com.renrinex.android.asdk.core.login.task.webview

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.renrinex.android.asdk.channel.web.PayWebViewActivity
import com.renrinex.android.asdk.core.ASDKManager
import com.renrinex.android.asdk.core.log.Logger2
import com.renrinex.android.asdk.core.log.LoggerFactory
import com.renrinex.android.asdk.core.login.LoginActivity
import com.renrinex.android.asdk.core.login.LoginListenerProxy
import com.renrinex.android.asdk.core.login.task.LoginTask
import com.renrinex.android.asdk.core.manager.LocaleHelper
import com.renrinex.android.asdk.core.manager.LocaleTags
import com.renrinex.android.asdk.core.net.entity.LoginMethod
import com.renrinex.android.asdk.core.utils.AppInfoUtils
import com.renrinex.android.asdk.core.utils.UrlQueryUtils

/**
 * 功能：通过WebView或外部浏览器进行登录的任务
 */
internal class WebViewLoginTask(loginId: String, type: LoginMethod, listener: LoginListenerProxy) :
    LoginTask(loginId, type, listener) {
    private val log: Logger2 = LoggerFactory.getLogger("loginLog|WebViewLoginTaskLog")

    override fun showLoading(activity: LoginActivity) {
        // The parent's loading behavior runs first, and the URL launch follows it.
        super.showLoading(activity)
        val appContext: Context = ASDKManager.app
        val methodData = loginMethod
        val loginId = this.loginId
        val authUrl = methodData.url
        // request_id carries this task's loginId, and the same id also goes as the login_id extra
        // in the WebView branch.
        val pairs = listOf<Pair<String, String>>(
            Pair("package_name", appContext.packageName),
            Pair("app_id", ASDKManager.getAppId()),
            Pair("request_id", loginId),
            Pair("app_sign", AppInfoUtils.getSignatureSha1()),
            Pair("provider", methodData.method_id),
            Pair("language", LocaleTags.toLanguageTag(LocaleHelper.getDisplayLocale()))
        )
        val newUrl = UrlQueryUtils.appendQueryPairs(authUrl, pairs)
        log.debug("oldUrl: $authUrl")
        log.debug("newUrl: $newUrl")
        // Only TYPE_WEBVIEW uses the in-app page; every other type falls through to ACTION_VIEW,
        // which lets the system pick an app that handles the URL.
        if (methodData.type == LoginMethod.TYPE_WEBVIEW) {
            // 在内置的WebView页面中打开登录地址
            val webViewIntent = Intent(appContext, PayWebViewActivity::class.java)
            webViewIntent.data = Uri.parse(newUrl)
            webViewIntent.putExtra("login_id", loginId)
            // Needed because appContext is the application and not an activity; starting an
            // activity from a non-activity context without this flag throws.
            webViewIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            appContext.startActivity(webViewIntent)
        } else {
            val browserIntent = Intent(Intent.ACTION_VIEW, Uri.parse(newUrl))
            // Same reason as the WebView branch: the browser intent is also started from the
            // application context.
            browserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            appContext.startActivity(browserIntent)
        }
    }
}
