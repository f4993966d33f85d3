/*
 * Shows a popup with a non-cyclic wheel of string items, a unit suffix, and a line that echoes the
 * current item followed by that suffix. The views are bound in init through createContentView, so
 * the chained setters can be called right after construction. setItems should come before
 * setSelected, because setSelected looks the value up in items. Scrolling the wheel refreshes the
 * echo line through updateSelectedText, and the confirm button passes the item under the wheel to
 * the listener before dismissing.
 */
package com.ralbenia.intelligent.view.widget

import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import com.base.module_common.widget.wheelview.CustomWheelView
import com.bigkoo.pickerview.adapter.ArrayWheelAdapter
import com.ralbenia.intelligent.R
import razerdp.basepopup.BasePopupWindow

class TagPickerPopWindow(context: Context) : BasePopupWindow(context), View.OnClickListener {
    private var rootLayout: ConstraintLayout? = null
    private var titleView: TextView? = null
    private var infoView: TextView? = null
    private var tagView: TextView? = null
    private var wheelView: CustomWheelView? = null
    private var cancelView: TextView? = null
    private var sureView: TextView? = null

    private var listener: ((String) -> Unit)? = null
    /**
     * Unit suffix shown after the item; setTag keeps it non-null.
     */
    private var tag: String = ""
    private var items: ArrayList<String> = arrayListOf()
    private var isMax: Boolean = false


    /**
     * 初始化滚轮控件
     */
    private fun initWheel() {
        wheelView?.setTextSize(18f)
        wheelView?.setDividerType(CustomWheelView.DividerType.NONE)
        wheelView?.setLineSpacingMultiplier(2f)
        // Each newly selected index refreshes the echo line.
        wheelView?.setOnItemSelectedListener {
            updateSelectedText(it)
        }
    }
    private fun createContentView(): View {
        val rootView = createPopupById(R.layout.popwindow_tag_picker)

        rootLayout = rootView.findViewById(R.id.root)
        titleView = rootView.findViewById(R.id.tv_tit)
        infoView = rootView.findViewById(R.id.tv_info)
        tagView = rootView.findViewById(R.id.tv_tag)
        wheelView = rootView.findViewById(R.id.wl_hour)
        cancelView = rootView.findViewById(R.id.tv_cancel)
        sureView = rootView.findViewById(R.id.tv_sure)


        wheelView?.setCyclic(false)
        initWheel()
        setViewClickListener(this, cancelView, sureView)
        return rootView
    }

    /**
     * 设置选择的项
     */
    fun setSelected(data: String): TagPickerPopWindow {
        // With no items or an empty value, the wheel goes to position 0 and shows the first item,
        // or just the suffix when there are no items; e.g. items ["5","10"], suffix "min" and data
        // "" give "5min".
        if (items.isEmpty() || data.isEmpty()) {
            wheelView?.setCurrentItem(0)
            infoView?.text = "${items.firstOrNull() ?: ""}$tag"
        } else {
            wheelView?.setCurrentItem(items.indexOf(data))
            infoView?.text = "$data$tag"
        }
        return this
    }

    /**
     * 设置选择的最大模式(宽度更大的)
     */
    fun setMaxMode(value: Boolean): TagPickerPopWindow {
        isMax = value
        ConstraintSet().apply {
            clone(rootLayout)
            // Sets the suffix view's width to 0.585 of its parent in max mode and 0.525 otherwise.
            constrainPercentWidth(R.id.tv_tag, if (value) 0.585f else 0.525f)
            applyTo(rootLayout)
        }
        return this
    }

    /**
     * 设置选择的项
     */
    fun setItems(list: ArrayList<String>?): TagPickerPopWindow {
        // A null or empty list is ignored, which keeps the previous items and adapter.
        if (!list.isNullOrEmpty()) {
            items.clear()
            items.addAll(list)
            wheelView?.setAdapter(ArrayWheelAdapter(items))
        }
        return this
    }

    /**
     * 设置监听
     */
    fun setListener(listener: ((String) -> Unit)?): TagPickerPopWindow {
        this.listener = listener
        return this
    }

    /**
     * 设置单位
     * @param value String?
     * @return TagPickerPopWindow
     */
    fun setTag(value: String?): TagPickerPopWindow {
        // Null becomes an empty suffix. Both the view and the field are set because setSelected
        // reads the field and updateSelectedText reads the view text.
        tagView?.text = value ?: ""
        this.tag = value ?: ""
        return this
    }

    /**
     * 设置标题
     */
    fun setTitle(tit: String?): TagPickerPopWindow {
        if (tit != null) titleView?.text = tit
        return this
    }

    override fun onClick(v: View?) {
        when (v) {
            cancelView -> {
                dismiss()
            }
            sureView -> {
                // With no items nothing is reported, but the popup still closes.
                if (items.isNotEmpty()) {
                    listener?.invoke(items[wheelView?.currentItem ?: 0].toString())
                }
                dismiss()
            }
        }
    }

    private fun updateSelectedText(index: Int) {
        if (items.isNotEmpty()) {
            // For items ["5","10"] and suffix "min", index 1 gives "10min".
            val leftText: String = items[index].toString()
            infoView?.run {
                text = leftText + (tagView?.text?.toString() ?: "")
            }
        }
    }

    init {
        setContentView(createContentView())
    }
}
