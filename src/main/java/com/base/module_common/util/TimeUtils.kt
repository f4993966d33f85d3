/*
 * Converts between epoch milliseconds, clock strings and second counts, for display and for device
 * commands. Formatting and parsing build a new SimpleDateFormat in the default locale and time
 * zone on each call, using the pattern constants exposed by the getters. parseTodayTimeMillis
 * chains formatTime and parseDateMillis to pin an HH:mm string to today's date. The other helpers
 * turn second counts into zero-padded hour, minute and second text, group durations into levels,
 * count days, report the zone offset, name a weekday from a string array, and print seconds since
 * the epoch as eight hex digits.
 */
package com.base.module_common.util

import android.text.TextUtils
import com.base.baseus.base.application.BaseApplication
import com.base.module_common.R
import com.orhanobut.logger.Logger
import java.text.DateFormat
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.TimeUnit
import kotlin.math.absoluteValue

class TimeUtils {
    companion object {

        private val hourMinutePattern = "HH:mm"
        private val dateMinutePattern = "yyyy-MM-dd HH:mm"
        private val dateTimeSecondPattern = "yyyy-MM-dd HH:mm:ss"
        private val monthDayMinutePattern = "MM-dd HH:mm"
        private val datePattern = "yyyy-MM-dd"

        /** This device's offset from UTC in whole hours, daylight saving included. */
        val timeOffset: Int
            get() = TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 3_600_000

        fun getDatePattern(): String {
            return datePattern
        }

        fun getDateMinutePattern(): String {
            return dateMinutePattern
        }

        fun getHourMinutePattern(): String {
            return hourMinutePattern
        }


        //将时间毫秒转换为指定格式的时间字符串
        fun formatTime(time: Long, pattern: String?): String {
            val timeString = Date(time)
            // The output uses the default time zone, and SimpleDateFormat throws here on an
            // invalid pattern.
            val sdf = SimpleDateFormat(pattern, Locale.getDefault())
            return sdf.format(timeString)
        }

        //获取当天指定时分的时间毫秒数
        fun parseTodayTimeMillis(dateString: String?): Long {
            // Null or empty input returns 0 rather than a time.
            if (TextUtils.isEmpty(dateString)) {
                return 0
            }
            // Example: "08:30" becomes today's date text plus " 08:30" and is parsed with
            // yyyy-MM-dd HH:mm. If that text fails to parse, parseDateMillis returns the current
            // time.
            return parseDateMillis(
                formatTime(
                    System.currentTimeMillis(),
                    getDatePattern()
                ) + " " + dateString,
                getDateMinutePattern()
            )
        }

        fun parseMinutes(timeStr: String?): Long {
            return if (!TextUtils.isEmpty(timeStr)) {
                // Expects "HH:mm", taking hours from the first two characters and minutes from
                // index 3 onward. Example: "08:30" gives 8 * 60 + 30 = 510. Shorter strings return
                // 0, and non-digits throw NumberFormatException from toInt.
                if (timeStr!!.length < 5) {
                    return 0
                }
                val hours = timeStr.substring(0, 2).toInt()
                val minutes = timeStr.substring(3).toInt()
                hours * 60L + minutes
            } else {
                0
            }
        }

        //将试时分格式的时间字符串转换成秒
        fun parseHoursMinutesToSeconds(timeStr: String): Long {
            return if (!TextUtils.isEmpty(timeStr)) {
                if (timeStr.length < 5) return 0
                val hours = timeStr.substring(0, 2).toInt()
                val minutes = timeStr.substring(3).toInt()
                // Example: "08:30" gives 8 * 3600 + 30 * 60 = 30600 seconds. The length and format
                // rules match parseMinutes.
                hours * 3600L + minutes * 60
            } else {
                0
            }
        }

        //将指定格式的时间字符串转换成时间毫秒数，解析失败时返回当前时间
        fun parseDateMillis(dateString: String?, pattern: String?): Long {
            val dateFormat: DateFormat = SimpleDateFormat(pattern, Locale.getDefault())
            // Starts as now, so a ParseException leaves the current time as the result instead of
            // failing the call.
            var date = Date()
            try {
                date = dateFormat.parse(dateString)
            } catch (e: ParseException) {
                e.printStackTrace()
            }
            return date.time
        }

        /**
         * Seconds since the epoch as 8 upper-case hex digits (4 bytes), the time field of the
         * device commands.
         */
        fun toHexTimeString(timeMillis: Long): String {
            // Example: 4096000 ms is 4096 seconds, printed as "00001000".
            return String.format("%08X", timeMillis / 1000)
        }

        //时分秒
        fun formatHms(seconds: Long): String {
            // Hours do not wrap at 24. Example: 3725 splits into 1, 2 and 5, printed "01:02:05";
            // 90000 prints "25:00:00".
            val hours = seconds / 3600
            val minutes = (seconds % 3600) / 60
            val secs = seconds % 60
            return String.format("%02d:%02d:%02d", hours, minutes, secs)
        }

        //小时
        fun formatHours(second: Long): String {
            // Example: 7200 gives "2", which is padded to "02". Anything under 3600, negatives
            // included, gives "00".
            var hours = if (second >= 3600) {
                "${second / 3600}"
            } else {
                "00"
            }
            if (hours.length == 1) {
                hours = "0${hours}"
            }
            return hours
        }

        //分秒
        fun formatMinutesSeconds(num: Long): String {
            // Minutes are not capped at 59. Example: 125 gives "02:05", and 3725 gives "62:05".
            var minutes = "${num / 60}"
            if (minutes.length == 1) {
                minutes = "0${minutes}"
            }
            var seconds = "${num % 60}"
            if (seconds.length == 1) {
                seconds = "0${seconds}"
            }
            return "$minutes:$seconds"
        }

        //分钟 上取整
        fun formatMinutesCeil(second: Long): String {
            // At an hour or more, whole hours are dropped and only the minutes left within the
            // hour are rounded up. Example: 3725 leaves 125, which rounds up to 3 and prints "03";
            // exactly 3600 prints "00"; 59 gives "01".
            var minutes = if (second >= 3600) {
                val remainder = second % 3600
                if (remainder != 0L) {
                    if (remainder % 60 > 0)
                        "${remainder / 60 + 1}"
                    else
                        "${remainder / 60}"
                } else {
                    "00"
                }
            } else {
                if (second % 60 > 0)
                    "${second / 60 + 1}"
                else
                    "${second / 60}"
            }
            if (minutes.length == 1) {
                minutes = "0${minutes}"
            }
            return minutes
        }

        //具体小时+分钟
        fun formatDuration(num: Long): String {
            val hours = num / 3600
            // Example: 3725 gives "01h 02min", and 125 gives "02min" because the hour part is left
            // out under an hour. Leftover seconds are dropped.
            val hoursStr = if (hours > 0) {
                var h = "$hours"
                if (h.length == 1) {
                    h = "0${h}"
                }
                h = "${h}h "
                h
            } else {
                ""
            }
            var minutes = "${(num % 3600) / 60}"
            if (minutes.length == 1) {
                minutes = "0${minutes}"
            }
            minutes += "min"

            return "$hoursStr$minutes"
        }

        fun getDurationLevel(time: Long): Int {
            // Bands in seconds: 1–59 is level 1, 60–299 is 2, 300–599 is 3, and 600 or more is 4.
            // Zero and negatives fall to 1. Example: 120 gives 2.
            return when (time) {
                in 1..59 -> {
                    1
                }
                in 60..299 -> {
                    2
                }
                in 300..599 -> {
                    3
                }
                in 600..Long.MAX_VALUE -> {
                    4
                }
                else -> {
                    1
                }
            }
        }

        //返回天数
        fun countDays(start: Long?, end: Long?): Long {
            return if (start != null && end != null && start > 0 && end > 0) {
                // The order of start and end does not matter, and any null or non-positive input
                // gives 0. The +1 counts both ends, so equal times give 1 and a 36-hour gap gives
                // 2.
                val delta = (end - start).absoluteValue
                TimeUnit.MILLISECONDS.toDays(delta) + 1
            } else {
                0
            }
        }


        fun getTimeZoneOffSetSeconds(): Int {
            val defaultTimeZone = TimeZone.getDefault()
            // Daylight saving at this instant is included. Example: a zone at UTC+8 gives 28800000
            // ms, which becomes 28800 seconds.
            val offsetMills = defaultTimeZone.getOffset(System.currentTimeMillis())
            //毫秒转秒
            val offSetSeconds = offsetMills / 1000
            Logger.d("method getTimeZoneOffSetSeconds offSetSeconds = $offSetSeconds")
            return offSetSeconds
        }

        fun getWeekdayName(time: Long): String {
            // The array is read in Monday-first order, so it needs at least seven entries with
            // Sunday at index 6. week is forced non-null below.
            val week = BaseApplication.appContext?.resources?.getStringArray(R.array.receptacles_week_frequency)
            val calendar = Calendar.getInstance()
            calendar.time = Date(time)
            // The weekday is taken in the default time zone, and SUNDAY is the only value left for
            // else.
            return when (calendar.get(Calendar.DAY_OF_WEEK)) {
                Calendar.MONDAY -> week!![0]
                Calendar.TUESDAY -> week!![1]
                Calendar.WEDNESDAY -> week!![2]
                Calendar.THURSDAY -> week!![3]
                Calendar.FRIDAY -> week!![4]
                Calendar.SATURDAY -> week!![5]
                else -> week!![6]
            }
        }

        fun formatHexTimestamp(timeStamp: Long): String {
            // Seconds are narrowed to Int before splitting, then printed high byte first. Example:
            // 255000 ms is 255 seconds, giving "000000FF".
            val value = (timeStamp / 1000).toInt()
            val byte3 = (value shr 24) and 0xFF
            val byte2 = (value shr 16) and 0xFF
            val byte1 = (value shr 8) and 0xFF
            val byte0 = value and 0xFF

            return "%02X%02X%02X%02X".format(byte3, byte2, byte1, byte0)
        }
    }
}
