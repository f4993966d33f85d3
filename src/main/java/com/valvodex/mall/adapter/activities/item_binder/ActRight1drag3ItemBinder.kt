/*
 * Binds an activity block of four images: three left slots and one right slot, filled from the
 * first four entries of the DTO's list, with a tap on each slot routed to the entry at the same
 * index. convert loads each slot through Glide with shared placeholder and error options and
 * rounds its corners. It clears any slot that has no entry, so a recycled row does not keep old
 * images. onChildClick maps the registered view ids back to indices 0 to 3 and hands that entry to
 * onGoodsClick, inherited from MallQuickItemBinder.
 */
package com.valvodex.mall.adapter.activities.item_binder

import android.view.View
import com.base.valvodex.utils.ContextCompatUtils
import com.base.module_common.extension.roundAllCorners
import com.valvodex.mall.R
import com.valvodex.mall.adapter.activities.MallQuickItemBinder
import com.valvodex.model.mall.ActRight1drag3Dto
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.android.material.imageview.ShapeableImageView

class ActRight1drag3ItemBinder : MallQuickItemBinder<ActRight1drag3Dto>() {

    companion object {
        /**
         * Converts 5 dp to pixels through ContextCompatUtils and turns the result into the Float
         * that roundAllCorners takes.
         */
        private fun computeCornerRadius(): Float {
            return ContextCompatUtils.dpToPx(5f).toFloat()
        }
    }

    init {
        // Registering these ids is what routes taps to onChildClick; an id left out here never
        // reaches its branch in the when below.
        addChildClickViewIds(
            R.id.iv_left_1, R.id.iv_left_2, R.id.iv_left_3, R.id.iv_right_1
        )
    }

    /**
     * The placeholder also serves as the error image, so a failed or null pic shows the grey shape
     * rather than an empty view; DiskCacheStrategy.DATA keeps the downloaded source bytes on disk.
     */
    private val requestOptions = RequestOptions()
        .placeholder(R.drawable.shape_r5_f5f5f5)
        .error(R.drawable.shape_r5_f5f5f5)
        .diskCacheStrategy(DiskCacheStrategy.DATA)

    /**
     * lazy defers the dp conversion until the first bind, then reuses the value for every slot and
     * row.
     */
    private val cornerRadius by lazy {
        computeCornerRadius()
    }

    override fun getLayoutId(): Int {
        return R.layout.item_binder_act_right_1drag3
    }

    override fun convert(holder: BaseViewHolder, data: ActRight1drag3Dto) {
        // When the list is null or empty, the images are cleared and the version binding below
        // still runs.
        if (data.data?.isNotEmpty() == true) {
            val iv1 = holder.getView<ShapeableImageView>(R.id.iv_left_1)
            val iv2 = holder.getView<ShapeableImageView>(R.id.iv_left_2)
            val iv3 = holder.getView<ShapeableImageView>(R.id.iv_left_3)
            val ivRight = holder.getView<ShapeableImageView>(R.id.iv_right_1)
            data.data?.let {
                if (it.isNotEmpty()) {
                    // A null entry or null pic gives Glide a null model, which shows the error
                    // drawable set in requestOptions rather than throwing.
                    Glide.with(context).load(it[0]?.pic).apply(requestOptions).into(iv1)
                    // Each slot loads only when the list reaches that index and is cleared
                    // otherwise; with two entries only iv1 and iv2 get a load request.
                    if (it.size > 1) {
                        Glide.with(context).load(it[1]?.pic).apply(requestOptions)
                            .into(iv2)
                    } else {
                        Glide.with(context).clear(iv2)
                    }
                    if (it.size > 2) {
                        Glide.with(context).load(it[2]?.pic).apply(requestOptions)
                            .into(iv3)
                    } else {
                        Glide.with(context).clear(iv3)
                    }
                    if (it.size > 3) {
                        Glide.with(context).load(it[3]?.pic).apply(requestOptions)
                            .into(ivRight)
                    } else {
                        Glide.with(context).clear(ivRight)
                    }
                }
            }

            // Corners are rounded on every bind, including for slots that were just cleared.
            iv1.roundAllCorners(cornerRadius)
            iv2.roundAllCorners(cornerRadius)
            iv3.roundAllCorners(cornerRadius)
            ivRight.roundAllCorners(cornerRadius)
        } else {
            // Clearing each view cancels pending requests and drops images left by an earlier row
            // bound to this holder.
            Glide.with(context).clear(holder.getView<View>(R.id.iv_left_1))
            Glide.with(context).clear(holder.getView<View>(R.id.iv_left_2))
            Glide.with(context).clear(holder.getView<View>(R.id.iv_left_3))
            Glide.with(context).clear(holder.getView<View>(R.id.iv_right_1))
        }
        // Runs in both branches, so the version binding happens even for an empty block.
        bindActivitiesVersion(data.activitiesVersion)
    }

    override fun onChildClick(
        holder: BaseViewHolder,
        view: View,
        data: ActRight1drag3Dto,
        position: Int
    ) {
        when (view.id) {
            R.id.iv_left_1 -> {
                // getOrNull yields null past the end of the list; with two entries, a tap on
                // iv_left_3 or iv_right_1 passes null to onGoodsClick.
                onGoodsClick(data.data.getOrNull(0), clickSource())
            }

            R.id.iv_left_2 -> {
                onGoodsClick(data.data.getOrNull(1), clickSource())
            }

            R.id.iv_left_3 -> {
                onGoodsClick(data.data.getOrNull(2), clickSource())
            }

            R.id.iv_right_1 -> {
                onGoodsClick(data.data.getOrNull(3), clickSource())
            }
        }
    }
}
