/*
 * Fills each timed-play setting row with two strings from its item: the time goes to the time view
 * and the content to the subtitle view. This adapter gives rows no selection mark and no click
 * handling.
 */
package com.ralbenia.intelligent.view.activity.xmly.adapter

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ralbenia.intelligent.R
import com.ralbenia.intelligent.view.activity.headphones.bean.TimeSettingData

class XiMaTimeSettingAdapter(data: MutableList<TimeSettingData>) :
    BaseQuickAdapter<TimeSettingData, BaseViewHolder>(R.layout.xmly_play_time_setting_item, data) {
    override fun convert(holder: BaseViewHolder, item: TimeSettingData) {
        holder.getView<TextView>(R.id.time_setting_item_time).text = item.time
        holder.getView<TextView>(R.id.time_setting_item_sub_title).text = item.content
    }
}
