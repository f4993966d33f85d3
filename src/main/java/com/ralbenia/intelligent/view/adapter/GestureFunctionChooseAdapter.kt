/*
 * Binds gesture function choices, each with its function name and a check-state icon. Function
 * code 0x0f uses a two-line layout with an extra fixed description, while every other code uses
 * one line. The check-state step resets the text color before applying the state. The underline is
 * hidden below the last row.
 */
package com.ralbenia.intelligent.view.adapter

import com.valvodex.model.control.GestureFunctionItemBean
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ralbenia.intelligent.R
import com.ralbenia.intelligent.utils.GestureDataResolveManager

class GestureFunctionChooseAdapter(data: MutableList<GestureFunctionItemBean>?)
    : BaseQuickAdapter<GestureFunctionItemBean,BaseViewHolder>(
    R.layout.item_gesture_fcuntion_choose,data) {


    /**
     * 0未选中，1选中，2不可选
     */
    private fun setCheckStatus(checkType: Int, helper: BaseViewHolder?) {
        // The reset keeps a recycled disabled row from staying grey. Only state 2 greys the text,
        // and unknown states leave the icon untouched.
        helper?.setTextColor(R.id.tv_left_function_des,context.getColor(R.color.c_111113))
        when(checkType){
            1->{
                helper?.setImageResource(R.id.iv_function_select, R.mipmap.ic_checked_shorcuts)
            }
            0->{
                helper?.setImageResource(R.id.iv_function_select, R.mipmap.ic_unchecked_shorcuts_gesture)
            }
            2->{
                helper?.setImageResource(R.id.iv_function_select, R.mipmap.ic_disable_shortcuts)
                helper?.setTextColor(R.id.tv_left_function_des,context.getColor(R.color.c_E2E2E2))
            }
        }
    }


    override fun convert(helper: BaseViewHolder, item: GestureFunctionItemBean) {
        // For example, functionCode 15 takes this branch and hides the single-line text, while any
        // other code hides the two-line block.
        if(item!=null && item.functionCode==0x0f){
            helper.setVisible(R.id.rl_left_function,true)
            helper.setVisible(R.id.tv_left_function_des,false)
            helper.setText(R.id.tv_detailed_des,context.getString(R.string.str_ximalaya_cn_play))
            helper.setText(R.id.tv_left_function_des_two,if(item!=null) GestureDataResolveManager.getFunctionName(item.functionCode) else null)
        }else{
            helper.setVisible(R.id.rl_left_function,false)
            helper.setVisible(R.id.tv_left_function_des,true)
            helper.setText(R.id.tv_left_function_des,if(item!=null) GestureDataResolveManager.getFunctionName(item.functionCode) else null)
        }
        // Every item needs a non-null checkStatus, since the !! throws otherwise.
        setCheckStatus(item?.checkStatus!!, helper)
        if (helper.adapterPosition == data.size - 1) {
            helper.setVisible(R.id.view_underline, false)
        } else {
            helper.setVisible(R.id.view_underline, true)
        }
    }
}
