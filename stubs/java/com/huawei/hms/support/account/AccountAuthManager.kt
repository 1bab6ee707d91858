// Stand-in for HUAWEI HMS Core's account kit, which no registry serves: only the members the SDK calls.
// Signs in only the HUAWEI ID that the run or the test sets up as the device's (deviceAccount).
package com.huawei.hms.support.account

import android.content.Context
import android.content.Intent
import com.huawei.hmf.tasks.Task
import com.huawei.hms.common.ApiException
import com.huawei.hms.support.account.request.AccountAuthParams
import com.huawei.hms.support.account.result.AuthAccount
import com.huawei.hms.support.account.service.AccountAuthService
import com.huawei.hms.support.api.client.Status
import java.util.UUID
import org.json.JSONObject

object AccountAuthManager {
    /** The HUAWEI ID signed in on this device; null (the default): none, so every sign-in fails. */
    @JvmStatic
    var deviceAccount: AuthAccount? = null

    @JvmStatic
    fun getService(context: Context, params: AccountAuthParams) = AccountAuthService(params)

    /** The sign-in page's answer: the device's account with a new authorization code, else not signed in. */
    @JvmStatic
    fun parseAuthResultFromIntent(data: Intent?): Task<AuthAccount> =
        if (data == null) Task.failed(notSignedIn()) else signIn(setOf("openid", "code"))

    internal fun signIn(scopes: Set<String>): Task<AuthAccount> {
        val account = deviceAccount ?: return Task.failed(notSignedIn())
        return Task.succeeded(account.copy(
            authorizationCode = UUID.randomUUID().toString().takeIf { "code" in scopes },
            email = account.email.takeIf { "email" in scopes },
            accessToken = UUID.randomUUID().toString(),
        ))
    }

    internal fun signInPage() = Intent("com.huawei.hms.account.signIn")

    /**
     * The sign-in page's answer, for the run or test that closes it: HUAWEIID_SIGNIN_RESULT holds the
     * result JSON, status 0 with a new authorization code when the device's HUAWEI ID signs in.
     */
    @JvmStatic
    fun signInPageAnswer(): Intent {
        val code = deviceAccount?.let { UUID.randomUUID().toString() }
        val json = JSONObject().put("statusCode", if (code == null) 2002 else 0).put("authorizationCode", code)
        return Intent(signInPage()).putExtra("HUAWEIID_SIGNIN_RESULT", json.toString())
    }

    internal fun notSignedIn() = ApiException(Status(2002, "no HUAWEI ID signed in on this device"))
}
