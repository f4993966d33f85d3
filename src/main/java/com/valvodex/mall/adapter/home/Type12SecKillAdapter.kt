/*
 * Binds one flash-sale item: picture with a placeholder, sale price in tv_red_price and the
 * original price struck through in tv_gray_price, each converted to Double and formatted with
 * formatMoneyString.
 */
package com.valvodex.mall.adapter.home

import android.graphics.Paint
import android.widget.ImageView
import android.widget.TextView
import com.base.module_common.extension.formatMoneyString
import com.valvodex.mall.R
import com.valvodex.model.mall.MallHomeInternalBean
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class Type12SecKillAdapter(list: MutableList<MallHomeInternalBean.MallHomeSecKillDto>?) : BaseQuickAdapter<MallHomeInternalBean.MallHomeSecKillDto, BaseViewHolder>(R.layout.item_home_seckill, list) {
    override fun convert(holder: BaseViewHolder, item: MallHomeInternalBean.MallHomeSecKillDto) {
        // Options are built anew on every bind instead of being shared as a field.
        Glide.with(context).load(item.pic).apply(
            RequestOptions()
                .placeholder(R.drawable.shape_7b7b7b_ffffff)
                .error(R.drawable.shape_7b7b7b_ffffff)
        )
            .into(holder.getView<ImageView>(R.id.iv))

        // With a null seckillPrice, tv_red_price is cleared.
        item.seckillPrice?.let {
            holder.setText(R.id.tv_red_price,  it.toDouble().formatMoneyString())
        } ?: holder.setText(R.id.tv_red_price, "")

        // A null price clears tv_gray_price's text; a strike flag added on an earlier bind stays,
        // but there is then no text to strike.
        item.price?.let {
            holder.getView<TextView>(R.id.tv_gray_price).paintFlags = holder.getView<TextView>(R.id.tv_gray_price).paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
            holder.getView<TextView>(R.id.tv_gray_price).text = it.toDouble().formatMoneyString()
        } ?: holder.setText(R.id.tv_gray_price, "")


    }

}
