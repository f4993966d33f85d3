/*
 * Runs the scan, connect and bind flow for adding a device over Bluetooth LE. startScan registers
 * a receiver for connect-state broadcasts, startConnect starts a scan filtered to one name, and
 * onScanFinished filters the results and shows them on the UI thread. connectBluetooth connects to
 * the chosen device and arms a ten-second timeout. A matching connect broadcast replaces that
 * timeout with an init-state query and a six-second timeout, and the device's reply triggers
 * bindDevice, which asks the server whether the device can be bound. The handler and deviceAddress
 * fields are set in connectBluetooth, so it must run before the receiver or sendDistributionNet
 * can act.
 */
package com.ralbenia.intelligent.view.presenter;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanResult;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;

import com.base.baseus.base.AppManager;
import com.base.valvodex.net.callback.RxSubscriber;
import com.base.baseus.net.exception.ResponseThrowable;
import com.base.valvodex.router.provider.ControlServices;
import com.base.valvodex.utils.ContextCompatUtils;
import com.base.valvodex.utils.PermissionUtils;
import com.base.valvodex.utils.StringUtils;
import com.base.valvodex.widget.popwindow.CenterPopWindow;
import com.base.baseus.widget.popwindow.PopWindowUtils;
import com.valvodex.ble.api.BleApi;
import com.valvodex.ble.callback.BleScanDeviceCallBack;
import com.valvodex.ble.manager.Ble;
import com.valvodex.model.event.DistributionNetBean;
import com.valvodex.model.home.HomeAllBean;
import com.ralbenia.intelligent.R;
import com.ralbenia.intelligent.view.activity.wifi.WifiDeviceScanActivity;
import com.ralbenia.intelligent.view.callback.IWashingMachineScanCallBack;
import com.ralbenia.intelligent.view.module.DeviceInfoModule;
import com.hjq.toast.ToastUtils;
import com.orhanobut.logger.Logger;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import java.util.Iterator;
import java.util.List;

public class WifiDeviceScanPresenter implements IWashingMachineScanCallBack.IWashingMachineScanPresenter, BleScanDeviceCallBack {
    public MyBroadcastReceiver receiver;
    public final String tag = "WashingMachineScanPresenter";
    public IWashingMachineScanCallBack.IWashingMachineScanUi view;
    /**
     * This is the same object as view, cast to the activity type; the constructor throws
     * ClassCastException if the UI is not a WifiDeviceScanActivity.
     */
    public WifiDeviceScanActivity activity;
    public BleApi bleApi;
    public ControlServices controlServices;
    /**
     * Address of the device being connected. It is compared with the sn carried by broadcasts and
     * replies, so events from other devices are ignored.
     */
    public String deviceAddress = "";
    public Handler handler;
    /**
     * True while an init-state reply is expected. bindDevice clears it so a repeated reply does
     * not bind twice, and queryInitState sets it again.
     */
    public boolean waitingForBleResponse = true; // bluetooth response flag

    public WifiDeviceScanPresenter(IWashingMachineScanCallBack.IWashingMachineScanUi iWasher, ControlServices servic) {
        view = iWasher;
        controlServices = servic;
        this.activity = (WifiDeviceScanActivity) view;
        bleApi = Ble.getInstance();
    }

    public class MyBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            String address = intent.getStringExtra("device_sn");
            if (deviceAddress.equals(address)) {
                if ("send_connect_state".equals(action)) {
                    // The connection has arrived, so the ten-second connect timeout is cancelled;
                    // the init-state query is sent one second later and arms its own timeout.
                    handler.removeCallbacks(timeoutTask);
                    handler.postDelayed(() -> {
                        queryInitState(address);
                    }, 1000);
                }
            }
        }
    }

    @Override
    public void onScanResult(ScanResult result) { }

    @Override
    public void onScanFinished(List<ScanResult> scanResults) {
        Logger.d(tag + "[method:scanFinished]" + scanResults.size());
        // filterScanResults removes entries from scanResults in place, so the size logged above is
        // the count before filtering.
        List<ScanResult> results = this.filterScanResults(scanResults, DeviceInfoModule.getInstance().deviceModel);

        if (results == null || results.size() <= 0) {
            view.hideLoading();
            return;
        }

        // runOnUiThread hands the list to the view on the main thread, whichever thread delivered
        // the scan results.
        activity.runOnUiThread(() -> {
            showScanResults(results);
        });
    }

    @Override
    public void onScanError(ScanResult result) { }

    @Override
    public void startConnect(String address) {
        // If Bluetooth is off, the call ends with a toast. An empty address or a missing scan
        // permission leaves scanning off without any message.
        if (!bleApi.isBleEnable()) {
            activity.toastShow(R.string.please_open_ble);
            return;
        }

        if (!TextUtils.isEmpty(address)) {
            bleApi.setScanCallBack(this);
            if (!PermissionUtils.getInstance().needsBluetoothScanPermission(activity)) {
                // The address string is used as the only name filter for the scan.
                Ble.getInstance().setScanFilterNames(java.util.Collections.singletonList(address));
                bleApi.setScanEnable(true);
            }
        }
    }

    @Override
    public void sendDistributionNet(DistributionNetBean bean) {
        if (deviceAddress.equals(bean.getSn())) {
            Logger.d(tag + "[method:waitForBleResponse]---" + bean.getData());

            // Only the two known replies act. Any other data is logged and ignored, and the
            // pending timeout keeps running.
            if (waitingForBleResponse) {
                if ("Init State".equals(bean.getData())) {
                    // Cancels the six-second init-state timeout before binding, so the retry popup
                    // does not appear over the bind result.
                    handler.removeCallbacks(timeoutTask);
                    bindDevice(deviceAddress, 1);
                } else if ("Already Configured".equals(bean.getData())) { // 若设备已配网
                    handler.removeCallbacks(timeoutTask);
                    bindDevice(deviceAddress, 0);
                }
            }
        }
    }

    @Override
    public void stopScan(Context context) {
        if (receiver != null) {
            // Only removes the broadcast receiver registered in startScan; the BLE scan itself is
            // not touched here.
            context.unregisterReceiver(receiver);
        }
    }

    @Override
    public void connectBluetooth(BluetoothDevice device, Handler handler) {
        // Stored for later use by the receiver, sendDistributionNet and queryInitState, which post
        // to or cancel callbacks on this handler.
        this.handler = handler;
        deviceAddress = device.getAddress();

        activity.showDialog();
        bleApi.connect(device, device.getName());
        // If no connect-state broadcast for this address arrives within 10 s, timeoutTask closes
        // the dialog and offers a retry.
        handler.postDelayed(timeoutTask, 1000 * 10);
    }

    @Override
    public void startScan(Context context) {
        receiver = new MyBroadcastReceiver();
        // The overload taking the RECEIVER_EXPORTED flag exists from API 33; older versions use
        // the two-argument form.
        if (Build.VERSION.SDK_INT >= 33) {
            context.registerReceiver(receiver, this.createConnectStateFilter(), Context.RECEIVER_EXPORTED);
        } else{
            context.registerReceiver(receiver, this.createConnectStateFilter());
        }
    }

    /**
     * Serves as both the connect timeout and the init-state timeout; removeCallbacks cancels
     * whichever one is pending. Retry calls view.connect(), and the back button has no action
     * here.
     */
    public Runnable timeoutTask = new Runnable() {
        @Override
        public void run() {
            activity.dismissDialog();
            PopWindowUtils.showCenterPopWindow(activity, new CenterPopWindow.OnBtnClickListener() {
                @Override
                public void onRetryClick() {
                    view.connect();
                }

                @Override
                public void onBackClick() { }
            }, activity.getResources().getString(R.string.connect_faile_retry) ,activity.getResources().getString(R.string.str_turn_back),activity.getResources().getString(R.string.str_retry));
        }
    };

    //device filter logic (model,list, etc)
    public List<ScanResult> filterScanResults(List<ScanResult> scanResults, String deviceModel) {
        List<HomeAllBean.DevicesDTO> alreadyBoundDevices = DeviceInfoModule.getInstance().devicesDTOList;

        if (scanResults != null && scanResults.size() > 0) {
            Iterator<ScanResult> iterator = scanResults.iterator();

            while (iterator.hasNext()) {
                ScanResult result = iterator.next();

                // Keeps a result only if deviceModel matches either the name from the
                // BluetoothDevice or the device name in its scan record.
                if (!deviceModel.equals(result.getDevice().getName()) && (result.getScanRecord() == null || !deviceModel.equals(result.getScanRecord().getDeviceName()))) {
                    iterator.remove();
                    continue;
                }

                // Then drops devices listed in devicesDTOList: a result whose address equals a
                // bound device's sn is removed.
                if (alreadyBoundDevices != null && alreadyBoundDevices.size() > 0) {
                    for (HomeAllBean.DevicesDTO devicesDTO : alreadyBoundDevices) {
                        if (result.getDevice().getAddress().equals(devicesDTO.getSn())) {
                            iterator.remove();
                        }
                    }
                }
            }
        }

        // The input list itself is returned after the in-place removals.
        return scanResults;
    }

    public final void showScanResults(List<ScanResult> results) {
        view.showDevices((List) results);
    }

    /**
     * 连接状态广播接收者过滤器
     *
     * @return IntentFilter
     */
    public IntentFilter createConnectStateFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("send_connect_state");
        return filter;
    }

    /**
     * 绑定设备
     *
     * @param sn
     * @param deviceType 0 已配网  1 初始状态
     */
    public void bindDevice(final String sn, final int deviceType) {
        // Cleared before the request, so later BLE replies for this device no longer start another
        // bind.
        waitingForBleResponse = false;
        // 请求绑定
        controlServices.checkDeviceBound(sn, deviceType, DeviceInfoModule.getInstance().deviceModel)
                .compose(activity.bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxSubscriber<Object>() {
                    @Override
                    public void onSuccess(Object o) {
                        Logger.d(tag + "未绑定，可以绑定");
                        activity.dismissDialog();
                        view.showNoDevice();
                        DeviceInfoModule.getInstance().currentOperateSn = sn;
                    }

                    @Override
                    public void onError(ResponseThrowable throwable) {
                        activity.dismissDialog();
                        // Error code 100102 gets a two-button popup whose second button sends an
                        // unbind request through submitFeedback. Every other error shows its
                        // message with a single back button.
                        if ("100102".equals(throwable.getErrorCode())) {
                            PopWindowUtils.showContentWithTwoBtnsAndTitle(AppManager.getInstance().currentActivity(),
                                    ContextCompatUtils.getString2(R.string.str_turn_back), ContextCompatUtils.getString2(R.string.apply_unbind), ContextCompatUtils.getString2(R.string.add_failure), StringUtils.firstNonEmpty(throwable.ErrorMsg, ""), () -> {
                                        retryFeedback(sn);
                                    });
                        } else {
                            showMessageDialog(throwable.ErrorMsg, activity.getResources().getString(R.string.str_turn_back));
                        }
                    }

                    private void retryFeedback(String sn) {
                        submitFeedback(sn);
                    }
                });
    }

    public final void queryInitState(String address) {
        waitingForBleResponse = true;
        // Writes the ASCII command to the device at address; the reply is expected in
        // sendDistributionNet as "Init State" or "Already Configured".
        Ble.getInstance().write("#InitState:".getBytes(), address);
        Logger.d(tag + "[method:queryInitState]---发送命令:#InitState:");
        // This six-second timeout is shorter than the ten seconds allowed for connecting.
        handler.postDelayed(timeoutTask, 1000 * 6);
    }

    public final void submitFeedback(String sn) {
        activity.showDialog();
        // Requests an unbind for sn and the current model. The result is only shown as a toast,
        // and the dialog is closed either way.
        controlServices.applyUnbindDevice(sn, DeviceInfoModule.getInstance().deviceModel)
                .compose(activity.bindToLifecycle())
                .subscribe(new RxSubscriber<Object>() {
                    @Override
                    public void onSuccess(Object o) {
                        activity.dismissDialog();
                        ToastUtils.show(R.string.feedback_success);
                    }

                    @Override
                    public void onError(ResponseThrowable throwable) {
                        activity.dismissDialog();
                        ToastUtils.show(StringUtils.firstNonEmpty(throwable.ErrorMsg, ""));
                    }
                });
    }

    private void showMessageDialog(String message, String btnText) {
        // The callback ignores the button result, so this dialog only informs.
        PopWindowUtils.showContentWithBtnFlagAndTexts(activity, btnText, message, "", "", false, isSure -> {});
    }
}
