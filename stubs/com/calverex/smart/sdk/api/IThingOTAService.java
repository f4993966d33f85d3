// Stand-in for the device OTA SDK's OTA service of one device.
package com.calverex.smart.sdk.api;

import com.calverex.sdk.device.api.IBleApOtaListener;
import com.calverex.sdk.device.bean.UpgradeInfoCheckResult;
import com.calverex.smart.android.device.bean.UpgradeInfoBean;
import com.calverex.smart.device.bean.BatchFirmwareConfirmInfo;
import com.calverex.smart.device.bean.FirmwareCheckResult;
import com.calverex.smart.device.bean.ThingDevUpgradeStatusBean;
import com.calverex.smart.home.sdk.callback.IThingResultCallback;

import java.util.List;
import java.util.Map;

public interface IThingOTAService {
    void getFirmwareUpgradeInfo(IFirmwareInfoCallback<List<UpgradeInfoBean>> callback);

    void getFirmwareUpgradeInfo(Map<String, String> extArgs, IFirmwareInfoCallback<List<UpgradeInfoBean>> callback);

    void getDeviceLocalFirmwareInfo(IFirmwareInfoCallback<List<UpgradeInfoBean>> callback);

    void checkBatchFirmwareUpgradeInfo(IFirmwareInfoCallback<FirmwareCheckResult> callback);

    UpgradeInfoCheckResult preCheckDeviceCanBeUpgrade(List<UpgradeInfoBean> upgradeInfoBeans);

    void startFirmwareUpgrade(List<UpgradeInfoBean> firmwareList);

    void notifyOtaHotspotConnect(boolean connected, Throwable error);

    void startBatchFirmwareUpgrade(List<String> devIdList, IThingResultCallback<BatchFirmwareConfirmInfo> callback);

    void confirmWarningUpgradeTask(String devId, boolean isContinue);

    void getUpgradeProgress(IFirmwareInfoCallback<ThingDevUpgradeStatusBean> callback);

    /** Reports the auto-upgrade switch as 1 (on) or 0 (off). */
    void getAutoUpgradeSwitchState(IFirmwareInfoCallback<Integer> callback);

    void changeAutoUpgradeSwitchState(int state, IResultCallback callback);

    void cancelFirmwareUpgrade(IResultCallback callback);

    void setBleApOtaListener(IBleApOtaListener listener);

    void registerDevOTAListener(IDevOTAListener listener);

    void onDestroy();
}
