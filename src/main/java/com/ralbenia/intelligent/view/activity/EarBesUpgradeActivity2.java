/*
 * Runs a single-device firmware upgrade screen for an earbud device. It reads the current device
 * from DeviceInfoModule and the firmware details from the launching intent, then shows either an
 * already-newest state or the new version's notes, with the start button gated on battery and
 * pairing state. Pressing start hands the firmware to the upgrade presenter; when bytes come back
 * through onDataReceived, the classic Bluetooth link is dropped and rebuilt three seconds later as
 * an SPP OTA task, which an EventBus start or resume flag then starts. Callbacks from that task
 * move the shared upgradeState field and switch the layout between the version, progress and
 * result views. The global isOta flags in DeviceInfoModule are set while upgrading and cleared on
 * failure, success and destroy.
 */
package com.ralbenia.intelligent.view.activity;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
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
import com.base.module_common.manager.DeviceManager;
import com.valvodex.ble.api.BleApi;
import com.valvodex.ble.manager.Ble;
import com.valvodex.classicbluetoothsdk.bluetooth.manager.ClassBt;
import com.valvodex.model.control.FirmwareInfoBean;
import com.valvodex.model.control.ReportFirmwareBean;
import com.valvodex.model.home.HomeAllBean;
import com.ralbenia.intelligent.R;
import com.ralbenia.intelligent.ota.OtaFlagBean;
import com.ralbenia.intelligent.ota.besota.bessdk.BesSdkConstants;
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
import com.ralbenia.intelligent.utils.EarDataResolveManager;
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
 * Registered as a router destination; the screen reads new_version_flag, version_info_flag,
 * current_version_flag and double_connect from the intent that opens it.
 */
@Route(path = "/control_center/activities/EarBesUpgradeActivity2", name = "Bes芯片 版本升级页面(单耳升级) XP1", extras = 2)
public class EarBesUpgradeActivity2 extends BaseActivity implements View.OnClickListener, IEarpodsVersionBesRefreshCallback, BesServiceListener, OTATask.StatusListener {
    private final String tag = EarBesUpgradeActivity2.class.getSimpleName();
    private final int upgradeType = 2;
    private ImageView leftIcon;
    private TextView titleText;
    private TextView versionNumText;
    private TextView versionBetterText;
    private RoundTextView backButton;
    private LinearLayout loadLayout;
    private LinearLayout loadStateLayout;
    private TextView loadText;
    private TextView loadStateText;
    private TextView versionNumberText;
    private ProgressBar progressBar;
    private TextView updateNoticeText;
    private RoundTextView startUpdateButton;
    private TextView resultNoticeText;
    private Intent intent;
    private ImageView deviceImage;
    private ImageView statusImage;
    private View dividerView;
    private RelativeLayout otaBgLayout;
    private LinearLayout rootLayout;
    /**
     * Current device taken from DeviceInfoModule in initData; its sn serves as the classic
     * Bluetooth address in connectDevice and as the match key for broadcasts and EventBus flags.
     */
    private HomeAllBean.DevicesDTO device;
    private TextView versionLabelText;
    private IEarpodsVersionCallback versionCallback;
    /**
     * False by default, so a missing extra leads to the already-newest state in
     * refreshVersionState.
     */
    private boolean newVersionFlag;
    private BluetoothDevice bluetoothDevice;
    private ControlServices controlService;
    private ControlServices reportService;
    private Handler handler;
    //0 代表正在升级,1 代表升级失败，2代表升级成功，4 代表准备操作
    private int upgradeState = 4;
    //是否使用双连接进行升级
    private boolean doubleConnect;
    private FirmwareInfoBean firmwareInfo;
    private String currentVersion;
    private NumberFormat numberFormat;
    private RoundLinearLayout newVersionContainer;
    /**
     * Overwritten by every send_device_msg and ble_close broadcast, including broadcasts for other
     * devices, before the sn comparison is made.
     */
    private String connectedSn = "";
    private String lastAction = "";
    /**
     * Guards unregisterReceiver in onDestroy, which throws if the receiver was never registered,
     * as happens when versionCallback was null at registration.
     */
    private boolean receiverRegistered;
    /**
     * Default of 20 percent, replaced in initData by the per-model value; isLowBattery compares
     * each ear against it, and the low-battery toast shows it followed by a percent sign.
     */
    private int lowBatteryThreshold = 20;
    /**
     * Read by connect to choose side selection and acknowledgement settings; at its default of 0,
     * connect takes the branch that turns acknowledgement off.
     */
    private int connectType;

    /**
     * Null until the first reconnect, which makes startOTA a no-op; connect releases the previous
     * task before replacing it.
     */
    private OTATask otaTask;
    /**
     * 连接配置
     */
    private BesServiceConfig serviceConfig;
    /**
     * Built from the remote Bluetooth device in connectDevice; connect returns without doing
     * anything while it is null.
     */
    private HmDevice hmDevice;

    public EarBesUpgradeActivity2() {
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_single_ear_upgrade;
    }

    @Override
    public void onInitView(Bundle savedInstanceState) {
        leftIcon = (ImageView) findViewById(R.id.iv_left_icon);
        titleText = (TextView) findViewById(R.id.tv_tit);
        versionNumText = (TextView) findViewById(R.id.version_num);
        versionBetterText = (TextView) findViewById(R.id.version_better);
        backButton = findViewById(R.id.back_btn);
        loadLayout = findViewById(R.id.load_ll);
        loadStateLayout = findViewById(R.id.load_state_ll);
        loadText = (TextView) findViewById(R.id.load_text);
        loadStateText = (TextView) findViewById(R.id.load_state_text);
        versionNumberText = (TextView) findViewById(R.id.version_number);
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        updateNoticeText = (TextView) findViewById(R.id.update_notice);
        startUpdateButton = findViewById(R.id.start_update);
        resultNoticeText = (TextView) findViewById(R.id.result_notice);
        deviceImage = (ImageView) findViewById(R.id.iv_device);
        statusImage = (ImageView) findViewById(R.id.iv_statue);
        dividerView = findViewById(R.id.view_divider);
        otaBgLayout = (RelativeLayout) findViewById(R.id.rl_ota_bg);
        rootLayout = (LinearLayout) findViewById(R.id.root_rl);
        versionLabelText = (TextView) findViewById(R.id.version_lable);
        newVersionContainer = (RoundLinearLayout) findViewById(R.id.new_version_container);
        initData();
        registerStateReceiver();
    }

    @Override
    public BaseView getView() {
        return null;
    }

    private BleApi bleApi;

    /**
     * With no current device, this returns before the handler and presenters are created, leaving
     * versionCallback null. As a result, the receiver is not registered and the failure view is
     * suppressed. The intent extras must be read before refreshVersionState, which branches on
     * newVersionFlag and binds firmwareInfo.
     */
    private void initData() {
        bleApi = Ble.getInstance();
        device = DeviceInfoModule.getInstance().currentDevice;
        if (device == null) return;
        lowBatteryThreshold = DeviceManager.INSTANCE.getLowBatteryThreshold(device.getModel());
        //底图
        refreshDeviceImage();
        if (null == controlService) {
            controlService = new ControlImpl();
        }
        handler = new Handler(getMainLooper());
        versionCallback = new EarPublicVersionPresenter1();
        upgradePresenter = new EarBesUpgradePresenter();
        readIntentExtras();
        refreshVersionState();
        numberFormat = NumberFormat.getNumberInstance();
        numberFormat.setMaximumFractionDigits(2);
    }

    private IEarBesUpgradeCallBack upgradePresenter;

    /**
     * Swaps in the cached device picture only when a cached bitmap exists for this model and icon
     * name; otherwise the status image from the layout stays. The bitmap is loaded twice, once for
     * the check and once for display.
     */
    private void refreshDeviceImage() {
        if (null != device) {
            titleText.setText(getResources().getString(R.string.upgrade_action_text));
            String iconFileName = getDeviceIconName();
            if (null != FileUtils.loadCachedBitmap(this, device.getModel(), iconFileName)) {
                deviceImage.setImageBitmap(FileUtils.loadCachedBitmap(this, device.getModel(), iconFileName));
                deviceImage.setVisibility(View.VISIBLE);
                statusImage.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Enabled and disabled states use separate background and text colours from resources, so
     * toggling enabled alone would not change how the button looks.
     */
    private void setStartButtonEnabled(boolean enabled) {
        startUpdateButton.setEnabled(enabled);
        if (enabled) {
            startUpdateButton.getDelegate().setBackgroundColor(getResources().getColor(R.color.c_000000));
            startUpdateButton.setTextColor(getResources().getColor(R.color.c_fff000));
        } else {
            startUpdateButton.getDelegate().setBackgroundColor(getResources().getColor(R.color.c_e8e8e8));
            startUpdateButton.setTextColor(getResources().getColor(R.color.c_999999));
        }
    }

    /**
     * Shared by the newest-version, failure and success paths: hides the progress block and start
     * button, and shows the result block with the back button.
     */
    private void showStateLayout() {
        loadLayout.setVisibility(View.GONE);
        startUpdateButton.setVisibility(View.GONE);
        loadStateLayout.setVisibility(View.VISIBLE);
        backButton.setVisibility(View.VISIBLE);
    }

    /**
     * The value -1 marks the no-update case, which is outside the four states listed on
     * upgradeState. The broadcast handlers act only on 0 or 4, so they leave this view as it is.
     */
    private void refreshVersionState() {
        if (!newVersionFlag) {
            upgradeState = -1;
            showStateLayout();
            resultNoticeText.setVisibility(View.GONE);
            loadStateText.setText(getResources().getString(R.string.is_newest_version));
        } else {
            refreshFirmwareInfo();
        }
    }

    /**
     * Without the double-connect extra, the start button starts disabled. It is enabled later only
     * when a send_device_msg broadcast for this device passes checkVersionPair while upgradeState
     * is 4. The new version is prefixed with V, so versionName 1.2.3 shows as the new-version
     * label followed by V1.2.3.
     */
    public void bindFirmwareInfo(FirmwareInfoBean firmwareInfoBean) {
        if (versionCallback == null || null == firmwareInfoBean) return;
        if (doubleConnect) {
            setStartButtonEnabled(true);
        } else {
            setStartButtonEnabled(false);
        }
        versionNumText.setText(currentVersion);
        versionNumberText.setText(getResources().getString(R.string.new_version_num) + "V" + firmwareInfoBean.getVersionName());
        versionBetterText.setText(versionCallback.getNumberedLines(firmwareInfoBean.getUpgradeLog()));
        versionBetterText.setVisibility(View.VISIBLE);
        updateNoticeText.setText(versionCallback.getUpgradeNotice(this, device.getModel()));
    }

    @Override
    public void onRefreshFinished() {
        showUpgradeFailure();
    }

    /**
     * Releases the current task but keeps the reference; connect replaces it immediately after
     * calling this.
     */
    private void cancelOta() {
        if (null != otaTask) {
            otaTask.release();
        }
    }

    /**
     * 升级发生异常时调用
     */
    private void resetOtaState() {
        showUpgradeFailure();
        // Clears both global OTA flags together, matching the reset done in onStatus and
        // onDestroy.
        DeviceInfoModule.getInstance().isOta = false;
        DeviceInfoModule.getInstance().isOtaDisconnect = false;
    }

    @Override
    public void onEvent() {
        leftIcon.setOnClickListener(this);
        backButton.setOnClickListener(this);
        startUpdateButton.setOnClickListener(this);
    }

    private void showUpgradingUi() {
        // upgradeState becomes 0 before any connection work, so from this point the broadcast
        // receiver and the back icon treat the screen as upgrading.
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
        deviceImage.setVisibility(View.GONE);
        statusImage.setVisibility(View.VISIBLE);
        statusImage.setImageResource(R.mipmap.ota_ear_upgrading_flga_new);
    }

    private void startUpgrade() {
        DeviceInfoModule.getInstance().isOta = true;
        loadLayout.setVisibility(View.VISIBLE);
        startUpdateButton.setVisibility(View.GONE);
        // The presenter receives this activity as its listener, along with the device sn and the
        // firmware info read from the intent. Further progress arrives through onDataReceived and
        // the OTA task callbacks.
        upgradePresenter.startUpgrade(firmwareInfo, this, device.getSn(), true);
    }

    @Override
    public void onClick(View v) {
        if (v == leftIcon) {
            // While upgrading, the icon asks for confirmation. The first popup callback only
            // dismisses the popup; the second releases the OTA task and closes the screen through
            // exitAfterCancel. In any other state, the screen closes at once and returns the
            // presenter's success intent only when upgradeState is 2.
            if (upgradeState == 0) {
                new ValvoDexNewUIPopWindow(this, new PopWindowType.FullContentBtnPopWindow(getResources().getString(R.string.str_prompta),
                        getResources().getString(R.string.str_upgrading),
                        getResources().getString(R.string.str_cancel),
                        getResources().getString(R.string.str_sure), v1 -> {
                    v1.dismiss();
                    return null;
                }, v1 -> exitAfterCancel(v1), new PopWindowPar(17, false, false), null, null, null)).show();
            } else {
                if (upgradeState == 2) {
                    setResult(Activity.RESULT_OK, versionCallback.getUpgradeSuccessIntent());
                }
                finish();
            }
        } else if (v == backButton) {
            // Unlike the left icon, this path always returns RESULT_OK, with
            // is_ungrade_success_flag set to whether upgradeState is 2.
            Intent intent = new Intent();
            intent.putExtra("is_ungrade_success_flag", upgradeState == 2);
            setResult(Activity.RESULT_OK, intent);
            finish();
        } else if (v == startUpdateButton) {
            // Low battery blocks the start only for models that need the check; isLowBattery also
            // counts an unreadable battery string as low.
            if (null != device && (DeviceManager.INSTANCE.needBatteryCheck(device.getModel())) && isLowBattery()) {
                toastShow(getString(R.string.str_lower_power_tip, lowBatteryThreshold + "%"));
            } else {
                // Keeps the screen awake for the length of the upgrade; showUpgradeFailure and
                // showUpgradeSuccess turn it off again.
                rootLayout.setKeepScreenOn(true);
                DeviceInfoModule.getInstance().isOta = true;
                showUpgradingUi();
                //升级
                startUpgrade();
            }
        }
    }

    /**
     * Receives the actions in versionCallback's intent filter and reacts only to broadcasts whose
     * device_sn equals this device's sn.
     */
    private BroadcastReceiver stateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            lastAction = intent.getAction();
            switch (lastAction) {
                case "send_device_msg":
                    connectedSn = intent.getStringExtra("device_sn");
                    String battery = intent.getStringExtra("device_battery");
                    if (connectedSn != null && connectedSn.equals(device.getSn())) {
                        // A failed pair check disables the start button while ready and aborts to
                        // the failure view while upgrading. A passing check only re-enables the
                        // button while ready, so it never restarts a failed upgrade.
                        if (!versionCallback.checkVersionPair(battery)) {
                            if (upgradeState == 4) setStartButtonEnabled(false);
                            else if (upgradeState == 0) {
                                showUpgradeFailure();
                            }
                        } else {
                            if (upgradeState == 4) setStartButtonEnabled(true);
                        }
                    }
                    break;
                // The link closing during an upgrade counts as a failure, while before starting it
                // only disables the button; in the success, failure and newest states it is
                // ignored.
                case "ble_close":
                    connectedSn = intent.getStringExtra("device_sn");
                    if (connectedSn != null && connectedSn.equals(device.getSn())) {
                        if (upgradeState == 0) {
                            showUpgradeFailure();
                        } else if (upgradeState == 4) {
                            setStartButtonEnabled(false);
                        }
                    }
                    break;
            }
        }
    };

    private void registerStateReceiver() {
        if (versionCallback != null) {
            // The registerReceiver overload that takes an export flag is used from API 33 onward;
            // older versions use the two-argument form.
            if (Build.VERSION.SDK_INT >= 33) {
                // 4 = Context.RECEIVER_NOT_EXPORTED
                registerReceiver(stateReceiver, versionCallback.createIntentFilter(), 4);
            } else {
                registerReceiver(stateReceiver, versionCallback.createIntentFilter());
            }
            receiverRegistered = true;
        }
    }

    private void readIntentExtras() {
        intent = getIntent();
        if (null != intent) {
            newVersionFlag = intent.getBooleanExtra("new_version_flag", false);
            // The cast result can be null when the extra is absent; bindFirmwareInfo then returns
            // early, and reportFirmwareVersion sends nothing.
            firmwareInfo = ((FirmwareInfoBean) intent.getSerializableExtra("version_info_flag"));
            currentVersion = intent.getStringExtra("current_version_flag");
            doubleConnect = intent.getBooleanExtra("double_connect", false);
        }
    }

    private Unit exitAfterCancel(BasePopupView v) {
        //返回操作
        v.dismiss();
        cancelOta();
        finish();
        return null;
    }

    @Override
    public void onDestroy() {
        // Exceptions from unregistering, clearing the handler or releasing the task are swallowed
        // so the global OTA flags below are still reset. Removing handler callbacks drops any
        // pending delayed connectDevice.
        super.onDestroy();
        try {
            if (null != stateReceiver && receiverRegistered) {
                unregisterReceiver(stateReceiver);
                stateReceiver = null;
                receiverRegistered = false;
            }
            if (null != handler) {
                handler.removeCallbacksAndMessages(null);
            }
            cancelOta();
        } catch (Exception e) {
        }
        if (null != versionCallback) {
            // With versionCallback null, a late showUpgradeFailure returns without touching the
            // views.
            versionCallback = null;
        }
        DeviceInfoModule.getInstance().isOta = false;
        DeviceInfoModule.getInstance().isOtaDisconnect = false;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusData(OtaFlagBean bean) {
        // Only beans whose name equals this device's sn are handled. Start and resume flags both
        // start the task built in connect, and the finished flag goes straight to the success
        // path. The three checks are independent, so each bean is compared against all of them.
        if (bean != null && bean.getName().equals(device.getSn()) && bean.getFlag() == BesOtaCMD.FLAG_START_OTA) {
            Logger.d(tag + "--onEventBusData");
            startOTA();
        }
        if (bean != null && bean.getName().equals(device.getSn()) && bean.getFlag() == BesOtaCMD.FLAG_RESUME_OTA) {
            startOTA();
        }
        if (bean != null && bean.getName().equals(device.getSn()) && bean.getFlag() == BesOtaCMD.FLAG_OTA_FINISHED) {
            onStatus(0);
        }
    }

    private void startOTA() {
        // Does nothing until connect has created a task; otherwise it starts the task with a fresh
        // remote config and this activity as the status listener.
        if (otaTask == null) {
            return;
        }
        RemoteOTAConfig config = new RemoteOTAConfig();
        otaTask.configure(config);
        OTADfuInfo info = new OTADfuInfo("001", 0);
        otaTask.start(info, this);
    }

    private void disconnectForReconnect() {
        // Both OTA flags are set before the classic link is dropped. The main-thread handler then
        // waits 3000 ms before connectDevice rebuilds the connection as an SPP OTA session.
        DeviceInfoModule.getInstance().isOta = true;
        DeviceInfoModule.getInstance().isOtaDisconnect = true;
        ClassBt.getInstance().disconnect(device.getSn());
        handler.postDelayed(this::connectDevice, 3000);
    }

    private void onResetRequested() {
        // Errors from onError end here on the UI thread and lead to the failure view.
        resetOtaState();
    }

    /**
     * Both this and the FLAG_OTA_FINISHED event lead into onStatus, and each call starts
     * its own firmware report.
     */
    public final void onProgressComplete(HmDevice device) {
        onStatus(0);
    }

    @Override
    public void onProgressChanged(float progress, HmDevice hmDevice) {
        // Progress is truncated to an int for the bar. Completion fires only when the float equals
        // exactly 100, and it is posted to the UI thread because onStatus changes views.
        Logger.d(tag + "-->" + progress);
        progressBar.setProgress((int) progress);
        if (progress == 100) {
            runOnUiThread(() -> onProgressComplete(hmDevice));
        }
    }

    @Override
    public void onFailure(int msg, String statusMessage) {
        // The numeric code and message are handed to handleStateChange on the UI thread, because
        // every branch there may touch views.
        Logger.d(tag + "--onStateChangedMessage: --------" + msg);
        runOnUiThread(() -> handleStateChange(msg, statusMessage));
    }

    @Override
    public void onStatusChanged(OTAStatus otaStatus, HmDevice hmDevice) {

    }

    private void handleStateChange(int msg, String statusMessage) {
        // Codes other than the three listed are ignored. A connect error while ready hides the
        // start button; in any state other than ready or succeeded, it shows the failure view. For
        // the progress code, statusMessage is shown as the percentage, so "42" appears as the
        // upgrading text followed by 42%.
        switch (msg) {
            // connect error
            case 444:
                Logger.d(tag + "-->run: ------------BES_CONNECT_ERROR");
                if (upgradeState == 4) {
                    startUpdateButton.setVisibility(View.GONE);
                } else if (upgradeState != 2) {
                    resetOtaState();
                }
                break;
            // connect success
            case 666:
                Logger.d(tag + " BesOtaService -->run: ------------BES_CONNECT_SUCCESS");
                break;
            // upgrade progress
            case 2336:
                loadText.setText(getString(R.string.str_upgrading_ota) +
                        " " + statusMessage + "%");
                break;
            default:
                break;
        }
    }

    @Override
    public void onConnectionChanged(boolean isSucces) {
    }

    @Override
    public void onStatus(int msg) {
        // Reached from both the finished flag and 100 percent progress; the code is only logged.
        // upgradeState becomes 2 before the report starts, so leaving the screen during the
        // network call still returns success.
        Logger.d(tag + "onSuccessMessage msg = " + msg);
        upgradeState = 2;
        onUpgradeSucceeded();
        DeviceInfoModule.getInstance().isOta = false;
        DeviceInfoModule.getInstance().isOtaDisconnect = false;
        if (otaTask != null) {
            Logger.d(tag + "onSuccessMessage otaTask.disconnectBle()");
        }
    }

    public void onUpgradeSucceeded() {
        // The success view is shown by the report's callbacks rather than here directly.
        reportFirmwareVersion();
    }

    @Override
    public void onDataReceived(byte[] data) {
        // Stores the bytes in DeviceInfoModule.bytesData without parsing them, then starts the
        // disconnect and delayed reconnect.
        DeviceInfoModule.getInstance().bytesData = data;
        handleBytesReceived();
    }

    @Override
    public void onError(int i) {
        runOnUiThread(this::onResetRequested);
    }

    @Override
    public void onFileRead(InputStream stream, String s, byte[] bytes) {
    }

    private void handleBytesReceived() {
        disconnectForReconnect();
    }


    private void connect() {
        // Applies per-connection settings on top of the base config from connectDevice, so it must
        // run after that config exists. With connectType 0, the side selection stays as
        // connectDevice set it and acknowledgement is turned off; a value of 1 would instead
        // request write without response. The previous task is released before the new one
        // replaces it.
        if (hmDevice == null) {
            return;
        }
        if (connectType == -1) {
            serviceConfig.setImageSideSelection(1);
        }
        serviceConfig.setDevice(hmDevice);
        serviceConfig.setTotaConnect(false);
        serviceConfig.setCurUpgateType(1);
        serviceConfig.setCurUser(3);
        if (connectType < 1) {
            serviceConfig.setCurAckType(false);
        } else {
            if (connectType == 1) {
                serviceConfig.setIsWithoutResponse(true);
            }
        }

        cancelOta();
        otaTask = new BesOtaService(serviceConfig, this, this);
    }

    private void connectDevice() {
        // Starts from a fresh config on each call, so settings from an earlier attempt are not
        // carried over. The sn is used as the Bluetooth address and must pass
        // checkBluetoothAddress, which accepts only colon-separated upper-case hex pairs. If it
        // fails, no new task is created.
        serviceConfig = new BesServiceConfig();
        serviceConfig.setDeviceProtocol(DeviceProtocol.PROTOCOL_SPP);
        serviceConfig.setServiceUUID(BesSdkConstants.sppServiceUuid);
        serviceConfig.setUseTotaV2(false);
        serviceConfig.setUSER_FLAG(1);
        serviceConfig.setImageSideSelection(1);
        // The empty HmDevice set here is replaced in connect by the one built below from the
        // remote device.
        serviceConfig.setDevice(new HmDevice());
        serviceConfig.setTotaConnect(false);
        serviceConfig.setCurUpgateType(1);
        serviceConfig.setCurUser(3);
        serviceConfig.setCurAckType(false);
        Logger.d(tag + " LLK EarBesUpgradeActivity2" + " sn = " + device.getSn());
        if (null != device && !TextUtils.isEmpty(device.getSn()) && BluetoothAdapter.checkBluetoothAddress(device.getSn())) {
            bluetoothDevice = ClassBt.getInstance().getRemoteDevice(device.getSn());
            hmDevice = new HmDevice();
            hmDevice.setDeviceName(bluetoothDevice.getName());
            hmDevice.setBleAddress(bluetoothDevice.getAddress());
            hmDevice.setDeviceMAC(bluetoothDevice.getAddress());
            connect();
        }
    }


    public void showUpgradeFailure() {
        // Returns without changes once versionCallback is null, as after onDestroy. Otherwise it
        // sets upgradeState to 1, releases keep-screen-on, and shows the presenter's firmware-path
        // text as the result note.
        if (versionCallback == null) {
            return;
        }
        rootLayout.setKeepScreenOn(false);
        showStateLayout();
        upgradeState = 1;
        resultNoticeText.setVisibility(View.VISIBLE);
        resultNoticeText.setText(versionCallback.getFirmwarePath(this, device.getModel()));
        loadStateText.setText(getResources().getString(R.string.upgrade_failure));
        deviceImage.setVisibility(View.GONE);
        statusImage.setVisibility(View.VISIBLE);
        statusImage.setImageResource(R.mipmap.ota_ear_upgrad_fail_new);
        loadStateText.setTextColor(getColor(R.color.c_181a20));
    }

    public void showUpgradeSuccess() {
        // Unlike the failure view, this has no null guard. It is reached from the report
        // callbacks, whose subscription is bound to this screen's lifecycle through
        // bindToLifecycle.
        Logger.d(tag + " refreshUISuccess");
        showStateLayout();
        rootLayout.setKeepScreenOn(false);
        upgradeState = 2;
        resultNoticeText.setVisibility(View.VISIBLE);
        resultNoticeText.setText(getResources().getString(R.string.disconnect_then_connect));
        loadStateText.setText(getResources().getString(R.string.upgrade_success));
        deviceImage.setVisibility(View.GONE);
        statusImage.setVisibility(View.VISIBLE);
        statusImage.setImageResource(R.mipmap.ota_ear_upgrad_success_new);
    }

    public void reportFirmwareVersion() {
        // The server call runs on the io scheduler, with results delivered on the main thread.
        // Both success and error show the success view, so the report outcome does not change what
        // the user sees. With no device or no firmwareInfo, nothing is sent and the success view
        // is not shown.
        if (null == reportService) {
            reportService = new ControlImpl();
        }
        if (null != device && null != firmwareInfo) {
            ReportFirmwareBean reportFirmwareBean = new ReportFirmwareBean(device.getModel(), device.getSn(), firmwareInfo.getVersionName());
            reportService.reportFirmwareUpgrade(reportFirmwareBean).
                    compose(bindToLifecycle()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new RxSubscriber<EmptyBean>() {
                @Override
                public void onSuccess(EmptyBean t) {
                    showUpgradeSuccess();
                }

                @Override
                public void onError(ResponseThrowable ex) {
                    showUpgradeSuccess();
                }
            });
        }
    }

    private void refreshFirmwareInfo() {
        bindFirmwareInfo(firmwareInfo);
    }

    public final String getDeviceIconName() {
        // Builds the cached icon file name by inserting a colour number before the extension. A
        // colour-icon model with small colour 3 gives device_icon3.png. An ear-colour model uses
        // the EarDataResolveManager colour only within 1 to 11, so 12 falls back to
        // device_icon.png. Other models, or any exception, keep the plain name.
        String str = "device_icon.png";
        if (DeviceManager.INSTANCE.isColorIconModel(device.getModel())) {
            try {
                String icon = "device_icon.png";
                String[] split = icon.split("\\.");
                str = split[0] + device.getSmallColor() + "." + split[1];
            } catch (Exception e) {
            }
        } else if (DeviceManager.INSTANCE.isEarColorIconModel(device.getModel())) {
            int color = EarDataResolveManager.INSTANCE.getCurEarColor(device.getSn());
            Logger.d(tag + " color " + color);
            try {
                String icon = "device_icon.png";
                String[] split = icon.split("\\.");
                if (color >= 1 && color <= 11) {
                    str = split[0] + color + "." + split[1];
                } else {
                    str = icon;
                }
            } catch (Exception e) {
            }
        }
        return str;
    }

    public final boolean isLowBattery() {
        // Reads earpodBattery as left-right: 85-15 with threshold 20 parses to 85 and 15 and
        // returns true, because the right ear is below 20. A string with fewer than two parts, a
        // non-numeric part, or no device all count as low battery, which blocks the upgrade.
        if (null != device) {
            String[] batteryList = device.getEarpodBattery().split("-");
            if (batteryList.length < 2)
                return true;
            int lBattery = 0;
            int rBattery = 0;
            try {
                lBattery = Integer.parseInt(batteryList[0]);//左耳
                rBattery = Integer.parseInt(batteryList[1]);//右耳
                Logger.d(tag + " isLowBattery battery" + device.getEarpodBattery() + ",LBattery=" + lBattery + ",RBattery = " + rBattery);
                return (lBattery < lowBatteryThreshold || rBattery < lowBatteryThreshold);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            return true;
        }
        return true;
    }
}
