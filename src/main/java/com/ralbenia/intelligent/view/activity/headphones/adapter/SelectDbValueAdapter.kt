/*
 * Adapts a list of DbValueBean levels for the bass-enhancement and hearing-protection choices.
 * convert decides each cell's label, enabled state, selected state, background and text color from
 * the fields set through the setters. setEnable, setGridMode and updateSelected rebind at once.
 * The style and mode setters do not rebind, so they have to be called before the data is shown or
 * before one of the rebinding calls.
 */
package com.ralbenia.intelligent.view.activity.headphones.adapter

import android.widget.TextView
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ralbenia.intelligent.R
import com.ralbenia.intelligent.view.activity.headphones.bean.DbValueBean

/**
 * The level choices of the bass-enhancement and hearing-protection settings (one DbValueBean a
 * cell). One level is marked as selected while the setting is on; while the setting or the
 * headset is off, the cells show as disabled.
 */
class SelectDbValueAdapter(data: List<DbValueBean>?) :
    BaseQuickAdapter<DbValueBean, BaseViewHolder>(R.layout.item_select_db_value, data?.toMutableList()) {

    /**
     * The cells can be enabled only while this is true, and the flag is combined with
     * selectEnabled or switchOn.
     */
    private var enable = true
    private var switchOn = false
    private var selectedValue: Int? = null
    private var gridMode = false
    /**
     * When the mode is 1, or grid mode is on, the raw value is shown instead of the description.
     */
    private var selectMode = 0
    private var selectEnabled = false
    /**
     * A value of 0 for this and the two color fields means the layout's own background or color is
     * left as it is.
     */
    private var selectedBackgroundRes = 0
    private var selectedTextColorRes = 0
    private var normalTextColorRes = 0

    override fun convert(holder: BaseViewHolder, item: DbValueBean) {
        // A cell is selected only when the setting is on and its value matches. For example, with
        // switchOn true and selectedValue 3, the cell whose value is 3 is selected; with switchOn
        // false, no cell is.
        val selected = switchOn && item.value == selectedValue
        holder.getView<TextView>(R.id.tv_db_value).apply {
            text = if (gridMode || selectMode == 1) item.value.toString() else item.des ?: item.value.toString()
            // With the setting off and selectEnabled false, every cell is disabled even when
            // enable is true.
            isEnabled = enable && (selectEnabled || switchOn)
            isSelected = selected
            if (selectedBackgroundRes != 0) {
                // Once a selected background is set, unselected cells lose their background
                // completely.
                if (selected) setBackgroundResource(selectedBackgroundRes) else background = null
            }
            val colorRes = if (selected) selectedTextColorRes else normalTextColorRes
            if (colorRes != 0) setTextColor(ContextCompat.getColor(context, colorRes))
        }
    }

    fun setEnable(isEnable: Boolean) {
        enable = isEnable
        notifyDataSetChanged()
    }

    fun setGridMode(isGrid: Boolean) {
        gridMode = isGrid
        notifyDataSetChanged()
    }

    fun setSelectMode(mode: Int) {
        selectMode = mode
    }

    fun setSelectEnabled(isEnabled: Boolean) {
        selectEnabled = isEnabled
    }

    fun setSelectedBackgroundRes(resId: Int) {
        selectedBackgroundRes = resId
    }

    fun setTextColorRes(selectedRes: Int, normalRes: Int) {
        selectedTextColorRes = selectedRes
        normalTextColorRes = normalRes
    }

    /** Marks the level [value] as chosen while [isOn]; an off setting shows no level chosen. */
    fun updateSelected(isOn: Boolean, value: Int) {
        switchOn = isOn
        selectedValue = value
        notifyDataSetChanged()
    }

    /**
     * Same as updateSelected, under another name.
     */
    fun updateSelection(enabled: Boolean, value: Int) = updateSelected(enabled, value)

    /**
     * Returns the first cell with this value, or null when no cell has it.
     */
    fun findByValue(value: Int): DbValueBean? = data.firstOrNull { it.value == value }

    fun findItemByValue(value: Int): DbValueBean? = findByValue(value)
}
