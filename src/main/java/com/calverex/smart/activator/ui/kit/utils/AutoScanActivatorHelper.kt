/*
 * Answers readiness questions for device activation. It reports whether Bluetooth, location and
 * Wi-Fi are enabled, and gives each one's state as a HardwareModuleState tagged with moduleType
 * 101, 100 or 102. Each obtain method checks first whether the radio or service is on and returns
 * Closed if not. A permission, support or connection check then chooses between Available and
 * Unavailable with a code. The location state is reported as Available without checking when
 * BlueScanPermissionUtil says the BLE scan or link mode does not need location. The helper also
 * classifies the gateway list into one of five codes and reads a cached Wi-Fi password by SSID.
 */
package com.calverex.smart.activator.ui.kit.utils

import android.annotation.SuppressLint
import android.content.Context
import android.location.LocationManager
import android.text.TextUtils
import androidx.core.location.LocationManagerCompat
import com.calverex.smart.activator.core.kit.utils.logd
import com.calverex.smart.activator.core.kit.utils.logi
import com.calverex.smart.activator.ui.kit.bean.DeviceGatewayBean
import com.calverex.smart.activator.ui.kit.data.dataFetch.DataFetchManager
import com.calverex.smart.activator.ui.kit.enums.HardwareModuleState
import com.calverex.smart.activator.ui.kit.utils.wifiutil.Wifi
import com.calverex.smart.android.sec.storage.ThingSecurityPreferenceGlobalUtil
import com.calverex.smart.api.MicroContext
import com.base.baseus.utils.NetworkUtil as NetUtil

object AutoScanActivatorHelper {

    const val GATEWAY_NONE_AVAILABLE = 0

    const val GATEWAY_UNSELECTED_YET = 1

    const val GATEWAY_ALREADY_HAS_SELECTED = 2

    /**
     * The two ONLY_ONE codes are returned only when exactly one gateway exists and a gateway id is
     * given; the gateway's own id is never compared with it.
     */
    const val GATEWAY_ONLY_ONE_ONLINE = 3

    const val GATEWAY_ONLY_ONE_OFFLINE = 4

    @JvmStatic
    fun isBleEnabled(context: Context): Boolean {
        return PermissionUtil.checkBLEEnabled(context)
    }

    @JvmStatic
    fun isLocationEnabled(): Boolean {
        val application = MicroContext.getApplication()
        val locationManager: LocationManager =
            application.getApplicationContext()
                .getSystemService(Context.LOCATION_SERVICE) as LocationManager
        return LocationManagerCompat.isLocationEnabled(locationManager)
    }

    /**
     * Whether Bluetooth scanning requires location permission.
     */
    @JvmStatic
    @SuppressLint("RestrictedApi")
    fun isLocationModuleRequiredForBleScan(): Boolean {
        return BlueScanPermissionUtil.isNeedLocationPermission()
    }

    /**
     * Whether the given link mode requires location permission.
     */
    @JvmStatic
    @SuppressLint("RestrictedApi")
    fun isLocationModuleRequiredForLinkMode(linkMode: Int): Boolean {
        return BlueScanPermissionUtil.isNeedLocationPermissionForLinkMode(linkMode)
    }

    @JvmStatic
    fun isWifiEnabled(): Boolean {

        return Wifi.isEnabled()
    }

    @JvmStatic
    fun obtainBluetoothState(context: Context): HardwareModuleState {
        // Closed takes priority: the support check runs only when BLE is enabled, and an
        // unsupported adapter gives Unavailable(11).
        val bluetoothState: HardwareModuleState = if (!isBleEnabled(context)) {
            HardwareModuleState.Closed
        } else {
            if (PermissionUtil.isBleSupported(context)) {
                HardwareModuleState.Available()
            } else {
                HardwareModuleState.Unavailable(11)
            }
        }
        bluetoothState.moduleType = 101
        return bluetoothState
    }

    /**
     * Classifies the current gateway list against the given gateway id.
     */
    @JvmStatic
    fun obtainGatewayState(curGateWayId: String?): Int {
        val dataList: MutableList<DeviceGatewayBean>? =
            DataFetchManager.getCurrentGatewayList()
        // A null or empty list returns NONE_AVAILABLE whatever the id.
        if (null == dataList || dataList.isEmpty()) {
            return GATEWAY_NONE_AVAILABLE
        }

        // Traces: one offline gateway with id "g1" gives ONLY_ONE_OFFLINE; one gateway with an
        // empty id gives UNSELECTED_YET; three gateways with id "g1" give ALREADY_HAS_SELECTED.
        if (dataList.size == 1 && !TextUtils.isEmpty(curGateWayId)) {
            return if (dataList.first().isOnline) {
                GATEWAY_ONLY_ONE_ONLINE
            } else {
                GATEWAY_ONLY_ONE_OFFLINE
            }
        }

        if (TextUtils.isEmpty(curGateWayId)) {
            return GATEWAY_UNSELECTED_YET
        }

        return GATEWAY_ALREADY_HAS_SELECTED
    }

    /**
     * When location is not required, return Available immediately (avoid re-validating location services).
     */
    private fun obtainLocationAvailableState(): HardwareModuleState {
        // Tagged with the same moduleType 100 as obtainLocationState, so callers cannot tell this
        // result from a checked Available.
        val state = HardwareModuleState.Available()
        state.moduleType = 100
        return state
    }

    @JvmStatic
    fun obtainLocationState(context: Context): HardwareModuleState {
        // Unavailable(11) here means location services are on but checkLocationPermission failed.
        val locationState: HardwareModuleState = if (!isLocationEnabled()) {
            HardwareModuleState.Closed
        } else {
            if (PermissionUtil.checkLocationPermission(context)) {
                HardwareModuleState.Available()
            } else {
                HardwareModuleState.Unavailable(11)
            }
        }
        locationState.moduleType = 100
        return locationState
    }

    /**
     * Location is only checked when BlueScanPermissionUtil.isNeedLocationPermission is true.
     */
    @JvmStatic
    @SuppressLint("RestrictedApi")
    fun obtainLocationStateForBleScan(context: Context): HardwareModuleState {
        // When location is not required, no location service or permission check runs at all.
        if (!isLocationModuleRequiredForBleScan()) {
            logi(message = "[BleLocationDecoupling] obtainLocationStateForBleScan shortcut Available (location not required)", tag = "AutoScanActivatorHelper")
            return obtainLocationAvailableState()
        }
        return obtainLocationState(context)
    }

    /**
     * Location is only checked when the given link mode requires it.
     */
    @JvmStatic
    @SuppressLint("RestrictedApi")
    fun obtainLocationStateForLinkMode(context: Context, linkMode: Int): HardwareModuleState {
        // This is the same location check as above, but the need for location is decided per link
        // mode.
        if (!isLocationModuleRequiredForLinkMode(linkMode)) {
            logi(message = "[BleLocationDecoupling] obtainLocationStateForLinkMode shortcut Available, linkMode=$linkMode", tag = "AutoScanActivatorHelper")
            return obtainLocationAvailableState()
        }
        return obtainLocationState(context)
    }

    @JvmStatic
    fun obtainWifiPwdFromCache(ssid: String): String {
        // The auto-scan key is read first and the generic key is read only if it is empty; for
        // ssid "Home" the keys are "THING_AUTOSCAN_WIFI_PASSWDHome" and then
        // "THING_WIFI_PASSWDHome". If both are null or empty, the result is "".
        var wifiPwd = ThingSecurityPreferenceGlobalUtil.getString(
            "THING_AUTOSCAN_WIFI_PASSWD" + ssid
        )

        if (TextUtils.isEmpty(wifiPwd)) {
            wifiPwd = ThingSecurityPreferenceGlobalUtil.getString(
                "THING_WIFI_PASSWD" + ssid
            )
        }
        return wifiPwd ?: ""
    }

    @JvmStatic
    fun obtainWifiState(context: Context): HardwareModuleState {
        val wifiState: HardwareModuleState = if (!isWifiEnabled()) {
            HardwareModuleState.Closed
        } else {
            // Wi-Fi that is enabled but not connected gives Unavailable(10).
            if (!NetUtil.isWifiConnected(context)) {
                logd("obtainWifiState --- !NetUtil.isWifiConnected(context)")
                HardwareModuleState.Unavailable(10)
            } else {
                logd("obtainWifiState --- Available")
                // The password is looked up under the current SSID: a non-empty cached password
                // gives Available(1), otherwise the result is plain Available().
                val wifiPwd =
                    obtainWifiPwdFromCache(Wifi.getCurrentSsid())
                if (!TextUtils.isEmpty(wifiPwd)) {
                    HardwareModuleState.Available(1)
                } else {
                    HardwareModuleState.Available()
                }
            }
        }
        wifiState.moduleType = 102
        return wifiState
    }
}
