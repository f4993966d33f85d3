/*
 * Shows the official album list: each row gets the album's image and name, plus a selected or
 * unselected mark taken from the item's status flag.
 */
package com.ralbenia.intelligent.view.activity.xmly.adapter

import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ralbenia.intelligent.R
import com.ralbenia.intelligent.view.activity.headphones.bean.AblumData

class XiMaAlbumAdapter(data: MutableList<AblumData>) :
    BaseQuickAdapter<AblumData, BaseViewHolder>(R.layout.xmly_offical_ablum_item, data) {
    override fun convert(holder: BaseViewHolder, item: AblumData) {
        holder.getView<ImageView>(R.id.offical_album_logo).setImageResource(item.imgRes)
        holder.getView<TextView>(R.id.offical_album_title).text = item.name
        // Both branches set the mark because rows are recycled; if only one state were set, a row
        // could keep the mark left by a previous item.
        if (item.status) {
            holder.getView<ImageView>(R.id.offical_album_selected).setImageResource(R.mipmap.operate_selected)
        }else {
            holder.getView<ImageView>(R.id.offical_album_selected).setImageResource(R.mipmap.operate_unselected)
        }
    }

}
