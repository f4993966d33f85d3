/*
 * Defines the decoded forms of sleep-alarm device packets: a parsed alarm list, a write
 * acknowledgement, or raw code, behavior and payload.
 */
package com.ralbenia.intelligent.view.activity.sleepalarm.protocol

import com.valvodex.model.control.AlarmItem

sealed class SleepAlarmPacket {
    data class AlarmList(
        val totalCount: Int,
        val alarms: List<AlarmItem>,
    ) : SleepAlarmPacket()

    data object AlarmWriteAck : SleepAlarmPacket()

    data class Unsupported(
        val code: Int,
        val behavior: Int,
        val payload: ByteArray,
    ) : SleepAlarmPacket()
}
