/*
 * Collects devices during a data-mapping pass and, once mapping ends, decides which permission
 * prompts to queue. The three callbacks share the fields below. onBeforeDataMap empties the lists
 * and clears the mesh flag. onDataMapping records each device's offline BLE or Wi-Fi client id and
 * whether any mesh device appears. onDataMapped reads that state to add a PermissionPopView for
 * missing location, BLE or nearby-Wi-Fi permission. It can also add one
 * FullScreenPermissionPopView when full-screen intents aren't allowed, the user hasn't chosen to
 * always ignore, and a product config enables remote calling.
 */
package com.calverex.smart.device.list.block

import android.app.NotificationManager
import android.content.Context
import android.os.Build
import android.text.TextUtils
import androidx.fragment.app.FragmentActivity
import com.calverex.sdk.core.PluginManager
import com.calverex.smart.android.base.utils.PreferencesUtil
import com.calverex.smart.api.MicroContext
import com.calverex.smart.common.ktx.serviceOf
import com.calverex.smart.device.list.api.SimpleDataMapperListener
import com.calverex.smart.device.list.api.data.IDeviceMapper
import com.calverex.smart.device.list.api.util.LocationPermissionUtils
import com.calverex.smart.home.AbsPopViewService
import com.calverex.smart.homepage.api.log
import com.calverex.smart.interior.api.IThingDevicePlugin
import com.calverex.smart.sdk.bean.DeviceBean

internal class DeviceOperationBridge(private val activity: FragmentActivity) : SimpleDataMapperListener<DeviceBean>() {
    /**
     * Ids of offline BLE clients seen in the current pass; only emptiness is read later, so
     * duplicates have no effect.
     */
    private val bleOfflineDevIds: ArrayList<String> by lazy {
        ArrayList()
    }
    private val wifiOfflineDevIds: ArrayList<String> by lazy {
        ArrayList()
    }
    /**
     * Set when any device is Blue Mesh or SIG Mesh; counts as an offline BLE device when deciding
     * on BLE and location prompts.
     */
    private var hasMeshDevice = false

    private val deviceList: ArrayList<DeviceBean> by lazy {
        ArrayList()
    }

    /**
     * A device may land in both id lists if the mapper reports both states, and every device goes
     * into deviceList regardless.
     */
    override fun onDataMapping(mapper: IDeviceMapper<DeviceBean>, data: DeviceBean) {
        if (mapper.isClientBLEAndOffline(data)) {
            bleOfflineDevIds.add(mapper.getClientId(data))
        }
        if (mapper.isClientWiFiAndOffline(data)) {
            wifiOfflineDevIds.add(mapper.getClientId(data))
        }
        if (data.isBlueMesh || data.isSigMesh) {
            hasMeshDevice = true
        }
        deviceList.add(data)
    }

    /**
     * 检查系统级全屏通知权限是否已授予
     */
    private fun isFullScreenIntentPermissionGranted(): Boolean {
        val context = MicroContext.getApplication()
        val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        // API 34 (Android 14) 及以上才需要检查
        return if (Build.VERSION.SDK_INT >= 34) {
            notificationManager.canUseFullScreenIntent()
        } else {
            // API 34 以下默认允许
            true
        }
    }

    override fun onBeforeDataMap() {
        bleOfflineDevIds.clear()
        wifiOfflineDevIds.clear()
        hasMeshDevice = false
        deviceList.clear()
    }

    override fun onDataMapped() {
        log(
            "LocationPermissionUtils",
            "onDataMapped"
        )

        // Mesh devices count here even when online; for example, one online SIG mesh device with
        // no offline BLE ids still makes this true.
        val hasBleOfflineDevice = bleOfflineDevIds.isNotEmpty() || hasMeshDevice
        val bleOpen = LocationPermissionUtils.isBLEOpen(activity)
        val shouldSupportBle = PanelLocationPermissionHelper.shouldRequestLocationPermissionOnDataMapped()
        // Location is requested only when the panel config also asks for it, while BLE permission
        // needs only an offline BLE or mesh device with Bluetooth on.
        val missingLocationPermission = hasBleOfflineDevice && bleOpen && shouldSupportBle
            && !LocationPermissionUtils.hasLocationPermission(activity)
        val missingBlePermission = hasBleOfflineDevice && bleOpen && !LocationPermissionUtils.hasBlePermission(activity)
        // Nearby Wi-Fi permission ignores Bluetooth state and config; one offline Wi-Fi client is
        // enough.
        val missingNearbyDevicePermission = wifiOfflineDevIds.isNotEmpty() && !LocationPermissionUtils.hasNearbyWifiPermission(activity)
        if (missingLocationPermission || missingBlePermission || missingNearbyDevicePermission) {
            log(
                "LocationPermissionUtils",
                "onDataMapped LocationPermission=$missingLocationPermission BlePermission=$missingBlePermission NearbyDevicePermission=$missingNearbyDevicePermission"
            )
            val service = serviceOf(AbsPopViewService::class)
            // With no pop-view service registered, nothing is queued.
            service?.addPopView(
                PermissionPopView(activity).apply {
                    shouldLocationPermission = missingLocationPermission
                    shouldBlePermission = missingBlePermission
                    shouldNearbyDevicePermission = missingNearbyDevicePermission
                },
            )
        }

        // 检查是否需要显示全屏通知权限弹窗
        if (deviceList.isNotEmpty() && !isFullScreenIntentPermissionGranted()) {
            // 检查是否已经选择了"总是忽略"
            val alwaysNeglect = PreferencesUtil.getBoolean(
                "full_screen_permission_always_neglect",
                false,
            )
            if (!alwaysNeglect) {
                for (deviceBean in deviceList) {
                    // The plugin and device manager are looked up again for each device; a null at
                    // any step skips that device.
                    val devicePlugin = PluginManager.service(IThingDevicePlugin::class.java)
                    val deviceManager = devicePlugin?.thingSmartDeviceInstance
                    val mRefProductBean = deviceManager?.getProductRefBean(deviceBean.productId)
                    if (mRefProductBean != null) {
                        val configMetas = mRefProductBean.configMetas
                        if (configMetas != null && !configMetas.isEmpty() && configMetas.containsKey("remote_calling_capability")) {
                            val remoteCallingCapabilityStr = configMetas["remote_calling_capability"] as String
                            if (TextUtils.equals(
                                    "1",
                                    remoteCallingCapabilityStr,
                                )
                            ) {
                                val service = serviceOf(AbsPopViewService::class)
                                service?.addPopView(FullScreenPermissionPopView(activity))
                                // Stopping at the first matching device means at most one
                                // full-screen pop view is queued per pass.
                                return
                            }
                        }
                    }
                }
            }
        }
    }

}
