package com.galvozo.cccomm.event

import com.galvozo.cccomm.data.api.AncMode
import com.galvozo.cccomm.data.api.DeviceMode
import com.galvozo.cccomm.data.api.DevicePower
import com.galvozo.cccomm.data.api.DisplayTimeout
import com.galvozo.cccomm.data.api.WorkMode

/**
 * 接口，用于监听CC设备信息的变化
 * 提供了一系列方法用于在设备信息发生变更时接收通知
 */
interface CCDeviceInfoListener {

    /**
     * 当设备电量发生变化时调用
     * @param devicePower 设备电量
     *
     * */
    fun onDevicePowerChanged(devicePower: DevicePower)

    /**
     * 显示超时
     * @param timeout 显示超时时间
     * 当显示超时时间发生变化时调用
     *
     * */
    fun onDisplayTimeoutChanged(timeout: DisplayTimeout)

    /**
     * 设备模式变化
     * @param deviceMode 设备模式
     * 当设备模式发生变化时调用
     *
     * */
    fun onDeviceModeChanged(deviceMode: DeviceMode)

    /**
     * 降噪模式变化
     * @param mode 降噪模式 Anc Mode
     * 当 Anc Mode 发生变化时调用
     *
     * */
    fun onAncModeChanged(mode: AncMode)

    /**
     * 设备名称变化
     * @param name 设备名称
     * 当设备名称发生变化时调用
     *
     * */
    fun onDeviceNameChanged(name: String)

    /**
     * 显示亮度变化
     * @param brightness 亮度
     * 当亮度变化时调用
     *
     * */
    fun onBrightnessChanged(brightness: Int)

    /**
     * 按键设置变化
     * @param keySettings 按键设置
     * 当按键设置发生变化时调用
     *
     * */
    fun onKeySettingsChanged(keySettings: Map<*, *>)

    /**
     * 工作模式变化
     * @param mode 工作模式
     * 当工作模式发生变化时调用
     *
     * */
    fun onWorkModeChanged(mode: WorkMode)

    /**
     * 当事件被触发时调用
     * @param eventId 事件ID
     *
     * */
    fun onEventReceived(eventId: Int)

    /**
     * 当两个耳机的入耳状态变化时调用
     * @param leftSideIn 左耳机是否入耳
     * @param rightSideIn 右耳机是否入耳
     * */
    fun onSideInStateChanged(leftSideIn: Boolean, rightSideIn: Boolean)

    // 当连接情况变化时调用
    fun onConnectionChanged(connected: Boolean)
}
