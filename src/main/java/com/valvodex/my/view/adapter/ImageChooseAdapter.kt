/*
 * Shows candidate images loaded by URL through Glide and shows the rrl_container view only on
 * items whose checked flag is set. selectItem makes one item the only checked one and rebinds all
 * rows.
 */
package com.valvodex.my.view.adapter

import android.view.View
import android.widget.ImageView
import com.base.baseus.base.application.BaseApplication
import com.valvodex.my.R
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class ImageChooseAdapter(data: MutableList<HeadImgWrap?>?) :
    BaseQuickAdapter<HeadImgWrap?, BaseViewHolder>(R.layout.item_choose_head,
                                                  data) {
    /**
     * RGB_565 uses two bytes per pixel instead of four, and the same shape drawable fills the view
     * while loading and on failure.
     */
    val requestOptions: RequestOptions =
        RequestOptions().format(DecodeFormat.PREFER_RGB_565)
            .placeholder(R.drawable.shape_r5_f5f5f5).error(R.drawable.shape_r5_f5f5f5)

    override fun convert(holder: BaseViewHolder, item: HeadImgWrap?) {
        item?.let {
            val appContext = BaseApplication.appContext!!
            Glide.with(appContext).load(item.url).apply(requestOptions)
                .into(holder.getView<ImageView>(R.id.iv_head_bg))
            holder.getView<View>(R.id.rrl_container).visibility =
                if (it.checked) View.VISIBLE else View.GONE
        }
    }

    fun selectItem(position: Int) {
        // Position 2 in a list of four sets the flags to false, false, true, false. A position
        // outside the list clears them all, and null entries are skipped.
        data.forEachIndexed { index, headImgWrap ->
            headImgWrap?.checked = index == position
        }
        notifyDataSetChanged()
    }
}
