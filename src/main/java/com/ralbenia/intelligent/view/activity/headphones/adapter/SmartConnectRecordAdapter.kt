package com.ralbenia.intelligent.view.activity.headphones.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ralbenia.intelligent.R
import com.ralbenia.intelligent.view.activity.headphones.bean.BaseSmartConnectBean

/**
 * The history list of the dual-connection screen: one device a row, keyed by mac. A row's tap
 * reports action 1 (connect); in edit mode its delete icon reports action 2 (delete).
 */
class SmartConnectRecordAdapter :
    BaseQuickAdapter<BaseSmartConnectBean, BaseViewHolder>(R.layout.item_smart_connect_record) {

    private var editMode = false
    // The row whose connect command is pending, or -1.
    private var connectingPosition = -1
    private var actionListener: ((type: Int, position: Int) -> Unit)? = null

    override fun convert(holder: BaseViewHolder, item: BaseSmartConnectBean) {
        val position = holder.layoutPosition
        holder.getView<TextView>(R.id.tv_name).text = item.name
        val connecting = position == connectingPosition
        holder.getView<TextView>(R.id.tv_connect).apply {
            visibility = if (editMode || connecting) View.GONE else View.VISIBLE
            setOnClickListener { actionListener?.invoke(1, holder.layoutPosition) }
        }
        holder.getView<ImageView>(R.id.iv_loading).visibility = if (connecting) View.VISIBLE else View.GONE
        holder.getView<ImageView>(R.id.iv_delete).apply {
            visibility = if (editMode) View.VISIBLE else View.GONE
            setOnClickListener { actionListener?.invoke(2, holder.layoutPosition) }
        }
    }

    fun setOnActionListener(listener: (type: Int, position: Int) -> Unit) {
        actionListener = listener
    }

    /** Adds a record; one whose mac is already listed replaces the old row. */
    fun addRecord(bean: BaseSmartConnectBean) {
        val index = data.indexOfFirst { it.mac == bean.mac }
        if (index >= 0) setData(index, bean) else addData(bean)
    }

    fun removeRecord(mac: String?) {
        val index = data.indexOfFirst { it.mac == mac }
        if (index < 0) return
        if (index == connectingPosition) connectingPosition = -1
        else if (index < connectingPosition) connectingPosition--
        removeAt(index)
    }

    fun clearRecords() {
        connectingPosition = -1
        setList(null)
    }

    fun setEditMode(edit: Boolean) {
        editMode = edit
        notifyDataSetChanged()
    }

    fun isEditMode() = editMode

    fun setConnectingPosition(position: Int) {
        connectingPosition = position
        notifyDataSetChanged()
    }

    /** Ends a pending connect: every row shows its connect button again. */
    fun resetConnectState() {
        connectingPosition = -1
        notifyDataSetChanged()
    }
}
