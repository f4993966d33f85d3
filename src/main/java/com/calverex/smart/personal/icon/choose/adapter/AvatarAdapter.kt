/*
 * Shows the chooser's avatars as circle-cropped images with a single selection. updateList
 * replaces all items and clears the selection, since an old index could point at a different
 * avatar. A tap moves currentSelectIndex to the tapped row and redraws the old and new rows, so
 * only the selected one shows its mark. Callers read currentSelectIndex, where -1 means nothing is
 * picked.
 */
package com.calverex.smart.personal.icon.choose.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.calverex.smart.personal.core.bean.AvaterBeanResult
import com.calverex.smart.personal.setting.plug.R

/**
 * The avatars in a grid; a tap selects one, and currentSelectIndex is -1 until then.
 */
class AvatarAdapter(private val context: Context) : RecyclerView.Adapter<AvatarAdapter.ViewHolder>() {
    private val list = mutableListOf<AvaterBeanResult.AvatarBean>()
    var currentSelectIndex = -1
        private set

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val avatar: ImageView = itemView.findViewById(R.id.iv_avatar)
        val selected: View = itemView.findViewById(R.id.iv_avatar_selected)
    }

    fun updateList(avatars: MutableList<AvaterBeanResult.AvatarBean>) {
        list.clear()
        list.addAll(avatars)
        currentSelectIndex = -1
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(LayoutInflater.from(context).inflate(R.layout.personal_icon_item_avatar, parent, false))

    override fun getItemCount(): Int = list.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        Glide.with(holder.avatar)
            .load(list[position].uri)
            .apply(RequestOptions.circleCropTransform().placeholder(R.drawable.personal_user_icon_default))
            .into(holder.avatar)
        holder.selected.visibility = if (position == currentSelectIndex) View.VISIBLE else View.GONE
        holder.itemView.setOnClickListener {
            val old = currentSelectIndex
            // bindingAdapterPosition is read at tap time, because the position captured at bind
            // time may be stale. For example, tapping row 3 while row 1 is selected redraws rows 1
            // and 3.
            currentSelectIndex = holder.bindingAdapterPosition
            // No redraw is needed at -1, which names no row.
            if (old != -1) notifyItemChanged(old)
            notifyItemChanged(currentSelectIndex)
        }
    }
}
