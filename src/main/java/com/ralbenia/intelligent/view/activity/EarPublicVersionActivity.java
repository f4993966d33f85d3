/*
 * Runs an over-the-air firmware upgrade for a pair of earbuds from one screen. Setup reads the
 * selected device and the intent extras, shows the old and new versions, and picks the packet size
 * and which ear goes first. The start button switches to the upgrading view and calls the
 * presenter's downloadFirmware twice, once with true and once with false. Once both streams arrive
 * through onFileRead, a firmware-info command is sent for the first ear, and a broadcast receiver
 * paces everything after that: each device reply leads to the next hex packet written over
 * Bluetooth, a resend, the switch to the other ear, or a success or failure screen. A shared
 * six-second timeout runnable is armed after each write and cancelled when a reply arrives, and
 * the integer upgradeStatus decides which replies and clicks have any effect.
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
import com.valvodex.ble.utils.BleUtils;
import com.valvodex.model.control.FirmwareInfoBean;
import com.valvodex.model.control.ReportFirmwareBean;
import com.valvodex.model.home.HomeAllBean;
import com.ralbenia.intelligent.R;
import com.ralbenia.intelligent.view.callback.IEarpodsVersionCallback;
import com.ralbenia.intelligent.view.callback.IEarpodsVersionRefreshCallback;
import com.ralbenia.intelligent.view.module.DeviceInfoModule;
import com.ralbenia.intelligent.view.presenter.EarPublicVersionPresenter;
import com.flyco.roundview.RoundLinearLayout;
import com.flyco.roundview.RoundTextView;
import com.lxj.xpopup.core.BasePopupView;
import com.orhanobut.logger.Logger;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.io.IOException;
import java.io.InputStream;
import java.text.NumberFormat;
import java.util.Arrays;

import kotlin.Unit;

/**
 * Screen reached through the router path above; it implements the presenter's refresh callback, so
 * stream arrival (onFileRead) and refresh completion (onRefreshFinished) come back here.
 */
@Route(path = "/control_center/activities/EarPublicVersionActivity", name = "版本升级页面",  extras = 2)
public class EarPublicVersionActivity extends BaseActivity implements View.OnClickListener, IEarpodsVersionRefreshCallback {
    private final String logTag = "EarpodsVersionActivity";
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
    private ImageView deviceImage;
    private View dividerView;
    private RelativeLayout otaBackgroundLayout;
    private RelativeLayout rootLayout;
    private TextView versionLabelText;
    private RoundLinearLayout newVersionContainer;
    /**
     * Taken from DeviceInfoModule in initData; its serial and model go into every Bluetooth write
     * and every broadcast match.
     */
    private HomeAllBean.DevicesDTO currentDevice;
    private ControlServices controlService;
    private Intent currentIntent;
    private boolean hasNewVersion;
    private FirmwareInfoBean targetFirmwareInfo;
    private String oldFirmwareVersion;
    private String earphoneMacInfo = "";
    private boolean isSingleConnect;
    /**
     * Main-looper handler that defers each packet step and holds the pending timeout runnable.
     */
    private Handler mainHandler;
    private IEarpodsVersionCallback upgradeCallback;
    private InputStream leftEarFileStream;
    private InputStream rightEarFileStream;
    /**
     * Bytes returned by the latest stream read, or -1 at end of file; added to
     * totalTransferredBytes only for fresh reads, not resends.
     */
    private int readByteCount;
    /**
     * Running total of payload bytes read from both ears; compared with targetTransferBytes to
     * tell a finished upgrade from the end of only one ear's file.
     */
    private int totalTransferredBytes;
    /**
     * Sum of both streams' available() when the transfer starts; a value of 0 makes updateProgress
     * skip drawing instead of dividing by zero.
     */
    private int targetTransferBytes;
    /**
     * Read buffer for the next packet payload, sized headerReservedByteCount; replaced by a fresh
     * array after each acknowledged packet because lastSentPacket keeps a reference to the old
     * one.
     */
    private byte[] transferBuffer;
    /**
     * Selects which ear's stream updateTransfer reads from: true means the left stream with side
     * flag 00, false the right stream with 01. Flipped when a stream reaches end of file.
     */
    private boolean sendLeftStream;
    /**
     * Fixed two hex digits written between the side flag and the length field of each data packet.
     */
    private final String zeroCode = "00";
    /**
     * Payload bytes per data packet: 174 when the device's MTU entry is true, otherwise 12.
     */
    private int headerReservedByteCount;
    private final int maxRetryCount = 2;
    /**
     * Sequence number put into each packet as four hex digits; advanced only when the device
     * echoes the matching index, and reset to 0 when the second ear starts.
     */
    private int packetIndex;
    /**
     * Hex text of the last data packet built, kept for logging in updateProgress.
     */
    private StringBuilder transferPacket;
    private final int maxProgress = 100;
    private final int invalidValue = -1;
    private String currentEarSideFlag = "";
    /**
     * Screen state: -1 already newest, 0 upgrading, 1 failed, 2 succeeded, 3 start button
     * disabled, 4 start button enabled (the initial value). The receiver cases and the back icon
     * branch on these values.
     */
    private int upgradeStatus = 4;
    /**
     * Lets only one positive firmware-info reply start sending; cleared on the first reply and set
     * again just before the info for the second ear is sent.
     */
    private boolean waitPacketSendResponse = true;
    private NumberFormat decimalFormat;
    /**
     * Holds the action of the last broadcast received.
     */
    private String oldOtaStatus = "";
    /**
     * Payload array of the last sent packet, reused unchanged when the device echoes a different
     * index and the packet must be resent.
     */
    private byte[] lastSentPacket;
    private ControlServices reportOtaResultService;
    private boolean isGattCallbackRegistered; // 标记广播接收器是否已注册
    /**
     * Translates each upgrade broadcast action into a code, then acts on it; actions not listed
     * leave the code at -1 and pass through both switches with no effect.
     */
    private BroadcastReceiver otaCommandReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            oldOtaStatus = intent.getAction();
            String actionName = oldOtaStatus;
            int actionCode = -1;
            switch (actionName) {
                case "firm_success":
                    actionCode = 0;
                    break;
                case "post_fimr_data_success":
                    actionCode = 1;
                    break;
                case "sure_post_finish":
                    actionCode = 2;
                    break;
                case "send_device_msg":
                    actionCode = 3;
                    break;
                case "send_disConnect_state":
                    actionCode = 4;
                    break;
                case "ble_close":
                    actionCode = 5;
                    break;
            }
            switch (actionCode) {
                case 0://发送固件大小和版本回复
                    // Reply to the firmware size and version command; a false or missing flag
                    // fails the upgrade.
                    boolean settingSuccess = intent.getBooleanExtra("firm_data_key", false);
                    if (settingSuccess) {
                        Logger.d("EarpodsVersionActivity固件大小和版本号发送成功广播");
                        // Replies arriving after the first are dropped here so the transfer is not
                        // started twice.
                        if (!waitPacketSendResponse) {
                            return;
                        }
                        waitPacketSendResponse = false;
                        String data = intent.getStringExtra("firm_string_data_key");
                        // The echoed data must equal the command expected for the ear just
                        // announced (AA1A0100 after the left info, AA1A0101 after the right);
                        // anything else counts as failure.
                        if (downDataCommand.equals(data)) {
                            // Posting with a 1 ms delay defers the next step to a later
                            // main-thread message, after this onReceive returns.
                            mainHandler.postDelayed(() -> {
                                // 首次从头开始传输，之后切换到另一只耳机时分包序号从 0 开始
                                if (isPostCommand) {
                                    isPostCommand = false;
                                    // First reply: reset the counters, compute the total size and
                                    // send packet 0 of the first ear.
                                    startSendFirmwareInfo(currentDevice.getSn());
                                } else {
                                    // Later reply for the second ear: the running byte total is
                                    // kept, so progress continues from where the first ear ended.
                                    packetIndex = 0;
                                    updateTransfer(currentDevice.getSn(), false);
                                }
                            }, 1);
                        } else {
                            showUpgradeFailed();
                        }
                    } else {
                        showUpgradeFailed();
                    }
                    break;
                case 1://发包结果回复
                    // Packet acknowledgements count only while upgrading; after a failure or
                    // success, late replies are ignored.
                    if (beginSencondOta && upgradeStatus == 0) {
                        beginSencondOta = true;
                        if (otaTimeoutRunnable != null) {
                            // Cancels the six-second timeout armed after the write; the next
                            // updateTransfer arms a new one.
                            mainHandler.removeCallbacks(otaTimeoutRunnable);
                        }
                        boolean sendSuccess = intent.getBooleanExtra("post_fimr_data_success_key", false);
                        if (sendSuccess) {
                            Logger.d("EarpodsVersionActivity2:传输固件数据成功广播");
                            String hexIndex = intent.getStringExtra("post_fimr_data_success_key_1");
                            // The presenter compares the echoed hex index with the current
                            // packetIndex. For example, after packet 5 is sent, an echo of index 5
                            // moves on to packet 6, and any other echo resends packet 5.
                            boolean indexMatch = upgradeCallback.checkDeviceType(hexIndex, packetIndex);
                            if (indexMatch) {
                                Logger.d("EarpodsVersionActivity3:序列号相同，刷新进度条");
                                updateProgress();
                                packetIndex++;
                                mainHandler.postDelayed(() -> updateTransfer(currentDevice.getSn(), false), 1);
                            } else {
                                Logger.d("EarpodsVersionActivity3:序列号返回不相同，重新发包");
                                // Resend path: updateTransfer replaces this new buffer with
                                // lastSentPacket, and the byte total is not advanced a second
                                // time.
                                transferBuffer = null;
                                transferBuffer = new byte[headerReservedByteCount];
                                mainHandler.postDelayed(() -> updateTransfer(currentDevice.getSn(), true), 1);
                            }
                        } else {
                            Logger.d("EarpodsVersionActivity2:传输固件数据失败广播");
                            showUpgradeFailed();
                        }
                    }
                    break;
                case 2://确认数据包回复
                    // The timeout armed after the BA1C completion write is cancelled whatever the
                    // state, so it cannot later switch the screen to failure.
                    mainHandler.removeCallbacks(otaTimeoutRunnable);
                    if (upgradeStatus != 0) {
                        break;
                    }
                    boolean isFinished = intent.getBooleanExtra("sure_post_finished_data_key", false);
                    if (isFinished) {
                        //表示固件升级成功
                        Logger.d("EarpodsVersionActivity固件升级确认完成广播");
                        // Final success: status 2 makes the back icon return RESULT_OK, and the
                        // shared isOta flag is cleared before the result is reported to the
                        // server.
                        showUpgradeSuccess();
                        loadStateText.setText(getResources().getString(R.string.upgrade_success));
                        upgradeStatus = 2;
                        DeviceInfoModule.getInstance().isOta = false;
                        //上报固件升级结果
                        reportUpgradeResult();
                    } else {
                        showUpgradeFailed();
                    }
                    break;
                case 3:  //设备电量上报
                    // Battery reports are matched to the current device by serial; a report for
                    // another device is ignored.
                    fileDeviceSn = intent.getStringExtra("device_sn");
                    String batteryLevel = intent.getStringExtra("device_battery");
                    if (fileDeviceSn.equals(currentDevice.getSn())) {
                        // The presenter judges whether the reported level allows upgrading. When
                        // it does, the button is enabled only before an upgrade (status 4 or 3).
                        // When it does not, an enabled idle button is disabled and a running
                        // upgrade fails.
                        boolean isCanUseUpdate = upgradeCallback.checkVersionPair(batteryLevel);
                        if (isCanUseUpdate) {
                            if (upgradeStatus == 4 || upgradeStatus == 3) {
                                setUpdateButtonEnabled(true);
                            }
                        } else {
                            if (upgradeStatus == 4) {
                                setUpdateButtonEnabled(false);
                            } else if (upgradeStatus == 0) {
                                showUpgradeFailed();
                            }
                        }
                    }
                    break;
                case 4://list蓝牙断联广播
                    // A disconnect of this device fails a running upgrade or disables an enabled
                    // idle button; other states are left as they are.
                    fileDeviceSn = intent.getStringExtra("device_sn");
                    if (fileDeviceSn.equals(currentDevice.getSn())) {
                        if (upgradeStatus == 0) {
                            showUpgradeFailed();
                        } else if (upgradeStatus == 4) {
                            setUpdateButtonEnabled(false);
                        }
                    }
                    break;
            }
        }
    };

    private boolean beginSencondOta = true;
    /**
     * Command text the firmware-info reply must echo; set to the left or right variant just before
     * each sendFirmwareInfo call.
     */
    private String downDataCommand = "";
    /**
     * Serial from the latest battery or disconnect broadcast, compared with the current device.
     */
    private String fileDeviceSn = "";
    /**
     * True until the first firmware-info reply; the reply handler uses it to tell the start of the
     * first ear from the switch to the second.
     */
    private boolean isPostCommand = true;
    /**
     * A single shared instance, so removeCallbacks can cancel every pending post of it; when it
     * fires, the upgrade is shown as failed.
     */
    private Runnable otaTimeoutRunnable = () -> {
        handleTimeout();
    };

    /**
     * Registers only if the presenter exists, because it supplies the action filter; the flag
     * records the registration for onDestroy.
     */
    private void registerOtaReceiver() {
        if (upgradeCallback != null) {
            IntentFilter intentFilter = upgradeCallback.createIntentFilter();
            // From API 33 a runtime receiver must declare its export state; RECEIVER_NOT_EXPORTED
            // keeps it from receiving broadcasts sent by other apps.
            if (Build.VERSION.SDK_INT >= 33) {
                registerReceiver(otaCommandReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                registerReceiver(otaCommandReceiver, intentFilter);
            }
            isGattCallbackRegistered = true;
        }
    }

    /**
     * Sets the title and, if a cached icon exists for this device model, shows it; otherwise the
     * layout's image stays.
     */
    private void showDeviceInfo() {
        if (currentDevice != null) {
            titleText.setText(getResources().getString(R.string.upgrade_action_text));
            String icon_name = "device_icon.png";
            if (FileUtils.loadCachedBitmap(this, currentDevice.getModel(), icon_name) != null) {
                deviceImage.setImageBitmap(FileUtils.loadCachedBitmap(this, currentDevice.getModel(), icon_name));
            }
        }
    }

    /**
     * Loads the selected device and returns early if there is none, which leaves the handler and
     * presenter unset and so skips receiver registration. Otherwise it picks the packet size and
     * creates the handler and presenter before reading the extras, since checkNewVersion may call
     * bindVersionInfo, which needs the presenter. Last it prepares a formatter with up to two
     * decimals for the progress text.
     */
    private void initData() {
        currentDevice = DeviceInfoModule.getInstance().currentDevice;
        if (currentDevice == null) {
            return;
        }
        showDeviceInfo();
        if (controlService == null) {
            controlService = new ControlImpl();
        }

        // Devices with no MTU entry use the small 12-byte payload.
        if (DeviceInfoModule.getInstance().mtuMap.containsKey(currentDevice.getSn())) {
            Boolean aBoolean = DeviceInfoModule.getInstance().mtuMap.get(currentDevice.getSn());
            // MTU 已调大时使用 174 字节分包
            if (aBoolean) {
                headerReservedByteCount = 174;
            } else {
                headerReservedByteCount = 12;
            }
        }else {
            headerReservedByteCount = 12;
        }

        mainHandler = new Handler(getMainLooper());
        upgradeCallback = new EarPublicVersionPresenter();

        readIntentExtras();
        checkNewVersion();

        decimalFormat = NumberFormat.getNumberInstance();
        decimalFormat.setMaximumFractionDigits(2);
    }

    /**
     * 显示新版本
     */
    private void showNewVersion() {
        if (targetFirmwareInfo != null) {
            bindVersionInfo(targetFirmwareInfo);
        }
    }

    /**
     * 显示结果状态
     */
    private void showResultState() {
        // Shared by the newest-version, success and failure screens; the back button shown here
        // leads to the device page.
        loadLayout.setVisibility(View.GONE);
        startUpdateButton.setVisibility(View.GONE);
        loadStateLayout.setVisibility(View.VISIBLE);
        backButton.setVisibility(View.VISIBLE);
    }

    /**
     * 是否有新版本
     */
    private void checkNewVersion() {
        // Without the new-version extra the page opens straight into the result view saying the
        // firmware is newest, with status -1, so battery and disconnect broadcasts leave the
        // button alone.
        if (!hasNewVersion) {
            upgradeStatus = -1;
            showResultState();
            resultNoticeText.setVisibility(View.GONE);
            loadStateText.setText(getResources().getString(R.string.is_newest_version));
        } else {
            showNewVersion();
        }
    }

    /**
     * 显示升级中的状态
     */
    private void showUpgradingState() {
        // Status 0 enables packet handling in the receiver and the leave-confirmation popup on the
        // back icon.
        upgradeStatus = 0;
        loadLayout.setVisibility(View.VISIBLE);
        startUpdateButton.setVisibility(View.GONE);
        versionNumText.setVisibility(View.GONE);
        versionLabelText.setVisibility(View.GONE);
        dividerView.setVisibility(View.GONE);
        versionNumberText.setVisibility(View.GONE);
        newVersionContainer.setVisibility(View.GONE);
        versionBetterText.setVisibility(View.GONE);
        updateNoticeText.setVisibility(View.GONE);
        deviceImage.setImageResource(R.mipmap.ota_ear_upgrading_flga_new);
    }

    /**
     * 读取传入参数
     */
    private void readIntentExtras() {
        currentIntent = getIntent();
        if (currentIntent != null) {
            // Missing extras leave hasNewVersion and isSingleConnect false and set the object and
            // string fields to null.
            hasNewVersion = currentIntent.getBooleanExtra("new_version_flag", false);
            targetFirmwareInfo = (FirmwareInfoBean) currentIntent.getSerializableExtra("version_info_flag");
            oldFirmwareVersion = currentIntent.getStringExtra("current_version_flag");
            earphoneMacInfo = currentIntent.getStringExtra("ota_info");
            isSingleConnect = currentIntent.getBooleanExtra("double_connect", false);
        }
    }

    /**
     * 关闭弹窗并退出页面
     * @param lastPopWindow
     * @return
     */
    private Unit finishAfterDismiss(BasePopupView lastPopWindow) {
        // Returns null to the popup's Kotlin callback, which is typed to return Unit.
        lastPopWindow.dismiss();
        finish();
        return null;
    }

    /**
     * 刷新进度条
     */
    private void updateProgress() {
        if (transferPacket != null) {
            Logger.d("EarpodsVersionActivity4：传输固件数据" + transferPacket.toString());
        }
        // A fresh full-size buffer is needed: the last payload may have been shortened by
        // Arrays.copyOf, and lastSentPacket still points at the old array, which a new read must
        // not overwrite.
        transferBuffer = null;
        transferBuffer = new byte[headerReservedByteCount];
        Logger.d("EarpodsVersionActivity5：已经上传=" + totalTransferredBytes
                + " 需要上传=" + targetTransferBytes);
        if (targetTransferBytes == 0) {
            return;
        }
        // Integer percent for the bar and a two-decimal float for the text; for example, 348 of
        // 1044 bytes gives 33 on the bar and 33.33 in the default locale's number format.
        int progress = (totalTransferredBytes * 100) / targetTransferBytes;
        progressBar.setProgress(progress);
        loadText.setText(getString(R.string.str_upgrading_ota) + " " + decimalFormat.format((float) (totalTransferredBytes * 100) / targetTransferBytes) + "%");
    }

    /**
     * 显示升级成功的状态
     */
    public void showUpgradeSuccess() {
        showResultState();
        resultNoticeText.setVisibility(View.VISIBLE);
        resultNoticeText.setText(getResources().getString(R.string.disconnect_then_connect));
        loadStateText.setText(getResources().getString(R.string.upgrade_success));
        deviceImage.setImageResource(R.mipmap.ota_ear_upgrad_success_new);
        if (rootLayout != null) {
            rootLayout.setKeepScreenOn(false);
        }
    }

    /**
     * 上报升级结果
     */
    public void reportUpgradeResult() {
        // The report service is created on first use and reused.
        if (reportOtaResultService == null) {
            reportOtaResultService = new ControlImpl();
        }
        // Nothing is reported without a device or target firmware. The request carries model,
        // serial and new version name, runs on an IO thread and is tied to this activity's
        // lifecycle, and both outcomes are ignored.
        if (currentDevice != null && targetFirmwareInfo != null) {
            ReportFirmwareBean requestBean = new ReportFirmwareBean(currentDevice.getModel(), currentDevice.getSn(), targetFirmwareInfo.getVersionName());
            reportOtaResultService.reportFirmwareUpgrade(requestBean).compose(bindToLifecycle()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new RxSubscriber<EmptyBean>() {

                @Override
                public void onSuccess(EmptyBean bindBean) {

                }

                @Override
                public void onError(ResponseThrowable error) {

                }
            });
        }
    }

    /**
     * 传输升级文件
     */
    public void updateTransfer(String sn, boolean resendLast) {
        try {
            // Left ear branch with side flag 00. A missing stream sends nothing and only arms the
            // timeout, so the upgrade fails after six seconds unless a reply cancels it.
            if (sendLeftStream) {
                currentEarSideFlag = "00";
                if (leftEarFileStream == null) {
                    mainHandler.postDelayed(otaTimeoutRunnable, 6 * 1000);
                    return;
                }
                // Resending reuses the stored payload without reading, so the stream position and
                // byte total stay where they were.
                if (resendLast) {
                    transferBuffer = lastSentPacket;
                } else {
                    readByteCount = leftEarFileStream.read(transferBuffer);
                    // End of the left file: close it and flip to the right side. If the total
                    // matches the target, both ears are done, so the BA1C completion command is
                    // written and the timeout waits for the confirmation broadcast. Otherwise
                    // firmware info for the right ear is sent, and its reply resumes packets from
                    // index 0.
                    if (readByteCount == -1) {
                        Logger.d("EarpodsVersionActivity左耳上传结束");
                        Logger.d("postnum左耳上传结束:" + packetIndex);
                        sendLeftStream = false;
                        leftEarFileStream.close();
                        leftEarFileStream = null;
                        if (totalTransferredBytes == targetTransferBytes) {
                            Logger.d("EarpodsVersionActivity左右耳全部传输完成");
                            //固件传输完成上报
                            BluetoothDataWriteManager.Companion.write(currentDevice.getModel(), "BA1C", sn);
                            mainHandler.postDelayed(otaTimeoutRunnable, 6 * 1000);

                        } else {
                            waitPacketSendResponse = true;
                            downDataCommand = "AA1A0101";
                            upgradeCallback.sendFirmwareInfo(rightEarFileStream, targetFirmwareInfo.getVersionName(), false, currentDevice.getSn());
                        }
                        return;
                    }
                }
            } else {
                // Right ear branch, mirroring the left with side flag 01 and switching back to the
                // left stream at end of file.
                currentEarSideFlag = "01";
                if (rightEarFileStream == null) {
                    mainHandler.postDelayed(otaTimeoutRunnable, 6 * 1000);
                    return;
                }
                if (resendLast) {
                    transferBuffer = lastSentPacket;
                } else {
                    readByteCount = rightEarFileStream.read(transferBuffer);
                    if (readByteCount == -1) {
                        Logger.d("EarpodsVersionActivity右耳上传结束");
                        Logger.d("postnum_2右耳上传结束:" + packetIndex);
                        sendLeftStream = true;
                        rightEarFileStream.close();
                        rightEarFileStream = null;
                        if (totalTransferredBytes == targetTransferBytes) {
                            Logger.d("EarpodsVersionActivity左右耳全部传输完成");
                            BluetoothDataWriteManager.Companion.write(currentDevice.getModel(), "BA1C", sn);
                            mainHandler.postDelayed(otaTimeoutRunnable, 6 * 1000);

                        } else {
                            waitPacketSendResponse = true;
                            downDataCommand = "AA1A0100";
                            upgradeCallback.sendFirmwareInfo(leftEarFileStream, targetFirmwareInfo.getVersionName(), true, currentDevice.getSn());
                        }
                        return;
                    }
                }
            }
            // Only fresh reads add to the total. For example, with 12-byte packets a 1000-byte
            // file gives 83 full reads and a final 4-byte read.
            if (!resendLast) {
                totalTransferredBytes += readByteCount;
                // A short last read sends only the bytes read, so length and checksum match them.
                if (readByteCount < transferBuffer.length) {
                    transferBuffer = Arrays.copyOf(transferBuffer, readByteCount);
                }
            }
            // Stops quietly when there is no payload (a resend before any packet was sent leaves
            // it null) or when onDestroy has cleared the presenter.
            if (transferBuffer == null || upgradeCallback == null) {
                return;
            }
            //发送数据包
            transferPacket = new StringBuilder();
            // Packet layout in hex: BA1B, side flag, 00, payload length, four-digit packet index,
            // payload bytes, checksum. For a 12-byte payload the length comes from
            // Integer.toHexString(12), which is "c", passed through getEvenHex.
            transferPacket.append("BA1B").append(currentEarSideFlag).append(zeroCode).append(upgradeCallback.getEvenHex(Integer.toHexString(transferBuffer.length)))
                    .append(upgradeCallback.getFourDigitHex(packetIndex)).append(BleUtils.bytesToHexString(transferBuffer))
                    .append(upgradeCallback.getEvenHex(BleUtils.getCheckSum(transferBuffer)));
            // Saved so that a mismatched echo can resend exactly the same bytes.
            lastSentPacket = transferBuffer;
            beginSencondOta = true;
            BluetoothDataWriteManager.Companion.write(currentDevice.getModel(), transferPacket.toString(), sn);
            Logger.d("postnum_1-->" + packetIndex);
            Logger.d("EarpodsVersionActivity1：分包：" + transferPacket.toString());
            // Armed after every write; the matching reply broadcast removes it.
            mainHandler.postDelayed(otaTimeoutRunnable, 6 * 1000);
        } catch (IOException e) {
            Logger.d(e.getMessage());
        }
    }

    /**
     * 开始传输升级文件
     */
    public void startSendFirmwareInfo(String sn) {
        try {
            // Resets the counters and sizes the total from available() on both unread streams; for
            // example, 5000 and 5200 give 10200. If either stream is missing, nothing is sent and
            // no timeout is armed.
            totalTransferredBytes = 0;
            transferBuffer = new byte[headerReservedByteCount];
            readByteCount = 0;
            if (leftEarFileStream != null && rightEarFileStream != null) {
                targetTransferBytes = leftEarFileStream.available() + rightEarFileStream.available();
                Logger.d("EarpodsVersionActivitysize大小--》" + leftEarFileStream.available() + "---" + rightEarFileStream.available());
                updateTransfer(sn, false);
            }
        } catch (IOException e) {
            Logger.d(e.getMessage());
        }
    }

    @Override
    public BaseView getView() {
        return null;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_earpods_version;
    }

    @Override
    public void onEvent() {
        // All three clickable views route to onClick, which tells them apart by identity.
        leftIcon.setOnClickListener(this);
        backButton.setOnClickListener(this);
        startUpdateButton.setOnClickListener(this);
    }

    @Override
    public void onInitView(Bundle bundle) {
        // The view lookups must finish before initData, because it writes version text and button
        // state into these views.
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
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        updateNoticeText = findViewById(R.id.update_notice);
        startUpdateButton = findViewById(R.id.start_update);
        resultNoticeText = findViewById(R.id.result_notice);

        deviceImage = findViewById(R.id.iv_device);
        dividerView = findViewById(R.id.view_divider);
        otaBackgroundLayout = findViewById(R.id.rl_ota_bg);
        rootLayout = findViewById(R.id.root_rl);
        versionLabelText = findViewById(R.id.version_lable);
        newVersionContainer = findViewById(R.id.new_version_container);

        // initData must run first: it creates the presenter that registerOtaReceiver needs for its
        // filter.
        initData();
        registerOtaReceiver();
    }

    /**
     * Fills in the old version, the new version label, the numbered upgrade log and the notice.
     * Enables the start button when isSingleConnect is true, otherwise disables it until a battery
     * report enables it. It also picks the first ear: when checkSingleChannel returns true for the
     * mac info, sendLeftStream is false and the right ear goes first, otherwise the left. Does
     * nothing without a presenter or firmware info.
     */
    public void bindVersionInfo(FirmwareInfoBean bean) {
        if (upgradeCallback != null && bean != null) {
            if (isSingleConnect) {
                setUpdateButtonEnabled(true);
            } else {
                setUpdateButtonEnabled(false);
            }
            versionNumText.setText(oldFirmwareVersion);
            versionNumberText.setText(getResources().getString(R.string.new_version_num) + "V" + bean.getVersionName());
            versionBetterText.setText(upgradeCallback.getNumberedLines(bean.getUpgradeLog()));
            updateNoticeText.setText(upgradeCallback.getUpgradeNotice(this, currentDevice.getModel()));

            boolean isLeftChannel = upgradeCallback.checkSingleChannel(earphoneMacInfo);
            if (isLeftChannel) {
                sendLeftStream = false;
            } else {
                sendLeftStream = true;
            }
        }
    }

    /**
     * Called once per downloaded file; any side other than "left" is stored as the right stream.
     * The firmware-info command for the first ear goes out only when the second of the two streams
     * arrives, with downDataCommand set to the reply the receiver will expect.
     */
    @Override
    public void onFileRead(InputStream stream, String side, byte[] data) {
        if ("left".equals(side)) {
            leftEarFileStream = stream;
        } else {
            rightEarFileStream = stream;
        }

        // 左右耳文件都读取完成后，开始升级
        if (leftEarFileStream != null && rightEarFileStream != null) {
            if (sendLeftStream) {
                downDataCommand = "AA1A0100";
                upgradeCallback.sendFirmwareInfo(leftEarFileStream, targetFirmwareInfo.getVersionName(), true, currentDevice.getSn());
            } else {
                downDataCommand = "AA1A0101";
                upgradeCallback.sendFirmwareInfo(rightEarFileStream, targetFirmwareInfo.getVersionName(), false, currentDevice.getSn());
            }
        }
    }

    /**
     * 显示升级失败的状态
     */
    public void showUpgradeFailed() {
        // After onDestroy clears the presenter, late timeouts or broadcasts return here without
        // touching the views.
        if (upgradeCallback == null) {
            return;
        }
        if (rootLayout != null) {
            rootLayout.setKeepScreenOn(false);
        }
        // Status 1 stops further packet acknowledgements and makes the back icon simply close the
        // page.
        upgradeStatus = 1;
        showResultState();
        resultNoticeText.setVisibility(View.VISIBLE);
        resultNoticeText.setText(upgradeCallback.getFirmwarePath(this, currentDevice.getModel()));
        loadStateText.setText(getResources().getString(R.string.upgrade_failure));
        loadStateText.setTextColor(getColor(R.color.c_181a20));
        deviceImage.setImageResource(R.mipmap.ota_ear_upgrad_fail_new);
    }

    /**
     * Run by the shared timeout runnable six seconds after it is posted, unless a reply broadcast
     * removes it first.
     */
    private void handleTimeout() {
        showUpgradeFailed();
    }

    /**
     * Enables or disables the start button and swaps its background and text colors to match.
     */
    private void setUpdateButtonEnabled(boolean enabled) {
        startUpdateButton.setEnabled(enabled);
        if (enabled){
            upgradeStatus = 4;
            startUpdateButton.getDelegate().setBackgroundColor(getResources().getColor(R.color.c_FFE800));
            startUpdateButton.setTextColor(getResources().getColor(R.color.c_111113));
        }else {
            // Disabling also moves the status to 3; enabling moves it back to 4.
            upgradeStatus = 3;
            startUpdateButton.getDelegate().setBackgroundColor(getResources().getColor(R.color.c_e8e8e8));
            startUpdateButton.setTextColor(getResources().getColor(R.color.c_999999));
        }
    }

    /**
     * The presenter's refresh-finished callback is treated as a failed upgrade.
     */
    @Override
    public void onRefreshFinished() {
        showUpgradeFailed();
    }

    @Override
    public void onClick(View view) {
        // Back icon: during an upgrade a popup asks first (cancel only dismisses, confirm
        // dismisses and closes). After success the presenter's result intent is returned with
        // RESULT_OK, and in any other state the page just closes.
        if (view == leftIcon) {
            if (upgradeStatus == 0) {
                new ValvoDexNewUIPopWindow(this,
                        new PopWindowType.FullContentBtnPopWindow(getResources().getString(R.string.str_prompta), getResources().getString(R.string.str_upgrading),
                                getResources().getString(R.string.str_cancel), getResources().getString(R.string.str_sure),
                                lastPopWindow -> {
                                    lastPopWindow.dismiss();
                                    return null;
                                },
                                lastPopWindow -> finishAfterDismiss(lastPopWindow),
                                new PopWindowPar(Gravity.CENTER, false, false), null, null, null)
                ).showPopWindow();
            } else if (upgradeStatus == 2) {
                setResult(RESULT_OK, upgradeCallback.getUpgradeSuccessIntent());
                finish();
            } else {
                finish();
            }
        } else if (view == backButton) {
            // Back button: closes any open device page and opens a new one through the router
            // before closing this page.
            AppManager.getInstance().finishActivityByClass(EarPhoneActivity.class);
            ARouter.getInstance().build("/control_center/activities/EarPhoneActivity").navigation();
            finish();
        } else if (view == startUpdateButton) {
            // Start: keep the screen on, set the shared OTA flag and switch to the upgrading
            // state, then request both firmware files; each arrives through onFileRead, which
            // starts the transfer once both are present.
            if (rootLayout!=null){rootLayout.setKeepScreenOn(true);}
            DeviceInfoModule.getInstance().isOta = true;
            showUpgradingState();
            upgradeCallback.downloadFirmware(targetFirmwareInfo, this, currentDevice.getSn(), true);
            upgradeCallback.downloadFirmware(targetFirmwareInfo, this, currentDevice.getSn(), false);
        }
    }

    @Override
    public void onDestroy() {
        // Unregisters only if registration happened, ignoring any exception; clearing the
        // presenter makes later showUpgradeFailed calls return early.
        super.onDestroy();
        try {
            if (otaCommandReceiver != null && isGattCallbackRegistered) {
                unregisterReceiver(otaCommandReceiver);
                otaCommandReceiver = null;
                isGattCallbackRegistered = false;
            }
        } catch (Exception e) {}
        
        if (upgradeCallback != null) {
            upgradeCallback = null;
        }
        
        // Resets the shared OTA flag and screen-on in every case, so leaving mid-upgrade does not
        // keep them set.
        DeviceInfoModule.getInstance().isOta = false;
        if (rootLayout!=null){rootLayout.setKeepScreenOn(false);}
    }
}
