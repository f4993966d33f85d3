/*
 * Loads each string with Glide as an image into the row's image view. All rows share one request
 * configuration that decodes to RGB_565 and shows a gray shape while loading and on failure.
 */
package com.valvodex.mall.adapter

import android.widget.ImageView
import com.valvodex.mall.R
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class MallMyCommentAdapter(data: MutableList<String>?) :
    BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_my_comment, data) {

    /**
     * Built on the first bind and reused for every row after that.
     */
    private val requestOptions: RequestOptions by lazy {
        RequestOptions()
            .format(DecodeFormat.PREFER_RGB_565)
            .placeholder(com.base.valvodex.R.drawable.shape_7b7b7b_ffffff)
            .error(com.base.valvodex.R.drawable.shape_7b7b7b_ffffff)
    }

    override fun convert(holder: BaseViewHolder, item: String) {
        Glide.with(context)
            .load(item)
            .apply(requestOptions)
            .into(holder.getView<ImageView>(R.id.iv))
    }
}
