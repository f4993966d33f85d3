package com.calverex.smart.calendar.api.bean

/**
 * One to-do of a calendar MQTT message. repeatType runs 0 to 6 (see getRecurrenceType); a
 * repeatType of 0 means no reminder.
 */
data class EventMqttTodoBean(
    val todoId: String = "",
    val calendarEventId: String? = null,
    val title: String? = null,
    val taskTime: Long = 0L,
    val endTaskTime: Long = 0L,
    val timeType: Boolean = false,
    val repeatType: Int = 0,
    val reminderMinutes: List<Int>? = null,
    val remark: String? = null,
    val miniAppUrl: String? = null
)
