/*
 * Holds the SDK init settings: an app id, an optional log callback and a debug flag. The
 * constructor is private, so instances come only from Builder.
 */
package com.renrinex.android.asdk.core

import com.renrinex.android.asdk.base.ASDKPublic
import com.renrinex.android.asdk.core.log.LoggedCallBack

/**
 * 初始化方法参数
 */
class SDKInitConfig private constructor(
    /**
     * 应用id
     */
    val appId: String,
    /**
     * SDK工作日志回调
     */
    val logCallback: LoggedCallBack?,
    /**
     * 是否为调试模式（默认为false）
     */
    val isDebug: Boolean
) : ASDKPublic {
    /**
     * appId is required when the builder is created. The setters return the same Builder so calls
     * chain, and values never set stay null and false.
     */
    class Builder(val appId: String) : ASDKPublic {
        private var logCallback: LoggedCallBack? = null
        private var debug: Boolean = false

        /**
         * SDK工作日志回调
         */
        fun setLogCallback(back: LoggedCallBack?): Builder {
            this.logCallback = back
            return this
        }

        /**
         * 设置是否为调试模式（默认为false）
         */
        fun setDebug(debug: Boolean): Builder {
            this.debug = debug
            return this
        }

        /**
         * Each call makes a new config from the builder's current values, so later setter calls do
         * not change configs already built.
         */
        fun build(): SDKInitConfig = SDKInitConfig(
            appId = appId, logCallback = logCallback, isDebug = debug
        )
    }
}
