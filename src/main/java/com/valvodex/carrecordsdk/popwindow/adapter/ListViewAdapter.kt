package com.valvodex.carrecordsdk.popwindow.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import com.lxj.xpopup.core.BasePopupView

/**
 * Rows of a list popup: one text row per item, the row at selectedIndex shown selected.
 */
class ListViewAdapter(
    private val items: List<String>?,
    private val selectedIndex: Int,
    val onItemClickListener: ((BasePopupView, Int) -> Unit)?
) : BaseAdapter() {

    override fun getCount(): Int = items?.size ?: 0

    override fun getItem(position: Int): Any? = items?.get(position)

    override fun getItemId(position: Int): Long = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view = convertView ?: LayoutInflater.from(parent.context)
            .inflate(android.R.layout.simple_list_item_1, parent, false)
        (view as TextView).text = items?.get(position)
        view.isSelected = position == selectedIndex
        return view
    }
}
