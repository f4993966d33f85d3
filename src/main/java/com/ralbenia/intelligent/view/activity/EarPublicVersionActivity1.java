/*
 * Runs a single-earbud firmware upgrade screen: it shows the current and offered versions, and
 * once the start button passes a battery check it asks the presenter to download the image. It
 * then streams the image to the device over Bluetooth in chunks. Each chunk is written as a hex
 * command with a 10-second timeout armed, and the broadcast receiver advances, resends or fails
 * the transfer based on device replies. The state field links these steps: 4 is the new-version
 * screen waiting to start, 0 upgrading, 1 failed, 2 succeeded and -1 already up to date; a final
 * end command and its confirmation broadcast finish the upgrade, which is then reported through
 * the control service.
 */
package com.ralbenia.intelligent.view.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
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
import com.base.module_common.manager.BluetoothDataWriteManager;
import com.base.module_common.manager.DeviceManager;
import com.valvodex.ble.utils.BleUtils;
import com.valvodex.model.control.FirmwareInfoBean;
import com.valvodex.model.control.ReportFirmwareBean;
import com.valvodex.model.home.HomeAllBean;
import com.ralbenia.intelligent.R;
import com.ralbenia.intelligent.utils.SupportDeviceUtils;
import com.ralbenia.intelligent.view.callback.IEarpodsVersionCallback;
import com.ralbenia.intelligent.view.callback.IEarpodsVersionRefreshCallback;
import com.ralbenia.intelligent.view.module.DeviceInfoModule;
import com.ralbenia.intelligent.view.presenter.EarPublicVersionPresenter1;
import com.flyco.roundview.RoundLinearLayout;
import com.flyco.roundview.RoundTextView;
import com.lxj.xpopup.core.BasePopupView;
import com.orhanobut.logger.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.text.NumberFormat;

/**
 * @Package: com.ralbenia.intelligent.view.activity
 * @ClassName: EarPublicVersionActivity1
 * @Description: 单耳固件升级页面-实现固件升级相关功能
 */
@Route(path = "/control_center/activities/EarPublicVersion1Activity1", extras = 2, name = "版本升级页面(单耳升级)")
public class EarPublicVersionActivity1 extends BaseActivity implements View.OnClickListener, IEarpodsVersionRefreshCallback {

    public final String TAG = "EarPublicVersionActivity1";

    /**
     * Appears twice in each chunk header, once through packetIndexHex and once directly.
     */
    public final String ZERO_CODE = "00";
    public final int mReTryNum = 2;
    public final int mProgressTotal = 100;
    public final int INVALID_VALUE = -1;

    /**
     * Minimum gap in milliseconds between two chunk writes for the single model handled in
     * getDelayTime.
     */
    public final int LIMIT_TIME = 120;

    //发送时间间隔
    public int mOtaInterval = 1;

    // 返回
    public ImageView ivBack;
    //标题
    public TextView tit;

    //版本号
    public TextView versionNum;

    //升级日志
    public TextView versionBetter;

    //回到home
    public RoundTextView backBtn;

    //升级中布局
    public LinearLayout loadLl;
    //结果
    public LinearLayout loadStateLl;
    //升级进度文字
    public TextView loadText;
    //结果
    public TextView loadStateText;
    //新版本号
    public TextView versionNumber;
    //升级进度条
    public ProgressBar progressBar;
    //更新提示
    public TextView updateNotice;
    //更新按钮
    public RoundTextView startUpdate;

    public TextView resultNotice;
    //设备图标
    public ImageView ivDevice;
    //分割线
    public View viewDivider;

    public RelativeLayout otaBackground;

    public RelativeLayout rlRootInfo;
    public TextView tvVersionLabel;
    public RoundLinearLayout contentNewVersion;
    /**
     * Formats the percentage text with at most two decimal places; it is set up at the end of
     * initData and used only during a transfer.
     */
    public NumberFormat numberFormat;
    // 固件升级接口类
    public IEarpodsVersionCallback mIEarpodsVersionCallback;
    /**
     * The device being upgraded, taken from DeviceInfoModule; its serial number filters the
     * connection and device-message broadcasts and addresses every write.
     */
    public HomeAllBean.DevicesDTO mData;
    // 当前版本
    public String mCurrentVersion;

    /**
     * When true, the start button is enabled as soon as the version info is shown; otherwise it
     * starts disabled until a device message allows it.
     */
    public boolean mDoubleConnect;

    // 版本信息
    public FirmwareInfoBean mVersionInfo;

    // 是否有最新版本
    public boolean mIsNewVerFlag;

    public ControlServices mControlServices;

    /**
     * Chunk counter starting at 0; it is sent as the packet index, compared with the index the
     * device echoes back, and incremented only after a match.
     */
    public int m_post_num;
    /**
     * Guards unregisterReceiver in onDestroy so it runs only after a registration.
     */
    public boolean mReceiverIsRegist;
    //单包数据大小
    public int mMtu;

    /**
     * Reset to ZERO_CODE at the start of every sendFirmwareChunk call and placed right after the
     * command prefix.
     */
    public String packetIndexHex = "";

    /**
     * Firmware stream handed over in onFileRead; it is read chunk by chunk and closed and nulled
     * at its end or in onDestroy, and a null stream makes sendFirmwareChunk only arm the timeout.
     */
    public InputStream otaIs;
    //总大小
    public int total_ota_size;
    //已上传的字节
    public int total_uploaded;
    //单次发送数据
    public byte[] otaBuff;
    //上次发送的数据
    public byte[] lastOtaBuff;

    /**
     * Bytes returned by the last read; -1, or a zero read into an empty buffer, ends the transfer.
     */
    public int readCount;

    /**
     * Holds the assembled hex packet between sendFirmwareChunk and the delayed sendPacket, which
     * writes whatever it holds when it runs.
     */
    public StringBuilder stringBuilder;
    //是否等待命令回复
    public boolean isWaitPostpkt = true;
    //当前状态
    public int state = 4;

    /**
     * Created on the main looper in initData, so chunk sends, timeouts and receiver work all run
     * on the UI thread and may touch views directly.
     */
    public Handler mHandler;
    /**
     * Serial number from the latest device broadcast, compared with mData before acting.
     */
    public String currentSn = "";
    public String lastAction = "";

    //记录上次发送的时间--单位是毫秒
    public long lastTimeStamp = 0L;

    //发送超时任务
    public Runnable timeoutFwBIN = () -> {
        // Runs when a write gets no reply within the 10 seconds it is posted for; each awaited
        // reply removes it first.
        showUpgradeFailure();
    };

    public Intent intent;

    /**
     * Separate service instance for the version report, created lazily in reportFirmwareVersion.
     */
    public ControlServices mReportControlServices;

    /**
     * 蓝牙数据接收广播
     */
    public BroadcastReceiver otaReceiver = new BroadcastReceiver() {
        // Each action is one device event; the device-message and connection branches ignore
        // events whose serial differs from mData's.
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            lastAction = action;
            switch (lastAction) {
                case "firm_success": //接收到固件下载结果

                    // A false flag means the firmware size and version could not be sent, which
                    // fails the upgrade at once.
                    boolean isSend = intent.getBooleanExtra("firm_data_key", false);
                    if (!isSend) {
                        showUpgradeFailure();
                        return;
                    }

                    String string = intent.getStringExtra("firm_string_data_key");
                    Logger.d(TAG, "固件大小和版本号发送成功广播");
                    // isWaitPostpkt starts true and is cleared only here, so only the first reply
                    // of this kind starts the transfer and any repeat is ignored.
                    if (isWaitPostpkt) { //只有在等待固件回应的时候才执行
                        isWaitPostpkt = false;
                        // Either of the two accepted reply codes starts the transfer after
                        // mOtaInterval milliseconds; any other reply fails the upgrade.
                        if ("AA1A0100".equals(string) || "AA1A0101".equalsIgnoreCase(string)) {
                            mHandler.postDelayed(() -> startFirmwareTransfer(mData.getSn()), mOtaInterval);
                        } else {
                            showUpgradeFailure();
                        }
                    }
                    break;
                case "post_fimr_data_success": //数据发送成功广播--需要校验成功后才能发下一包
                    // Chunk replies count only while upgrading, so replies arriving after a
                    // failure or success change nothing.
                    if (state != 0) return;
                    // Removing the pending timeout armed by sendPacket lets the next write arm a
                    // fresh 10-second window.
                    if (timeoutFwBIN != null) mHandler.removeCallbacks(timeoutFwBIN);
                    boolean isFlag = intent.getBooleanExtra("post_fimr_data_success_key", false);
                    if (isFlag) {
                        String hexIndex = intent.getStringExtra("post_fimr_data_success_key_1");
                        Logger.d("EarPublicVersionActivity12:传输固件数据成功广播 postNum=" + hexIndex);
                        // Compares the index the device echoed with m_post_num; the presenter
                        // decides what counts as a match.
                        boolean indexMatch = mIEarpodsVersionCallback.checkDeviceType(hexIndex, m_post_num);
                        if (indexMatch) {
                            Logger.d("EarPublicVersionActivity13:序列号相同，刷新进度条");
                            // updateProgress sizes the next buffer from the bytes still left, so
                            // it must run before the next read; the counter rises only afterwards,
                            // so the next packet carries the next index.
                            updateProgress();
                            m_post_num++; //校验通过需要加1
                            sendFirmwareChunk(mData.getSn(), false);
                        } else {
                            Logger.d("EarPublicVersionActivity13:序列号返回不相同，重新发包");
                            // On a mismatch the same chunk goes out again: with isPwd true,
                            // sendFirmwareChunk swaps in lastOtaBuff, does not read the stream or
                            // add to total_uploaded, and keeps the index unchanged.
                            otaBuff = null;
                            otaBuff = new byte[mMtu];
                            sendFirmwareChunk(mData.getSn(), true);
                        }

                    } else { //数据校验失败需要显示状态
                        Logger.d("EarPublicVersionActivity12:传输固件数据失败广播");
                        showUpgradeFailure();
                    }
                    break;
                case "sure_post_finish": //数据发送结束
                    // The confirmation ends the wait armed after the end command, so the timeout
                    // cannot turn a success into a failure.
                    mHandler.removeCallbacks(timeoutFwBIN);
                    boolean isSuccess = intent.getBooleanExtra("sure_post_finished_data_key", false);
                    if (isSuccess) {
                        Logger.d("EarPublicVersionActivity1固件升级确认完成广播");
                        showUpgradeSuccess();
                        loadStateText.setText(getResources().getString(R.string.upgrade_success));
                        // State 2 makes the back icon return RESULT_OK with the presenter's
                        // success intent.
                        state = 2;
                        DeviceInfoModule.getInstance().isOta = false;
                        reportFirmwareVersion();
                    } else {
                        showUpgradeFailure();
                    }
                    break;
                case "send_device_msg": //固件版本号和当前电量返回消息
                    currentSn = intent.getStringExtra("device_sn");
                    String battery = intent.getStringExtra("device_battery");
                    if (currentSn.equals(mData.getSn())) {
                        // The presenter decides from the battery text whether the upgrade may
                        // proceed; a refusal disables the button on the start screen and fails an
                        // upgrade in progress.
                        boolean canUpgrade = mIEarpodsVersionCallback.checkVersionPair(battery);
                        if (canUpgrade) {
                            if (state == 4) {
                                setStartButtonEnabled(true);
                            }
                        } else {
                            if (state == 4) {
                                setStartButtonEnabled(false);
                            } else if (state == 0) { //正在升级过程中电量不足，显示升级失败
                                showUpgradeFailure();
                            }
                        }
                    }
                    break;
                case "send_disConnect_state"://断开连接
                    currentSn = intent.getStringExtra("device_sn");
                    if (currentSn.equals(mData.getSn())) {
                        // A disconnect fails an upgrade in progress and disables the start button
                        // on the start screen; in other states it does nothing.
                        switch (state) {
                            case 0: // 0表示在升级中
                                showUpgradeFailure();
                                break;
                            case 4: //如果当前是新的版本界面。这里将升级按键置灰
                                setStartButtonEnabled(false);
                                break;
                        }
                    }
                    break;
                case "send_connect_state":  //蓝牙连接成功
                    currentSn = intent.getStringExtra("device_sn");
                    // A reconnect on the start screen redraws the firmware info, which also resets
                    // the start button from mDoubleConnect.
                    if (currentSn.equals(mData.getSn()) && state == 4) {
                        showCurrentFirmwareInfo();
                    }
                    break;
            }
        }

    };

    /**
     * Reads the launch extras; without an intent the new-version flag stays false and the screen
     * shows the already-newest state.
     */
    private void readIntentExtras() {
        intent = getIntent();
        if (intent != null) {
            // 新版本标识
            mIsNewVerFlag = intent.getBooleanExtra("new_version_flag", false);
            // 版本信息
            mVersionInfo = (FirmwareInfoBean) intent.getSerializableExtra("version_info_flag");
            // 当前版本
            mCurrentVersion = intent.getStringExtra("current_version_flag");
            mDoubleConnect = intent.getBooleanExtra("double_connect", false);
        }
    }

    /**
     * Order matters here: mData must be loaded before showDeviceInfo, the interval check and
     * updateMtuSize read it. The handler and presenter must exist before registerOtaReceiver,
     * which onInitView calls next, and before showVersionStatus, which otherwise returns early
     * through showFirmwareInfo. The extras are read just before showVersionStatus uses them.
     */
    private void initData() {
        mData = DeviceInfoModule.getInstance().currentDevice;
        showDeviceInfo();
        if (mControlServices == null) {
            mControlServices = new ControlImpl();
        }
        // Models on the long-interval list wait 50 ms between chunks instead of 1 ms.
        if (mData != null && SupportDeviceUtils.isLongOtaIntervalModel(mData.getModel())) {
            mOtaInterval = 50;
        }
        updateMtuSize();
        mHandler = new Handler(getMainLooper());
        // Presenter 接口实现
        mIEarpodsVersionCallback = new EarPublicVersionPresenter1();
        readIntentExtras();
        showVersionStatus();
        numberFormat = NumberFormat.getNumberInstance();
        numberFormat.setMaximumFractionDigits(2);
    }

    private void registerOtaReceiver() {
        // Without a presenter there is no filter, so the receiver stays unregistered and
        // mReceiverIsRegist stays false.
        if (mIEarpodsVersionCallback == null) return;
        IntentFilter filter = mIEarpodsVersionCallback.createIntentFilter();
        // From Android 13 on, the receiver is registered as not exported, so broadcasts from other
        // apps are not delivered to it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(otaReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(otaReceiver, filter);
        }
        mReceiverIsRegist = true;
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
        ivBack = findViewById(R.id.iv_left_icon);
        tit = findViewById(R.id.tv_tit);
        versionNum = findViewById(R.id.version_num);
        versionBetter = findViewById(R.id.version_better);
        backBtn = findViewById(R.id.back_btn);
        loadLl = findViewById(R.id.load_ll);
        loadStateLl = findViewById(R.id.load_state_ll);
        loadText = findViewById(R.id.load_text);
        loadStateText = findViewById(R.id.load_state_text);
        versionNumber = findViewById(R.id.version_number);
        progressBar = findViewById(R.id.progress_bar);
        updateNotice = findViewById(R.id.update_notice);
        startUpdate = findViewById(R.id.start_update);
        resultNotice = findViewById(R.id.result_notice);
        ivDevice = findViewById(R.id.iv_device);
        viewDivider = findViewById(R.id.view_divider);
        otaBackground = findViewById(R.id.rl_ota_bg);
        rlRootInfo = findViewById(R.id.root_rl);
        tvVersionLabel = findViewById(R.id.version_lable);
        contentNewVersion = findViewById(R.id.new_version_container);
        // 初始化
        initData();
        registerOtaReceiver();
    }

    /**
     * 展示设备data
     * --- 设备图标
     * --- 设备标题
     */
    private void showDeviceInfo() {
        if (mData == null) return;
        tit.setText(getResources().getString(R.string.upgrade_action_text));
        // The cached icon is loaded a second time to set it once the first call shows it exists;
        // without a cached icon the layout's default image stays.
        if (FileUtils.loadCachedBitmap(this, mData.getModel(), "device_icon.png") != null) {
            ivDevice.setImageBitmap(FileUtils.loadCachedBitmap(this, mData.getModel(), "device_icon.png"));
        }
    }

    /**
     * Enabling also darkens the background and disabling greys it, so the colour always follows
     * the enabled state.
     */
    private void setStartButtonEnabled(boolean enable) {
        startUpdate.setEnabled(enable);
        if (enable) {
            startUpdate.getDelegate().setBackgroundColor(getResources().getColor(R.color.c_333333));
            return;
        }
        startUpdate.getDelegate().setBackgroundColor(getResources().getColor(R.color.c_ffc8c8c8));
    }

    private void showCurrentFirmwareInfo() {
        showFirmwareInfo(mVersionInfo);
    }

    /**
     * 显示结果状态
     */
    private void showLoadingState() {
        // Shared by the success, failure and already-newest views: it hides the progress area and
        // start button and shows the result block and home button, and callers then set the texts.
        loadLl.setVisibility(View.GONE);
        startUpdate.setVisibility(View.GONE);
        loadStateLl.setVisibility(View.VISIBLE);
        backBtn.setVisibility(View.VISIBLE);
    }

    /**
     * 显示版本状态
     */
    private void showVersionStatus() {
        // State -1 marks an already-current device, so device broadcasts that check for state 4 or
        // 0 leave this screen alone.
        if (!mIsNewVerFlag) {
            state = -1;
            showLoadingState();
            resultNotice.setVisibility(View.GONE);
            loadStateText.setText(getResources().getString(R.string.is_newest_version));
        } else {
            showCurrentFirmwareInfo();
        }
    }

    /**
     * 显示升级状态
     */
    private void showUpgradingState() {
        // Setting state 0 here lets chunk replies through and makes back, battery refusal and
        // disconnect treat the screen as upgrading.
        state = 0;
        loadLl.setVisibility(View.VISIBLE);
        startUpdate.setVisibility(View.GONE);
        versionNum.setVisibility(View.GONE);
        tvVersionLabel.setVisibility(View.GONE);
        viewDivider.setVisibility(View.GONE);
        versionNumber.setVisibility(View.GONE);
        contentNewVersion.setVisibility(View.GONE);
        versionBetter.setVisibility(View.GONE);
        updateNotice.setVisibility(View.GONE);
        ivDevice.setImageResource(R.mipmap.ota_ear_upgrading_flga_new);
    }

    @Override
    public void onEvent() {
        ivBack.setOnClickListener(this);
        backBtn.setOnClickListener(this);
        startUpdate.setOnClickListener(this);
    }

    /**
     * 获取当前版本升级说明
     */
    public final String getUpgradeTip() {
        // Returns an empty notice when no device is loaded.
        if (mData == null) return "";
        return mIEarpodsVersionCallback.getUpgradeNotice(this, mData.getModel());
    }

    @Override
    public void onFileRead(InputStream is, String deviceSn, byte[] md5OnlineArr) {
        // The stream is stored even when null; a non-null one starts the handshake by sending the
        // version name, and the reply arrives as the firm_success broadcast.
        otaIs = is;
        if (is != null) {
            mIEarpodsVersionCallback.sendFirmwareInfo(is, mVersionInfo.getVersionName(), true, mData.getSn());
        }
    }

    @Override
    public void onClick(View v) {
        if (v == ivBack) {
            // While upgrading, back asks first: cancel just closes the dialog, and confirm closes
            // it and finishes the screen.
            if (state == 0) {//如果是升级中则先弹框提示
                new ValvoDexNewUIPopWindow(this, new PopWindowType.FullContentBtnPopWindow(getResources().getString(R.string.str_prompta),
                        getResources().getString(R.string.str_upgrading), getResources().getString(R.string.str_cancel),
                        getResources().getString(R.string.str_sure), basePopupView -> {
                    basePopupView.dismiss();
                    return null;
                }, basePopupView -> finishAfterDismiss(basePopupView), new PopWindowPar(Gravity.CENTER, false, false), null, null, null)).showPopWindow();
            } else if (state == 2) {
                setResult(RESULT_OK, mIEarpodsVersionCallback.getUpgradeSuccessIntent());
                finish();
            } else {
                finish();
            }
        } else if (v == backBtn) { //回到home
            // Closes the earphone screen through AppManager, opens it again by route, and finishes
            // this one.
            AppManager.getInstance().finishActivityByClass(EarPhoneActivity.class);
            ARouter.getInstance()
                    .build("/control_center/activities/EarPhoneActivity")
                    .navigation();
            finish();
        } else if (v == startUpdate) {//开始升级
            //1.开启升级之前，先判断电量是否低于30
            if (mData != null && DeviceManager.INSTANCE.needBatteryCheck(mData.getModel()) && isLowBattery()) {
                toastShow(R.string.str_sure_ear_power);
                return;
            }
            // The screen stays on during the transfer; showUpgradeSuccess, showUpgradeFailure and
            // onDestroy turn this off again.
            rlRootInfo.setKeepScreenOn(true);//设置保持亮屏
            //2.开始升级
            DeviceInfoModule.getInstance().isOta = true;
            showUpgradingState();
            if (mData != null && mVersionInfo != null) {
                if (mIEarpodsVersionCallback != null) {
                    mIEarpodsVersionCallback.downloadFirmware(mVersionInfo, this, mData.getSn(), true);
                }
            }
        }
    }

    /**
     * 检查耳机电量是否不足
     *
     * @return true 电量不足
     */
    private boolean isLowBattery() {
        // Expects left and right levels joined by a hyphen: "80-25" gives L 80 and R 25, which
        // counts as low because 25 is under 30. A single value such as "90", a non-number or no
        // device also counts as low.
        if (mData != null) {
            String printBatStr = mData.getEarpodBattery();
            String[] battery_array = printBatStr.split("-");
            int battery_array_leng = battery_array.length;
            int LBattery = -1;
            int RBattery = -1;
            if (battery_array_leng < 2) {
                return true;
            }
            try {
                LBattery = Integer.parseInt(battery_array[0]);
                RBattery = Integer.parseInt(battery_array[1]);
                Logger.d(TAG + " isLowBattery battery" + mData.getEarpodBattery() + ",LBattery=" + LBattery + ",RBattery = " + RBattery);
            } catch (Exception e) {
                e.printStackTrace();
                return true;
            }
            //当电量小于30时，提示充电
            if (LBattery < 30 || RBattery < 30) {
                return true;
            }
        } else {
            //返回需要充电
            return true;
        }

        return false;
    }

    /**
     * Has the kotlin.Unit return type that the popup's Kotlin click callback needs.
     */
    private kotlin.Unit finishAfterDismiss(BasePopupView v) {
        v.dismiss();
        finish();
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // Unregister errors are swallowed so the rest of the teardown still runs; the receiver
            // is nulled afterwards so this happens once.
            if (otaReceiver != null) {
                if (mReceiverIsRegist) {
                    unregisterReceiver(otaReceiver);
                    otaReceiver = null;
                    mReceiverIsRegist = false;
                }
            }
        } catch (Exception ignored) {

        }
        if (mHandler != null) {
            // Clearing all handler work drops pending chunk sends, the delayed transfer start and
            // any armed timeout, so none fire after the screen is gone.
            mHandler.removeCallbacksAndMessages(null);
        }
        if (otaIs != null) {
            try {
                otaIs.close();
            } catch (IOException ignored) {
            }
            otaIs = null;
        }
        // With the callback cleared, showUpgradeFailure returns without touching the views.
        if (mIEarpodsVersionCallback != null) {
            mIEarpodsVersionCallback = null;
        }
        // Clears the upgrade flag even when the screen is left mid-transfer.
        DeviceInfoModule.getInstance().isOta = false;
        if (null != rlRootInfo) {
            rlRootInfo.setKeepScreenOn(false);
        }
    }

    /**
     * 显示固件信息
     *
     * @param info 固件信息
     */
    public void showFirmwareInfo(FirmwareInfoBean info) {
        if (mIEarpodsVersionCallback == null) return;
        if (info == null) return;
        // The start button is enabled here only for a double connection; otherwise a later device
        // message decides.
        if (mDoubleConnect) {
            setStartButtonEnabled(true);
        } else {
            setStartButtonEnabled(false);
        }
        versionNum.setText(mCurrentVersion);
        // Shows the label text, then "V", then the version name, so name 1.2.3 appears as V1.2.3.
        versionNumber.setText(getResources().getString(R.string.new_version_num) + "V" + info.getVersionName());
        if (mIEarpodsVersionCallback != null) {
            String versionTxt = mIEarpodsVersionCallback.getNumberedLines(info.getUpgradeLog());
            versionBetter.setText(versionTxt);
        }
        updateNotice.setText(getUpgradeTip());
    }

    /**
     * Prepares the buffer for the next read and refreshes progress. With a 240-byte MTU and 100
     * bytes left, the buffer is 100 bytes, so the last chunk carries only the remainder. Once
     * nothing is left the buffer is empty, which sendFirmwareChunk treats as the end.
     */
    public final void updateProgress() {
        if (stringBuilder != null) {
            Logger.d("EarPublicVersionActivity14：传输固件数据" + stringBuilder.toString());
        }
        otaBuff = null;
        if (total_ota_size - total_uploaded < mMtu) {
            otaBuff = new byte[total_ota_size - total_uploaded];
        } else {
            otaBuff = new byte[mMtu];
        }
        Logger.d("EarPublicVersionActivity15：已经上传=" + total_uploaded + " 需要上传=" + total_ota_size);
        // For 250 of 1000 bytes, the bar gets 250 * 100 / 1000 = 25 and the text shows 25%; the
        // size check avoids dividing by zero.
        if (total_ota_size != 0) {
            progressBar.setProgress(total_uploaded * mProgressTotal / total_ota_size);
            loadText.setText(getString(R.string.str_upgrading_ota) + " " + numberFormat.format((float) (total_uploaded * 100) / total_ota_size) + "%");
        }
    }

    /**
     * 显示升级成功
     */
    public void showUpgradeSuccess() {
        showLoadingState();
        resultNotice.setVisibility(View.VISIBLE);
        resultNotice.setText(getResources().getString(R.string.disconnect_then_connect));
        // Success does not set state here; the receiver sets state 2 right after this call.
        loadStateText.setText(getResources().getString(R.string.upgrade_success));
        ivDevice.setImageResource(R.mipmap.ota_ear_upgrad_success_new);
        rlRootInfo.setKeepScreenOn(false);//取消保持亮屏
    }

    public void showUpgradeFailure() {
        if (mIEarpodsVersionCallback == null) return;
        rlRootInfo.setKeepScreenOn(false); //取消保持亮屏
        // State 1 stops chunk replies from being handled and makes back simply finish.
        state = 1;
        showLoadingState();
        resultNotice.setVisibility(View.VISIBLE);
        // The result notice text comes from the presenter for this model.
        resultNotice.setText(mIEarpodsVersionCallback.getFirmwarePath(this, mData.getModel()));
        loadStateText.setText(getResources().getString(R.string.upgrade_failure));
        ivDevice.setImageResource(R.mipmap.ota_ear_upgrad_fail_new);
        loadStateText.setTextColor(getColor(R.color.c_181a20));
    }

    /**
     * 上报版本号
     */
    public void reportFirmwareVersion() {
        if (mReportControlServices == null) {
            mReportControlServices = new ControlImpl();
        }
        if (mData == null || mVersionInfo == null) {
            return;
        }
        ReportFirmwareBean request = new ReportFirmwareBean(mData.getModel(), mData.getSn(), mVersionInfo.getVersionName());
        // The report is tied to the activity lifecycle, and both success and error are ignored, so
        // the screen looks the same either way.
        mReportControlServices.reportFirmwareUpgrade(request).compose(bindToLifecycle()).subscribe(new RxSubscriber<EmptyBean>() {
            @Override
            public void onSuccess(EmptyBean data) {
            }

            @Override
            public void onError(ResponseThrowable t) {
            }
        });
    }

    /**
     * Builds the next packet and schedules its write. With isPwd false it reads a fresh chunk into
     * otaBuff and adds its length to total_uploaded; with isPwd true it resends lastOtaBuff
     * without reading. The packet is "BA1B", packetIndexHex, ZERO_CODE, the even-length hex byte
     * count, the four-digit hex index, the payload hex and the checksum hex.
     */
    public void sendFirmwareChunk(String sn, boolean isPwd) {
        try {
            packetIndexHex = ZERO_CODE;
            if (otaIs == null) {
                // With no stream there is nothing to send, and the armed timeout turns this into a
                // failure after 10 seconds.
                mHandler.postDelayed(timeoutFwBIN, 10000);
                return;
            }
            if (!isPwd) {
                readCount = otaIs.read(otaBuff);
                // A zero-length buffer occurs only once updateProgress finds every byte uploaded,
                // so a zero read into it marks the end just as -1 does.
                if (readCount == -1 || (readCount == 0 && otaBuff.length == 0)) {
                    Logger.d(TAG + "postnum上传结束:" + m_post_num);
                    otaIs.close();
                    otaIs = null;
                    // When all counted bytes have gone out, the end command is written and the
                    // timeout is armed while waiting for the sure_post_finish broadcast.
                    if (total_uploaded == total_ota_size) {
                        Logger.d(TAG + "全部传输完成");
                        BluetoothDataWriteManager.Companion.write(mData.getModel(), "BA1C", sn);
                        mHandler.postDelayed(timeoutFwBIN, 10000);
                    }
                    return;
                }
            } else {
                otaBuff = lastOtaBuff;
            }

            if (!isPwd) {
                total_uploaded += readCount;
            }

            if (otaBuff != null && mIEarpodsVersionCallback != null) {
                //包序号超过四位十六进制时按失败处理
                String postNumHex = Integer.toHexString(m_post_num);
                // Index 65535 is "ffff" and is still sent, while 65536 is "10000" and fails the
                // upgrade, since the index field holds four hex digits.
                if (postNumHex.length() > 4) {
                    showUpgradeFailure();
                    return;
                }
                String lengthHex = mIEarpodsVersionCallback.getEvenHex(Integer.toHexString(otaBuff.length));
                String indexHex = mIEarpodsVersionCallback.getFourDigitHex(m_post_num);
                String payloadHex = BleUtils.bytesToHexString(otaBuff);
                String checkSumHex = mIEarpodsVersionCallback.getEvenHex(BleUtils.getCheckSum(otaBuff));
                stringBuilder = new StringBuilder();
                stringBuilder.append("BA1B")
                        .append(packetIndexHex)
                        .append(ZERO_CODE)
                        .append(lengthHex)
                        .append(indexHex)
                        .append(payloadHex)
                        .append(checkSumHex);
                // Kept so that a mismatch reply can resend exactly this chunk.
                lastOtaBuff = otaBuff;
                // The write is delayed by getDelayTime, so the required gap after the previous
                // send is kept.
                mHandler.postDelayed(() -> sendPacket(sn), getDelayTime());
            }
        } catch (IOException e) {
            Logger.d(e.getMessage());
            showUpgradeFailure();
        }
    }

    public final void sendPacket(String sn) {
        // This timestamp feeds getDelayTime for the next packet.
        lastTimeStamp = System.currentTimeMillis();
        BluetoothDataWriteManager.Companion.write(mData.getModel(), stringBuilder.toString(), sn);
        Logger.d("post_num_1-->" + m_post_num);
        Logger.d("EarPublicVersionActivity11：分包：" + stringBuilder.toString());
        // Arms the reply timeout; the chunk reply or the confirmation broadcast removes it.
        mHandler.postDelayed(timeoutFwBIN, 10000);
    }

    /**
     * 针对单双耳，要处理各自的每发送一次的间隔。
     *
     * @return 发送间隔（毫秒）
     */
    public final int getDelayTime() {
        // For this one model at least LIMIT_TIME ms must pass between writes: if the last write
        // was 50 ms ago this returns 70. After 120 ms or more, or for any other model, it returns
        // mOtaInterval.
        if (mData != null && "Bowie W04 Plus".equals(mData.getModel())) {
            long currentTime = System.currentTimeMillis();
            long elapsed = currentTime - lastTimeStamp;
            if (elapsed < LIMIT_TIME) { //有间隔要设置
                long limitTime = LIMIT_TIME - elapsed;
                Logger.d(TAG + " getDelayTime :" + limitTime);
                return (int) limitTime;
            }
        }
        Logger.d(TAG + " getDelayTime mOtaInterval:" + mOtaInterval);
        return mOtaInterval;
    }

    /**
     * 开始传输固件
     *
     * @param sn 设备唯一标识
     */
    public void startFirmwareTransfer(String sn) {
        try {
            // Resets the counters and sizes the first buffer to one MTU; the total is taken from
            // available() at this point, and both progress and the end check measure against it.
            total_uploaded = 0;
            otaBuff = new byte[mMtu];
            readCount = 0;
            if (otaIs != null) {
                total_ota_size = otaIs.available();
                Logger.d(TAG + "size大小--》" + otaIs.available());
                sendFirmwareChunk(sn, false);
            }
        } catch (IOException e) {
            Logger.d(e.getMessage());
        }
    }

    @Override
    public void onRefreshFinished() {
        // A finished refresh callback from the presenter is handled as a failed upgrade.
        showUpgradeFailure();
    }

    /**
     * Chooses the chunk size. When mtuMap marks the device's serial as true, chunks are 240 bytes
     * for large-MTU models and 174 otherwise; without that mark, max-MTU models use 248 and all
     * others 12. With no device loaded, mMtu stays 0.
     */
    public final void updateMtuSize() {
        if (mData != null) {
            if (DeviceInfoModule.getInstance().mtuMap.containsKey(mData.getSn()) && DeviceInfoModule.getInstance().mtuMap.get(mData.getSn())) { //支持MTU
                if (DeviceManager.INSTANCE.isLargeMtuModel(mData.getModel())) {
                    mMtu = 240;
                } else {
                    mMtu = 174;
                }
            } else {
                if (DeviceManager.INSTANCE.isMaxMtuModel(mData.getModel())) {
                    mMtu = 248;
                } else {
                    mMtu = 12;
                }
            }
        }
    }
}
