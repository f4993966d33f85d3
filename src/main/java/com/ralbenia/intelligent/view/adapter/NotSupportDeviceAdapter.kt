/*
 * Lists recommended device names by binding each item's label into a single text row.
 */
package com.ralbenia.intelligent.view.adapter

import com.valvodex.model.control.AppAramisRecommendName
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ralbenia.intelligent.R

class NotSupportDeviceAdapter(data: MutableList<AppAramisRecommendName>?) : BaseQuickAdapter<AppAramisRecommendName, BaseViewHolder>(R.layout.item_find_devices_mode, data) {
    override fun convert(holder: BaseViewHolder, item: AppAramisRecommendName) {
        // A null label is shown as empty text.
        holder.setText(R.id.tv_name, item.label ?: "")
    }

}
