/*
 * Binds each gesture layout row: its icon, name, optional type title and assigned function text.
 * The icon lookup gets the connection state, and the texts are disabled while disconnected.
 * isConnected starts true and is read at bind time, so setConnectState only takes effect on rows
 * bound afterwards. Rows whose fixedFunctionType is 1 show an info icon after the function text,
 * and tapping it while connected opens a GestureNoteBottomPopWindow with the row's description.
 */
package com.ralbenia.intelligent.view.activity.gesture2.adapter

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ralbenia.intelligent.R
import com.ralbenia.intelligent.model.GestureShowLayoutBean
import com.ralbenia.intelligent.utils.GestureDataResolveManager
import com.ralbenia.intelligent.view.activity.gesture2.dialog.GestureNoteBottomPopWindow

// 手势详情页面适配器
class GestureListAdapter(dataList: MutableList<GestureShowLayoutBean>) :
    BaseQuickAdapter<GestureShowLayoutBean, BaseViewHolder>(R.layout.item_gesture_list, dataList) {
    private var isConnected = true

    override fun convert(holder: BaseViewHolder, item: GestureShowLayoutBean) {
        holder.apply {
            setImageResource(R.id.iv_gesture_icon, GestureDataResolveManager.getLayoutIcon(item.layoutType, isConnected) ?: 0)
            setText(R.id.tv_gesture_name, item.layoutName)
            // 未连接时置为不可用
            setEnabled(R.id.tv_gesture_name, isConnected)
            val title = item.functionTitle
            // A null or empty title hides the view, and a null title is set as "" so the view does
            // not keep text from a previous binding.
            setGone(R.id.tv_type_title, title.isNullOrEmpty())
            setText(R.id.tv_type_title, title ?: "")
            setEnabled(R.id.tv_type_title, isConnected)
            // The arrow shows only when functionType is 0.
            setGone(R.id.iv_right_arrow, item.functionType != 0)

            getView<TextView>(R.id.tv_gesture_function).apply {
                text = item.functionName
                // Only the end-side drawable is set, and 0 means none; a missing fixedFunctionType
                // becomes -1, which gives no icon.
                setCompoundDrawablesWithIntrinsicBounds(
                    0,
                    0,
                    getFixedFunctionIcon(item.fixedFunctionType ?: -1),
                    0
                )

                // Every row gets a listener, but it checks the type and reads isConnected when
                // tapped, so other rows and disconnected taps do nothing.
                setOnClickListener {
                    val fixedFunctionType = item.fixedFunctionType
                    // 固定功能类型为 1 且已连接时 单击弹出说明弹窗
                    if (fixedFunctionType != null && fixedFunctionType == 1 && isConnected) {
                        GestureNoteBottomPopWindow(context).apply {
                            setIssueContent(item.fixedFunctionDes)
                            show()
                        }
                    }
                }
            }
        }
    }

    private fun getFixedFunctionIcon(fixedFunctionType: Int): Int {
        if (fixedFunctionType == 1) {
            return R.mipmap.icon_gesture_descrip
        } else {
            return 0
        }
    }

    /**
     * Only stores the flag; rows must be rebound to reflect it.
     */
    fun setConnectState(isConnect: Boolean) {
        isConnected = isConnect
    }

}
