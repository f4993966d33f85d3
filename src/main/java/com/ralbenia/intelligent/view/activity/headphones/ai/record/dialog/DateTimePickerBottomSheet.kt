/*
 * Lets the user pick a date and a time and returns the choice as epoch milliseconds. `show` builds
 * the sheet and displays it. `initView` seeds the selected* fields from `initialTime`, or from
 * now, and `initListener` keeps those fields in step with the date picker and the hour, minute and
 * AM/PM wheels. Save turns 12-hour input into a 24-hour hour, builds a Calendar with seconds and
 * milliseconds zeroed, and passes its millis to `onDateTimeSelected`. The time wheels start
 * collapsed and are toggled by tapping the time header.
 */
package com.ralbenia.intelligent.view.activity.headphones.ai.record.dialog

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.text.format.DateFormat
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import com.base.valvodex.widget.popwindow.ValvodexBottomPopupView
import com.base.valvodex.widget.wheelview.ArrayWheelAdapter
import com.base.valvodex.widget.wheelview.OnItemSelectedListener
import com.base.valvodex.widget.wheelview.PickWheelView
import com.ralbenia.intelligent.R
import com.ralbenia.intelligent.databinding.PopwindowDatetimePickerBinding
import com.ralbenia.intelligent.view.activity.headphones.ai.record.widget.CustomDatePickerView
import com.lxj.xpopup.XPopup
import com.orhanobut.logger.Logger
import com.calverex.smart.activator.ui.kit.utils.getString
import java.util.Calendar

/**
 * 日期时间选择底部弹窗
 * 使用CustomDatePickerView作为日期选择器，带有可展开收起的时间选择器
 */
@SuppressLint("ViewConstructor")
class DateTimePickerBottomSheet(
    private val context: Context,
    private val initialTime: Long? = null,
    private val onDateTimeSelected: (Long) -> Unit
) : ValvodexBottomPopupView(context) {

    companion object {
        private const val TAG = "DateTimePickerBottomSheet"

        /**
         * Tapping outside dismisses the sheet without invoking onDateTimeSelected, and so does the
         * back button.
         */
        fun show(
            context: Context,
            initialTime: Long?,
            onDateTimeSelected: (Long) -> Unit
        ) {
            val dialog = DateTimePickerBottomSheet(context, initialTime, onDateTimeSelected)
            XPopup.Builder(context)
                .animationDuration(300.toInt())
                .hasShadowBg(true)
                .dismissOnTouchOutside(true)
                .asCustom(dialog)
                .show()
        }
    }

    /**
     * Every access uses ?., so calls made after onDestroy nulls it do nothing.
     */
    private var binding: PopwindowDatetimePickerBinding? = null

    // 当前选择的日期时间
    private var selectedYear: Int = 0
    /**
     * The month is 1-based (1–12), unlike Calendar.MONTH. selectedHour holds 0–23 in 24-hour mode
     * and 1–12 in 12-hour mode, where isPm carries the half of the day.
     */
    private var selectedMonth: Int = 0
    private var selectedDay: Int = 0
    private var selectedHour: Int = 0
    private var selectedMinute: Int = 0
    private var isPm: Boolean = false

    // 时间选择器是否展开
    private var isTimeExpanded: Boolean = false

    // 系统是否为24小时制
    private var is24HourFormat: Boolean = true

    override fun getImplLayoutId() = R.layout.popwindow_datetime_picker

    override fun onCreate() {
        super.onCreate()
        // The binding must exist before initView and initListener run, because both reach their
        // views only through it.
        binding = PopwindowDatetimePickerBinding.bind(bottomPopupContainer.getChildAt(0))

        initView()
        initListener()

        // 软键盘弹出时不调整布局
        if (context is Activity) {
            context.window.setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING
            )
        }
    }

    private fun initView() {
        // 判断系统时间格式
        is24HourFormat = DateFormat.is24HourFormat(context)

        // 初始化日期
        val calendar = Calendar.getInstance()
        // A null initialTime leaves the calendar at the current time.
        initialTime?.let {
            calendar.timeInMillis = it
        }

        selectedYear = calendar.get(Calendar.YEAR)
        selectedMonth = calendar.get(Calendar.MONTH) + 1
        selectedDay = calendar.get(Calendar.DAY_OF_MONTH)

        // 初始化时间
        val hour = calendar.get(Calendar.HOUR_OF_DAY)
        if (is24HourFormat) {
            selectedHour = hour
        } else {
            // Example: hour 0 becomes 12 AM, 12 becomes 12 PM, 13 becomes 1 PM and 11 stays 11 AM.
            isPm = hour >= 12
            selectedHour = when {
                hour == 0 -> 12
                hour > 12 -> hour - 12
                else -> hour
            }
        }
        // Seconds are not kept; the saved time always has zero seconds.
        selectedMinute = calendar.get(Calendar.MINUTE)

        // 设置日期选择器
        binding?.datePicker?.setSelectedDate(selectedYear, selectedMonth, selectedDay)

        // 初始化时间选择器
        initTimeWheels()

        // 更新时间显示
        updateSelectedTimeDisplay()

        // 更新时间选择器可见性（默认收起）
        updateTimePickerVisibility()
    }

    private fun initListener() {
        // 关闭按钮
        binding?.ivBack?.setOnClickListener {
            dismiss()
        }

        // 保存按钮
        binding?.tvSave?.setOnClickListener {
            val calendar = Calendar.getInstance()
            // This is the inverse of the mapping in initView. For example, 12 AM gives 0, 12 PM
            // gives 12 and 3 PM gives 15.
            val hour24 = if (is24HourFormat) {
                selectedHour
            } else {
                // 12小时制转24小时制
                if (isPm) {
                    if (selectedHour == 12) 12 else selectedHour + 12
                } else {
                    if (selectedHour == 12) 0 else selectedHour
                }
            }
            // One is subtracted from the month to return to Calendar's 0-based months.
            calendar.set(selectedYear, selectedMonth - 1, selectedDay, hour24, selectedMinute, 0)
            calendar.set(Calendar.MILLISECOND, 0)

            // The callback fires before the sheet is dismissed.
            onDateTimeSelected(calendar.timeInMillis)
            Logger.d("$TAG selected datetime: ${calendar.timeInMillis}")
            dismiss()
        }

        // 日期选择器监听
        binding?.datePicker?.setOnDateSelectedListener(object : CustomDatePickerView.OnDateSelectedListener {
            override fun onDateSelected(year: Int, month: Int, day: Int) {
                selectedYear = year
                // The values are stored as given, so save is only correct if the picker reports
                // the month 1-based.
                selectedMonth = month
                selectedDay = day
                Logger.d("$TAG selected date: $year-$month-$day")
            }

            override fun onMonthChanged(year: Int, month: Int) {
                // Paging between months only logs; the selected date does not change until a day
                // is tapped.
                Logger.d("$TAG month changed: $year-$month")
            }
        })

        // 时间header点击展开/收起
        binding?.layoutTimeHeader?.setOnClickListener {
            toggleTimePicker()
        }

        // 时间选择器滚轮监听
        binding?.wheelHour?.setOnItemSelectedListener(object : OnItemSelectedListener {
            override fun onItemSelected(wheelView: PickWheelView, adapter: ArrayWheelAdapter<*>, position: Int) {
                // Items are zero-padded strings, so "07" parses to 7. Anything that does not parse
                // leaves the selection unchanged.
                val data = wheelView.selectedItem as String?
                data?.toIntOrNull()?.let { hour ->
                    selectedHour = hour
                    updateSelectedTimeDisplay()
                }
            }
        })

        binding?.wheelMinute?.setOnItemSelectedListener(object : OnItemSelectedListener {
            override fun onItemSelected(wheelView: PickWheelView, adapter: ArrayWheelAdapter<*>, position: Int) {
                val data = wheelView.selectedItem as String?
                data?.toIntOrNull()?.let { minute ->
                    selectedMinute = minute
                    updateSelectedTimeDisplay()
                }
            }
        })

        binding?.wheelAmPm?.setOnItemSelectedListener(object : OnItemSelectedListener {
            override fun onItemSelected(wheelView: PickWheelView, adapter: ArrayWheelAdapter<*>, position: Int) {
                // Position 0 is the first item (AM) and position 1 is PM, matching the list order
                // in initTimeWheels.
                isPm = position == 1
                updateSelectedTimeDisplay()
            }
        })
    }

    private fun initTimeWheels() {
        // 时 (0-23 或 1-12)
        val hours = mutableListOf<String>()
        if (is24HourFormat) {
            for (i in 0..23) {
                // "%02d" pads to two digits, so 7 becomes "07". The hour and minute listeners rely
                // on this to parse items back to numbers.
                hours.add(String.format("%02d", i))
            }
        } else {
            for (i in 1..12) {
                hours.add(String.format("%02d", i))
            }
        }

        // 分 (0-59)
        val minutes = mutableListOf<String>()
        for (i in 0..59) {
            minutes.add(String.format("%02d", i))
        }

        // 计算当前选中的索引
        val currentHourIndex = if (is24HourFormat) {
            // In 24-hour mode the index equals the hour. In 12-hour mode it is the hour minus one,
            // so 1 maps to 0 and 12 maps to 11. coerceIn keeps the index within the list.
            selectedHour.coerceIn(0, 23)
        } else {
            (selectedHour - 1).coerceIn(0, 11)
        }

        // 设置时选择器
        binding?.wheelHour?.apply {
            textSize = 14f
            setItemHeight(40f)
            lineSpacing = 8f
            isCyclic = true
            data = hours
            setSelectedPosition(currentHourIndex)
        }

        // 设置分选择器
        binding?.wheelMinute?.apply {
            textSize = 14f
            setItemHeight(40f)
            lineSpacing = 8f
            isCyclic = true
            data = minutes
            setSelectedPosition(selectedMinute.coerceIn(0, 59))
        }

        // 设置上午/下午选择器（仅12小时制）
        if (is24HourFormat) {
            // In 24-hour mode the AM/PM wheel is hidden and never set up, so isPm stays false.
            binding?.wheelAmPm?.visibility = View.GONE
        } else {
            binding?.wheelAmPm?.visibility = View.VISIBLE
            val amPmList = arrayListOf("上午", "下午")
            binding?.wheelAmPm?.apply {
                textSize = 14f
                setItemHeight(40f)
                lineSpacing = 8f
                isCyclic = false
                data = amPmList
                setSelectedPosition(if (isPm) 1 else 0)
            }
        }
    }

    private fun toggleTimePicker() {
        isTimeExpanded = !isTimeExpanded
        updateTimePickerVisibility()
    }

    private fun updateSelectedTimeDisplay() {
        val hourStr = if (is24HourFormat) {
            if (selectedHour < 10) "0$selectedHour" else "$selectedHour"
        } else {
            // 0 is shown as 12 in 12-hour mode, although initView and the hour wheel only produce
            // values from 1 to 12.
            val displayHour = if (selectedHour == 0) 12 else selectedHour
            if (displayHour < 10) "0$displayHour" else "$displayHour"
        }

        val minuteStr = if (selectedMinute < 10) "0$selectedMinute" else "$selectedMinute"
        val amPmStr = if (is24HourFormat) {
            ""
        } else {
            if (isPm) getString(R.string.str_recording_pm) else getString(R.string.str_recording_am)
        }

        // For example, 9:05 in 24-hour mode shows "09:05". In 12-hour mode the AM or PM string
        // resource is appended after a space.
        binding?.tvSelectedTime?.text = if (amPmStr.isNotEmpty()) {
            "$hourStr:$minuteStr $amPmStr"
        } else {
            "$hourStr:$minuteStr"
        }
    }

    private fun updateTimePickerVisibility() {
        // Collapsed hides the wheels, and the header arrow switches between the two icons to
        // match.
        binding?.layoutTimeWheels?.visibility = if (isTimeExpanded) View.VISIBLE else View.GONE
        val iconResId = if (isTimeExpanded) {
            R.mipmap.icon_ai_record_dropdown
        } else {
            R.mipmap.icon_date_next_month
        }

        // 更新箭头方向
        binding?.layoutTimeHeader?.findViewById<ImageView>(R.id.iv_dropdown)?.apply {
            setImageResource(iconResId)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The binding is released once the popup is destroyed, which turns later listener updates
        // into no-ops.
        binding = null
    }
}
