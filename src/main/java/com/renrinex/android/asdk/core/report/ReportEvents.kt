/*
 * Builds flat key/value maps for payment-flow events (channel list, products, purchase, payment,
 * verify, confirm, order recovery) and hands each one to DTReportApi.reportEventAsync. Most
 * methods start from putErrorDetails, so a null throwable gives return_code "0" and empty error
 * fields; reportOrderRecover takes those values from its caller instead. Initializing the object
 * registers foreground and background listeners with AppLifecycleManager and starts a heartbeat
 * loop, so these side effects happen once, on first access.
 */
package com.renrinex.android.asdk.core.report

import com.renrinex.android.asdk.base.Purchase
import com.renrinex.android.asdk.core.manager.AppLifecycleManager
import com.renrinex.android.asdk.core.net.entity.GetPayListRsp
import com.renrinex.android.asdk.core.net.entity.GetProductRsp
import com.renrinex.android.asdk.core.report.datong.DTReportApi
import com.renrinex.android.asdk.core.utils.ConfirmSource
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

object ReportEvents {

    /**
     * Seconds since epoch, captured when the object is initialized; the heartbeat reports elapsed
     * seconds against it.
     */
    val startTime = System.currentTimeMillis() / 1000

    /** Read by AppStartReporter so that this object (and its listeners) is set up. */
    @JvmField
    val initMarker = 0

    init {
        val callBack = ForegroundListener()
        AppLifecycleManager.logger.info(
            "addInListener callback len: {}. addIsBackgroundListen {}",
            AppLifecycleManager.inListeners.size,
            callBack
        )
        // The contains check compares a new instance, so it only skips the add if
        // ForegroundListener's equals treats separate instances as equal.
        if (!AppLifecycleManager.inListeners.contains(callBack)) {
            AppLifecycleManager.inListeners.add(callBack)
        }
        val outCallBack = BackgroundListener()
        AppLifecycleManager.logger.info(
            "addOutListener callback len: {}. addIsBackgroundListen {}",
            AppLifecycleManager.outListeners.size,
            outCallBack
        )
        if (!AppLifecycleManager.outListeners.contains(outCallBack)) {
            AppLifecycleManager.outListeners.add(outCallBack)
        }

        // The loop never ends and runs on an IO coroutine whose scope is not kept or cancelled
        // here; each pass reports the seconds since startTime and then waits 60 seconds, so the
        // first heartbeat goes out at once with a duration near 0.
        CoroutineScope(Dispatchers.IO).launch {
            // 每分钟上报一次心跳
            while (true) {
                val eventMap = mutableMapOf<String, Any?>()
                val now = System.currentTimeMillis() / 1000
                eventMap["duration"] = now - startTime
                DTReportApi.reportEventAsync("heartbeat", eventMap)
                delay(60 * 1000)
            }
        }
    }

    fun reportPayChannelList(
        getPayListRsp: GetPayListRsp?,
        e: Throwable?,
    ) {
        val eventMap = LinkedHashMap<String, Any?>().putErrorDetails(e)

        // A null response or null channel list counts as 0 channels; the two list fields are only
        // added when a response exists, and they stay empty strings when it has no channels.
        eventMap["channels_size"] = getPayListRsp?.channels?.size ?: 0
        if (getPayListRsp != null) {
            eventMap["pay_channel_class_name_list"] =
                if (getPayListRsp.channels?.isNotEmpty() == true) {
                    // Values are sorted before toString so the same set always gives the same
                    // string; for example, ids b and a are reported as "[a, b]".
                    getPayListRsp.channels!!.map {
                        it.className
                    }.sorted().toString()
                } else {
                    ""
                }

            eventMap["pay_channel_channel_id_list"] =
                if (getPayListRsp.channels?.isNotEmpty() == true) {
                    getPayListRsp.channels!!.map {
                        it.id
                    }.sorted().toString()
                } else {
                    ""
                }
        }

        DTReportApi.reportEventAsync(
            "get_pay_channel_list",
            eventMap
        )
    }

    fun reportProductList(
        productIdList: List<String>,
        getProductRsp: GetProductRsp?,
        e: Throwable?
    ) {

        val eventMap = LinkedHashMap<String, Any?>().putErrorDetails(e)
        // The request list is sorted the same way; result_size and result_products_list are left
        // out entirely when the response or its products map is null or empty.
        eventMap["request_list"] = productIdList.sorted().toString()
        if (getProductRsp?.products?.isNotEmpty() == true) {
            eventMap["result_size"] = getProductRsp.products.size
            eventMap["result_products_list"] =
                getProductRsp.products.values.map {
                    it.id
                }.sorted().toString()
        }

        DTReportApi.reportEventAsync(
            "get_products",
            eventMap
        )
    }

    /**
     * e and unconfirmList have defaults, so a successful purchase reports return_code "0" and an
     * empty unconfirmed list.
     */
    fun reportPurchaseResult(
        orderId: String,
        productId: String,
        payChannelId: String,
        e: Throwable? = null,
        unconfirmList: String = ""
    ) {
        val eventMap = LinkedHashMap<String, Any?>().putErrorDetails(e)
        eventMap["order_id"] = orderId
        eventMap["product_id"] = productId
        eventMap["pay_channel_id"] = payChannelId
        eventMap["unconfirmed_order_list"] = unconfirmList
        DTReportApi.reportEventAsync(
            "purchase_result",
            eventMap
        )
    }


    fun reportPayment(
        orderId: String,
        productId: String,
        payChannelId: String,
        e: Throwable?
    ) {

        val eventMap = LinkedHashMap<String, Any?>().putErrorDetails(e)
        eventMap["order_id"] = orderId
        eventMap["product_id"] = productId
        eventMap["pay_channel_id"] = payChannelId
        DTReportApi.reportEventAsync(
            "payment_result",
            eventMap
        )
    }

    fun reportVerifyResult(
        orderId: String,
        productId: String,
        source: ConfirmSource,
        payChannelId: String,
        code: Int?,
        e: Throwable?
    ){
        val eventMap = LinkedHashMap<String, Any?>().putErrorDetails(e)
        eventMap["order_id"] = orderId
        eventMap["product_id"] = productId
        eventMap["source"] = source.name
        eventMap["pay_channel_id"] = payChannelId
        // A null code is reported as an empty string instead of a number.
        eventMap["pay_status"] = code ?: ""
        DTReportApi.reportEventAsync(
            "verify_result",
            eventMap
        )
    }

    fun reportConfirmPurchase(
        purchase:Purchase,
        source: ConfirmSource,
        e: Throwable?
    ){
        val eventMap = LinkedHashMap<String, Any?>().putErrorDetails(e)
        eventMap["order_id"] = purchase.orderId
        eventMap["source"] = source.name
        eventMap["product_id"] = purchase.productId
        eventMap["pay_channel_id"] = purchase.channelId
        DTReportApi.reportEventAsync(
            "sdk_confirm_purchase_result",
            eventMap
        )

    }

    fun reportOrderRecover(
        orderId: String,
        returnCode: String,
        recoveredCode:Int,
        errorMsg:String
    ){
        // putErrorDetails is not used here: the return code and message come in as strings, and no
        // error_stack key is written.
        val eventMap = mutableMapOf<String, Any?>()
        eventMap["order_id"] = orderId
        eventMap["return_code"] = returnCode
        eventMap["recovered_status"] = recoveredCode
        eventMap["error_msg"] = errorMsg
        DTReportApi.reportEventAsync(
            "order_recover",
            eventMap
        )
    }

}
