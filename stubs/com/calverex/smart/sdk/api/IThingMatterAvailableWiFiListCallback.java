// Stand-in for the device SDK's callback of a Matter device's Wi-Fi scan: the networks the device sees, or null.
package com.calverex.smart.sdk.api;

import com.calverex.smart.sdk.bean.WiFiScanResult;

import java.util.List;

public interface IThingMatterAvailableWiFiListCallback {
    void onResult(List<WiFiScanResult> wifiList);
}
