/*
 * Drives the fusion adapter the way a host would, in one Robolectric test against
 * OverseasServerStandIn. In order it runs init, a login by platform account, a pay left cancelled,
 * a role submit, an ext call and a logout. Then a guest login, binding an SDK account through
 * BindDialog, a logout, and a login with that account, ending with exit. Every after* callback
 * increments results, and waits compare against that count. Steps that give no callback, such as
 * the role submit, wait on the server's state instead.
 */
package com.welbelix.fusionsdk.example

import android.app.Activity
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.huawei.hms.iap.Iap
import com.huawei.hms.iap.entity.ProductInfo
import com.huawei.hms.support.account.AccountAuthManager
import com.huawei.hms.support.account.result.AuthAccount
import com.jz.overseasdk.server.OverseasServerStandIn
import com.jz.overseasdk.ui.base.KuBaseActivity
import com.jz.overseasdk.ui.dialog.BindDialog
import com.renrinex.android.asdk.core.R
import com.welbelix.fusionsdk.adapter.SDKmikeAdapter
import com.welbelix.fusionsdk.entity.FsOrderInfo
import com.welbelix.fusionsdk.entity.GameRoleInfo
import org.json.JSONObject
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/**
 * The fusion host's part, run with `mvn -B -ntp test -Dtest=FusionExampleRun`: it loads the
 * SDKmikeAdapter plug-in into a game screen and calls it, printing each after* result.
 */
@RunWith(RobolectricTestRunner::class)
class FusionExampleRun {
    /**
     * Counts every after* callback so far, whether it reports success or failure.
     */
    private var results = 0

    private fun show(line: String) {
        results++
        println("[host] $line")
    }

    /**
     * Each override prints its arguments and counts one result.
     */
    private val adapter = object : SDKmikeAdapter() {
        override fun afterInitSDK() = show("afterInitSDK")
        override fun afterInitSDKFailed(code: Int, msg: String?) = show("afterInitSDKFailed $code $msg")
        override fun afterLoginSDK(account: String) = show("afterLoginSDK $account")
        override fun afterLoginSDKFailed(code: Int, msg: String?) = show("afterLoginSDKFailed $code $msg")
        override fun afterLogoutSDK() = show("afterLogoutSDK")
        override fun afterPaySDK() = show("afterPaySDK")
        override fun afterPaySDKFailed(code: Int, msg: String?) = show("afterPaySDKFailed $code $msg")
        override fun afterExitSDK() = show("afterExitSDK")
        // The vararg values are printed as a list, so an empty call shows [].
        override fun afterCallExtMethod(method: String?, isOK: Boolean, vararg values: Any?) =
            show("afterCallExtMethod $method $isOK ${values.toList()}")
    }

    /** Runs the game's main thread until [done], for up to 10 s. */
    private fun awaitUntil(done: () -> Boolean) {
        // After 10 s this returns without failing and the run continues.
        val end = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < end) {
            Thread.sleep(5)
            // idle runs every main-looper task that is already due, without moving the clock.
            shadowOf(Looper.getMainLooper()).idle()
        }
    }

    /** Runs the game's main thread until [n] results have come. */
    private fun awaitResults(n: Int) = awaitUntil { results >= n }

    /** login: the SDK's login screen opens with its account-select dialog, where [row] is picked. */
    private fun login(game: Activity, row: Int) {
        // The game's next started activity is the SDK's login screen, and it has to be created
        // before its account-select dialog exists.
        adapter.login(game, "")
        Robolectric.buildActivity(KuBaseActivity::class.java, shadowOf(game).nextStartedActivity).setup()
        val dialog = ShadowDialog.getLatestDialog()
        // Prints the id's entry name; R.id.ku_sdk_login_huawei prints as "ku_sdk_login_huawei".
        println("[host] login screen shows: ${dialog.javaClass.simpleName}; picking ${game.resources.getResourceEntryName(row)}")
        dialog.findViewById<View>(row).performClick()
    }

    /** The SDK account form on screen, filled in as the player types, then submitted. */
    private fun submitForm(first: String, second: String) {
        // Assumes the form is the newest dialog shown.
        val form = ShadowDialog.getLatestDialog()
        println("[host] ${form.findViewById<TextView>(R.id.ku_sdk_form_title).text}: $first / $second")
        form.findViewById<EditText>(R.id.ku_sdk_form_first).setText(first)
        form.findViewById<EditText>(R.id.ku_sdk_form_second).setText(second)
        form.findViewById<View>(R.id.ku_sdk_form_submit).performClick()
    }

    @Test
    fun run() = OverseasServerStandIn().use { server ->
        System.setProperty("ku_server_url", server.url)
        // The device account has to be set before the login that picks this method.
        AccountAuthManager.deviceAccount = AuthAccount(openId = "hw-open-example", unionId = "hw-union-example", displayName = "Example Player")
        // Registered under ku_gold_60, the id the pay call and its ext name.
        Iap.products["ku_gold_60"] = ProductInfo("ku_gold_60", "60 gold", "A bag of gold", 0, 990000, "EUR", "€0.99")
        val game = Robolectric.buildActivity(Activity::class.java).setup().get()
        val role = GameRoleInfo(dataType = 1, roleID = "role-1", roleName = "Ann", roleLevel = "12", serverID = "s1", serverName = "Server 1")

        adapter.initSDK(game)

        login(game, R.id.ku_sdk_login_huawei)
        // Two results: init and the first login.
        awaitResults(2)

        // The inner ext is a JSON string stored as text inside the outer object, not as a nested
        // object.
        val ext = JSONObject().put("ext", """{"appleProductid": "ku_gold_60", "isSub": "0"}""")
        adapter.pay(game, FsOrderInfo("ku_gold_60", "60 gold", "A bag of gold", 99, "bill-example-1", "cp-ext"), role, ext)
        val cashier = shadowOf(game).nextStartedActivityForResult
        println("[host] the HMS cashier is left without paying")
        // The cashier's request code goes back with RESULT_CANCELED, as if the player had closed
        // it without paying.
        adapter.onActivityResult(game, cashier.requestCode, Activity.RESULT_CANCELED, cashier.intent)

        adapter.submitGameRoleInfo(game, role)
        // A role submit gives no after* result, so the wait is on the server having a user with a
        // role.
        awaitUntil { server.users.any { it.role != null } }
        adapter.callExtMethod(game, "priceCurrencyCode")
        adapter.logout(game)

        // a guest binds an SDK account in BindDialog, which the game opens itself
        login(game, R.id.ku_sdk_login_guest)
        // results + 1 is computed once when called, so this waits for exactly one more result than
        // there is now.
        awaitResults(results + 1)
        // Tapping the account row opens the account form that submitForm fills in.
        BindDialog(game).apply { show() }.findViewById<View>(R.id.ku_sdk_login_account).performClick()
        submitForm("example-account", "example-password")
        // The form closing marks the end of the bind.
        awaitUntil { !ShadowDialog.getLatestDialog().isShowing }
        // A new BindDialog is opened to read the account row after the bind.
        val bindRow = BindDialog(game).apply { show() }.findViewById<TextView>(R.id.ku_account_bind_account_text)
        println("[host] BindDialog's account row now shows: ${bindRow.text}")
        ShadowDialog.getLatestDialog().dismiss()
        adapter.logout(game)

        // the SDK account row of the login screen, with the account just bound
        login(game, R.id.ku_sdk_login_account)
        submitForm("example-account", "example-password")
        // The login with the bound account adds one result.
        awaitResults(results + 1)
        adapter.exit(game)
        println("[host] server users: ${server.users.map { "${it.userId} ${it.accounts}" }}")
    }
}
