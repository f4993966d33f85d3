/*
 * Groups empty nested objects under one object as namespaces for charging-gun constants; none of
 * them declares members.
 */
package com.ralbenia.intelligent.view.activity.charging_gun.constant

/**
 * 常量类
 */
object ChargingGunBaseConstant {

    object DeviceWorkState

    object GunLineStatus

    object PowerOnSwitchStatus

    object ChargingModel

    object FaultAlarm

    object PageIntentDataKey

    object PopWindowType

}
