// Stand-in for the device OTA SDK's result of a batch firmware check.
package com.calverex.smart.device.bean;

public class FirmwareCheckResult {
}
