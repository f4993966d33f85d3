/*
 * Shows device entries by name, model and icon, and highlights at most one selected row. The
 * selection is only an index kept in this adapter. setSelectedPosition stores the index and
 * redraws every row, and convert compares each row's layout position with it to pick that row's
 * background colour.
 */
package com.ralbenia.intelligent.view.adapter

import android.widget.ImageView

import androidx.core.content.ContextCompat

import com.valvodex.model.control.AddDevicesListBean.AddDevicesRightBean
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ralbenia.intelligent.R
import com.flyco.roundview.RoundRelativeLayout

class AddDevicesRightListAdapter(data: MutableList<AddDevicesRightBean>?)
    : BaseQuickAdapter<AddDevicesRightBean, BaseViewHolder>(R.layout.item_add_devices_right, data) {

    /**
     * -1 means nothing is highlighted, since no layout position equals it.
     */
    private var selectedPosition = -1
    override fun convert(helper: BaseViewHolder, item: AddDevicesRightBean) {
        helper.setText(R.id.tv_devices_name, item.prodName)
        helper.setText(R.id.tv_model, item.model)
        val imageView = helper.getView<ImageView>(R.id.iv_devices)
        imageView?.let {
            Glide.with(context).load(item.icon).into(it)
        }

        val rllRightRoot = helper.getView<RoundRelativeLayout>(R.id.rll_right_root)

        // Example: with selectedPosition 2, only the row at layout position 2 gets c_F6F7F7; every
        // other row is reset to white.
        rllRightRoot?.delegate?.let {
            it.setBackgroundColor(
                if (selectedPosition == helper.layoutPosition){
                    ContextCompat.getColor(context, R.color.c_F6F7F7)
                }else{
                    ContextCompat.getColor(context, R.color.c_ffffff)
                }
            )
        }

    }

    fun getSelectedPosition(): Int {
        return selectedPosition
    }

    fun setSelectedPosition(position: Int) {
        selectedPosition = position
        // A full refresh rebinds the previously highlighted row as well, so it drops its colour.
        notifyDataSetChanged()
    }
}
