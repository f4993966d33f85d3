/*
 * Wraps the system WifiManager and ConnectivityManager taken from the given context to read the
 * current network name and gateway IP, start scans and read scan results. The name lookup picks
 * its source by SDK level, and results are returned as empty strings or null instead of throwing.
 */
package com.base.valvodex.manager;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.text.TextUtils;
import android.text.format.Formatter;

import androidx.core.content.ContextCompat;

import com.orhanobut.logger.Logger;

import java.util.List;

/**
 * <p>描述：Wifi操作</p>
 */

public class WifiOperateManager {

    public Context context;
    public WifiManager wifiManager;
    public ConnectivityManager connectivityManager;

    public WifiOperateManager(Context context) {
        this.context = context;
        wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    /**
     * 获取当前连接wifi的名称
     */
    public String getCurrentWifiName() {
        String currentWifiName = "";
        // Only SDK 27 passes this check. It reads the name from the active network's extra info
        // when that network is a connected Wi-Fi. Other levels use WifiInfo.
        if (Build.VERSION.SDK_INT > 26 && Build.VERSION.SDK_INT < 28) {
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            if (networkInfo != null && networkInfo.isConnected() && networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                if (networkInfo.getExtraInfo() != null) {
                    currentWifiName = networkInfo.getExtraInfo().replace("\"", "");
                }
            }
        } else {
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            // A non-empty BSSID is taken to mean an association exists. Quotes are stripped in
            // both branches, so "\"Home\"" becomes Home.
            if (!TextUtils.isEmpty(wifiInfo.getBSSID())) {
                currentWifiName = wifiInfo.getSSID().replace("\"", "");
            }
        }
        Logger.d("current_wifi_name=" + currentWifiName);
        return currentWifiName;
    }

    /**
     * 获取网关ip
     */
    public String getGatewayIp() {
        String gatewayAddress = "";
        // Returns "" when the manager is missing, Wi-Fi is off or no DHCP info is available.
        // Otherwise the gateway int is formatted as a dotted IPv4 string.
        if (wifiManager != null) {
            //检查WLAN是否开启
            boolean bRet = wifiManager.isWifiEnabled();
            if (bRet) {
                DhcpInfo dhcpInfo = wifiManager.getDhcpInfo();
                if (null != dhcpInfo) {
                    // 网关IP地址
                    gatewayAddress = Formatter.formatIpAddress(dhcpInfo.gateway);
                }
            }
        }
        return gatewayAddress;
    }

    /**
     * 获取扫描的WiFi列表
     */
    public List<ScanResult> getScanResults() {
        List<ScanResult> results = null;
        // Returns null, not an empty list, when fine location permission is not granted.
        if (wifiManager != null && ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            results = wifiManager.getScanResults();
        }
        return results;
    }

    /**
     * 扫描附近WiFi
     */
    public boolean startScan() {
        // Only requests a scan and returns whether the request was accepted; the results are read
        // later through getScanResults.
        return wifiManager.startScan();
    }
}
