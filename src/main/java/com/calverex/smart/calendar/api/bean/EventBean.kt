package com.calverex.smart.calendar.api.bean

/**
 * A to-do written to the system calendar. calendarEventId is the system calendar's id once saved.
 */
data class EventBean(
    val id: String,
    val calendarEventId: String? = null,
    val title: String? = null,
    val startTime: Long = 0L,
    val endTime: Long = 0L,
    val isAllDay: Boolean = false,
    val isReminder: Boolean = false,
    val repeatType: RepeatType = RepeatType.None,
    val reminderTimeList: List<Int>? = null,
    val remark: String? = null,
    val miniAppUrl: String? = null
)
