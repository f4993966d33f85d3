/*
 * Supplies BaseQuickAdapter with a list of strings shown through the item_bill_detail row layout;
 * the base class inflates each row and calls convert once per item.
 */
package com.valvodex.mall.adapter

import androidx.recyclerview.widget.RecyclerView
import com.valvodex.mall.R
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class MallBillPicAdapter(data: MutableList<String>?) :BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_bill_detail, data) {

    override fun convert(holder: BaseViewHolder, item: String) {

    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)
    }
}
