// Stand-in for HUAWEI HMS Core's account kit (sign-in parameters), which no registry serves: only the members the SDK calls.
package com.huawei.hms.support.account.request

class AccountAuthParamsHelper(params: AccountAuthParams) {
    private val scopes = params.scopes.toMutableSet()

    fun setAuthorizationCode() = apply { scopes += "code" }
    fun setEmail() = apply { scopes += "email" }
    fun setIdToken() = apply { scopes += "idtoken" }
    fun createParams() = AccountAuthParams(scopes)
}
