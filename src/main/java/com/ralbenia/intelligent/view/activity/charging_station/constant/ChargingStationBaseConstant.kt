package com.ralbenia.intelligent.view.activity.charging_station.constant

/**
 * @desc 基础常量
 */
object ChargingStationBaseConstant {

    /**
     * 充电枪线连接状态
     */
    object GunLineStatus

    /**
     * 设备工作状态
     */
    object DeviceWorkState

    /**
     * 故障报警
     */
    object FaultAlarm

    /**
     * 统一传参key
     */
    object PageIntentDataKey

    /**
     * 开机开关状态
     */
    object PowerOnSwitchStatus

    /**
     * pop window弹窗类型
     */
    object PopWindowType

    /**
     * 电箱模式
     */
    object ChargingModel

}
