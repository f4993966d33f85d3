/*
 * Holds the draft of one alarm under edit as a StateFlow, and sends the save, delete and per-alarm
 * volume commands. Incoming data must be passed to handleAlarmPacket, because onBleDataReceived is
 * empty. That method merges the first alarm of an AlarmList into the draft and hands unsupported
 * packets to the base postState. Every draft edit goes through updateAlarm. Separately,
 * snoozeMinutes remembers the last positive snooze, so applyDefaultSnooze can restore it after the
 * draft's snooze has been set to 0.
 */
package com.ralbenia.intelligent.view.activity.sleepalarm.viewmodel

import androidx.lifecycle.SavedStateHandle
import com.base.module_common.extension.toHexPadded
import com.base.module_common.extension.toHexPaddedLong
import com.valvodex.model.control.AlarmItem
import com.valvodex.model.control.RepeatPreset
import com.ralbenia.intelligent.view.activity.sleepalarm.protocol.SleepAlarmPacket
import com.ralbenia.intelligent.view.activity.sleepalarm.protocol.SleepAlarmProtocolManager
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update

class SleepAlarmEditViewModel(
    stateHandle: SavedStateHandle
) : BaseSleepAlarmViewModel(stateHandle) {

    private val _alarmState = MutableStateFlow<UiState<AlarmItem>>(UiState.Success(AlarmItem()))
    val alarmState: StateFlow<UiState<AlarmItem>> = _alarmState
    /**
     * Last positive snooze that was set or loaded. It defaults to 3 and keeps its value when the
     * draft's snooze drops to 0.
     */
    private var snoozeMinutes: Int = 3

    override fun onBleDataReceived(data: String) {
    }

    fun handleAlarmPacket(data: String?) {
        if (data == null) return
        // Parsed packets of any other type are ignored.
        when (val packet = SleepAlarmProtocolManager.parsePacket(data)) {
            is SleepAlarmPacket.AlarmList -> {
                // Only the first alarm is used. copy keeps draft fields not listed here, such as
                // id.
                packet.alarms.firstOrNull()?.let { alarm ->
                    updateAlarm { current ->
                        current.copy(
                            hour = alarm.hour,
                            minute = alarm.minute,
                            repeatDays = alarm.repeatDays,
                            ringtone = alarm.ringtone,
                            volume = alarm.volume,
                            snoozeMinutes = alarm.snoozeMinutes,
                        )
                    }
                }
            }
            is SleepAlarmPacket.Unsupported -> {
                postState(UiState.Success(packet))
            }
            else -> Unit
        }
    }

    // region BLE command facade

    /** 保存闹钟到下位机。 */
    fun saveAlarm(alarm: AlarmItem): Boolean {
        sendCommand(SleepAlarmProtocolManager.encodeAlarm(alarm))
        return true
    }

    /** 删除下位机中的单条闹钟。 */
    fun deleteAlarm(alarm: AlarmItem): Boolean {
        // Code 4 carries the alarm id, padded to length 8.
        sendCommand(SleepAlarmProtocolManager.buildWritePacket(4, alarm.id.toHexPaddedLong(8)))
        return true
    }

    /** 打开单条闹钟音量。 */
    fun setAlarmVolume(alarmId: Int, volume: Int) {
        val idHex = alarmId.toHexPadded(ID_LENGTH)
        // The payload is id, then the "01" flag, then volume. clearAlarmVolume builds the same
        // payload with "00".
        val alarmVolumeCmd = idHex + MODE_ENABLED + volume.toHexPadded(2)
        sendCommand(SleepAlarmProtocolManager.buildWritePacket(5, alarmVolumeCmd))
    }

    // endregion

    // region UI state

    fun updateAlarm(transform: (AlarmItem) -> AlarmItem) {
        // update retries the transform when another update races it, so a transform may run more
        // than once.
        _alarmState.update { state ->
            val current = (state as? UiState.Success<*>)?.data as AlarmItem? ?: AlarmItem()
            UiState.Success(transform(current))
        }
    }

    /**
     * Returns null whenever the state is not Success.
     */
    fun getAlarm(): AlarmItem? = (_alarmState.value as? UiState.Success<*>)?.data as AlarmItem?

    fun resetAlarm(defaultHour: Int, defaultMinute: Int) {
        // The remembered snooze goes back to 3 while the new draft has 0, so a following
        // applyDefaultSnooze sets the draft to 3.
        snoozeMinutes = 3
        _alarmState.value = UiState.Success(
            AlarmItem(
                hour = defaultHour.coerceIn(0, 23),
                minute = defaultMinute.coerceIn(0, 59),
                repeatDays = emptyList(),
                volume = 60,
                snoozeMinutes = 0,
            )
        )
    }

    fun setTime(hour: Int, minute: Int) {
        updateAlarm { current ->
            current.copy(
                hour = hour.coerceIn(0, 23),
                minute = minute.coerceIn(0, 59),
            )
        }
    }

    fun setVolume(volume: Int) {
        updateAlarm { current ->
            current.copy(volume = volume.coerceIn(10, 100))
        }
    }

    fun setSnoozeMinutes(minutes: Int) {
        updateAlarm { current ->
            val normalized = minutes.coerceAtLeast(0)
            // A value of 0 turns snooze off without forgetting the last choice. Negative values
            // become 0. For example, setting 10, then 0, then calling applyDefaultSnooze yields
            // 10.
            if (normalized > 0) {
                snoozeMinutes = normalized
            }
            current.copy(snoozeMinutes = normalized)
        }
    }

    fun applyDefaultSnooze() {
        setSnoozeMinutes(snoozeMinutes)
    }

    fun setRingtone(ringtone: Int) {
        updateAlarm { current ->
            current.copy(ringtone = ringtone)
        }
    }

    fun setRepeatPreset(preset: RepeatPreset) {
        updateAlarm { current ->
            current.copy(repeatDays = toRepeatDays(preset).sorted())
        }
    }

    /** 预设对应的重复日，0 为周日，6 为周六。 */
    fun toRepeatDays(preset: RepeatPreset): List<Int> {
        return when (preset) {
            RepeatPreset.EVERYDAY -> listOf(0, 1, 2, 3, 4, 5, 6)
            RepeatPreset.WORKDAY -> listOf(1, 2, 3, 4, 5)
            RepeatPreset.WEEKEND -> listOf(0, 6)
            RepeatPreset.ONCE -> emptyList()
            RepeatPreset.CUSTOM -> emptyList()
        }
    }

    fun toRepeatPreset(days: List<Int>): RepeatPreset {
        val sortedDays = days.sorted()
        // Lists are compared after sorting, so [5,1,2,3,4] gives WORKDAY. Duplicates such as
        // [0,0,6] fall through to CUSTOM.
        return when {
            sortedDays == listOf(0, 1, 2, 3, 4, 5, 6) -> RepeatPreset.EVERYDAY
            sortedDays == listOf(1, 2, 3, 4, 5) -> RepeatPreset.WORKDAY
            sortedDays == listOf(0, 6) -> RepeatPreset.WEEKEND
            sortedDays == emptyList<Int>() -> RepeatPreset.ONCE
            else -> RepeatPreset.CUSTOM
        }
    }

    fun toggleDay(day: Int) {
        updateAlarm { current ->
            val nextDays = if (day in current.repeatDays) {
                current.repeatDays - day
            } else {
                current.repeatDays + day
            }
            current.copy(repeatDays = nextDays.sorted())
        }
    }

    fun clearAlarmDraft() {
        // Only the draft's snooze is zeroed; the remembered snoozeMinutes stays as it was.
        updateAlarm { current ->
            current.copy(snoozeMinutes = 0)
        }
    }

    fun loadAlarm(alarm: AlarmItem?) {
        if (alarm == null) return
        // The alarm replaces the whole draft as given, without the clamping the setters apply.
        if (alarm.snoozeMinutes > 0) {
            snoozeMinutes = alarm.snoozeMinutes
        }
        _alarmState.value = UiState.Success(alarm)
    }

    fun clearAlarmVolume(alarmId: Int, volume: Int) {
        val alarmVolumeCmd = alarmId.toHexPadded(ID_LENGTH) + MODE_DISABLED + volume.toHexPadded(2)
        sendCommand(SleepAlarmProtocolManager.buildWritePacket(5, alarmVolumeCmd))
    }

    // endregion

    private companion object {
        private const val ID_LENGTH = 2
        private const val MODE_DISABLED = "00"
        private const val MODE_ENABLED = "01"
    }
}
