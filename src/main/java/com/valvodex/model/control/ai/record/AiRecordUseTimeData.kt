/*
 * Pairs a use-time value with an event label, both mutable and with defaults.
 */
package com.valvodex.model.control.ai.record

data class AiRecordUseTimeData(
    var useTime: Long = 0L,
    var qtEvent: String = "",
)
