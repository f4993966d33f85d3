/*
 * Shows a popup for picking a time on two wheels of zero-padded hours 00 to 23 and minutes 00 to
 * 59. The init block builds the content view, binds the wheels and wires the buttons, so the
 * chaining setters can be used as soon as the object exists. Each wheel change rewrites the time
 * label from both wheels. Confirming passes an hh:mm string to the listener, then dismisses unless
 * auto-dismiss is off. When zero shielding is on, the confirm button is disabled and recoloured
 * while the time is 00:00.
 */
package com.ralbenia.intelligent.view.widget

import android.content.Context
import android.view.View
import android.widget.TextView
import com.base.module_common.widget.wheelview.CustomWheelView
import com.bigkoo.pickerview.adapter.ArrayWheelAdapter
import com.ralbenia.intelligent.R
import com.flyco.roundview.RoundTextView
import razerdp.basepopup.BasePopupWindow

/**
 * 小时分钟选择弹框
 */
class HourMinutesPopWindow(context: Context) : BasePopupWindow(context), View.OnClickListener {

    private var titleView: TextView? = null

    private var timeView: TextView? = null

    private var hourWheel: CustomWheelView? = null

    private var minuteWheel: CustomWheelView? = null

    private var cancelView: TextView? = null

    private var sureView: RoundTextView? = null

    private var hourLabel: TextView? = null

    private var minutesLabel: TextView? = null

    /**
     * 是否自动隐藏弹框
     */
    private var autoDismiss = true

    private var confirmListener: ((String) -> Unit)? = null

    private var hours: ArrayList<String>? = null

    private var minutes: ArrayList<String>? = null

    /**
     * 是否屏蔽零分钟的选择
     */
    private var shieldTimeZero = false

    private fun createContentView(): View {
        val view = createPopupById(R.layout.popwindow_hour_minutes)

        titleView = view.findViewById(R.id.tv_tit)
        timeView = view.findViewById(R.id.tv_time)
        hourWheel = view.findViewById(R.id.wl_hour)
        minuteWheel = view.findViewById(R.id.wl_minute)
        cancelView = view.findViewById(R.id.tv_cancel)
        sureView = view.findViewById(R.id.tv_sure)
        hourLabel = view.findViewById(R.id.tv_hour)
        minutesLabel = view.findViewById(R.id.tv_minutes)

        setupWheels()

        // 设置监听
        setViewClickListener(this, cancelView, sureView)

        return view
    }

    /**
     * 设置选中的时间
     */
    fun setDefaultTime(defaultTime: String): HourMinutesPopWindow {
        if (hours.isNullOrEmpty() || minutes.isNullOrEmpty() || defaultTime.isEmpty()) {
            hourWheel?.currentItem = 0
            minuteWheel?.currentItem = 0
            timeView?.text = "00:00"
            return this
        }
        val arr = defaultTime.split(":")
        hourWheel?.currentItem = hours!!.indexOf(arr[0])
        minuteWheel?.currentItem = minutes!!.indexOf(arr[1])
        timeView?.text = defaultTime
        return this
    }

    /**
     * 设置是否自动隐藏
     */
    fun setAutoDismiss(isAccessAutoDismiss: Boolean): HourMinutesPopWindow {
        this.autoDismiss = isAccessAutoDismiss
        return this
    }

    /**
     * 是否屏蔽零分种的选择
     */
    fun setShieldTimeZero(isShieldTimeZero: Boolean): HourMinutesPopWindow {
        this.shieldTimeZero = isShieldTimeZero
        updateSureButton("00:00")
        return this
    }

    /**
     * 是否可以循环滚动
     */
    fun setCyclic(isCyclic: Boolean): HourMinutesPopWindow {
        hourWheel?.setCyclic(isCyclic)
        minuteWheel?.setCyclic(isCyclic)
        return this
    }

    /**
     * 设置确定按钮监听
     */
    fun setConfirmListener(listener: (String) -> Unit): HourMinutesPopWindow {
        confirmListener = listener
        return this
    }

    /**
     * 设置标题
     */
    fun setTitle(tit: String?): HourMinutesPopWindow {
        if (tit != null) titleView?.text = tit
        return this
    }

    /**
     * 初始化选择器
     */
    private fun setupWheels() {
        hourWheel?.setTextSize(17f)
        hourWheel?.setDividerType(CustomWheelView.DividerType.NONE)
        hourWheel?.setLineSpacingMultiplier(2.0f)

        // The adapters wrap these same lists, which setDefaultTime, onClick and the change
        // listeners index into by wheel position.
        hours = arrayListOf()
        for (i in 0 until 24) {
            hours!!.add(String.format("%02d", i))
        }
        minutes = arrayListOf()
        for (i in 0 until 60) {
            minutes!!.add(String.format("%02d", i))
        }

        hourWheel?.adapter = ArrayWheelAdapter(hours)

        minuteWheel?.setTextSize(17f)
        minuteWheel?.setDividerType(CustomWheelView.DividerType.NONE)
        minuteWheel?.setLineSpacingMultiplier(2.0f)
        minuteWheel?.adapter = ArrayWheelAdapter(minutes)

        // 时间选择监听
        hourWheel?.setOnItemSelectedListener { index -> onHourChanged(index) }

        // 分钟选择监听
        minuteWheel?.setOnItemSelectedListener { index -> onMinuteChanged(index) }
    }

    /**
     * A disabled confirm button gets no clicks, so a shielded 00:00 never reaches the listener;
     * the result is read from the wheels, not from the time label.
     */
    override fun onClick(v: View?) {
        when (v) {
            cancelView -> dismiss()
            sureView -> {
                if (!hours.isNullOrEmpty() && !minutes.isNullOrEmpty()) {
                    if (confirmListener != null) {
                        val hour = hours!![hourWheel?.currentItem ?: 0]
                        val fenzhong = minutes!![minuteWheel?.currentItem ?: 0]
                        confirmListener!!.invoke("$hour:$fenzhong")
                    }
                }
                if (autoDismiss) dismiss()
            }
        }
    }

    /**
     * 选择小时监听
     */
    private fun onHourChanged(index: Int) {
        if (hours.isNullOrEmpty() || minutes.isNullOrEmpty()) return
        timeView?.text = "${hours!![index]}:${minutes!![minuteWheel?.currentItem ?: 0]}"
        updateSureButton(timeView?.text.toString())
    }

    /**
     * 选择分钟监听
     */
    private fun onMinuteChanged(index: Int) {
        if (hours.isNullOrEmpty() || minutes.isNullOrEmpty()) return
        timeView?.text = "${hours!![hourWheel?.currentItem ?: 0]}:${minutes!![index]}"
        updateSureButton(timeView?.text.toString())
    }

    /**
     * Only acts while shielding is on; the colours go through the round view's delegate rather
     * than the view's own background.
     */
    private fun updateSureButton(time: String) {
        if (shieldTimeZero) {
            if (time == "00:00") {
                sureView?.isEnabled = false
                sureView?.delegate?.setBackgroundColor(context.resources.getColor(R.color.c_e8e8e8))
            } else {
                sureView?.isEnabled = true
                sureView?.delegate?.setBackgroundColor(context.resources.getColor(R.color.c_FFE800))
            }
        }
    }

    /**
     * Must stay below the property initializers; if it ran first, the later initializers, such as
     * hours = null, would undo what setupWheels set.
     */
    init {
        setContentView(createContentView())
    }
}
