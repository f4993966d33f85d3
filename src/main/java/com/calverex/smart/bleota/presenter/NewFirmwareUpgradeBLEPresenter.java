/*
 * Connects a BaseOtaUpdateActivity to a DefaultOtaLogicPlugin for one device id. check() fills
 * mUpgradeList from the plugin's firmware list and shows what is offered; downloadUpgradePackage()
 * hands a copy of that list to startUpgrade, or runs check() when it is empty. Upgrade statuses
 * come back through the statistics callback set in the constructor and drive onUpgradeStatus,
 * which updates the screen and empties the list on success. onDestroy passes the end of the
 * screen's life on to the plugin.
 */
package com.calverex.smart.bleota.presenter;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.text.TextUtils;

import com.calverex.sdk.device.enums.DevUpgradeStatusEnum;
import com.calverex.smart.android.device.bean.UpgradeInfoBean;
import com.calverex.smart.bleota.R;
import com.calverex.smart.device.bean.ThingDevUpgradeStatusBean;
import com.calverex.smart.ota.biz.logic.DefaultOtaLogicPlugin;
import com.calverex.smart.ota.ui.kit.stat.OtaDataStatistProxyCallback;
import com.calverex.smart.panel.newota.activity.BaseOtaUpdateActivity;
import com.calverex.smart.panel.ota.api.ThingOtaSdkProxy;
import com.calverex.smart.sdk.api.IThingDataCallback;
import com.calverex.smart.sdk.bean.DeviceBean;
import com.calverex.smart.uispecs.component.toast.ThingToast;

import java.util.ArrayList;
import java.util.List;

/**
 * Firmware upgrade of one Bluetooth LE device: checks the firmware on offer, starts the upgrade and
 * shows its status on the screen, through the device's OTA logic.
 */
public class NewFirmwareUpgradeBLEPresenter {
    private final Context mContext;
    private final String mDevId;
    private final BaseOtaUpdateActivity mView;
    private final DefaultOtaLogicPlugin mOtaLogic;
    /** The firmware that has a newer version on offer. */
    private final List<UpgradeInfoBean> mUpgradeList = new ArrayList<>();

    public NewFirmwareUpgradeBLEPresenter(Context context, String devId, BaseOtaUpdateActivity view) {
        mContext = context;
        mDevId = devId;
        mView = view;
        // The plugin gets an empty string in place of a null id, while mDevId keeps the value as
        // given.
        mOtaLogic = new DefaultOtaLogicPlugin(devId == null ? "" : devId);
        // Each status also goes to the OTA statistics.
        mOtaLogic.setOtaStatusListener(new OtaDataStatistProxyCallback((status, firmwareType, id, data) -> {
            // Payloads of other types change nothing on screen.
            if (data instanceof ThingDevUpgradeStatusBean) {
                onUpgradeStatus((ThingDevUpgradeStatusBean) data);
            }
        }));
    }

    /** Asks for the device's firmware; an entry whose offered version differs from the running one can be upgraded. */
    public void check() {
        mView.showStatus(BaseOtaUpdateActivity.STATUS_IDLE, mContext.getString(com.calverex.smart.base.R.string.check_firmware_update));
        mOtaLogic.getFirmwareList(new IThingDataCallback<List<UpgradeInfoBean>>() {
            @Override
            public void onSuccess(List<UpgradeInfoBean> result) {
                // Cleared first so a repeated check replaces the list instead of adding
                // duplicates.
                mUpgradeList.clear();
                StringBuilder versions = new StringBuilder();
                if (result != null) {
                    for (UpgradeInfoBean bean : result) {
                        // Compared as text: offered 1.3.0 against running 1.2.0 is kept, while
                        // equal strings or an empty offered version are skipped.
                        if (!TextUtils.isEmpty(bean.getVersion()) && !TextUtils.equals(bean.getVersion(), bean.getCurrentVersion())) {
                            mUpgradeList.add(bean);
                            // Each kept entry adds its version, its description on the next line
                            // if any, then a newline; the last newline is trimmed before display.
                            versions.append(bean.getVersion()).append(TextUtils.isEmpty(bean.getDesc()) ? "" : "\n" + bean.getDesc()).append('\n');
                        }
                    }
                }
                // A null result also ends here, showing that no update is available.
                if (mUpgradeList.isEmpty()) {
                    mView.showStatus(BaseOtaUpdateActivity.STATUS_IDLE, mContext.getString(R.string.firmware_no_update_title));
                } else {
                    mView.showStatus(BaseOtaUpdateActivity.STATUS_CAN_UPDATE, versions.toString().trim());
                }
            }

            @Override
            public void onError(String errorCode, String errorMessage) {
                // Shows the message, or the code if the message is null; an empty message is shown
                // as is.
                mView.showStatus(BaseOtaUpdateActivity.STATUS_FAILURE, errorMessage == null ? errorCode : errorMessage);
            }
        });
    }

    /** Starts the upgrade of the firmware on offer; the device fetches and takes the package. */
    public void downloadUpgradePackage() {
        // Nothing checked yet, or the list was emptied after a success, so it checks again and the
        // user must start the download once more.
        if (mUpgradeList.isEmpty()) {
            check();
            return;
        }
        mView.showStatus(BaseOtaUpdateActivity.STATUS_UPDATING, mContext.getString(R.string.thing_ota_ble_content));
        mView.showProgress(0);
        // A copy, so a later check() clearing or refilling mUpgradeList doesn't change the list
        // handed over.
        mOtaLogic.startUpgrade(new ArrayList<>(mUpgradeList));
    }

    private void onUpgradeStatus(ThingDevUpgradeStatusBean bean) {
        DevUpgradeStatusEnum status = bean.getStatus();
        // OTA_DEVICE_PID_TYPE is shown as a success too; clearing the list makes the next download
        // run check() first.
        if (status == DevUpgradeStatusEnum.SUCCESS || status == DevUpgradeStatusEnum.OTA_DEVICE_PID_TYPE) {
            mUpgradeList.clear();
            mView.showStatus(BaseOtaUpdateActivity.STATUS_SUCCESS, mContext.getString(com.calverex.smart.ota.ui.kit.R.string.upgrade_success));
        } else if (status == DevUpgradeStatusEnum.FAILURE) {
            String reason = TextUtils.isEmpty(bean.getErrorMsg()) ? "" : "\n" + bean.getErrorMsg();
            mView.showStatus(BaseOtaUpdateActivity.STATUS_FAILURE, mContext.getString(R.string.bluetooth_firmware_downloadfailure) + reason);
        } else if (status == DevUpgradeStatusEnum.TIMEOUT) {
            mView.showStatus(BaseOtaUpdateActivity.STATUS_FAILURE, mContext.getString(com.calverex.smart.ota.ui.kit.R.string.ota_upgrade_timeout));
        } else if (bean.getProgress() >= 0) {
            mView.showProgress(bean.getProgress());
        }
    }

    /** A forced upgrade is one the user can't skip: none is known until the cloud marks one. */
    public boolean isForceUpdate() {
        return false;
    }

    /** Bluetooth is on and the device is reachable. */
    public boolean checkIfBleReady() {
        // Null on a device without Bluetooth, which then counts as not ready.
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        DeviceBean deviceBean = ThingOtaSdkProxy.getDeviceBean(mDevId);
        return adapter != null && adapter.isEnabled() && deviceBean != null && deviceBean.isOnline();
    }

    public void showBleConnectionTip() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        boolean bluetoothOn = adapter != null && adapter.isEnabled();
        // With Bluetooth on, the tip points to a connection timeout; otherwise it asks to turn
        // Bluetooth on.
        ThingToast.show(mContext, mContext.getString(bluetoothOn
                ? R.string.thing_ota_ble_device_connect_timeout_tip : R.string.bluemesh_please_open_bluetooth));
    }

    public void onDestroy() {
        mOtaLogic.onDestroy();
    }
}
