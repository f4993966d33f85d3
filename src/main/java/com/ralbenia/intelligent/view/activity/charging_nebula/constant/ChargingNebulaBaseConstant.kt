/*
 * Groups base constants under nested objects for page result keys, fault alarms, popup types,
 * upload flags, charging modes, gun line status, power switch status and device work state; each
 * nested object declares no members.
 */
package com.ralbenia.intelligent.view.activity.charging_nebula.constant

/**
 * Function: 基础常量
 */
object ChargingNebulaBaseConstant {
    /**
     * 页面回传数据key
     */
    object PageIntentDataKey

    object FaultAlarm

    /**
     * 弹窗类型
     */
    object PopWindowType

    /**
     * 上传记录标识
     */
    object UploadFlag

    /**
     * 充电模式
     */
    object ChargingModel

    /**
     * 枪线状态
     */
    object GunLineStatus

    /**
     * 开机开关状态
     */
    object PowerOnSwitchStatus

    /**
     * 设备工作状态
     */
    object DeviceWorkState

}
