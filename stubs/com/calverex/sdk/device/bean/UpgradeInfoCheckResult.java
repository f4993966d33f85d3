// Stand-in for the device OTA SDK's result of checking whether firmware can be upgraded now.
package com.calverex.sdk.device.bean;

public class UpgradeInfoCheckResult {
}
