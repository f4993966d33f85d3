/*
 * Shows firmware version details for the current device and, when the launch intent flags a newer
 * version, uploads that firmware over BLE in numbered packets. initData chooses the packet size
 * from the device's MTU entry and reads the version extras; showVersionInfo asks UpgradePresenter
 * to download the firmware, which arrives later through onFirmwareStream. Broadcast replies drive
 * the transfer: the first successful "firm_success" starts sending, each reply accepted by
 * checkReply advances packetIndex and sends the next packet, and a positive "sure_post_finish"
 * marks success. sendNextPacket arms a two-second timeoutTask on every call, which the packet and
 * finish replies cancel; if it runs, the state becomes failure. upgradeState then decides whether
 * leaving the screen asks for confirmation and whether a result intent is returned.
 */
package com.ralbenia.intelligent.view.activity;

import com.orhanobut.logger.Logger;
import com.valvodex.ble.manager.Ble;
import com.valvodex.ble.utils.BleUtils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.base.baseus.base.BaseActivity;
import com.base.baseus.base.BaseView;
import com.base.valvodex.router.impl.ControlImpl;
import com.base.valvodex.router.provider.ControlServices;
import com.base.valvodex.widget.popwindow.ContentWithBtnPopWindow;
import com.base.baseus.widget.popwindow.PopWindowUtils;
import com.valvodex.model.control.FirmwareInfoBean;
import com.valvodex.model.home.HomeAllBean;
import com.ralbenia.intelligent.R;
import com.ralbenia.intelligent.view.contract.UpgradeCallback;
import com.ralbenia.intelligent.view.contract.UpgradePresenter;
import com.ralbenia.intelligent.view.module.DeviceInfoModule;
import com.ralbenia.intelligent.view.presenter.UpgradePresenterImpl;
import com.flyco.roundview.RoundTextView;

import java.io.IOException;
import java.io.InputStream;
import java.text.NumberFormat;
import java.util.Arrays;

/**
 * Implements UpgradeCallback so the presenter can hand over the downloaded stream or report a
 * failure.
 */
@Route(path = "/control_center/activities/EarpodsVersionActivity", name = "版本升级页面", extras = 1)
public class EarpodsVersionActivity extends BaseActivity implements View.OnClickListener, UpgradeCallback {
    private static final String EARPODS_VERSION = "EarpodsVersionActivity";
    private static final int FAILURE_STATE = 1;
    private static final int SUCCESS_STATE = 2;
    /**
     * UPGRADING equals the int default, so upgradeState already reads as upgrading when a new
     * version is flagged; initData sets -1 when none is offered.
     */
    private static final int UPGRADING = 0;


    /**
     * Sized to packetSize; read into by each sendNextPacket call and reallocated after every
     * accepted packet.
     */
    private byte[] buffer;
    private InputStream firmwareStream;
    /**
     * Taken from available() when sending starts and used as the denominator of the progress
     * figures.
     */
    private int totalBytes;
    /**
     * Running total of firmware bytes read so far, including the packet awaiting its reply.
     */
    private int sentBytes;
    private int readCount;
    private StringBuilder packetBuilder;
    /**
     * Starts at 0 and grows only after a reply passes checkReply, so it names the packet currently
     * awaiting a reply.
     */
    private int packetIndex;
    /**
     * Makes only the first successful "firm_success" broadcast start the transfer; later ones are
     * ignored.
     */
    private boolean firstSend = true;
    private int upgradeState;
    /**
     * Bytes of firmware per packet, either 175 or 13, chosen once in initData.
     */
    private int packetSize;

    private HomeAllBean.DevicesDTO device;
    private UpgradePresenter upgradePresenter;
    private FirmwareInfoBean firmwareInfo;
    private Handler handler;
    private ControlServices controlService;
    private String currentVersion;
    private NumberFormat percentFormat;
    private boolean newVersionFlag;

    private ImageView leftIcon;
    private TextView titleText;
    private TextView versionNumText;
    private TextView versionBetterText;
    private LinearLayout loadLayout;
    private LinearLayout loadStateLayout;
    private TextView loadText;
    private ImageView loadStateIcon;
    private TextView loadStateText;
    private RoundTextView backButton;
    private LinearLayout descripLayout;
    private TextView versionNumberText;
    private ProgressBar progressBar;

    @Override
    public int getLayoutId() {
        return R.layout.activity_earpods_version;
    }

    @Override
    public void onEvent() {
        leftIcon.setOnClickListener(this);
        backButton.setOnClickListener(this);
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
        loadStateIcon = findViewById(R.id.load_state_iv);
        loadStateText = findViewById(R.id.load_state_text);
        descripLayout = findViewById(R.id.version_descrip_ll);
        versionNumberText = findViewById(R.id.version_number);
        progressBar = findViewById(R.id.progress_bar);
        // Registered after initData because the filter comes from upgradePresenter, which initData
        // creates.
        initData();
        registerUpgradeReceiver();
    }

    @Override
    public BaseView getView() {
        return null;
    }

    @Override
    public void onClick(View v) {
        if (v == leftIcon) {
            if (upgradeState == UPGRADING) {
                // During an upgrade, leaving needs confirmation: the left button does nothing and
                // the right one finishes.
                PopWindowUtils.showContentWithTwoBtnsAndTitle(this,
                        getResources().getString(R.string.cancel),
                        getResources().getString(R.string.interrupt_upgrad),
                        getResources().getString(R.string.warning),
                        getResources().getString(R.string.upgrading),
                        new ContentWithBtnPopWindow.TwoBtnClickListener() {
                            @Override
                            public void onLeftBtnClick() {

                            }

                            @Override
                            public void onRightBtnClick() {
                                finish();
                            }
                        });
            } else if (upgradeState == SUCCESS_STATE) {
                // Only a finished upgrade returns RESULT_OK with the presenter's intent; failure
                // or the no-update state (-1) finishes without setting a result.
                setResult(RESULT_OK, upgradePresenter.getResultIntent());
                finish();
            } else {
                finish();
            }
        } else if (v == backButton) {
            if (upgradeState == SUCCESS_STATE) {
                setResult(RESULT_OK, upgradePresenter.getResultIntent());
            }
            finish();
        }
    }

    private void initData() {
        // device is used without a null check below, so a current device must be set before this
        // screen opens.
        device = DeviceInfoModule.getInstance().currentDevice;
        if (controlService == null) {
            controlService = new ControlImpl();
        }
        // a larger packet size is used when the device supports a bigger MTU
        if (DeviceInfoModule.getInstance().mtuMap.containsKey(device.getSn()) && DeviceInfoModule.getInstance().mtuMap.get(device.getSn())) {
            packetSize = 175;
        } else {
            // 0x0D is 13 bytes; this smaller size applies when the map has no entry for the serial
            // or the entry is false.
            packetSize = 0x0D;
        }
        handler = new Handler(getMainLooper());
        upgradePresenter = new UpgradePresenterImpl();
        titleText.setText(getResources().getString(R.string.version_update));
        newVersionFlag = getIntent().getBooleanExtra("new_version_flag", false);
        firmwareInfo = (FirmwareInfoBean) getIntent().getSerializableExtra("version_info_flag");
        currentVersion = getIntent().getStringExtra("current_version_flag");
        if (!newVersionFlag) {
            // -1 matches none of the three states, so the back icon just finishes and the back
            // button returns no result.
            upgradeState = -1;
            showResultView();
            loadStateIcon.setImageResource(R.mipmap.load_success_bg);
            loadStateText.setText(getResources().getString(R.string.is_newest_version));
        } else {
            // Flag raised only when an upgrade is offered; onDestroy always clears it.
            DeviceInfoModule.getInstance().isOta = true;
            showCurrentVersionInfo();
        }
        // Created after the version info is shown; it is used only by updateProgress, which runs
        // after packet replies.
        percentFormat = NumberFormat.getNumberInstance();
        percentFormat.setMaximumFractionDigits(2);
    }

    private void showCurrentVersionInfo() {
        showVersionInfo(firmwareInfo);
    }

    private BroadcastReceiver upgradeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            switch (action) {
                case "firm_success":
                    boolean dataSuccess = intent.getBooleanExtra("firm_data_key", false);
                    if (dataSuccess) {
                        Logger.d(EARPODS_VERSION + "固件大小和版本号发送成功广播");
                        // Sending starts here rather than on download, so the device must first
                        // acknowledge the size and version.
                        if (firstSend) {
                            firstSend = false;
                            startSending(device.getSn());
                        }
                    } else {
                        upgradeState = FAILURE_STATE;
                        showUpgradeFailed();
                    }
                    break;
                case "post_fimr_data_success":
                    // The pending timeout is cancelled before the reply is examined, so a late
                    // timeout cannot override this outcome.
                    handler.removeCallbacks(timeoutTask);
                    boolean postSuccess = intent.getBooleanExtra("post_fimr_data_success_key", false);
                    if (postSuccess) {
                        Logger.d(EARPODS_VERSION + "传输固件数据成功广播");
                        // The reply is checked against packetIndex before it is incremented, so it
                        // must belong to the packet just sent.
                        dataSuccess = upgradePresenter.checkReply(intent.getStringExtra("post_fimr_data_success_key_1"), packetIndex);
                        if (dataSuccess) {
                            // Progress is updated, then the index advanced, then the next packet
                            // read, keeping index and sentBytes in step.
                            updateProgress();
                            packetIndex++;
                            sendNextPacket(device.getSn());
                        } else {
                            upgradeState = FAILURE_STATE;
                            showUpgradeFailed();
                        }
                    } else {
                        upgradeState = FAILURE_STATE;
                        showUpgradeFailed();
                    }
                    break;
                case "sure_post_finish":
                    handler.removeCallbacks(timeoutTask);
                    dataSuccess = intent.getBooleanExtra("sure_post_finished_data_key", false);
                    if (dataSuccess) {
                        Logger.d(EARPODS_VERSION + "固件升级完成广播");
                        showResultView();
                        loadStateIcon.setImageResource(R.mipmap.load_success_bg);
                        loadStateText.setText(getResources().getString(R.string.update_success));
                        upgradeState = SUCCESS_STATE;
                    } else {
                        upgradeState = FAILURE_STATE;
                        showUpgradeFailed();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Runs two seconds after a send unless a packet or finish reply cancels it, and turns the
     * screen into the failure view.
     */
    private Runnable timeoutTask = new Runnable() {
        @Override
        public void run() {
            upgradeState = FAILURE_STATE;
            showUpgradeFailed();
        }
    };

    private void showResultView() {
        descripLayout.setVisibility(View.GONE);
        loadLayout.setVisibility(View.GONE);
        loadStateLayout.setVisibility(View.VISIBLE);
        backButton.setVisibility(View.VISIBLE);
    }

    public void showVersionInfo(FirmwareInfoBean firmwareInfoBean) {
        descripLayout.setVisibility(View.VISIBLE);
        loadLayout.setVisibility(View.VISIBLE);
        loadStateLayout.setVisibility(View.GONE);
        backButton.setVisibility(View.GONE);
        versionNumText.setText(currentVersion);
        versionNumberText.setText(getResources().getString(R.string.new_version_num) + firmwareInfoBean.getVersionName());
        versionBetterText.setText(upgradePresenter.formatUpgradeLog(firmwareInfoBean.getUpgradeLog()));
        // Also starts the firmware download, whose stream arrives later through onFirmwareStream.
        upgradePresenter.downloadFirmware(firmwareInfoBean.getDownloadUrl(), this, device.getSn(), firmwareInfoBean.getVersionName());
    }

    @Override
    public void onFirmwareStream(InputStream inputStream) {
        // Held until a successful "firm_success" broadcast makes startSending read from it.
        firmwareStream = inputStream;
    }

    public void showUpgradeFailed() {
        showResultView();
        loadStateIcon.setImageResource(R.mipmap.load_failure_bg);
        loadStateText.setText(getResources().getString(R.string.update_failure));
    }

    @Override
    public void onUpgradeFailed() {
        upgradeState = FAILURE_STATE;
        showUpgradeFailed();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The timeout is removed first so it cannot run against views of a destroyed activity; the
        // stream is closed and isOta cleared even if the upgrade is unfinished.
        if (handler != null) {
            handler.removeCallbacks(timeoutTask);
        }
        if (firmwareStream != null) {
            try {
                firmwareStream.close();
            } catch (IOException e) {
                Logger.d(e.getMessage());
            }
            firmwareStream = null;
        }
        if (upgradeReceiver != null) {
            unregisterReceiver(upgradeReceiver);
            upgradeReceiver = null;
        }
        if (upgradePresenter != null) {
            upgradePresenter = null;
        }
        DeviceInfoModule.getInstance().isOta=false;
    }

    private void registerUpgradeReceiver() {
        registerReceiver(upgradeReceiver, upgradePresenter.getIntentFilter());
    }

    public void startSending(String sn) {
        try {
            // Counters reset for a new transfer; if no stream has arrived, nothing is sent and no
            // timeout is armed.
            sentBytes = 0;
            buffer = new byte[packetSize];
            readCount = 0;
            if (firmwareStream != null) {
                // available() is taken as the whole firmware size for progress.
                totalBytes = firmwareStream.available();
                sendNextPacket(sn);
            }
        } catch (IOException e) {
            Logger.d(e.getMessage());
        }
    }

    public void sendNextPacket(String sn) {
        try {
            if (firmwareStream == null) {
                // A missing stream still arms the timeout, so the transfer fails after two
                // seconds.
                handler.postDelayed(timeoutTask, 2000);
                return;
            }
            readCount = firmwareStream.read(buffer);

            // End of stream closes it, sends the end command and waits for "sure_post_finish"
            // under a fresh timeout.
            if (readCount == -1) {
                Logger.d(EARPODS_VERSION + "上传结束");
                firmwareStream.close();
                firmwareStream = null;
                Ble.getBleApi().sendCommand(BleUtils.hexToBytes("BA1C"), sn);
                handler.postDelayed(timeoutTask, 2000);
            } else {
                sentBytes += readCount;
                // Trims the last short read; for example a 363-byte file with packetSize 175 sends
                // 175, 175 and 13 bytes, with length fields "af", "af" and "0d".
                byte[] payload = Arrays.copyOf(buffer, readCount);
                // command, length, packet index, check value and payload as hex
                packetBuilder = new StringBuilder()
                        .append("BA1B")
                        .append("00")
                        .append(String.format("%02x", payload.length))
                        .append(upgradePresenter.formatPacketIndex(packetIndex))
                        .append(upgradePresenter.getChecksum(payload))
                        .append(BleUtils.bytesToHex(payload));
                Ble.getBleApi().sendCommand(BleUtils.hexToBytes(packetBuilder.toString()), sn);
                Logger.d("分包：" + packetBuilder.toString());
                handler.postDelayed(timeoutTask, 2000);
            }
        } catch (IOException e) {
            Logger.d(e.getMessage());
        }
    }

    /**
     * The integer bar and the two-decimal text use the same ratio: 350 of 363 bytes gives 96 on
     * the bar and "96.42%" as text.
     */
    private void updateProgress() {
        Logger.d(EARPODS_VERSION + "：传输固件数据" + packetBuilder.toString());
        buffer = null;
        buffer = new byte[packetSize];
        Logger.d(EARPODS_VERSION + "：已经上传=" + sentBytes + " 需要上传=" + totalBytes);
        progressBar.setProgress(sentBytes * 100 / totalBytes);
        loadText.setText(percentFormat.format((float) (sentBytes * 100) / Float.valueOf(totalBytes)) + "%");
    }
}
