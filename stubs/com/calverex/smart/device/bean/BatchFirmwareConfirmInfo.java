// Stand-in for the device OTA SDK's answer to a batch upgrade request.
package com.calverex.smart.device.bean;

public class BatchFirmwareConfirmInfo {
}
