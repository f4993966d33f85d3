/*
 * Shows an hour-and-minute picker popup with two wheels of zero-padded strings, a live time label,
 * and cancel and confirm buttons. Construction inflates the layout and fills the wheels with 00–23
 * and 00–59. Chained setters then adjust the range, default, title, cycling and the zero-time
 * rule. Each wheel's selection listener rebuilds the "HH:mm" label from its own position and the
 * other wheel's current item, then rechecks the confirm button. Confirm sends "HH:mm" to the
 * result listener and dismisses. Call setHourRange before setDefaultTime, because the default is
 * looked up in the current lists.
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

class HourMinutesPopWindow1 (context: Context) : BasePopupWindow(context), View.OnClickListener {
    private var titleView: TextView? = null
    private var timeView: TextView? = null
    private var hourWheel: CustomWheelView? = null
    private var minuteWheel: CustomWheelView? = null
    private var cancelView: TextView? = null
    private var sureView: RoundTextView? = null
    private var hourView: TextView? = null
    private var minutesView: TextView? = null

    private var hourList: ArrayList<String>? = null
    private var minuteList: ArrayList<String>? = null

    /**
     * While this is true, confirm dismisses the popup after delivering the result. Nothing in this
     * class changes it.
     */
    private var autoDismiss: Boolean = true

    /**
     * When true, a time of exactly "00:00" disables the confirm button. When false,
     * updateSureButton leaves the button as it is.
     */
    private var shieldTimeZero = false

    private var resultListener: ((String) -> Unit)? = null

    private fun createContentView(): View {
        val contentView = createPopupById(R.layout.popwindow_hour_minutes1)
        titleView = contentView.findViewById(R.id.tv_tit)
        timeView = contentView.findViewById(R.id.tv_time)
        hourWheel = contentView.findViewById(R.id.wl_hour)
        minuteWheel = contentView.findViewById(R.id.wl_minute)
        cancelView = contentView.findViewById(R.id.tv_cancel)
        sureView = contentView.findViewById(R.id.tv_sure)
        hourView = contentView.findViewById(R.id.tv_hour)
        minutesView = contentView.findViewById(R.id.tv_minutes)

        // The lists are filled here during construction, so every public setter and click handler
        // can rely on them being populated.
        setupWheels()
        setViewClickListener(this, cancelView, sureView)

        return contentView
    }

    private fun setupWheels() {
        // Setup hour wheel
        hourWheel?.setTextSize(17f)
        hourWheel?.setDividerType(CustomWheelView.DividerType.NONE)
        hourWheel?.setLineSpacingMultiplier(2.0f)

        hourList = ArrayList<String>().apply {
            for (i in 0..23) {
                // Zero-padding turns 5 into "05", so entries match the "HH:mm" parts that
                // setDefaultTime searches for with indexOf.
                add(String.format("%02d", i))
            }
        }

        // Setup minute wheel

        minuteList = ArrayList<String>().apply {
            for (i in 0..59) {
                add(String.format("%02d", i))
            }
        }

        hourWheel?.adapter = ArrayWheelAdapter<String>(hourList)

        minuteWheel?.setTextSize(17f)
        minuteWheel?.setDividerType(CustomWheelView.DividerType.NONE)
        minuteWheel?.setLineSpacingMultiplier(2.0f)
        minuteWheel?.adapter = ArrayWheelAdapter<String>(minuteList)

        hourWheel?.setOnItemSelectedListener { position ->
            if (!hourList.isNullOrEmpty() && !minuteList.isNullOrEmpty()) {
                // The hour comes from the reported position and the minute from the other wheel's
                // current item. For example, hour position 7 with minute item 30 gives "07:30".
                val selectedHour = hourList!![position]
                val selectedMinute = minuteList!!.get(minuteWheel?.currentItem ?: 0)
                timeView?.text = selectedHour + ":" + selectedMinute

                updateSureButton(timeView?.text.toString())
            }
        }

        minuteWheel?.setOnItemSelectedListener { position ->
            if (!hourList.isNullOrEmpty() && !minuteList.isNullOrEmpty()) {
                val selectedHour = hourList!!.get(hourWheel?.currentItem ?: 0)
                val selectedMinute = minuteList!!.get(position)
                timeView?.text = selectedHour + ":" + selectedMinute

                updateSureButton(timeView?.text.toString())
            }
        }
    }

    fun setDefaultTime(defaultTime: String): HourMinutesPopWindow1 {
        if (!hourList.isNullOrEmpty() && !minuteList.isNullOrEmpty() && defaultTime.isNotEmpty()) {
            val time = defaultTime.split(":")
            // Both parts must be padded entries of the current lists. For example, "08:15" selects
            // hour item 8 and minute item 15.
            hourWheel?.currentItem = hourList!!.indexOf(time[0])
            minuteWheel?.currentItem = minuteList!!.indexOf(time[1])
            timeView?.text = defaultTime
        } else {
            // An empty default resets both wheels and the label to midnight.
            hourWheel?.currentItem = 0
            minuteWheel?.currentItem = 0
            timeView?.text = "00:00"
        }
        return this
    }

    fun setShieldTimeZero(shieldTimeZero: Boolean): HourMinutesPopWindow1 {
        this.shieldTimeZero = shieldTimeZero
        // The button is judged against "00:00", not the wheels' position. With shielding on, it
        // starts disabled until a wheel selection checks it again.
        updateSureButton("00:00")
        return this
    }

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

    fun setCyclic(cyclic: Boolean): HourMinutesPopWindow1 {
        hourWheel?.setCyclic(cyclic)
        minuteWheel?.setCyclic(cyclic)
        return this
    }

    fun setHourRange(maxHour: Int): HourMinutesPopWindow1 {
        hourList = ArrayList<String>().apply {
            // The range is inclusive, so maxHour 12 yields 13 entries, "00" through "12". The
            // selection listeners read the hourList field, so they use the new list.
            for (i in 0..maxHour) {
                add(String.format("%02d", i))
            }
        }

        hourWheel?.adapter = ArrayWheelAdapter<String>(hourList)
        return this
    }

    fun setOnResultListener(listener: ((String) -> Unit)?): HourMinutesPopWindow1 {
        resultListener = listener
        return this
    }

    fun setTitle(tit: String?): HourMinutesPopWindow1 {
        tit?.let {
            titleView?.text = tit
        }
        return this
    }

    override fun onClick(v: View?) {
        if (v == cancelView) {
            dismiss()
        } else if (v == sureView) {
            if (!hourList.isNullOrEmpty() && !minuteList.isNullOrEmpty()) {
                resultListener?.let {
                    // The result is rebuilt from the wheel positions rather than read from the
                    // label.
                    val hour = hourList!![hourWheel?.currentItem ?: 0]
                    val minute = minuteList!![minuteWheel?.currentItem ?: 0]
                    it(hour + ":" + minute)
                }
            }
            if (autoDismiss) {
                dismiss()
            }
        }
    }

    /**
     * Kotlin runs property initializers and init blocks in textual order. Keeping this block last
     * stops the view fields' null initializers from overwriting what createContentView assigned.
     */
    init {
        setContentView(createContentView())
    }
}
