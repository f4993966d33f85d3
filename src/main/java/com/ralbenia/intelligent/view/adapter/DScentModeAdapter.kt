/*
 * Binds scent modes into rows showing the name, the duration in seconds, the interval in minutes
 * and the concentration in percent, with a customize header and dividers between rows.
 */
package com.ralbenia.intelligent.view.adapter

import android.view.View

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ralbenia.intelligent.R

class DScentModeAdapter(data: MutableList<DScentModeWrap>) : BaseQuickAdapter<DScentModeWrap, BaseViewHolder>(
    R.layout.item_scent_mode,data){
    private var tag="EarPotShortcutsAdapter"

    override fun convert(helper: BaseViewHolder, item: DScentModeWrap) {


        val scentMode = item?.scentMachModeDTO
        helper.setText(R.id.tv_scent_title,scentMode?.modeName ?:"")
        // When the DTO or the value is missing, only the unit is shown, for example "s".
        helper.setText(R.id.tv_scent_duration,"${scentMode?.fragrant?:""}s")
        helper.setText(R.id.tv_scent_interval,"${scentMode?.interval?:""}min")
        helper.setText(R.id.tv_scent_concentration,"${scentMode?.density?:""}%")
        // The header appears only on a type 1 row that directly follows a type 0 row, so types
        // 0,0,1,1 show it at position 2 only.
        if (helper.layoutPosition>0 && item?.type==1 && getItem(helper.layoutPosition -1)?.type==0){
            helper.getView<View>(R.id.tv_customize_mode).visibility = View.VISIBLE
        }else{
            helper.getView<View>(R.id.tv_customize_mode).visibility = View.GONE
        }
        // The divider is hidden on the last row only.
        helper.setVisible(R.id.view_line,data.size - 1!=helper.layoutPosition)

    }
}
