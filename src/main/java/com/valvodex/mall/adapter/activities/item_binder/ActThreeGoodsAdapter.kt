/*
 * Inner adapter for the goods cells of a three-grid goods block. Each item gets an image, name,
 * subtitle and price, a struck-through original price when discounted, and up to two tags cut to
 * four characters. convert hands the one set of cell view ids to bindGoods, which does all the
 * binding and resets tags on every call so recycled cells start clean.
 */
package com.valvodex.mall.adapter.activities.item_binder

import android.graphics.Paint
import android.view.View
import android.widget.TextView
import com.base.valvodex.utils.ContextCompatUtils
import com.base.module_common.extension.addMoneyUnit
import com.base.module_common.extension.formatMoneyString
import com.base.module_common.extension.formatMoneyTwoDecimals
import com.base.module_common.extension.roundAllCorners
import com.valvodex.mall.R
import com.valvodex.model.mall.ActThreeGridsGoodsDto
import com.valvodex.model.mall.MallActivitiesHomeBean
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.flyco.roundview.RoundTextView
import com.google.android.material.imageview.ShapeableImageView

class ActThreeGoodsAdapter(
    data: MutableList<MallActivitiesHomeBean.JsonDataDTO.BaseActivitiesDTO.InternalActivitiesDTO>?,
    parent: ActThreeGridsGoodsDto
) :
    BaseQuickAdapter<MallActivitiesHomeBean.JsonDataDTO.BaseActivitiesDTO.InternalActivitiesDTO, BaseViewHolder>(
        R.layout.item_binder_act_three_grids_goods,
        data
    ) {

    companion object {
        private fun computeCornerRadius(): Float {
            return ContextCompatUtils.dpToPx(5f).toFloat()
        }
    }

    var parentGoodsDto: ActThreeGridsGoodsDto = parent
    /**
     * Tags are cut with take, so a five-letter tag such as "Flash" shows as "Flas".
     */
    private val maxTagLength = 4

    private val requestOptions = RequestOptions()
        .placeholder(R.drawable.shape_r5_f5f5f5)
        .error(R.drawable.shape_r5_f5f5f5)
        .diskCacheStrategy(DiskCacheStrategy.DATA)

    private val cornerRadius by lazy {
        computeCornerRadius()
    }

    override fun convert(
        holder: BaseViewHolder,
        data: MallActivitiesHomeBean.JsonDataDTO.BaseActivitiesDTO.InternalActivitiesDTO
    ) {

        data?.let {
            bindGoods(
                it, holder,
                R.id.iv_logo_1, R.id.tv_name_1, R.id.tv_cost_1, R.id.tv_original_1,
                R.id.rtv_tag_1_1, R.id.rtv_tag_1_2,
                R.id.tv_sub_tit_1
            )
        }
    }

    /**
     * View ids arrive as parameters; convert supplies the _1 set.
     */
    private fun bindGoods(
        goods: MallActivitiesHomeBean.JsonDataDTO.BaseActivitiesDTO.InternalActivitiesDTO,
        holder: BaseViewHolder,
        iv_logo: Int,
        tv_name: Int,
        tv_cost: Int,
        tv_original: Int,
        rtv_tag_1: Int,
        rtv_tag_2: Int,
        sub_tit: Int
    ) {

        val logoImage = holder.getView<ShapeableImageView>(iv_logo)
        Glide.with(context).load(goods.pic).apply(requestOptions)
            .into(logoImage)
        // Rounds with a newly computed 5 dp radius, the same value that cornerRadius holds.
        logoImage.roundAllCorners(ContextCompatUtils.dpToPx(5f).toFloat())
        // A null name or subtitle becomes empty text, which also clears text left in a recycled
        // cell.
        holder.setText(tv_name, goods.name ?: "")
        holder.setText(sub_tit, goods.subTitle ?: "")

        // A discount means price is present and lower than originalPrice. A null originalPrice
        // compares price with itself, which is false. Price 79.0 with original 99.0 takes this
        // branch; 99.0 with 99.0 takes the else branch.
        if (goods.price != null && (goods.price ?: 0.0) < (goods.originalPrice ?: goods.price ?: 0.0)) {
            holder.setText(tv_cost, goods.price?.formatMoneyTwoDecimals()?.addMoneyUnit())
            holder.getView<TextView>(tv_original).apply {
                text = goods.originalPrice?.formatMoneyString()
                visibility = View.VISIBLE
                // ORs in the strike-through, keeping the view's other paint flags.
                paintFlags = this.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
            }
        } else {
            holder.setText(tv_cost, goods.price?.formatMoneyTwoDecimals()?.addMoneyUnit())
            // Without a discount, only the current price shows; a null price sets the cost text to
            // null.
            holder.getView<View>(tv_original).visibility = View.GONE
        }

        // Both tags are hidden first so a recycled cell drops earlier tags; only the tags present
        // are shown again.
        holder.getView<View>(rtv_tag_1).visibility = View.GONE
        holder.getView<View>(rtv_tag_2).visibility = View.GONE
        // takeIf turns an empty list into null, so no tag shows. A null entry still shows its tag
        // view, with empty text.
        val tag = goods.tagView?.takeIf {
            it.isNotEmpty()
        }
        tag?.let {
            (it[0] ?: "").let {
                holder.getView<RoundTextView>(rtv_tag_1).apply {
                    visibility = View.VISIBLE
                    text = it.take(maxTagLength)
                }
            }
            // Only the first two entries are used; any later tags are ignored.
            if (it.size > 1) {
                (it[1] ?: "").let {
                    holder.getView<RoundTextView>(rtv_tag_2).apply {
                        visibility = View.VISIBLE
                        text = it.take(maxTagLength)
                    }
                }
            }
        }
    }
}
