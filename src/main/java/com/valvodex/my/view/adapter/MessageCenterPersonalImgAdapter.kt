/*
 * Shows each URL string as an image loaded by Glide and centered inside the view, with a grey
 * shape as placeholder and error image.
 */
package com.valvodex.my.view.adapter

import android.widget.ImageView
import com.base.baseus.base.application.BaseApplication
import com.valvodex.my.R
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class MessageCenterPersonalImgAdapter(data: MutableList<String>?) :
    BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_personal_reply_img, data) {

    private var requestOptions: RequestOptions = RequestOptions()
        .format(DecodeFormat.PREFER_RGB_565)
        .placeholder(R.drawable.shape_7b7b7b_ffffff)
        .error(R.drawable.shape_7b7b7b_ffffff)

    override fun convert(helper: BaseViewHolder, item: String) {
        val photoView = helper.getView<ImageView>(R.id.iv_personal_reply_img)
        // Resets the recycled view to the default picture first, so the image from the row it
        // showed before is not left in place while the new load starts.
        photoView.setImageResource(R.drawable.video_default)
        val appContext = BaseApplication.appContext!!
        Glide.with(appContext)
            .load(item).centerInside()
            .apply(requestOptions)
            .into(photoView)
    }
}
