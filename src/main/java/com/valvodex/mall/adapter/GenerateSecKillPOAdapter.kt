/*
 * Binds each seckill order item to item_seckill_goods_info with its name, its spec values joined
 * together, an xN quantity label and its picture. A when block picks the price display. A null
 * discountPrice shows price alone in the neutral color. Otherwise the discount price is shown in
 * orange above the original price, which is struck through. Every row reuses the same placeholder
 * and error options built once when the adapter is created.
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
import com.valvodex.model.mall.MallSecKillOrderItemDto
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class GenerateSecKillPOAdapter(data: MutableList<MallSecKillOrderItemDto>) : BaseQuickAdapter<MallSecKillOrderItemDto, BaseViewHolder>(
        R.layout.item_seckill_goods_info, data) {
    private val requestOptions: RequestOptions = RequestOptions()
            .format(DecodeFormat.PREFER_RGB_565)
            .placeholder(com.base.valvodex.R.drawable.shape_7b7b7b_ffffff)
            .error(com.base.valvodex.R.drawable.shape_7b7b7b_ffffff)

    override fun convert(holder: BaseViewHolder, item: MallSecKillOrderItemDto) {
        // The values are joined with a full-width comma, so the attrs 256G and Black produce
        // 256G，Black, and null or empty attrs leave the specs blank.
        val strSpecs = if (item.attrs?.isNotEmpty() == true) {
            item.attrs.map {
                it.value
            }.let {
                TextUtils.join("，", it)
            }
        } else ""
        holder.setText(R.id.tv_goods_name, item.name ?: "")
                .setText(R.id.tv_specs, strSpecs)
                .setText(R.id.tv_sku_num, "x${item.num}")
        // The application context is used, so the load is not tied to a screen's lifecycle, and
        // the !! fails if that context is null.
        Glide.with(BaseApplication.getAppContext()!!).load(item.pic).apply(requestOptions)
                .into(holder.getView<ImageView>(R.id.iv_goods))
        when {
            item.discountPrice == null -> {
                holder.setText(R.id.tv_now_price, (item.price).formatMoneyString())
                        .setTextColor(R.id.tv_now_price, ContextCompatUtils.getColor(R.color.c_4a4a4a))
                        .setGone(R.id.tv_old_price, true)

            }
            else -> {
                holder.setText(R.id.tv_now_price, (item.discountPrice.toDouble()).formatMoneyString())
                        .setText(R.id.tv_old_price, (item.price).formatMoneyString())
                        .setTextColor(R.id.tv_now_price, ContextCompatUtils.getColor(R.color.c_FD6906))
                        .setGone(R.id.tv_old_price, false)

                // The strike-through flag is added by OR so the view's other paint flags stay set.
                holder.getView<TextView>(R.id.tv_old_price).paintFlags = holder.getView<TextView>(R.id.tv_old_price).paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
            }
        }
    }
}
