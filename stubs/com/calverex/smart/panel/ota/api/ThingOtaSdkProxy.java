// Stand-in for the panel OTA API's proxy to the device OTA SDK. The device OTA SDK and the devices
// can't be had here, so each device's OTA service answers that OTA is unavailable: queries fail, and
// an upgrade that is started is reported as failed to the service's listeners.
package com.calverex.smart.panel.ota.api;

import com.calverex.sdk.device.api.IBleApOtaListener;
import com.calverex.sdk.device.bean.UpgradeInfoCheckResult;
import com.calverex.sdk.device.enums.DevUpgradeStatusEnum;
import com.calverex.sdk.os.ThingOSDevice;
import com.calverex.smart.android.device.bean.UpgradeInfoBean;
import com.calverex.smart.device.bean.BatchFirmwareConfirmInfo;
import com.calverex.smart.device.bean.FirmwareCheckResult;
import com.calverex.smart.device.bean.ThingDevUpgradeStatusBean;
import com.calverex.smart.home.sdk.callback.IThingResultCallback;
import com.calverex.smart.sdk.api.IDevOTAListener;
import com.calverex.smart.sdk.api.IFirmwareInfoCallback;
import com.calverex.smart.sdk.api.IResultCallback;
import com.calverex.smart.sdk.api.IThingOTAService;
import com.calverex.smart.sdk.bean.DeviceBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class ThingOtaSdkProxy {
    static final String CODE = "OTA_UNAVAILABLE";
    static final String MSG = "device OTA is not available";

    private static final OtaServerPlugin PLUGIN = new OtaServerPlugin();

    private ThingOtaSdkProxy() {
    }

    public static DeviceBean getDeviceBean(String devId) {
        return ThingOSDevice.getDeviceBean(devId);
    }

    public static OtaServerPlugin getThingOtaServerPlugin() {
        return PLUGIN;
    }

    /** Makes the OTA service of one device. */
    public static final class OtaServerPlugin {
        public IThingOTAService newOTAServiceInstance(String devId) {
            return new UnavailableOtaService(devId);
        }
    }

    static final class UnavailableOtaService implements IThingOTAService {
        private final String devId;
        private final List<IDevOTAListener> listeners = new ArrayList<>();

        UnavailableOtaService(String devId) {
            this.devId = devId;
        }

        @Override public void getFirmwareUpgradeInfo(IFirmwareInfoCallback<List<UpgradeInfoBean>> callback) {
            if (callback != null) callback.onFailure(CODE, MSG);
        }

        @Override public void getFirmwareUpgradeInfo(Map<String, String> extArgs, IFirmwareInfoCallback<List<UpgradeInfoBean>> callback) {
            getFirmwareUpgradeInfo(callback);
        }

        @Override public void getDeviceLocalFirmwareInfo(IFirmwareInfoCallback<List<UpgradeInfoBean>> callback) {
            getFirmwareUpgradeInfo(callback);
        }

        @Override public void checkBatchFirmwareUpgradeInfo(IFirmwareInfoCallback<FirmwareCheckResult> callback) {
            if (callback != null) callback.onFailure(CODE, MSG);
        }

        @Override public UpgradeInfoCheckResult preCheckDeviceCanBeUpgrade(List<UpgradeInfoBean> upgradeInfoBeans) {
            // Returns a default result without reading the list, whereas the SDK checks the
            // firmware against the device.
            return new UpgradeInfoCheckResult();
        }

        /**
         * Reports the failure at once, on the caller's thread, to a copy of the listeners
         * registered so far, where a real upgrade reports its status as it progresses; a null or
         * empty list gives firmware type -1, else the first entry's type.
         */
        @Override public void startFirmwareUpgrade(List<UpgradeInfoBean> firmwareList) {
            ThingDevUpgradeStatusBean bean = new ThingDevUpgradeStatusBean();
            bean.setDevId(devId);
            bean.setStatus(DevUpgradeStatusEnum.FAILURE);
            bean.setFirmwareType(firmwareList == null || firmwareList.isEmpty() ? -1 : firmwareList.get(0).getType());
            bean.setProgress(-1);
            bean.setErrorCode(CODE);
            bean.setErrorMsg(MSG);
            for (IDevOTAListener listener : new ArrayList<>(listeners)) {
                listener.firmwareUpgradeStatus(bean);
            }
        }

        @Override public void notifyOtaHotspotConnect(boolean connected, Throwable error) {
        }

        @Override public void startBatchFirmwareUpgrade(List<String> devIdList, IThingResultCallback<BatchFirmwareConfirmInfo> callback) {
            if (callback != null) callback.onError(CODE, MSG);
        }

        @Override public void confirmWarningUpgradeTask(String devId, boolean isContinue) {
        }

        @Override public void getUpgradeProgress(IFirmwareInfoCallback<ThingDevUpgradeStatusBean> callback) {
            if (callback != null) callback.onFailure(CODE, MSG);
        }

        @Override public void getAutoUpgradeSwitchState(IFirmwareInfoCallback<Integer> callback) {
            if (callback != null) callback.onFailure(CODE, MSG);
        }

        @Override public void changeAutoUpgradeSwitchState(int state, IResultCallback callback) {
            if (callback != null) callback.onError(CODE, MSG);
        }

        @Override public void cancelFirmwareUpgrade(IResultCallback callback) {
            if (callback != null) callback.onError(CODE, MSG);
        }

        @Override public void setBleApOtaListener(IBleApOtaListener listener) {
        }

        @Override public void registerDevOTAListener(IDevOTAListener listener) {
            if (listener != null) listeners.add(listener);
        }

        @Override public void onDestroy() {
            listeners.clear();
        }
    }
}
