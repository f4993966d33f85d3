/*
 * Binds gesture rows that show the click type name and icon, the key location and the assigned
 * function. Click and function codes are two-character strings looked up in fixed tables. An
 * unknown code falls back to an empty name, no icon, or the "none" function text. Taps on the
 * function text reach the host through the library's child-click mechanism.
 */
package com.ralbenia.intelligent.view.adapter

import com.base.valvodex.utils.ContextCompatUtils
import com.valvodex.model.control.EarSimpleGestureBean
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ralbenia.intelligent.R

// 点击类型 00:双击,01:三击,03:单击
class EarSimpleGestureAdapter(data: List<EarSimpleGestureBean>) : BaseQuickAdapter<EarSimpleGestureBean, BaseViewHolder>(R.layout.item_ear_simple_gesture, data.toMutableList()) {

    init {
        // The screen opens a row's detail from a tap on its function.
        addChildClickViewIds(R.id.tv_ket_func)
    }

    override fun convert(holder: BaseViewHolder, item: EarSimpleGestureBean) {
        val clickTypeName = getClickTypeName(item.clickType)
        val clickIcon = getClickTypeIconRes(item.clickType)
        // Codes 01 to 06 each have a label; for example, "07" or any other value shows the none
        // string.
        val funcName = when (item.functionType) {
            "01" -> ContextCompatUtils.getString(R.string.str_play_or_pause)
            "02" -> ContextCompatUtils.getString(R.string.str_pre_play)
            "03" -> ContextCompatUtils.getString(R.string.str_next_play)
            "04" -> ContextCompatUtils.getString(R.string.str_voice_assist)
            "05" -> ContextCompatUtils.getString(R.string.str_low_delay)
            "06" -> ContextCompatUtils.getString(R.string.anc_mode_switch_tit)
            else -> ContextCompatUtils.getString(R.string.str_none)
        }

        holder
            .setText(R.id.tv_click_times, clickTypeName)
            .setText(R.id.tv_btn_location, item.keyLocation)
            .setText(R.id.tv_ket_func, funcName)
            .setImageResource(R.id.iv_title_icon, clickIcon)
    }


    /**
     * Only 00, 01 and 03 have names; 02 or anything else gives an empty label.
     */
    fun getClickTypeName(clickType: String): String {
        return when (clickType) {
            "00" -> ContextCompatUtils.getString(R.string.str_double_click)
            "01" -> ContextCompatUtils.getString(R.string.str_triple_click)
            "03" -> ContextCompatUtils.getString(R.string.str_click_key)
            else -> ""
        }
    }

    /**
     * Returns 0 for unknown codes, which leaves the icon view with no image.
     */
    fun getClickTypeIconRes(clickType: String?): Int {
        return when (clickType) {
            "00" -> R.mipmap.gesture_double_click_icon
            "01" -> R.mipmap.gesture_triple_click_icon
            "03" -> R.mipmap.gesture_single_click_icon
            else -> 0
        }
    }
}
