/*
 * Starts a login by opening DialogActivity from the application context. The base showLoading runs
 * first. Then an intent is launched carrying the target app package, its scheme URL, the host app
 * id, this app's signing SHA-1 and the login id. After the launch call, the static
 * DialogActivity.isLoginCallback flag is reset.
 */
package com.renrinex.android.asdk.core.login.task.buff

import android.content.Context
import android.content.Intent
import com.renrinex.android.asdk.base.LoginListener
import com.renrinex.android.asdk.core.ASDKManager
import com.renrinex.android.asdk.core.DialogActivity
import com.renrinex.android.asdk.core.login.LoginActivity
import com.renrinex.android.asdk.core.login.task.LoginTask
import com.renrinex.android.asdk.core.net.entity.LoginMethod
import com.renrinex.android.asdk.core.utils.AppInfoUtils

class BuffLoginTask(loginId: String, type: LoginMethod, listener: LoginListener) :
    LoginTask(loginId, type, listener) {

    override fun showLoading(activity: LoginActivity) {
        super.showLoading(activity)
        // 打开DialogActivity拉起登录
        val context: Context = ASDKManager.app
        val intent = Intent(context, DialogActivity::class.java)
        // The context here is the application context, not an Activity, and starting an activity
        // from a non-Activity context requires this flag.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.putExtra("key_is_login", true)
        intent.putExtra("key_login_app", loginMethod.package_name)
        intent.putExtra("key_login_scheme", loginMethod.url)
        intent.putExtra("key_login_app_id", ASDKManager.appId)
        intent.putExtra("key_login_app_sign", AppInfoUtils.getSignatureSha1())
        intent.putExtra("login_id", loginId)
        context.startActivity(intent)
        // This runs after startActivity, so it clears the flag again on every login this task
        // launches.
        DialogActivity.isLoginCallback = false
    }
}
