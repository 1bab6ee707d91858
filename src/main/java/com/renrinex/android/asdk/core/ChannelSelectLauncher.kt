/*
 * Opens ChannelSelectActivity with the product and the channel list encoded as JSON strings in
 * intent extras. It then points the activity's static onChannelChosen hook at onChannelSelected.
 * onChannelSelected closes the activity, clears the hook, sets finishOnCreate back to true and
 * hands the chosen index to the caller's callback. The two methods share state only through
 * ChannelSelectActivity's static fields.
 */
package com.renrinex.android.asdk.core

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.renrinex.android.asdk.core.net.entity.PayChannelInfo
import com.renrinex.android.asdk.core.net.entity.Product
import com.renrinex.android.asdk.core.utils.JsonUtils
import kotlinx.serialization.builtins.ListSerializer

/**
 * 渠道选择的启动器
 */
object ChannelSelectLauncher {
    /**
     * 启动渠道选择
     *
     * @param context 依赖的UI对象
     * @param product 当前购买的产品
     * @param payChannelInfos 可供选择的渠道列表
     * @param callBack 渠道选择回调界面
     */
    fun startChannelSelect(
        context: Context,
        product: Product,
        payChannelInfos: ArrayList<PayChannelInfo>,
        callBack: ChannelSelectCallback
    ) {
        // Both extras are strings produced by JsonUtils.json, so reading them back needs the same
        // Product and list serializers.
        val intent = Intent(context, ChannelSelectActivity::class.java).apply {
            putExtra("key_product", JsonUtils.json.encodeToString(Product.serializer(), product))
            putExtra("key_channels", JsonUtils.json.encodeToString(ListSerializer(PayChannelInfo.serializer()), payChannelInfos))
        }
        if (context !is Activity) {
            // 如果从非 Activity，也就是 ApplicationContext 中启动一个 Activity，
            // 需要设置 FLAG_ACTIVITY_NEW_TASK 标记位，否则报错
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }

        context.startActivity(intent)

        // The hook captures payChannelInfos and callBack, so the index that comes back is resolved
        // against this exact list and reported to this caller.
        ChannelSelectActivity.onChannelChosen = {
            onChannelSelected(payChannelInfos, callBack, it)
        }
        // finishOnCreate is false while a selection launched here is pending. onChannelSelected
        // restores it to true.
        ChannelSelectActivity.finishOnCreate = false
    }

    /**
     * 选择渠道的回调
     *
     * @param data 渠道数据
     * @param callBack 选择回调
     * @param position 选择后的渠道下标
     */
    fun onChannelSelected(
        data: List<PayChannelInfo>,
        callBack: ChannelSelectCallback,
        position: Int
    ) {
        // -1 means no channel was picked, so the list is indexed for the log line only for other
        // values.
        if (position != -1) {
            ChannelSelectActivity.logger.debug("---start---pay----click position: $position,${data[position]}")
        }
        // Closes the activity if one is still referenced, then resets both static fields so the
        // next launch starts from the same state.
        ChannelSelectActivity.instance?.finish()
        ChannelSelectActivity.onChannelChosen = null
        ChannelSelectActivity.finishOnCreate = true

        // The callback runs after cleanup and receives the index as given, -1 included.
        callBack.invoke(position)
    }
}
