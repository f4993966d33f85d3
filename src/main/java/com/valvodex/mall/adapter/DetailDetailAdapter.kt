/*
 * Shows each string as an image in iv_detail, loaded as a bitmap with Glide, one image per row.
 * The request options are built on the first bind and shared by every later row.
 */
package com.valvodex.mall.adapter

import android.widget.ImageView
import com.valvodex.mall.R
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class DetailDetailAdapter(data: MutableList<String>?) :
        BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_detail_detail, data) {
    private var requestOptions: RequestOptions? = null
    override fun convert(helper: BaseViewHolder, item: String) {
        if (requestOptions == null) {
            // These options load at original size with every disk cache strategy, so detail images
            // keep full resolution and are not downloaded again. A grey shape stands in while
            // loading and when loading fails.
            requestOptions = RequestOptions()
                .format(DecodeFormat.PREFER_RGB_565)
                .placeholder(R.drawable.shape_7b7b7b_ffffff)
                .error(R.drawable.shape_7b7b7b_ffffff)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .override(
                    Target.SIZE_ORIGINAL,
                    Target.SIZE_ORIGINAL
                )
        }
        helper.getView<ImageView>(R.id.iv_detail)?.let {
            Glide.with(context)
                .asBitmap()
                .load(item ?: "")
                .apply(requestOptions!!)
                .into(it)
        }
    }
}
