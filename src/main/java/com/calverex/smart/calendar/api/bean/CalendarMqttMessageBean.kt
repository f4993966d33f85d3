/*
 * Carries one calendar MQTT message: an integer type, plus an optional gid, data payload and
 * terminalId.
 */
package com.calverex.smart.calendar.api.bean

data class CalendarMqttMessageBean(
    val type: Int,
    val gid: String? = null,
    val data: EventMqttMessageDataBean? = null,
    val terminalId: String? = null

)
