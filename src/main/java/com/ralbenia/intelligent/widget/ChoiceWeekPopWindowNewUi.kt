/*
 * Shows a popup with seven day checkboxes and reports which ones are ticked. The init block
 * inflates the layout and looks up every box and button during construction, so setCheckedDays
 * only has an effect on a popup that has finished construction. setCheckedDays and
 * setConfirmListener both return the popup, so they can be chained. On confirm, onClick reads the
 * boxes in order, hands a list of 0-based indexes to the stored listener, and then dismisses.
 * Cancel dismisses without calling the listener.
 */
package com.ralbenia.intelligent.widget

import android.content.Context
import android.view.View
import android.widget.CheckBox
import com.ralbenia.intelligent.R
import com.flyco.roundview.RoundTextView
import razerdp.basepopup.BasePopupWindow

class ChoiceWeekPopWindowNewUi(context: Context) : BasePopupWindow(context), View.OnClickListener {
    private var week1Box: CheckBox? = null
    private var week2Box: CheckBox? = null
    private var week3Box: CheckBox? = null
    private var week4Box: CheckBox? = null
    private var week5Box: CheckBox? = null
    private var week6Box: CheckBox? = null
    private var week7Box: CheckBox? = null
    private var cancelButton: RoundTextView? = null
    private var confirmButton: RoundTextView? = null
    /**
     * Null until setConfirmListener is called. Confirm still dismisses when it is null, and the
     * selection is lost.
     */
    private var confirmListener : ((List<Int>) -> Unit)? =null
    private fun createContentView(): View {
        val contentView = createPopupById(R.layout.popwindow_choice_week_new_ui)
        week1Box = contentView.findViewById(R.id.cb_week_1)
        week2Box = contentView.findViewById(R.id.cb_week_2)
        week3Box = contentView.findViewById(R.id.cb_week_3)
        week4Box = contentView.findViewById(R.id.cb_week_4)
        week5Box = contentView.findViewById(R.id.cb_week_5)
        week6Box = contentView.findViewById(R.id.cb_week_6)
        week7Box = contentView.findViewById(R.id.cb_week_7)
        cancelButton = contentView.findViewById(R.id.tv_cancel)
        confirmButton = contentView.findViewById(R.id.tv_sure)
        // Registers this popup as the click listener for all nine views. onClick then tells them
        // apart by comparing the clicked view with the stored fields.
        setViewClickListener(
            this,
            week1Box,
            week2Box,
            week3Box,
            week4Box,
            week5Box,
            week6Box,
            week7Box,
            cancelButton,
            confirmButton
        )
        return contentView
    }

    override fun onClick(v: View?) {
        when (v) {
            cancelButton -> {
                dismiss()
            }

            confirmButton -> {
                // Indexes are added in box order, so the list is always ascending. For example,
                // ticking boxes 1, 3 and 7 yields [0, 2, 6], and ticking none yields an empty
                // list.
                val weekList = mutableListOf<Int>()
                if (week1Box?.isChecked == true) {
                    weekList.add(0)
                }
                if (week2Box?.isChecked == true) {
                    weekList.add(1)
                }
                if (week3Box?.isChecked == true) {
                    weekList.add(2)
                }
                if (week4Box?.isChecked == true) {
                    weekList.add(3)
                }
                if (week5Box?.isChecked == true) {
                    weekList.add(4)
                }
                if (week6Box?.isChecked == true) {
                    weekList.add(5)
                }
                if (week7Box?.isChecked == true) {
                    weekList.add(6)
                }
                confirmListener?.invoke(weekList)
                dismiss()
            }

            // Box clicks land here and do nothing. The CheckBox toggles itself, and its state is
            // read only on confirm.
            week1Box, week2Box, week3Box, week4Box, week5Box, week6Box, week7Box -> {

            }
        }
    }

    /**
     * Only ever checks boxes and never unchecks them, so days missing from the list keep their
     * current state. Null or empty input changes nothing, values outside 0..6 are ignored, and
     * duplicates just check the same box again. For example, [1, 4] checks week2Box and week5Box.
     */
    fun setCheckedDays(days:List<Int>?)=this.apply {
        days?.takeIf { it.isNotEmpty() }?.let {
            it.forEach {
                when(it){
                    0->{
                        week1Box?.isChecked =true
                    }
                    1->{
                        week2Box?.isChecked =true
                    }
                    2->{
                        week3Box?.isChecked =true
                    }
                    3->{
                        week4Box?.isChecked =true
                    }
                    4->{
                        week5Box?.isChecked =true
                    }
                    5->{
                        week6Box?.isChecked =true
                    }
                    6->{
                        week7Box?.isChecked =true
                    }
                }
            }
        }
    }

    fun setConfirmListener(confirmListener: (List<Int>) -> Unit)=this.apply {
        this.confirmListener=confirmListener
    }

    /**
     * Must stay below the property declarations. Kotlin runs initializers in textual order, so a
     * "= null" initializer placed after this block would wipe out the views looked up here.
     */
    init {
        setContentView(createContentView())
    }
}
