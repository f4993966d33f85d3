/*
 * Supplies date helpers and list filtering for the record-file list. It steps a Calendar one day
 * back or forward and formats it as yyyy/MM/dd, parses that format back into a Calendar, and
 * filters file entries by a date prefix and an optional inclusive time range. Times are compared
 * as plain integers built from their digits.
 */
package com.valvodex.carrecordsdk.ui.presenter

import android.annotation.SuppressLint
import android.text.TextUtils
import com.valvodex.carrecordsdk.bean.CarRecordFileBean
import com.valvodex.carrecordsdk.ui.callback.ISubFileFragmentCallBack
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

class SubFileFragmentPresenter : ISubFileFragmentCallBack {

    //每次使用新的英文Locale日期格式
    private val simpleDateFormatter: SimpleDateFormat
        /**
         * A new formatter is built on every access, so no instance is shared between calls.
         */
        @SuppressLint("SimpleDateFormat")
        get() = SimpleDateFormat("yyyy/MM/dd", Locale.ENGLISH)

    override fun getLastDay(calendar: Calendar): String {
        // Changes the caller's calendar, so repeated calls keep moving it.
        calendar.add(Calendar.DATE, -1)
        return simpleDateFormatter.format(calendar.time)
    }

    override fun getNextDay(calendar: Calendar): String {
        calendar.add(Calendar.DATE, 1)
        return simpleDateFormatter.format(calendar.time)
    }

    /**
     * Joins the parts into one number: 12:05:30 gives 120530 and 12:05 gives 120500. Empty, null
     * or other shapes give 0, and non-digit parts make toInt throw NumberFormatException.
     */
    private fun getSwitchTime(time: String?) : Int {
        if (TextUtils.isEmpty(time)) {
            return 0
        }

        val split = time?.split(":")
        return if (split?.size == 3) {
            (split[0] + split[1] + split[2]).toInt()
        } else if (split?.size == 2) {
            (split[0] + split[1] + "00").toInt()
        } else {
            0
        }
    }

    override fun filterByDate(
        carRecordFileBeanList: List<CarRecordFileBean>?,
        date: String?,
        startTime: String,
        endTime: String,
        isFilterTime: Boolean
    ): List<CarRecordFileBean> {
        val filterList = mutableListOf<CarRecordFileBean>()
        // A null or empty list, or an empty date, yields an empty list.
        if (carRecordFileBeanList?.isNotEmpty() == true && !TextUtils.isEmpty(date)) {
            for (carRecordFileBean in carRecordFileBeanList) {
                // The match is a case-insensitive prefix test on dateTitle; header rows are never
                // copied.
                if (date?.let { carRecordFileBean.dateTitle.startsWith(it, true) } == true) {
                    if (!carRecordFileBean.isHeader) {
                        // Selection is cleared on every matching item, including items the time
                        // range then drops.
                        carRecordFileBean.itemContent?.isSelected = false
                        if (isFilterTime) {
                            val startTimeNum = getSwitchTime(startTime)
                            val endTimeNum = getSwitchTime(endTime)
                            val itemTimeNum = getSwitchTime(carRecordFileBean.itemContent?.time)

                            // Both bounds are inclusive: with endTime 12:00:00 (120000), an item
                            // at 12:00 (120000) is kept.
                            if (startTimeNum <= itemTimeNum && itemTimeNum <= endTimeNum) {
                                filterList.add(carRecordFileBean)
                            }
                        } else {
                            filterList.add(carRecordFileBean)
                        }
                    }
                }
            }
        }
        return filterList
    }

    override fun switchTimeToCalendar(dateTime: String?): Calendar {
        // Null input gives the current time. Text not in yyyy/MM/dd makes parse throw
        // ParseException.
        val date = dateTime?.let { simpleDateFormatter.parse(it) }
        val calendar = Calendar.getInstance()
        if (date != null) {
            calendar.time = date
        }
        return calendar
    }

}
