package com.valvodex.carrecordsdk.popwindow.bottom

import android.content.Context
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lxj.xpopup.core.BottomPopupView
import com.valvodex.carrecordsdk.R
import com.valvodex.carrecordsdk.bean.BottomListItemBean
import com.valvodex.carrecordsdk.popwindow.bottom.adapter.BottomListWindowAdapter

/**
 * Bottom sheet listing the choices of one setting. Tapping a choice closes the sheet and hands the
 * chosen item to the close listener; the selected mark follows the item's isSelected.
 */
class BottomListPopWindow(context: Context, private val items: List<BottomListItemBean>) :
    BottomPopupView(context) {

    private var dialogTitle: String = ""
    private var onCloseListener: OnCloseListener? = null

    override fun getImplLayoutId(): Int = R.layout.popwindow_bottom_list

    override fun onCreate() {
        super.onCreate()
        contentView.findViewById<TextView>(R.id.tv_title)?.text = dialogTitle
        val adapter = BottomListWindowAdapter(items.toMutableList())
        adapter.setOnItemClickListener { _, _, position ->
            val item = items[position]
            dismiss()
            onCloseListener?.onClose(item)
        }
        contentView.findViewById<RecyclerView>(R.id.rv_list)?.apply {
            layoutManager = LinearLayoutManager(context)
            this.adapter = adapter
        }
    }

    fun setDialogTitle(title: String) {
        dialogTitle = title
        contentView?.findViewById<TextView>(R.id.tv_title)?.text = title
    }

    fun setOnCloseListener(listener: OnCloseListener) {
        onCloseListener = listener
    }

    fun interface OnCloseListener {
        fun onClose(item: BottomListItemBean)
    }
}
