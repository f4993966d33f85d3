/*
 * Lists custom screen backgrounds and shows a check image on every row whose URL equals the
 * selected URL. Items of type 2 have their image loaded from that URL through Glide, and all other
 * items have their image cleared. setSelectedUrl changes the selection and redraws every row.
 */
package com.ralbenia.intelligent.view.activity.charging_nebula.adapter

import android.view.View
import android.widget.ImageView
import com.valvodex.model.control.NebulaScreenBean
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ralbenia.intelligent.R

class ChargingNebulaCustomScreenListAdapter(data: MutableList<NebulaScreenBean>) :
    BaseQuickAdapter<NebulaScreenBean, BaseViewHolder>(R.layout.item_nebula_custom_screen_bg, data) {
    var requestOptions: RequestOptions? = null

    private var selectedUrl: String? = ""

    override fun convert(holder: BaseViewHolder, item: NebulaScreenBean) {
        holder.getView<View>(R.id.img_cb).visibility =
            if (item.carbgUrl == selectedUrl) View.VISIBLE else View.GONE

        val img = holder.getView<ImageView>(R.id.img_show)
        if(item.carbgType ==  2){
            // Built on first use and then reused for every later load, applying RGB_565 decoding
            // and a color placeholder and error image.
            if(requestOptions == null){
                requestOptions = RequestOptions().format(DecodeFormat.PREFER_RGB_565)
                    .placeholder(R.color.c_F5F5F5).error(R.color.c_F5F5F5)
            }
            Glide.with(img.context)
                .load(item.carbgUrl)
                .apply(requestOptions!!)
                .into(holder.getView<ImageView>(R.id.img_show))
        } else {
            // Clearing cancels any load still pending from an earlier bind of this recycled row,
            // so an old image cannot land on an item that has none.
            Glide.with(img.context).clear(img)
            img.setImageDrawable(null)
        }

    }

    fun setSelectedUrl(url: String?){
        selectedUrl = url
        notifyDataSetChanged()
    }
}
