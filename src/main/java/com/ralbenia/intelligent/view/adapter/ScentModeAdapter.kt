/*
 * Renders scent modes with their duration in s, interval in min and concentration in %. If the
 * wrapper or its mode is null, the unit is shown with empty text before it. A customize header
 * appears above a type-1 item that directly follows a type-0 item. The divider is hidden on the
 * last row.
 */
package com.ralbenia.intelligent.view.adapter

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ralbenia.intelligent.R

class ScentModeAdapter(data: MutableList<ScentModeWrap?>?) :
        BaseQuickAdapter<ScentModeWrap?, BaseViewHolder>(R.layout.item_scent_mode, data) {
    var tag = "EarPotShortcutsAdapter"

    override fun convert(helper: BaseViewHolder, item: ScentModeWrap?) {
        helper.setText(R.id.tv_scent_title, item?.scentMachModeDTO?.modeName ?: "")
        helper.setText(R.id.tv_scent_duration, "${item?.scentMachModeDTO?.fragrant ?: ""}s")
        helper.setText(R.id.tv_scent_interval, "${item?.scentMachModeDTO?.interval ?: ""}min")
        helper.setText(R.id.tv_scent_concentration, "${item?.scentMachModeDTO?.density ?: ""}%")
        // Example: types [0, 0, 1, 1] show the header only at position 2; a type-1 item at
        // position 0 never shows it.
        if(helper.layoutPosition > 0 && item?.type == 1 && getItem(helper.layoutPosition - 1)?.type == 0){
            helper.getView<View>(R.id.tv_customize_mode).visibility = View.VISIBLE
        } else {
            helper.getView<View>(R.id.tv_customize_mode).visibility = View.GONE
        }

        // For a list of 4 items, only position 3 hides the divider.
        helper.setVisible(R.id.view_line,data.size-1 != helper.layoutPosition)
    }
}
