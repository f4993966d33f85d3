/*
 * Binds the function choices in a gesture detail list. Each row shows the function name from the
 * same code table as the gesture list, plus a checked or unchecked icon taken from isCheck. The
 * divider under a row is hidden only on the final row.
 */
package com.ralbenia.intelligent.view.adapter

import com.base.valvodex.utils.ContextCompatUtils
import com.valvodex.model.control.EarSimpleGestureBean
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ralbenia.intelligent.R

class EarSimpleGestureDetailAdapter(data: List<EarSimpleGestureBean>) : BaseQuickAdapter<EarSimpleGestureBean, BaseViewHolder>(R.layout.item_ear_simple_gesture_detail, data.toMutableList()) {

    override fun convert(holder: BaseViewHolder, item: EarSimpleGestureBean) {

        val funcName = when (item.functionType) {
            "01" -> ContextCompatUtils.getString(R.string.str_play_or_pause)
            "02" -> ContextCompatUtils.getString(R.string.str_pre_play)
            "03" -> ContextCompatUtils.getString(R.string.str_next_play)
            "04" -> ContextCompatUtils.getString(R.string.str_voice_assist)
            "05" -> ContextCompatUtils.getString(R.string.str_low_delay)
            "06" -> ContextCompatUtils.getString(R.string.anc_mode_switch_tit)
            else -> ContextCompatUtils.getString(R.string.str_none)
        }

        val icon = if (item.isCheck)
            R.mipmap.ic_checked_shorcuts else R.mipmap.ic_unchecked_shorcuts_gesture


        holder
            .setText(R.id.tv_tit, funcName)
            .setImageResource(R.id.iv_btn, icon)
            .setGone(R.id.view_line, holder.layoutPosition == data.size - 1)
    }
}
