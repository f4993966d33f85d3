package com.calverex.smart.calendar.api.bean

/**
 * How a calendar event repeats.
 */
enum class RepeatType {
    None,
    Daily,
    Weekly,
    MonthlyCurrentWeek,
    Monthly,
    Yearly,
    Weekday
}
