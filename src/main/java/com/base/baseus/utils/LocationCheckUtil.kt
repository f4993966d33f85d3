/*
 * Answers the permission and settings questions that come before location-based or nearby-device
 * scanning. Each check returns false for a null context, and permissions that exist only on newer
 * Android versions count as granted on older ones.
 */
package com.base.baseus.utils

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.location.LocationManager
import android.os.Build
import androidx.core.content.ContextCompat

object LocationCheckUtil {

    /**
     * 检查是否有 ACCESS_FINE_LOCATION 权限和附近设备发现权限
     * @return Boolean
     */
    fun hasLocationAndScanPermission(context: Context?): Boolean {
        if (context == null)
            return false

        val fineLocationGranted = ContextCompat.checkSelfPermission(
            context, Manifest.permission.ACCESS_FINE_LOCATION
        ) == PackageManager.PERMISSION_GRANTED


        // BLUETOOTH_SCAN exists from Android 12 (API 31); for example, on API 30 with fine
        // location granted the result is true.
        val nearbyDevicesGranted = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            ContextCompat.checkSelfPermission(
                context, Manifest.permission.BLUETOOTH_SCAN
            ) == PackageManager.PERMISSION_GRANTED
        } else {
            true
        }

        return fineLocationGranted && nearbyDevicesGranted
    }
    //是否有精准定位权限
    fun hasFineLocationPermission(context: Context?): Boolean {
        if (context == null)
            return false

        return ContextCompat.checkSelfPermission(
            context, Manifest.permission.ACCESS_FINE_LOCATION
        ) == PackageManager.PERMISSION_GRANTED
    }

    //附近wifi权限
    fun hasNearbyWifiPermission(context: Context?): Boolean {
        if (context == null)
            return false

        // NEARBY_WIFI_DEVICES exists from Android 13 (API 33), so earlier versions return true
        // here.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            ContextCompat.checkSelfPermission(
                context, Manifest.permission.NEARBY_WIFI_DEVICES
            ) == PackageManager.PERMISSION_GRANTED
        } else {
            true
        }
    }

    fun isLocationServiceEnabled(context: Context?): Boolean {
        if (context == null)
            return false

        val locationManager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager

        val isGpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
        val isNetworkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)

        // If either the GPS or the network provider is on, this counts as enabled; no permission
        // is checked here.
        return isGpsEnabled || isNetworkEnabled

    }
}
