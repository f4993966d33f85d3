/*
 * Binds device rows for a list. Each title badge uses the master background when ngrNumber equals
 * ngrGroupNum and the follow background otherwise, and follow rows also show the gap between the
 * two numbers. The row at position 0 gets a darker name colour and no right arrow, and every other
 * row shows the arrow.
 */
package com.ralbenia.intelligent.view.activity.energystorage.adapter

import android.view.View
import android.widget.TextView
import com.base.valvodex.utils.ContextCompatUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ralbenia.intelligent.R
import com.ralbenia.intelligent.view.activity.energystorage.bean.POWrap

class POAdapter(data: MutableList<POWrap>) :
    BaseQuickAdapter<POWrap, BaseViewHolder>(R.layout.item_po_device_enter, data) {
    override fun convert(holder: BaseViewHolder, item: POWrap) {
        val tvPoTitle = holder.getView<TextView>(R.id.tv_po_title)
        if (item.dto.ngrNumber == item.dto.ngrGroupNum) {
            tvPoTitle.setBackgroundResource(R.mipmap.ic_ngr_master_small)
        } else {
            tvPoTitle.setBackgroundResource(R.mipmap.ic_ngr_follow_small)
        }

        // Equal numbers give an empty title; otherwise formatNgrDifference supplies the text.
        tvPoTitle.text = if (item.dto.ngrNumber == item.dto.ngrGroupNum) {
            ""
        } else {
            formatNgrDifference(
                item.dto.ngrNumber,
                item.dto.ngrGroupNum
            )
        }

        val tvPoName = holder.getView<TextView>(R.id.tv_po_name)
        tvPoName.text = item.dto.name
        if (holder.layoutPosition == 0) {
            tvPoName.setTextColor(ContextCompatUtils.getColor(R.color.c_111113))
        } else {
            tvPoName.setTextColor(ContextCompatUtils.getColor(R.color.c_525252))
        }
        // Position drives both the name colour and the arrow, and both are set on every bind since
        // holders are reused.
        val isNgrNumber = holder.layoutPosition != 0
        val ivRightArrow = holder.getView<View>(R.id.iv_right_arrow)
        ivRightArrow.visibility = if (isNgrNumber) View.VISIBLE else View.GONE

    }

    /**
     * Returns nrgGroupNum minus nrgNum only when the result is positive: nrgNum 3 with nrgGroupNum
     * 5 gives "2", while nrgNum 5 with nrgGroupNum 3 gives an empty string.
     */
    fun formatNgrDifference(nrgNum: Int, nrgGroupNum: Int): String {
        val diff = nrgGroupNum - nrgNum
        return if (diff > 0) diff.toString() else ""
    }


}
