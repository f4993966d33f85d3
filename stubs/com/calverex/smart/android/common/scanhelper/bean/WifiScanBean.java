// Stand-in for the device SDK's Wi-Fi scan result bean: a network seen by a scan.
package com.calverex.smart.android.common.scanhelper.bean;

public class WifiScanBean {
    private String ssid;
    private int signalStrengthLevel;
    private boolean needPassword = true;
    private int wifiType = 1;
    private int wifiFrequencyType;

    public String getSsid() {
        return ssid;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    /** Signal strength as a level (higher is stronger). */
    public int getSignalStrengthLevel() {
        return signalStrengthLevel;
    }

    public void setSignalStrengthLevel(int signalStrengthLevel) {
        this.signalStrengthLevel = signalStrengthLevel;
    }

    /** Whether the network is secured (WEP, WPA or EAP). */
    public boolean isNeedPassword() {
        return needPassword;
    }

    public void setNeedPassword(boolean needPassword) {
        this.needPassword = needPassword;
    }

    /** The band: 1 for 2.4 GHz, 2 for 5 GHz. */
    public int getWifiType() {
        return wifiType;
    }

    public void setWifiType(int wifiType) {
        this.wifiType = wifiType;
    }

    /** The bands the network's name was seen on: 0 the 2.4 GHz band alone, 2 the 5 GHz band alone, 1 both. */
    public int getWifiFrequencyType() {
        return wifiFrequencyType;
    }

    public void setWifiFrequencyType(int wifiFrequencyType) {
        this.wifiFrequencyType = wifiFrequencyType;
    }
}
