/*
 * Capability checks for discovered devices. A shared map from uniqueId to uuid lets a DeviceBean
 * be matched against a discovered device. Two extension functions fetch the scan data for a
 * ThingActivatorScanDeviceBean through DiscoverDeviceDataProvider and test its flag and capability
 * bits. Each check returns false when the provider has no data for the bean.
 */
package com.calverex.smart.activator.core.kit.utils

import android.text.TextUtils
import com.calverex.sdk.ble.core.protocol.entity.SupportType
import com.calverex.smart.activator.core.kit.bean.ThingActivatorScanDeviceBean
import com.calverex.smart.sdk.bean.DeviceBean
import unnamed.DiscoverDeviceDataProvider

/**
 * 根据 uniqueId 存放的 uuid
 */
val matterDiscoverUniqueIdMap =
    mutableMapOf<String /*uniqueId*/, String /*uuid*/>()

/**
 * 判断当前 DeviceBean 和 uniqueId 的 uuid 是否相同
 */
fun DeviceBean.isSameMatterDiscoverDevice(uniqueId: String): Boolean {
    // Compares through TextUtils.equals, so a missing map entry matches when this bean's uuid is
    // null too.
    val targetUuid = matterDiscoverUniqueIdMap[uniqueId]
    logi("current deviceBean = $uuid , connect uuid = $targetUuid")
    return TextUtils.equals(targetUuid, uuid)
}

/**
 * Returns true only when the scan bean's flag reports Cat1 support and it also has the 256
 * capability bit. A missing device data or scan bean returns false and logs an error.
 */
fun ThingActivatorScanDeviceBean.isSupport4GActive(): Boolean {
    val deviceData = DiscoverDeviceDataProvider.getDeviceData(this)
    
    if (deviceData == null) {
        loge("[4G_ACTIVE] isSupport4GActive deviceData is Null ! uniqueId=$uniqueId")
        return false
    }
    
    val scanDeviceBean = deviceData.scanDeviceBean
    if (scanDeviceBean == null) {
        loge("[4G_ACTIVE] isSupport4GActive scanDeviceBean is Null ! uniqueId=$uniqueId")
        return false
    }
    
    val flag = scanDeviceBean.flag
    val hasCat1 = SupportType.isSupportCat1(flag)
    // 判断是否支持 WIFI（BIT8 = 256）
    val hasWifi = scanDeviceBean.capabilityEnable(256)
    // Both bits are required; Cat1 support without the Wi-Fi bit gives false.
    val result = hasCat1 && hasWifi
    
    logi("[4G_ACTIVE] isSupport4GActive uniqueId=$uniqueId flag=$flag deviceType=${scanDeviceBean.deviceType} hasCat1=$hasCat1 hasWifi=$hasWifi result=$result")
    
    return result
}

/**
 * 判断设备是否支持在配网前获取 Wi-Fi 列表。
 */
fun ThingActivatorScanDeviceBean.isSupportObtainWifiListBeforeActive(): Boolean {
    val deviceData = DiscoverDeviceDataProvider.getDeviceData(this)
    if (deviceData == null) {
        loge("isSupportObtainWifiListBeforeActive deviceData is Null !")
        return false
    }
    logi("isSupportObtainWifiListBeforeActive deviceData = $deviceData")
    val scanDeviceBean = deviceData.scanDeviceBean
    // Uses the same 256 bit as hasWifi above; a null scanDeviceBean falls through the elvis
    // operator to false.
    return scanDeviceBean?.capabilityEnable(256) ?: false
}
