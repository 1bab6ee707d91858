/*
 * Builds debug key-value snapshots of stored purchases, merged configuration, request headers and
 * parameters, and report parameters. Each public collector first checks
 * ExampleAppChecker.isExampleApp() and returns an empty map outside the example app. The maps keep
 * insertion order, and a later put overwrites an earlier value under the same key.
 */
package com.renrinex.android.asdk.core

import android.content.Context
import com.renrinex.android.asdk.base.ASDKPublic
import com.renrinex.android.asdk.base.Purchase
import com.renrinex.android.asdk.core.database.PurchaseStore
import com.renrinex.android.asdk.core.manager.NetManager
import com.renrinex.android.asdk.core.rainbow.RainbowConfig
import com.renrinex.android.asdk.core.report.datong.DTReportApi
import com.renrinex.android.asdk.core.utils.ExampleAppChecker
import java.util.ArrayList
import java.util.HashMap
import java.util.LinkedHashMap

object DebugInfo : ASDKPublic {

    /**
     * 将支付记录格式化后写入 [sb]
     */
    private fun addPurchases(
        purchases: ArrayList<Purchase>,
        sb: LinkedHashMap<String, String>,
        title: String
    ) {
        if (!ExampleAppChecker.isExampleApp()) {
            return
        }
        for (e in purchases) {
            // The key joins the order id with the list title, so an order that appears in several
            // lists gets a separate entry for each; within one list, a repeated order keeps only
            // its last value.
            sb["${e.orderId}\n【$title】"] = e.toString()
        }
    }

    /**
     * 收集数据库中各状态的支付记录
     */
    @JvmStatic
    fun collectPurchases(): Map<String, String> {
        if (!ExampleAppChecker.isExampleApp()) {
            return linkedMapOf()
        }
        val sb = linkedMapOf<String, String>()
        // If the database or dao is missing, this throws IllegalArgumentException instead of
        // returning partial results. The three queries run in a fixed order: awaiting
        // confirmation, then status 1, then status 2.
        var purchases =
            PurchaseStore.database?.purchaseDao()?.listPurchasesNeedConfirm()?.map { it.toPurchase() }
                ?: throw IllegalArgumentException("Failed requirement.")
        addPurchases(
            purchases as ArrayList<Purchase>,
            sb,
            "核验成功，未确认收款"
        )

        purchases =
            PurchaseStore.database?.purchaseDao()?.listPurchasesWithStatus(1)?.map { it.toPurchase() }
                ?: throw IllegalArgumentException("Failed requirement.")
        addPurchases(purchases as ArrayList<Purchase>, sb, "未核验")


        purchases =
            PurchaseStore.database?.purchaseDao()?.listPurchasesWithStatus(2)?.map { it.toPurchase() }
                ?: throw IllegalArgumentException("Failed requirement.")
        addPurchases(purchases as ArrayList<Purchase>, sb, "已提交核验")

        return sb
    }


    /**
     * 收集配置等相关信息
     */
    @JvmStatic
    fun collectConfigs(): Map<String, String> {
        if (!ExampleAppChecker.isExampleApp()) {
            return linkedMapOf()
        }
        val sb = linkedMapOf<String, String>()
        val allConfig = HashMap<String, String>()
        // Later puts win on equal keys: remote configs override defaults, stored preferences
        // override both, and nowConfigs override everything.
        allConfig.putAll(RainbowConfig.defaultConfigs)
        allConfig.putAll(RainbowConfig.remoteConfigs)
        sb.putAll(allConfig)
        // Each preference value is turned into text with toString(), so a null value becomes the
        // text null.
        for (entry in ASDKManager.app.getSharedPreferences("app_asdk_sp", Context.MODE_PRIVATE).all) {
            sb[entry.key] = entry.value.toString()
        }
        sb.putAll(ASDKManager.nowConfigs)
        return sb
    }

    /**
     * 收集当前request必要用参数
     */
    @JvmStatic
    fun collectHeaders(): Map<String, String> {
        if (!ExampleAppChecker.isExampleApp()) {
            return linkedMapOf()
        }
        val sb = linkedMapOf<String, String>()
        // The request is built only to read the headers the builder adds; it is not sent here.
        NetManager.newRequestBuilder("https:/www.baidu.com").build().headers.forEach {
            sb[it.first] = it.second
        }
        // The parameters are added after the headers, so a name present in both keeps the
        // parameter value.
        sb.putAll(NetManager.buildParams("hello-test"))
        return sb
    }

    /**
     * 收集上报用参数
     */
    @JvmStatic
    fun collectReportParams(): Map<String, String> {
        if (!ExampleAppChecker.isExampleApp()) {
            return linkedMapOf()
        }
        // Unlike the other collectors, this returns an existing map rather than building a new
        // one.
        return DTReportApi.publicParams
    }
}
