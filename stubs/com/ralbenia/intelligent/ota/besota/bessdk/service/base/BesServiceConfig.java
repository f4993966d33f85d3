// Stand-in for the BES OTA SDK's service settings (vendor core, not in the tree): the values the
// upgrade screens set.
package com.ralbenia.intelligent.ota.besota.bessdk.service.base;

import com.ralbenia.intelligent.ota.besota.sdk.device.HmDevice;
import com.ralbenia.intelligent.ota.besota.sdk.utils.DeviceProtocol;

import java.util.UUID;

public class BesServiceConfig {
    private DeviceProtocol deviceProtocol;
    private HmDevice device;
    private UUID serviceUUID;
    private boolean totaConnect;
    private boolean useTotaV2;
    private int userFlag;
    private int imageSideSelection;
    private int curUpgateType;
    private int curUser;
    private boolean curAckType;
    private boolean isWithoutResponse;

    public DeviceProtocol getDeviceProtocol() {
        return deviceProtocol;
    }

    public void setDeviceProtocol(DeviceProtocol deviceProtocol) {
        this.deviceProtocol = deviceProtocol;
    }

    public HmDevice getDevice() {
        return device;
    }

    public void setDevice(HmDevice device) {
        this.device = device;
    }

    public void setServiceUUID(UUID serviceUUID) {
        this.serviceUUID = serviceUUID;
    }

    public boolean isTotaConnect() {
        return totaConnect;
    }

    public void setTotaConnect(boolean totaConnect) {
        this.totaConnect = totaConnect;
    }

    public void setUseTotaV2(boolean useTotaV2) {
        this.useTotaV2 = useTotaV2;
    }

    public void setUSER_FLAG(int userFlag) {
        this.userFlag = userFlag;
    }

    public void setImageSideSelection(int imageSideSelection) {
        this.imageSideSelection = imageSideSelection;
    }

    public void setCurUpgateType(int curUpgateType) {
        this.curUpgateType = curUpgateType;
    }

    public void setCurUser(int curUser) {
        this.curUser = curUser;
    }

    public void setCurAckType(boolean curAckType) {
        this.curAckType = curAckType;
    }

    public void setIsWithoutResponse(boolean isWithoutResponse) {
        this.isWithoutResponse = isWithoutResponse;
    }
}
