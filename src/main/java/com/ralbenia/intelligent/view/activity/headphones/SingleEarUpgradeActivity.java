/*
 * Runs a firmware upgrade for one earbud device. It shows the current and new versions, downloads
 * the image through the IEarpodsVersionRefreshCallback presenter, streams it over Bluetooth in
 * numbered chunks, and shows progress and the result. After the start button, downloadFirmware
 * leads to onFileRead, then startDownload sends the firmware info, and a "firm_success" broadcast
 * with state "01" calls startTransfer. Most models use stop-and-wait: each device acknowledgement
 * in onReceivingData triggers sendNextPacket. Queue models instead run sendAllPackets on a timer
 * thread, which feeds LinkedQueueManager and resumes from the packet index the device reports. The
 * broadcast receiver, the EventBus handler and the click handlers all read and write upgradeState.
 * retryRunnable, posted after each write, turns a missing reply into failure.
 */
package com.ralbenia.intelligent.view.activity.headphones;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;

import com.airbnb.lottie.LottieAnimationView;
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
import com.base.module_common.manager.BluetoothDataWriteManager;
import com.base.module_common.manager.DeviceManager;
import com.valvodex.ble.utils.BleUtils;
import com.valvodex.model.control.FirmwareInfoBean;
import com.valvodex.model.control.ReportFirmwareBean;
import com.valvodex.model.event.DistributionNetBean;
import com.valvodex.model.home.HomeAllBean;
import com.ralbenia.intelligent.R;
import com.ralbenia.intelligent.utils.EarDataResolveManager;
import com.ralbenia.intelligent.utils.SupportDeviceUtils;
import com.ralbenia.intelligent.view.activity.headphones.bean.OtaDataBean;
import com.ralbenia.intelligent.view.activity.headphones.manager.LinkedQueueManager;
import com.ralbenia.intelligent.view.activity.headphones.utils.EarSetFailedUtil;
import com.ralbenia.intelligent.view.callback.IEarpodsVersionCallback;
import com.ralbenia.intelligent.view.callback.IEarpodsVersionRefreshCallback;
import com.ralbenia.intelligent.view.module.DeviceInfoModule;
import com.ralbenia.intelligent.view.presenter.EarPublicVersionPresenter1;
import com.ralbenia.intelligent.view.viewmodel.EarHeadSetViewModel;
import com.flyco.roundview.RoundLinearLayout;
import com.flyco.roundview.RoundTextView;
import com.lxj.xpopup.core.BasePopupView;
import com.orhanobut.logger.Logger;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.disposables.Disposable;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.NumberFormat;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import kotlin.Unit;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Route(path = "/control_center/activities/headphones/SingleEarUpgradeActivity",name = "版本升级页面(单耳升级)")
public class SingleEarUpgradeActivity extends BaseActivity implements View.OnClickListener, IEarpodsVersionRefreshCallback {

    /**
     * View fields are bound in onInitView before initData runs, because initData already calls
     * applyUpgradeState, which touches them.
     */
    ImageView leftIcon;

    TextView titleText;

    RoundLinearLayout newVersionContainer;

    TextView loadText;
    TextView loadStateText;
    LottieAnimationView animationView;
    TextView versionNumText;
    TextView versionNumberText;
    ProgressBar progressBar;
    TextView updateNoticeText;
    RoundTextView startUpdateButton;
    ImageView statusImage;
    TextView versionBetterText;
    TextView resultNoticeText;
    RoundTextView backButton;
    LinearLayout loadLayout;
    LinearLayout loadStateLayout;
    ImageView deviceImage;
    View divider;
    RelativeLayout otaBgLayout;
    LinearLayout rootLayout;
    TextView versionLabel;
    TextView installingText;


    //升级回调
    private IEarpodsVersionCallback versionCallback;

    private final String TAG = "SingleEarUpgradeActivity";
    private String currentVersion;

    //是否有新版本
    private boolean newVersionFlag;
    //固件版本信息
    private FirmwareInfoBean firmwareInfo;

    //<editor-fold desc="文件传输">
    private InputStream inputStream;
    /**
     * Full firmware image kept after download, so a retry or a queued resume can rebuild the
     * stream from any byte offset.
     */
    private byte[] firmwareBytes;
    /**
     * Chunk from the previous packet; it is sent again when the device acknowledges a different
     * sequence number.
     */
    private byte[] lastChunk;
    private byte[] chunk;
    private int readLength;
    /**
     * Command last built by a sender; onPacketSent writes whatever it holds when the delayed post
     * runs.
     */
    private StringBuilder commandBuilder;
    private final String defaultStateCode = "00";
    /**
     * Both senders set this to "00" before building a command.
     */
    private String commandPrefix = "";//指令前缀
    /**
     * Packet sequence number, written as four hex digits; a value that needs five digits ends the
     * upgrade as failed.
     */
    private int postNum = 0;
    /**
     * Bytes of the image already read into packets; together with totalLength it drives the
     * percentage and the end-of-image check.
     */
    private int sentBytes;
    /**
     * Image size, taken from inputStream.available() in startTransfer.
     */
    private int totalLength;
    private NumberFormat numberFormat;
    private HomeAllBean.DevicesDTO device;
    /**
     * Serial number from the last device broadcast; it is compared with the current device so that
     * broadcasts for other devices are ignored.
     */
    private String serialNumber = "";//广播中的设备序列号
    private final int retryLimit = 2;
    /**
     * onReceivingData ignores acknowledgements while this is false; sendNextPacket sets it true
     * each time it builds a command.
     */
    private boolean sendEnabled = true;
    private ControlServices controlService;
    private ControlServices reportService;
    /**
     * Payload bytes per packet, chosen by resolveMtuSize from the negotiated MTU and the model.
     */
    private int mtuValidSize;//包大小，配合型号
    /**
     * Lets only the first "firm_success" broadcast after each startDownload start the transfer;
     * startDownload sets it again.
     */
    private boolean postingFlag = true;
    private String lastAction = "";
    /**
     * Read from the intent; in the waiting state (4) it decides whether the start button begins
     * enabled.
     */
    private boolean doubleConnect;//是否双连接
    /**
     * Time of the last write, used by getDelayTime to space out writes.
     */
    private long lastSendTime = 0;
    /**
     * Main-looper handler, created in initData, that carries the send delays, timeouts and dialog
     * dismissal.
     */
    private Handler handler;
    /**
     * Delay in ms before each write; initData raises it to 50 for one model series.
     */
    private int otaInterval = 1;//ota分包间隔 单位ms
    //</editor-fold>

    //<editor-fold desc="统一状态">
    //业务状态：-1=已是最新版本 0=传输中 1=失败 2=成功 4=待升级 5=重连中 6=重连超时
    private int upgradeState = 4;
    /**
     * -1 serves both as the "already newest" state and as "no pending packet" for pendingPostNum.
     */
    private final int invalidIndex = -1;
    private final int invalidValue = -1;
    private final long delayMillis = 50L;
    private final int minSendGapMillis = 120;
    /**
     * Used as 0 and 1 for the two battery array indices in isLowBattery, and stateIdle also as the
     * reset progress value.
     */
    private final int stateIdle = 0;
    private final int stateDone = 1;
    private final int stateFailed = 2;
    /**
     * Percent scale: with 480 of 1200 bytes sent, 480 * 100 / 1200 gives 40.
     */
    private final int maxProgress = 100;
    /**
     * Default of 20 percent, replaced by the model's value in initData.
     */
    private int lowBatteryThreshold = 20;
    /**
     * Posted by onTransferFinished to end the reconnect wait; cancelled when the new version
     * arrives.
     */
    private Runnable timeoutRunnable = this::onTimeout;
    /**
     * Hides the "check result" dialog 5 s after it opens, unless a version reply cancels it first.
     */
    private Runnable dismissRunnable = this::dismissDialog;
    private Intent intent;
    /**
     * Posted after each write and removed by any acknowledgement, so the device must answer within
     * getSendDelay or the upgrade fails.
     */
    private Runnable retryRunnable = this::showFailure;
    /**
     * Registered in onInitView with the filter from versionCallback; it reacts to each action by
     * changing upgradeState or the start button.
     */
    private BroadcastReceiver upgradeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            lastAction = intent.getAction();
            Logger.d(TAG + " onReceive action = " + lastAction);
            switch (lastAction) {
                case "firm_success":
                    // A false or missing result flag counts as failure before any parsing.
                    if (!intent.getBooleanExtra("firm_data_key", false)) {
                        showFailure();
                        return;
                    }
                    Logger.d(TAG, "固件大小和版本号发送成功广播");
                    if (postingFlag) {
                        postingFlag = false;
                        String firmData = intent.getStringExtra("firm_string_data_key");
                        // The reply's first four characters are a header and the next two a state
                        // code: "01" switches to transfer and starts sending after otaInterval,
                        // "00" fails, and any other code opens a failure popup. A reply shorter
                        // than six characters fails.
                        if (!TextUtils.isEmpty(firmData) && firmData.length() >= 6) {
                            String header = firmData.substring(0, 4);
                            String state = firmData.substring(4, 6);
                            if (state.equals("01")) {
                                applyUpgradeState(0);
                                handler.postDelayed(() -> startTransfer(device.getSn()), otaInterval);
                                return;
                            }
                            if (state.equals("00")) {
                                showFailure();
                                return;
                            }
                            EarSetFailedUtil.Companion.showSetFailedPopWindow(SingleEarUpgradeActivity.this, device.getModel(), device.getSn(), header, state);
                            return;
                        }
                        showFailure();
                    }
                    break;
                case "sure_post_finish":
                    // The completion reply ends the wait, so the pending timeout is removed before
                    // its result is checked.
                    handler.removeCallbacks(retryRunnable);
                    if (intent.getBooleanExtra("sure_post_finished_data_key", false)) {
                        Logger.d(TAG + "固件升级确认完成广播");
                        onTransferFinished();
                        return;
                    }
                    showFailure();
                    break;
                case "send_device_msg":
                    // checkVersionPair judges the battery text: on false the button is disabled
                    // while waiting, or the transfer fails if one is running; on true, waiting
                    // re-enables the button. Other states ignore the broadcast.
                    serialNumber = intent.getStringExtra("device_sn");
                    String battery = intent.getStringExtra("device_battery");
                    if (serialNumber.equals(device.getSn())) {
                        if (!versionCallback.checkVersionPair(battery)) {
                            if (upgradeState == 4) {
                                setStartButtonEnabled(false);
                                return;
                            }
                            if (upgradeState == 0) {
                                showFailure();
                                return;
                            }
                        } else if (upgradeState == 4) {
                            setStartButtonEnabled(true);
                            return;
                        }
                    }
                    break;
                case "send_disConnect_state":
                    // If this device disconnects, a running transfer fails and a waiting screen
                    // disables the start button.
                    serialNumber = intent.getStringExtra("device_sn");
                    if (serialNumber.equals(device.getSn())) {
                        if (upgradeState == 0) {
                            showFailure();
                            return;
                        }
                        if (upgradeState == 4) {
                            setStartButtonEnabled(false);
                            return;
                        }
                    }
                    break;
                case "hard_upgrad_action":
                    String sn = intent.getStringExtra("device_sn");
                    String versionInfo = intent.getStringExtra("hard_upgrad_data");
                    Logger.d(TAG + " 获取到版本号 sn = " + sn + ", versionInfo = " + versionInfo + ", updateFlag = " + upgradeState);
                    // This applies only while reconnecting (5) or after the reconnect timeout (6),
                    // and only when the version data has at least 14 characters. Both timers are
                    // removed first, so a late timeout cannot overwrite the result.
                    if (device.getSn().equals(sn) && (upgradeState == 5 || upgradeState == 6)
                            && !TextUtils.isEmpty(versionInfo) && versionInfo.length() >= 14) {
                        String versionData = viewModel.extractVersionCode(versionInfo);
                        handler.removeCallbacks(timeoutRunnable);
                        handler.removeCallbacks(dismissRunnable);
                        if (!TextUtils.isEmpty(versionData)) {
                            String localVersion = viewModel.formatVersion(versionData);
                            Logger.d(TAG + " 获取到版本号 sn = " + sn + ", localVersion = " + localVersion + ", serviceVersion = " + upgradeState);
                            // Success only when the formatted device version equals the downloaded
                            // firmware's version name; any other or empty result fails.
                            if (!TextUtils.isEmpty(localVersion) && localVersion.equals(firmwareInfo.getVersionName())) {
                                dismissDialog();
                                applyUpgradeState(2);
                                return;
                            }
                            applyUpgradeState(1);
                            return;
                        }
                        applyUpgradeState(1);
                        return;
                    }
                    break;
                case "ble_close":
                    break;
                default:
                    break;
            }
        }
    };
    private EarHeadSetViewModel viewModel;
    /**
     * Created in initQueue; its consumer writes each queued packet to Bluetooth and updates
     * progress.
     */
    private LinkedQueueManager<OtaDataBean> queueManager;
    /**
     * Volatile because the sendAllPackets loop reads it on a timer thread while the main thread
     * clears it to stop the loop.
     */
    private volatile boolean sendingFlag = false;
    /**
     * The pending 500 ms timer from scheduleSend; it is disposed before a new one starts, so only
     * the latest acknowledgement restarts sending.
     */
    private Disposable sendDisposable;
    /**
     * Packet index the next queued run resumes from; invalidIndex means it continues from the
     * current stream position.
     */
    private int pendingPostNum = -1;
    /**
     * Maps a packet index to the byte offset reached after that many packets, starting with 0
     * mapped to 0; with 240-byte chunks, index 3 maps to 720.
     */
    private Map<Integer, Integer> sentIndexMap = new HashMap<>();

    private boolean receiverRegistered;
//</editor-fold>

    private boolean isLowBattery() {
        // The battery text is "left-right", e.g. "35-18"; with a threshold of 20, 18 < 20 makes it
        // low. No device, empty text, fewer than two parts or non-numeric values also count as
        // low, which blocks the start.
        if (device != null) {
            if (TextUtils.isEmpty(device.getEarpodBattery())) {
                return true;
            }
            String[] batterys = device.getEarpodBattery().split("-");
            if (batterys.length < 2) {
                return true;
            }
            try {
                int battery1 = Integer.parseInt(batterys[stateIdle]);
                int battery2 = Integer.parseInt(batterys[stateDone]);
                Logger.d(TAG + " isLowBattery battery" + device.getEarpodBattery() + ",LBattery=" + battery1 + ",RBattery = " + battery2);
                return battery1 < lowBatteryThreshold || battery2 < lowBatteryThreshold;
            } catch (Exception e) {
                e.printStackTrace();
                return true;
            }
        }
        return true;
    }

    /**
     * Stops the send loop and queue before finishing; it returns null to satisfy the Kotlin Unit
     * lambda of the popup.
     */
    private Unit onConfirmExit(BasePopupView popupView) {
        popupView.dismiss();
        stopUpgrade();
        finish();
        return null;
    }

    /**
     * Called from the scheduleSend timer, which runs off the main thread. It restarts the queue
     * consumer and then runs the blocking send loop from pendingPostNum. Synchronized so that two
     * timer callbacks cannot run the loop at once.
     */
    private synchronized void onRetryStart(String sn) {
        stopQueue();
        sendingFlag = true;
        startUpgrade();
        sendAllPackets(sn, pendingPostNum);
    }

    /**
     * Sizes the buffer for the next read so that the last packet holds only the remainder: with a
     * total of 1000, 960 sent and a packet size of 240, the buffer is 40 bytes and progress shows
     * 96%.
     */
    private void prepareNextChunk() {
        if (commandBuilder != null) {
            Logger.d(TAG + "4：传输固件数据" + commandBuilder.toString());
        }
        chunk = null;
        //处理最后一包数据
        if (totalLength - sentBytes < mtuValidSize) {
            chunk = new byte[totalLength - sentBytes];
        } else {
            chunk = new byte[mtuValidSize];
        }
        Logger.d(TAG + "5：已经上传=" + sentBytes + " 需要上传=" + totalLength);
        if (totalLength != 0) {
            progressBar.setProgress(sentBytes * maxProgress / totalLength);
            loadText.setText(numberFormat.format((float) (sentBytes * maxProgress) / totalLength) + "%");
        }
    }

    /**
     * 更新升级状态及 UI 显示
     */
    private void applyUpgradeState(int newState) {
        // The state is stored before the UI changes so the receiver and click handlers see it at
        // once. The back button's tag selects its click action: 0 finishes with a result, 1
        // retries and 2 re-checks the version.
        upgradeState = newState;
        switch (newState) {
            case -1://已是最新版本
                showResultState();
                backButton.setTag(0);
                installingText.setVisibility(View.GONE);
                resultNoticeText.setVisibility(View.GONE);
                loadStateText.setText(getResources().getString(R.string.is_newest_version));
                break;

            case 1://升级失败
                showResultState();
                hideUpgradeViews();
                backButton.setText(getString(R.string.str_retry));
                backButton.setTag(1);
                installingText.setVisibility(View.GONE);
                rootLayout.setKeepScreenOn(false);
                loadStateText.setText(getResources().getString(R.string.upgrade_failure));
                loadStateText.setTextColor(getColor(R.color.c_181a20));
                resultNoticeText.setVisibility(View.VISIBLE);
                resultNoticeText.setText(getString(R.string.str_upgrade_failed_tips));
                resultNoticeText.setGravity(Gravity.START);
                statusImage.setImageResource(R.mipmap.ic_charging_failegrading);
                statusImage.setVisibility(View.VISIBLE);
                animationView.setVisibility(View.GONE);
                break;

            case 6://重连超时
                rootLayout.setKeepScreenOn(false);
                showResultState();
                backButton.setText(getString(R.string.str_check_upgrade_result));
                backButton.setTag(2);
                installingText.setVisibility(View.GONE);
                loadStateText.setText(getString(R.string.connection_timed_out));
                loadStateText.setTextColor(getColor(R.color.c_181a20));
                resultNoticeText.setVisibility(View.VISIBLE);
                resultNoticeText.setText(getString(R.string.str_reconnect_timeout_tips));
                resultNoticeText.setGravity(Gravity.START);
                statusImage.setImageResource(R.mipmap.ic_upgrade_timeout);
                statusImage.setVisibility(View.VISIBLE);
                animationView.setVisibility(View.GONE);
                break;

            // Waiting to start: fills the version texts and the notice. This needs firmwareInfo,
            // which startUpgradeWithInfo checks before calling.
            case 4://待升级
                if (doubleConnect) {
                    setStartButtonEnabled(true);
                } else {
                    setStartButtonEnabled(false);
                }
                installingText.setVisibility(View.GONE);
                versionNumText.setText(currentVersion);
                versionNumberText.setText(getResources().getString(R.string.new_version_num) + " V" + firmwareInfo.getVersionName());
                if (versionCallback != null) {
                    String upgradeLog = versionCallback.getNumberedLines(firmwareInfo.getUpgradeLog());
                    versionBetterText.setText(upgradeLog);
                    versionBetterText.setVisibility(TextUtils.isEmpty(upgradeLog) ? View.GONE : View.VISIBLE);
                }
                updateNoticeText.setText(getNoticeText());
                break;

            case 2://升级成功
                showResultState();
                backButton.setText(getString(R.string.back_to_home));
                backButton.setTag(0);
                installingText.setVisibility(View.GONE);
                loadStateText.setText(getResources().getString(R.string.upgrade_success));
                resultNoticeText.setVisibility(View.VISIBLE);
                resultNoticeText.setText(getResources().getString(R.string.disconnect_then_connect));
                resultNoticeText.setGravity(Gravity.CENTER);
                statusImage.setImageResource(R.mipmap.ic_charging_succes);
                statusImage.setVisibility(View.VISIBLE);
                animationView.setVisibility(View.GONE);
                rootLayout.setKeepScreenOn(false);
                break;

            // Transfer running: the back button is hidden, so the left icon with its confirmation
            // popup is the only way out.
            case 0://传输中
                loadLayout.setVisibility(View.VISIBLE);
                loadStateLayout.setVisibility(View.GONE);
                backButton.setVisibility(View.GONE);
                statusImage.setImageResource(R.mipmap.ota_ear_upgrading_flga_new);
                statusImage.setVisibility(View.VISIBLE);
                hideUpgradeViews();
                break;

            // Waiting for the device to reconnect after the transfer; only the installing text and
            // the animation remain visible.
            case 5://重连中
                loadLayout.setVisibility(View.GONE);
                startUpdateButton.setVisibility(View.GONE);
                backButton.setVisibility(View.GONE);
                loadStateLayout.setVisibility(View.GONE);
                installingText.setVisibility(View.VISIBLE);
                statusImage.setVisibility(View.INVISIBLE);
                animationView.setVisibility(View.VISIBLE);
                animationView.playAnimation();
                break;
        }
    }

    /**
     * Registers only when versionCallback exists, because the filter comes from it; the
     * not-exported flag exists from API 33, and older versions use the two-argument form.
     */
    private void registerUpgradeReceiver() {
        if (versionCallback != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                registerReceiver(this.upgradeReceiver, versionCallback.createIntentFilter(), Context.RECEIVER_NOT_EXPORTED);
            } else {
                registerReceiver(this.upgradeReceiver, versionCallback.createIntentFilter());
            }
            receiverRegistered = true;
        }
    }

    private void loadDeviceIcon() {
        if (device != null) {
            titleText.setText(getResources().getString(R.string.upgrade_action_text));
            String iconName = getIconName();
            // The device picture is shown only when a bitmap is cached for the model and icon
            // name; otherwise the status image stays.
            if (FileUtils.loadCachedBitmap(this, device.getModel(), iconName) != null) {
                deviceImage.setImageBitmap(FileUtils.loadCachedBitmap(this, device.getModel(), iconName));
                deviceImage.setVisibility(View.VISIBLE);
                statusImage.setVisibility(View.GONE);
            }
        }
    }

    private void resolveMtuSize() {
        if (device != null) {
            // 240 or 174 bytes when mtuMap holds true for this serial, depending on the model;
            // otherwise the model's own packet size; otherwise 12 bytes.
            if (DeviceInfoModule.getInstance().mtuMap.containsKey(device.getSn()) && DeviceInfoModule.getInstance().mtuMap.get(device.getSn())) {
                if (DeviceManager.INSTANCE.isLargeMtuModel(device.getModel())) {
                    mtuValidSize = 240;
                } else {
                    mtuValidSize = 174;
                }
            } else if (DeviceManager.INSTANCE.hasCustomPacketSize(device.getModel())) {
                mtuValidSize = DeviceManager.INSTANCE.getPacketSize(device.getModel());
            } else {
                mtuValidSize = 12;
            }
            Logger.d("mtuValidSize = " + mtuValidSize);
        }
    }

    /**
     * Besides enabling or disabling the button, it recolours the background and text to show the
     * state.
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
     * Common layout for result states: progress hidden, result text and back button shown.
     */
    private void showResultState() {
        loadLayout.setVisibility(View.GONE);
        loadStateLayout.setVisibility(View.VISIBLE);
        startUpdateButton.setVisibility(View.GONE);
        backButton.setVisibility(View.VISIBLE);
    }

    /**
     * Without a new version the screen goes straight to "already newest"; otherwise it shows the
     * waiting state.
     */
    private void startOrInitUpgrade() {
        if (!newVersionFlag) {
            upgradeState = invalidIndex;
            applyUpgradeState(upgradeState);
        } else {
            startUpgradeFlow();
        }
    }

    /**
     * The order matters: the handler and versionCallback must exist before startOrInitUpgrade,
     * because applyUpgradeState(4) uses versionCallback.
     */
    private void initData() {
        device = DeviceInfoModule.getInstance().currentDevice;
        lowBatteryThreshold = DeviceManager.INSTANCE.getLowBatteryThreshold(device.getModel());

        viewModel = new ViewModelProvider(SingleEarUpgradeActivity.this).get(EarHeadSetViewModel.class);
        loadDeviceIcon();
        if (controlService == null) {
            controlService = new ControlImpl();
        }
        if (device != null && SupportDeviceUtils.isP1Series(device.getModel())) {
            otaInterval = 50;
        }

        resolveMtuSize();
        handler = new Handler(Looper.getMainLooper());
        versionCallback = new EarPublicVersionPresenter1();
        readIntentExtras();
        startOrInitUpgrade();
        numberFormat = NumberFormat.getNumberInstance();
        numberFormat.setMaximumFractionDigits(2);
    }

    private void startUpgrade() {
        if (queueManager != null) {
            queueManager.start();
        }
    }

    private void startUpgradeFlow() {
        startUpgradeWithInfo(firmwareInfo);
    }

    /**
     * Reads whether a new version exists, its firmware info, the current version text and the
     * dual-connection flag.
     */
    private void readIntentExtras() {
        intent = getIntent();
        if (intent != null) {
            newVersionFlag = intent.getBooleanExtra("new_version_flag", false);
            firmwareInfo = (FirmwareInfoBean) intent.getSerializableExtra("version_info_flag");
            currentVersion = intent.getStringExtra("current_version_flag");
            doubleConnect = intent.getBooleanExtra("double_connect", false);
        }
    }

    /**
     * For colour models the colour is added to the base name, e.g. colour 3 gives
     * "device_icon3.png"; ear-colour models accept only colours 1 to 11, and anything else keeps
     * the plain name.
     */
    private String getIconName() {
        String iconName = "device_icon.png";
        String[] iconNames;
        if (DeviceManager.INSTANCE.isColorIconModel(device.getModel())) {
            try {
                String color = String.valueOf(device.getSmallColor());
                iconNames = iconName.split("\\.");
                return iconNames[0] + color + "." + iconNames[1];
            } catch (Exception e) {
                return iconName;
            }
        } else if (DeviceManager.INSTANCE.isEarColorIconModel(device.getModel())) {
            int color = EarDataResolveManager.INSTANCE.getCurEarColor(device.getSn());
            Logger.d("$TAG color " + color);
            try {
                iconNames = iconName.split("\\.");
                if (color >= 1 && color <= 11) {
                    return iconNames[0] + color + "." + iconNames[1];
                }
            } catch (Exception e) {
                return iconName;
            }
        }
        return iconName;
    }

    /**
     * Model-specific text from the presenter; without a device it is empty.
     */
    private String getNoticeText() {
        if (device != null) {
            return versionCallback.getUpgradeNotice(SingleEarUpgradeActivity.this, device.getModel());
        }
        return "";
    }

    public final void initQueue() {
        // Each queued packet that has data and a serial is written to Bluetooth. Progress is
        // posted to the progress bar so the UI changes on its thread: 720 of 1200 bytes shows 60.
        queueManager = new LinkedQueueManager<>(20, bean -> {
            if (bean != null && !TextUtils.isEmpty(bean.getData()) && !TextUtils.isEmpty(bean.getSn())) {
                Logger.d(TAG + "initDataQueue postNum = " + bean.getPostNum() + ", data = " + bean.getData());
                BluetoothDataWriteManager.Companion.write(bean.getMode(), bean.getData(), bean.getSn());
                progressBar.post(() -> {
                    if (totalLength != 0) {
                        int total = bean.getCurrentLength() * maxProgress;
                        int loadProgress = (total / totalLength);
                        progressBar.setProgress(loadProgress);
                        loadText.setText(numberFormat.format((float) (total) / totalLength) + "%");
                        Logger.d(TAG + "initDataQueue progress = " + loadProgress + ", curLength = " + bean.getCurrentLength() + ", total = " + totalLength);
                    }
                });
            }
            return null;
        });
    }

    public final void stopQueue() {
        if (queueManager != null) {
            queueManager.stop();
        }
    }

    /**
     * Hides the version details, the start button and the device picture, used once a transfer
     * starts or fails.
     */
    public final void hideUpgradeViews() {
        startUpdateButton.setVisibility(View.GONE);
        versionNumText.setVisibility(View.GONE);
        versionLabel.setVisibility(View.GONE);
        divider.setVisibility(View.GONE);
        versionNumberText.setVisibility(View.GONE);
        newVersionContainer.setVisibility(View.GONE);
        versionBetterText.setVisibility(View.GONE);
        updateNoticeText.setVisibility(View.GONE);
        deviceImage.setVisibility(View.GONE);

        installingText.setVisibility(View.GONE);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_single_ear_upgrade;
    }

    @Override
    public BaseView getView() {
        // No BaseView is provided; the activity handles presenter results itself through the
        // callback interface.
        return null;
    }

    @Override
    public void onRefreshFinished() {
        dismissDialog();
        showFailure();
    }

    @Override
    public void onClick(View v) {
        if (v == leftIcon) {
            // Leaving during a transfer needs confirmation; confirming stops sending before
            // finishing.
            if (upgradeState == 0) {
                SingleEarUpgradeActivity activity = SingleEarUpgradeActivity.this;
                ValvoDexNewUIPopWindow popWindow = new ValvoDexNewUIPopWindow(this, new PopWindowType.FullContentBtnPopWindow(getResources().getString(R.string.str_prompta), getResources().getString(R.string.str_upgrading), getResources().getString(R.string.str_cancel), getResources().getString(R.string.str_sure), popView -> {
                    popView.dismiss();
                    return null;
                }, popView -> activity.onConfirmExit(popView), new PopWindowPar(Gravity.CENTER, false, false), null, null, null));
                popWindow.showPopWindow();
            } else if (upgradeState == 2) {
                // After success the result intent comes from the presenter.
                setResult(RESULT_OK, versionCallback.getUpgradeSuccessIntent());
                finish();
            } else {
                finish();
            }
        } else if (v == backButton) {
            // The tag is set by applyUpgradeState in every state that shows this button.
            int tag = (int) backButton.getTag();
            if (tag == 0) {
                Intent intent = new Intent();
                intent.putExtra("is_ungrade_success_flag", upgradeState == 2);
                setResult(RESULT_OK, intent);
                finish();
            } else if (tag == 1) {
                onRetryRun();
            } else if (tag == 2) {
                showDialog();
                // The dialog stays up to 5 s while a "hard_upgrad_action" version reply is
                // awaited; that reply removes the pending dismissal.
                handler.postDelayed(dismissRunnable, 5*1000);
            }
        } else if (v == startUpdateButton) {
            // Some models need both earbuds above the threshold before a start is allowed.
            if (device != null && DeviceManager.INSTANCE.needBatteryCheck(device.getModel())) {
                if (isLowBattery()) {
                    toastShow(getString(R.string.str_earphone_low_battery_tips,lowBatteryThreshold+"%"));
                    return;
                }
            }
            rootLayout.setKeepScreenOn(true);
            // Keeps the screen on and marks the OTA as running before the download; onFileRead
            // later closes the dialog.
            DeviceInfoModule.getInstance().isOta = true;
            if (device != null && firmwareInfo != null && versionCallback != null) {
                showDialog();
                versionCallback.downloadFirmware(firmwareInfo, SingleEarUpgradeActivity.this, device.getSn(), true);
            }
        }
    }

    private void onPacketSent(String sn) {
        // The send time is recorded when the write happens, not when it is scheduled, so
        // getDelayTime measures real gaps between writes.
        lastSendTime = System.currentTimeMillis();
        BluetoothDataWriteManager.Companion.write(device.getModel(), commandBuilder.toString(), sn);
        Logger.d("post_num_1-->" + postNum);
        Logger.d(TAG + "1：分包：" + commandBuilder.toString());
        // 发送完成后启动一次延时（超时检测）
        handler.postDelayed(retryRunnable, getSendDelay(device.getModel()));
    }

    public final void onTimeout() {
        applyUpgradeState(6);//断连蓝牙重连-超时
    }

    /**
     * 升级失败处理
     */
    public void showFailure() {
        // After onDestroy clears versionCallback, this does nothing, so late callbacks do not
        // touch the UI.
        if (versionCallback == null) return;
        stopUpgrade();
        applyUpgradeState(1);//升级失败
    }

    public void reportFirmware() {
        if (reportService == null) {
            reportService = new ControlImpl();
        }
        if (device != null && firmwareInfo != null) {
            // Reports the installed version to the server; success and error are both ignored.
            reportService.reportFirmwareUpgrade(new ReportFirmwareBean(device.getModel(), device.getSn(), firmwareInfo.getVersionName())).compose(bindToLifecycle()).subscribe(new RxSubscriber<EmptyBean>() {
                @Override
                public void onSuccess(EmptyBean result) {

                }

                @Override
                public void onError(ResponseThrowable ex) {

                }
            });
        }
    }

    public final void scheduleSend(String sn, int postNum) {
        // Acts as a debounce: each acknowledgement stops the loop, cancels the pending timer and
        // records the index. If acks for 5 and 6 arrive within 500 ms, sending resumes only from
        // 6.
        sendingFlag = false; // 停止旧任务
        pendingPostNum = postNum;
        if (sendDisposable != null) {
            sendDisposable.dispose();
        }
        sendDisposable = Observable.timer(500, TimeUnit.MILLISECONDS).subscribe(aLong -> {
            onRetryStart(sn);
        });
    }

    public final void sendPostNum(int postNum) {
        if (postNum != invalidIndex) {
            // invalidIndex is ignored, so no resume is scheduled for it.
            scheduleSend(device.getSn(), postNum);
        }
    }

    /**
     * For "Bowie W04 Plus", writes keep at least 120 ms between them. If the last send was 45 ms
     * ago, this waits 75 ms. Other models wait otaInterval.
     */
    private int getDelayTime() {
        if (device != null && "Bowie W04 Plus".equals(device.getModel())) {
            long delta = System.currentTimeMillis() - lastSendTime;
            if (delta < minSendGapMillis) {
                int remainingTime = (int) (minSendGapMillis - delta);
                Logger.d(TAG + " getDelayTime :" + remainingTime);
                return remainingTime;
            }
        }
        Logger.d(TAG + " getDelayTime mOtaInterval:" + otaInterval);
        return otaInterval;
    }

    public final int getSendDelay(String deviceModel) {
        // Timeout in ms for a device reply: 18 s for one model, 10 s for all others.
        if ("Valvodex Bass GH03".equals(deviceModel)) {
            return 18000;
        }
        return 10000;
    }

    public final void onRetryRun() {
        // Retries from the start using the cached image: the stream is rebuilt, counters and
        // progress are reset, and the firmware info is sent again. Without cached bytes nothing
        // happens.
        if (firmwareBytes != null && firmwareBytes.length > 0) {
            try {
                if (inputStream != null) {
                    inputStream.close();
                    inputStream = null;
                }
                inputStream = new ByteArrayInputStream(firmwareBytes);
                sentBytes = 0;
                totalLength = 0;
                postNum = 0;
                pendingPostNum = invalidIndex;
                progressBar.setProgress(stateIdle);
                loadText.setText("0.00%");
                startDownload();
            } catch (Exception e) {

            }
        }
    }

    public final void startDownload() {
        if (inputStream != null) {
            // postingFlag is set again so the next "firm_success" broadcast can start the
            // transfer.
            postingFlag = true;
            versionCallback.sendFirmwareInfo(inputStream, firmwareInfo.getVersionName(), true, device.getSn());
        } else {
            Logger.d(TAG + "downloadSuccess = false, inputStream is null");
            showFailure();
        }
    }

    @Override
    public void onFileRead(InputStream inputStream, String versionName, byte[] data) {
        // Called once the download finishes; the stream and raw bytes are kept, the bytes being
        // needed for retries and resumes.
        dismissDialog();
        this.inputStream = inputStream;
        this.firmwareBytes = data;
        startDownload();
    }

    public void startUpgradeWithInfo(FirmwareInfoBean info) {
        // Only moves to the waiting state; the transfer starts later from the button and the
        // broadcast.
        if (versionCallback != null && info != null) {
            applyUpgradeState(4);//显示升级高光标识
        }
    }

    /**
     * 开始传输固件数据
     */
    public void startTransfer(String sn) {
        try {
            sentBytes = 0;
            // Counters are reset. For queue models the offset map is seeded with 0 mapped to 0, so
            // scheduleSend(…, 0) resumes from the beginning.
            chunk = new byte[mtuValidSize];
            readLength = 0;
            if (inputStream != null) {
                totalLength = inputStream.available();
                Logger.d(TAG + "size大小--》" + inputStream.available());
                if (DeviceManager.INSTANCE.isQueueOtaModel(device.getModel())) {
                    sentIndexMap.clear();
                    sentIndexMap.put(0, 0);
                    scheduleSend(sn, 0);
                } else {
                    sendNextPacket(sn, false);
                }
            }
        } catch (IOException e) {
            Logger.d(e.getMessage());

        }
    }

    /**
     * 发送下一包
     */
    public void sendNextPacket(String sn, boolean resend) {
        // Stop-and-wait sender: it reads one chunk, or reuses lastChunk on a resend without
        // advancing sentBytes, builds the command and posts the write after getDelayTime.
        try {
            commandPrefix = "00";
            // With no stream (already at the end), only the timeout is armed, so a missing final
            // reply still ends in failure.
            if (inputStream == null) {
                // 启动超时检测
                handler.postDelayed(retryRunnable, getSendDelay(device.getModel()));
                return;
            }
            if (!resend) {
                readLength = inputStream.read(chunk);
                if (readLength == -1) {
                    Logger.d(TAG + "postnum上传结束:" + postNum);
                    inputStream.close();
                    inputStream = null;
                    // At the end of the image, the finish command is sent only if every byte was
                    // counted; then the completion broadcast is awaited.
                    if (sentBytes == totalLength) {
                        Logger.d(TAG + "全部传输完成");
                        BluetoothDataWriteManager.Companion.write(device.getModel(), "BA1C", sn);
                        // 启动超时检测
                        handler.postDelayed(retryRunnable, getSendDelay(device.getModel()));
                    }
                    return;
                }
            } else {
                chunk = lastChunk;
            }

            if (!resend) {
                sentBytes += readLength;
            }

            if (chunk == null || versionCallback == null) {
                return;
            }

            //拼接升级数据指令
            if (Integer.toHexString(postNum).length() > 4) {
                showFailure();
                return;
            } else {
                commandBuilder = new StringBuilder();
                // One form carries only the sequence number and checksum; the other adds a length
                // byte, the chunk as hex, and the checksum.
                if (DeviceManager.INSTANCE.isBSAppHidePackageLength(device.getModel())) {
                    commandBuilder.append("BA1B").append(commandPrefix)
                            .append(versionCallback.getFourDigitHex(postNum))
                            .append(versionCallback.getEvenHex(BleUtils.getCheckSum(chunk)));
                } else {
                    commandBuilder.append("BA1B").append(commandPrefix).append("00")
                            .append(versionCallback.getEvenHex(Integer.toHexString(chunk.length)))
                            .append(versionCallback.getFourDigitHex(postNum))
                            .append(BleUtils.bytesToHex(chunk))
                            .append(versionCallback.getEvenHex(BleUtils.getCheckSum(chunk)));//校验和
                }
                lastChunk = chunk;
                sendEnabled = true;

                // 延迟发送
                handler.postDelayed(() -> onPacketSent(sn), getDelayTime());
            }
        } catch (IOException e) {
            Logger.d(e.getMessage());
        }
    }

    public void sendAllPackets(String sn, int num) {
        // Runs on the timer thread. If num has a recorded offset, the stream is rebuilt from
        // firmwareBytes and skipped to that offset, and postNum is set to num. The loop then
        // reads, builds, records and enqueues one packet every 50 ms until sendingFlag is cleared
        // or the image ends.
        try {
            commandPrefix = "00";
            if (num != invalidIndex) {
                if (sentIndexMap.containsKey(num) && sentIndexMap.get(num) != null) {
                    postNum = num;
                    pendingPostNum = invalidIndex;
                    sentBytes = sentIndexMap.get(num);
                    Logger.d("SingleEarUpgradeActivity postNum123 = " + postNum + ", current123 = " + sentBytes);

                    if (inputStream != null) {
                        inputStream.close();
                        inputStream = null;
                    }
                    inputStream = new ByteArrayInputStream(firmwareBytes);
                    long skip = inputStream.skip(sentBytes);
                    Logger.d("SingleEarUpgradeActivity skip = " + skip);
                }
            }
            while (sendingFlag) {
                chunk = null;
                // The last read is limited to the remaining bytes, so offsets stored in
                // sentIndexMap stay exact.
                if (totalLength - sentBytes < mtuValidSize) {
                    chunk = new byte[totalLength - sentBytes];
                } else {
                    chunk = new byte[mtuValidSize];
                }
                readLength = inputStream.read(chunk);

                Logger.d(TAG + " read data len" + readLength);
                if (readLength == -1) {
                    Logger.d(TAG + "postnum上传结束:" + postNum);
                    inputStream.close();
                    inputStream = null;

                    if (sentBytes == totalLength) {
                        Logger.d(TAG + "全部传输完成");
                        // The finish command is enqueued only when all bytes were counted.
                        queueManager.enqueue(new OtaDataBean(sn, device.getModel(), postNum, sentBytes, "BA1C"));
                    }
                    sendingFlag = false;
                    break;
                } else if (chunk == null || versionCallback == null) {
                    sendingFlag = false;
                    return;
                }

                if (Integer.toHexString(postNum).length() > 4) {
                    sendingFlag = false;
                    // Failure is posted to the handler because this loop runs off the main thread
                    // and showFailure changes views.
                    handler.post(this::showFailure);
                    return;
                } else {
                    commandBuilder = new StringBuilder();
                    commandBuilder.append("BA1B").append(commandPrefix)
                            .append(versionCallback.getFourDigitHex(postNum))
                            .append(versionCallback.getEvenHex(BleUtils.getCheckSum(chunk)));
                    sentBytes += readLength;
                    // The command uses the number before the increment; the map and the bean store
                    // the count after it, which is the index to resume from.
                    int index = ++postNum;
                    sentIndexMap.put(index, sentBytes);
                    queueManager.enqueue(new OtaDataBean(sn, device.getModel(), postNum, sentBytes, commandBuilder.toString()));
                }
                Thread.sleep(50);
            }
        } catch (Exception e) {
            Logger.d(e.getMessage());
        }
    }

    /**
     * 升级确认完成后处理
     * 应用重连/成功状态
     */
    public final void onTransferFinished() {
        // A positive timeout in seconds means the device restarts: e.g. 60 waits 60000 ms for the
        // new version before the timeout state. Otherwise it is success at once, OTA is cleared
        // and the install is reported.
        if (firmwareInfo.getTimeout() > 0) {
            applyUpgradeState(5);
            handler.postDelayed(timeoutRunnable, firmwareInfo.getTimeout() * 1000L);
        } else {
            applyUpgradeState(2);
            DeviceInfoModule.getInstance().isOta = false;
            reportFirmware();
        }
    }

    public final void stopUpgrade() {
        // Clearing the flag ends the send loop at its next check; disposing the timer keeps a
        // pending resume from restarting it.
        sendingFlag = false;
        if (sendDisposable != null) {
            sendDisposable.dispose();
        }
        stopQueue();
    }

    /**
     * 收到传输结果数据
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceivingData(DistributionNetBean bean) {
        if (bean == null) return;
        Logger.d(TAG + "onReceivingData bean = " + bean.getSn() + " : " + bean.getData());
        if (TextUtils.isEmpty(bean.getData()) || !bean.getSn().equals(device.getSn())
                || !bean.getData().startsWith("AA1B")) {
            return;
        }
        if (!sendEnabled) return;
        if (retryRunnable!=null){
            handler.removeCallbacks(retryRunnable);
        }
        if (upgradeState == 0) {
            String data = bean.getData();
            // Characters 6 to 8 hold the result code; anything but "01" fails the transfer.
            if (!data.substring(6, 8).equals("01")) {//传输固件数据失败了
                Logger.d(TAG + "2:传输固件数据失败广播");
                showFailure();
                return;
            }
            Logger.d(TAG + "2:传输固件数据成功广播 postNum=" + data);
            if (DeviceManager.INSTANCE.isQueueOtaModel(device.getModel())) {
                if (!TextUtils.isEmpty(data) && data.length() >= 12) {
                    // Queue models report the next index as four hex digits, e.g. "0010" is 16,
                    // and sending resumes from there after the debounce.
                    int realPostNum = Integer.parseInt(data.substring(8, 12), 16);
                    sendPostNum(realPostNum);
                    Logger.d(TAG + "postNum=" + postNum + ", num = " + realPostNum);
                }
            } else {
                // 验证postNum是否正确
                if (versionCallback.checkDeviceType(data, postNum)) {
                    Logger.d(TAG + "3:序列号相同，刷新进度条");
                    // 无需等待执行间隔，开始下一个文件分包
                    prepareNextChunk();
                    postNum++;
                    sendNextPacket(device.getSn(), false);
                } else {
                    Logger.d(TAG + "3:序列号返回不相同，重新发包");
                    chunk = null;
                    chunk = new byte[mtuValidSize];
                    // On a mismatch the previous chunk is sent again with the same postNum.
                    sendNextPacket(device.getSn(), true);
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // All pending timers and delayed writes are removed first, so none runs against the
            // finished activity.
            handler.removeCallbacksAndMessages(null);
            if (upgradeReceiver != null && receiverRegistered) {
                unregisterReceiver(upgradeReceiver);
                upgradeReceiver = null;
                receiverRegistered = false;
            }
        } catch (Exception e) {
        }

        if (versionCallback != null) {
            // Clearing the callback makes showFailure do nothing for anything still running.
            versionCallback = null;
        }
        DeviceInfoModule.getInstance().isOta = false;
        if (rootLayout != null)
            rootLayout.setKeepScreenOn(false);
        // Stops the timer-thread loop and the queue consumer last.
        stopUpgrade();
    }

    @Override
    public void onEvent() {
        // The three clickable views share the single onClick dispatcher.
        leftIcon.setOnClickListener(this);
        backButton.setOnClickListener(this);
        startUpdateButton.setOnClickListener(this);
    }

    @Override
    public void onInitView(@Nullable Bundle savedInstanceState) {
        leftIcon = findViewById(R.id.iv_left_icon);
        titleText = findViewById(R.id.tv_tit);
        versionNumText = findViewById(R.id.version_num);

        newVersionContainer = findViewById(R.id.new_version_container);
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
        deviceImage = findViewById(R.id.iv_device);
        statusImage = findViewById(R.id.iv_statue);
        divider = findViewById(R.id.view_divider);
        otaBgLayout = findViewById(R.id.rl_ota_bg);
        rootLayout = findViewById(R.id.root_rl);
        versionLabel = findViewById(R.id.version_lable);
        installingText = findViewById(R.id.tv_installing);
        animationView = findViewById(R.id.iv_animation);
        // initData needs the bound views; the receiver needs the versionCallback that initData
        // creates; the queue is only used after a transfer starts.
        initData();
        registerUpgradeReceiver();
        initQueue();
    }
}
