/*
 * Lists child gesture items, each with its name and an icon looked up from gestureType and
 * childId. A tap builds a list of child ids, passes it to popWindow, and then asks the pop window
 * to apply it. Type 18 sends only the tapped item. Other types send the currently checked ids with
 * the tapped item added or removed. popWindow is lateinit, so it has to be initialized before any
 * tap, or reading it throws.
 */
package com.ralbenia.intelligent.view.activity.xmly.adapter

import androidx.constraintlayout.widget.ConstraintLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ralbenia.intelligent.R
import com.ralbenia.intelligent.model.GestureShowChildItemBean
import com.ralbenia.intelligent.utils.GestureDataResolveManager
import com.ralbenia.intelligent.view.activity.gesture2.dialog.HeadGestureBottomPopWindowV2
import com.orhanobut.logger.Logger

class ChildXiMaAdapter protected constructor() :
    BaseQuickAdapter<GestureShowChildItemBean, BaseViewHolder>(R.layout.item_gesture_define_child) {
    /**
     * Selects the icon set and switches click handling to the single-item path when it equals 18.
     */
    private var gestureType = 0
    /**
     * Id of the last tapped item, or -1 when its childId is null; the list builders compare
     * against it.
     */
    private var selectedChildId = 0
    /**
     * True when the tap adds the item to the selection and false when it removes it; it decides
     * whether the tapped id goes into the list.
     */
    private var includeSelected = false
    /**
     * Adapter position of the last tap that produced a list; here it is only logged.
     */
    private var clickedPosition = 0
    private lateinit var popWindow: HeadGestureBottomPopWindowV2

    override fun convert(holder: BaseViewHolder, item: GestureShowChildItemBean) {
        holder.setText(R.id.tv_child_name, item.childName)
        holder.setImageResource(
            R.id.iv_child_icon,
            GestureDataResolveManager.getChildIcon(gestureType, item.childId) ?: 0
        )
        val view: ConstraintLayout = holder.getView<ConstraintLayout>(R.id.cl_child_item)
        view.setOnClickListener { view ->
            selectedChildId = item.childId ?: -1
            // Only the index equal to the holder's position at click time passes the check, so the
            // body runs at most once per tap.
            for (i in data.indices) {
                if (i == holder.adapterPosition) {
                    // An unchecked item sends a list holding only its own id; tapping an item that
                    // is already checked does nothing.
                    if (gestureType == 18) {
                        if (data[i].isCheck != true) {
                            val list: ArrayList<Int> =
                                ArrayList<Int>()
                            for (j in data.indices) {
                                if (holder.adapterPosition == j) {
                                    data[j].childId?.let { list.add(it) }
                                }
                            }
                            popWindow.setChildCodeList(list)
                            popWindow.setChildGesture()
                        }
                    } else if (data[i].isCheck == true) {
                        // Removal is allowed only while more than two items are checked, so at
                        // least two stay selected. For example, with ids 1, 2 and 3 checked,
                        // tapping 2 sends [1, 3]; with only two checked, the pop window shows its
                        // toast instead.
                        if (data.count { it.isCheck == true } > 2) {
                            includeSelected = false
                            val list: java.util.ArrayList<Int> =
                                ArrayList<Int>()
                            for (j in data.indices) {
                                // Matching is by childId, so any other item that shares the tapped
                                // id is left out of the list too.
                                if (data[j].childId == selectedChildId) {
                                    if (includeSelected) {
                                        list.add(data[j].childId ?: -1)
                                    }
                                } else if (data[j].isCheck == true) {
                                    data[j].childId?.let { list.add(it) }
                                }
                            }
                            popWindow.setChildCodeList(list)
                            clickedPosition = holder.adapterPosition
                            Logger.d("xsc child item click position = $clickedPosition")
                            popWindow.setChildGesture()
                        } else {
                            popWindow.setToast()
                        }
                    } else {
                        // Adds the tapped item: every checked id plus the tapped id, in data
                        // order. For example, with 1 and 3 checked, tapping 2 sends [1, 2, 3].
                        includeSelected = true
                        val list: java.util.ArrayList<Int> =
                            ArrayList<Int>()
                        for (j in data.indices) {
                            if (data[j].childId == selectedChildId) {
                                if (includeSelected) {
                                    list.add(data[j].childId ?: -1)
                                }
                            } else if (data[j].isCheck == true) {
                                data[j].childId?.let { list.add(it) }
                            }
                        }
                        popWindow.setChildCodeList(list)
                        clickedPosition = holder.adapterPosition
                        Logger.d("xsc child item click position = $clickedPosition")
                        popWindow.setChildGesture()
                    }
                }
            }
        }
    }
}
