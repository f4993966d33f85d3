/*
 * Shows each mouse key function as a label whose text colour and rounded background reflect the
 * item's chose flag. The flag is only read here, so the selection changes only when the data
 * changes and rows are bound again.
 */
package com.ralbenia.intelligent.view.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ralbenia.intelligent.R
import com.ralbenia.intelligent.view.activity.smartmouse.bean.SmartMouseKeyFuncNewBean

/**
 * 智能鼠标-按键功能适配器
 */
class MouseFunctionChooseAdapter(data: MutableList<SmartMouseKeyFuncNewBean>?) :
    BaseQuickAdapter<SmartMouseKeyFuncNewBean, BaseViewHolder>(
        R.layout.item_mouse_fcuntion_choose,
        data
    ) {

    override fun convert(helper: BaseViewHolder, item: SmartMouseKeyFuncNewBean) {
        if (item == null) return
        helper.setText(R.id.tv_func_name, item.text)
        // Both branches set the colour and the background, so a recycled label never keeps the
        // other state's look.
        if(item.chose) {
            //选中
            helper.setTextColor(R.id.tv_func_name, context.getColor(R.color.c_fff000))
            helper.setBackgroundResource(R.id.tv_func_name, R.drawable.conner_12_000000)
        } else {
            //非选中
            helper.setTextColor(R.id.tv_func_name, context.getColor(R.color.c_000000))
            helper.setBackgroundResource(R.id.tv_func_name, R.drawable.conner_12_dee1ea)
        }
    }

}
