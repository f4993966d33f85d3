/*
 * Shows a bottom-anchored popup with two number wheels that works either as a year-month picker or
 * an hour-minute picker, chosen once by timeType. The first wheel (datePick) holds the year or
 * hour and the second (timePick) holds the month or minute. A label mirrors the current pair.
 * onCreateContentView inflates and binds the layout, then initView wires the listeners and seeds
 * both wheels for the mode. Confirm passes the two-digit pair to pickCallback and dismisses the
 * popup.
 */
package com.ralbenia.intelligent.view.activity.charging_nebula

import android.content.Context
import android.graphics.Typeface
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import com.ralbenia.intelligent.R
import com.ralbenia.intelligent.databinding.LayoutNebulaPopwindowTimePickBinding
import com.ralbenia.intelligent.view.viewmodel.formatTwoDigits
import com.shawnlin.numberpicker.NumberPicker
import razerdp.basepopup.BaseLazyPopupWindow
import java.util.Calendar

class TimePickPopWindow(
    context: Context,
    private val timeType: TimePickType,
    private val pickCallback: ((String) -> Unit)?
) :
    BaseLazyPopupWindow(context) {
    /**
     * Assigned in onCreateContentView; before that, the null-safe calls on it do nothing.
     */
    private var binding: LayoutNebulaPopwindowTimePickBinding? = null

    init {
        setBlurBackgroundEnable(true)
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT)
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
        setPopupGravity(Gravity.BOTTOM)
    }

    override fun onCreateContentView(): View {
        val inflate = createPopupById(R.layout.layout_nebula_popwindow_time_pick)
        binding = LayoutNebulaPopwindowTimePickBinding.bind(inflate)
        initView()
        return inflate
    }

    private fun initView() {
        // In YEAR_DATE mode, choosing the current year caps months at the current one, resetting
        // an out-of-range month to 1 first. Any other year reopens all 12 months. For example, in
        // March with month 7 selected, switching to this year gives month 1 with maximum 3.
        binding?.datePick?.setOnValueChangedListener { picker: NumberPicker, oldVal: Int, newVal: Int ->
            if (timeType == TimePickType.YEAR_DATE) {
                if (newVal == Calendar.getInstance()[Calendar.YEAR]) {
                    binding?.timePick?.apply {
                        if (value > Calendar.getInstance()[Calendar.MONTH] + 1) value =
                            1
                        maxValue = Calendar.getInstance()[Calendar.MONTH] + 1
                        minValue = 1
                    }
                } else {
                    binding?.timePick?.apply {
                        maxValue = 12
                        minValue = 1
                    }
                }
            }
            // Runs after the range change so the label shows the possibly reset month.
            updateTimeLabel(binding!!.datePick.value, binding!!.timePick.value)
        }
        binding?.timePick?.setOnValueChangedListener { picker: NumberPicker, oldVal: Int, newVal: Int ->
            updateTimeLabel(binding!!.datePick.value, binding!!.timePick.value)
        }
        binding?.btnCancel?.setOnClickListener {
            dismiss()
        }
        // The two wheel values are joined with '-' for YEAR_DATE and ':' otherwise, so 2024 and 3
        // give "2024-03", and 9 and 5 give "09:05".
        binding?.btnConfirm?.setOnClickListener {
            //提交
            if (timeType == TimePickType.YEAR_DATE) {
                pickCallback?.invoke("${getSelectedHour().formatTwoDigits()}-${getSelectedMinute().formatTwoDigits()}")
            } else {
                pickCallback?.invoke("${getSelectedHour().formatTwoDigits()}:${getSelectedMinute().formatTwoDigits()}")
            }
            dismiss()
        }
        binding?.datePick?.setSelectedTypeface(null, Typeface.BOLD)
        binding?.datePick?.setTypeface(null, Typeface.NORMAL)
        // Both wheels show values with at least two digits, for example 5 as "05".
        binding?.datePick?.setFormatter {
            it.formatTwoDigits()
        }
        binding?.timePick?.setFormatter {
            it.formatTwoDigits()
        }
        binding?.datePick?.setSelectedTypeface(null, Typeface.BOLD)
        binding?.datePick?.setTypeface(null, Typeface.NORMAL)
        // Date mode opens on the current year and month. Hour mode opens at 00:00 because both of
        // its defaults are 0.
        if (timeType == TimePickType.YEAR_DATE) {
            setDateValue(Calendar.getInstance()[Calendar.YEAR], Calendar.getInstance()[Calendar.MONTH] + 1)
            binding?.title?.text = context.getString(R.string.str_select_ddate)
        } else {
            setTimeValue(getDefaultYear(), getDefaultMonth())
            binding?.title?.text = context.getString(R.string.str_bs_choose_time)
        }
    }

    /**
     * 设置年月值
     */
    private fun setDateValue(year: Int, month: Int) {
        // The year must be set before the month, because setMonthPicker reads datePick.value to
        // decide whether months stop at the current month.
        setYearPicker(year)
        setMonthPicker(month)
        updateTimeLabel(year, month)
    }

    /**
     * 设置时分值和可视状态
     */
    private fun setTimeValue(hour: Int, minute: Int) {
        setHourPicker(hour)
        setMinutePicker(minute)
        updateTimeLabel(hour, minute)
        binding?.tvCenter?.visibility = View.VISIBLE
    }

    /**
     * 解析并设置时间文本
     */
    fun setTimeFromText(timeText: String?) {
        // Null or empty text resets the wheels to 00:00.
        if (timeText.isNullOrEmpty()) {
            setTimeValue(0, 0)
            return
        }
        // Text that does not split into exactly two parts on ':' leaves the wheels as they are.
        // Each part must parse as an integer, so "08:30" gives 8 and 30.
        val parts = timeText.split(":").takeIf { it.size == 2 } ?: return
        val hour = parts[0].toInt()
        val minute = parts[1].toInt()
        setTimeValue(hour, minute)
    }

    /**
     * 设置年份选择器
     */
    private fun setYearPicker(year: Int) {
        binding?.datePick?.apply {
            // Selectable years run from 2022 up to the current year.
            minValue = 2022
            maxValue = Calendar.getInstance()[Calendar.YEAR]
            value = year
        }
    }

    /**
     * 设置月份选择器
     */
    private fun setMonthPicker(month: Int) {
        binding?.timePick?.apply {
            minValue = 1
            // Calendar.MONTH counts from 0, hence the +1; in the current year the last month
            // offered is the present one.
            maxValue = if (Calendar.getInstance()[Calendar.YEAR] == binding?.datePick?.value) {
                Calendar.getInstance()[Calendar.MONTH] + 1
            } else {
                12
            }
            value = month
        }
    }

    /**
     * 设置小时选择器
     */
    private fun setHourPicker(hour: Int) {
        // Hour mode reuses the year wheel for hours 0–23.
        binding?.datePick?.apply {
            minValue = 0
            maxValue = 23
            this.value = hour
        }
    }

    /**
     * 设置分钟选择器
     */
    private fun setMinutePicker(minute: Int) {
        // Hour mode reuses the month wheel for minutes 0–59.
        binding?.timePick?.apply {
            minValue = 0
            value = minute
            maxValue = 59
        }
    }


    /**
     * 获取第一个选择器的值（小时或年份）
     */
    private fun getSelectedHour(): Int {
        // In YEAR_DATE mode this returns the year; the fallback applies only when binding is null.
        return binding?.datePick?.value ?: getDefaultYear()
    }

    /**
     * 获取第二个选择器的值（分钟或月份）
     */
    private fun getSelectedMinute(): Int {
        // In YEAR_DATE mode this returns the month.
        return binding?.timePick?.value ?: getDefaultMonth()
    }

    /**
     * 获取默认年份
     */
    private fun getDefaultYear(): Int =
        if (timeType == TimePickType.YEAR_DATE) Calendar.getInstance()[Calendar.YEAR] else 0

    /**
     * 获取默认月份
     */
    private fun getDefaultMonth(): Int =
        if (timeType == TimePickType.YEAR_DATE) Calendar.getInstance()[Calendar.MONTH] + 1 else 0

    /**
     * 更新标签显示
     */
    private fun updateTimeLabel(hour: Int, minute: Int) {
        // The separator follows the mode, so (14, 7) shows "14:07" in hour mode and "14-07" in
        // date mode.
        binding?.timeLabel?.text = "${hour.formatTwoDigits()}${if (timeType == TimePickType.YEAR_DATE) '-' else ':'}${
            minute.formatTwoDigits()
        }"
    }

    enum class TimePickType {
        YEAR_DATE,
        HOUR_MINE
    }

}
