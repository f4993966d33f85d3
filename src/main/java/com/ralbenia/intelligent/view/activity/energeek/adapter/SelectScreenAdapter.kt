/*
 * Shows a list of GeekScreenItem rows, each with a Glide-loaded image, a title and an operation
 * icon whose tap reports the item and its position to itemClick. The adapter owns its list:
 * setItems, addItemAtTop and removeItem change it, store the selected index the caller passes in,
 * and then refresh every row.
 */
package com.ralbenia.intelligent.view.activity.energeek.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.valvodex.model.control.GeekScreenItem
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.ralbenia.intelligent.R

@SuppressLint("NotifyDataSetChanged")
class SelectScreenAdapter(
    private val context: Context,
    private val itemClick: ((GeekScreenItem, Int) -> Unit)?
) : RecyclerView.Adapter<SelectScreenAdapter.MainScreenHolder>() {


   private val items = mutableListOf<GeekScreenItem>()
    private var requestOptions: RequestOptions? = null

    private  var selectedIndex =0
    fun setItems(newData: List<GeekScreenItem>,index:Int) {
        items.clear()
        items.addAll(newData)
        selectedIndex = index
        notifyDataSetChanged()
    }
    /**
     * Builds a new list holding each item's type in display order, so changing the result does not
     * touch the adapter's data.
     */
    fun getItemType() = mutableListOf<Int>().apply {
        items.forEach {
            add(it.type)
        }
    }

    /**
     * Inserting at index 0 moves every existing row down by one, so a position reported earlier by
     * itemClick no longer points at the same item.
     */
    fun addItemAtTop(item: GeekScreenItem,index:Int) {
        items.add(0, item) // 将 item 添加到列表的顶部（索引 0）
        selectedIndex = index
        notifyDataSetChanged()
    }
    fun removeItem(index: Int,selectIndex:Int) {
        // An out-of-range index is ignored completely, and the selected index is then left
        // unchanged too.
        if (index >= 0 && index < items.size) { // 检查索引是否有效
            selectedIndex = selectIndex
            items.removeAt(index)
            notifyDataSetChanged()
        }
    }

    class MainScreenHolder(item: View) : RecyclerView.ViewHolder(item) {
        val showImage: ImageView?
        val operationImage: ImageView?
        val tvName: TextView?

        init {
            showImage = itemView.findViewById(R.id.iv_show)
            operationImage = itemView.findViewById(R.id.iv_operation)
            tvName = itemView.findViewById(R.id.tv_name)

        }

    }

    override fun onBindViewHolder(holder: MainScreenHolder, position: Int) {
        // Built once, on the first bind, and then shared by all rows; the same placeholder shows
        // while an image loads and when it fails.
        if (requestOptions == null) {
            val placeholderResId = R.mipmap.icon_home_devices_place_holder
            requestOptions = RequestOptions().placeholder(placeholderResId).error(placeholderResId)
        }

        val item = items[position]
        // The row layout must contain iv_show, because showImage is dereferenced with !!.
        Glide.with(context)
            .load(item.imgUrl)
            .apply(requestOptions!!)
            .into(holder.showImage!!)

        holder.tvName?.text = item.title

        // The position is captured at bind time. It stays accurate because every list change calls
        // notifyDataSetChanged, which binds all rows again.
        holder.operationImage?.setOnClickListener {
            itemClick?.invoke(item, position)
        }
    }

    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * The row is inflated with attachToRoot false because RecyclerView attaches rows itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MainScreenHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_ener_select_screen_list, parent, false)
        return MainScreenHolder(view)
    }

}
