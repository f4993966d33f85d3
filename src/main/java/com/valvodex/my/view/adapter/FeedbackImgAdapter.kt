/*
 * Shows feedback attachments, where each FeedBackImgBean is either an existing image or video
 * thumbnail with a close button, or the add tile when isLast is true. All taps go to
 * OnImgClickListener with this adapter and the holder's layoutPosition read at tap time, so the
 * listener decides what to add, remove or preview. Thumbnails are center-cropped with rounded
 * corners: videos load preViewPath and images load path. The corner transform and placeholder
 * options are created on the first non-add row and reused afterwards.
 */
package com.valvodex.my.view.adapter

import android.view.View
import android.widget.ImageView
import com.base.module_common.extension.setSafeClick
import com.valvodex.my.R
import com.valvodex.my.view.model.FeedBackImgBean
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class FeedbackImgAdapter(mList: MutableList<FeedBackImgBean?>?) :
    BaseQuickAdapter<FeedBackImgBean?, BaseViewHolder>(R.layout.item_img_feedback, mList) {

    @JvmField
    var roundedCorners: RoundedCorners ?= null
    @JvmField
    var placeholderOptions: RequestOptions ?= null
    /**
     * May be null, in which case every tap is ignored.
     */
    @JvmField
    var imgClickListener: OnImgClickListener ?= null

    public fun setOnImgClickListener(listener: OnImgClickListener?){
        this.imgClickListener = listener
    }

    public override fun convert(helper: BaseViewHolder, item: FeedBackImgBean?) {
        // isLast must be non-null. The add tile hides the close button and replaces the image with
        // the add icon, so no Glide load happens for it.
        if (item?.isLast!!) {
            helper.getView<View>(R.id.iv_close_item)?.visibility = View.GONE
            helper.setImageResource(R.id.iv_feedback_item, R.mipmap.ic_add_feedback)
            // Position is read when the tap happens rather than at bind time, so it stays correct
            // after rows shift.
            helper.getView<View>(R.id.iv_feedback_item)?.setOnClickListener {
                imgClickListener?.onAddClick(this@FeedbackImgAdapter, helper.layoutPosition)
            }
        } else {
            // Existing images do nothing on a plain click; preview is handled by the safe click below
            helper.getView<View>(R.id.iv_feedback_item)?.setOnClickListener {
            }
            // Resets the close button to visible because a recycled view may have come from the
            // add tile.
            helper.getView<View>(R.id.iv_close_item)?.visibility = View.VISIBLE
            if (placeholderOptions == null){
                placeholderOptions = RequestOptions().placeholder(R.mipmap.ic_default_common).error(R.mipmap.ic_default_common)
            }
            if (roundedCorners == null) {
                // The dp8 dimension is already in pixels and is truncated to Int for
                // RoundedCorners.
                roundedCorners = RoundedCorners(context.resources.getDimension(R.dimen.dp8).toInt())
            }
            helper.getView<ImageView>(R.id.iv_feedback_item)?.let {
                // CenterCrop runs before the rounding so the corners are cut on the cropped
                // bitmap.
                if (item.isVideo){
                    Glide.with(context).load(item.preViewPath).transform(CenterCrop(), roundedCorners!!).apply(placeholderOptions!!).into(it)
                }else{
                    Glide.with(context).load(item.path).transform(CenterCrop(), roundedCorners!!).apply(placeholderOptions!!).into(it)
                }

                it.setSafeClick {
                    imgClickListener?.onPreviewClick(
                        this@FeedbackImgAdapter,
                        helper.layoutPosition
                    )

                }
            }
            // Reports the position only; removing the item and refreshing the list are left to the
            // listener.
            helper.getView<View>(R.id.iv_close_item)?.setOnClickListener {
                imgClickListener?.onCloseClick(this@FeedbackImgAdapter, helper.layoutPosition)
            }
        }
    }

    /**
     * Callbacks for the three tap kinds, each receiving this adapter and the tapped layout
     * position.
     */
    interface OnImgClickListener{
        fun onPreviewClick(adapter: FeedbackImgAdapter?, position: Int)
        fun onCloseClick(adapter: FeedbackImgAdapter?, position: Int)
        fun onAddClick(adapter: FeedbackImgAdapter?, position: Int)
    }
}
