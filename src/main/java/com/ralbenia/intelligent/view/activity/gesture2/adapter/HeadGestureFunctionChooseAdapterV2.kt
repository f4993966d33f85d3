/*
 * Lists the functions available for a gesture, marks the one whose id equals selectedFunctionId,
 * and shows its notice. Functions that have child options get a nested ChildAdapter. A tap expands
 * only the tapped row and stores its id and name as the selection. It then sends the row's checked
 * child ids and calls popWindow.setGesture. updateChildCheckState writes isCheck flags back onto
 * the selected function's children, and binding a row whose functionId is 19 reports a tracking
 * event on every bind.
 */
package com.ralbenia.intelligent.view.activity.gesture2.adapter

import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.base.valvodex.manager.qt.QtBuriedPointManager
import com.base.baseus.manager.qt.QtConstant
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ralbenia.intelligent.R
import com.ralbenia.intelligent.model.GestureShowFunctionBean
import com.ralbenia.intelligent.view.activity.gesture2.dialog.HeadGestureBottomPopWindowV2

/**
 * 功能选项适配器
 */
class HeadGestureFunctionChooseAdapterV2(
    functionList: MutableList<GestureShowFunctionBean?>?,
    private val popWindow: HeadGestureBottomPopWindowV2
) : BaseQuickAdapter<GestureShowFunctionBean?, BaseViewHolder>(
    R.layout.item_gesture_fcuntion_choose_v2,
    functionList
) {
    /**
     * -1 means no selection; it is compared with each row's functionId while binding.
     */
    var selectedFunctionId: Int = -1
    var selectedFunctionName: String = ""
    /**
     * Set only while the matching row is being bound and never cleared here, so it may lag behind
     * selectedFunctionId.
     */
    var selectedFunction:GestureShowFunctionBean ?= null

    override fun convert(helper: BaseViewHolder, item: GestureShowFunctionBean?) {
        item?.functionId?.apply {
            if (this == 19) {
                QtBuriedPointManager.trackEventMap(
                    QtConstant.QtEventCode.gestureFunctionEvent(),
                    null,
                    QtConstant.QtPageCode.gestureFunctionPage()
                )
            }
        }
        helper.setText(R.id.tv_function_name, item?.functionName ?: "")
        helper.setVisible(R.id.iv_selected, item?.functionId == selectedFunctionId)
        if (item?.functionId == selectedFunctionId) {
            selectedFunction = item
        }
        helper.setText(R.id.tv_notice, item?.descriptor)
        item?.descriptor.let {
            // The notice shows only on the selected row and only when its descriptor is non-empty;
            // a selected row with an empty descriptor stays hidden.
            helper.setGone(
                R.id.tv_notice,
                !(!(it == null || it.isEmpty()) && item?.functionId == selectedFunctionId)
            )
        }

        helper.getView<ConstraintLayout>(R.id.ll_gesture_function).setOnClickListener {
            // Tapping a row that is already expanded leaves all expand flags as they are.
            if (item?.expand != true) {
                //展开前先闭合之前的，只展开自己
                data.forEachIndexed { index, functionBean ->
                    functionBean?.apply {
                        expand = index == helper.adapterPosition
                    }
                }
            }
            // A null item or id stores -1, which matches no row.
            selectedFunctionId = item?.functionId ?: -1
            selectedFunctionName = item?.functionName ?: ""
            sendChildCodes(item)
            popWindow.setGesture()
        }

        // 当前功能下存在子状态 展开或关闭列表
        item?.functionChild.apply {
            if (!isNullOrEmpty()) {
                helper.getView<RecyclerView>(R.id.rv_child).run {
                    // A new layout manager and ChildAdapter are made on each bind, so the child
                    // adapter's count is re-read from the current isCheck flags.
                    layoutManager = LinearLayoutManager(context)

                    // Child adapter place
                    adapter =
                        ChildAdapter(this@apply, popWindow, item?.functionId?:-1)
                    // Children stay open for the selected row even when it is not expanded.
                    visibility =
                        if (item?.expand == true || item?.functionId == selectedFunctionId) {
                            View.VISIBLE
                        } else {
                            View.GONE
                        }
                }
            } else {
                helper.getView<View>(R.id.rv_child).visibility = View.GONE
            }
        }
    }

    /**
     * Sends the checked ids in list order; an empty list is still sent when the item is null or
     * nothing is checked.
     */
    fun sendChildCodes(item:GestureShowFunctionBean?){
        val codeList = arrayListOf<Int>()
        item?.functionChild?.forEach { childItem ->
            if (childItem.isCheck == true) {
                childItem.childId?.let { codeList.add(it) }
            }
        }
        popWindow.setChildCodeList(codeList)
    }

    // 按传入的 childId 列表更新当前选中功能下子项的勾选状态
    fun updateChildCheckState(childList: List<Int>?) {
        // A null or empty list changes nothing, so this cannot clear every check. Otherwise, on
        // the selected function only, each child is checked exactly when its id is in the list;
        // for example, [2, 5] checks children 2 and 5 and unchecks the rest.
        if (!childList.isNullOrEmpty()) {
            val function = data.firstOrNull { it != null && it.functionId == selectedFunctionId }
            function?.functionChild?.forEach { childItem ->
                childItem.isCheck = childList.contains(childItem.childId)
            }
        }
    }

}
