// Stand-in for HUAWEI HMS Core's account kit (sign-in result as JSON), which no registry serves: only the members the SDK calls.
package com.huawei.hms.support.account.result

import com.huawei.hms.support.api.client.Status
import org.json.JSONException
import org.json.JSONObject

class AccountAuthResult {
    var status: Status? = null
    var account: AuthAccount? = null

    /** Reads {"statusCode": n, "authorizationCode": "…"}. */
    @Throws(JSONException::class)
    fun fromJson(json: String) = apply {
        val o = JSONObject(json)
        status = Status(o.getInt("statusCode"))
        account = AuthAccount(authorizationCode = o.optString("authorizationCode"))
    }
}
