/*
 * Popup with seven day checkboxes mapped to indices 0 to 6, plus cancel and confirm buttons.
 * setSelectedDays pre-checks boxes from a list and the user toggles them. Confirm collects the
 * checked indices into a list for the listener before dismissing; cancel dismisses without calling
 * it. The views are bound in init, so setSelectedDays can be called right after construction.
 */
package com.ralbenia.intelligent.widget

import android.content.Context
import android.view.View
import android.widget.CheckBox
import com.ralbenia.intelligent.R
import com.flyco.roundview.RoundTextView
import razerdp.basepopup.BasePopupWindow

class ChoiceWeekPopWindow(context: Context) : BasePopupWindow(context), View.OnClickListener {
    /**
     * Receives the checked day indices in ascending order; the list may be empty.
     */
    private var listener: ((List<Int>) -> Unit)? = null
    private var week1CheckBox: CheckBox? = null
    private var week2CheckBox: CheckBox? = null
    private var week3CheckBox: CheckBox? = null
    private var week4CheckBox: CheckBox? = null
    private var week5CheckBox: CheckBox? = null
    private var week6CheckBox: CheckBox? = null
    private var week7CheckBox: CheckBox? = null
    private var cancelButton: RoundTextView? = null
    private var confirmButton: RoundTextView? = null



    private fun createContentView(): View {
        val rootView = createPopupById(R.layout.popwindow_choice_week)

        week1CheckBox = rootView.findViewById(R.id.cb_week_1)
        week2CheckBox = rootView.findViewById(R.id.cb_week_2)
        week3CheckBox = rootView.findViewById(R.id.cb_week_3)
        week4CheckBox = rootView.findViewById(R.id.cb_week_4)
        week5CheckBox = rootView.findViewById(R.id.cb_week_5)
        week6CheckBox = rootView.findViewById(R.id.cb_week_6)
        week7CheckBox = rootView.findViewById(R.id.cb_week_7)
        cancelButton = rootView.findViewById(R.id.tv_cancel)
        confirmButton = rootView.findViewById(R.id.tv_sure)
        // The popup is the click handler for every box and both buttons; onClick tells them apart
        // by identity.
        setViewClickListener(this, week1CheckBox, week2CheckBox, week3CheckBox, week4CheckBox, week5CheckBox,
            week6CheckBox, week7CheckBox, cancelButton, confirmButton)
        return rootView
    }

    /**
     * 设置选择的项
     */
    fun setSelectedDays(days: List<Int>?): ChoiceWeekPopWindow {
        // Only checks boxes and never unchecks them, so repeated calls add to the earlier
        // selection. Values outside 0 to 6 are ignored, duplicates are harmless, and a null or
        // empty list changes nothing.
        if (!days.isNullOrEmpty()) {
            for (day in days) {
                when (day) {
                    0 -> week1CheckBox?.isChecked = true
                    1 -> week2CheckBox?.isChecked = true
                    2 -> week3CheckBox?.isChecked = true
                    3 -> week4CheckBox?.isChecked = true
                    4 -> week5CheckBox?.isChecked = true
                    5 -> week6CheckBox?.isChecked = true
                    6 -> week7CheckBox?.isChecked = true
                }
            }
        }
        return this
    }

    fun setListener(listener: (List<Int>) -> Unit): ChoiceWeekPopWindow {
        this.listener = listener
        return this
    }

    override fun onClick(v: View?) {
        when (v) {
            cancelButton -> {
                dismiss()
            }
            confirmButton -> {
                // Boxes are read in index order, so with the second and fourth box checked the
                // result is [1, 3]; with none checked the listener still gets an empty list.
                val selectedDays: MutableList<Int> = mutableListOf()
                if (week1CheckBox?.isChecked==true) {
                    selectedDays.add(0)
                }
                if (week2CheckBox?.isChecked==true) {
                    selectedDays.add(1)
                }
                if (week3CheckBox?.isChecked==true) {
                    selectedDays.add(2)
                }
                if (week4CheckBox?.isChecked==true) {
                    selectedDays.add(3)
                }
                if (week5CheckBox?.isChecked==true) {
                    selectedDays.add(4)
                }
                if (week6CheckBox?.isChecked==true) {
                    selectedDays.add(5)
                }
                if (week7CheckBox?.isChecked==true) {
                    selectedDays.add(6)
                }
                listener?.invoke(selectedDays)
                dismiss()
            }
            // Checkbox clicks land here and do nothing further; the checked state they leave is
            // read only on confirm.
            week1CheckBox, week2CheckBox, week3CheckBox, week4CheckBox, week5CheckBox, week6CheckBox, week7CheckBox -> {

            }
        }
    }

    init {
        setContentView(createContentView())
    }
}
