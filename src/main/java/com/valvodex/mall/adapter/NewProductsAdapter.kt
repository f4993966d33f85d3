/*
 * Shows each new product's picture in the iv view through Glide; no other fields are bound.
 */
package com.valvodex.mall.adapter

import android.widget.ImageView
import com.valvodex.mall.R
import com.valvodex.model.mall.MallHomeInternalBean
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class NewProductsAdapter protected constructor() : BaseQuickAdapter<MallHomeInternalBean.DataDTO, BaseViewHolder>(0) {

    /**
     * Must be assigned before the first row binds, or convert throws
     * UninitializedPropertyAccessException.
     */
    lateinit var requestOptions:RequestOptions

    override fun convert(holder: BaseViewHolder, item: MallHomeInternalBean.DataDTO) {
        Glide.with(context)
            .load(item.pic)
            .apply(requestOptions)
            .into(holder.getView<ImageView>(R.id.iv))
    }
}
