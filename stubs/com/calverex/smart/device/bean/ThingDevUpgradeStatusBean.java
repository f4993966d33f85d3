// Stand-in for the device OTA SDK's report of one device's upgrade status.
package com.calverex.smart.device.bean;

import com.calverex.sdk.device.enums.DevUpgradeStatusEnum;

/**
 * Mutable holder of one device's upgrade report whose setters store each value unchecked; unset
 * fields stay null or 0.
 */
public class ThingDevUpgradeStatusBean {
    private String devId;
    private DevUpgradeStatusEnum status;
    private int firmwareType;
    private int progress;
    private String errorCode;
    private String errorMsg;

    public String getDevId() { return devId; }

    public void setDevId(String devId) { this.devId = devId; }

    public DevUpgradeStatusEnum getStatus() { return status; }

    public void setStatus(DevUpgradeStatusEnum status) { this.status = status; }

    public int getFirmwareType() { return firmwareType; }

    public void setFirmwareType(int firmwareType) { this.firmwareType = firmwareType; }

    /** Percent done, or below 0 when the report carries none. */
    public int getProgress() { return progress; }

    public void setProgress(int progress) { this.progress = progress; }

    public String getErrorCode() { return errorCode; }

    public void setErrorCode(String errorCode) { this.errorCode = errorCode; }

    public String getErrorMsg() { return errorMsg; }

    public void setErrorMsg(String errorMsg) { this.errorMsg = errorMsg; }
}
