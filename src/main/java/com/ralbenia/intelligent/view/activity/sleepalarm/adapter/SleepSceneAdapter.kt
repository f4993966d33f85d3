/*
 * Binds each SleepMusicItem into an item_sleep_scene row: its name, a Glide-loaded cover, and a
 * play icon whose image follows isSelected and whose click passes the item to the constructor
 * callback.
 */
package com.ralbenia.intelligent.view.activity.sleepalarm.adapter

import android.widget.ImageView
import com.valvodex.model.control.SleepMusicItem
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ralbenia.intelligent.R

class SleepSceneAdapter(private val onPlayClick: (SleepMusicItem) -> Unit) :
    BaseQuickAdapter<SleepMusicItem, BaseViewHolder>(R.layout.item_sleep_scene) {

    private var glideOptions: RequestOptions? = null

    override fun convert(holder: BaseViewHolder, item: SleepMusicItem) {
        // The options are built on the first bind and reused for every later row; the same mipmap
        // serves as both placeholder and error image.
        if (glideOptions == null) {
            val place = R.mipmap.icon_home_devices_place_holder
            glideOptions = RequestOptions()
                .placeholder(place)
                .error(place)
        }

        holder.setText(R.id.tv_name, item.name)
        val ivBg = holder.getView<ImageView>(R.id.iv_bg)
        // No Glide request is made when coverUrl is null, so the placeholder is not applied to
        // that row either.
        item.coverUrl?.let { cover ->
            Glide.with(context)
                .load(cover)
                .apply(glideOptions!!)
                .into(ivBg)
        }

        val iv = holder.getView<ImageView>(R.id.iv_play)
        iv.setImageResource(
            if (item.isSelected) R.mipmap.ic_sleep_play_grey
            else R.mipmap.ic_sleep_pause_grey
        )
        // The listener is set again on every bind so it always captures this row's current item.
        iv.setOnClickListener { onPlayClick(item) }
    }
}
