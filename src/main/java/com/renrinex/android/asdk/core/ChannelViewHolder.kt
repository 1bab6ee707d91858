/*
 * Holds one channel row's views. The icon and name views are looked up by id in itemView on first
 * access and then kept, so rebinding a recycled row does not repeat findViewById.
 */
package com.renrinex.android.asdk.core

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

/**
 * 渠道item的holder，提供当前布局中各个 View 实例的获取
 */
class ChannelViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val iconView by lazy {
        findIconView()
    }
    val nameView by lazy {
        findNameView()
    }

    private fun findIconView() = itemView.findViewById<ImageView>(R.id.channel_select_item_channel_icon)

    private fun findNameView() = itemView.findViewById<TextView>(R.id.channel_select_item_channel_name)
}
