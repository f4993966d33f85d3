package com.valvodex.carrecordsdk.manager;

import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.format.Formatter;

import com.valvodex.carrecordsdk.utils.CarUtils;
import com.valvodex.carrecordsdk.utils.SdkContextUtil;

/**
 * Reads the Wi-Fi the phone is joined to: the recorder's hotspot name, its gateway (the
 * recorder's address) and the recorder model the hotspot name stands for.
 */
public class WifiOperateManager {

    public static final WifiOperateManager instance = new WifiOperateManager();

    public static WifiOperateManager getInstance() {
        return instance;
    }

    private WifiManager getWifiManager() {
        Context context = SdkContextUtil.getContext();
        if (context == null) {
            return null;
        }
        return (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    /**
     * The joined network's name without its quotes, or "" when there is none.
     */
    public String getConnectedSsid() {
        WifiManager wifiManager = getWifiManager();
        if (wifiManager == null) {
            return "";
        }
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        if (wifiInfo == null || wifiInfo.getSSID() == null || WifiManager.UNKNOWN_SSID.equals(wifiInfo.getSSID())) {
            return "";
        }
        return wifiInfo.getSSID().replace("\"", "");
    }

    public String getWifiName() {
        return getConnectedSsid();
    }

    /**
     * The gateway's IP address, "" while Wi-Fi is off or has no DHCP lease.
     */
    public String getWifiGateWay() {
        WifiManager wifiManager = getWifiManager();
        if (wifiManager == null || !wifiManager.isWifiEnabled()) {
            return "";
        }
        DhcpInfo dhcpInfo = wifiManager.getDhcpInfo();
        if (dhcpInfo == null) {
            return "";
        }
        return Formatter.formatIpAddress(dhcpInfo.gateway);
    }

    /**
     * The recorder model named by the hotspot, "" for any other network.
     */
    public String getDeviceModel() {
        return CarUtils.INSTANCE.getCarModelName();
    }
}
