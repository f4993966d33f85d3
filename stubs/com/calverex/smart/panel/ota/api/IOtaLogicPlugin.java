// Stand-in for the panel OTA API's contract of a device's OTA logic, which the app's OTA logic implements.
package com.calverex.smart.panel.ota.api;

import com.calverex.sdk.device.bean.UpgradeInfoCheckResult;
import com.calverex.smart.android.device.bean.UpgradeInfoBean;
import com.calverex.smart.device.bean.BatchFirmwareConfirmInfo;
import com.calverex.smart.device.bean.FirmwareCheckResult;
import com.calverex.smart.device.bean.ThingDevUpgradeStatusBean;
import com.calverex.smart.home.sdk.callback.IThingResultCallback;
import com.calverex.smart.panel.ota.listener.IOtaStatusListener;
import com.calverex.smart.sdk.api.IResultCallback;
import com.calverex.smart.sdk.api.IThingDataCallback;

import java.util.List;
import java.util.Map;

public interface IOtaLogicPlugin {
    void getFirmwareList(IThingDataCallback<List<UpgradeInfoBean>> callback);

    void getFirmwareList(Map<String, String> extArgs, IThingDataCallback<List<UpgradeInfoBean>> callback);

    void getLocalDevFirmwareInfo(IThingDataCallback<List<UpgradeInfoBean>> callback);

    void checkBatchOta(IThingDataCallback<FirmwareCheckResult> callback);

    UpgradeInfoCheckResult checkSupportUpgrade(List<UpgradeInfoBean> upgradeInfoBeans);

    void startUpgrade(List<UpgradeInfoBean> firmwareList);

    void notifyBleHotspotConnect(boolean connected, Throwable error);

    void startBatchOta(List<String> devIdList, IThingResultCallback<BatchFirmwareConfirmInfo> callback);

    void continueUpgrade(boolean isContinue);

    void getOtaProgress(IThingDataCallback<ThingDevUpgradeStatusBean> callback);

    void getAutoUpgradeStatus(IThingDataCallback<Boolean> callback);

    void switchAutoUpgradeStatus(boolean value, IResultCallback callback);

    void cancelWaking(int type, IResultCallback callback);

    void setOtaStatusListener(IOtaStatusListener listener);

    void cancelUpgrade();

    void onDestroy();
}
