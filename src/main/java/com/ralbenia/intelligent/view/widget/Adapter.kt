/*
 * RecyclerView adapter that inflates itemLayout for every row and passes each row's view and its
 * list element to onBind; the size of data sets the row count.
 */
package com.ralbenia.intelligent.view.widget

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

class Adapter<T>(
    val data: List<T>,
    val itemLayout: Int,
    val onBind: (View, T) -> Unit
) :
    RecyclerView.Adapter<VH>() {
    override fun onBindViewHolder(holder: VH, position: Int) {
        onBind(holder.itemView, data[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH = VH(
        LayoutInflater.from(parent.context).inflate(itemLayout, parent, false)
    )

    override fun getItemCount(): Int = data.size

}
