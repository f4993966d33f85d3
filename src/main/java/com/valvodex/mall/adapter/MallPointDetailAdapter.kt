/*
 * Shows point records with a description, a formatted date and a points line built from the
 * point_content format string.
 */
package com.valvodex.mall.adapter

import com.base.valvodex.utils.ContextCompatUtils
import com.base.valvodex.utils.TimeUtils
import com.valvodex.mall.R
import com.valvodex.model.mall.MemberPointsRecordDto
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class MallPointDetailAdapter(data: MutableList<MemberPointsRecordDto>?) :
    BaseQuickAdapter<MemberPointsRecordDto, BaseViewHolder>(R.layout.item_point_detail, data) {

    override fun convert(holder: BaseViewHolder, item: MemberPointsRecordDto) {
        // The timestamp string loses its last three characters before formatting, e.g.
        // "1700000000123" becomes "1700000000"; strings of three or fewer characters are replaced
        // by an empty string.
        holder.setText(R.id.tv_id, item.description)
            .setText(
                R.id.tv_date,
                TimeUtils.formatTimestamp( item.createTimestamp.takeIf { it.length > 3 && it.isNotEmpty() }?.let { it.substring(0, item.createTimestamp.length - 3) }?:""
            )
            )
            .setText(
                R.id.tv_point,
                String.format(ContextCompatUtils.getString2(R.string.point_content), item.points)
            )
    }
}
