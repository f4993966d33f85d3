package com.base.valvodex.widget.popwindow.newui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView

/**
 * Rows of the list pop window: one text row an item, the row at selectedPosition marked
 * selected. Taps are handled by the list's own item-click listener; onItemClick is kept for the
 * caller's item callback.
 */
class ListViewAdapter(
    private val items: List<String>?,
    private val selectedPosition: Int,
    val onItemClick: ((String, Int) -> Unit)?
) : BaseAdapter() {

    override fun getCount(): Int = items?.size ?: 0

    override fun getItem(position: Int): Any? = items?.get(position)

    override fun getItemId(position: Int): Long = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view = (convertView ?: LayoutInflater.from(parent.context)
            .inflate(android.R.layout.simple_list_item_1, parent, false)) as TextView
        val item = items?.get(position) ?: ""
        view.text = item
        view.isSelected = position == selectedPosition
        return view
    }
}
