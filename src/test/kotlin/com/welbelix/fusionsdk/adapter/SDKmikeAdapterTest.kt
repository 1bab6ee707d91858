/*
 * Drives SDKmikeAdapter end to end under Robolectric. setUp points the SDK at a local server
 * through the ku_server_url property, seeds the device's HUAWEI account and the IAP catalogue, and
 * runs initSDK. Tests then click the SDK's dialogs or replay the activities it started, and read
 * the outcome from Host.results and the server's records. Host turns each after* callback into one
 * line, so results[0] is always "init" and a test waits for one more line per callback.
 * Asynchronous work is waited for with await, which keeps idling the main looper.
 */
package com.welbelix.fusionsdk.adapter

import android.app.Activity
import android.app.Dialog
import android.graphics.Color
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.huawei.hms.iap.Iap
import com.huawei.hms.iap.entity.OrderStatusCode
import com.huawei.hms.iap.entity.OwnedPurchasesReq
import com.huawei.hms.iap.entity.ProductInfo
import com.huawei.hms.support.account.AccountAuthManager
import com.huawei.hms.support.account.result.AuthAccount
import com.jz.overseasdk.server.OverseasServerStandIn
import com.jz.overseasdk.ui.base.KuBaseActivity
import com.jz.overseasdk.ui.dialog.BindDialog
import com.jz.overseasdk.util.KuSharedPreferencesUtil
import com.renrinex.android.asdk.core.R
import com.welbelix.fusionsdk.entity.FsOrderInfo
import com.welbelix.fusionsdk.entity.GameRoleInfo
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class SDKmikeAdapterTest {
    /** The host's side: each after* result as a line. */
    private class Host : SDKmikeAdapter() {
        /**
         * Lines in callback order. Tests wait on its size and read login payloads by position, so
         * each callback must add exactly one line.
         */
        val results = mutableListOf<String>()
        override fun afterInitSDK() { results += "init" }
        override fun afterLoginSDK(account: String) { results += "login $account" }
        override fun afterPaySDK() { results += "pay" }
        override fun afterPaySDKFailed(code: Int, msg: String?) { results += "payFailed $code" }
        override fun afterCallExtMethod(method: String?, isOK: Boolean, vararg values: Any?) { results += "ext $method $isOK ${values.toList()}" }
    }

    /**
     * JUnit makes a fresh instance for each test, so each test gets its own server; tearDown
     * closes it.
     */
    private val server = OverseasServerStandIn()
    private val host = Host()
    private lateinit var game: Activity
    private lateinit var loginScreen: KuBaseActivity

    @Before
    fun setUp() {
        // Set ahead of initSDK below; the SDK finds the server through this property.
        System.setProperty("ku_server_url", server.url)
        // The HUAWEI ID treated as signed in on the device; its openId is what the server is
        // expected to store after a HUAWEI login.
        AccountAuthManager.deviceAccount = AuthAccount(openId = "hw-open-1", unionId = "hw-union-1", displayName = "Ann")
        // Iap is a process-wide object, so its catalogue is rebuilt for every test.
        Iap.products.clear()
        // A micro price of 990000 is 0.99 in EUR, which matches the formatted local price.
        Iap.products["ku_gold_60"] = ProductInfo("ku_gold_60", "60 gold", "A bag of gold", 0, 990000, "EUR", "€0.99")
        // Unpaid by default: the cashier answers cancelled unless a test sets this before paying.
        Iap.purchasePaid = false
        game = Robolectric.buildActivity(Activity::class.java).setup().get()
        host.initSDK(game)
    }

    @After
    fun tearDown() = server.close()

    private fun await(done: () -> Boolean) {
        // Polls for up to 5 seconds and fails with the results seen so far. Each round idles the
        // main looper, so work posted to it runs while this thread waits.
        val end = System.currentTimeMillis() + 5000
        while (!done()) {
            check(System.currentTimeMillis() < end) { "timed out: ${host.results}" }
            Thread.sleep(5)
            shadowOf(Looper.getMainLooper()).idle()
        }
    }

    /** login: the screen the SDK opens, with its account-select dialog. */
    private fun openLogin(): Dialog {
        host.login(game, "")
        // Robolectric only records the started KuBaseActivity, so the test builds it from that
        // intent; its setup shows the account-select dialog that is returned below.
        loginScreen = Robolectric.buildActivity(KuBaseActivity::class.java, shadowOf(game).nextStartedActivity).setup().get()
        return ShadowDialog.getLatestDialog()
    }

    private fun pay(ext: String = """{"appleProductid": "ku_gold_60", "isSub": "0"}""") {
        // bill-1 is the bill the server is expected to mark as delivered after a paid purchase.
        host.pay(game, FsOrderInfo("ku_gold_60", "60 gold", "A bag of gold", 99, "bill-1", "cp"), GameRoleInfo(roleID = "r1"),
            JSONObject().put("ext", ext))
        // The cashier is replayed with RESULT_OK and its own intent as the data;
        // IapClient.parsePurchaseResultInfoFromIntent reads the product and payload from that
        // intent.
        val cashier = shadowOf(game).nextStartedActivityForResult
        host.onActivityResult(game, cashier.requestCode, Activity.RESULT_OK, cashier.intent)
    }

    @Test
    fun initReachesAfterInitSDK() {
        assertEquals(listOf("init"), host.results)
    }

    @Test
    fun huaweiLoginWithTheDeviceAccountGivesTheServersToken() {
        openLogin().findViewById<View>(R.id.ku_sdk_login_huawei).performClick()
        await { host.results.size == 2 }
        val user = server.users.single()
        assertEquals("hw-open-1", user.accounts["9"])
        // The login payload is JSON carrying the server's accessToken and userId.
        val account = JSONObject(host.results[1].removePrefix("login "))
        assertEquals(user.loginToken, account.getString("accessToken"))
        assertEquals(user.userId, account.getString("userId"))
    }

    /** Not signed in silently: the HMS sign-in page answers through KuBaseActivity's routing (9005). */
    @Test
    fun huaweiSignInPageAnswersThroughTheLoginScreen() {
        // Without a device account, clicking HUAWEI login starts the sign-in page for a result
        // from the login screen, not from the game.
        AccountAuthManager.deviceAccount = null
        openLogin().findViewById<View>(R.id.ku_sdk_login_huawei).performClick()
        val signIn = shadowOf(loginScreen).nextStartedActivityForResult
        assertEquals(9005, signIn.requestCode)
        // Set before the answer arrives, so the account read after it is hw-open-2.
        AccountAuthManager.deviceAccount = AuthAccount(openId = "hw-open-2")
        // receiveResult routes the answer into the login screen's onActivityResult with the
        // request code 9005.
        shadowOf(loginScreen).receiveResult(signIn.intent, Activity.RESULT_OK, signIn.intent)
        await { host.results.size == 2 }
        assertEquals("hw-open-2", server.users.single().accounts["9"])
    }

    @Test
    fun unpaidPurchaseReachesAfterPaySDKFailed() {
        pay()
        // No await: the cancel code is expected to be reported before onActivityResult returns.
        assertEquals("payFailed ${OrderStatusCode.ORDER_STATE_CANCEL}", host.results.last())
        assertTrue(server.delivered.isEmpty())
    }

    @Test
    fun paidPurchaseIsNotifiedConsumedAndReachesAfterPaySDK() {
        Iap.purchasePaid = true
        pay()
        await { host.results.size == 2 }
        assertEquals("pay", host.results.last())
        assertEquals(listOf("bill-1"), server.delivered.values.toList())
        var owned: List<String>? = null
        // Task calls listeners of a finished task at once, so owned is set before the assertion;
        // an empty list means the purchase was consumed.
        Iap.getIapClient(game).obtainOwnedPurchases(OwnedPurchasesReq()).addOnSuccessListener { owned = it.inAppPurchaseDataList }
        assertEquals(emptyList<String>(), owned)
    }

    /** An ext without the product key buys the order's own goods. */
    @Test
    fun paidPurchaseWithoutProductInExtBuysTheOrdersGoods() {
        Iap.purchasePaid = true
        // There is no appleProductid in ext, so the product must come from the order's own goods
        // id.
        pay("""{"isSub": "0"}""")
        await { host.results.size == 2 }
        assertEquals("pay", host.results.last())
    }

    @Test
    fun bindDialogShowsEachBindStateAndBindsHuawei() {
        openLogin().findViewById<View>(R.id.ku_sdk_login_guest).performClick()
        await { host.results.size == 2 }
        // Marks one bind type as done in preferences; the dialog is expected to show the Google
        // row as bound and grey.
        KuSharedPreferencesUtil.setParam(game, "acc_bind_4", "1")
        val dialog = BindDialog(game).apply { show() }
        // A row's text, paired with whether the row is greyed out.
        fun state(id: Int) = dialog.findViewById<TextView>(id).let { it.text.toString() to (it.currentTextColor == Color.GRAY) }
        assertEquals("Bound" to true, state(R.id.ku_google_bind_google))
        for (id in listOf(R.id.ku_huawei_bind_huawei, R.id.ku_facebook_bind_facebook_text, R.id.ku_vk_bind_vk_text))
            assertEquals("Bind" to false, state(id))
        assertEquals("Bind", state(R.id.ku_account_bind_account_text).first)

        dialog.findViewById<View>(R.id.ku_sdk_login_huawei).performClick()
        // Clicking HUAWEI in the bind dialog binds the device account; the row turns Bound once
        // the server answers.
        await { state(R.id.ku_huawei_bind_huawei).first == "Bound" }
        assertEquals("hw-open-1", server.users.single().accounts["9"])
    }

    /** The SDK account form, the latest dialog: both fields filled in, then submitted. */
    private fun submitForm(first: String, second: String) {
        val form = ShadowDialog.getLatestDialog()
        form.findViewById<EditText>(R.id.ku_sdk_form_first).setText(first)
        form.findViewById<EditText>(R.id.ku_sdk_form_second).setText(second)
        form.findViewById<View>(R.id.ku_sdk_form_submit).performClick()
    }

    private fun loginAsGuest() {
        openLogin().findViewById<View>(R.id.ku_sdk_login_guest).performClick()
        await { host.results.size == 2 }
    }

    private fun awaitTip(tip: String) = await { ShadowToast.getTextOfLatestToast() == tip }

    @Test
    fun sdkAccountBoundToGuestLogsInOnlyWithItsCurrentPassword() {
        loginAsGuest()
        val guest = server.users.single()
        // The account row of an unbound dialog opens the SDK account form, here filled with a name
        // and a password.
        BindDialog(game).apply { show() }.findViewById<View>(R.id.ku_sdk_login_account).performClick()
        submitForm("ann", "pw1")
        // Each poll opens another bind dialog until the account row shows Bound, so the latest
        // dialog afterwards is a bound one.
        await { BindDialog(game).apply { show() }.findViewById<TextView>(R.id.ku_account_bind_account_text).text == "Bound" }
        assertEquals("ann", guest.accounts["2"])

        // bound: the account row opens the password change
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.ku_sdk_login_account).performClick()
        // In the password form the two fields are the old and the new password; a wrong old one
        // leaves the password unchanged.
        submitForm("wrong", "pw2")
        awaitTip("wrong password")
        submitForm("pw1", "pw2")
        awaitTip("password changed")

        // After logout the old password must fail with the form still open, and the new one must
        // log in as the same user the guest became.
        host.logout(game)
        openLogin().findViewById<View>(R.id.ku_sdk_login_account).performClick()
        submitForm("ann", "pw1")
        awaitTip("wrong account or password")
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
        submitForm("ann", "pw2")
        // Three lines: init, the guest login and this account login.
        await { host.results.size == 3 }
        assertEquals(guest.userId, JSONObject(host.results[2].removePrefix("login ")).getString("userId"))
    }

    @Test
    fun submittedRoleReachesTheServerForTheLoggedInUser() {
        loginAsGuest()
        // Role data reported with dataType 3 is expected to reach the server's record of the
        // logged-in guest.
        host.submitGameRoleInfo(game, GameRoleInfo(dataType = 3, roleID = "r1", roleName = "Ann", roleLevel = "12", serverID = "s1"))
        await { server.users.single().role != null }
        assertEquals("Ann 12", server.users.single().role!!.run { getString("roleName") + " " + getString("roleLevel") })
    }

    /** Not signed in at init: the IAP check opens the HMS sign-in page (9003), whose answer logs in. */
    @Test
    fun signInPageOpenedAtInitLogsInWithTheDeviceAccount() {
        // With no signed-in HUAWEI ID, the IAP readiness check in this second initSDK opens the
        // sign-in page for a result (9003) from the game.
        AccountAuthManager.deviceAccount = null
        host.initSDK(game)
        val signIn = shadowOf(game).nextStartedActivityForResult
        assertEquals(9003, signIn.requestCode)
        AccountAuthManager.deviceAccount = AuthAccount(openId = "hw-open-3")
        // The answer goes through the adapter's onActivityResult, as the game would forward it;
        // the count of 3 includes the init from setUp.
        host.onActivityResult(game, signIn.requestCode, Activity.RESULT_OK, AccountAuthManager.signInPageAnswer())
        await { host.results.size == 3 }
        assertEquals("hw-open-3", server.users.single().accounts["9"])
    }

    @Test
    fun priceCurrencyCodeAnswersTheProductsCurrency() {
        // Answered through afterCallExtMethod with success and the catalogue product's currency.
        host.callExtMethod(game, "priceCurrencyCode")
        assertEquals("ext priceCurrencyCode true [EUR]", host.results.last())
    }
}
