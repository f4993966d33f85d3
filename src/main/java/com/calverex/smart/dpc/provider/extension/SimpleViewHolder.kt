package com.calverex.smart.dpc.provider.extension

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Holds one item view of a [SimpleAdapter] and hands its data to the delegate.
 */
class SimpleViewHolder<T>(itemView: View, private val delegate: UpdateDelegate<T>) : RecyclerView.ViewHolder(itemView) {

    fun update(position: Int, data: T) {
        delegate.bindView(position, itemView, data)
    }
}
