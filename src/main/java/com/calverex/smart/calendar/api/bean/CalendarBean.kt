/*
 * Describes a calendar account by its title and its color, held as a string. calendarId may be
 * null.
 */
package com.calverex.smart.calendar.api.bean

data class CalendarBean(
    val calendarId: String? = null,
    val title: String,
    val color: String
)
