/*
 * Supplies VideoReport's public parameters. Only the two channel ids carry a value, both read from
 * ChannelUtils. Every other getter returns null, false or 0, and the dynamic-param setters do
 * nothing.
 */
package com.renrinex.android.asdk.core.report.datong

import com.tencent.qqlive.module.videoreport.dtreport.api.IDTParamProvider
import com.renrinex.android.asdk.core.client.ChannelUtils
import com.renrinex.android.asdk.core.log.LogUtil

/**
 * 上报公参设置。
 */
class DefaultDTParamProvider : IDTParamProvider {

    /**
     * 直接从ChannelUtils中获取渠道号，失败时返回空字符串
     */
    override fun getFactoryChannelId(): String? {
        // runCatching catches any Throwable from getChannel, logs it and falls back to the empty
        // string, so the failure is not passed to the caller.
        return runCatching {
            ChannelUtils.getChannel()
        }.getOrElse {
            LogUtil.logger.warn(it.message, it)
            ""
        }
    }

    /**
     * 直接从ChannelUtils中获取渠道号，失败时返回空字符串
     */
    override fun getModifyChannelId(): String? {
        // Uses the same lookup and fallback as getFactoryChannelId.
        return runCatching {
            ChannelUtils.getChannel()
        }.getOrElse {
            LogUtil.logger.warn(it.message, it)
            ""
        }
    }

    override fun getAdCode(): String? = null

    override fun getWxOpenID(): String? = null

    override fun isColdStart(): Boolean = false

    override fun getWxUnionID(): String? = null

    override fun getActiveInfo(): String? = null

    override fun getOaid(): String? = null

    override fun getMainLogin(): String? = null

    override fun getOmgbzid(): String? = null

    override fun getWbOpenID(): String? = null

    override fun getQQOpenID(): String? = null

    override fun getStartType(): Int = 0

    override fun getAccountID(): String? = null

    override fun getGuid(): String? = null

    override fun getSIMType(): String? = null

    override fun getQQ(): String? = null

    override fun getTid(): String? = null

    override fun getCallFrom(): String? = null

    override fun getCallScheme(): String? = null

    /**
     * Dynamic params passed in are ignored; nothing is added to events.
     */
    override fun setEventDynamicParams(vid: String?, eventParams: Map<String, Any>?) {
    }
    override fun setNonRealtimePublicDynamicParams(params: Map<String, Any>?) {
    }
    override fun setRealtimePublicDynamicParams(params: Map<String, Any>?) {
    }

}
