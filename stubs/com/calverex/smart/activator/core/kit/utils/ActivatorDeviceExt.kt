// Stand-in for the device SDK activator core's helpers on found and paired devices.
@file:JvmName("ActivatorDeviceExt")

package com.calverex.smart.activator.core.kit.utils

import com.calverex.smart.activator.core.kit.bean.ThingActivatorScanDeviceBean
import com.calverex.smart.activator.core.kit.constant.ThingDeviceActiveModeEnum
import com.calverex.smart.sdk.bean.DeviceBean

/** A MAC address as found devices name themselves: lower case, no colons. */
fun String?.lowAndRemoveColon(): String? = this?.lowercase()?.replace(":", "")

/** The paired device is the Matter device found under this id. */
fun isSameMatterDiscoverDevice(deviceBean: DeviceBean, uniqueId: String?): Boolean =
    !uniqueId.isNullOrEmpty() && deviceBean.isMatter() &&
        (uniqueId == deviceBean.uuid || uniqueId == deviceBean.mac.lowAndRemoveColon())

/** The device can pair over the mobile network (GPRS). */
fun isSupport4GActive(bean: ThingActivatorScanDeviceBean?): Boolean =
    bean?.supprotActivatorTypeList?.contains(ThingDeviceActiveModeEnum.GPRS) == true

@JvmName("isSupport4GActiveOf")
fun ThingActivatorScanDeviceBean?.isSupport4GActive(): Boolean = isSupport4GActive(this)

/** The device can list the Wi-Fi networks it sees before it is activated (a Bluetooth and Wi-Fi device). */
fun isSupportObtainWifiListBeforeActive(bean: ThingActivatorScanDeviceBean?): Boolean =
    bean?.supprotActivatorTypeList?.any {
        it == ThingDeviceActiveModeEnum.BLE_WIFI || it == ThingDeviceActiveModeEnum.MULT_MODE
    } == true
