/*
 * Holds its own copy of screen items and shows each with an image, a title and an operation icon.
 * selectMode chooses that icon and what a touch on it does. In normal mode the touch reports the
 * item and its current position to itemClickListener. In select mode it passes the holder to
 * onHolderSelectedListener. setItems, addItem, moveItem and removeItem change items and then
 * notify the view so it stays in step with the list.
 */
package com.ralbenia.intelligent.view.activity.energeek.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.valvodex.model.control.GeekScreenItem
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.ralbenia.intelligent.R

class MainScreenAdapter(
    private val context: Context,
    private var selectMode: Boolean,
    private var itemClickListener: ((GeekScreenItem, Int) -> Unit)?
) : RecyclerView.Adapter<MainScreenAdapter.MainScreenHolder>() {

    private val items = mutableListOf<GeekScreenItem>()
    /**
     * Created on the first bind and reused for all later rows.
     */
    private var placeholderOptions: RequestOptions? = null
    private var onHolderSelectedListener: ((MainScreenHolder) -> Unit)? = null

    class MainScreenHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * The views are looked up once per holder. iconView is later dereferenced with !!, so
         * binding throws if the layout lacks it. The other views are only used through safe calls.
         */
        var iconView: ImageView? = itemView.findViewById(R.id.iv_show)
        var operationView: ImageView? = itemView.findViewById(R.id.iv_operation)
        var tvName: TextView? = itemView.findViewById(R.id.tv_name)
    }

    @SuppressLint("NotifyDataSetChanged")
    fun setItems(newData: List<GeekScreenItem>) {
        items.clear()
        items.addAll(newData)
        // Replaces the whole list and redraws every row.
        notifyDataSetChanged()
    }

    @SuppressLint("NotifyDataSetChanged")
    fun addItem(item: GeekScreenItem) {
        items.add(item)
        notifyDataSetChanged() // 确保数据更新后刷新界面
    }

    fun countItems(): Int = items.size

    fun setOnHolderSelectedListener(listener: ((MainScreenHolder) -> Unit)?) {
        onHolderSelectedListener = listener
    }


    @SuppressLint("ClickableViewAccessibility")
    override fun onBindViewHolder(holder: MainScreenHolder, position: Int) {
        if (placeholderOptions == null) {
            placeholderOptions = RequestOptions()
                .placeholder(R.mipmap.icon_home_devices_place_holder)
                .error(R.mipmap.icon_home_devices_place_holder)
        }

        val item = items[position]

        Glide.with(context)
            .load(item.imgUrl)
            .apply(placeholderOptions!!)
            .into(holder.iconView!!)

        holder.tvName?.text = item.title

        // Select mode shows the setting icon; normal mode shows the other icon.
        if (selectMode){
            holder.operationView?.setImageResource(R.mipmap.ener_screen_setting)
        }else{
            holder.operationView?.setImageResource(R.mipmap.ener_screen_m)
        }


        // Acts on ACTION_DOWN rather than on a click. Returning false leaves the event unconsumed.
        holder.operationView?.setOnTouchListener { _, event ->
            if (event.action == MotionEvent.ACTION_DOWN) {
                if (!selectMode){
                    // The position is read when the touch happens, because the position given at
                    // bind time can be stale after moves or removals.
                    val current = holder.adapterPosition
                    if (current != RecyclerView.NO_POSITION) {
                        itemClickListener?.invoke(items[current], current)
                    }
                }else{
                    // Passes the holder itself rather than an item or a position.
                    onHolderSelectedListener?.invoke(holder)
                }
            }
            false
        }
    }

    override fun getItemCount(): Int = items.size



    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MainScreenHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_ener_main_screen_list, parent, false)
        return MainScreenHolder(view)
    }


    /**
     * Gives the types in the current display order, including any moves made by moveItem.
     */
    fun getItemTypes(): List<Int> {
        return items.map { it.type }
    }

    // 移动指定位置的项
    @SuppressLint("NotifyDataSetChanged")
    fun moveItem(fromPosition: Int, toPosition: Int): Boolean {
        // Moves the entry and shifts the ones between them. Equal positions change
        // nothing, and the result is always true.
        if (fromPosition == toPosition) {return true}
        // Both positions must be valid indices, or removeAt/add throws. For example, moving 0 to 2
        // in [A, B, C] gives [B, C, A].
        items.add(toPosition, items.removeAt(fromPosition))
        notifyItemMoved(fromPosition, toPosition)
        return true
    }

    // 移除指定位置的项
    @SuppressLint("NotifyDataSetChanged")
    fun removeItem(position: Int) {
        // Positions outside the list are ignored.
        if (position in 0..<items.size) {
            items.removeAt(position)
            notifyDataSetChanged()
        }
    }



    @SuppressLint("NotifyDataSetChanged")
    fun setSelectMode(status: Boolean) {
        selectMode = status
        // Rebinds every row so that each icon and touch action follows the new mode.
        notifyDataSetChanged()
    }


}
