/*
 * Renders play-setting rows: a selected mark from status, the title, a subtitle that is hidden
 * when empty, and a modify link that is shown only when modifyStatus is set. Tapping the link
 * routes by the item's type to the play time settings or the album settings screen.
 */
package com.ralbenia.intelligent.view.activity.xmly.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ralbenia.intelligent.R
import com.ralbenia.intelligent.view.activity.headphones.bean.SettingData

class XiMaSettingAdapter(data: MutableList<SettingData>) :
    BaseQuickAdapter<SettingData, BaseViewHolder>(R.layout.xmly_play_setting_item, data) {
    override fun convert(holder: BaseViewHolder, item: SettingData) {
        if (item.status) {
            holder.getView<ImageView>(R.id.listen_selected).setImageResource(R.mipmap.operate_selected)
        }else {
            holder.getView<ImageView>(R.id.listen_selected).setImageResource(R.mipmap.operate_unselected)
        }
        holder.getView<TextView>(R.id.listen_item_title).text = item.title
        val subTitle_TV = holder.getView<TextView>(R.id.listen_item_sub_title)
        // Visibility is set in both branches, so a recycled row that hid its subtitle shows it
        // again for an item that has one.
        if (item.subTitle.isEmpty()) {
            subTitle_TV.visibility = View.GONE
        }else {
            subTitle_TV.text = item.subTitle
            subTitle_TV.visibility = View.VISIBLE
        }

        if (item.modifyStatus) {
            holder.getView<TextView>(R.id.listen_item_modify).visibility = View.VISIBLE
        }else {
            holder.getView<TextView>(R.id.listen_item_modify).visibility = View.GONE
        }

        // The listener is replaced on every bind, so it always uses the row's current item; it
        // stays attached even while the link is hidden.
        holder.getView<TextView>(R.id.listen_item_modify).setOnClickListener(View.OnClickListener {
            view -> onModifyClick(view, item)
        })

    }

    // type 1 opens the play time settings, type 0 the album settings
    private fun onModifyClick(view: View?, item: SettingData) {
        // Any type other than 0 or 1 matches neither branch, so the tap does nothing.
        if (item.type == 1) {
            ARouter.getInstance().build("/xmly/activities/PlayerTimeSettingActivity").navigation()
        }else if (item.type == 0){
            ARouter.getInstance().build("/xmly/activities/AlbumSettingActivity").navigation()
        }
    }
}
