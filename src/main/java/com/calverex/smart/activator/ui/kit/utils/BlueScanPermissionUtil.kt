package com.calverex.smart.activator.ui.kit.utils

import android.content.Context
import android.os.Build
import com.calverex.smart.activator.core.kit.constant.ConfigModeEnum
import com.calverex.smart.activator.core.kit.utils.logi
import com.calverex.smart.activator.ui.kit.constant.ActivatorContext
import com.calverex.smart.activator.ui.kit.constant.IBeaconSupportType

/**
 * Decides whether BLE scan flows must ask for location. Both checks read
 * ActivatorContext.iBeaconSupportType on every call, so a change to it applies on the next call.
 */
object BlueScanPermissionUtil {
    private const val TAG = "BlueScanPermissionUtil"

    fun requestBlueScanPermission(context: Context) {}

    /**
     * Location permission is needed for BLE scanning when the iBeacon support type is
     * location or the API level is below Android 12.
     */
    @JvmStatic
    @Suppress("UNUSED")
    fun isNeedLocationPermission(): Boolean {
        val type = ActivatorContext.iBeaconSupportType
        val preAndroid12 = Build.VERSION.SDK_INT < Build.VERSION_CODES.S
        // API 31 (S) is Android 12. Below it the result is true for any iBeacon type.
        val result = type == IBeaconSupportType.LOCATION || preAndroid12
        logi(
            "[BleLocationDecoupling] isNeedLocationPermission result=$result, iBeaconType=$type, preAndroid12=$preAndroid12, apiLevel=${Build.VERSION.SDK_INT}",
            TAG,
        )
        return result
    }

    /**
     * Refines the global BLE-location contract [isNeedLocationPermission]
     * with the Android 12+ no-location whitelist by [linkMode].
     *
     * If iBeacon type is location or API < Android 12, keeps original legacy behavior.
     * On Android 12+, skip location only for link modes in [android12NoLocationLinkModes].
     *
     * @param linkMode The current activator link mode (matching [ConfigModeEnum.getType]).
     * @return `true` if ACCESS_FINE_LOCATION should be requested, `false` to skip on Android 12+ whitelist.
     */
    @JvmStatic
    fun isNeedLocationPermissionForLinkMode(linkMode: Int): Boolean {
        val type = ActivatorContext.iBeaconSupportType
        val preAndroid12 = Build.VERSION.SDK_INT < Build.VERSION_CODES.S
        // This gate runs before the link-mode lookup. So a LOCATION iBeacon type, or an API level
        // below 31, returns true even for whitelisted link modes.
        if (type == IBeaconSupportType.LOCATION || preAndroid12) {
            logi(
                "[BleLocationDecoupling] isNeedLocationPermissionForLinkMode stage=type-gate result=true linkMode=$linkMode iBeaconType=$type preAndroid12=$preAndroid12",
                TAG,
            )
            return true
        }
        // Any link mode outside the set, including unknown values, still asks for location on
        // Android 12 and above.
        val inAndroid12Whitelist = linkMode in android12NoLocationLinkModes
        val result = !inAndroid12Whitelist
        logi(
            "[BleLocationDecoupling] isNeedLocationPermissionForLinkMode stage=linkmode-gate result=$result linkMode=$linkMode iBeaconType=$type inAndroid12Whitelist=$inAndroid12Whitelist",
            TAG,
        )
        return result
    }

    /**
     * Link modes that do NOT require [ACCESS_FINE_LOCATION] on Android 12 and above.
     */
    private val android12NoLocationLinkModes = setOf(
        ConfigModeEnum.BT.type,
        ConfigModeEnum.BLE.type,
        ConfigModeEnum.BLE_WIFI.type,
        ConfigModeEnum.BT_WIFI_MERGE.type,
        ConfigModeEnum.REPLACE_PID_MULTI_MODE.type,
        ConfigModeEnum.STATIC_IP_BLE.type,
        ConfigModeEnum.MATTER.type,
        ConfigModeEnum.BT_QRCODE.type,
        ConfigModeEnum.BLE_NFC.type,
    )
}
