package com.ralbenia.intelligent.view.activity.sleepalarm.adapter

import com.valvodex.model.control.EqRegulationBean
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ralbenia.intelligent.R

/**
 * The sound modes of the sleep device. The selected row is the one whose dictSort equals
 * selectedMode, the id the device reports and setEqId writes.
 */
class SleepEqModeAdapter : BaseQuickAdapter<EqRegulationBean.EqSoundModeBean, BaseViewHolder>(R.layout.item_sleep_eq_mode) {

    var selectedMode: Int = -1
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    override fun convert(holder: BaseViewHolder, item: EqRegulationBean.EqSoundModeBean) {
        holder.setText(R.id.tv_label, item.label ?: "")
        holder.getView<android.widget.TextView>(R.id.tv_label).isSelected = item.dictSort == selectedMode
        holder.getView<android.widget.ImageView>(R.id.iv_check).isSelected = item.dictSort == selectedMode
    }
}
