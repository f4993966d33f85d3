/*
 * Lists the addresses offered at settlement and highlights the selected one. setSelectedPosition
 * stores a layout position and rebinds every row, so only that row keeps the highlight.
 */
package com.valvodex.mall.adapter

import android.widget.LinearLayout
import com.base.valvodex.utils.ContextCompatUtils
import com.valvodex.mall.R
import com.valvodex.model.mall.PreAddBean
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class SettlementAddrAdapter(data: MutableList<PreAddBean.AddressesDTO?>?) :
    BaseQuickAdapter<PreAddBean.AddressesDTO?, BaseViewHolder>(R.layout.item_settlement_addr, data) {

    /**
     * -1 means no address is selected, so every row starts unhighlighted.
     */
    private var selectedPosition: Int = -1

    override fun convert(helper: BaseViewHolder, item: PreAddBean.AddressesDTO?) {
        val llRoot = helper.getView<LinearLayout>(R.id.ll_root)
        helper.setText(R.id.tv_name, item?.addressName)

        // The selected row gets a c_333333 background and a c_ffffff name. Every other row is
        // reset to a c_ffffff background and a c_999999 name, which clears styling left on
        // recycled holders.
        if (selectedPosition != -1 && helper.layoutPosition == selectedPosition) {
            llRoot?.setBackgroundColor(ContextCompatUtils.getColor(R.color.c_333333))
            helper.setTextColor(R.id.tv_name, ContextCompatUtils.getColor(R.color.c_ffffff))
        } else {
            llRoot?.setBackgroundColor(ContextCompatUtils.getColor(R.color.c_ffffff))
            helper.setTextColor(R.id.tv_name, ContextCompatUtils.getColor(R.color.c_999999))
        }
    }

    fun setSelectedPosition(selectedPosition: Int) {
        this.selectedPosition = selectedPosition
        notifyDataSetChanged()
    }
}
