/*
 * Runs the scan-and-add screen for one device model read from DeviceInfoModule. It scans over BLE
 * and lists matching advertisements. When the user picks one and taps Add, it connects, asks the
 * server whether the device is already bound, binds it, and ends with a success dialog or a
 * quick-guide page. BLE progress arrives as scanReceiver broadcasts, classic and stylus progress
 * as ClassicStatueBean EventBus events, and energy-storage bind replies as ErgStorageBleEvent.
 * selectedScanResult, deviceModel and flags such as isWaitingConnect, isRetryingConnect, isFailed
 * and firmwareCheckEnabled are shared by these paths and decide which branch each event takes.
 */
package com.ralbenia.intelligent.view.activity;

import android.Manifest;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanResult;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.ParcelUuid;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.SavedStateViewModelFactory;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.base.baseus.base.AppManager;
import com.base.baseus.base.BaseActivity;
import com.base.baseus.base.BaseView;
import com.base.baseus.base.application.BaseApplication;
import com.base.baseus.base.ui.widget.LoadingWithStateNewDialog;
import com.base.baseus.model.EmptyBean;
import com.base.baseus.model.UserLoginData;
import com.base.valvodex.net.callback.RxSubscriber;
import com.base.baseus.net.exception.ResponseThrowable;
import com.base.valvodex.router.impl.ControlImpl;
import com.base.valvodex.router.provider.ControlServices;
import com.base.valvodex.utils.BuriedPointUtils;
import com.base.valvodex.utils.ContextCompatUtils;
import com.base.valvodex.utils.PermissionUtils;
import com.base.valvodex.utils.StatSDKWrapper;
import com.base.valvodex.utils.StringUtils;
import com.base.baseus.widget.bar.ComToolBar;
import com.base.valvodex.widget.popwindow.BasePopWindowManager;
import com.base.baseus.widget.popwindow.PopWindowUtils;
import com.base.module_common.ai.helper.BtHelper;
import com.base.module_common.constant.control.BleDeviceConstant;
import com.base.module_common.constant.control.DeviceResVersion1;
import com.base.module_common.manager.DeviceManager;
import com.base.module_common.manager.WidgetUpdateManager;
import com.base.module_common.util.ByteUtils;
import com.valvodex.ble.api.BleApi;
import com.valvodex.ble.callback.BleScanDeviceCallBack;
import com.valvodex.ble.manager.Ble;
import com.valvodex.ble.utils.BleUtils;
import com.valvodex.classicbluetoothsdk.bluetooth.manager.ClassBt;
import com.valvodex.model.analysis.DeviceConnectEvent;
import com.valvodex.model.analysis.DeviceConnectPayLoad;
import com.valvodex.model.ble_model.BleResolveBean;
import com.valvodex.model.constant.ValvodexConstant;
import com.valvodex.model.control.ClassicStatueBean;
import com.valvodex.model.control.ConnectRecordBean;
import com.valvodex.model.control.EqRegulationBean;
import com.valvodex.model.control.NebulaActionBean;
import com.valvodex.model.control.ReportFirmwareBean;
import com.valvodex.model.event.ErgStorageBleEvent;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.ralbenia.intelligent.R;
import com.ralbenia.intelligent.utils.EnergyStorageUtil;
import com.ralbenia.intelligent.utils.util_ble.BleAdvDataProcessingUtil;
import com.ralbenia.intelligent.utils.util_ble.BleCommandConst;
import com.ralbenia.intelligent.view.activity.charging_nebula.utils.ChargingNebulaDataResolveManager;
import com.ralbenia.intelligent.view.activity.charging_station.ChargingStationDataSendManager;
import com.ralbenia.intelligent.view.activity.energystorage.strategy.NRGController;
import com.ralbenia.intelligent.view.activity.energystorage.strategy.PES600WController;
import com.ralbenia.intelligent.view.adapter.AddDeviceListAdapter;
import com.ralbenia.intelligent.view.callback.IAddDeviceActivityCallBack;
import com.ralbenia.intelligent.view.callback.IAddDeviceScanListPresenter;
import com.ralbenia.intelligent.view.module.DeviceInfoModule;
import com.ralbenia.intelligent.view.presenter.AddDeviceScanListPresenter;
import com.ralbenia.intelligent.view.viewmodel.SearchDevicesAddViewModel;
import com.hjq.toast.ToastUtils;
import com.orhanobut.logger.Logger;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import kotlin.Unit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * ARouter registers this activity under the path used to open it, and the Chinese name is only
 * route metadata. As BleScanDeviceCallBack it receives scan results, and as OnClickListener it
 * handles the Add and search-again buttons.
 */
@Route(name = "蓝牙扫描结果页面", path = "/control_center/activities/AddDeviceScanListActivity")
public class AddDeviceScanListActivity extends BaseActivity implements BleScanDeviceCallBack, View.OnClickListener, IAddDeviceActivityCallBack {

    public final String TAG = "AddDeviceScanActivity";
    public ComToolBar toolbar;
    public LinearLayout progressLayout, emptyBgLayout, emptyViewLayout;
    public ConstraintLayout listLayout;
    public RecyclerView deviceList;
    public TextView addButton, searchAgainButton, searchAgainTextView, feedbackView;
    public LottieAnimationView lottieView;
    public View bgView;
    public Ble bleApi;
    /**
     * The same list instance is handed to AddDeviceListAdapter in initData. Clearing or filling it
     * and then calling notifyDataSetChanged is how the visible list changes.
     */
    public List adapterData;
    public AddDeviceListAdapter deviceAdapter;
    /**
     * These tags pass from showResultDialog to onConfirmResult, and only successStatus triggers
     * follow-up work there.
     */
    public final String failureStatus = "failure", successStatus = "success";
    public Handler mainHandler;
    public String deviceModel = "", deviceName = "", phoneModel = "";
    /**
     * foundDevices and foundAddresses grow together in onScanResult, and foundAddresses is used to
     * drop repeats of a device within one scan. onScanFinished clears both, so each new scan
     * starts with no known keys.
     */
    public List<ScanResult> foundDevices = new ArrayList<>();
    public List foundAddresses = new ArrayList();
    public boolean isConnecting;
    public IAddDeviceScanListPresenter scanPresenter;
    public ControlServices controlService;
    /**
     * Copied from DeviceInfoModule in initData. The value 5 selects the energy-storage and
     * charging-station branch when a BLE connection comes up, and the value is also passed to
     * requestVersion.
     */
    public int deviceType;
    public SearchDevicesAddViewModel searchViewModel;
    /**
     * Fallback timer set when an energy-storage device connects. onSubscribeNrgBle disposes it
     * once the device answers the bind-status command, so the fallback query with flag 0 does not
     * follow the real one.
     */
    public Disposable pairDisposable;
    // 当前选中的蓝牙设备
    public ScanResult selectedScanResult;
    // 设备状态广播接收器
    public BroadcastReceiver scanReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Handles the actions from scanPresenter.getIntentFilter, but only for the device
            // whose address equals the selected scan result; events from other devices are
            // ignored. The matching address is stored in currentSn, which onBindTimerTick later
            // uses for follow-up commands and the MTU wait.
            String action = intent.getAction();
            String sn = intent.getStringExtra("device_sn");
            if (selectedScanResult != null && sn.equals(selectedScanResult.getDevice().getAddress())) {
                currentSn = sn;
                switch (action) {
                    case "send_disConnect_state": {
                        // 短时间内断开则重试连接，最多 5 次
                        if (connectRecord != null && connectRecord.getScanResult() != null
                                && connectRecord.getCount() <= 5
                                && System.currentTimeMillis() - connectRecord.getStartTime() < 2000L) {
                            // connectRecord starts at count 1 in startBleConnect, so retries
                            // happen at counts 1 to 5 and the count reaches 6 after the fifth
                            // retry. The next quick drop then falls through to the failure popup.
                            // Resetting the start time measures the 2 s window from the latest
                            // attempt, not from the first.
                            connectRecord.setCount(connectRecord.getCount() + 1);
                            connectRecord.setStartTime(System.currentTimeMillis());
                            scanPresenter.connectScannedDevice(AddDeviceScanListActivity.this, connectRecord.getScanResult());
                            return;
                        }
                        // isFailed is set once a result or failure dialog is up, so a disconnect
                        // that follows a failed bind does not stack a second failure popup on top
                        // of it.
                        dismissLoading();
                        if (!isFailed) {
                            PopWindowUtils.showAddFieldFailurePopWindow(AddDeviceScanListActivity.this);
                        }
                        if (DeviceManager.INSTANCE.isClassicDevice(deviceModel)) {
                            Logger.d("AddDeviceScanActivity 设备断连 showAddFailedPopWindow");
                            DeviceConnectEvent deviceConnectEvent = new DeviceConnectEvent(System.currentTimeMillis(), "app_device_connect", new DeviceConnectPayLoad(1, ""));
                            StatSDKWrapper.init(BaseApplication.getCompanionContext())
                                    .logEventWithExtra(deviceModel, sn, deviceConnectEvent);
                        }
                        break;
                    }
                    case "send_connect_state": {
                        // The connection came up, so the 30 s timeout armed in startBleConnect or
                        // startStylusConnect must not fire and start another connection.
                        mainHandler.removeCallbacks(scanTimeoutRunnable);
                        // These models first query bind status with flag 1. The first of them also
                        // reads a bind flag from an AA0E reply in send_device_msg.
                        if (!TextUtils.isEmpty(deviceModel) && (deviceModel.equals("IPBM82-26") || deviceModel.equals("IPBM82-26S"))) {
                            queryBindStatus("", 1);
                        } else if (!TextUtils.isEmpty(deviceModel) && deviceType == 5) {
                            if (DeviceManager.INSTANCE.isChargingStation(deviceModel)) {
                                startCommandTimer(sn);
                            } else {
                                String bindCmd = resolveNrgController().getApi().bindStatusCmd();
                                // A model whose api gives no bind-status frame sends nothing; the
                                // fallback below then queries with flag 0.
                                if (bindCmd != null) {
                                    Log.e("broadcastReceiver", resolveNrgController().encodeCommand(bindCmd));
                                    bleApi.writeCommand(BleUtils.hexToBytes(resolveNrgController().encodeCommand(bindCmd)), sn);
                                }
                                // If onSubscribeNrgBle has not disposed this timer within 3 s,
                                // bind status is queried with flag 0. bindToLifecycle ends the
                                // timer if the activity goes away first.
                                pairDisposable = Observable.timer(3000L, TimeUnit.MILLISECONDS)
                                        .compose(AddDeviceScanListActivity.this.bindToLifecycle())
                                        .subscribeOn(Schedulers.computation())
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .subscribe(tick -> {
                                            Log.e("broadcastReceiver", "--------------------------------:   4");
                                            queryBindStatus("", 0);
                                        });
                            }
                        } else if (!TextUtils.isEmpty(deviceModel) && deviceModel.equalsIgnoreCase("Valvodex EF8")) {
                            // This model writes the hex frame shown and is then bound straight
                            // away, with no bind-status query.
                            bleApi.writeCommand(BleUtils.hexToBytes("BA07"), sn);
                            bindDeviceToAccount("");
                        } else {
                            queryBindStatus("", 0);
                        }
                        // Runs after whichever branch above was taken. The posted data uses the
                        // MAC address, or for the one model named here the SN mapped from that
                        // MAC, which matches the SN cached in onClick.
                        String address = selectedScanResult.getDevice().getAddress();
                        String postAddress = "AeQur G10".equalsIgnoreCase(deviceModel)
                                ? BleAdvDataProcessingUtil.Companion.findSnByMac(address) : address;
                        scanPresenter.postSimpleBleData(context, postAddress);
                        return;
                    }
                    case "hard_upgrad_action": {
                        Logger.t("AddDeviceScanActivity").d("获取到固件版本号");
                        String upgradeData = intent.getStringExtra("hard_upgrad_data");
                        // firmwareCheckEnabled makes this a one-shot report. Data shorter than 14
                        // characters is ignored and leaves the flag set for a later broadcast.
                        if (!TextUtils.isEmpty(upgradeData) && upgradeData.length() >= 14 && firmwareCheckEnabled) {
                            firmwareCheckEnabled = false;
                            String firmwareData = scanPresenter.extractProductCode(upgradeData);
                            String firmwareVersion = scanPresenter.formatVersion("" + firmwareData);
                            reportFirmware(deviceModel, sn, firmwareVersion);
                            return;
                        }
                        break;
                    }
                    case "send_device_msg": {
                        // data is the hex string of the device reply. The checks below each look
                        // at its prefix independently, so one reply can match more than one block.
                        String data = intent.getStringExtra("scent_data");
                        if (!TextUtils.isEmpty(deviceModel) && deviceModel.equals("IPBM82-26")) {
                            if (TextUtils.isEmpty(data)) {
                                break;
                            }
                            // Chars 4 to 5 hold one hex byte. A value of 1 queries with flag 1,
                            // while any other or unparsable value queries with flag 0, and the
                            // device data is posted in both cases. bindRunnable is removed first
                            // so a pending delayed query does not also run.
                            if (data.startsWith("AA0E")) {
                                mainHandler.removeCallbacks(bindRunnable);
                                try {
                                    if (Integer.valueOf(data.substring(4, 6), 16).intValue() == 1) {
                                        queryBindStatus("", 1);
                                    } else {
                                        queryBindStatus("", 0);
                                    }
                                    scanPresenter.postSimpleBleData(context, selectedScanResult.getDevice().getAddress());
                                } catch (Exception e) {
                                    queryBindStatus("", 0);
                                    scanPresenter.postSimpleBleData(context, selectedScanResult.getDevice().getAddress());
                                }
                            }
                        }
                        if (!TextUtils.isEmpty(deviceModel)) {
                            try {
                                if (data.startsWith("AA07")) {
                                    // Chars 4 to 5 give a byte count n, and the payload is the
                                    // next 2n hex characters starting at position 6. For "AA0703"
                                    // plus six hex chars, n = 3 and substring(6, 12) is taken. A
                                    // shorter string throws, and the empty catch below swallows
                                    // it.
                                    String payload = data.substring(6, Integer.valueOf(data.substring(4, 6), 16).intValue() * 2 + 6);
                                    String softVersion = scanPresenter.hexToString(payload);
                                    if (!TextUtils.isEmpty(softVersion) && !TextUtils.isEmpty(softVersion)) {
                                        // Drops the first decoded character and appends ".0", so
                                        // decoded text "x1.2" is reported as "1.2.0".
                                        String version = softVersion.substring(1) + ".0";
                                        reportFirmware(deviceModel, sn, version);
                                    }
                                }
                                // A reply matching the controller's first-version command is
                                // parsed as a String and reported only when the parse succeeds.
                                // Any exception here is swallowed, so the checks below still run.
                                if (resolveNrgController().matchesCommand(data, resolveNrgController().getApi().firstVersionCmd())) {
                                    BleResolveBean bleResolveBean = resolveNrgController().resolveResult(data, String.class, 1);
                                    if (bleResolveBean.isSuccess()) {
                                        String result = (String) bleResolveBean.getResult();
                                        reportFirmware(deviceModel, sn, result);
                                    }
                                }
                            } catch (Exception e) {
                            }
                        }
                        // For charging stations, 55AA101D carries the station serial text from
                        // char 12 on. 55AA1003 carries the version that completes the bind flow
                        // started by startCommandTimer.
                        if (("BS-AIAC71".equalsIgnoreCase(deviceModel) || "BS-AIAC72".equalsIgnoreCase(deviceModel))
                                && data.length() > 12) {
                            if (data.startsWith("55AA101D")) {
                                String snUuid = unnamed.StringExtKtKt.hexToString(data.substring(12));
                                Logger.d("AddDeviceScanActivity -->sn_uuid=" + snUuid);
                                if (!TextUtils.isEmpty(snUuid) && snUuid.contains(",")) {
                                    // The decoded text is comma separated, and only the first
                                    // field is kept as the station serial for
                                    // bindDeviceWithSerial. Text without a comma is ignored and
                                    // polling goes on.
                                    chargingStationSerial = snUuid.split(",")[0];
                                    Logger.d("AddDeviceScanActivity -->chargingStationSerial=" + chargingStationSerial);
                                    ChargingStationDataSendManager.INSTANCE.sendMessage(true, sn, "55AA10020000", "");
                                    Logger.d("AddDeviceScanActivity 查询充电桩版本号");
                                }
                            } else if (data.startsWith("55AA1003")) {
                                // 版本号数字逐位以 "." 连接
                                StringBuilder builder = new StringBuilder();
                                // The hex value from char 12 on is turned into decimal, and its
                                // digits are joined with dots. For example, "7B" gives 123 and
                                // then "1.2.3". The filter drops any empty element that split("")
                                // may yield.
                                Arrays.stream(Integer.valueOf(data.substring(12), 16).toString().split(""))
                                        .filter(digit -> !digit.equals(""))
                                        .forEach(digit -> {
                                            builder.append(digit);
                                            builder.append(".");
                                        });
                                // Removes the dot appended after the last digit.
                                builder.deleteCharAt(builder.length() - 1);
                                Logger.d("AddDeviceScanActivity 充电桩上传版本号：" + builder);
                                // Only a version reply that arrives while polling is active leads
                                // to a bind query. Clearing isRetryingConnect afterwards makes the
                                // timer task cancel itself on its next run, so later replies do
                                // not bind again.
                                if (isRetryingConnect) {
                                    queryBindStatus(builder.toString(), 0);
                                }
                                isRetryingConnect = false;
                            }
                        }
                        if (DeviceManager.INSTANCE.isChargingNebula(deviceModel) && data.length() > 12) {
                            // For this model the serial reply stops polling and keeps the first
                            // comma field of the first action's value as the station serial. It
                            // then queries bind status with flag 0, and break skips the version
                            // check below.
                            if (data.startsWith("55AA30012C01")) {
                                isRetryingConnect = false;
                                List list = ChargingNebulaDataResolveManager.Companion.parseActionList(data);
                                if (list != null && list.size() > 0) {
                                    String snUuid = unnamed.StringExtKtKt.hexToString(((NebulaActionBean) list.get(0)).getValue());
                                    if (!TextUtils.isEmpty(snUuid) && snUuid.contains(",")) {
                                        chargingStationSerial = snUuid.split(",")[0];
                                        Logger.d("AddDeviceScanActivity -->chargingStationSerial=" + chargingStationSerial);
                                        queryBindStatus("", 0);
                                    }
                                }
                                break;
                            }
                            if (data.startsWith("55AA09010502")) {
                                List list = ChargingNebulaDataResolveManager.Companion.parseActionList(data);
                                if (list != null && list.size() > 0) {
                                    String value = ((NebulaActionBean) list.get(0)).getValue();
                                    if (!TextUtils.isEmpty(value)) {
                                        // The hex value is split into major, minor and patch by
                                        // shifts. "1203" is 0x1203 = 4611, which gives 4611 >> 12
                                        // = 1, (4611 >> 8) & 0xf = 2 and 4611 & 0xff = 3, so
                                        // "1.2.3" is reported.
                                        int parseInt = Integer.parseInt(value, 16);
                                        reportFirmware(deviceModel, sn,
                                                (parseInt >> 12) + "." + (parseInt >> 8 & 0xf) + "." + (parseInt & 0xff));
                                    }
                                }
                            }
                        }
                        break;
                    }
                    default:
                        break;
                }
            }
        }
    };
    // 充电桩SN
    public String chargingStationSerial = "";
    //连接超时
    public final Runnable scanTimeoutRunnable = new Runnable() {
        // startBleConnect and startStylusConnect arm this for 30 s, and it is removed once the
        // connection broadcast arrives. onSubscribeHomeEvent status 2 runs it directly for a
        // stylus. It closes the loading dialog and hands the selected device to
        // scanPresenter.connectDevice.
        @Override
        public void run() {
            dismissLoading();
            scanPresenter.connectDevice(AddDeviceScanListActivity.this, selectedScanResult.getDevice());
        }
    };
    /**
     * True while startCommandTimer polls a charging station. The reply handlers clear it to stop
     * the polling and to allow only one bind query.
     */
    public boolean isRetryingConnect = false;
    public boolean isFailed = false;
    public String currentSn = "";
    /**
     * Holds the selected result, attempt count and start time of the current BLE connect.
     * startBleConnect creates it, and the disconnect retry in scanReceiver reads it.
     */
    public ConnectRecordBean connectRecord = null;

    public ControlServices controlImpl = new ControlImpl();

    @Override
    public void onDestroy() {
        super.onDestroy();
        // unregisterReceiver throws if the receiver was never registered, so that exception is
        // ignored here.
        try {
            //移除广播接收器
            if (scanReceiver != null) {
                unregisterReceiver(scanReceiver);
            }
        } catch (Exception e) {
        }
        if (null != lottieView) {
            //销毁播放
            lottieView.cancelAnimation();
        }
        // Pending timeout runnables would otherwise run after destruction and touch dismissed
        // dialogs and views.
        if (mainHandler != null && scanTimeoutRunnable != null) {
            mainHandler.removeCallbacks(scanTimeoutRunnable);
        }
        if (mainHandler != null && connectTimeoutRunnable != null) {
            mainHandler.removeCallbacks(connectTimeoutRunnable);
        }
        // 取消指令定时任务
        if (connectTimer != null) {
            // Stops any charging-station polling so no command is written after the screen closes.
            connectTimer.cancel();
            connectTimer = null; // 释放资源
        }
        if (bleApi != null) {
            //解绑BLE库宿主对象
            bleApi.setScanCallBack(null);
        }
        // Clears the flag the app reads to know whether the scan screen is active.
        DeviceInfoModule.getInstance().isScanActivity = false;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_add_device_scan_list;
    }

    @Override
    public void onInitView(Bundle savedInstanceState) {
        // View lookups must come before initData, which disables addButton, sets the adapter on
        // deviceList and configures toolbar.
        toolbar = findViewById(R.id.toolbar);
        progressLayout = findViewById(R.id.progress_layout);
        emptyBgLayout = findViewById(R.id.empty_bg);
        listLayout = findViewById(R.id.list_layout);
        deviceList = findViewById(R.id.rv_devices);
        addButton = findViewById(R.id.add);
        lottieView = findViewById(R.id.lottie_view);
        searchAgainButton = findViewById(R.id.search_again);
        emptyViewLayout = findViewById(R.id.empty_view);
        searchAgainTextView = findViewById(R.id.search_again);
        feedbackView = findViewById(R.id.feed_back);
        bgView = findViewById(R.id.view_bg);
        searchViewModel = new ViewModelProvider(this, new SavedStateViewModelFactory(getApplication(), this)).get(SearchDevicesAddViewModel.class);
        initPermission();
        // initData must run before the receiver is registered, because registerScanReceiver calls
        // getIntentFilter on the presenter that initData creates.
        initData();
        // 注册设备状态广播
        registerScanReceiver();
    }

    /**
     * 注册设备状态广播接收器
     */
    public final void registerScanReceiver() {
        // The exported flag can be passed from API 33. RECEIVER_NOT_EXPORTED limits the receiver
        // to broadcasts from this app.
        if (Build.VERSION.SDK_INT >= 33){
            registerReceiver(scanReceiver, scanPresenter.getIntentFilter(),RECEIVER_NOT_EXPORTED);
        }else {
            registerReceiver(scanReceiver, scanPresenter.getIntentFilter());
        }
    }

    @Override
    public BaseView getView() {
        return null;
    }

    @Override
    public void onEvent() {
        addButton.setOnClickListener(this);
        searchAgainButton.setOnClickListener(this);
        // Feedback opens the device feedback page through ARouter with type 0.
        feedbackView.setOnClickListener(v ->
                ARouter.getInstance().build("/my/activities/FeedBackDevicesActivity")
                        .withInt("type", 0)
                        .navigation());
        searchAgainTextView.setOnClickListener(this::onSearchAgainClick);
        deviceAdapter.setOnItemClickListener(this::onItemClick);
    }

    /**
     * 重新搜索设备点击
     *
     * @param v
     */
    private void onSearchAgainClick(View v) {
        resetToScanning();
    }

    private void initData() {
        // Reads the phone model for the isSmSeries check. It also reads the target device's model,
        // name and type set by the earlier add-device screens.
        phoneModel = Build.MODEL;
        mainHandler = new Handler(getMainLooper());
        scanPresenter = new AddDeviceScanListPresenter();
        addButton.setEnabled(false);
        deviceModel = DeviceInfoModule.getInstance().deviceModel;
        deviceName = DeviceInfoModule.getInstance().deviceName;
        deviceType = DeviceInfoModule.getInstance().deviceType;
        adapterData = new ArrayList();
        deviceAdapter = new AddDeviceListAdapter(this, adapterData);
        deviceList.setAdapter(deviceAdapter);
        bleApi = Ble.getInstance();
        // Returning here skips the scan and also the toolbar setup at the end of this method, so
        // the toolbar title and click handlers are not set.
        if (!bleApi.isBluetoothEnabled()) {
            toastShow(R.string.please_open_ble);
            return;
        }
        if (PermissionUtils.getInstance().needsBluetoothScanPermission(AddDeviceScanListActivity.this)) {
            toastShow(R.string.permissions_bluetooth_scan);
            return;
        }
        // With no device model there is nothing to filter for, so no scan starts. Otherwise the
        // title uses the device name and the scan uses the model's filter.
        if (!TextUtils.isEmpty(deviceModel)) {
            String titleName = String.format(this.getResources().getString(R.string.add_device),
                    DeviceInfoModule.getInstance().deviceName);
            toolbar.setTitle(titleName);
            bleApi.setScanCallBack(this);
            bleApi.resetScan();
            // Phones that the presenter reports as this series scan with filtering off, leaving
            // onScanResult and isDeviceAddable to filter in code. Others get the model's scan
            // filter, and resetToScanning repeats the same choice.
            if(scanPresenter.isSmSeries(phoneModel)){
                bleApi.setFilterEnabled(false);
            } else {
                bleApi.setScanFilter(DeviceManager.INSTANCE.getScanFilter(deviceModel));
            }
            isConnecting = true;
            bleApi.startScan(true);
        }

        toolbar.setRightIcon(ContextCompatUtils.getDrawable(R.mipmap.ic_add_device_refresh)).setRightTextVisible(false).setRightIconSize(
                getResources().getDimensionPixelSize(R.dimen.dp24), getResources().getDimensionPixelSize(R.dimen.dp24)
        ).setOnLeftClickListener(this::onCloseClick).setOnRightClickListener(this::onRefreshClick);
    }

    /**
     * Clearing isAccessRefreshHomeData before closing tells the home screen no refresh is needed.
     * The guide-page path in queryEqRegulation sets it to true instead.
     */
    public final void onCloseClick(View view) {
        DeviceInfoModule.getInstance().isAccessRefreshHomeData = false;
        finish();
    }

    public final void onRefreshClick(View view) {
        resetToScanning();
    }

    /**
     * Marks one row as selected and enables Add. onClick reads the choice back through
     * getSelectedItem.
     */
    public final void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        deviceAdapter.setSelectedPosition(position);
        deviceAdapter.notifyDataSetChanged();
        addButton.setEnabled(true);
    }

    /**
     * Lets the hard_upgrad_action broadcast report a firmware version once; this class never sets
     * it back to true.
     */
    public boolean firmwareCheckEnabled = true;

    /**
     * 扫描到设备
     *
     * @param scanResult 扫描结果
     */
    @Override
    public void onScanResult(ScanResult scanResult) {
        Logger.d("AddDeviceScanActivity：页面显示设备：" + scanResult.getDevice().getName()
                + "---" + scanResult.getDevice().getAddress());
        // 部分设备需校验广播中的 Service UUID
        if (DeviceManager.INSTANCE.needsUuidFilter(deviceModel)) {
            // For models that need it, a result is kept only if one of its advertised service
            // UUIDs, compared in upper case, equals the constant below. A result without service
            // UUIDs is dropped.
            List<ParcelUuid> serviceUuids = scanResult.getScanRecord().getServiceUuids();
            boolean matched = false;
            if (serviceUuids != null) {
                for (ParcelUuid serviceUuid : serviceUuids) {
                    if ("53527AA4-29F7-AE11-4E74-997334782568".equals(serviceUuid.toString().toUpperCase())) {
                        matched = true;
                        break;
                    }
                }
            }
            if (!matched) {
                Logger.d("AddDeviceScanActivity scanDevice " + deviceModel + " 非合规广播数据");
                return;
            }
        }
        // The key depends on the model, as set out in getDeviceAddressKey, so several
        // advertisements with one key are listed once. A result whose key is already known is not
        // added, but the list below is still refreshed.
        String key = getDeviceAddressKey(scanResult);
        if (!foundAddresses.contains(key)
                && scanPresenter.isDeviceAddable(scanResult, phoneModel, DeviceManager.INSTANCE.getScanFilter(deviceModel), key)) {
            foundDevices.add(scanResult);
            foundAddresses.add(key);
        }
        List list = foundDevices;
        if (list != null && !list.isEmpty()) {
            addButton.setVisibility(View.VISIBLE);
            progressLayout.setVisibility(View.GONE);
            listLayout.setVisibility(View.VISIBLE);
            bgView.setVisibility(View.VISIBLE);
            emptyBgLayout.setVisibility(View.GONE);
            emptyViewLayout.setVisibility(View.GONE);
            searchAgainButton.setVisibility(View.GONE);
            // adapterData is rebuilt from all found devices on every result, so the list shows
            // them in the order they were first accepted.
            if (adapterData != null && !adapterData.isEmpty()) {
                adapterData.clear();
            }
            adapterData.addAll(list);
            deviceAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onScanFinished(List list) {
        // Found devices and keys are cleared but adapterData is not, so the list stays on screen,
        // and the empty view appears only when nothing was listed. The next scan can therefore add
        // the same devices again.
        foundDevices.clear();
        foundAddresses.clear();
        isConnecting = false;
        if (adapterData.isEmpty()) {
            addButton.setVisibility(View.GONE);
            progressLayout.setVisibility(View.GONE);
            listLayout.setVisibility(View.GONE);
            bgView.setVisibility(View.GONE);
            emptyBgLayout.setVisibility(View.VISIBLE);
            emptyViewLayout.setVisibility(View.VISIBLE);
            searchAgainButton.setVisibility(View.VISIBLE);
            BuriedPointUtils.Companion.reportDeviceSearch(deviceModel + "_fail");
        }
    }

    @Override
    public void onScanError(ScanResult scanResult) {
    }

    @Override
    public void onFirstDeviceScanned(ScanResult scanResult) {
        BuriedPointUtils.Companion.reportDeviceSearch(deviceModel + "_succ");
    }

    /**
     * 点击 Add 按钮开始连接设备：
     * <p>
     * 1、若是 Stylus 笔，则先检查配对状态再连接。<br/>
     * 2、若为经典蓝牙设备，则通过扫描结果获取经典蓝牙地址并连接。<br/>
     * 3、若以上条件均不满足，则发起 BLE 连接。<br/>
     */
    @Override
    public void onClick(View view) {
        if (view == addButton) {
            if (deviceAdapter != null) {
                // Nothing happens when no row is selected, since addButton is only enabled after a
                // row click.
                selectedScanResult = deviceAdapter.getSelectedItem();
                if (selectedScanResult != null) {
                    showLoadingDialog(getString(R.string.str_adding));
                    // 缓存解析出的 SN 与蓝牙地址的对应关系
                    if(selectedScanResult.getDevice() != null && "AeQur G10".equalsIgnoreCase(deviceModel)) {
                        // Caches the SN parsed from the advertisement against its MAC address for
                        // the model named here, so the SN can later be mapped back to the BLE
                        // address.
                        DeviceInfoModule.getInstance().mainBleSnCache.put(scanPresenter.parseScanResult(selectedScanResult),selectedScanResult.getDevice().getAddress());
                    }
                    if (DeviceManager.INSTANCE.isColorDevice(deviceModel)) {
                        // Color models read the color value from the advertisement here, and
                        // bindDeviceToAccount later sends it as deviceColor.
                        deviceColor = BleAdvDataProcessingUtil.Companion.getAdvColorValue(selectedScanResult);
                    }
                    //开始进行连接
                    if (DeviceManager.INSTANCE.isStylus(deviceModel)) {
                        startStylusConnect();
                    } else if (!DeviceManager.INSTANCE.isClassicDevice(deviceModel)) {
                        startBleConnect();
                    } else {
                        // Classic devices connect by the classic address derived from the scan
                        // result. When none can be derived, nothing further runs and the loading
                        // dialog stays up.
                        String classicAddress = searchViewModel.getClassicalSn(deviceModel, selectedScanResult);
                        if(!TextUtils.isEmpty(classicAddress)){
                            isWaitingConnect = true;
                            connectClassicDevice(classicAddress);
                        }

                    }
                }
            }
        } else if (view == searchAgainButton) {
            resetToScanning();
        }
    }

    public final void startStylusConnect() {

        // Arms the 30 s timeout before connecting. An already bonded stylus goes straight to BLE.
        // Otherwise a classic connection starts, and the status-1 event in onSubscribeHomeEvent
        // starts BLE afterwards.
        Logger.d("stylus: combineAddress=" + selectedScanResult.getDevice().getAddress());
        mainHandler.removeCallbacks(scanTimeoutRunnable);
        mainHandler.postDelayed(scanTimeoutRunnable, 30000L);
        if (WidgetUpdateManager.getInstance().isBonded(selectedScanResult.getDevice())) {
            startBleConnect();
        } else {
            String address = selectedScanResult.getDevice().getAddress();
            BluetoothDevice device = ClassBt.getInstance().getRemoteDevice(address);
            ClassBt.getInstance().connect(device);
        }
    }

    private String getScanSn() {
        // This key serves as the device SN in server bind calls and the quick guide, using the
        // same per-model rules as the list dedupe.
        return getDeviceAddressKey(selectedScanResult);
    }

    /**
     * isWaitingConnect is true from the Add tap on a classic device until a status event, the
     * timeout or a failed address lookup ends the wait. The classic status events act only while
     * it is set. deviceColor holds the color read in onClick for bindDeviceWithColor.
     */
    public boolean isWaitingConnect = false;
    public int deviceColor = 0;

    public final void connectClassicByAddress(String sn) {
        BluetoothDevice device = ClassBt.getInstance().getRemoteDevice(sn);
        ClassBt.getInstance().connect(device);
    }

    public final void disconnectClassic(String sn) {
        BluetoothDevice device = ClassBt.getInstance().getRemoteDevice(sn);
        ClassBt.getInstance().connect(device);
    }

    /**
     * Connects by classic address with a 30 s timeout, and the flow continues from the status
     * events in onSubscribeHomeEvent.
     * An address the library cannot resolve ends the wait with the unable-to-add dialog.
     */
    public final void connectClassicDevice(String sn) {
        BluetoothDevice device = ClassBt.getInstance().getRemoteDevice(sn);
        Logger.d("DEV connectClassicDevice device is null ${device == null} sn ：$sn");
        if (device != null) {
            // Any earlier timeout is removed first, so only one 30 s timeout is pending per
            // attempt.
            cancelConnectTimeout();
            mainHandler.postDelayed(connectTimeoutRunnable, 30000L);
            if (WidgetUpdateManager.getInstance().isBonded(device)) {
                disconnectClassic(sn);
                return;
            }
            connectClassicByAddress(sn);
            return;
        }
        isWaitingConnect = false;
        dismissLoading();
        showUnableToAdd();
    }

    public Timer connectTimer;

    public final void startCommandTimer(String sn) {
        // A running poll is cancelled first, so repeated connect broadcasts leave a single Timer.
        if (connectTimer != null) {
            connectTimer.cancel();
            connectTimer = null;
        }
        isRetryingConnect = true;
        connectTimer = new Timer();
        String command;
        long time;
        // Charging nebula models start polling after 10 ms, sending a query built for action "01".
        // Other stations wait 5000 ms and send the fixed frame. Both then repeat every 2000 ms.
        if (DeviceManager.INSTANCE.isChargingNebula(deviceModel)) {
            command = ChargingNebulaDataResolveManager.Companion.buildQueryInstructions("01");
            time = 10;
        } else {
            time = 5000;
            command = "55AA101C0000";
        }
        String finalCommand = command;
        connectTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Runs on the Timer thread. Each tick sends only while polling is still wanted and
                // the device is still connected; otherwise the task cancels itself.
                if (isRetryingConnect && Ble.getInstance().isConnected(sn)) {
                    Ble.getInstance().sendCommand(BleUtils.hexToBytes(finalCommand), sn);
                } else {
                    cancel();
                }
            }
        }, time, 2000); // 延迟 time 后开始，每隔2000ms执行一次
    }

    //发起 BLE 连接
    public final void startBleConnect() {
        // A fresh record with count 1 resets the disconnect-retry budget, and clearing isFailed
        // lets a later disconnect show the failure popup again.
        connectRecord = new ConnectRecordBean(selectedScanResult, 1, System.currentTimeMillis());
        isFailed = false;
        scanPresenter.connectScannedDevice(this, selectedScanResult);
        // Removing before posting keeps one timeout pending even after startStylusConnect has
        // already armed one.
        mainHandler.removeCallbacks(scanTimeoutRunnable);
        mainHandler.postDelayed(scanTimeoutRunnable, 30000L);
    }

    //绑定设备
    public final void bindDeviceToAccount(String snUuid) {
        // This sentinel value skips binding.
        if ("un_get_softversion".equals(snUuid)) return;
        if (controlService == null) controlService = new ControlImpl();
        // There are three server bind calls by model kind. Charging stations send the station
        // serial from the reply handlers, color models send the advertised color, and all others
        // send snUuid and the resource version. Each success waits in scheduleBindCheck, and each
        // failure closes loading, reports, shows the failure dialog and disconnects BLE.
        if (DeviceManager.INSTANCE.isChargingStation(deviceModel)) {
            controlService.bindDeviceWithSerial(deviceModel, DeviceInfoModule.getInstance().deviceName, getScanSn(), snUuid, chargingStationSerial)
                    .compose(bindToLifecycle())
                    .subscribe(new RxSubscriber<Object>() {
                        @Override
                        public void onSuccess(Object o) {
                            Logger.d("AddDeviceScanActivity 绑定成功" + deviceModel + "  " + DeviceInfoModule.getInstance().deviceName);
                            scheduleBindCheck();
                        }

                        @Override
                        public void onError(ResponseThrowable throwable) {
                            Logger.d("AddDeviceScanActivity 绑定失败" + deviceModel + "  " + DeviceInfoModule.getInstance().deviceName);
                            dismissLoading();
                            BuriedPointUtils.Companion.reportDeviceBand(deviceModel + "_fail");
                            showFailureDialog(throwable.ErrorCode, throwable.ErrorMsg);
                            Ble.getInstance().disconnect(selectedScanResult.getDevice(), selectedScanResult.getDevice().getName());
                        }
                    });
        } else if (DeviceManager.INSTANCE.isColorDevice(deviceModel)) {
            Logger.d("color value = $curSelectDeviceColor");
            controlImpl.bindDeviceWithColor(deviceModel, deviceName, getScanSn(), deviceColor, DeviceResVersion1.getDeviceVersion(deviceModel))
                    .compose(bindToLifecycle())
                    .subscribe(new RxSubscriber<Object>() {
                        @Override
                        public void onSuccess(Object o) {
                            scheduleBindCheck();
                        }

                        @Override
                        public void onError(ResponseThrowable throwable) {
                            dismissLoading();
                            dismissLoading();
                            BuriedPointUtils.Companion.reportDeviceBand(deviceModel + "_fail");
                            if (DeviceManager.INSTANCE.isClassicDevice(deviceModel)) {
                                BuriedPointUtils.Companion.reportDeviceConnect(deviceModel, getScanSn(), throwable.ErrorMsg);
                            }
                            showFailureDialog(throwable.ErrorCode, throwable.ErrorMsg);
                            Ble.getInstance().disconnect(selectedScanResult.getDevice(), selectedScanResult.getDevice().getName());
                        }
                    });
        } else {
            controlService.bindDeviceWithSoftVersion(deviceModel, DeviceInfoModule.getInstance().deviceName, getScanSn(), snUuid, DeviceResVersion1.getDeviceVersion(deviceModel))
                    .compose(bindToLifecycle())
                    .subscribe(new RxSubscriber<Object>() {
                        @Override
                        public void onSuccess(Object o) {
                            scheduleBindCheck();
                        }

                        @Override
                        public void onError(ResponseThrowable throwable) {
                            dismissLoading();
                            BuriedPointUtils.Companion.reportDeviceBand(deviceModel + "_fail");
                            if (DeviceManager.INSTANCE.isClassicDevice(deviceModel)) {
                                BuriedPointUtils.Companion.reportDeviceConnect(deviceModel, getScanSn(), throwable.ErrorMsg);
                            }
                            showFailureDialog(throwable.ErrorCode, throwable.ErrorMsg);
                            Ble.getInstance().disconnect(selectedScanResult.getDevice(), selectedScanResult.getDevice().getName());
                        }
                    });
        }
    }

    public final void queryBindStatus(String snUuid, int isBing) {
        // The same sentinel as in bindDeviceToAccount: nothing is queried.
        if ("un_get_softversion".equals(snUuid)) return;
        if (controlService == null) controlService = new ControlImpl();
        // Visitor accounts skip the server check and bind directly.
        if (UserLoginData.isVisitorLogin()) {
            bindDeviceToAccount(snUuid);
            return;
        }
        // The device name is sent as the check parameter. For classic devices whose model string
        // contains that name, the model string is sent instead.
        String mac = selectedScanResult.getDevice().getName();
        if (DeviceManager.INSTANCE.isClassicDevice(deviceModel)) {
            if(deviceModel.contains(mac)) {
                mac = deviceModel;
            }
        }
        // isBing is passed through as given by the caller. A success answer leads to
        // bindDeviceToAccount. An error ends the flow with the failure dialog and a BLE
        // disconnect.
        controlService.checkDeviceBound(getScanSn(), isBing, mac)
                .compose(bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxSubscriber<Object>() {
                    @Override
                    public void onSuccess(Object o) {
                        Logger.d("AddDeviceScanActivity 未绑定，可以绑定" + deviceModel + "  " + DeviceInfoModule.getInstance().deviceName + " " + selectedScanResult.getDevice().getAddress() + " " + snUuid);
                        bindDeviceToAccount(snUuid);
                    }

                    @Override
                    public void onError(ResponseThrowable throwable) {
                        Logger.d("AddDeviceScanActivity 已绑定未绑定 " + deviceModel + "  " + DeviceInfoModule.getInstance().deviceName + " " + selectedScanResult.getDevice().getAddress() + " " + snUuid);
                        dismissLoading();
                        BuriedPointUtils.Companion.reportDeviceBand(deviceModel + "_fail");
                        if (DeviceManager.INSTANCE.isClassicDevice(deviceModel)) {
                            BuriedPointUtils.Companion.reportDeviceConnect(deviceModel, getScanSn(), throwable.ErrorMsg);
                        }
                        showFailureDialog(throwable.ErrorCode, throwable.ErrorMsg);
                        Ble.getInstance().disconnect(selectedScanResult.getDevice(), selectedScanResult.getDevice().getName());
                    }
                });
    }

    /**
     * 显示设备添加失败对话框
     */
    public void showFailureDialog(String errCode, String message) {
        // This one error code gets a two-button dialog whose second button requests an unbind
        // through onFeedbackClick. Every other code gets the single-button failure dialog.
        if ("100102".equals(errCode)) {
            isFailed = true;
            BasePopWindowManager.INSTANCE.showContentWithTwoBtnWindow(this, getString(R.string.add_failure),
                    message, getString(R.string.str_turn_back), getString(R.string.apply_unbind), this::onFeedbackClick);
            return;
        }
        showResultDialog(R.string.add_failure, message, R.string.str_confirm, failureStatus);
    }

    /**
     * 显示结果对话框
     */
    public final void showResultDialog(int titleResId, String message, int btnTextResId, String status) {

        // isFailed is set for both success and failure dialogs, which stops scanReceiver from
        // showing the disconnect popup on top.
        isFailed = true;
        BasePopWindowManager.INSTANCE.showContentWithOneBtnWindow(this, getString(titleResId), message,
                getString(btnTextResId), () -> onConfirmResult(status));
    }

    /**
     * 无法添加提示
     */
    public final void showUnableToAdd() {

        // The confirm button only closes the dialog; the lambda returns null because the Kotlin
        // callback expects Unit.
        BasePopWindowManager.INSTANCE.showContentWithOneBtnWindow(this, getString(R.string.str_unable_to_add),
                getString(R.string.str_check_device_statue),
                getString(R.string.str_confirm), () -> {
                    return null;
                });
    }

    /**
     * 操作结果点击
     *
     * @param status 执行结果
     */
    public final Unit onConfirmResult(String status) {
        // Only the success status does follow-up work. Confirming a failure just closes the dialog
        // and keeps this screen open for another try.
        if (successStatus.equals(status)) {
            finishAddFlow();
            //通知检查经典蓝牙连接状态
            if (DeviceManager.INSTANCE.isClassicDevice(deviceModel)) {
                EventBus.getDefault().post("notify_check_classical_bluetooth_connect_state");
            }

            if (BleDeviceConstant.DeviceName.EnergyStorage.BS_BPM600W.getModel().equals(deviceModel)) {
                // For the model matched here, a language command is sent when the device name and
                // address are both known. The status update event is posted either way.
                if (selectedScanResult != null && selectedScanResult.getDevice() != null && !TextUtils.isEmpty(selectedScanResult.getDevice().getName())
                        && !TextUtils.isEmpty(selectedScanResult.getDevice().getAddress())) {
                    EnergyStorageUtil.Companion.sendLanguageCommand(selectedScanResult.getDevice().getName(), selectedScanResult.getDevice().getAddress(), EnergyStorageUtil.Companion.getLanguageType());
                }
                EventBus.getDefault().post("nrg_bpm600_postatus_update_notify");
            }
            if (DeviceManager.INSTANCE.isChargingStation(deviceModel)) {
                //跳转到充电桩地址确认页
                if (selectedScanResult != null && selectedScanResult.getDevice() != null && selectedScanResult.getDevice().getAddress() != null) {
                    ARouter.getInstance().build("/control_center/activities/ChargingStationConfirmAddressActivity").withString("station_model", deviceModel).withString("station_sn", selectedScanResult.getDevice().getAddress()).navigation();
                }
            }
            finish();
        }
        return null;
    }


    public Runnable connectTimeoutRunnable = new Runnable() {
        @Override
        public void run() {
            // Posted on mainHandler, so it runs on the main thread. The UI steps end the classic
            // wait and show the unable-to-add dialog, while the statistic event is logged only for
            // classic models.
            runOnUiThread(() -> {
                dismissLoading();
                isWaitingConnect = false;
                showUnableToAdd();
            });
            if (DeviceManager.INSTANCE.isClassicDevice(deviceModel)) {
                DeviceConnectEvent deviceConnectEvent = new DeviceConnectEvent(System.currentTimeMillis(), "app_device_connect", new DeviceConnectPayLoad(1, ""));
                Logger.d("AddDeviceScanActivity" + "connect fail 连接超时 mClassicConnectTimeOut deviceModel=$deviceModel  ");
                StatSDKWrapper.init(BaseApplication.getCompanionContext())
                        .logEventWithExtra(deviceModel, searchViewModel.getClassicalSn(deviceModel, selectedScanResult), deviceConnectEvent);

            }
        }
    };

    /**
     * 取消连接超时回调
     */
    public final void cancelConnectTimeout() {
        mainHandler.removeCallbacks(connectTimeoutRunnable);
    }

    public final Runnable bindRunnable = new Runnable() {
        @Override
        public void run() {
            // With no selection it only closes loading. Otherwise it queries bind status with flag
            // 1 and posts the device data. The AA0E reply handler removes it from mainHandler.
            if (selectedScanResult == null) {
                dismissLoading();
                return;
            }
            queryBindStatus("", 1);
            scanPresenter.postSimpleBleData(BaseApplication.getCompanionContext(), selectedScanResult.getDevice().getAddress());
        }
    };


    public final void queryEqRegulation() {
        // Server model parameters decide how a successful add ends. With neither a splash URL nor
        // guide pages, the success dialog is shown. Otherwise the guide data is cached per model,
        // the quick guide opens and this flow closes. A null body or an error also ends at the
        // success dialog.
        controlImpl.getModelParams(deviceModel)
                .compose(bindToLifecycle())
                .subscribe(new RxSubscriber<EqRegulationBean>() {

                    @Override
                    public void onSuccess(EqRegulationBean eqRegulationBean) {
                        dismissLoading();
                        Logger.d("AddDeviceScanActivity" + " " + "isLogsBing 01");
                        if (eqRegulationBean != null) {
                            if (eqRegulationBean.getSplash() == null || TextUtils.isEmpty(eqRegulationBean.getSplash().getUrl())) {
                                if (eqRegulationBean.getOperate_guidepage() == null || eqRegulationBean.getOperate_guidepage().isEmpty()) {
                                    showResultDialog(R.string.device_add_success, "", R.string.str_sure, successStatus);
                                    return;
                                }
                            }
                            // Set to true so that the home screen refreshes its data, since this
                            // screen closes without going through the success dialog.
                            DeviceInfoModule.getInstance().isAccessRefreshHomeData = true;
                            EventBus.getDefault().post("nrg_bpm600_postatus_update_notify");
                            DeviceInfoModule.getInstance().quickGuideData.put(deviceModel, eqRegulationBean);
                            ARouter.getInstance().build("/control_center/activities/headphones/QuickGuideActivityV2")
                                    .withSerializable("guide_video_v2", eqRegulationBean)
                                    .withString("guide_device_model_v2", deviceModel)
                                    .withString("guide_device_sn_v2", getScanSn())
                                    .navigation();
                            finishAddFlow();
                            finish();
                        } else {
                            showResultDialog(R.string.device_add_success, "", R.string.str_sure, successStatus);
                        }
                    }

                    @Override
                    public void onError(ResponseThrowable e) {
                        dismissLoading();
                        showResultDialog(R.string.device_add_success, "", R.string.str_sure, successStatus);
                    }
                });
    }


    /**
     * 避免连续返回多次进入首页
     */
    public final void finishAddFlow() {
        // Closes the earlier add-device screens so Back from the next screen does not pass through
        // them again.
        AppManager.getInstance().finishActivities(SearchDevicesAddActivity.class, AddDevicesListActivity.class, SearchDeviceByModeActivity.class);
    }

    /**
     * 绑定成功后延迟处理添加结果
     */
    public void scheduleBindCheck() {
        // An empty model ends here without scheduling the result step.
        if (TextUtils.isEmpty(deviceModel)) {
            return;
        }
        // The 500 ms delay runs before onBindTimerTick on the main thread, and bindToLifecycle
        // drops it if the activity is destroyed first.
        Observable.timer(500, TimeUnit.MILLISECONDS)
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(tick -> this.onBindTimerTick(tick));
    }

    public final void onBindTimerTick(Long tick) {
        BuriedPointUtils.Companion.reportDeviceBand(deviceModel + "_succ");
        BuriedPointUtils.Companion.reportGuestModelBindingSuccess(deviceModel);
        // BLE models without guide pages or videos get the success dialog right away. Classic and
        // guide models go through queryEqRegulation, which closes loading and then picks the
        // dialog or the guide.
        if (!DeviceManager.INSTANCE.isClassicDevice(deviceModel) && !DeviceManager.INSTANCE.isGuidePageDevice(deviceModel) && !DeviceManager.INSTANCE.isGuideVideoDevice(deviceModel)) {
            dismissLoading();
            showResultDialog(R.string.device_add_success, "", R.string.str_sure, successStatus);
        } else {
            queryEqRegulation();
            Logger.d(TAG, "mSn =" + currentSn + ",deviceModel=" + deviceModel);
            // The AI commands need the address that scanReceiver stored in currentSn, so they are
            // skipped when no BLE connection broadcast set it.
            if (!currentSn.isEmpty() && !deviceModel.isEmpty() && DeviceManager.INSTANCE.needsAiInitCommand(deviceModel)) {
                BtHelper.INSTANCE.setAIBleCommand("BAFE01", deviceModel, currentSn);
            }

            if (!currentSn.isEmpty() && !deviceModel.isEmpty() && DeviceManager.INSTANCE.needsAiModeCommand(deviceModel)) {
                BtHelper.INSTANCE.setAIBleCommand("BA2B01", deviceModel, currentSn);
            }
        }

        try {
            if (!TextUtils.isEmpty(currentSn) && !TextUtils.isEmpty(deviceModel)) {
                // 等待 MTU 设置完成（最多约 3 秒）后请求版本
                final int[] attempts = {0};
                // Polls every 100 ms on a Timer thread. requestVersion runs once MTU is marked set
                // for currentSn, or once the count passes 30, about 3.1 s after start. Both the
                // task and the Timer are then cancelled, so the request is sent once.
                Timer timer = new Timer();
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        boolean isMtu = Boolean.TRUE.equals(DeviceInfoModule.getInstance().mtuStatus.get(currentSn));
                        attempts[0]++;
                        if (isMtu || attempts[0] > 30) {
                            cancel();
                            timer.cancel();
                            scanPresenter.requestVersion(deviceModel, currentSn, deviceType);
                        }
                    }
                }, 1, 100);
            }
        } catch (Exception ignored) {
        }
    }


    public final NRGController resolveNrgController() {
        // Models missing from the map get a new PES600WController on each call, so that
        // controller's bind-status and version commands are used for them.
        NRGController nrgController = (NRGController) BleCommandConst.EnergyStorage.INSTANCE.getControllerMap().get(deviceModel);
        if (nrgController == null) {
            return new PES600WController();
        }
        return nrgController;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSubscribeHomeEvent(ClassicStatueBean classicStatueBean) {
        // Classic Bluetooth status events, where a missing bean or device is ignored.
        if (null == classicStatueBean || null == classicStatueBean.getDevice()) {
            return;
        }
        switch (classicStatueBean.getStatue()) {
            case 1: {
                // A stylus that came up over classic Bluetooth now starts the BLE connection,
                // which arms its own 30 s timeout.
                if (selectedScanResult != null && Objects.equals(classicStatueBean.getDevice().getAddress(), selectedScanResult.getDevice().getAddress()) && DeviceManager.INSTANCE.isStylus(deviceModel)) {
                    isWaitingConnect = false;
                    startBleConnect();
                } else {
                    String classicAddress = searchViewModel.getClassicalSn(deviceModel, selectedScanResult);
                    if (!TextUtils.isEmpty(classicAddress)) {
                        // A waiting classic device that reports status 1 is connected, just as
                        // connectClassicDevice does for bonded devices. The bind query then comes
                        // from the status 0 event for that address.
                        if (isWaitingConnect && classicAddress.equals(classicStatueBean.getDevice().getAddress())) {
                            disconnectClassic(classicAddress);
                        }
                    }
                }
            }
            break;
            case -1: {         //连接失败
                dismissLoading();
                // A status -1 event closes loading. The popup and end of the wait come only for
                // the address being waited on, while the statistic is logged for any classic model
                // with a derivable address.
                String classicAddress = searchViewModel.getClassicalSn(deviceModel, selectedScanResult);
                if (!TextUtils.isEmpty(classicAddress)) {
                    if (isWaitingConnect && classicAddress.equals(classicStatueBean.getDevice().getAddress())) {
                        PopWindowUtils.showAddFieldFailurePopWindow(this);
                        isWaitingConnect = false;
                        cancelConnectTimeout();
                    }
                    if (DeviceManager.INSTANCE.isClassicDevice(this.deviceModel)) {
                        DeviceConnectEvent deviceConnectEvent = new DeviceConnectEvent(System.currentTimeMillis(), "app_device_connect", new DeviceConnectPayLoad(1, ""));
                        Logger.d("AddDeviceScanActivity" + "connect fail 连接超时 deviceModel=$deviceModel  ");
                        StatSDKWrapper.init(BaseApplication.getCompanionContext())
                                .logEventWithExtra(deviceModel, searchViewModel.getClassicalSn(deviceModel, selectedScanResult), deviceConnectEvent);

                    }
                }
            }
            break;
            case 0: {
                String classicAddress = searchViewModel.getClassicalSn(deviceModel, selectedScanResult);
                // Status 0 for the address being waited on starts the bind query with flag 0 and
                // removes the classic timeout.
                if (isWaitingConnect && classicAddress.equals(classicStatueBean.getDevice().getAddress())) {
                    queryBindStatus("", 0);
                    isWaitingConnect = false;
                    cancelConnectTimeout();
                }
            }
            break;
            case 2:
                // For the selected stylus, status 2 runs the timeout action at once instead of
                // waiting. For others the wait ends, and for classic models a connect event is
                // logged.
                if (selectedScanResult != null && Objects.equals(classicStatueBean.getDevice().getAddress(), selectedScanResult.getDevice().getAddress()) && DeviceManager.INSTANCE.isStylus(deviceModel)) {
                    mainHandler.removeCallbacks(scanTimeoutRunnable);
                    scanTimeoutRunnable.run();
                } else {
                    dismissLoading();
                    String classicAddress = searchViewModel.getClassicalSn(deviceModel, selectedScanResult);
                    if (isWaitingConnect && classicAddress.equals(classicStatueBean.getDevice().getAddress())) {
                        isWaitingConnect = false;
                        cancelConnectTimeout();
                    }
                    if (DeviceManager.INSTANCE.isClassicDevice(deviceModel)) {
                        Logger.d("AddDeviceScanActivity" + "connect fail 配对失败 02 deviceModel=$deviceModel  ");
                        DeviceConnectEvent deviceConnectEvent = new DeviceConnectEvent(System.currentTimeMillis(), "app_device_connect", new DeviceConnectPayLoad(3, ""));
                        StatSDKWrapper.init(BaseApplication.getCompanionContext())
                                .logEventWithExtra(deviceModel, classicAddress, deviceConnectEvent);
                    }
                }
                break;
            default:

                break;
        }
    }

    @Subscribe
    public void onSubscribeNrgBle(ErgStorageBleEvent bleEvent) {
        // Registered without a thread mode, so this runs on the posting thread, and
        // queryBindStatus moves its result handling to the main thread.
        if (selectedScanResult != null && bleEvent.getSn().equalsIgnoreCase(selectedScanResult.getDevice().getAddress())) {
            if (resolveNrgController().matchesCommand(bleEvent.getData(), resolveNrgController().getApi().bindStatusCmd())) {
                BleResolveBean bleResolveBean = resolveNrgController().resolveResult(bleEvent.getData(), Integer.class, 1);
                // The bind-status reply is parsed as an integer, and any value above 0 becomes
                // flag 1. A failed parse or 0 gives flag 0.
                int isLogsBing = 0;
                if (bleResolveBean.isSuccess()) {
                    int version = (Integer) bleResolveBean.getResult();
                    if (version > 0) {
                        isLogsBing = 1;
                    }
                }
                // Stops the 3 s fallback set in scanReceiver, so bind status is queried only once.
                pairDisposable.dispose();
                queryBindStatus("", isLogsBing);
            }
        }
    }

    public void reportFirmware(String broadcastName, String protocol, String firmwareVersionCode) {
        // Visitor accounts report nothing. For other accounts the server result is ignored either
        // way.
        if (UserLoginData.isVisitorLogin()) {
            return;
        }
        controlImpl.reportFirmwareUpgrade(new ReportFirmwareBean(broadcastName, protocol, firmwareVersionCode))
                .compose(bindToLifecycle())
                .subscribe(new RxSubscriber<EmptyBean>() {
                    @Override
                    public void onSuccess(EmptyBean emptyBean) {
                    }

                    @Override
                    public void onError(ResponseThrowable throwable) {
                    }
                });
    }

    /**
     * 重置到扫描界面
     */
    public final void resetToScanning() {
        // 检查权限
        if (PermissionUtils.getInstance().needsBluetoothScanPermission(mActivity)) {
            return;
        }

        // 重置UI界面
        progressLayout.setVisibility(View.VISIBLE);
        emptyBgLayout.setVisibility(View.GONE);
        emptyViewLayout.setVisibility(View.GONE);
        searchAgainButton.setVisibility(View.GONE);
        listLayout.setVisibility(View.GONE);
        bgView.setVisibility(View.GONE);
        addButton.setEnabled(false);
        addButton.setVisibility(View.GONE);
        // The list is emptied and the selection reset to -1 so the old choice cannot be added
        // after the new scan. addButton stays disabled until a new row is clicked.
        if (adapterData != null && !adapterData.isEmpty()) {
            adapterData.clear();
            deviceAdapter.notifyDataSetChanged();
        }
        deviceAdapter.setSelectedPosition(-1);

        // 开始扫描
        if(scanPresenter.isSmSeries(phoneModel)){
            // The same filter choice as in initData.
            bleApi.setFilterEnabled(false);
        } else {
            bleApi.setScanFilter(DeviceManager.INSTANCE.getScanFilter(deviceModel));
        }
        isConnecting = true;
        bleApi.startScan(true);
    }

    /**
     * 关闭 loading dialog
     */
    private void dismissLoading() {
        // loadingDialog is dropped after dismissing, so showLoadingDialog creates a new one.
        // dismissDialog also closes the base-class dialog that sendFeedback opens with showDialog.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
        dismissDialog();
    }

    /**
     * Created lazily by showLoadingDialog and reused until dismissLoading clears it.
     */
    public LoadingWithStateNewDialog loadingDialog = null;


    /**
     * Returns null for the Kotlin Unit callback of the two-button dialog.
     */
    public final Unit onFeedbackClick() {
        sendFeedback();
        return null;
    }

    public final void initPermission() {
        // Location is requested, with request code 1111, only when both coarse and fine are
        // denied. From API 31 the Bluetooth scan permissions are requested as well.
        if (checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != android.content.pm.PackageManager.PERMISSION_GRANTED &&
                checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != android.content.pm.PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION}, 1111);
        }
        if (android.os.Build.VERSION.SDK_INT >= 31) {
            PermissionUtils.getInstance().requestPermissionsWithAuthority(AddDeviceScanListActivity.this,
                    getString(R.string.permissions_bluetooth_scan), null, ValvodexConstant.Permission.PERMISSIONS_BLUETOOTH_SCAN);
        }
    }

    /**
     * 显示 loading dialog
     *
     * @param text
     */
    public final void showLoadingDialog(String text) {
        // Reuses an existing dialog, so repeated calls update its text instead of stacking
        // dialogs.
        if (loadingDialog == null) {
            loadingDialog = new LoadingWithStateNewDialog(this);
        }
        loadingDialog.showLoading(text);
    }

    public final void sendFeedback() {
        // controlService is set by queryBindStatus or bindDeviceToAccount, whose error callbacks
        // open the dialog that leads here. Sends an unbind request for the selected device's
        // address and model and shows the result in a toast.
        showDialog();
        controlService.applyUnbindDevice(
                        selectedScanResult.getDevice().getAddress(),
                        deviceModel
                )
                .compose(bindToLifecycle())
                .subscribe(new RxSubscriber<Object>() {
                    @Override
                    public void onError(ResponseThrowable throwable) {
                        dismissLoading();
                        ToastUtils.show(StringUtils.firstNonEmpty(throwable.ErrorMsg, ""));
                    }

                    @Override
                    public void onSuccess(Object o) {
                        dismissLoading();
                        ToastUtils.show(R.string.feedback_success);
                    }
                });
    }

    /**
     * 获取设备正式地址
     *
     * @param scanResult 扫描结果
     */
    public final String getDeviceAddressKey(ScanResult scanResult) {
        // A null input returns an empty key. The model named here uses the SN that the presenter
        // parses from the advertisement, classic models use the classic SN from the view model,
        // and all others use the MAC address.
        if (scanResult != null && scanResult.getDevice() != null) {
            String address = scanResult.getDevice().getAddress();
            if ("AeQur G10".equalsIgnoreCase(deviceModel)) {
                return scanPresenter.parseScanResult(scanResult);
            } else if (DeviceManager.INSTANCE.isClassicDevice(deviceModel)) {
                return searchViewModel.getClassicalSn(deviceModel, scanResult);
            } else {
                return address;
            }
        }
        return "";
    }
}
