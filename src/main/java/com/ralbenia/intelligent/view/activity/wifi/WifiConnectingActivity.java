/*
 * Provisions a device onto WiFi over BLE, then binds it or updates it on the server once it
 * reports that it is online. initData sends the server address to the device, registers a BLE
 * connect listener, starts the animation, starts a hint that alternates every 2 s, and arms a 120
 * s timeout. Device progress arrives through EventBus handlers, which receive BLE replies, scan
 * results after the device reboots, and cloud online notices. The first "Server Connected" reply
 * or online notice calls finishDistribution, which cancels both timers and calls either bindDevice
 * followed by updateDeviceParams, or updateDeviceParams alone. All device identity is read from
 * the DeviceInfoModule singleton, keyed by currentOperateSn.
 */
package com.ralbenia.intelligent.view.activity.wifi;

import android.bluetooth.le.ScanResult;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.base.baseus.base.AppManager;
import com.base.baseus.base.BaseActivity;
import com.base.baseus.base.BaseView;
import com.base.baseus.model.EmptyBean;
import com.base.valvodex.net.callback.RxSubscriber;
import com.base.baseus.net.exception.ResponseThrowable;
import com.base.valvodex.router.impl.ControlImpl;
import com.base.valvodex.router.provider.ControlServices;
import com.base.baseus.utils.GsonUtils;
import com.base.valvodex.widget.popwindow.BottomPopWindow1;
import com.base.baseus.widget.popwindow.PopWindowUtils;
import com.base.module_common.constant.control.DeviceResVersion1;
import com.valvodex.ble.manager.Ble;
import com.valvodex.model.control.WifiDeviceOnlineBean;
import com.valvodex.model.event.DistributionNetBean;
import com.valvodex.model.home.HomeAllBean;
import com.ralbenia.intelligent.R;
import com.ralbenia.intelligent.model.SimpleBleData;
import com.ralbenia.intelligent.utils.BleRelatedBroadcastReceiverUtils;
import com.ralbenia.intelligent.view.activity.AddDevicesListActivity;
import com.ralbenia.intelligent.view.animate.ConnectingView;
import com.ralbenia.intelligent.view.module.DeviceInfoModule;
import com.orhanobut.logger.Logger;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * describe: 无线设备连网界面
 */

@Route(path = "/control_center/activities/wifi/WifiConnectingActivity", name = "wifi设备配网页面")
public class WifiConnectingActivity extends BaseActivity {

    public ConnectingView connectingView;
    public final String tag = "WifiConnectingActivity";
    public TextView noticeText;
    /**
     * Created in initData on the main looper and null before that, which is why onDestroy checks
     * it.
     */
    public Handler handler;
    /**
     * Read from the "check_wifi" extra. When true, binding is skipped and only the WiFi name is
     * updated. It also selects the failure text and what the timeout popup's second button does.
     */
    public boolean checkWifi;
    /**
     * Decides which hint the next tick shows. Because it starts true, the first tick shows
     * confirm_wifi_signal_fine.
     */
    public boolean searching = true;
    public String failMessage = "";
    public ControlServices controlServices;
    /**
     * Cleared in finishDistribution so that only one of the BLE "Server Connected" reply or the
     * cloud online notice triggers binding.
     */
    public boolean awaitingOnline = true;
    public Intent launchIntent;
    /**
     * Reposts itself every 2000 ms until it is removed. For example, the hints at 2 s, 4 s and 6 s
     * are confirm, nearby, confirm.
     */
    public Runnable signalCheckTask = new Runnable() {    // 交替显示wifi信号提示文字
        @Override
        public void run() {
            if (searching) {
                noticeText.setText(getResources().getString(R.string.confirm_wifi_signal_fine));
                searching = false;
            } else {
                noticeText.setText(getResources().getString(R.string.please_sure_nearby));
                searching = true;
            }
            handler.postDelayed(signalCheckTask, 2000);
        }
    };
    /**
     * Kept as a field so that the same Runnable instance can later be passed to removeCallbacks.
     */
    public Runnable timeoutTask = WifiConnectingActivity.this::onTimeout;
    public BleRelatedBroadcastReceiverUtils bleReceiverUtils;

    @Override
    public int getLayoutId() {
        return R.layout.activity_washing_machine_connecting;
    }

    /**
     * Back presses are ignored, so this page can only be left through the popups or after success.
     */
    @Override
    public void onBackPressed() {

    }

    @Override
    public BaseView getView() {
        return null;
    }


    @Override
    public void onInitView(Bundle savedInstanceState) {
        noticeText = (TextView) findViewById(R.id.notice_text);
        connectingView = (ConnectingView) findViewById(R.id.connect_view);
        initData();
    }

    @Override
    public void onEvent() {

    }

    private void initData() {
        launchIntent = getIntent();
        if (launchIntent != null) {
            // The value defaults to false when the extra is absent, and stays false when there is
            // no intent.
            checkWifi = launchIntent.getBooleanExtra("check_wifi", false);
        }
        if (checkWifi) {
            failMessage = getResources().getString(R.string.wifi_switch_fail);
        } else {
            failMessage = getResources().getString(R.string.add_failure);
        }
        sendServerAddress();

        registerBleListener();
        controlServices = new ControlImpl();
        // The handler must exist before the tasks below are posted, and before a "BLE smtcn:ok"
        // reply posts the reboot command on it.
        handler = new Handler(this.getMainLooper());
        connectingView.startConnecting(); // 设置连接状态view开启连接状态
        handler.postDelayed(signalCheckTask, 2000);  // 发送wifi信号质量文字提示任务
        // 2 * 60 * 1000 = 120000 ms, after which onTimeout shows the retry popup unless
        // finishDistribution removed the task first.
        handler.postDelayed(timeoutTask, 2 * 60 * 1000); // 若120s之内没有收到设备上线通知，则按超时处理

    }

    /**
     * 注册蓝牙监听
     */
    private void registerBleListener() {
        bleReceiverUtils = BleRelatedBroadcastReceiverUtils.getInstance();
        // The listener is registered for the current SN and is unregistered in updateDeviceParams
        // on success or in onDestroy.
        bleReceiverUtils.register(DeviceInfoModule.getInstance().currentOperateSn, new BleRelatedBroadcastReceiverUtils.OnBleConnectStateListener() {
            @Override
            public void onDisconnected() {
                Logger.d("WifiConnectingActivity【ble断连:】");
            }

            @Override
            public void onConnected() {
                Logger.d("WifiConnectingActivity【ble连接成功:】");
                // Each time the BLE link to this SN comes up, including after the device reboots,
                // the "#ConState:" command is sent to it.
                Ble.getInstance().sendData("#ConState:".getBytes(), DeviceInfoModule.getInstance().currentOperateSn);
            }
        });

    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void distributionResponse(DistributionNetBean data) {
        // Replies for other devices are ignored. The SN match here is case-sensitive, while the
        // scan and online handlers ignore case.
        if (data != null && DeviceInfoModule.getInstance().currentOperateSn.equals(data.getSn())) {
            String response = data.getData();
            Logger.d(tag + "[method:distributionResponse配网成功返回:]" + response);
            // Only the first "Server Connected" reply while awaitingOnline is true completes
            // provisioning.
            if (response.equals("Server Connected") && awaitingOnline) {

                Logger.d(tag + "[distributionResponse]---设备蓝牙返回上线通知");
                finishDistribution();
            } else if (response.equals("WiFi Connected")) {
                // 设备wifi连接成功，等待云端返回上线通知

            } else if ("BLE smtcn:ok".equals(response)) {
                // 将当前型号加入扫描列表后发送重启指令
                List<String> list = new ArrayList<>();
                if (Ble.getInstance().getAllMatchDevices() != null) {
                    list.addAll(Ble.getInstance().getAllMatchDevices());
                }
                list.add(DeviceInfoModule.getInstance().deviceModel);
                Ble.getInstance().setAllMatchDevices(list);
                handler.postDelayed(() -> {
                    Ble.getInstance().sendData("#reboot:".getBytes(), DeviceInfoModule.getInstance().currentOperateSn);
                    Logger.d("发送reboot");
                }, 1000);

            } else {
                Logger.d("连网失败" + response);

            }
        }

    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void fromScanResult(ScanResult scanResult) {
        // The SN doubles as the BLE MAC address, so it is compared with the scanned address
        // ignoring case.
        if (scanResult != null && DeviceInfoModule.getInstance().currentOperateSn.equalsIgnoreCase(scanResult.getDevice().getAddress())) {
            Logger.d("WifiConnectingActivity【fromScanResult:】当前设备蓝牙已重启成功");
            // Reconnecting to the rebooted device lets the listener from registerBleListener send
            // its follow-up command when the link comes up.
            Ble.getInstance().connectDevice(scanResult.getDevice(), DeviceInfoModule.getInstance().deviceModel);
        }
    }


    /***
     *  发送服务器端地址给蓝牙
     */
    public final void sendServerAddress() {
        // Builds the payload "!*!*:remoteip:mqtt.example,remoteport:19090,", with key:value pairs
        // each followed by a comma.
        StringBuilder serverUrlBuilder = new StringBuilder();
        serverUrlBuilder.append("!*!*:");
        //主服务器地址
        serverUrlBuilder.append("remoteip").append(":").append("mqtt.example").append(",");
        //主服务器端口号
        serverUrlBuilder.append("remoteport").append(":").append(19090).append(",");
        Ble.getInstance().sendData(serverUrlBuilder.toString().getBytes(), DeviceInfoModule.getInstance().currentOperateSn);
        Logger.d("WifiConnectingActivity" + "发送服务器端口地址:" + serverUrlBuilder.toString());
    }


    /**
     * 绑定设备
     */
    public final void bindDevice() {
        // Binds using the model, name, SN, an empty string and the resource version that
        // DeviceResVersion1 gives for the model. Only a successful bind proceeds to
        // updateDeviceParams.
        controlServices.bindDeviceWithSoftVersion(DeviceInfoModule.getInstance().deviceModel,
                DeviceInfoModule.getInstance().deviceName,
                DeviceInfoModule.getInstance().currentOperateSn,
                "",
                DeviceResVersion1.getDeviceVersion(DeviceInfoModule.getInstance().deviceModel)).compose(bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxSubscriber<Object>() {
                    @Override
                    public void onError(ResponseThrowable throwable) {
                        Logger.d(tag + "[deviceBind:onError:]" + throwable.ErrorMsg);
                        if (signalCheckTask != null) {
                            // 如果绑定失败需要去除没有执行的信号检查任务
                            handler.removeCallbacks(signalCheckTask);
                        }
                        if (timeoutTask != null) {
                            // 如果绑定失败需要去除没有执行的超时等待任务
                            handler.removeCallbacks(timeoutTask);
                        }
                        // The popup's button finishes the activity, so a failed bind ends the flow
                        // without a retry.
                        showFailPopup(throwable.ErrorMsg, getResources().getString(R.string.str_turn_back));
                    }

                    @Override
                    public void onSuccess(Object data) {
                        Logger.d(tag + "[deviceBind:onSuccess:]");
                        updateDeviceParams();
                    }
                });
    }

    /**
     * 配网完成，移除任务并绑定或更新设备
     */
    public final void finishDistribution() {

        // Both timers are cancelled first, so the timeout popup and hint text cannot appear while
        // binding or updating.
        handler.removeCallbacks(timeoutTask);
        handler.removeCallbacks(signalCheckTask);
        // Records the value 2 for this SN in the shared wifiDeviceConnectState map.
        DeviceInfoModule.getInstance().wifiDeviceConnectState.put(DeviceInfoModule.getInstance().currentOperateSn, 2);
        awaitingOnline = false;
        if (!checkWifi) {
            bindDevice();
        } else {
            updateDeviceParams();
        }
    }

    // 超时处理
    public final void onTimeout() {
        // The alternating hint is not removed here; the popup's buttons finish the activity.
        showNextStepPopup();
    }


    /**
     * 失败弹窗按钮点击
     */
    public final void onPopupButtonClick(int position) {
        // Every button closes the page; position is not used.
        finish();
    }

    public final void showFailPopup(String failMessage, String subText) {
        PopWindowUtils.showContentWithBtnAndFlag(this, getString(R.string.str_turn_back), failMessage, subText, position -> {
                    onPopupButtonClick(position);
                }, false
        );
    }

    public final void showNextStepPopup() {
        // The animation is stopped so the popup is shown over a static view.
        connectingView.stopAnimation();
        PopWindowUtils.showBottomPopWindow1WithExtraText(this, new BottomPopWindow1.OnBtnClickListener() {
            @Override
            public void onButton2Click() {
                // When switching WiFi, the sharing screen is closed as well. When adding a device,
                // the flow returns to the main screen and drops the BLE link to this SN.
                if (checkWifi) {
                    AppManager.getInstance().finishActivityByClass(WifiShareToDeviceActivity.class);
                } else {
                    ARouter.getInstance().build("/app/activities/MainActivity").navigation();
                    Ble.getInstance().disconnect(Ble.getInstance().getBluetoothAdapter().getRemoteDevice(DeviceInfoModule.getInstance().currentOperateSn), DeviceInfoModule.getInstance().deviceModel);

                }
                finish();
            }

            @Override
            public void onButton1Click() {
                finish();
            }
        },
                failMessage,
                getResources().getString(R.string.sure_to_power_on),
                getResources().getString(R.string.close_to_each_other),
                getResources().getString(R.string.smooth_network),
                getResources().getString(R.string.re_distribution_network),
                getResources().getString(R.string.str_turn_back));
    }

    /**
     * 更新设备参数
     */
    public final void updateDeviceParams() {
        // The server receives only this object holding the WiFi name, while the cached
        // currentDevice has its own params updated in place, or gets this object if it had none.
        HomeAllBean.ParamsDevice paramsDevice = new HomeAllBean.ParamsDevice();
        paramsDevice.setWifiName(DeviceInfoModule.getInstance().wifiName);
        if (DeviceInfoModule.getInstance().currentDevice != null) {
            if (DeviceInfoModule.getInstance().currentDevice.getParams() != null) {
                DeviceInfoModule.getInstance().currentDevice.getParams().setWifiName(DeviceInfoModule.getInstance().wifiName);
            } else {
                DeviceInfoModule.getInstance().currentDevice.setParams(paramsDevice);
            }
            Logger.d("WifiConnectingActivity---1" + DeviceInfoModule.getInstance().wifiName);
            // getParams is non-null at this point because the branch above either had params or
            // just set them.
            Logger.d("WifiConnectingActivity---2" + DeviceInfoModule.getInstance().currentDevice.getParams().getWifiName());
        }
        controlServices.updateDeviceStatus(DeviceInfoModule.getInstance().currentOperateSn, DeviceInfoModule.getInstance().deviceName, 0, GsonUtils.toJson(paramsDevice), "Device X3").compose(bindToLifecycle())
                .subscribe(new RxSubscriber<EmptyBean>() {
                    @Override
                    public void onSuccess(EmptyBean data) {
                        Logger.d("updateParam success");
                        // An empty SimpleBleData event is posted for this SN before the listener
                        // is unregistered and the screens are closed.
                        EventBus.getDefault().post(new SimpleBleData(DeviceInfoModule.getInstance().currentOperateSn, ""));
                        bleReceiverUtils.unregister();
                        connectingView.stopAnimation();
                        AppManager.getInstance().finishActivityByClass(WifiShareToDeviceActivity.class);
                        // Only when a device is being added are the device list closed and the
                        // success page opened; a WiFi switch simply returns.
                        if (!checkWifi) {
                            AppManager.getInstance().finishActivityByClass(AddDevicesListActivity.class);
                            ARouter.getInstance().build("/control_center/activities/washingmaching/WifiAddSuccessActivity").navigation();
                        }
                        finish();

                    }

                    @Override
                    public void onError(ResponseThrowable t) {
                        // On failure nothing retries; the failure popup lets the user close the page.
                        Logger.d("updateParam fail");
                        showFailPopup(t.ErrorMsg, getResources().getString(R.string.str_turn_back));
                    }
                });
    }

    @Override
    public void onDestroy() {
        // Removing both tasks stops them from firing on a destroyed activity. Any exception during
        // cleanup is swallowed.
        super.onDestroy();
        try {
            if (handler != null) {
                handler.removeCallbacks(signalCheckTask);
                handler.removeCallbacks(timeoutTask);
            }
            if (bleReceiverUtils != null) {
                bleReceiverUtils.unregister();
            }
        } catch (Exception ex) {
        }
    }

    /**
     * 设备上线通知
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiverDeviceOnline(WifiDeviceOnlineBean event) {
        // This is the cloud-side counterpart of the "Server Connected" reply. Only an online
        // notice for this SN, matched ignoring case, counts, and only while awaitingOnline is
        // true.
        if (event != null && DeviceInfoModule.getInstance().currentOperateSn.equalsIgnoreCase(event.getSn())) {
            if (awaitingOnline && event.isOnline()) {
                Logger.d(tag + "[receiverDeviceOnline]---设备wifi返回上线通知");
                finishDistribution();
            }
        }

    }

}
