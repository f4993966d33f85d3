/*
 * Binds every row to a fixed title and fills three image views through Glide from the same fixed
 * string, without reading the row's String item. The base class receives 0 as its layout id, and
 * the constructor is protected.
 */
package com.valvodex.mall.adapter

import android.widget.ImageView
import com.valvodex.mall.R
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class MallHomeSubOneAdapter protected constructor() :
    BaseQuickAdapter<String, BaseViewHolder>(0) {
    /**
     * One default RequestOptions instance is shared by all three image loads.
     */
    private val requestOptions = RequestOptions()


    override fun convert(holder: BaseViewHolder, item: String) {
        holder.setText(R.id.tit, "Demo")
        Glide.with(context).load("Demo").apply(requestOptions)
            .into(holder.getView<ImageView>(R.id.iv_find_1))
        Glide.with(context).load("Demo").apply(requestOptions)
            .into(holder.getView<ImageView>(R.id.iv_find_2))
        Glide.with(context).load("Demo").apply(requestOptions)
            .into(holder.getView<ImageView>(R.id.iv_find_3))
    }

}
