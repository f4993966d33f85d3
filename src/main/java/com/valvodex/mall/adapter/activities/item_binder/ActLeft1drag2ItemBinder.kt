/*
 * Binds a block of one large image and two small ones: up to three activity items from data.data
 * are loaded with Glide into a left image and two right images, which then get 5 dp rounded
 * corners. Taps on those images come back through onChildClick, which maps each view id to the
 * same index convert used for it and passes that item to onGoodsClick. Both the filled and the
 * empty case end with bindActivitiesVersion.
 */
package com.valvodex.mall.adapter.activities.item_binder

import android.view.View
import com.base.valvodex.utils.ContextCompatUtils
import com.base.module_common.extension.roundAllCorners
import com.valvodex.mall.R
import com.valvodex.mall.adapter.activities.MallQuickItemBinder
import com.valvodex.model.mall.ActLeft1drag2Dto
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.android.material.imageview.ShapeableImageView

class ActLeft1drag2ItemBinder : MallQuickItemBinder<ActLeft1drag2Dto>() {
    /**
     * Computed once per binder, on the first read of radius, not when the binder is constructed.
     */
    private val radiusLazy= lazy { getDefaultRadius() }
    /**
     * Placeholder and error share one drawable, and DiskCacheStrategy.DATA caches the fetched
     * source data rather than resized results.
     */
    private val requestOptions: RequestOptions = RequestOptions()
        .placeholder(R.drawable.shape_r5_f5f5f5)
        .error(R.drawable.shape_r5_f5f5f5)
        .diskCacheStrategy(DiskCacheStrategy.DATA)
    init {
        // The ids registered here are the views whose clicks reach onChildClick below.
        addChildClickViewIds(
            R.id.iv_left_1,
            R.id.iv_right_1,
            R.id.iv_right_2
        )
    }
    override fun getLayoutId(): Int=R.layout.item_binder_act_left_1drag2
    override fun convert(holder: BaseViewHolder, data: ActLeft1drag2Dto) {
        if(!data.data.isNullOrEmpty()){
            val imageview1 = holder.getView<ShapeableImageView>(R.id.iv_left_1)
            val imageview2= holder.getView<ShapeableImageView>(R.id.iv_right_1)
            val imageview3 = holder.getView<ShapeableImageView>(R.id.iv_right_2)
            // Items are placed by index: item 0 in the left image, items 1 and 2 in the right
            // ones. With fewer items, the remaining views are cleared.
            data.data?.takeIf { it.isNotEmpty() }?.let {
                Glide.with(context).load(data.data[0]?.pic).apply(requestOptions).into(imageview1)
                if (data.data.size>1) {
                    Glide.with(context).load(data.data[1]?.pic).apply(requestOptions).into(imageview2)
                } else {
                    Glide.with(context).clear(imageview2)
                }
                if (data.data.size>2) {
                    Glide.with(context).load(data.data[2]?.pic).apply(requestOptions).into(imageview3)
                } else {
                    Glide.with(context).clear(imageview3)
                }
            }
            // Corners are rounded on every bind, including views that were just cleared for lack
            // of an item.
            imageview1.roundAllCorners(radius)
            imageview2.roundAllCorners(radius)
            imageview3.roundAllCorners(radius)
        } else {
            // Clearing cancels pending loads on a recycled holder, so images from an earlier row
            // do not stay on screen.
            Glide.with(context).clear(holder.getView<View>(R.id.iv_left_1))
            Glide.with(context).clear(holder.getView<View>(R.id.iv_right_1))
            Glide.with(context).clear(holder.getView<View>(R.id.iv_right_2))
        }
        bindActivitiesVersion(data.activitiesVersion)

    }
    val radius: Float get()=  radiusLazy.value
    override fun onChildClick(
        holder: BaseViewHolder,
        view: View,
        data: ActLeft1drag2Dto,
        position: Int
    ) {
        // getOrNull keeps out-of-range taps from throwing: with 2 items, a tap on iv_right_2
        // passes null to onGoodsClick.
        when(view.id){
            R.id.iv_left_1->{
                onGoodsClick(data.data.getOrNull(0), clickSource())
            }
            R.id.iv_right_1->{
                onGoodsClick(data.data.getOrNull(1), clickSource())
            }
            R.id.iv_right_2->{
                onGoodsClick(data.data.getOrNull(2), clickSource())
            }
        }
    }

    companion object{
        fun getDefaultRadius():Float=ContextCompatUtils.dpToPx(5f).toFloat()
    }
}
