package com.calverex.smart.personal.timezone.model

import com.calverex.smart.personal.core.bean.TimezoneBean

interface ITimeZoneInter {
    /** The time zone screen: shows the zones and learns that the chosen one was saved. */
    interface ITimeZoneView {
        fun updateItemList(timeZoneList: List<TimezoneBean>?)
        fun updateTimeZoneSuccess(timezoneId: String)
    }
}
