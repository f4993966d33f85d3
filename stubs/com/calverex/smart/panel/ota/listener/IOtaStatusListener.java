// Stand-in for the panel OTA API's listener of a device's OTA status: the status code, the firmware
// channel, the device and the report itself.
package com.calverex.smart.panel.ota.listener;

public interface IOtaStatusListener {
    void onStatusChanged(int status, int firmwareType, String devId, Object data);
}
