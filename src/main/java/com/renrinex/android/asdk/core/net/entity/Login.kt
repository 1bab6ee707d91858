/*
 * Login request and reply bodies for kotlinx.serialization; @SerialName maps each field to its
 * snake_case JSON key.
 */
package com.renrinex.android.asdk.core.net.entity

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
class LoginReq(
    @SerialName("open_id") val openId: String?,
    @SerialName("auth_code") val authCode: String?,
    @SerialName("login_type") val loginType: Int,
    val ext: String,
)

/**
 * Every field has a default, so a reply missing any key still decodes, and user stays null when it
 * is absent.
 */
@Serializable
data class LoginRsp(
    val retcode: Int = 0,
    val errmsg: String = "",
    val token: String = "",
    val user: UserInfo? = null,
)

@Serializable
class GetOpenInfoReq(@SerialName("login_id") val loginId: String)

@Serializable
data class GetOpenInfoRsp(
    val retcode: Int = 0,
    val errmsg: String = "",
    @SerialName("open_info") val openInfo: OpenInfo? = null,
    @SerialName("user_info") val userInfo: UserInfo? = null,
)

/**
 * All three fields are nullable and default to null, which is why checkLegal has to test openId
 * and token.
 */
@Serializable
data class OpenInfo(
    @SerialName("open_id") val openId: String? = null,
    val token: String? = null,
    @SerialName("union_id") val unionId: String? = null,
)

/** A login result is usable when it names the user and carries a token. */
fun OpenInfo?.checkLegal() = this != null && !openId.isNullOrEmpty() && !token.isNullOrEmpty()

/**
 * open_id has no default, so a user object without it fails to decode.
 */
@Serializable
data class UserInfo(
    @SerialName("open_id") val openId: String,
    val name: String? = null,
    val logo: String? = null,
    val email: String? = null,
    val phone: String? = null,
)
