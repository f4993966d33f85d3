/*
 * Formats hour-and-minute values as 24-hour strings or as AM/PM strings with a localized label,
 * and converts between the two forms. formatTime picks the style, and for hours 0 to 23 toTime12
 * and toTimeValue undo each other.
 */
package com.base.baseus.utils

import android.content.Context
import com.base.baseus.R
import com.base.valvodex.utils.ContextUtil
import java.util.Calendar

object TimeFormatUtils {

    /** 按 24 小时制或 12 小时制格式化时间 */
    fun formatTime(is24Hour: Boolean, time: TimeValue): String {
        return if (is24Hour) {
            formatTime24(time)
        } else {
            formatTime12(toTime12(time))
        }
    }

    fun formatTime12(time: Time12): String {
        val context = ContextUtil.getAppContext()
        val ampm = if (time.isAM) {
            context.getString(R.string.str_morning)
        } else {
            context.getString(R.string.str_afternoon)
        }
        // For example, hour 1, minute 5 and PM give the afternoon label followed by " 01:05";
        // digits follow the default locale.
        return String.format("%s %02d:%02d", ampm, time.hour, time.minute)
    }

    fun formatTime24(time: TimeValue): String {
        return String.format("%02d:%02d", time.hour24, time.minute)
    }

    /** 读取当前系统时间 */
    fun currentTimeValue(): TimeValue {
        val cal = Calendar.getInstance()
        return TimeValue(
            hour24 = cal.get(Calendar.HOUR_OF_DAY),
            minute = cal.get(Calendar.MINUTE)
        )
    }

    /** 始终按 24 小时制处理 */
    fun is24HourFormat(context: Context): Boolean {
        // Returns true for every context, so callers of formatTime with this flag always get
        // 24-hour output.
        return true
    }

    data class TimeValue(val hour24: Int, val minute: Int)

    data class Time12(val hour: Int, val minute: Int, val isAM: Boolean)

    fun toTime12(time: TimeValue): Time12 {
        /**
         * Hour 12 counts as PM: 0 becomes 12 AM, 12 stays 12 PM and 13 becomes 1 PM.
         */
        val isAM = time.hour24 < 12
        var h = time.hour24
        if (h == 0) h = 12
        else if (h in 1..12) h
        else h -= 12

        return Time12(h, time.minute, isAM)
    }

    fun toTimeValue(time: Time12): TimeValue {
        var h = time.hour
        // 12 AM maps to 0, and PM hours from 1 to 11 gain 12, so 1 PM becomes 13 while 12 PM stays
        // 12.
        if (time.isAM && h == 12) h = 0
        else if (!time.isAM && h != 12) h += 12
        return TimeValue(h, time.minute)
    }
}
