// Stand-in for HUAWEI HMS Core's account kit (sign-in parameters), which no registry serves: only the members the SDK calls.
package com.huawei.hms.support.account.request

/** The scopes a sign-in asks for ("code": an authorization code, "email"). */
class AccountAuthParams internal constructor(val scopes: Set<String>) {
    companion object {
        @JvmField val DEFAULT_AUTH_REQUEST_PARAM = AccountAuthParams(setOf("openid"))
        @JvmField val DEFAULT_AUTH_REQUEST_PARAM_GAME = AccountAuthParams(setOf("openid", "game"))
    }
}
