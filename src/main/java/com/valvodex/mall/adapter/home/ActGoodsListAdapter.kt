/*
 * Binds activity goods rows. Each row loads its picture through Glide with one shared set of
 * request options, rounds the picture's top-left corner, and fills in the name and subtitle. It
 * then picks one of three price displays and shows up to two tags, each cut to four characters.
 * Both tag views are hidden at the start of every bind, so a recycled row never keeps the tags of
 * an earlier item.
 */
package com.valvodex.mall.adapter.home

import android.graphics.Paint
import android.view.View
import android.widget.TextView
import com.base.valvodex.utils.ContextCompatUtils
import com.base.module_common.extension.addMoneyUnit
import com.base.module_common.extension.formatMoneyString
import com.base.module_common.extension.formatMoneyTwoDecimals
import com.base.module_common.extension.roundTopLeftCorner
import com.valvodex.mall.R
import com.valvodex.model.mall.MallActivitiesHomeBean.JsonDataDTO.BaseActivitiesDTO.InternalActivitiesDTO
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.flyco.roundview.RoundTextView
import com.google.android.material.imageview.ShapeableImageView

class ActGoodsListAdapter(data: MutableList<InternalActivitiesDTO>?) : BaseQuickAdapter<InternalActivitiesDTO, BaseViewHolder>(R.layout.item_act_goods_list, data) {

    /**
     * Built once in init and reused for every row; the same drawable serves as both the
     * placeholder and the error image.
     */
    private var requestOptions: RequestOptions
    /**
     * Longest tag text shown. For example, "ABCDEF" is displayed as "ABCD".
     */
    private val maxTagLength = 4

    init {
        val shape_7b7b7b_ffffff = R.drawable.shape_7b7b7b_ffffff
        requestOptions = RequestOptions()
            .format(DecodeFormat.PREFER_ARGB_8888) // 设置色彩体系 ARGB_8888
            .placeholder(shape_7b7b7b_ffffff) // 设置占位
            .error(shape_7b7b7b_ffffff) // 设置错误资源
    }

    override fun convert(holder: BaseViewHolder, item: InternalActivitiesDTO) {
        val ivLogo = holder.getView<ShapeableImageView>(R.id.iv_logo)
        Glide.with(context).load(item?.pic).apply(requestOptions).into(ivLogo)
        ivLogo.roundTopLeftCorner(ContextCompatUtils.dpToPx(5f).toFloat())
        holder.setText(R.id.tv_name, item?.name ?: "")
        holder.setText(R.id.tv_sub_tit, item?.subTitle ?: "")
        if (item?.price == null) {
            holder.setText(R.id.tv_cost, item?.price?.formatMoneyTwoDecimals()?.addMoneyUnit())
            holder.getView<TextView>(R.id.tv_original).visibility = View.GONE
        } else if ((item.price ?: 0.0) < (item.originalPrice ?: item.price ?: 0.0)) {
            holder.setText(R.id.tv_cost, item.price?.formatMoneyTwoDecimals()?.addMoneyUnit())
            holder.getView<TextView>(R.id.tv_original).let {
                it.visibility = View.VISIBLE
                it.text = item.originalPrice?.formatMoneyString()
                // The strike-through flag is OR'ed on here and never cleared, but every other
                // branch hides this view.
                it.paintFlags = it.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
            }
        } else {
            holder.setText(R.id.tv_cost, item.price?.formatMoneyTwoDecimals()?.addMoneyUnit())
            holder.getView<TextView>(R.id.tv_original).visibility = View.GONE
        }
        // Hide both tags first, because holders are recycled and may still show tags from a
        // previous item.
        holder.getView<View>(R.id.rtv_tag_1).visibility = View.GONE
        holder.getView<View>(R.id.rtv_tag_2).visibility = View.GONE
        // A null or empty tag list leaves both tags hidden; any tags past the second are ignored.
        item?.tagView?.takeIf { it.isNotEmpty() }?.let { tags ->
            val firstTag = tags[0] ?: ""
            holder.getView<RoundTextView>(R.id.rtv_tag_1).let {
                it.visibility = View.VISIBLE
                it.text = firstTag.take(maxTagLength)
            }
            if (tags.size > 1) {
                val secondTag = tags[1] ?: ""
                holder.getView<RoundTextView>(R.id.rtv_tag_2).let {
                    it.visibility = View.VISIBLE
                    it.text = secondTag.take(maxTagLength)
                }
            }
        }
    }
}
