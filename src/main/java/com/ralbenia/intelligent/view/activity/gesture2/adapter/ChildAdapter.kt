/*
 * Shows the child options of one gesture function and turns taps into a list of child ids pushed
 * to the popup window. A tap records the tapped child id. If functionId is 18, the tap selects
 * only that child. Otherwise the tap adds or removes the child in a multi-select, and the popup's
 * toast is shown instead when removing would leave fewer than two checked. Results go to
 * popWindow.setChildCodeList and then setChildGesture, in that order. checkedCount is seeded from
 * the isCheck flags and refreshed after each multi-select change.
 */
package com.ralbenia.intelligent.view.activity.gesture2.adapter

import androidx.constraintlayout.widget.ConstraintLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ralbenia.intelligent.R
import com.ralbenia.intelligent.model.GestureShowChildItemBean
import com.ralbenia.intelligent.utils.GestureDataResolveManager
import com.ralbenia.intelligent.view.activity.gesture2.dialog.HeadGestureBottomPopWindowV2
import com.orhanobut.logger.Logger

class ChildAdapter(
    data: MutableList<GestureShowChildItemBean>,
    private val popWindow: HeadGestureBottomPopWindowV2,
    private val functionId: Int
) :
    BaseQuickAdapter<GestureShowChildItemBean, BaseViewHolder>(
        R.layout.item_gesture_define_child,
        data
    ) {
    private var clickedPosition: Int = -1
    /**
     * Id of the last tapped child, -1 when none or when its id is null; it must be set before
     * collectCheckedChildIds runs, which treats the row with this id apart.
     */
    private var clickedChildId: Int = -1
    var checkedCount = 0 // 已勾选状态位的数量

    /**
     * True when the last tap added an unchecked child, false when it removed a checked one;
     * collectCheckedChildIds reads it to decide whether the tapped child is kept.
     */
    var isClickSelecting = false

    init {
        // For example, three checked children out of five give 3.
        checkedCount = data.count { it.isCheck == true }
    }

    override fun convert(holder: BaseViewHolder, item: GestureShowChildItemBean) {
        holder.setText(R.id.tv_child_name, item.childName)
        holder.setImageResource(
            R.id.iv_child_icon,
            GestureDataResolveManager.getChildIcon(functionId, item.childId) ?: 0
        )
        holder.setVisible(R.id.iv_child_selected, item.isCheck == true)

        val clItem = holder.getView<ConstraintLayout>(R.id.cl_child_item)
        clItem.setOnClickListener {
            clickedChildId = item.childId ?: -1
            // Only the row at the holder's current adapter position is acted on, so the branch
            // reads that row's check flag as it is now.
            data.forEachIndexed { index, itemTmp ->
                if (index == holder.adapterPosition) {
                    if (functionId == 18) {
                        if (itemTmp.isCheck != true) {
                            selectSingleChild(holder.adapterPosition)
                        }
                    } else {
                        if (itemTmp.isCheck == true) {
                            // For example, with 3 checked the removal goes ahead and the sent list
                            // has 2 ids, while with 2 checked nothing is sent; the item's isCheck
                            // flag is not changed here.
                            if (checkedCount > 2) {
                                isClickSelecting = false
                                handleChildClick(holder.adapterPosition)
                            } else {
                                popWindow.setToast()
                            }
                        } else {
                            isClickSelecting = true
                            handleChildClick(holder.adapterPosition)
                        }
                    }
                }
            }
        }
    }

    /**
     * Multi-select path: builds the new selection, updates the count, then sends the ids before
     * asking the popup to apply the gesture.
     */
    private fun handleChildClick(position: Int) {
        val list = collectCheckedChildIds()
        // The count follows the list just sent, not the isCheck flags.
        checkedCount = list.size
        // 传递当前的childid code
        popWindow.setChildCodeList(list)

        clickedPosition = position
        Logger.d("xsc child item click position = $position")
        popWindow.setChildGesture()
    }

    /**
     * 收集当前子项目已勾选中的 childId
     */
    private fun collectCheckedChildIds(): ArrayList<Int> {
        // Ids come out in list order; for example, with 1, 2 and 3 checked, removing 2 gives [1,
        // 3] and adding an unchecked 4 gives [1, 2, 3, 4].
        val list = arrayListOf<Int>()
        data.forEach {
            if (it.childId == clickedChildId) {
                if (isClickSelecting) {
                    list.add(it.childId ?: -1)
                }
            } else {
                if (it.isCheck == true) {
                    it.childId?.let { childId -> list.add(childId) }
                }
            }
        }
        return list
    }

    /**
     * Single-select path: sends only the tapped child's id and leaves checkedCount unchanged.
     */
    private fun selectSingleChild(position: Int) {
        val list = getChildIdsAt(position)
        // 传递当前的childid code
        popWindow.setChildCodeList(list)
        popWindow.setChildGesture()
    }

    private fun getChildIdsAt(position: Int): ArrayList<Int> {
        // Holds one id, or none if the position is outside the list or that child's id is null.
        var list = arrayListOf<Int>()
        data.forEachIndexed { index, gestureShowChildItemBean ->
            if (position == index) {
                gestureShowChildItemBean.childId?.let { list.add(it) }
            }
        }
        return list
    }

}
