/*
 * Shows wallpapers as images with rounded corners and a marker on the selected ones. The rounding
 * options are created once per adapter, reading the radius from the adapter's context, and reused
 * for every row.
 */
package com.ralbenia.intelligent.view.adapter

import android.view.View
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ralbenia.intelligent.R

class WallPaperSelectAdapter(datas: MutableList<WallPaperSelectBean>?) :
        BaseQuickAdapter<WallPaperSelectBean, BaseViewHolder>(
                R.layout.item_wallpaper,
                datas
        )  {
    /**
     * Deferred until the first bind, when adapter.context is first read.
     */
    private val roundedOptions by lazy { createRoundedOptions(this) }

    companion object {
        private fun createRoundedOptions(adapter: WallPaperSelectAdapter): RequestOptions {
            val radiusPx = adapter.context.resources.getDimensionPixelSize(R.dimen.dp18)
            return RequestOptions().transform(RoundedCorners(radiusPx))
        }
    }

    override fun convert(holder: BaseViewHolder, item: WallPaperSelectBean) {
        val img = holder.getView<ImageView>(R.id.img)
        // Glide.with(img) ties the load to the view, and into(img) replaces any load still pending
        // from a recycled row.
        Glide.with(img).load(item.image).apply(roundedOptions).into(img)
        // The marker follows each bean's own flag, so several rows can be marked at once if
        // several beans are selected.
        holder.getView<ImageView>(R.id.select).visibility = if (item.isSelected()) View.VISIBLE else View.GONE
    }
}
