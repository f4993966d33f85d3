/*
 * Shows sleep music rows with a title, a subtitle built from parent name and duration, a cover,
 * and a play icon that depends on isSelected. Taps on that icon only call onPlayClick; the adapter
 * never changes isSelected, so the icon changes only when the caller updates the item and rebinds.
 */
package com.ralbenia.intelligent.view.activity.sleepalarm.adapter

import android.widget.ImageView
import com.valvodex.model.control.SleepMusicItem
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ralbenia.intelligent.R

class SleepMusicAdapter(
    private val onPlayClick: (SleepMusicItem) -> Unit
) : BaseQuickAdapter<SleepMusicItem, BaseViewHolder>(R.layout.item_sleep_music) {

    /**
     * Built on the first bind and reused for every row after that.
     */
    private var requestOptions: RequestOptions? = null

    override fun convert(holder: BaseViewHolder, item: SleepMusicItem) {
        if (requestOptions == null) {
            requestOptions = RequestOptions().placeholder(R.mipmap.ic_sleep_music).error(R.mipmap.ic_sleep_music)
        }
        holder.setText(R.id.tv_title, item.name)
        holder.setText(
            R.id.tv_subtitle,
            context.getString(R.string.sleep_alarm_music_subtitle, item.parentName ?: "", item.durationTime)
        )
        val icon = holder.getView<android.widget.ImageView>(R.id.iv_cover)
        // Glide is called only when coverUrl is non-null.
        item.coverUrl?.let { Glide.with(icon.context).load(it).apply(requestOptions!!).into(icon) }
        val playBtn = holder.getView<android.widget.ImageView>(R.id.iv_play)
        // Selected rows show ic_sleep_list_play, the others ic_sleep_list_pause.
        playBtn.setImageResource(if (item.isSelected) R.mipmap.ic_sleep_list_play else R.mipmap.ic_sleep_list_pause)
        playBtn.setOnClickListener { onPlayClick(item) }
    }
}
