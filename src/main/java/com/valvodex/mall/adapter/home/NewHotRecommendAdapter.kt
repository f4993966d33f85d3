/*
 * Binds a horizontal list of hot-recommend products: image, name, price with an optional
 * struck-through original price, and up to two short tags per row. Each bind first resets both
 * tags to hidden, because views are recycled. Clicks are reported through clickListener with the
 * in-list position plus that position shifted by fromIndex, so the caller can map it back to its
 * own wider list.
 */
package com.valvodex.mall.adapter.home

import android.graphics.Paint
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.base.module_common.extension.addMoneyUnit
import com.base.module_common.extension.formatMoneyString
import com.base.module_common.extension.formatMoneyTwoDecimals
import com.base.module_common.extension.setTriggerClick
import com.valvodex.mall.R
import com.valvodex.model.mall.MallHomeInternalBean
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.flyco.roundview.RoundTextView
import kotlin.ranges.coerceAtMost

class NewHotRecommendAdapter(
    private var fromIndex: Int,
    data: MutableList<MallHomeInternalBean.DataDTO?>?
) : BaseQuickAdapter<MallHomeInternalBean.DataDTO?, BaseViewHolder>(
    R.layout.item_new_hot_recomend,
    data
) {

    /**
     * Built lazily on the first convert and reused for every later row.
     */
    private var placeholderOptions: RequestOptions? = null

    private val maxTagLength = 4

    override fun convert(holder: BaseViewHolder, item: MallHomeInternalBean.DataDTO?) {
        if (placeholderOptions == null) {
            val placeholderRes = R.drawable.shape_7b7b7b_ffffff
            placeholderOptions = RequestOptions()
                .format(DecodeFormat.PREFER_RGB_565)
                .placeholder(placeholderRes)
                .error(placeholderRes)
        }

        // context here is the adapter's own context, available once the adapter is attached to a
        // RecyclerView.
        Glide.with(context).load(item?.pic).apply(placeholderOptions!!)
            .into(holder.getView<ImageView>(R.id.iv_logo))

        holder.setText(R.id.tv_name, item?.name ?: "")

        val disPrice = item?.price
        // When originalPrice is missing it falls back to the sale price, so the strike-through
        // branch is skipped. Example: price 79 and originalPrice 99 show the cost 79 and a struck
        // 99. Price 99 with no original shows only 99.
        val oriPrice = item?.originalPrice ?: disPrice
        if (disPrice != null && disPrice < oriPrice!!) {
            holder.setText(R.id.tv_cost, disPrice.formatMoneyTwoDecimals()?.addMoneyUnit())
            val oriTv = holder.getView<TextView>(R.id.tv_original)
            oriTv.visibility = View.VISIBLE
            oriTv.text = oriPrice.formatMoneyString()
            // Adds the strike flag to the existing paint flags rather than replacing them.
            oriTv.paintFlags = oriTv.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
        } else {
            holder.setText(R.id.tv_cost, disPrice?.formatMoneyTwoDecimals()?.addMoneyUnit())
            holder.getView<View>(R.id.tv_original).visibility = View.GONE
        }

        // Both tags start hidden so a recycled row does not keep the previous item's tags.
        holder.getView<View>(R.id.rtv_tag_1).visibility = View.GONE
        holder.getView<View>(R.id.rtv_tag_2).visibility = View.GONE

        holder.getView<View>(R.id.bg_root).setTriggerClick {
            // Example: fromIndex 4 and layoutPosition 2 report position 2 and originPosition 6. A
            // null listener means the click is ignored.
            clickListener?.onItemClick(this, holder.layoutPosition, holder.layoutPosition + fromIndex)
        }

        // Runs only for a non-empty tag list. A null tag entry shows as empty text.
        item?.tagView.takeIf {
            !it.isNullOrEmpty()
        }?.let { tags ->
            val tag1 = tags[0] ?: ""
            // Caps the shown text at maxTagLength characters, for example "ABCDEFG" is shown as
            // "ABCD".
            val tag1Length = tag1.length.coerceAtMost(maxTagLength)

            val rtv1 = holder.getView<RoundTextView>(R.id.rtv_tag_1).apply {
                visibility = View.VISIBLE
                text = tag1.substring(0, tag1Length)
            }


            // Any tags after the second are ignored.
            if (tags.size > 1) {
                val tag2 = tags[1] ?: ""
                val tag2Length = tag2.length.coerceAtMost(maxTagLength)

                val rtv2 = holder.getView<RoundTextView>(R.id.rtv_tag_2).apply {
                    visibility = View.VISIBLE
                    text = tag2.substring(0, tag2Length)
                }
            }
        }

    }

    var clickListener: ClickListener? = null

    interface ClickListener {
        fun onItemClick(adapter: NewHotRecommendAdapter, position: Int?, originPosition: Int?)
    }
}
