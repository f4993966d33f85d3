// Stand-in for the device OTA SDK's firmware upgrade statuses, with the status codes the app's OTA
// screens read (3 success, 4 failure, 7 timeout). The tree gives no code for the product-id change,
// so it carries -1; the stand-in OTA service never reports it.
package com.calverex.sdk.device.enums;

public enum DevUpgradeStatusEnum {
    SUCCESS(3),
    FAILURE(4),
    TIMEOUT(7),
    OTA_DEVICE_PID_TYPE(-1);

    private final int status;

    DevUpgradeStatusEnum(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }
}
