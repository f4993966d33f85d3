/*
 * Binds a list of gesture function choices into rows, one row per item. Each row shows a function
 * name resolved from the item's function code and an icon chosen from its check status. Every row
 * also shows an underline, except the last one. convert runs for each row and passes the icon and
 * text colour work to updateCheckIcon.
 */
package com.ralbenia.intelligent.view.activity.headgesture.adapter

import com.valvodex.model.control.GestureFunctionItemBean
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ralbenia.intelligent.R
import com.ralbenia.intelligent.utils.GestureDataResolveManager

class HeadGestureFunctionChooseAdapter(data: List<GestureFunctionItemBean>?) :
    BaseQuickAdapter<GestureFunctionItemBean, BaseViewHolder>(R.layout.item_gesture_fcuntion_choose, data?.toMutableList()) {
    override fun convert(helper: BaseViewHolder, item: GestureFunctionItemBean) {
        helper.setText(R.id.tv_left_function_des,
            item?.let { GestureDataResolveManager.getFunctionName(it.functionCode) })
        val checkStatus = item?.checkStatus
        updateCheckIcon(checkStatus!!, helper)
        // With three items, only position 2 equals size - 1, so only that row hides its underline.
        helper.setVisible(R.id.view_underline, helper.adapterPosition != data.size - 1)
    }
    // 0 = unchecked, 1 = checked, 2 = disabled
    fun updateCheckIcon(checkType: Int, helper: BaseViewHolder?) {
        // The text colour is reset first so that a reused row that was greyed out as disabled does
        // not keep its grey text.
        helper?.apply {
            setTextColor(R.id.tv_left_function_des, context.getColor(R.color.c_000000))
        }
        // A value other than 0, 1 or 2 leaves the icon as it was on the reused view.
        when (checkType) {
            0 -> {
                helper?.setImageResource(R.id.iv_function_select, R.mipmap.ic_unchecked_shorcuts_gesture)
            }
            1 -> {
                helper?.setImageResource(R.id.iv_function_select, R.mipmap.ic_checked_shorcuts)
            }
            2 -> {
                helper?.setImageResource(R.id.iv_function_select, R.mipmap.ic_disable_shortcuts)
                helper?.setTextColor(R.id.tv_left_function_des, context.getColor(R.color.c_D8D8D8))
            }
        }
    }
}
