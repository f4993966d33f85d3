/*
 * Binds each SkuDto to the item_type9_sublist layout. The pic is loaded with the same crop,
 * rounded-corner and RGB_565 options, and the price is shown through formatMoneyString. A tap on
 * the add icon passes the bound item to the Type9Cell.Type9CallBack given at construction.
 */
package com.valvodex.mall.adapter.home

import android.widget.ImageView
import android.widget.TextView
import com.base.valvodex.utils.ContextCompatUtils
import com.base.module_common.extension.formatMoneyString
import com.valvodex.mall.R
import com.valvodex.model.mall.MallHomeInternalBean
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class Type9SubListAdapter(
    data: MutableList<MallHomeInternalBean.SkuDto>?,
    private val callback9: Type9Cell.Type9CallBack
) :
    BaseQuickAdapter<MallHomeInternalBean.SkuDto, BaseViewHolder>(
        R.layout.item_type9_sublist,
        data
    ) {

    /**
     * Created once on the first bind and shared by every later row.
     */
    var requestOptions: RequestOptions? = null

    override fun convert(
        holder: BaseViewHolder,
        item: MallHomeInternalBean.SkuDto
    ) {
        if (requestOptions == null) {
            requestOptions = RequestOptions()
                .transform(CenterCrop(), RoundedCorners(ContextCompatUtils.getDimensionPixelSize(R.dimen.dp10)))
                .format(DecodeFormat.PREFER_RGB_565)
                .placeholder(R.drawable.shape_7b7b7b_ffffff)
                .error(R.drawable.shape_7b7b7b_ffffff)
        }
        Glide.with(context).load(item?.pic).apply(requestOptions!!)
            .into(holder.getView<ImageView>(R.id.iv_logo))
        holder.getView<TextView>(R.id.tv_cost).apply {
            // The price is formatted again on each bind, so a recycled view never keeps the
            // previous row's amount.
            text = item?.let { it.price.formatMoneyString() }
        }


        // The listener is reset on every bind, so a recycled view reports the item currently bound
        // to it rather than the one it first showed.
        holder.getView<ImageView>(R.id.iv_add)
            .setOnClickListener { callback9.onSkuClick(item) }
    }
}
