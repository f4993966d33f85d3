/*
 * Lists ringtone bells with a title, cover and check mark; one bell is checked, the one whose id
 * equals selectedId. A tap on the check mark asks onPlayClick first and moves the selection only
 * if it returns true. setSelectedId lets the caller set the selection from outside, for example
 * the current ringtone.
 */
package com.ralbenia.intelligent.view.activity.sleepalarm.adapter

import android.widget.ImageView
import com.valvodex.model.control.SleepBellItem
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ralbenia.intelligent.R

class SleepBellAdapter(
    private val onPlayClick: (SleepBellItem) -> Boolean
) : BaseQuickAdapter<SleepBellItem, BaseViewHolder>(R.layout.item_sleep_bell) {

    /**
     * Built on the first bind and reused for every row after that.
     */
    private var requestOptions: RequestOptions? = null
    /**
     * Starts at -1, so no row is checked until setSelectedId or an accepted tap.
     */
    private var selectedId: Int = -1

    fun setSelectedId(id: Int) {
        this.selectedId = id
        notifyDataSetChanged()
    }

    override fun convert(holder: BaseViewHolder, item: SleepBellItem) {
        if (requestOptions == null) {
            requestOptions = RequestOptions().placeholder(R.mipmap.ic_sleep_music).error(R.mipmap.ic_sleep_music)
        }
        holder.setText(R.id.tv_title, item.name)
        val icon = holder.getView<android.widget.ImageView>(R.id.iv_cover)
        Glide.with(icon.context).load(item.coverUrl ?: "").apply(requestOptions!!).into(icon)
        val checkView = holder.getView<android.widget.ImageView>(R.id.iv_check)
        checkView.isSelected = (selectedId == item.id)
        checkView.setOnClickListener {
            val ok = onPlayClick(item)
            if (ok) {
                selectedId = item.id
                // Redraws every row so the previously checked bell loses its check.
                notifyDataSetChanged()
            }
        }
    }
}
