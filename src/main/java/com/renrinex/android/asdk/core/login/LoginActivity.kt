/*
 * Builds the login picker entirely in code: a 320dp white card holding the login-method list and a
 * "Can't find your account?" link, over a hidden progress bar. Companion fields carry the shared
 * state that other login classes read: instance lets them close the screen, and listener and
 * loginId are used for reporting. A HUAWEI ID sign-in comes back through onActivityResult and
 * continues in AuthAccountLogin on the IO dispatcher.
 */
package com.renrinex.android.asdk.core.login

import android.app.Activity
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Color
import android.os.Bundle
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.huawei.hms.support.account.AccountAuthManager
import com.renrinex.android.asdk.base.LoginListener
import com.renrinex.android.asdk.core.R
import com.renrinex.android.asdk.core.log.LoggerFactory
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Lists the usable login methods; a click starts that method's LoginTask. Back ends the login in
 * onFailed. [listener] is the game's listener wrapped in LoginListenerProxy by the public login call.
 */
class LoginActivity : Activity() {

    companion object {
        const val REQUEST_CODE_SIGN_IN = 1002
        val logger = LoggerFactory.getLogger("loginLog|LoginActivityLog")
        var instance: LoginActivity? = null
        var listener: LoginListener? = null
        var loginId: String = ""
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Stored here so LoginSuccessNotify can close this screen from outside.
        instance = this
        val adapter = LoginMethodAdapter(this)
        // loginId is copied into the adapter at this point, so listener and loginId must be set
        // before the activity starts.
        adapter.loginMethods.addAll(LoginManager.getAvailableLoginMethods())
        adapter.loginId = loginId
        val dp = resources.displayMetrics.density
        val list = RecyclerView(this)
        val landscape = resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE
        // Two columns appear only in landscape with exactly two methods. Landscape with 2 methods
        // shows them side by side; 1 or 3 methods stack in one column.
        list.layoutManager = if (landscape && adapter.itemCount == 2) GridLayoutManager(this, 2) else LinearLayoutManager(this)
        list.adapter = adapter
        val findAccount = TextView(this)
        findAccount.text = SpannableString("Can't find your account?").apply {
            // The span covers the whole text, from 0 to length, so a tap anywhere on the line
            // reaches FindAccountSpan.
            setSpan(FindAccountSpan(this@LoginActivity, Color.parseColor("#1E88E5")), 0, length, 0)
        }
        // Without LinkMovementMethod the TextView does not pass taps on to the clickable span.
        findAccount.movementMethod = LinkMovementMethod.getInstance()
        findAccount.gravity = Gravity.CENTER
        val card = LinearLayout(this)
        card.orientation = LinearLayout.VERTICAL
        card.setBackgroundColor(Color.WHITE)
        // 16dp is converted to pixels, so at density 2.0 each side gets 32px of padding.
        card.setPadding((16 * dp).toInt(), (16 * dp).toInt(), (16 * dp).toInt(), (16 * dp).toInt())
        card.addView(list)
        card.addView(findAccount)
        val loading = ProgressBar(this)
        // The progress bar is given the id R.id.loading and starts hidden (GONE).
        loading.id = R.id.loading
        loading.visibility = View.GONE
        val root = FrameLayout(this)
        // -2 is WRAP_CONTENT, so the card is 320dp wide (640px at density 2.0), as tall as its
        // content, and centred.
        root.addView(card, FrameLayout.LayoutParams((320 * dp).toInt(), -2, Gravity.CENTER))
        root.addView(loading, FrameLayout.LayoutParams(-2, -2, Gravity.CENTER))
        setContentView(root)
        logger.info("login page, loginId: $loginId, methods: ${adapter.itemCount}")
    }

    /** The HUAWEI ID sign-in page that HwLoginTask opened answers here. */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results for any other request code stop after the superclass call.
        if (requestCode != REQUEST_CODE_SIGN_IN) return
        AccountAuthManager.parseAuthResultFromIntent(data)
            .addOnSuccessListener { account ->
                CoroutineScope(Dispatchers.IO).launch { AuthAccountLogin(this@LoginActivity, account)() }
            }
            .addOnFailureListener { e ->
                finish()
                listener?.onFailed(loginId, e)
            }
    }

    override fun onBackPressed() {
        finish()
        // The activity finishes before onFailed is called, the same order used by the failure path
        // in onActivityResult.
        listener?.onFailed(loginId, Throwable("login canceled by user"))
    }

    override fun onDestroy() {
        super.onDestroy()
        // The identity check stops a late onDestroy from an older screen from clearing a newer
        // screen's reference.
        if (instance === this) instance = null
    }
}
