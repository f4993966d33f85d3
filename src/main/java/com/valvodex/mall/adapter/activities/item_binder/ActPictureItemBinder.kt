/*
 * Binds a single-picture block: the first activity item's picture is loaded as a bitmap into one
 * rounded image, and a tap on that image sends the same first item to onGoodsClick.
 */
package com.valvodex.mall.adapter.activities.item_binder

import android.view.View
import com.base.valvodex.utils.ContextCompatUtils
import com.base.module_common.extension.roundAllCorners
import com.valvodex.mall.R
import com.valvodex.mall.adapter.activities.MallQuickItemBinder
import com.valvodex.model.mall.ActPictureDto
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target.SIZE_ORIGINAL
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.android.material.imageview.ShapeableImageView

class ActPictureItemBinder : MallQuickItemBinder<ActPictureDto>() {
    /**
     * SIZE_ORIGINAL in both dimensions makes Glide decode at the source's own pixel size instead
     * of the view's size.
     */
    private val requestOptions: RequestOptions = RequestOptions()
        .placeholder(R.drawable.shape_r5_f5f5f5)
        .error(R.drawable.shape_r5_f5f5f5)
        .diskCacheStrategy(DiskCacheStrategy.DATA)
        .override(SIZE_ORIGINAL, SIZE_ORIGINAL)
    init {
        addChildClickViewIds(R.id.iv)
    }
    override fun getLayoutId(): Int=R.layout.item_binder_act_picture
    override fun convert(holder: BaseViewHolder, data: ActPictureDto) {
        if(!data.data.isNullOrEmpty()){
            val dtoData=data.data[0]
            val imageview= holder.getView<ShapeableImageView>(R.id.iv)
            // asBitmap decodes one still bitmap, so an animated source shows only its first frame.
            Glide.with(context).asBitmap().load(dtoData.pic).apply(requestOptions).into(imageview)
            // The 5 dp radius is converted again on every bind instead of being cached.
            imageview.roundAllCorners(ContextCompatUtils.dpToPx(5f).toFloat())
        }
        bindActivitiesVersion(data.activitiesVersion)
    }

    override fun onChildClick(
        holder: BaseViewHolder,
        view: View,
        data: ActPictureDto,
        position: Int
    ) {
        if(view.id==R.id.iv){
            // firstOrNull yields null for an empty list, and that null is passed on as is.
            onGoodsClick(data.data?.firstOrNull(), clickSource())
        }
    }
}
