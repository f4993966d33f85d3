/*
 * Binds each MallHomeInternalBean.DataDTO to the item_type_9_list layout, loading smallPic into
 * the logo with a center-cropped, rounded, RGB_565 request and setting the title text. One index
 * is tracked as selected. Calling setSelectedPosition stores the new index and rebinds every row,
 * so title visibility follows it.
 */
package com.valvodex.mall.adapter.home

import android.view.View
import android.widget.ImageView
import com.base.valvodex.utils.ContextCompatUtils
import com.valvodex.mall.R
import com.valvodex.model.mall.MallHomeInternalBean
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.flyco.roundview.RoundTextView

class Type9ListAdapter(data: MutableList<MallHomeInternalBean.DataDTO>?) :
    BaseQuickAdapter<MallHomeInternalBean.DataDTO, BaseViewHolder>(R.layout.item_type_9_list, data) {

    /**
     * Defaults to 0, so the first row's title is hidden until setSelectedPosition is called.
     */
    private var selectedPosition = 0

    /**
     * Built on the first convert and reused for every later row. A value assigned from outside
     * before binding replaces the built-in options.
     */
    var requestOptions: RequestOptions? = null

    override fun convert(holder: BaseViewHolder, item: MallHomeInternalBean.DataDTO) {
        if (requestOptions == null) {
            requestOptions = RequestOptions()
                .transform(
                    CenterCrop(),
                    RoundedCorners(ContextCompatUtils.getDimensionPixelSize(R.dimen.dp10))
                )
                .format(DecodeFormat.PREFER_RGB_565)
                .placeholder(R.drawable.shape_7b7b7b_ffffff)
                .error(R.drawable.shape_7b7b7b_ffffff)

        }
        // Placeholder and error use the same shape, so a missing or failed image looks the same as
        // one still loading.
        Glide.with(context).load(item?.smallPic).apply(requestOptions!!)
            .into(holder.getView<ImageView>(R.id.iv_logo))

        holder.getView<RoundTextView>(R.id.rtv_title).apply {
            text = item?.title ?: ""
            // The title is hidden on the selected item and shown on all others
            visibility = if (holder.layoutPosition == selectedPosition) View.GONE else View.VISIBLE
        }
    }

    fun setSelectedPosition(position: Int) {
        selectedPosition = position
        // A full refresh is used because both the old and the new selected rows must rebind. An
        // index outside the list leaves every title visible.
        notifyDataSetChanged()
    }
}
