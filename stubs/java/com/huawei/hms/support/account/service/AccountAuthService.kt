// Stand-in for HUAWEI HMS Core's account kit (sign-in service), which no registry serves: only the members the SDK calls.
package com.huawei.hms.support.account.service

import android.content.Intent
import com.huawei.hmf.tasks.Task
import com.huawei.hms.support.account.AccountAuthManager
import com.huawei.hms.support.account.request.AccountAuthParams
import com.huawei.hms.support.account.result.AuthAccount

class AccountAuthService internal constructor(private val params: AccountAuthParams) {
    /** Signs in the device's HUAWEI ID without a page; fails (ApiException) when none is set up. */
    fun silentSignIn(): Task<AuthAccount> = AccountAuthManager.signIn(params.scopes)

    /** The HMS sign-in page; its answer goes to AccountAuthManager.parseAuthResultFromIntent. */
    val signInIntent: Intent get() = AccountAuthManager.signInPage()
}
