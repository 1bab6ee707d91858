package com.renrinex.android.asdk.core.login

import com.renrinex.android.asdk.base.LoginUserInfo

/**
 * Equality and copy use only loginId and userInfo, not LoginState state.
 */
data class LoginSuccess(
    val loginId: String,
    val userInfo: LoginUserInfo
): LoginState()
