/*
 * Binds a sectioned product list. Header sections use the title layout and show their label; the
 * other sections show a product name and a picture loaded with Glide. A missing name shows as
 * empty text, and a missing picture URL is passed to Glide as an empty string.
 */
package com.valvodex.mall.adapter

import android.widget.ImageView
import com.valvodex.mall.R
import com.valvodex.model.mall.MallSmartProductSection
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseSectionQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class MallSmartProductAdapter(data: MutableList<MallSmartProductSection>?) :
    BaseSectionQuickAdapter<MallSmartProductSection, BaseViewHolder>(
        R.layout.item_smart_product_header,
        R.layout.item_smart_product,
        data
    ) {

    /**
     * Built once per adapter on first use and then reused; the same drawable serves as both
     * placeholder and error image.
     */
    val mRequestOptions by lazy {
        val resId = R.drawable.shape_7b7b7b_ffffff
        RequestOptions().placeholder(resId).error(resId)
    }

    override fun convert(holder: BaseViewHolder, item: MallSmartProductSection) {
        val name = item.data?.name ?: ""
        holder.setText(R.id.tv_smart_product_name, name)
        Glide.with(context).load(item.data?.pic ?: "")
            .apply(mRequestOptions)
            .into(holder.getView<ImageView>(R.id.iv_smart_product))
    }

    override fun convertHeader(helper: BaseViewHolder, item: MallSmartProductSection) {
        helper.setText(R.id.tv_smart_product_title, item.label)
    }
}
