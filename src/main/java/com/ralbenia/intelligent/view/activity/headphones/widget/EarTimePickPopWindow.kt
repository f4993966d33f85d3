/*
 * A bottom popup lets the user pick a start and an end time on hour, minute and AM/PM wheels, and
 * hands both values to onCallback when the confirm button is tapped. startTime, endTime,
 * selectType and is24Hour are shared state that flows both ways. setSelectType pushes the active
 * tab's time into the labels and wheels, and the wheel listeners call updateTimeText to write the
 * wheel choice back into that tab's field. setupWheelData has to run before setSelectType so that
 * the label lookups search lists built for the current format, and onCreate and changeTimeFormat
 * both call them in that order.
 */
package com.ralbenia.intelligent.view.activity.headphones.widget

import android.content.Context
import androidx.core.view.isVisible
import com.base.baseus.utils.TimeFormatUtils
import com.base.valvodex.widget.popwindow.ValvodexBottomPopupView
import com.base.valvodex.widget.wheelview.ArrayWheelAdapter
import com.base.valvodex.widget.wheelview.OnItemSelectedListener
import com.base.valvodex.widget.wheelview.PickWheelView
import com.base.module_common.extension.setTriggerClick
import com.ralbenia.intelligent.R
import com.ralbenia.intelligent.databinding.PopwindowEarHourMinutesBinding
import com.lxj.xpopup.XPopup
import com.orhanobut.logger.Logger

/**
 * is24Hour picks the wheel ranges and the text format. onCallback gets the two stored values, and
 * either one is null if it was never passed to setSelectType or picked on a wheel.
 */
class EarTimePickPopWindow(
    context: Context,
    private var is24Hour: Boolean,
    var onCallback : ((TimeFormatUtils.TimeValue?,TimeFormatUtils.TimeValue?) -> Unit)?
) : ValvodexBottomPopupView(context) {

    companion object {

    }

    private val tag: String = "EarTimePickPopWindow"
    private var viewBinding: PopwindowEarHourMinutesBinding? = null
    private val separator = ":"
    private var hours: ArrayList<String>? = null
    private var minutes: ArrayList<String>? = null
    private var periods: ArrayList<String>? = null
    /**
     * 0 means the start time is being edited and 1 means the end time. It decides which field
     * updateTimeText writes and which stored value setSelectType loads into the wheels.
     */
    private var selectType = 0
    /**
     * Index into periods, where 0 (the first, morning entry) is treated as AM and anything else as
     * PM. It is only read when a 12-hour value is built.
     */
    private var amPmIndex = 0
    private var startTime: TimeFormatUtils.TimeValue? = null
    private var endTime: TimeFormatUtils.TimeValue? = null

    /**
     * Outside touches dismiss the popup, and only the confirm button invokes onCallback, so
     * closing any other way reports nothing to the caller.
     */
    init {
        XPopup.Builder(context)
            .hasShadowBg(false)
            .animationDuration(300)
            .dismissOnTouchOutside(true)
            .asCustom(this)
    }

    fun isShowing() = isShow()
    /**
     * The wheels are rebuilt for the given format before showing, so a format change since the
     * last show reaches both the lists and the labels.
     */
    fun showPopupWindow(is24Hour: Boolean) {
        changeTimeFormat(is24Hour)
        Logger.d("$tag showPopupWindow")
        show()
    }

    fun set24Hour(is24Hour: Boolean) {
        this.is24Hour = is24Hour
    }

    override fun getImplLayoutId(): Int = R.layout.popwindow_ear_hour_minutes

    override fun onCreate() {
        Logger.d("$tag onCreate")
        // Binding first happens here, so setup calls made before onCreate only changed fields, and
        // the three calls below then apply them to the views.
        viewBinding = PopwindowEarHourMinutesBinding.bind(bottomPopupContainer.getChildAt(0))
        initView()
        setupWheelData()
        setSelectType(selectType, startTime,endTime)
    }

    /**
     * The lists must match is24Hour before setSelectType looks labels up in them.
     */
    fun changeTimeFormat(is24Hour: Boolean) {
        this.is24Hour = is24Hour
        setupWheelData()
        setSelectType(selectType, startTime,endTime)
    }

    private fun initView() {
        viewBinding?.ivClose?.setOnClickListener {
            dismiss()
        }

        viewBinding?.apply {
            ivClose.setOnClickListener {
                dismiss()
            }
            // The fields are passed as they stand, including any edits made through the wheels.
            tvSure.setTriggerClick {
                onCallback?.invoke(startTime, endTime)
                dismiss()
            }

            // Switching tabs reloads the wheels from that tab's stored time, so each tab keeps its
            // own value.
            layoutStartTime.setTriggerClick {
                selectType = 0
                setSelectType(selectType, startTime,endTime)
            }
            layoutEndTime.setTriggerClick {
                selectType = 1
                setSelectType(selectType, startTime,endTime)
            }
        }
    }

    /**
     * Both stored times are overwritten by the arguments, so callers must pass both even when only
     * switching tabs. A null clears the field but leaves the label text unchanged.
     */
    fun setSelectType(selectType: Int, startTime: TimeFormatUtils.TimeValue?, endTime: TimeFormatUtils.TimeValue?) {
        Logger.d("$tag setSelectType")
        this.selectType = selectType
        this.startTime = startTime
        this.endTime = endTime
        viewBinding?.run {
            pickerType.isVisible = !is24Hour
            tvStartTitle.setTextColor(context.getColor(if(this@EarTimePickPopWindow.selectType == 0) R.color.c_000000 else R.color.c_999999))
            tvStartTime.setTextColor(context.getColor(if(this@EarTimePickPopWindow.selectType == 0) R.color.c_000000 else R.color.c_999999))
            viewStartLine.isVisible = this@EarTimePickPopWindow.selectType == 0
            startTime?.let {
                tvStartTime.text =  TimeFormatUtils.formatTime(is24Hour, it)
            }
            tvEndTitle.setTextColor(context.getColor(if(this@EarTimePickPopWindow.selectType == 1) R.color.c_000000 else R.color.c_999999))
            tvEndTime.setTextColor(context.getColor(if(this@EarTimePickPopWindow.selectType == 1) R.color.c_000000 else R.color.c_999999))
            endTime?.let {
                tvEndTime.text =  TimeFormatUtils.formatTime(is24Hour, it)
            }
            viewEndLine.isVisible = this@EarTimePickPopWindow.selectType == 1

            // Only the active tab's time is pushed into the wheels. If it is null, the wheels keep
            // their current positions.
            val currentTime = if(this@EarTimePickPopWindow.selectType == 0) this@EarTimePickPopWindow.startTime else this@EarTimePickPopWindow.endTime
            currentTime?.let {
                // Labels are zero-padded to match the wheel data, e.g. minute 5 becomes "05".
                var hourLabel = String.format("%02d",it.hour24)
                var minuteLabel = String.format("%02d",it.minute)
                if(!is24Hour) {
                    val time12 = TimeFormatUtils.toTime12(it)
                    hourLabel = String.format("%02d",time12.hour)
                    minuteLabel = String.format("%02d",time12.minute)
                    // The AM/PM wheel index is also kept in amPmIndex so that updateTimeText
                    // builds the same half of the day.
                    this@EarTimePickPopWindow.amPmIndex = if(time12.isAM) 0 else 1
                    pickerType.setSelectedPosition(this@EarTimePickPopWindow.amPmIndex)
                }
                // Positions come from searching each label in the wheel data: "07" is index 6 in
                // the 12-hour list 01–12 but index 7 in the 24-hour list 00–23.
                pickerLeft.setSelectedPosition(pickerLeft.data.indexOf(hourLabel))
                pickerRight.setSelectedPosition(pickerRight.data.indexOf(minuteLabel))
            }
        } ?: Logger.d("$tag setSelectType viewBinding is null")
    }

    /**
     * All three lists are rebuilt on each call. The wheels get data and listeners only once the
     * view is bound.
     */
    fun setupWheelData() {
        periods = ArrayList<String>().apply {
            add(context.getString(R.string.str_morning))
            add(context.getString(R.string.str_afternoon))
        }
        hours = ArrayList<String>().apply {
            // 24-hour mode gives 24 entries from 00 to 23, while 12-hour mode gives 12 entries
            // from 01 to 12 with no zero hour.
            if(is24Hour) {
                for (h in 0..23) {
                    add(String.format("%02d", h))
                }
            }else{
                for (h in 1..12) {
                    add(String.format("%02d", h))
                }
            }
        }
        minutes = ArrayList<String>().apply {
            for (m in 0..59) {
                add(String.format("%02d", m))
            }
        }
        viewBinding?.apply {
            pickerLeft.data = hours!!
            pickerRight.data = minutes!!
            pickerType.data = periods!!
            pickerType.setOnItemSelectedListener(object : OnItemSelectedListener {
                override fun onItemSelected(wheelView: PickWheelView, adapter: ArrayWheelAdapter<*>, position: Int) {
                    amPmIndex = if(position == 0) 0 else 1
                    updateTimeText()
                }
            })
            pickerLeft.setOnItemSelectedListener(object : OnItemSelectedListener {
                override fun onItemSelected(wheelView: PickWheelView, adapter: ArrayWheelAdapter<*>, position: Int) {
                    updateTimeText()
                }
            })
            pickerRight.setOnItemSelectedListener(object : OnItemSelectedListener {
                override fun onItemSelected(wheelView: PickWheelView, adapter: ArrayWheelAdapter<*>, position: Int) {
                    updateTimeText()
                }
            })
        }
    }

    fun updateTimeText() {
        viewBinding?.apply{
            // The selected labels are parsed back to numbers, which works because every wheel
            // entry is a two-digit number string.
            val hourLabel = pickerLeft.selectedItem as String? ?: ""
            val minuteLabel = pickerRight.selectedItem as String? ?: ""
            val h = hourLabel.toInt()
            val m = minuteLabel.toInt()
            // Only the active tab's time is rebuilt, and the other tab keeps its value.
            if(selectType == 0) {
                if(is24Hour) {
                    startTime = TimeFormatUtils.TimeValue(h, m)
                    tvStartTime.text =  TimeFormatUtils.formatTime24(startTime!!)
                }else {
                    // In 12-hour mode the wheel hour and amPmIndex form a 12-hour value.
                    // TimeFormatUtils converts it to the stored TimeValue, while the label shows
                    // the 12-hour text.
                    val time12 =
                        TimeFormatUtils.Time12(h, m, this@EarTimePickPopWindow.amPmIndex == 0)
                    startTime = TimeFormatUtils.toTimeValue(time12)
                    tvStartTime.text =  TimeFormatUtils.formatTime12(time12)
                }
            }else{
                if(is24Hour) {
                    endTime = TimeFormatUtils.TimeValue(h, m)
                    tvEndTime.text =  TimeFormatUtils.formatTime24(endTime!!)
                }else{
                    val time12 = TimeFormatUtils.Time12(h, m, this@EarTimePickPopWindow.amPmIndex == 0)
                    endTime = TimeFormatUtils.toTimeValue(time12)
                    tvEndTime.text = TimeFormatUtils.formatTime12(time12)
                }
            }
        }
    }
}
