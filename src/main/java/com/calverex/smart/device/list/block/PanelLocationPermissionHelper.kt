/*
 * Decides whether Bluetooth-type devices need location permission, from an iBeacon mode string in
 * PackConfig that falls back to a string resource. Both public checks map mode "1" and any unknown
 * value to true. Modes "0" and "2" give true only below Android 12 (API S). The per-device check
 * first returns false for anything that isn't BLE mesh, single BLE, beacon or Bluetooth.
 */
package com.calverex.smart.device.list.block

import android.os.Build
import com.calverex.smart.api.MicroContext
import com.calverex.smart.cdm.keepalive.api.ThingCdmKeepAliveService
import com.calverex.smart.device.list.R
import com.calverex.smart.sdk.bean.DeviceBean
import com.calverex.smart.thingpackconfig.PackConfig

object PanelLocationPermissionHelper {

    private const val SUPPORT_IBEACON_MODE_KEY = "support_ibeacon_mode" // iBeacon 模式

    private const val SUPPORT_IBEACON_MODE_DISABLED = "0" // 关闭 iBeacon 模式（<12 仍需要定位权限）

    private const val SUPPORT_IBEACON_MODE_REQUIRED = "1" // 强制需要定位权限

    private const val SUPPORT_IBEACON_MODE_AUTO = "2" // 根据系统版本自动判断（>=12不需要定位权限，<12需要定位权限）

    private fun getSupportIBeaconMode(): String {
        val defaultSupportIBeaconMode = MicroContext.getApplication().resources.getString(R.string.support_ibeacon_mode)
        // The PackConfig value wins; the resource string is only the fallback.
        return PackConfig.getString(SUPPORT_IBEACON_MODE_KEY, defaultSupportIBeaconMode)
    }

    /**
     * A null device yields false, since each safe call gives null, which never equals true.
     */
    private fun isBlueMeshDevice(device: DeviceBean?): Boolean {
        return device?.isBleMesh() == true ||
                device?.isSingleBle() == true ||
                device?.isBeacon() == true ||
                device?.isBluetooth() == true
    }

    /**
     * True only when the keep-alive service is found, has the expected type and reports the device
     * as supported.
     */
    private fun supportsCdm(device: DeviceBean?): Boolean {
        if (device == null) {
            return false
        }
        val service = MicroContext.findServiceByInterface<ThingCdmKeepAliveService>(ThingCdmKeepAliveService::class.java.name)
        return (service as? ThingCdmKeepAliveService)?.isDeviceSupported(device) == true
    }

    fun shouldRequestLocationPermission(device: DeviceBean?): Boolean {
        if (!isBlueMeshDevice(device)) {
            return false
        }

        val supportIBeaconMode = getSupportIBeaconMode()
        return when (supportIBeaconMode) {
            SUPPORT_IBEACON_MODE_REQUIRED -> true
            // For example, mode "2" gives true on Android 11 (API 30) and false on Android 12 (API
            // 31).
            SUPPORT_IBEACON_MODE_AUTO, SUPPORT_IBEACON_MODE_DISABLED -> Build.VERSION.SDK_INT < Build.VERSION_CODES.S
            else -> true
        }
    }

    /**
     * Same mode mapping as shouldRequestLocationPermission but with no device check;
     * DeviceOperationBridge calls it after mapping.
     */
    fun shouldRequestLocationPermissionOnDataMapped(): Boolean {
        val supportIBeaconMode = getSupportIBeaconMode()
        return when (supportIBeaconMode) {
            SUPPORT_IBEACON_MODE_REQUIRED -> true
            SUPPORT_IBEACON_MODE_AUTO, SUPPORT_IBEACON_MODE_DISABLED -> Build.VERSION.SDK_INT < Build.VERSION_CODES.S
            else -> true
        }
    }
}
