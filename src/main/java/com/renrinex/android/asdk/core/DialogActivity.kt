/*
 * A full-screen relay between the SDK and other apps through deep links. An intent whose scheme is
 * the package name, or WebChannel.DEBUG_PACKAGE_NAME when set, plus ".asdkcallback" goes to
 * ASDKManager.onOutsidePayCallback. Other intents go to handleIntent, which either launches an
 * external login app or, for a login callback, has LoginManager fetch the result, and then closes.
 * Resume and pause are reported to ASDKManager, and the companion keeps the newest instance and a
 * login-callback filter flag.
 */
package com.renrinex.android.asdk.core

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.ViewGroup

import com.renrinex.android.asdk.channel.web.WebChannel
import com.renrinex.android.asdk.core.login.LoginActivity
import com.renrinex.android.asdk.core.login.LoginManager
import com.renrinex.android.asdk.core.utils.ActivityUtils

class DialogActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Log.d("DialogActivityTag", "-------onCreate--intent?.data?.scheme------1-onResult--${intent?.data?.scheme}")
        // While isLoginCallback is set, a launch whose scheme is missing or doesn't end in
        // ".logincallback" closes the activity before anything else runs.
        if (isLoginCallback) {
            if (intent?.data?.scheme == null || !intent?.data?.scheme!!.endsWith(".logincallback")) {
                finish()
                return
            }
        }
        if (intent?.data?.scheme == "${WebChannel.DEBUG_PACKAGE_NAME ?: this.packageName}.asdkcallback") {
            ASDKManager.onOutsidePayCallback(this, intent.data!!)
            finish()
        } else {
            // instance is set only here and in onNewIntent, so it points at the latest activity
            // that showed the layout or got a new intent.
            instance = this
            setContentView(R.layout.dialog_activity)
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            ActivityUtils.initActivity(this)
            handleIntent()
        }
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // handleIntent reads this.intent, so the new intent replaces the one the activity opened with.
        setIntent(intent)
        instance = this
        Log.d("DialogActivityTag", "--------onNewIntent-intent?.data?.scheme------1-onResult--${intent?.data?.scheme}")
       // An intent without data is ignored. Unlike onCreate, a pay callback here doesn't close the
       // activity and still goes on to handleIntent.
       intent?.data?.let {
           if (it.scheme == "${WebChannel.DEBUG_PACKAGE_NAME ?: this.packageName}.asdkcallback"){
               ASDKManager.onOutsidePayCallback(this, it)
           }
           handleIntent()
       }
    }

    override fun onResume() {
        super.onResume()
        ASDKManager.onActivityResume(this)
    }

    override fun onPause() {
        super.onPause()
        Log.d("DialogActivityTag", "---------onPause---------")
        ASDKManager.onActivityPause(this)
    }

    /**
     * Because super isn't called, Back doesn't close the activity.
     */
    override fun onBackPressed() {
        Log.d("DialogActivityTag", "---------onBackPressed---------")
    }

    fun handleIntent() {
        val intent = this.intent ?: return

        Log.d("DialogActivityTag", "---------GameDemoActivityLog------1-onResult--${intent.data}")

        // A login launch: the extras name the target app, its URI scheme and the login fields,
        // which are copied under new names along with this app's package name.
        if (intent.getBooleanExtra("key_is_login", false)) {
            val packageName: String? = intent.getStringExtra("key_login_app")
            val schemeName: String? = intent.getStringExtra("key_login_scheme")
            val activityIntent = Intent(Intent.ACTION_VIEW, Uri.parse(schemeName))
            // With an empty or missing package name, the intent isn't pinned to one app, so any
            // app that handles the scheme may open.
            if (!TextUtils.isEmpty(packageName)) {
                activityIntent.setPackage(packageName)
            }
            val loginId: String? = intent.getStringExtra("login_id")
            activityIntent.putExtra("login_id", loginId)
            activityIntent.putExtra("login_app_id", intent.getStringExtra("key_login_app_id"))
            activityIntent.putExtra("login_app_sign", intent.getStringExtra("key_login_app_sign"))
            activityIntent.putExtra("calling_package_name", this.getPackageName())

            try {
                startActivityForResult(activityIntent, 1001)
            } catch (e: Throwable) {
                // If nothing can be started or any other error is thrown, the failure goes to the
                // login listener with LoginActivity.loginId. The activity closes either way.
                LoginActivity.listener?.onFailed(LoginActivity.loginId, e)
            }
            this.finish()
        } else {
            val data = intent.data
            // Unlike onCreate, this compares against the real package name and ignores
            // WebChannel.DEBUG_PACKAGE_NAME.
            if (data?.scheme == "${this.packageName}.logincallback") {
                Log.d("DialogActivityTag", "---------GameDemoActivityLog-----2--onResult--${intent.data} ,${intent.getBooleanExtra("logincallback",false)}, ${intent.getStringExtra("UserInfo")}, ${intent.getStringExtra("outlogin")}")
                val isLogin = intent.getBooleanExtra("logincallback", false)
                val outLogin: String? = intent.getStringExtra("outlogin")
                val userInfo: String? = intent.getStringExtra("UserInfo")
                val loginError = Throwable("$outLogin;$userInfo")
                Log.d("DialogActivityTag", "---------GameDemoActivityLog------3-userInfo--${userInfo}, $isLogin")

                LoginManager.startFetchLoginResult()
                this.finish()
            }
        }
    }

    companion object {
       @JvmField
       var isLoginCallback = false
       @JvmField
       var instance:DialogActivity? = null
    }
}
