/*
 * Renders a list of delivery companies grouped by first letter. A letter header appears only on
 * the first row of each group, and the divider is hidden on the last row. Whether a row gets a
 * header depends on letterMap, which maps a letter to the position where its group starts, so that
 * map must match the current data order. findPositionByLetter gives the target position for a
 * chosen letter, and row clicks go to itemClickListener with the position and item.
 */
package com.valvodex.mall.adapter

import android.text.TextUtils
import android.util.ArrayMap
import android.view.View
import android.widget.TextView
import com.base.module_common.extension.setTriggerClick
import com.valvodex.mall.R
import com.valvodex.mall.viewmodels.LogisticsViewModel.DeliverCompanyWrap
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class MallSelectCompanyAdapter(data: MutableList<DeliverCompanyWrap>?, letters: ArrayMap<String, Int>):
    BaseQuickAdapter<DeliverCompanyWrap,BaseViewHolder>(R.layout.item_select_company,data) {

    /**
     * Read on every bind, so a replaced map only affects rows bound afterwards.
     */
    var letterMap = letters

    override fun convert(holder: BaseViewHolder, item: DeliverCompanyWrap) {
        holder.setText(R.id.tv_name_logistics,item.name)
        val tv = holder.getView<TextView>(R.id.tv_letter_logistics)
        val clHeader = holder.getView<View>(R.id.cl_header_select_company)
        val letterIndex = letterMap[getFirstLetterAt(holder.layoutPosition)]
        // Example: with letterMap B→3, the row at position 3 whose letter is B shows header B.
        // Position 4 with B compares 3≠4 and hides it. A letter missing from the map also hides
        // the header.
        if (letterIndex != null && letterIndex == holder.layoutPosition){
            clHeader.visibility = View.VISIBLE
            tv.text = getFirstLetterAt(holder.layoutPosition)
        } else {
            clHeader.visibility = View.GONE
        }
        if (holder.layoutPosition == data.size - 1){
            holder.getView<View>(R.id.line).visibility = View.GONE
        } else {
            holder.getView<View>(R.id.line).visibility = View.VISIBLE
        }
        holder.getView<View>(R.id.cl_container_select_company).setTriggerClick {
            itemClickListener?.onItemClick(it,holder.layoutPosition,item)
        }
    }

    interface OnItemClickListener {
        fun onItemClick(view: View, position: Int, item: DeliverCompanyWrap)
    }

    var itemClickListener:OnItemClickListener? = null

    fun setMOnItemClickListener(listener: OnItemClickListener?){
        itemClickListener = listener
    }

    fun setOnItemClickListener(listener: OnItemClickListener?){
        this.itemClickListener = listener
    }



    /**
     * Scans linearly and returns the first index whose firstLetter equals letter, or -1 for an
     * empty letter or no match.
     */
    fun findPositionByLetter(letter:String):Int {
        if (TextUtils.isEmpty(letter)){
            return -1
        }else {
            val size = data.size
            for (index in 0 until size) {
                val firstLetter = data[index].firstLetter
                if (!TextUtils.isEmpty(firstLetter)) {
                    if (firstLetter.equals(letter)) {
                        return index
                    }
                }
            }
        }
        return -1
    }

    fun getFirstLetterAt(position:Int):String{
        return data[position].firstLetter ?: ""
    }
}
