/*
 * Shows each return proof image, given as a string passed to Glide, in an iv_proof view.
 */
package com.valvodex.mall.adapter

import android.widget.ImageView
import com.valvodex.mall.R
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class ReturnProofAdapter(data: MutableList<String>?) :
    BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_proof, data) {

    /**
     * Created once on first access and then shared by every bind. It decodes as RGB_565 and shows
     * ic_default_common while loading and on error.
     */
    val mRequestOptions: RequestOptions by lazy {
        val requestOptions = RequestOptions()
        requestOptions.format(DecodeFormat.PREFER_RGB_565)
        requestOptions.placeholder(R.mipmap.ic_default_common)
        requestOptions.error(R.mipmap.ic_default_common)
        requestOptions
    }

    override fun convert(holder: BaseViewHolder, item: String) {
        Glide.with(context).load(item).apply(mRequestOptions)
            .into(holder.getView<ImageView>(R.id.iv_proof))
    }
}
