/*
 * Adapter for the cells of a two-column activity grid. Each cell loads an item's pic with Glide
 * into a ShapeableImageView rounded to 5 dp, using a light shape while loading and on error. The
 * parent ActTwoGridsDto is kept for the adapter's life and shared by every cell. When it carries
 * modelWidth and modelHeight, each image gets the same width-to-height ratio through its
 * ConstraintLayout params.
 */
package com.valvodex.mall.adapter.activities.item_binder

import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.base.valvodex.utils.ContextCompatUtils
import com.base.module_common.extension.roundAllCorners
import com.valvodex.mall.R
import com.valvodex.model.mall.ActTwoGridsDto
import com.valvodex.model.mall.MallActivitiesHomeBean
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.android.material.imageview.ShapeableImageView

class ActTwoGridsAdapter(
    data: MutableList<MallActivitiesHomeBean.JsonDataDTO.BaseActivitiesDTO.InternalActivitiesDTO>?,parent: ActTwoGridsDto
) : BaseQuickAdapter<MallActivitiesHomeBean.JsonDataDTO.BaseActivitiesDTO.InternalActivitiesDTO, BaseViewHolder>(
    R.layout.item_binder_act_two_grids,data
) {
    private var dto = parent

    private val requestOptions = RequestOptions()
        .placeholder(R.drawable.shape_r5_f5f5f5).error(R.drawable.shape_r5_f5f5f5)
        .diskCacheStrategy(DiskCacheStrategy.DATA)

    /**
     * Converted from dp once, on the first bound cell, then reused for every later cell.
     */
    private val cornerRadius by lazy {
        ContextCompatUtils.dpToPx(5f).toFloat()
    }

    override fun convert(
        holder: BaseViewHolder,
        item: MallActivitiesHomeBean.JsonDataDTO.BaseActivitiesDTO.InternalActivitiesDTO
    ) {
        val cover = holder.getView<ShapeableImageView>(R.id.iv_1)
        applyAspectRatio(cover,dto)

        Glide.with(context).load(item?.pic)
            .apply(requestOptions)
            .into(cover)

        cover.roundAllCorners(cornerRadius)
    }

    private fun applyAspectRatio(iv: ImageView, data: ActTwoGridsDto): ImageView {
        // If either size is null, the params are left untouched and keep whatever ratio they had.
        // Example: modelWidth 2 and modelHeight 1 give "h,2:1", so a cell 300 px wide becomes 150
        // px tall.
        if (data.modelHeight != null && data.modelWidth != null) {
            // The cast requires the image's parent to be a ConstraintLayout; any other parent
            // makes it throw ClassCastException.
            val params = iv.layoutParams as ConstraintLayout.LayoutParams
            iv.layoutParams = params
            // Height follows width (format: "h,w:h")
            params.dimensionRatio = "h,${data.modelWidth}:${data.modelHeight}"
        }
        return iv // Return the original ImageView
    }
}
