/*
 * Shows music categories as chips whose background follows item.isSelected. Taps only call
 * onCategoryClick; the adapter never changes isSelected, so the caller must update the items and
 * reload them, for example through setCategories.
 */
package com.ralbenia.intelligent.view.activity.sleepalarm.adapter

import android.widget.TextView
import com.valvodex.model.control.SleepMusicItem
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ralbenia.intelligent.R

class SleepCategoryAdapter(
    private val onCategoryClick: (SleepMusicItem) -> Unit
) : BaseQuickAdapter<SleepMusicItem, BaseViewHolder>(R.layout.item_sleep_category) {

    fun setCategories(categories: List<SleepMusicItem>) {
        // Copies into a new mutable list, replacing the adapter's data.
        setNewData(categories.toMutableList())
    }

    override fun convert(holder: BaseViewHolder, item: SleepMusicItem) {
        val text = holder.getView<TextView>(R.id.tv_category)
        text.text = item.name
        text.setBackgroundResource(
            if (item.isSelected) R.drawable.bg_sleep_chip_selected else R.drawable.bg_sleep_chip_plain
        )
        text.setOnClickListener { onCategoryClick(item) }
    }
}
