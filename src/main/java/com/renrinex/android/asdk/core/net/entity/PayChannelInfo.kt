/*
 * Bodies for the pay-channel list and the config call. Each channel names its implementing class
 * and the string params used to initialise it.
 */
package com.renrinex.android.asdk.core.net.entity

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Has no properties, so it serializes as an empty JSON object.
 */
@Serializable
class GetPayListReq

/**
 * channels is null when the reply has no such key.
 */
@Serializable
data class GetPayListRsp(val channels: List<PayChannelInfo>? = null)

/** A pay channel from get_pay_list: the class that implements it, its id and its init params. */
@Serializable
data class PayChannelInfo(
    val id: Long,
    @SerialName("class_name") val className: String,
    val name: String = "",
    val icon: String = "",
    @SerialName("custom_params") val customParams: Map<String, String> = emptyMap(),
    @SerialName("verify_status") val verifyStatus: Int = 0,
)

@Serializable
class GetConfigReq

/**
 * config is null when the reply has no config.
 */
@Serializable
data class GetConfigRsp(val retcode: Int = 0, val errmsg: String = "", val config: Map<String, String>? = null)
