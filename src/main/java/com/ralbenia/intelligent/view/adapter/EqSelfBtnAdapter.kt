/*
 * Binds EQ preset entries. An entry with dictSort 100 is shown as the add-preset control. Every
 * other entry shows its label, with a distinct color and a tick when selected. The divider is
 * hidden under the last entry only.
 */
package com.ralbenia.intelligent.view.adapter

import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.valvodex.model.control.EqUploadRequestBean
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ralbenia.intelligent.R

class EqSelfBtnAdapter //数据源
    (
    data: MutableList<EqUploadRequestBean>?
) : BaseQuickAdapter<EqUploadRequestBean, BaseViewHolder>(R.layout.item_eq_type, data) {

    override fun convert(helper: BaseViewHolder, item: EqUploadRequestBean) {
        val textView = helper.getView<TextView>(R.id.eq_btn)
        val rl = helper.getView<RelativeLayout>(R.id.eq_rl)
        val addEqType = helper.getView<RelativeLayout>(R.id.add_eq_type)
        val view = helper.getView<View>(R.id.divider_white)
        val typeSelected = helper.getView<ImageView>(R.id.iv_selected)
        val model = item!!.dictSort
        // 100 is a sentinel sort value for the add entry, so its label and selection state are
        // ignored.
        if (model == 100) {
            addEqType.visibility = View.VISIBLE
            rl.visibility = View.GONE
        } else {
            addEqType.visibility = View.GONE
            rl.visibility = View.VISIBLE
            val isSelect = item.isSelect
            // Both branches set the color and the tick visibility, so a recycled row never keeps a
            // previous state.
            if (isSelect) {
                textView.setTextColor(context.resources.getColor(R.color.c_fff000))
                typeSelected.visibility = View.VISIBLE
            } else {
                textView.setTextColor(context.resources.getColor(R.color.c_ffffff))
                typeSelected.visibility = View.GONE
            }
            textView.text = item.label
        }
        if (helper.layoutPosition == data.size - 1) {
            view.visibility = View.GONE
        } else {
            view.visibility = View.VISIBLE
        }
    }

}
