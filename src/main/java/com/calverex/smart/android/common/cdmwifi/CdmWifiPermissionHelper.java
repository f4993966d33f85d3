/*
 * Reports whether the WiFi feature can run, without requesting any permission. checkPermissions
 * asks isSupported first, then collects each permission from getRequiredPermissions that is not
 * granted, then checks the WiFi radio, and returns the first failing state as a
 * CdmWifiPermissionResult. getRequiredPermissions rebuilds its list on every call from the running
 * SDK level, so checkPermissions and hasAllPermissions test the same set. All members are static
 * and need no setup or call order.
 */
package com.calverex.smart.android.common.cdmwifi;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.wifi.WifiManager;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.calverex.smart.android.common.cdmwifi.model.CdmWifiPermissionResult;

import java.util.ArrayList;
import java.util.List;

/**
 * CDM WiFi 权限检查工具类
 * 
 * 职责：提供权限检查和权限列表获取功能，不负责动态申请权限
 */
public class CdmWifiPermissionHelper {

    /**
     * The constructor is private, so the class is used only through its static methods.
     */
    private CdmWifiPermissionHelper() {
        // 私有构造函数，防止实例化
    }

    /**
     * 检查 CDM WiFi 相关权限状态
     * 
     * 此方法会检查以下内容：
     * 1. 所需权限是否已全部授权
     * 2. WiFi 是否已开启
     * 
     * @param context Context
     * @return 权限检查结果
     */
    @NonNull
    public static CdmWifiPermissionResult checkPermissions(@NonNull Context context) {
        // 检查版本支持
        if (!isSupported()) {
            return CdmWifiPermissionResult.notSupported();
        }
        
        // 检查所有权限
        List<String> permissions = new ArrayList<>();
        String[] requiredPermissions = getRequiredPermissions();
        for (String permission : requiredPermissions) {
            // Unlike hasAllPermissions, this loop does not stop at the first denial, so the result
            // names every missing permission; e.g. on API 33 with NEARBY_WIFI_DEVICES and
            // CHANGE_WIFI_STATE denied, both are returned in list order.
            if (ContextCompat.checkSelfPermission(context, permission) 
                    != PackageManager.PERMISSION_GRANTED) {
                permissions.add(permission);
            }
        }
        // Missing permissions are reported before the WiFi check, so with WiFi off and one
        // permission denied the result is permissionDenied, not wifiDisabled.
        if (!permissions.isEmpty()) {
            return CdmWifiPermissionResult.permissionDenied(permissions.toArray(new String[0]));
        }
        
        // 检查 WiFi 是否开启
        if (!isWifiEnabled(context)) {
            return CdmWifiPermissionResult.wifiDisabled();
        }
        
        return CdmWifiPermissionResult.ready();
    }

    /**
     * 获取 CDM WiFi 功能所需的权限列表
     * 
     * Android 13+ (API 33) 额外需要 NEARBY_WIFI_DEVICES
     * 
     * @return 权限数组
     */
    @NonNull
    public static String[] getRequiredPermissions() {
        List<String> permissions = new ArrayList<>();
        
        // NEARBY_WIFI_DEVICES exists only from API 33, so the array has four entries below that
        // level and five from it, with this one first.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            permissions.add(Manifest.permission.NEARBY_WIFI_DEVICES);
        }
        
        // 基础权限
        permissions.add(Manifest.permission.ACCESS_WIFI_STATE);
        permissions.add(Manifest.permission.CHANGE_WIFI_STATE);
        permissions.add(Manifest.permission.ACCESS_NETWORK_STATE);
        permissions.add(Manifest.permission.CHANGE_NETWORK_STATE);
        
        // A zero-length array argument makes toArray allocate an array of exactly the list's size.
        return permissions.toArray(new String[0]);
    }

    /**
     * 检查是否可以使用 CDM WiFi 功能
     * 
     * @return 始终返回 true
     */
    public static boolean isSupported() {
        return true;
    }

    /**
     * 检查所有必需权限是否已授予
     * 
     * @param context Context
     * @return true 表示所有权限已授予
     */
    public static boolean hasAllPermissions(@NonNull Context context) {
        // Returns false at the first denied permission; it tests the same set as checkPermissions
        // but skips the WiFi state.
        String[] permissions = getRequiredPermissions();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) 
                    != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * 检查 WiFi 是否开启
     * 
     * @param context Context
     * @return true 表示 WiFi 已开启
     */
    public static boolean isWifiEnabled(@NonNull Context context) {
        // Returns false rather than throwing when the system gives no WifiManager.
        WifiManager wifiManager = (WifiManager) context.getApplicationContext()
                .getSystemService(Context.WIFI_SERVICE);
        return wifiManager != null && wifiManager.isWifiEnabled();
    }

    /**
     * 检查 WPA3 支持情况
     * 
     * WPA3 支持需要 Android 10 (API 29) 及以上
     * 
     * @return true 表示支持 WPA3
     */
    public static boolean isWpa3Supported() {
        // Depends only on the SDK level, not on what the hardware or access point supports.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
    }

    /**
     * Maps a permission name to an English explanation; any name not matched gets the generic
     * default text.
     */
    @NonNull
    public static String getPermissionRationale(@NonNull String permission) {
        // The SDK check means that below API 33 the NEARBY_WIFI_DEVICES name falls through to the
        // default text.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                && Manifest.permission.NEARBY_WIFI_DEVICES.equals(permission)) {
            return "Nearby WiFi Devices permission is required to scan and connect WiFi devices";
        }

        switch (permission) {
            case Manifest.permission.ACCESS_WIFI_STATE:
                return "Access WiFi State permission is required to get WiFi connection info";
            case Manifest.permission.CHANGE_WIFI_STATE:
                return "Change WiFi State permission is required to connect WiFi networks";
            case Manifest.permission.ACCESS_NETWORK_STATE:
                return "Access Network State permission is required to check network connection";
            case Manifest.permission.CHANGE_NETWORK_STATE:
                return "Change Network State permission is required to manage network connections";
            default:
                return "This permission is required to use CDM WiFi feature";
        }
    }
}
