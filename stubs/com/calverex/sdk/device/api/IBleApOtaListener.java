// Stand-in for the device OTA SDK's listener of a Bluetooth-hotspot OTA: told the hotspot the device
// opens, and when the OTA starts and ends.
package com.calverex.sdk.device.api;

import java.util.Map;

public interface IBleApOtaListener {
    void onOtaHotspotInfoReceived(Map<String, Object> hotspotInfo);

    void onOtaStart();

    void onOtaComplete(boolean success, String errorCode, String errorMsg);
}
