/*
 * Shows a bottom popup where the user picks a year and a month, and reports the choice as
 * "year-month" text through onGetDateTime. The init block registers the view with XPopup. onCreate
 * then binds the inflated layout, and initView wires the pickers and buttons and seeds them with
 * the current year and month. The month picker's upper limit follows the chosen year: it stops at
 * the current month in the current year and allows 12 otherwise. A label mirrors every change, and
 * confirm sends the value and dismisses.
 */
package com.ralbenia.intelligent.view.activity.charging_station

import android.content.Context
import android.graphics.Typeface
import com.base.valvodex.widget.popwindow.ValvodexBottomPopupView
import com.ralbenia.intelligent.R
import com.ralbenia.intelligent.databinding.ChargingStationPopwindowTimePickBinding
import com.lxj.xpopup.XPopup
import com.shawnlin.numberpicker.NumberPicker
import java.util.Calendar

class TimePickPopWindow(context: Context, var onGetDateTime: ((String) -> Unit)?) :
    ValvodexBottomPopupView(context) {

    private var binding: ChargingStationPopwindowTimePickBinding? = null

    /**
     * Registers this view as a custom popup with no shadow, a 300 ms animation and dismissal on an
     * outside tap.
     */
    init {
        XPopup.Builder(context)
            .hasShadowBg(false).animationDuration(300)
            .dismissOnTouchOutside(true).asCustom(this)
    }

    override fun onCreate() {
        // Until this runs, binding is null, so every binding?. call elsewhere does nothing.
        binding = ChargingStationPopwindowTimePickBinding.bind(bottomPopupContainer.getChildAt(0))
        initView()
    }

    override fun getImplLayoutId(): Int {
        return R.layout.charging_station_popwindow_time_pick
    }

    fun showPopup() {
        show()
    }

    fun isShowing(): Boolean {
        return isShow()
    }

    /**
     * setDate must run first, because setTime reads datePick.value to decide whether the month
     * limit is the current month or 12.
     */
    fun updateDateTime(year: Int, month: Int) {
        setDate(year)
        setTime(month)
        showSelected(year, month)
    }

    private fun getCurrentDate(): Int {
        // Falls back to the current year if the layout is not bound yet.
        return binding?.datePick?.value ?: Calendar.getInstance().get(Calendar.YEAR)
    }

    private fun getCurrentTime(): Int {
        return binding?.timePick?.value ?: (Calendar.getInstance().get(Calendar.MONTH) + 1)
    }

    private fun initView() {
        binding?.datePick?.apply {
            setOnValueChangedListener { picker, oldVal, newVal ->
                if (newVal == Calendar.getInstance().get(Calendar.YEAR)) {
                    binding?.timePick?.apply {
                        if (value > Calendar.getInstance().get(Calendar.MONTH) + 1)
                            value = 1
                        maxValue = Calendar.getInstance().get(Calendar.MONTH) + 1
                        minValue = 1
                    }
                } else {
                    binding?.timePick?.apply {
                        maxValue = 12
                        minValue = 1
                    }
                }
                showSelected(binding!!.datePick.value, binding!!.timePick.value)
            }
        }
        binding?.timePick?.setOnValueChangedListener { picker, oldVal, newVal ->
            showSelected(binding!!.datePick.value, binding!!.timePick.value)
        }
        binding?.btnCancel?.setOnClickListener {
            dismiss()
        }
        binding?.btnConfirm?.setOnClickListener {
            // Year 2023 and month 3 give "2023-03".
            onGetDateTime?.invoke("${getCurrentDate()}-${getCurrentTime().padTwoDigits()}")
            dismiss()
        }
        binding?.datePick?.apply {
            setSelectedTypeface(null, Typeface.BOLD)
            setTypeface(null, Typeface.NORMAL)
        }
        binding?.datePick?.formatter = NumberPicker.Formatter { value -> "$value" }
        binding?.datePick?.apply {
            setSelectedTypeface(null, Typeface.BOLD)
            setTypeface(null, Typeface.NORMAL)
        }
        // Seeds both pickers with today's year and month.
        updateDateTime(Calendar.getInstance().get(Calendar.YEAR), Calendar.getInstance().get(Calendar.MONTH) + 1)
    }

    private fun setDate(year: Int) {
        binding?.datePick?.apply {
            // Years run from 2022 up to the current year.
            minValue = 2022
            maxValue = Calendar.getInstance().get(Calendar.YEAR)
            value = year
        }
    }

    private fun setTime(month: Int) {
        binding?.timePick?.apply {
            minValue = 1
            maxValue =
                if (Calendar.getInstance().get(Calendar.YEAR) == binding?.datePick?.value) Calendar.getInstance()
                    .get(Calendar.MONTH) + 1 else 12
            value = month
        }
    }

    private fun showSelected(year: Int, month: Int) {
        // The month is not padded here, so the label reads "2023-3" while confirm sends "2023-03".
        binding?.timeLable?.text = "$year-$month"
    }

}
