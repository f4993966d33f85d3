/*
 * Binds each lost-device message to a row showing its creation time, formatted to the minute, and
 * its position text.
 */
package com.ralbenia.intelligent.view.adapter

import com.base.valvodex.utils.DateTimeUtil
import com.valvodex.model.my.MessageDevBean
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ralbenia.intelligent.R

class LostLocationAdapter(data: MutableList<MessageDevBean.DevMessage>?) :
    BaseQuickAdapter<MessageDevBean.DevMessage, BaseViewHolder>(R.layout.item_lost_location, data) {

    /**
     * A null timestamp becomes 0L and a null position becomes an empty string before binding, so
     * setText never receives null.
     */
    override fun convert(holder: BaseViewHolder, item: MessageDevBean.DevMessage) {
        // 时间
        holder.setText(R.id.tv_date, DateTimeUtil.formatDateMinute(item?.createTimestamp ?: 0L))
        // 位置
        holder.setText(R.id.tv_location, item?.position ?: "")
    }
}
