/*
 * Defines a clickable text span that, when tapped, logs and reports a find-account event, builds
 * the contact-us URL with the current display language, stores it in the static
 * FindAccountActivity.CONTACT_US_URL and then starts that activity. The intent carries no extras,
 * so the URL must be written before startActivity.
 */
package com.renrinex.android.asdk.core.login

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View

import androidx.annotation.ColorInt

import com.renrinex.android.asdk.core.ASDKManager
import com.renrinex.android.asdk.core.manager.LocaleHelper
import com.renrinex.android.asdk.core.manager.LocaleTags
import com.renrinex.android.asdk.core.utils.UrlQueryUtils

/**
 * The activity is the context used to launch the screen, and color is an ARGB value applied each
 * time the text is drawn.
 */
internal class FindAccountSpan(
    private val activity: LoginActivity,
    @ColorInt private val color: Int
) : ClickableSpan() {

    override fun onClick(view: View) {
        LoginActivity.logger.info("click find account.")
        kotlin.run {
            // The loginId is read from LoginActivity at click time.
            LoginReporter.reportLogin(
                "find_account_click", mapOf<String, String>(
                    Pair("package_name", ASDKManager.app.packageName),
                    Pair("login_id", LoginActivity.loginId),
                )
            )
        }
        val context: Context = activity
        // This is rebuilt on every click so the language tag matches the locale at that moment.
        // The field is shared static state, so the latest click wins.
        FindAccountActivity.CONTACT_US_URL =
            UrlQueryUtils.appendQueryPairs(
                "https://login.gamestudio.example/contact-us",
                listOf("language" to LocaleTags.toLanguageTag(LocaleHelper.getDisplayLocale()))
            )
        val intent = Intent(context, FindAccountActivity::class.java)
        // Starting an activity from a non-Activity context needs a new task
        if (context !is Activity) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        context.startActivity(intent)
    }

    override fun updateDrawState(ds: TextPaint) {
        // The super call applies the link color and underline; the next line replaces that color
        // with the given one.
        super.updateDrawState(ds)
        ds.color = color
        ds.isUnderlineText = true
    }
}
