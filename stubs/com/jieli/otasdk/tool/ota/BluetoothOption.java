// Stand-in for the JieLi OTA SDK's OTA options: only the firmware file path is set.
package com.jieli.otasdk.tool.ota;

public class BluetoothOption {
    private String firmwareFilePath;

    public String getFirmwareFilePath() {
        return firmwareFilePath;
    }

    public void setFirmwareFilePath(String firmwareFilePath) {
        this.firmwareFilePath = firmwareFilePath;
    }
}
