/*
 * Runs a firmware upgrade screen for one earbud over BLE, from showing the current and offered
 * versions through flashing the image to reporting the result to a server. Version data comes from
 * intent extras. Tapping start hands the firmware, the device serial and this activity to the
 * upgrade presenter. When onDataReceived fires, the bytes are stored, the BLE link is dropped and,
 * one second later, a Bes service config and OTA task are built with this activity as listener. An
 * EventBus start or resume flag then runs the task, progress drives the bar, and completion or
 * failure callbacks move the screen between the states kept in upgradeState. Shared flags on
 * DeviceInfoModule mark an OTA as running; they are cleared, with a BLE reconnect, on finish, on
 * failure and in onDestroy.
 */
package com.ralbenia.intelligent.view.activity;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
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
import com.base.valvodex.utils.FileUtils;
import com.base.valvodex.widget.popwindow.newui.ValvoDexNewUIPopWindow;
import com.base.valvodex.widget.popwindow.newui.PopWindowPar;
import com.base.valvodex.widget.popwindow.newui.PopWindowType;
import com.valvodex.ble.api.BleApi;
import com.valvodex.ble.manager.Ble;
import com.valvodex.model.control.FirmwareInfoBean;
import com.valvodex.model.control.ReportFirmwareBean;
import com.valvodex.model.home.HomeAllBean;
import com.ralbenia.intelligent.R;
import com.ralbenia.intelligent.ota.OtaFlagBean;
import com.ralbenia.intelligent.ota.besota.bessdk.service.BesOtaCMD;
import com.ralbenia.intelligent.ota.besota.bessdk.service.BesOtaService;
import com.ralbenia.intelligent.ota.besota.bessdk.service.base.BesServiceConfig;
import com.ralbenia.intelligent.ota.besota.bessdk.service.base.BesServiceListener;
import com.ralbenia.intelligent.ota.besota.sdk.device.HmDevice;
import com.ralbenia.intelligent.ota.besota.sdk.ota.OTADfuInfo;
import com.ralbenia.intelligent.ota.besota.sdk.ota.OTATask;
import com.ralbenia.intelligent.ota.besota.sdk.ota.RemoteOTAConfig;
import com.ralbenia.intelligent.ota.besota.sdk.utils.DeviceProtocol;
import com.ralbenia.intelligent.ota.besota.sdk.utils.OTAStatus;
import com.ralbenia.intelligent.view.callback.IEarBesUpgradeCallBack;
import com.ralbenia.intelligent.view.callback.IEarpodsVersionBesRefreshCallback;
import com.ralbenia.intelligent.view.callback.IEarpodsVersionCallback;
import com.ralbenia.intelligent.view.module.DeviceInfoModule;
import com.ralbenia.intelligent.view.presenter.EarBesUpgradePresenter;
import com.ralbenia.intelligent.view.presenter.EarPublicVersionPresenter1;
import com.flyco.roundview.RoundLinearLayout;
import com.flyco.roundview.RoundTextView;
import com.lxj.xpopup.core.BasePopupView;
import com.orhanobut.logger.Logger;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.io.InputStream;
import java.text.NumberFormat;

import kotlin.Unit;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The activity is passed as both listeners to BesOtaService in connect(), so the service's status,
 * progress and error callbacks all land in this class.
 */
@Route(path = "/control_center/activities/EarBesUpgradeActivity1", name = "Bes芯片 版本升级页面(单耳升级)", extras = 2)
public class EarBesUpgradeActivity1 extends BaseActivity implements View.OnClickListener, IEarpodsVersionBesRefreshCallback, BesServiceListener, OTATask.StatusListener {

    private final String TAG = "EarpodsVersionActivity1";

    private final int currentMode = 2;

    /**
     * Taken from DeviceInfoModule in initData. Its serial doubles as the Bluetooth address for
     * every disconnect and reconnect, and it is matched against broadcast and EventBus payloads.
     */
    private HomeAllBean.DevicesDTO device;

    private String currentVersion;

    private ImageView leftIcon;//返回图标
    private TextView versionNumText;//当前版本号
    private TextView versionBetterText;// 更新详情
    private RoundTextView backButton;//返回
    private TextView titleText;//标题

    private LinearLayout loadLayout;//正在升级布局
    private LinearLayout loadStateLayout;//升级状态布局
    private TextView loadText;//正在升级文本
    private TextView loadStateText;//升级状态文本
    private TextView versionNumberText;//新版本号
    private ProgressBar progressBar;//进度条
    private TextView updateNoticeText;//更新提示
    private RoundTextView startUpdateButton;//开始升级按钮
    private TextView resultNoticeText;//升级结果提示
    private ImageView deviceIcon;//设备图标
    private View dividerView;//分割线
    private RelativeLayout rootLayout;//根布局
    private TextView versionLabelText;//版本标签

    private IEarpodsVersionCallback versionPresenter;

    private boolean hasNewVersion;//是否有新版本
    private FirmwareInfoBean firmwareInfo;//需要升级的固件版本
    private IEarBesUpgradeCallBack upgradePresenter;//升级presenter

    /**
     * 升级状态：-1 已是最新版本，0 正在升级，1 升级失败，2 升级成功，3 升级按钮不可用，4 初始状态
     */
    private int upgradeState = 4;
    private ControlServices reportService;

    private RoundLinearLayout newVersionContainer;

    private NumberFormat percentFormat;
    private boolean receiverRegistered;// 是否注册广播接收器

    /**
     * Both hold values from the most recent broadcast handled by stateReceiver.
     */
    private String deviceSn = "";
    private String lastAction = "";
    private Intent intent;
    private ControlServices controlService;
    /**
     * Read from the intent. The start button is enabled only when this is true.
     */
    private boolean doubleConnect;//是否双连
    private BluetoothDevice bluetoothDevice;
    /**
     * Built in initOtaConfig from the remote device's name and address. connect() does nothing
     * while this is null.
     */
    HmDevice hmDevice;
    BesServiceConfig besConfig;
    private BleApi bleApi;
    /**
     * Created by connect(). startOTA and onDestroy check it for null, because it exists only after
     * the delayed initOtaConfig has run.
     */
    OTATask otaTask;
    /**
     * Created on the main looper in initData. It delays initOtaConfig, and its pending posts are
     * dropped in onDestroy.
     */
    Handler handler;
    private RelativeLayout otaBgLayout;
    /**
     * Only read in connect(). At its default 0 it takes the branch that sets the ack type to
     * false.
     */
    int ackType;
    /**
     * Turns the prepared besConfig into a running OTA service. ackType -1 sets image side 1 again,
     * any value below 1 clears the ack type, and exactly 1 selects without-response writes
     * instead. Worked case: ackType 0 skips the -1 branch and calls setCurAckType(false).
     */
    private void connect() {
        if (hmDevice == null) {
            return;
        }
        if (ackType == -1) {
            besConfig.setImageSideSelection(1);
        }
        besConfig.setDevice(hmDevice);
        besConfig.setTotaConnect(false);
        besConfig.setCurUpgateType(1);
        besConfig.setCurUser(1);
        if (ackType < 1) {
            //有响应升级
            besConfig.setCurAckType(false);
        } else if (ackType == 1) {
            //无响应升级
            besConfig.setIsWithoutResponse(true);
        }
        // Passing this twice means the same object receives both the service listener and the task
        // status callbacks.
        otaTask = new BesOtaService(besConfig, this, this);
    }
    @Override
    public int getLayoutId() {
        return R.layout.activity_earpods_version;
    }

    @Override
    public BaseView getView() {
        return null;
    }

    @Override
    public void onInitView(Bundle savedInstanceState) {
        leftIcon = findViewById(R.id.iv_left_icon);
        titleText = findViewById(R.id.tv_tit);
        versionNumText = findViewById(R.id.version_num);
        versionBetterText = findViewById(R.id.version_better);
        backButton = findViewById(R.id.back_btn);
        loadLayout = findViewById(R.id.load_ll);
        loadStateLayout = findViewById(R.id.load_state_ll);
        loadText = findViewById(R.id.load_text);
        loadStateText = findViewById(R.id.load_state_text);
        versionNumberText = findViewById(R.id.version_number);
        progressBar = findViewById(R.id.progress_bar);
        updateNoticeText = findViewById(R.id.update_notice);
        startUpdateButton = findViewById(R.id.start_update);
        resultNoticeText = findViewById(R.id.result_notice);
        deviceIcon = findViewById(R.id.iv_device);
        dividerView = findViewById(R.id.view_divider);
        otaBgLayout = findViewById(R.id.rl_ota_bg);
        rootLayout = findViewById(R.id.root_rl);
        versionLabelText = findViewById(R.id.version_lable);
        newVersionContainer = findViewById(R.id.new_version_container);
        // initData must run before registration, because registerStateReceiver needs the
        // versionPresenter created there.
        initData();
        registerStateReceiver();
    }

    @Override
    public void onEvent() {
        leftIcon.setOnClickListener(this);
        backButton.setOnClickListener(this);
        startUpdateButton.setOnClickListener(this);
    }

    /**
     * 初始化数据，包括显示设备和版本信息，初始化升级接口和视图状态
     */
    private void initData() {
        bleApi = Ble.getInstance();
        device = DeviceInfoModule.getInstance().currentDevice;
        // Without a current device everything below is skipped. The handler, both presenters and
        // percentFormat stay null, so registerStateReceiver then registers nothing.
        if (device == null) {
            return;
        }
        showDeviceInfo();
        if (controlService == null) {
            controlService = new ControlImpl();
        }
        handler = new Handler(getMainLooper());
        versionPresenter = new EarPublicVersionPresenter1();
        upgradePresenter = new EarBesUpgradePresenter();
        // Must come before refreshVersionState, which reads hasNewVersion, firmwareInfo,
        // currentVersion and doubleConnect.
        readIntentExtras();
        refreshVersionState();
        // Formats with at most two fraction digits, so 33.333 becomes "33.33".
        percentFormat = NumberFormat.getNumberInstance();
        percentFormat.setMaximumFractionDigits(2);
    }

    /**
     * 显示设备信息，包括标题和设备图标
     */
    public final void showDeviceInfo() {

        if (device != null) {
            titleText.setText(getResources().getString(R.string.upgrade_action_text));
            // The icon is replaced only when a cached bitmap exists for this model. Otherwise the
            // layout's default image stays.
            if (FileUtils.loadCachedBitmap(this, device.getModel(), "device_icon.png") != null) {
                deviceIcon.setImageBitmap(FileUtils.loadCachedBitmap(this, device.getModel(), "device_icon.png"));
            }
        }
    }

    /**
     * 读取从上一页携带的信息：是否有新版本、固件信息、当前版本号及是否双连
     */
    public final void readIntentExtras() {
        intent = getIntent();
        if (intent != null) {
            hasNewVersion = intent.getBooleanExtra("new_version_flag", false);
            // May be null. showFirmwareInfo then returns early and leaves the version views empty.
            firmwareInfo = (FirmwareInfoBean) intent.getSerializableExtra("version_info_flag");
            currentVersion = intent.getStringExtra("current_version_flag");
            doubleConnect = intent.getBooleanExtra("double_connect", false);
        }
    }

    /**
     * 根据是否为最新版本显示不同的提示信息和按钮状态
     */
    public final void refreshVersionState() {
        // With no new version the page goes straight to the result layout in state -1, and the
        // result notice stays hidden.
        if (!hasNewVersion) {
            upgradeState = -1;
            showLoadingState();
            resultNoticeText.setVisibility(View.GONE);
            loadStateText.setText(getResources().getString(R.string.is_newest_version));
        } else {
            showCachedFirmwareInfo();
        }
    }

    /**
     * 显示升级状态布局和返回按钮，隐藏升级进度和升级按钮
     */
    private void showLoadingState() {
        loadLayout.setVisibility(View.GONE);
        startUpdateButton.setVisibility(View.GONE);
        loadStateLayout.setVisibility(View.VISIBLE);
        backButton.setVisibility(View.VISIBLE);
    }

    public final void showCachedFirmwareInfo() {
        showFirmwareInfo(firmwareInfo);
    }

    /**
     * 显示固件更新信息，包括版本号，更新日志和通知文本
     */
    public void showFirmwareInfo(FirmwareInfoBean firmwareInfo) {
        // versionPresenter is null before initData completes and after onDestroy, so this guards
        // both ends of the lifecycle.
        if (versionPresenter == null || firmwareInfo == null) {
            return;
        }
        // Worked case: doubleConnect false disables the button and sets upgradeState to 3. With
        // true the button is enabled and the state stays at 4.
        if (doubleConnect) {
            setUpgradeButtonEnabled(true);
        } else {
            setUpgradeButtonEnabled(false);
        }

        versionNumText.setText(currentVersion);
        // A version name of "1.2.3" gives the new-version label followed by "V1.2.3".
        versionNumberText.setText(getResources().getString(R.string.new_version_num) + "V" + firmwareInfo.getVersionName());
        versionBetterText.setText(versionPresenter.getNumberedLines(firmwareInfo.getUpgradeLog()));
        updateNoticeText.setText(versionPresenter.getUpgradeNotice(this, device.getModel()));
    }

    /**
     * 设置升级按钮的可用状态，并根据可用状态设置按钮颜色和升级状态
     */
    public final void setUpgradeButtonEnabled(boolean available) {
        startUpdateButton.setEnabled(available);
        if (available) {
            startUpdateButton.getDelegate().setBackgroundColor(getResources().getColor(R.color.c_FFE800));
            startUpdateButton.setTextColor(getResources().getColor(R.color.c_111113));
        } else {
            // Only disabling changes the state. Enabling leaves it at 4, which is the state where
            // a "ble_close" broadcast can still disable the button.
            upgradeState = 3;
            startUpdateButton.getDelegate().setBackgroundColor(getResources().getColor(R.color.c_e8e8e8));
            startUpdateButton.setTextColor(getResources().getColor(R.color.c_999999));
        }
    }

    @Override
    public void onClick(View view) {
        if (view == leftIcon) {
            //根据页面状态显示对话框或返回上一页
            if (upgradeState == 0) {
                new ValvoDexNewUIPopWindow(this, new PopWindowType.FullContentBtnPopWindow(getResources().getString(R.string.str_prompta), getResources().getString(R.string.str_upgrading), getResources().getString(R.string.str_cancel), getResources().getString(R.string.str_sure),
                        popupView -> {
                            popupView.dismiss();
                            return null;
                        },
                        popLeft -> dismissAndFinish(popLeft),
                        new PopWindowPar(Gravity.CENTER, false, false),
                        null,
                        null,
                        null)).show();
            } else if (upgradeState == 2) {
                // After success the caller gets RESULT_OK with the presenter's success intent.
                // Every other state just closes.
                setResult(RESULT_OK,versionPresenter.getUpgradeSuccessIntent());
                finish();
            } else {
                finish();
            }
        } else if (view == backButton) {
            // Removes any EarPhoneActivity from the stack and opens a fresh one through the
            // router, so that page starts over after the upgrade.
            AppManager.getInstance().finishActivityByClass(EarPhoneActivity.class);
            ARouter.getInstance().build("/control_center/activities/EarPhoneActivity").navigation();
            finish();
        } else if (view == startUpdateButton) {
                // Keeps the screen on for the whole upgrade. The success and failure screens
                // switch it off again.
                rootLayout.setKeepScreenOn(true);
                DeviceInfoModule.getInstance().isOta = true;
                showUpgradingState();
                startUpgrade();
        }
    }
    /**
     * 显示正在升级中状态
     */
    public final void showUpgradingState() {
        // State 0 makes the back icon ask for confirmation, and lets a "ble_close" broadcast for
        // this device mark the upgrade as failed.
        upgradeState = 0;
        loadLayout.setVisibility(View.VISIBLE);
        startUpdateButton.setVisibility(View.GONE);
        versionNumText.setVisibility(View.GONE);
        versionLabelText.setVisibility(View.GONE);
        dividerView.setVisibility(View.GONE);
        versionNumberText.setVisibility(View.GONE);
        newVersionContainer.setVisibility(View.GONE);
        versionBetterText.setVisibility(View.GONE);
        updateNoticeText.setVisibility(View.GONE);
        deviceIcon.setImageResource(R.mipmap.ota_ear_upgrading_flga_new);
    }

    /**
     * 执行耳机固件升级
     */
    public final void startUpgrade() {
        DeviceInfoModule.getInstance().isOta = true;
        loadLayout.setVisibility(View.VISIBLE);
        startUpdateButton.setVisibility(View.GONE);

        // The activity is the callback here. The flow continues in onDataReceived, which starts
        // the BLE OTA, while onRefreshFinished shows failure.
        upgradePresenter.startUpgrade(firmwareInfo, this,device.getSn(),true);
    }

    /**
     * 升级过程中发生错误，显示失败状态，清除OTA标志并重新连接设备
     */
    public final void disconnectDevice() {
        // The failure screen is shown first. The OTA flags are cleared before reconnecting, so the
        // reconnect runs as a normal, non-OTA connection.
        showUpgradeFailed();
        DeviceInfoModule.getInstance().isOta = false;
        DeviceInfoModule.getInstance().isOtaDisconnect = false;
        bleApi.connect(bleApi.getBluetoothAdapter().getRemoteDevice(device.getSn()), device.getModel());
    }

    /**
     * 升级完成后，上报服务器升级结果并刷新页面状态
     */
    public void resetAfterError() {
        // Only reports. The success screen comes from the report's callbacks.
        reportFirmware();
    }

    /**
     * 上报服务器设备升级成功
     */
    public void reportFirmware() {
        if (reportService == null) {
            reportService = new ControlImpl();
        }
        // If either the device or firmwareInfo is null, nothing is reported and the success screen
        // is never shown.
        if (device != null && firmwareInfo != null) {
            reportService.reportFirmwareUpgrade(new ReportFirmwareBean(device.getModel(), device.getSn(), firmwareInfo.getVersionName())).compose(bindToLifecycle()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new RxSubscriber<EmptyBean>() {
                @Override
                public void onSuccess(EmptyBean emptyBean) {
                    // Success and error both show success, so the page reflects the flash outcome,
                    // not whether the server accepted the report.
                    showUpgradeSuccess();
                }

                @Override
                public void onError(ResponseThrowable e) {
                    showUpgradeSuccess();
                }
            });
        }
    }


    /**
     * 显示升级成功页面并刷新相关信息
     */
    public void showUpgradeSuccess() {
        // State 2 makes the back icon return RESULT_OK to the caller.
        showLoadingState();
        rootLayout.setKeepScreenOn(false);
        upgradeState = 2;
        resultNoticeText.setVisibility(View.VISIBLE);
        resultNoticeText.setText(getResources().getString(R.string.disconnect_then_connect));
        loadStateText.setText(getResources().getString(R.string.upgrade_success));
        deviceIcon.setImageResource(R.mipmap.ota_ear_upgrad_success_new);
    }

    /**
     * 显示升级失败的相关信息，并设置相应的UI状态
     */
    public void showUpgradeFailed() {
        // onDestroy nulls versionPresenter, so a late failure callback after the page is gone
        // returns here without touching views.
        if (versionPresenter == null) {
            return;
        }
        rootLayout.setKeepScreenOn(false);
        showLoadingState();
        upgradeState = 1;
        resultNoticeText.setVisibility(View.VISIBLE);
        // The failure notice text comes from the presenter's getFirmwarePath for this model.
        resultNoticeText.setText(versionPresenter.getFirmwarePath(this, device.getModel()));
        loadStateText.setText(getResources().getString(R.string.upgrade_failure));
        deviceIcon.setImageResource(R.mipmap.ota_ear_upgrad_fail_new);
        loadStateText.setTextColor(getColor(R.color.c_181a20));

    }

    /**
     * 注册广播接收器
     */
    public final void registerStateReceiver() {
        // Registration needs the presenter's filter. receiverRegistered lets onDestroy unregister
        // only when registration actually happened.
        if (versionPresenter != null) {
            // The three-argument overload exists from API 33. The receiver only accepts
            // broadcasts from this app.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                registerReceiver(stateReceiver, versionPresenter.createIntentFilter(), Context.RECEIVER_NOT_EXPORTED);
            } else {
                registerReceiver(stateReceiver, versionPresenter.createIntentFilter());
            }
            receiverRegistered = true;
        }
    }

    /**
     * 处理设备连接状态的广播
     */
    BroadcastReceiver stateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            lastAction = intent.getAction();
            switch (lastAction) {
                case "ble_close":
                    deviceSn = intent.getStringExtra("device_sn");
                    // Only broadcasts for this device's serial count. In state 0 they fail the
                    // upgrade. In state 4 they disable the button, which moves the state to 3.
                    // Every other state ignores them.
                    if (device.getSn().equals(deviceSn)) {
                        if (upgradeState == 0) {
                            showUpgradeFailed();
                        } else if (upgradeState == 4) {
                            setUpgradeButtonEnabled(false);
                        }
                    }
                    break;

                default:
                    break;
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops a pending initOtaConfig so it cannot build a config and task after the page is
        // destroyed.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        if (otaTask != null) {
            otaTask.release();
        }
        // Unregisters at most once. Nulling the receiver and the flag stops a second attempt, and
        // any exception here is swallowed.
        try {
            if (stateReceiver != null && receiverRegistered) {
                unregisterReceiver(stateReceiver);
                stateReceiver = null;
                receiverRegistered = false;
            }
        } catch (Exception e) {
        }
        if (versionPresenter != null) {
            versionPresenter = null;
        }
        // Even when the user leaves mid-upgrade, the OTA flags are cleared and the device is
        // reconnected by its serial.
        DeviceInfoModule.getInstance().isOta = false;
        DeviceInfoModule.getInstance().isOtaDisconnect = false;
        if (bleApi != null && device != null) {
            bleApi.connect(bleApi.getBluetoothAdapter().getRemoteDevice(device.getSn()), device.getModel());
        }
    }

    @Override
    public void onFileRead(InputStream inputStream, String addressString, byte[] filterBytes) {

    }

    @Override
    public void onDataReceived(byte[] data) {
        // The bytes are put on the shared DeviceInfoModule before the BLE OTA sequence starts.
        DeviceInfoModule.getInstance().bytesData = data;
        startOtaFlow();
    }

    @Override
    public void onRefreshFinished() {
        showUpgradeFailed();
    }

    @Override
    public void onProgressChanged(float progress, HmDevice hmDevice) {
        Logger.d("EarpodsVersionActivity1-->" + progress);
        // The float is truncated for the bar, so 57.8 shows as 57. Only a value exactly equal to
        // 100 triggers completion.
        progressBar.setProgress((int) progress);
        if (progress == 100) {
            runOnUiThread(this::onUpgradeFinished);
        }
    }

    public final void onUpgradeFinished() {
        // onStatus ignores its argument, so 0 carries no meaning here.
        onStatus(0);
    }

    @Override
    public void onFailure(int i, String s) {
        Logger.d(TAG + "--onStateChangedMessage: --------" + i);
        // The state code and message are handled on the UI thread, because handleStateChange
        // updates views.
        runOnUiThread(() -> EarBesUpgradeActivity1.this.handleStateChange(i, s));
    }

    private void startOTA() {
        // The task exists only after initOtaConfig has run connect() with a device. A start or
        // resume flag that arrives earlier is dropped.
        if (otaTask == null) {
            return;
        }
        RemoteOTAConfig info = new RemoteOTAConfig();
        otaTask.configure(info);

        OTADfuInfo dfuInfo = new OTADfuInfo("001", 0);
        otaTask.start(dfuInfo, this);
    }

    @Override
    public void onConnectionChanged(boolean connected) {

    }

    @Override
    public void onStatusChanged(OTAStatus status, HmDevice hmDevice) {

    }

    @Override
    public void onStatus(int status) {
        // 上报升级结果，清除OTA标志并重新连接设备
        resetAfterError();
        // The report runs first and shows the success screen when it returns. Meanwhile the flags
        // are cleared and the device is reconnected.
        DeviceInfoModule.getInstance().isOta = false;
        DeviceInfoModule.getInstance().isOtaDisconnect = false;
        bleApi.connect(bleApi.getBluetoothAdapter().getRemoteDevice(device.getSn()), device.getModel());
    }

    @Override
    public void onError(int i) {
        // Any error code leads to the failure screen and a reconnect, run on the UI thread.
        runOnUiThread(() -> EarBesUpgradeActivity1.this.retryDisconnect());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusData(OtaFlagBean otaFlagBean) {
        // Each flag is acted on only when the bean's name equals this device's serial. Start and
        // resume both run startOTA, and finished goes through onStatus exactly as reaching 100%
        // does.
        if (otaFlagBean != null && otaFlagBean.getName().equals(device.getSn()) && otaFlagBean.getFlag() == BesOtaCMD.FLAG_START_OTA) {
            Logger.d("EarpodsVersionActivity1--onEventBusData");
            startOTA();
        }
        if (otaFlagBean != null && otaFlagBean.getName().equals(device.getSn()) && otaFlagBean.getFlag() == BesOtaCMD.FLAG_RESUME_OTA) {
            startOTA();
        }
        if (otaFlagBean != null && otaFlagBean.getName().equals(device.getSn()) && otaFlagBean.getFlag() == BesOtaCMD.FLAG_OTA_FINISHED) {
            onStatus(0);
        }
    }


    public final void handleStateChange(int i, String s) {
        switch (i) {
            // Codes 666 and 444 are named only by their log text. For 444, in state 4 only the
            // start button is hidden; in any other state it fails and reconnects.
            case 666:
                Logger.d(TAG + "-->run: ------------BES_CONNECT_SUCCESS");
                break;
            case 444:
                Logger.d(TAG + "-->run: ------------BES_CONNECT_ERROR");
                if (upgradeState == 4) {
                    startUpdateButton.setVisibility(View.GONE);
                } else {
                    disconnectDevice();
                }
                break;
            case 2328:
                // The message is shown as a percentage: s = "45" displays the upgrading text
                // followed by " 45%".
                loadText.setText(getString(R.string.str_upgrading_ota) + " " + s + "%");
                break;
            default:
                break;
        }

    }

    public final void startBleOta() {
        // Both flags are set before the deliberate disconnect. They are cleared again on finish,
        // on failure and in onDestroy.
        DeviceInfoModule.getInstance().isOta = true;
        DeviceInfoModule.getInstance().isOtaDisconnect = true;
        bleApi.disconnect(bleApi.getBluetoothAdapter().getRemoteDevice(device.getSn()), device.getModel());
        // Waits one second between the disconnect and building the OTA config. onDestroy removes
        // the post if the page closes first.
        handler.postDelayed(this::initOtaConfig, 1000);
    }


    public final void startOtaFlow() {
        startBleOta();
    }


    public final void initOtaConfig() {
        // Sets up BLE protocol, image side 1 and ack type false. The empty HmDevice set here is
        // replaced in connect() by the one built below.
        besConfig = new BesServiceConfig();
        besConfig.setDeviceProtocol(DeviceProtocol.PROTOCOL_BLE);
        besConfig.setUSER_FLAG(0);
        besConfig.setImageSideSelection(1);
        besConfig.setDevice(new HmDevice());
        besConfig.setTotaConnect(false);
        besConfig.setCurUpgateType(1);
        besConfig.setCurUser(1);
        besConfig.setCurAckType(false);
        // Reads the serial from DeviceInfoModule.currentDevice at call time and uses it as the
        // Bluetooth address to get the name and address for hmDevice.
        bluetoothDevice = Ble.getInstance().getBluetoothAdapter().getRemoteDevice(DeviceInfoModule.getInstance().currentDevice.getSn());
        hmDevice = new HmDevice();
        hmDevice.setDeviceName(bluetoothDevice.getName());
        hmDevice.setBleAddress(bluetoothDevice.getAddress());
        connect();
    }

    /**
     * Returns null as the Unit result the popup's Kotlin callback expects, after closing both the
     * popup and the page.
     */
    private Unit dismissAndFinish(BasePopupView popupView) {
        popupView.dismiss();
        finish();
        return null;
    }

    public final void retryDisconnect() {
        disconnectDevice();
    }
}
