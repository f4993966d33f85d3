/*
 * Binds each GpsInfoBean to an item_gps_info row: the index and signal value appear as text, and a
 * MySeekBar shows the value both as its progress and through a color band picked by
 * getProgressColor.
 */
package com.valvodex.carrecordsdk.ui.adapter

import com.valvodex.carrecordsdk.R
import com.valvodex.carrecordsdk.bean.GpsInfoBean
import com.valvodex.carrecordsdk.widget.view.MySeekBar
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class GpsInfoShowAdapter(data: MutableList<GpsInfoBean>) : BaseQuickAdapter<GpsInfoBean, BaseViewHolder>(R.layout.item_gps_info, data) {
    override fun convert(holder: BaseViewHolder, item: GpsInfoBean) {
        holder.setText(R.id.tv_sign_index, item.index.toString())
        holder.setText(R.id.tv_sign_value, item.signValue.toString())
        holder.getView<MySeekBar>(R.id.my_seekbar).setProgressColor(getProgressColor(item.signValue.toInt()))
        holder.getView<MySeekBar>(R.id.my_seekbar).setProgress(item.signValue.toInt())
    }


    /**
     * Maps a value to one of three colors. Values 0 to 20 get c_ff3c19 and 21 to 40 get c_ff893f.
     * Anything else, including negatives and values above 40, gets c_00c123. For example, 35 lands
     * in the second band.
     */
    private fun getProgressColor(value: Int): Int {
        if (value >= 0 && value < 21) {
            return context.getColor(R.color.c_ff3c19)
        } else if (21 <= value && value < 41) {
            return context.getColor(R.color.c_ff893f)
        } else {
            return context.getColor(R.color.c_00c123)
        }
    }
}
