/*
 * Keeps a private copy of the products, replaced through updateData. Also holds the
 * selectedPosition that decides which row is highlighted. A tap only reports its position to the
 * OnItemClickListener; the highlight moves only when the caller assigns selectedPosition, whose
 * setter redraws all rows.
 */
package com.ralbenia.intelligent.view.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.valvodex.model.control.AddDevicesListBean
import com.ralbenia.intelligent.R

/**
 * The products page of the add-devices list: a cell for each product of the chosen category; the
 * selected one is highlighted.
 */
class AddDevicesListSecondFragmentAdapter(list: List<*>?) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    interface OnItemClickListener {
        fun onItemClick(position: Int)
    }

    /**
     * Copied at construction, so later changes to the caller's list do not show until updateData.
     * A null list starts empty.
     */
    private val data: MutableList<Any?> = ArrayList<Any?>().apply { list?.let { addAll(it) } }
    private var listener: OnItemClickListener? = null

    /** -1 when no cell is selected. */
    var selectedPosition = -1
        set(value) {
            // Every row is redrawn so the previously highlighted row loses its colour. For
            // example, going from 2 to 5 repaints both rows 2 and 5.
            field = value
            notifyDataSetChanged()
        }

    fun setOnItemClickListener(listener: OnItemClickListener) {
        this.listener = listener
    }

    fun updateData(list: List<*>?) {
        data.clear()
        list?.let { data.addAll(it) }
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = data.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        object : RecyclerView.ViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_add_devices_right, parent, false)
        ) {}

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Entries that are not AddDevicesRightBean keep whatever the recycled view last showed.
        val item = data[position] as? AddDevicesListBean.AddDevicesRightBean ?: return
        val view = holder.itemView
        view.findViewById<TextView>(R.id.tv_devices_name)?.text = item.prodName
        view.findViewById<TextView>(R.id.tv_model)?.text = item.model
        view.findViewById<ImageView>(R.id.iv_devices)?.let { Glide.with(it).load(item.icon).into(it) }
        view.setBackgroundColor(
            ContextCompat.getColor(view.context, if (position == selectedPosition) R.color.c_F6F7F7 else R.color.c_ffffff)
        )
        // The position is read when the tap happens, so it stays right after rows move. It can be
        // RecyclerView.NO_POSITION (-1) while the adapter is being updated.
        view.setOnClickListener { listener?.onItemClick(holder.bindingAdapterPosition) }
    }
}
