/*
 * Date helpers for the file list. They turn a nullable date-time string into a Calendar and step
 * to the previous or next day as a string. They also filter a nullable CarRecordFileBean list by
 * date and, depending on a flag, by a start and end time.
 */
package com.valvodex.carrecordsdk.ui.callback

import com.valvodex.carrecordsdk.bean.CarRecordFileBean
import java.util.Calendar

interface ISubFileFragmentCallBack {

    fun switchTimeToCalendar(dateTime: String?): Calendar

    fun getLastDay(calendar: Calendar): String

    fun getNextDay(calendar: Calendar): String

    fun filterByDate(
        carRecordFileBeanList: List<CarRecordFileBean>?,
        date: String?,
        startTime: String,
        endTime: String,
        isFilterTime: Boolean
    ): List<CarRecordFileBean>
}
