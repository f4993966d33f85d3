package com.calverex.smart.calendar.api.bean

/**
 * The data of a calendar MQTT message: the to-dos it carries.
 */
data class EventMqttMessageDataBean(
    val todos: List<EventMqttTodoBean>? = null
)
