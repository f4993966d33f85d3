/*
 * Renders each cart line with its name, its joined spec values, its quantity, its picture and its
 * price. The price takes one of two forms depending on whether discountPrice is present. With a
 * discount, the discount price is shown in orange and the original price appears struck through
 * beside it. Without one, only the regular price is shown in grey. Pictures load through the
 * application context using one RequestOptions shared by all rows.
 */
package com.valvodex.mall.adapter

import android.graphics.Paint
import android.text.TextUtils
import android.widget.ImageView
import android.widget.TextView
import com.base.baseus.base.application.BaseApplication
import com.base.valvodex.utils.ContextCompatUtils
import com.base.module_common.extension.formatMoneyString
import com.valvodex.mall.R
import com.valvodex.model.mall.PreAddBean
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class GeneratePOAdapter(data: MutableList<PreAddBean.CartItemDtosDTO>) :
        BaseQuickAdapter<PreAddBean.CartItemDtosDTO, BaseViewHolder>(R.layout.item_pre_goods_info, data) {
    private val requestOptions: RequestOptions = RequestOptions()
            .format(DecodeFormat.PREFER_RGB_565)
            .placeholder(com.base.valvodex.R.drawable.shape_7b7b7b_ffffff)
            .error(com.base.valvodex.R.drawable.shape_7b7b7b_ffffff)

    override fun convert(holder: BaseViewHolder, item: PreAddBean.CartItemDtosDTO) {
        // The attr values are joined with a full-width comma, so Red and XL become Red，XL, and
        // null or empty attrs give an empty string.
        val strSpecs = if (item.attrs?.isNotEmpty() == true) {
            item.attrs.map {
                 it.value
            }.let {
                TextUtils.join("，", it)
            }
        } else ""
        holder.setText(R.id.tv_goods_name, item.name?:"")
                .setText(R.id.tv_specs, strSpecs)
                .setText(R.id.tv_sku_num, "x${item.num}")
        Glide.with(BaseApplication.getAppContext()!!).load(item.pic).apply(requestOptions)
                .into(holder.getView<ImageView>(R.id.iv_goods))
        // When there is no discount, the plain price is shown in the neutral color and the
        // old-price view is hidden.
        if (item.discountPrice == null) {
            holder.setText(R.id.tv_now_price, (item.price).formatMoneyString())
                    .setTextColor(R.id.tv_now_price, ContextCompatUtils.getColor(R.color.c_4a4a4a))
                    .setGone(R.id.tv_old_price, true)

        } else {
            // The discount is converted to Double before formatting, while price is formatted as
            // it is.
            holder.setText(R.id.tv_now_price, (item.discountPrice.toDouble()).formatMoneyString())
                    .setText(R.id.tv_old_price, (item.price).formatMoneyString())
                    .setTextColor(R.id.tv_now_price, ContextCompatUtils.getColor(R.color.c_FD6906))
                    .setGone(R.id.tv_old_price, false)

            // OR-ing the strike-through flag keeps any paint flags the view already has.
            holder.getView<TextView>(R.id.tv_old_price).paintFlags = holder.getView<TextView>(R.id.tv_old_price).paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
        }
    }
}
