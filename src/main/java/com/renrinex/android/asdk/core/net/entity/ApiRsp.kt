/*
 * Serializable response envelope. Return code, error message and data string are all required when
 * decoding.
 */
package com.renrinex.android.asdk.core.net.entity

import kotlinx.serialization.Serializable

@Serializable
data class ApiRsp (
    val retcode: Int,
    val errmsg: String,
    val data: String
)
