/*
 * Lists payment options, each with a title, a left icon and a check image. One position at a time
 * is marked selected; it starts at 0, so the first option is checked until setSelectedPosition
 * moves the mark.
 */
package com.valvodex.mall.adapter

import android.annotation.SuppressLint
import android.widget.TextView
import com.valvodex.mall.R
import com.valvodex.model.mall.MallPayViewBean
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class MallPayAdapter(data: MutableList<MallPayViewBean>?) : BaseQuickAdapter<MallPayViewBean, BaseViewHolder>(R.layout.item_mall_pay, data) {
    private var selectedPosition = 0

    override fun convert(holder: BaseViewHolder, item: MallPayViewBean) {
        val tvTit=holder.getView<TextView>(R.id.tv_tit)
        tvTit.text=item.tit
        tvTit.setCompoundDrawablesWithIntrinsicBounds(item.res,0,0,0)
        holder.setImageResource(R.id.iv_cb, if(holder.layoutPosition==selectedPosition){
            R.mipmap.icon_pay_selected
        }else{
            R.mipmap.icon_pay_un_select
        })
    }

    /**
     * The full refresh rebinds all rows, which clears the check on the previously selected row.
     */
    @SuppressLint("NotifyDataSetChanged")
    fun setSelectedPosition(position:Int){
        selectedPosition=position
        notifyDataSetChanged()
    }

}
