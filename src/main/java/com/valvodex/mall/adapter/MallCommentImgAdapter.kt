/*
 * Shows each string in the list as a picture that Glide loads into the row's image view, with the
 * same grey shape shown while loading and on failure.
 */
package com.valvodex.mall.adapter

import android.widget.ImageView
import com.base.baseus.base.application.BaseApplication
import com.valvodex.mall.R
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class MallCommentImgAdapter(data: MutableList<String>?) :
    BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_comment_img, data) {
    /**
     * RGB_565 decoding uses two bytes per pixel instead of four, trading color depth for memory in
     * thumbnail grids.
     */
    var requestOptions = RequestOptions()
        .format(DecodeFormat.PREFER_RGB_565)
        .placeholder(R.drawable.shape_7b7b7b_ffffff)
        .error(R.drawable.shape_7b7b7b_ffffff)
    override fun convert(helper: BaseViewHolder, item: String) {
        val iv_logo = helper.getView<ImageView>(R.id.iv_logo)
        // Loading with the application context ties the request to the app's lifetime rather than
        // to the screen's.
        Glide.with(BaseApplication.getAppContext()!!)
            .load(item).apply(requestOptions).into(iv_logo)

    }

}
