/*
 * View model for the sleep settings screen. It sends query and write packets for codes 18 and 7.
 * Data passed to handleSettingPacket is parsed, and only unsupported packets go on to postState,
 * where a code 7 reply also updates minuteLiveData.
 */
package com.ralbenia.intelligent.view.activity.sleepalarm.viewmodel

import androidx.lifecycle.SavedStateHandle
import com.base.module_common.extension.toHexPadded
import com.ralbenia.intelligent.view.activity.sleepalarm.protocol.SleepAlarmPacket
import com.ralbenia.intelligent.view.activity.sleepalarm.protocol.SleepAlarmProtocolManager

class SleepAlarmSettingViewModel(
    stateHandle: SavedStateHandle
) : BaseSleepAlarmViewModel(stateHandle) {

    override fun onBleDataReceived(data: String) {
    }

    fun handleSettingPacket(data: String?) {
        if (data == null) return
        val packet = SleepAlarmProtocolManager.parsePacket(data)
        // Parsed packets of every other type are dropped.
        if (packet is SleepAlarmPacket.Unsupported) {
            postState(UiState.Success(packet))
        }
    }

    // region BLE command facade

    /** 查询睡眠设置状态。 */
    fun requestSettingsStatus(): Boolean {
        sendCommand(SleepAlarmProtocolManager.buildQueryPacket(18))
        return true
    }

    fun requestVolumeStatus(): Boolean {
        sendCommand(SleepAlarmProtocolManager.buildQueryPacket(7))
        return true
    }

    /**
     * The minute value is not clamped before padding.
     */
    fun setSleepMinute(minute: Int): Boolean {
        sendCommand(
            SleepAlarmProtocolManager.buildWritePacket(
                code = 7,
                value = minute.toHexPadded(length = 2),
            ),
        )
        return true
    }

    fun setEqId(eqId: Int): Boolean {
        sendCommand(
            SleepAlarmProtocolManager.buildWritePacket(
                code = 18,
                value = eqId.coerceIn(RANGE_MIN, RANGE_MAX_BYTE_HEX).toHexPadded(length = 2),
            ),
        )
        return true
    }

    // endregion

    private companion object {
        const val RANGE_MIN = 0
        const val RANGE_MAX_BYTE_HEX = 0xff
    }
}
