/*
 * Holds a logged-in user's public data, built by create from open info and optional user info.
 */
package com.renrinex.android.asdk.base

import com.renrinex.android.asdk.core.net.entity.OpenInfo
import com.renrinex.android.asdk.core.net.entity.UserInfo

data class LoginUserInfo(
    val openId: String,
    val token: String,
    val unionId: String?,
    val name: String?,
    val logo: String?,
    val email: String?,
    val phone: String?,
) : ASDKPublic {
    companion object {
        @JvmStatic
        fun create(openInfo: OpenInfo, userInfo: UserInfo?) = LoginUserInfo(
            openInfo.openId.toString(), openInfo.token.orEmpty(), openInfo.unionId,
            userInfo?.name, userInfo?.logo, userInfo?.email, userInfo?.phone
        )
    }
}
