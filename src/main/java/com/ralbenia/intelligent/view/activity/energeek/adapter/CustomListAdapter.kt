/*
 * Adapter for a swipeable list of `PortInfoData` rows, each showing a name, six power values, a
 * check mark and a delete area. It keeps its own item list, changed only by `replaceItems` and
 * `removeAt`, and treats the items' `isCheck` flags as a single selection. It tracks one
 * swiped-open row at a time, so starting a swipe on another row closes the previous one. Clicks go
 * to one listener as an action code, the row position captured at bind time, and the item;
 * deletion itself is left to the caller through `removeAt`.
 */
package com.ralbenia.intelligent.view.activity.energeek.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.base.valvodex.widget.SwipeLayout
import com.base.module_common.extension.setTriggerClick
import com.ralbenia.intelligent.R
import com.ralbenia.intelligent.view.activity.energeek.bean.PortInfoData
import com.flyco.roundview.RoundLinearLayout
import com.orhanobut.logger.Logger

/**
 *description :自定义表适配器
 */
class CustomListAdapter(context: Context) :
    RecyclerView.Adapter<CustomListAdapter.CustomListHolder>() {
    private val items = mutableListOf<PortInfoData>()
    private var itemActionListener: ((action: Int, position: Int, data: PortInfoData) -> Unit)? =
        null

    fun setItemActionListener(listener: ((action: Int, position: Int, data: PortInfoData) -> Unit)?) {
        this.itemActionListener = listener
    }
    /**
     * Set when a row starts swiping, and cleared by `removeAt` and `closeOpenedLayout`.
     */
    private var openedLayout: SwipeLayout? = null // 记录当前展开的 Item

    companion object {
        /**
         * Values passed as the `action` argument of the item action listener.
         */
        val ACTION_CONTENT = 1
        val ACTION_CHECK = 2
        val ACTION_DELETE = 3
    }

    /**
     * 选择
     */
    fun selectPosition(position: Int) {
        // Clears every flag before setting one. An out-of-range position leaves all unchecked:
        // position 5 with 3 items checks none.
        items.forEach { item ->
            item.isCheck = false
        }
        items.getOrNull(position)?.isCheck = true
        notifyDataSetChanged()
    }

    fun setSelectedItem(item: PortInfoData?) {
        Logger.d("CustomListAdapter setSelectItem item = $item")
        // A null item leaves the selection unchanged. Matching is by id, so rows sharing an id
        // would all be checked.
        item?.run {
            items.forEach { v->
                Logger.d("CustomListAdapter forEach item = $v")
                v.isCheck = v.id == item.id
            }
            notifyDataSetChanged()
        }
    }

    fun getItem(position: Int): PortInfoData? {
        return items.getOrNull(position)
    }

    fun isItemChecked(position: Int): Boolean {
        return items.getOrNull(position)?.isCheck ?: false
    }

    fun isListEmpty() = items.isEmpty()

    inner class CustomListHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        // The item layout's root must be a `SwipeLayout`, or this cast throws
        // `ClassCastException`.
        val swipeLayout = itemView as SwipeLayout
        val contentLayout = itemView.findViewById<RoundLinearLayout>(R.id.layout_content)
        val deleteLayout = itemView.findViewById<RoundLinearLayout>(R.id.layout_delete)
        val tvName = itemView.findViewById<TextView?>(R.id.tv_name)
        val checkImage = itemView.findViewById<ImageView?>(R.id.iv_check)
        val c1PowerText = itemView.findViewById<TextView?>(R.id.tv_c1_power)
        val c2PowerText = itemView.findViewById<TextView?>(R.id.tv_c2_power)
        val c3PowerText = itemView.findViewById<TextView?>(R.id.tv_c3_power)
        val c4PowerText = itemView.findViewById<TextView?>(R.id.tv_c4_power)
        val c5PowerText = itemView.findViewById<TextView?>(R.id.tv_c5_power)
        val uPowerText = itemView.findViewById<TextView?>(R.id.tv_u_power)
    }

    override fun onBindViewHolder(holder: CustomListHolder, position: Int) {
        val item = items[position]
        holder.tvName?.text = item.name
        holder.c1PowerText?.text = "${item.valueC1}W"
        holder.c2PowerText?.text = "${item.valueC2}W"
        holder.c3PowerText?.text = "${item.valueC3}W"
        holder.c4PowerText?.text = "${item.valueC4}W"
        holder.c5PowerText?.text = "${item.valueC5}W"
        holder.uPowerText?.text = "${item.getShowAValue()}W"
        // A recycled holder may still be swiped open from its previous row, so it is reset before
        // reuse.
        holder.swipeLayout.snapClosed() // 还原 Item 位置
        // Reassigned on every bind. When a different row starts swiping, the one opened before it
        // is animated closed.
        holder.swipeLayout.onSwipeStart = { layout ->
            // 关闭已展开的Item
            openedLayout?.takeIf { it != layout }?.animateClose()
            openedLayout = layout
        }
        holder.checkImage?.setImageResource(if (item.isCheck) R.mipmap.ic_ambient_selected else R.mipmap.ic_ambient_unselect)
        // 点击名称
        holder.tvName?.setTriggerClick { itemActionListener?.invoke(ACTION_CONTENT, position, item) }
        // 点击 CheckBox
        holder.checkImage?.setTriggerClick {
            // Tapping an already checked item sends nothing, so the image cannot uncheck.
            if (!item.isCheck) {
                itemActionListener?.invoke(ACTION_CHECK, position, item)
            }
        }
        holder.contentLayout?.setTriggerClick { }
        // 点击删除
        holder.deleteLayout?.setTriggerClick { itemActionListener?.invoke(ACTION_DELETE, position, item) }
    }

    override fun getItemCount(): Int {
        return items.size
    }

    fun removeAt(position: Int) {
        if (position in items.indices) {
            items.removeAt(position)
            notifyItemRemoved(position)
            // Rebinds the rows after the removed one so their click lambdas capture the shifted
            // positions. For example, removing position 1 from 4 rows rebinds 2 rows starting at
            // position 1.
            notifyItemRangeChanged(position, items.size - position)
            // Cleared without animating, since the removed row may have been the open one.
            openedLayout = null
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CustomListHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_energeek_custom_list, parent, false)
        return CustomListHolder(view)
    }

    fun closeOpenedLayout() {
        openedLayout?.animateClose()
        openedLayout = null
    }

    fun replaceItems(data: MutableList<PortInfoData>?) {
        // Null or empty input is ignored, so the current rows stay and the list cannot be emptied
        // through this method.
        if (data.isNullOrEmpty()) return
        // Resets the selection flags on the caller's objects, which are stored by reference.
        data.forEach { it.isCheck = false }
        items.clear()
        items.addAll(data)
        notifyDataSetChanged()
    }
}
