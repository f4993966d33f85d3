/*
 * Inner adapter for a three-grid image block. Each cell shows one item picture whose shape follows
 * the parent block's width-to-height ratio, with corners rounded to 5 dp. convert fetches the
 * image view and applies the ratio from parentDto. It then loads pic through Glide with shared
 * placeholder and error options and rounds the corners.
 */
package com.valvodex.mall.adapter.activities.item_binder

import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.base.valvodex.utils.ContextCompatUtils
import com.base.module_common.extension.roundAllCorners
import com.valvodex.mall.R
import com.valvodex.model.mall.ActThreeGridsDto
import com.valvodex.model.mall.MallActivitiesHomeBean
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.android.material.imageview.ShapeableImageView

class ActThreeGridsAdapter(
    data: MutableList<MallActivitiesHomeBean.JsonDataDTO.BaseActivitiesDTO.InternalActivitiesDTO>?,
    parent: ActThreeGridsDto
) : BaseQuickAdapter<MallActivitiesHomeBean.JsonDataDTO.BaseActivitiesDTO.InternalActivitiesDTO, BaseViewHolder>(
    R.layout.item_binder_act_three_grids,
    data
) {

    companion object {
        private fun computeCornerRadius(): Float {
            return ContextCompatUtils.dpToPx(5f).toFloat()
        }
    }

    /**
     * Supplies modelWidth and modelHeight for every cell's ratio; as a var, a new value affects
     * cells bound afterward.
     */
    var parentDto: ActThreeGridsDto = parent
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
        val iv1 = holder.getView<ShapeableImageView>(R.id.iv_1)
            .applyAspectRatio(parentDto)
        Glide.with(context).load(data?.pic).apply(requestOptions)
            .into(iv1)
        iv1.roundAllCorners(cornerRadius)
    }


    /**
     * Returns its receiver so it can chain after getView. The view's layoutParams must be
     * ConstraintLayout.LayoutParams or the cast throws. When either dimension is null, the
     * existing ratio is left as it was.
     */
    private fun <T : ImageView> T.applyAspectRatio(data: ActThreeGridsDto): T = this.apply {
        if (data.modelHeight != null && data.modelWidth != null) {
            this.layoutParams = (this.layoutParams as ConstraintLayout.LayoutParams).apply {
                // The "h," prefix makes ConstraintLayout derive height from width. modelWidth 750
                // and modelHeight 300 give "h,750:300", so a cell 375 px wide is 150 px tall.
                this.dimensionRatio = "h,${data.modelWidth}:${data.modelHeight}"
            }
        }
    }
}
