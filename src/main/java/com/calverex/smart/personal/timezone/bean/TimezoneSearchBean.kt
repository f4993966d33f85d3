package com.calverex.smart.personal.timezone.bean

import com.calverex.smart.personal.core.bean.TimezoneBean
import com.calverex.smart.uispecs.component.searchview.ISearchBean

/** A time zone as a search entry: found by its shown text or its id. */
class TimezoneSearchBean(private val timezoneBean: TimezoneBean) : ISearchBean {
    val timezoneId: String?
        get() = timezoneBean.timezoneId

    override fun getSearchText(): String = "${timezoneBean.display ?: ""} ${timezoneBean.timezoneId ?: ""}".trim()
}
