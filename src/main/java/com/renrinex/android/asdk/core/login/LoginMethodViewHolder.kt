/*
 * Binds one login-method row in a list and starts the chosen login when the row is tapped. Binding
 * shows either a Huawei auth button or an icon with a title, and both end in the same click
 * handler. A tap records the method for the login id and reports the click. It then builds a login
 * task of the type that matches the method, with the listener wrapped in LoginListenerProxy. The
 * task is stored as the logging state and as the current login task before its loading UI is
 * shown.
 */
package com.renrinex.android.asdk.core.login

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.renrinex.android.asdk.core.ASDKManager
import com.renrinex.android.asdk.core.R
import com.renrinex.android.asdk.core.login.task.buff.BuffLoginTask
import com.renrinex.android.asdk.core.login.task.hwlogin.HwLoginTask
import com.renrinex.android.asdk.core.login.task.webview.WebViewLoginTask
import com.renrinex.android.asdk.core.net.entity.LoginMethod
import java.text.SimpleDateFormat
import java.util.Date

class LoginMethodViewHolder(private val rootView: View) : RecyclerView.ViewHolder(rootView) {

    val icon: ImageView = itemView.findViewById(R.id.login_methods_icon)
    val text: TextView = itemView.findViewById(R.id.login_methods_text)

    private val huaweiAuthButton = itemView.findViewById<View>(R.id.huawei_id_auth_button)

    fun bind(loginMethod: LoginMethod, loginId: String) {
        // Huawei methods show only the auth button; every other method hides it and loads its icon
        // through Glide with the application context.
        if (loginMethod.isHuaWeiLogin()) {
            icon.isVisible = false
            text.isVisible = false
            huaweiAuthButton.isVisible = true
        } else {
            icon.isVisible = true
            text.isVisible = true
            huaweiAuthButton.isVisible = false
            text.text = loginMethod.title
            Glide.with(ASDKManager.app).load(loginMethod.icon).into(icon)
        }
        // The listener is reset on every bind, so a recycled row always acts on its latest method
        // and login id.
        rootView.setOnClickListener {
            onLoginClick(loginId, loginMethod, it)
        }
        // A tap on the Huawei button is forwarded as a click on the row, so it reaches
        // onLoginClick too.
        huaweiAuthButton.setOnClickListener(::onHuaweiAuthClick)
    }

    private fun onLoginClick(loginId: String, loginMethod: LoginMethod, it: View) {
        // Nothing happens when no LoginActivity listener is set; the row's context is cast to
        // LoginActivity, so the row must be shown inside that activity.
        LoginActivity.listener?.let { listener ->
            val loginManager = LoginManager
            (rootView.context as LoginActivity).let { activity ->
                loginManager.loginMethodMap[loginId] = loginMethod
                LoginReporter.reportLogin("login_method_click", mapOf(
                    "package_name" to ASDKManager.app.packageName,
                    "login_id" to loginId,
                    "login_method_name" to loginMethod.method_id
                ))
                val loginListener = LoginListenerProxy(listener)
                // Any type other than TYPE_APP or TYPE_HUAWEI, including an unknown one, falls
                // back to WebViewLoginTask.
                val loginTask = when {
                    loginMethod.type == LoginMethod.TYPE_APP -> BuffLoginTask(loginId, loginMethod, loginListener)
                    loginMethod.type == LoginMethod.TYPE_HUAWEI -> HwLoginTask(loginId, loginMethod, loginListener)
                    else -> WebViewLoginTask(loginId, loginMethod, loginListener)
                }

                // The state becomes logging before the task starts; LoginListenerProxy later
                // replaces it with success or failure and clears loginTask.
                LoginManager.loginStateHolder.state = LoggingState(loginTask)

                val now = System.currentTimeMillis()
                // The pattern has no explicit locale, so the timestamp uses the device defaults;
                // it is used only in the log line.
                val fmt = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                val dstr = fmt.format(Date(now))
                loginManager.logger.info("start login. $dstr, msg: $loginTask")
                loginManager.loginTask = loginTask
                // Loading is shown last, once the task is already stored both in the state holder
                // and as LoginManager.loginTask.
                loginTask.showLoading(activity)
            }
        }
    }

    private fun onHuaweiAuthClick(view: View) {
        rootView.performClick()
    }

}
