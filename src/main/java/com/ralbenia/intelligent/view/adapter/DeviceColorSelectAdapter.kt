/*
 * Binds color choices into list rows. Each row shows a rounded image loaded by Glide, a selection
 * marker and a color name. One set of Glide options is built on first use and shared by every row.
 */
package com.ralbenia.intelligent.view.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ralbenia.intelligent.R
import com.ralbenia.intelligent.utils.EarDataResolveManager

class DeviceColorSelectAdapter(datas: MutableList<ColorSelectBean>?)
    : BaseQuickAdapter<ColorSelectBean, BaseViewHolder>(R.layout.item_color, datas){

    /**
     * Built lazily, so the adapter's context is read only when the first row binds rather than at
     * construction.
     */
    val requestOptions by lazy { createRequestOptions(this) }

    companion object {

        private fun createRequestOptions(adapter: DeviceColorSelectAdapter): RequestOptions {
            return RequestOptions().transform(
                RoundedCorners(
                    adapter.context.resources.getDimensionPixelSize(R.dimen.dp10)
                )
            )
        }
    }

    override fun convert(holder: BaseViewHolder, item: ColorSelectBean) {
        holder.getView<ImageView>(R.id.img).let {
            Glide.with(it).load(item.url).apply(requestOptions).into(it)
        }
        // This is set on every bind, so a recycled row never keeps the previous item's marker.
        holder.getView<ImageView>(R.id.select).visibility = if (item.isSelect) View.VISIBLE else View.GONE
        holder.getView<TextView>(R.id.tv_color_name).text = EarDataResolveManager.getColorName(item.color)
    }
}
