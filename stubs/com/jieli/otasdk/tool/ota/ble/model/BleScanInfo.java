// Stand-in for the JieLi OTA SDK's BLE scan record (BleScanInfo), handed to OnBTEventCallback.onScanResult; no members are read.
package com.jieli.otasdk.tool.ota.ble.model;

public class BleScanInfo {
}
