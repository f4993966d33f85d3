/*
 * Shows product detail images, one per row, loading each string as a bitmap. A null entry is
 * passed to Glide as an empty string.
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

class SecKillDetailAdapter(data: MutableList<String?>?) :
    BaseQuickAdapter<String?, BaseViewHolder>(R.layout.item_detail_detail, data) {

    var requestOptions: RequestOptions? = null

    override fun convert(helper: BaseViewHolder, item: String?) {
        if (null == requestOptions) {
            requestOptions = RequestOptions().apply {
                format(DecodeFormat.PREFER_RGB_565)
                placeholder(R.drawable.shape_7b7b7b_ffffff)
                error(R.drawable.shape_7b7b7b_ffffff)
                // ALL caches both the source data and the decoded result. SIZE_ORIGINAL loads each
                // image at its own size instead of scaling it down to the view's size.
                diskCacheStrategy(DiskCacheStrategy.ALL)
                this.override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
            }
        }
        helper.getView<ImageView>(R.id.iv_detail)?.let {
            Glide.with(context!!).asBitmap().load(item ?: "")
                .apply(requestOptions!!).into(it)
        }
    }
}
