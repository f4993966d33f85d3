// Stand-in for the device SDK's Wi-Fi scan result bean: a network seen by a scan.
package com.calverex.smart.android.common.scanhelper.bean;

public class WifiScanBean {
    private String ssid;
    private int signalStrengthLevel;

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
}
