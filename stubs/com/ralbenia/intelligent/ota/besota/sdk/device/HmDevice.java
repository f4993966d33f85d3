// Stand-in for the BES OTA SDK's device record (vendor core, not in the tree): the addresses and
// name the upgrade screens fill in.
package com.ralbenia.intelligent.ota.besota.sdk.device;

import com.ralbenia.intelligent.ota.besota.sdk.utils.DeviceProtocol;

public class HmDevice {
    private String deviceName;
    private String bleAddress;
    private String deviceMAC;
    private int rssi;
    private DeviceProtocol preferredProtocol = DeviceProtocol.PROTOCOL_BLE;

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getBleAddress() {
        return bleAddress;
    }

    public void setBleAddress(String bleAddress) {
        this.bleAddress = bleAddress;
    }

    public String getDeviceMAC() {
        return deviceMAC;
    }

    public void setDeviceMAC(String deviceMAC) {
        this.deviceMAC = deviceMAC;
    }

    public int getRssi() {
        return rssi;
    }

    public void setRssi(int rssi) {
        this.rssi = rssi;
    }

    public DeviceProtocol getPreferredProtocol() {
        return preferredProtocol;
    }

    public void setPreferredProtocol(DeviceProtocol preferredProtocol) {
        this.preferredProtocol = preferredProtocol;
    }
}
