package com.ralbenia.intelligent.view.activity.energeek.adapter

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ralbenia.intelligent.R
import com.ralbenia.intelligent.view.activity.energeek.bean.GeekChargingInfoBean

/**
 * One row per protection statistic: its title and its count or time, as the bean words them.
 */
class ChargingInfoAdapter(data: MutableList<GeekChargingInfoBean>) :
    BaseQuickAdapter<GeekChargingInfoBean, BaseViewHolder>(R.layout.item_charging_info, data) {

    override fun convert(holder: BaseViewHolder, item: GeekChargingInfoBean) {
        holder.getView<TextView>(R.id.tv_title).text = item.getTitleName()
        holder.getView<TextView>(R.id.tv_value).text = item.getValueContent()
    }
}
