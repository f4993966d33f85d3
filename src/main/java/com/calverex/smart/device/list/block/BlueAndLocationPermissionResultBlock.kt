/*
 * Reacts to the result of a Bluetooth and location permission request, branching on the
 * requestCode in the bundle. For the home-refresh code it checks only the permissions recorded as
 * requested in HomeRefreshPermissionRequestStateHolder, and it refreshes the device cache when all
 * of them are granted. For the click code it looks up the device being checked and opens its panel
 * once the needed permissions are held. In both branches, a missing Bluetooth or location
 * permission stores a preference flag marking that the user declined.
 */
package com.calverex.smart.device.list.block

import android.app.Activity
import android.os.Bundle
import androidx.lifecycle.LifecycleOwner
import com.calverex.smart.android.sec.storage.ThingSecurityPreferenceGlobalUtil
import com.calverex.smart.common.ktx.serviceOf
import com.calverex.smart.device.list.api.data.IDeviceDataApi
import com.calverex.smart.device.list.api.service.AbsDeviceDataService
import com.calverex.smart.device.list.api.util.ConfigUtil
import com.calverex.smart.device.list.api.util.LocationPermissionUtils
import com.calverex.smart.homepage.block.ObservableBaseLogicBlock
import com.calverex.smart.panelcaller.api.AbsPanelCallerService
import com.calverex.smart.sdk.bean.DeviceBean

class BlueAndLocationPermissionResultBlock(private val activity: Activity, lifecycleOwner: LifecycleOwner)
    : ObservableBaseLogicBlock<Any>(lifecycleOwner, "ble_and_location_permission_result") {

    companion object{
        const val HOME_REFRESH_REQUEST_LOCATION_AND_BLE_PERMISSION_CODE = 110
        const val HOME_CLICK_REQUEST_LOCATION_AND_BLE_PERMISSION_CODE = 115
    }

    /**
     * Both services are resolved lazily on first use and stay null if the service is absent.
     */
    private val dataApi: IDeviceDataApi? by lazy { serviceOf(AbsDeviceDataService::class)?.dataApi }
    private val panelCallerService: AbsPanelCallerService? by lazy { serviceOf(AbsPanelCallerService::class) }

    private fun updateBleStatus(){
        serviceOf(AbsDeviceDataService::class)?.dataApi?.updateCache()
    }

    override fun run(data: Bundle?) {
        // A null bundle gives a null code and a missing key gives 0, so neither branch runs.
        val requestCode= data?.getInt("requestCode")
        if (requestCode == HOME_REFRESH_REQUEST_LOCATION_AND_BLE_PERMISSION_CODE) {
            val requestState = HomeRefreshPermissionRequestStateHolder.get()
            // A permission that was not requested counts as granted.
            val hasLocationGranted = !(requestState.location) || LocationPermissionUtils.hasLocationPermission(activity)
            val hasBleGranted = !(requestState.ble) || LocationPermissionUtils.hasBlePermission(activity)
            val hasNearbyGranted = !(requestState.nearby) || LocationPermissionUtils.hasNearbyWifiPermission(activity)
            // Nearby Wi-Fi is left out here, so a denial of only that permission neither refreshes
            // the cache nor records the flag.
            val cancelledRequiredPermission = !hasLocationGranted || !hasBleGranted
            // 申请的权限均已授予时，刷新设备缓存。
            if (hasLocationGranted && hasBleGranted && hasNearbyGranted) {
                updateBleStatus()
            } else if (cancelledRequiredPermission) {
                // 记录用户禁止蓝牙定位的选择。
                ThingSecurityPreferenceGlobalUtil.set("HAS_CHOOSE_PROHIBIT_BLE_LOCATE", true)
            }

        } else if (requestCode == HOME_CLICK_REQUEST_LOCATION_AND_BLE_PERMISSION_CODE) {
            val checkPermissionUid = BlueAndLocationPermissionGudieManager.getInstance().currentCheckPermissionUid
            // devId holds the result of getCachedDeviceById, and that result is what goPanel
            // receives below.
            val devId = dataApi?.getCachedDeviceById(ConfigUtil.parseDevIdFromUIBeanId(checkPermissionUid))
            val needLocation = PanelLocationPermissionHelper.shouldRequestLocationPermission(devId)
            val hasLocationPermission = !needLocation || LocationPermissionUtils.hasLocationPermission(activity)
            val hasBlePermission = LocationPermissionUtils.hasBlePermission(activity)
            val shouldAutoNavigate = hasBlePermission && hasLocationPermission
            val cancelledRequiredPermission = when {
                // Only a missing BLE permission records the flag; a missing location permission on
                // its own does nothing.
                !LocationPermissionUtils.hasBlePermission(activity) -> true
                else -> false
            }
            if (shouldAutoNavigate) {
                // 授权完成后跳转设备面板。
                if(devId != null){
                    panelCallerService?.goPanel(activity,devId)
                }
            } else if (cancelledRequiredPermission) {
                // 记录用户禁止蓝牙定位的选择。
                ThingSecurityPreferenceGlobalUtil.set("HAS_CHOOSE_PROHIBIT_BLE_LOCATE", true)
            }
        }
    }
}
