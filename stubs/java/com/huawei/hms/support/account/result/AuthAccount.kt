// Stand-in for HUAWEI HMS Core's account kit (signed-in HUAWEI ID), which no registry serves: only the members the SDK calls.
package com.huawei.hms.support.account.result

import android.net.Uri

data class AuthAccount(
    val openId: String? = null,
    val unionId: String? = null,
    val displayName: String? = null,
    val email: String? = null,
    val authorizationCode: String? = null,
    val accessToken: String? = null,
    val avatarUriString: String? = null,
    val countryCode: String? = null,
    val serviceCountryCode: String? = null,
    val gender: Int = -1,
    val carrierId: Int = 0,
) {
    val avatarUri: Uri get() = Uri.parse(avatarUriString.orEmpty())
}
