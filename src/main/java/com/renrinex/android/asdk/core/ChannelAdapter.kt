/*
 * Shows the payment channels as a list in which each row has an icon, loaded through
 * GlideImageLoader, and a name, and one row is highlighted. selectedPosition starts at 0, so the
 * first channel is highlighted before any click. A click stores the clicked holder's position and
 * redraws every row, so only the new row gets the selected background.
 */
package com.renrinex.android.asdk.core

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.renrinex.android.asdk.core.net.entity.PayChannelInfo
import com.renrinex.android.asdk.core.utils.GlideImageLoader

/**
 * 渠道选择列表的适配器
 */
class ChannelAdapter(private val channels: ArrayList<PayChannelInfo>) :
    RecyclerView.Adapter<ChannelViewHolder>() {
    /**
     * Index of the highlighted row. It is public, but assigning it from outside does not redraw
     * the rows by itself.
     */
    var selectedPosition = 0

    override fun getItemCount(): Int = channels.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ChannelViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_channel_select, parent, false)
        return ChannelViewHolder(view)
    }

    override fun onBindViewHolder(holder: ChannelViewHolder, position: Int) {
        // A position past the end of the list leaves the row unbound instead of indexing channels
        // out of range.
        if (position >= channels.size) return

        // The listener is set again on every bind because holders are recycled across rows. The
        // captured position is used only for the debug log.
        holder.itemView.setOnClickListener {
            onItemClick(position, holder)
        }

        val data = channels[position]
        // Only the row whose index equals selectedPosition gets the selected background. Every
        // other row is reset to the unselected one, which clears a recycled holder's old
        // highlight.
        val isSelected = position == selectedPosition

        // 渠道图标
        GlideImageLoader.loadImage(
            holder.itemView.context,
            data.icon,
            holder.iconView,
            RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.drawable.default_placeholder)
                .error(R.drawable.default_placeholder)
        )
        // 渠道名字
        holder.nameView.text = data.name

        // 背景
        holder.itemView.setBackgroundResource(
            if (isSelected) {
                R.drawable.bg_channel_select_item_select
            } else {
                R.drawable.bg_channel_select_item_unselect
            }
        )
    }

    /**
     * 处理 item 点击事件
     *
     * @param position 点击的 item 节点的位置
     */
    @SuppressLint("NotifyDataSetChanged")
    private fun onItemClick(position: Int, holder: ChannelViewHolder) {
        ChannelSelectActivity.logger.debug("click position: $position")
        // Reads the holder's position at click time rather than the captured one.
        // notifyDataSetChanged then rebinds all rows: clicking row 2 while row 0 is selected
        // repaints row 0 as unselected and row 2 as selected.
        selectedPosition = holder.position
        notifyDataSetChanged()
    }
}
