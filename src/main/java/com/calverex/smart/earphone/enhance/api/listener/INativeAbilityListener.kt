/*
 * Receives native change notifications for Bluetooth connection status, recording quality and
 * phone battery, each through its own callback.
 */
package com.calverex.smart.earphone.enhance.api.listener

import com.calverex.smart.earphone.enhance.api.bean.ttt.BTConnectedStatus
import com.calverex.smart.earphone.enhance.api.bean.ttt.PhoneBatteryInfo
import com.calverex.smart.earphone.enhance.api.bean.ttt.RecordQualityInfo

interface INativeAbilityListener {

    fun onBTConnectChange(info: BTConnectedStatus)

    fun onRecordQualityChange(info: RecordQualityInfo)

    fun onPhoneBatteryChange(info: PhoneBatteryInfo)
}
