/*
 * Helpers keyed by device id that fetch a DeviceBean from the device plugin's cache through
 * PluginManager and read its flags and meta map. Every lookup that finds no device returns false,
 * "" or null instead of throwing. obtainOtaMethod combines these checks into one OTA method
 * through ordered rules. The Wi-Fi helpers read the current SSID, with or without gating on
 * location permission and location services. requestLocationPermissionIfNeeded uses the same gates
 * to decide whether to prompt. The only mutable state shared across calls is mLocationGuideDialog.
 */
package com.calverex.smart.ota.ui.kit.util

import android.Manifest
import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.content.pm.PackageManager
import android.location.LocationManager
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.wifi.SupplicantState
import android.net.wifi.WifiManager
import android.os.Build
import android.text.TextUtils
import androidx.core.content.ContextCompat
import com.calverex.sdk.core.PluginManager
import com.calverex.smart.activator.ui.kit.utils.PermissionUtil
import com.calverex.smart.android.ble.IThingBleManager
import com.calverex.smart.android.common.utils.L
import com.calverex.smart.interior.api.IThingBlePlugin
import com.calverex.smart.interior.api.IThingDevicePlugin
import com.calverex.smart.ota.ui.kit.bean.BeaconMethod
import com.calverex.smart.ota.ui.kit.bean.DirectConnectionMethod
import com.calverex.smart.ota.ui.kit.bean.GalaxyLinkMethod
import com.calverex.smart.ota.ui.kit.bean.MeshMethod
import com.calverex.smart.ota.ui.kit.bean.OtaMethod
import com.calverex.smart.ota.ui.kit.bean.SingleBleMethod
import com.calverex.smart.ota.ui.kit.bean.WifiMethod
import com.calverex.smart.permission.ui.callback.PermissionUIDismissListener
import com.calverex.smart.permission.ui.callback.PermissionUIListener
import com.calverex.smart.sdk.bean.DeviceBean

object DeviceUtils {

    @JvmStatic
    fun getDeviceBean(devId: String): DeviceBean? {
        // Returns null when the plugin service, its cache manager or the device entry is missing.
        return PluginManager.service(IThingDevicePlugin::class.java)?.devListCacheManager?.getDev(devId)
    }

    @JvmStatic
    fun isApDirectDev(devId: String): Boolean {
        val deviceBean = getDeviceBean(devId) ?: return false
        if (deviceBean.meta == null || deviceBean.meta["isSupportDirectlyDevice"] == null) {
            return false
        }
        // The result is true only when the meta value is Boolean true; a missing key or false
        // gives false.
        return deviceBean.meta["isSupportDirectlyDevice"] as Boolean? == true
    }

    /**
     * 是否是dynamic网关
     */
    private fun isDynamicGateway(deviceBean: DeviceBean): Boolean {
        // Any exception in this block is swallowed and gives false, for example a vendor id
        // shorter than three characters when veid[2] is read.
        try {
            val skillMap: String = deviceBean.category
            // Example: category "ab3x,yz" gives main vendor id "ab3x", whose third character is
            // '3', so the device counts as a dynamic gateway.
            val veid = getDeviceMainVenderId(skillMap)
            if (!TextUtils.isEmpty(veid) && veid[2] == '3')
                return true
        } catch (e: Exception) {
        }
        return false
    }

    @JvmStatic
    fun hasBleExtraModule(devId: String): Boolean {
        val deviceBean = getDeviceBean(devId) ?: return false
        // Only the presence of the key is checked; its value is ignored.
        return deviceBean.meta != null && deviceBean.meta["ext_module_in"] != null
    }

    @JvmStatic
    fun getHotSpotName(devId: String): String {
        val deviceBean = getDeviceBean(devId)
        if (deviceBean?.meta == null) return ""
        return deviceBean.meta["hotspotName"] as String? ?: ""
    }

    /**
     * 是否是dynamic网关子设备
     */
    private fun isSubOfDynamicGateway(deviceBean: DeviceBean): Boolean {
        // A device counts as a sub-device only when its communicationId differs from its devId, so
        // a gateway whose two ids match is excluded.
        return isDynamicGateway(deviceBean) && !TextUtils.equals(deviceBean.communicationId, deviceBean.devId)
    }

    @JvmStatic
    fun isDevUnderOnlineEnv(devId: String): Boolean {
        val deviceBean = getDeviceBean(devId) ?: return false
        // Example: gwType "v" gives false whatever the environment; any other gwType needs
        // runtimeEnv to equal "prod" exactly.
        return TextUtils.equals("v", deviceBean.gwType).not() && "prod" == deviceBean.runtimeEnv
    }

    @JvmStatic
    fun isBleLocalOnline(devId: String): Boolean {
        return getBleManager()?.isBleLocalOnline(devId) ?: false
    }

    @JvmStatic
    fun isWifiBleDevice(devId: String): Boolean {
        val deviceBean = getDeviceBean(devId)
        // Both conditions must hold, and a missing bean or productBean gives false.
        return deviceBean?.isBluetooth == true && deviceBean.productBean?.hasWifi() ?: false
    }

    @JvmStatic
    fun obtainOtaMethod(devId: String): OtaMethod? {
        val deviceBean = getDeviceBean(devId) ?: return null
        // The first matching branch wins. A Blue Mesh device with Wi-Fi gets WifiMethod. A SIG
        // Mesh Wi-Fi device skips the mesh branch and falls to the beacon and ability checks, then
        // to WifiMethod.
        return when {
            isSubOfDynamicGateway(deviceBean) -> GalaxyLinkMethod
            isApDirectDev(devId) -> DirectConnectionMethod
            deviceBean.isBlueMesh -> if (deviceBean.productBean?.hasWifi() == true) WifiMethod else MeshMethod
            deviceBean.isSigMesh and !deviceBean.isSigMeshWifi -> MeshMethod
            deviceBean.isBeacon -> BeaconMethod
            deviceBean.ability == 5 -> SingleBleMethod
            else -> WifiMethod


        }
    }

    @JvmStatic
    @SuppressLint("MissingPermission")
    fun getCurrentWifiSsid(context: Context): String {
        // Unlike getWifiSsidWithPermissionCheck, this checks no permission, location setting or
        // supplicant state, so a missing service or SSID simply gives "".
        val wifiManager =
            context.applicationContext.getSystemService(Context.WIFI_SERVICE) as? WifiManager
                ?: return ""

        @Suppress("DEPRECATION")
        val connectionInfo = wifiManager.connectionInfo
        val ssid = connectionInfo?.ssid ?: return ""

        // Trims whitespace, then every leading and trailing quote. The unknown placeholder is
        // compared case-sensitively here.
        val cleanSsid = ssid.trim().trim('"')

        return if (cleanSsid.isNotEmpty() && cleanSsid != UNKNOWN_SSID) cleanSsid else ""
    }

    @JvmStatic
    fun getWifiSsidWithPermissionCheck(context: Context): String {
        val appContext = context.applicationContext
        // Gates are checked in order: location permission first, then the location services
        // switch. Either one failing returns "".
        if (!hasSsidPermission(appContext)) return EMPTY_SSID

        if (!isLocationEnabled(appContext)) return EMPTY_SSID

        val wifiManager = appContext.getSystemService(Context.WIFI_SERVICE) as? WifiManager
            ?: return EMPTY_SSID

        val wifiInfo = wifiManager.connectionInfo ?: return EMPTY_SSID
        // Only a fully associated connection, with supplicant state COMPLETED, yields an SSID.
        if (TextUtils.isEmpty(wifiInfo.ssid) || wifiInfo.supplicantState != SupplicantState.COMPLETED) {
            return EMPTY_SSID
        }

        // Quotes are stripped only when both ends have one, and the regex removes just one quote
        // at each end. For example, "\"Home\"" becomes Home, while a quote on one side only is
        // kept.
        val ssid = wifiInfo.ssid.let {
            if (it.startsWith("\"") && it.endsWith("\"")) {
                it.replace(Regex("^\"|\"$"), "")
            } else {
                it
            }
        }

        // Unlike getCurrentWifiSsid, the placeholder is compared ignoring case.
        return if (!ssid.equals(UNKNOWN_SSID, ignoreCase = true)) ssid else EMPTY_SSID
    }

    @JvmStatic
    fun requestLocationPermissionIfNeeded(
        context: Context,
        completion: (() -> Unit)? = null
    ) {
        // The completion runs at once when both gates already pass. Otherwise it runs from each
        // grant, deny, confirm, cancel or dismiss callback, so the caller can carry on whatever
        // the user picks.
        if (hasSsidPermission(context) && isLocationEnabled(context)) {
            completion?.invoke()
            return
        }
        // Any guide dialog that is still showing is dismissed before the permission UI opens.
        if (mLocationGuideDialog != null && mLocationGuideDialog?.isShowing == true) {
            mLocationGuideDialog?.dismiss()
        }
        PermissionUtil.requestLocationPermission(context,
            TAG,
            false,
            object : PermissionUIListener {
                override fun onGranted(permissions: MutableList<String>?, isAllGranted: Boolean) {
                    completion?.invoke()
                }

                override fun onDenied(permissions: MutableList<String>?) {
                    completion?.invoke()
                }

                override fun onPermissionOriginResult(
                    originPermissions: Array<out String>?,
                    grantResults: IntArray?
                ) {

                }

            }, object : PermissionUIDismissListener {


                override fun onDenyConfirmClick() {
                    completion?.invoke()
                }

                override fun onDenyCancelClick() {
                    // Cancel and dismiss close the permission UI through PermissionUtil before the
                    // completion; deny-confirm does not.
                    PermissionUtil.dismissPermission()
                    completion?.invoke()
                }

                override fun onDismiss() {
                    PermissionUtil.dismissPermission()
                    completion?.invoke()
                }
            }, { hasHit: Boolean? ->
                L.i("hasHit $hasHit ,", "locationTest ---")
            })
    }


    /**
     * Returns the text before the first comma, or the whole string when there is no comma. An
     * empty input gives "".
     */
    private fun getDeviceMainVenderId(pcc: String): String {
        return if (!TextUtils.isEmpty(pcc))
            pcc.split(",".toRegex())
                .toTypedArray()[0] else ""
    }

    @JvmStatic
    fun hasAvailableInternet(context: Context): Boolean {
        val connectivityManager =
            context.applicationContext.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
                ?: return false

        // A missing service, active network or capabilities object each gives false.
        val network = connectivityManager.activeNetwork ?: return false
        val capabilities = connectivityManager.getNetworkCapabilities(network) ?: return false

        // Both capabilities are required, so a network that offers INTERNET but has not passed
        // validation counts as offline.
        return capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) &&
                capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
    }

    private fun getBleManager(): IThingBleManager? {
        val ref = PluginManager.service(IThingBlePlugin::class.java)
        return ref?.thingBleManager
    }

    @JvmStatic
    fun hasSsidPermission(context: Context): Boolean {
        val appContext = context.applicationContext
        // On Android Q and later only fine location counts; on earlier versions coarse location
        // also suffices.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            hasPermission(appContext, Manifest.permission.ACCESS_FINE_LOCATION)
        } else {
            hasPermission(appContext, Manifest.permission.ACCESS_FINE_LOCATION) ||
                    hasPermission(appContext, Manifest.permission.ACCESS_COARSE_LOCATION)
        }
    }

    private fun hasPermission(context: Context, permission: String): Boolean {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED
    }

    private const val EMPTY_SSID = ""
    private const val UNKNOWN_SSID = "<unknown ssid>"
    /**
     * Read and dismissed in requestLocationPermissionIfNeeded and shared across all its calls.
     */
    private var mLocationGuideDialog: Dialog? = null
    private const val TAG = "firmware_ota_otaUpgradeActivity"
    private const val PERMISSION_NEARBY_WIFI_DEVICES = "android.permission.NEARBY_WIFI_DEVICES"


    private fun isLocationEnabled(context: Context): Boolean {
        // Uses the given context as passed, where the SSID helpers first switch to the application
        // context.
        val locationManager =
            context.getSystemService(Context.LOCATION_SERVICE) as? LocationManager
                ?: return false

        // On Android P and later the single location switch decides. Earlier versions accept
        // either the GPS or the network provider being enabled.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            locationManager.isLocationEnabled
        } else {
            locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) ||
                    locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
        }
    }


}
