/*
 * Shows the battery level and connection state of each side of the current earpods and lets the
 * user ring either side through a StateDialog. initData takes the device from DeviceInfoModule,
 * marks both sides disconnected, registers a broadcast receiver with the presenter's intent filter
 * and creates the dialog with this activity as its callback. Battery and disconnect broadcasts for
 * this device's serial number update the leftConnected and rightConnected flags, which
 * showCallDialog reads to pick the dialog text. The dialog callbacks and onStop send side-specific
 * commands through BleApi, addressed by the device serial number.
 */
package com.ralbenia.intelligent.view.activity;

import com.orhanobut.logger.Logger;
import com.valvodex.ble.api.BleApi;
import com.valvodex.ble.manager.Ble;
import com.valvodex.ble.utils.BleUtils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.base.baseus.base.BaseActivity;
import com.base.baseus.base.BaseView;
import com.base.baseus.utils.DensityUtil;
import com.base.baseus.widget.battery.BatteryTextView;
import com.valvodex.model.home.HomeAllBean;
import com.ralbenia.intelligent.R;
import com.ralbenia.intelligent.view.contract.EarpodStatePresenter;
import com.ralbenia.intelligent.view.dialog.StateDialog;
import com.ralbenia.intelligent.view.module.DeviceInfoModule;
import com.ralbenia.intelligent.view.presenter.EarpodStatePresenterImpl;

/**
 * Registered under this route path for ARouter, and implements StateDialog.Callback so the dialog
 * reports its button presses and ringing state back here.
 */
@Route(name = "蓝牙耳机状态页面", path = "/control_center/activities/EarpodsStateShowActivity")
public class EarpodStateShowActivity extends BaseActivity implements View.OnClickListener, StateDialog.Callback {


    private ImageView rightIcon;
    private TextView titleText;
    private ImageView leftIcon;
    private BatteryTextView leftBattery;
    private BatteryTextView rightBattery;
    private ImageView leftBleIcon;
    private ImageView rightBleIcon;
    private TextView leftCallText;
    private TextView rightCallText;
    private LinearLayout locateLayout;
    private View underline;

    private HomeAllBean.DevicesDTO device;
    private EarpodStatePresenter presenter;
    private Handler handler;
    /**
     * Written only by updateBattery and read by showCallDialog; false until a battery broadcast
     * reports a level above zero for that side.
     */
    private boolean leftConnected;
    private boolean rightConnected;
    private StateDialog dialog;

    /**
     * Side the user last opened the dialog for, 0 for left and 1 for right; it stays 0 if no
     * dialog was opened, so onStop then sends the left-side command.
     */
    private int callSide;
    private BleApi commandSender;

    @Override
    public int getLayoutId() {
        return R.layout.activity_earpod_state_show;
    }

    /**
     * Uses the views found in onInitView, so that method must have run first or these calls fail
     * on null fields.
     */
    @Override
    public void onEvent() {
        rightIcon.setOnClickListener(this);
        leftIcon.setOnClickListener(this);
        leftCallText.setOnClickListener(this);
        rightCallText.setOnClickListener(this);
        locateLayout.setOnClickListener(this);
    }

    @Override
    public void onInitView(Bundle savedInstanceState) {
        rightIcon = findViewById(R.id.iv_right_icon);
        titleText = findViewById(R.id.tv_tit);
        leftIcon = findViewById(R.id.iv_left_icon);
        leftBattery = findViewById(R.id.left_battery);
        rightBattery = findViewById(R.id.right_battery);
        leftBleIcon = findViewById(R.id.left_ble);
        rightBleIcon = findViewById(R.id.right_ble);
        leftCallText = findViewById(R.id.left_call);
        rightCallText = findViewById(R.id.right_call);
        locateLayout = findViewById(R.id.location_find);
        underline = findViewById(R.id.title_bar_underline);

        // Runs after every findViewById because initData writes to those views.
        initData();
    }

    @Override
    public BaseView getView() {
        return null;
    }

    private void initData() {
        underline.setVisibility(View.GONE);
        // Every command from this screen goes through this one BleApi instance.
        commandSender = Ble.getBleApi();
        device = DeviceInfoModule.getInstance().currentDevice;
        handler = new Handler(getMainLooper());
        presenter = new EarpodStatePresenterImpl();
        titleText.setText(this.getResources().getString(R.string.airnora));
        titleText.setTextSize(DensityUtil.px2sp(this, this.getResources().getDimension(R.dimen.max_title_size)));
        rightIcon.setVisibility(View.VISIBLE);
        rightIcon.setImageResource(R.mipmap.setting);
        // The last argument is 0 for the left widget and 1 for the right throughout this class.
        leftBattery.setBattery(this, 0, 0);
        leftBleIcon.setImageResource(R.mipmap.ble_discon_state);
        rightBattery.setBattery(this, 0, 1);
        rightBleIcon.setImageResource(R.mipmap.ble_discon_state);
        // Registered even without a current device; the receiver then returns early on every
        // broadcast.
        registerStateReceiver();
        if (device != null) {
            // The presenter is initialised only when a current device exists.
            presenter.init(device, handler);
        }
        // The dialog is created here so it already exists when any call button is clicked.
        initDialog();
    }

    @Override
    public void onClick(View v) {
        if (v == leftIcon) {
            finish();
        } else if (v == rightIcon) {
            ARouter.getInstance().build("/control_center/activities/BoplostSettingsActivity").navigation(this);
        } else if (v == leftCallText) {
            // Stored so later broadcasts and onStop act on the side the user chose.
            callSide = 0;
            showCallDialog(callSide);
        } else if (v == rightCallText) {
            callSide = 1;
            showCallDialog(callSide);
        } else if (v == locateLayout) {
            // Opens the retrieve screen without passing this activity as the navigation context,
            // unlike the settings route.
            ARouter.getInstance().build("/control_center/activities/EarpodRetrieveActivity").navigation();
        }
    }

    @Override
    public void onDestroy() {
        // Dialog and receiver are cleared to null after release so a repeated call does nothing.
        super.onDestroy();
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }

        if (stateReceiver != null) {
            unregisterReceiver(stateReceiver);
            stateReceiver = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Sends, for the last chosen side, the same command that onDialogStateChanged sends when the
     * dialog reports ringing; any callSide other than 0 takes the right-side command.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (device == null) {
            return;
        }
        if (callSide == 0) {
            commandSender.sendCommand(BleUtils.hexToBytes("BA100000"), device.getSn());
        } else {
            commandSender.sendCommand(BleUtils.hexToBytes("BA100100"), device.getSn());
        }
    }

    /**
     * Sides other than 0 and 1 send nothing.
     */
    @Override
    public void onDialogOption(int targetSide) {
        if (device == null) {
            return;
        }
        switch (targetSide) {
            case 0:
                commandSender.sendCommand(BleUtils.hexToBytes("BA100001"), device.getSn());
                break;
            case 1:
                commandSender.sendCommand(BleUtils.hexToBytes("BA100101"), device.getSn());
                break;
        }
    }

    @Override
    public void onDialogStateChanged(boolean isRinging, int targetSide) {
        if (device == null) {
            return;
        }
        if (isRinging) {
            switch (targetSide) {
                case 0:
                    commandSender.sendCommand(BleUtils.hexToBytes("BA100000"), device.getSn());
                    break;
                case 1:
                    commandSender.sendCommand(BleUtils.hexToBytes("BA100100"), device.getSn());
                    break;
            }
        }
    }

    /**
     * Listens on the presenter's intent filter and ignores every broadcast while no current device
     * is set.
     */
    BroadcastReceiver stateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (device == null) {
                return;
            }
            String action = intent.getAction();
            String snCode = intent.getStringExtra("device_sn");
            switch (action) {
                case "send_device_msg":
                    String battery = intent.getStringExtra("device_battery");
                    Logger.d("EarpodStateShowActivity" + battery);
                    // Battery widgets change only for this device's serial number, but the open
                    // dialog is refreshed for any device's broadcast and simply re-reads the
                    // current flags.
                    if (snCode.equals(device.getSn())) {
                        updateBattery(battery);
                    }
                    refreshDialog();
                    break;
                case "send_disConnect_state":
                    if (snCode.equals(device.getSn())) {
                        // An empty string takes the disconnected branch of updateBattery, clearing
                        // both sides.
                        updateBattery("");
                    }
                    refreshDialog();
                    break;
                default:
                    break;
            }
        }
    };

    // battery is "left-right"; an empty value means the earpods are disconnected
    private void updateBattery(String battery) {
        // For example "80-0" shows 80 on the left with the connected icon and 0 on the right with
        // the disconnected icon; a value that does not split into exactly two parts, such as "80",
        // leaves widgets and flags unchanged.
        if (TextUtils.isEmpty(battery)) {
            leftConnected = false;
            rightConnected = false;
            leftBattery.setBattery(this, 0, 0);
            leftBleIcon.setImageResource(R.mipmap.ble_discon_state);
            rightBattery.setBattery(this, 0, 1);
            rightBleIcon.setImageResource(R.mipmap.ble_discon_state);
        } else {
            String[] strings = battery.split("-");
            if (strings != null && strings.length == 2) {
                // A side counts as connected only when its level is above zero.
                if (!TextUtils.isEmpty(strings[0]) && Integer.valueOf(strings[0]) > 0) {
                    leftBattery.setBattery(this, Integer.valueOf(strings[0]), 0);
                    leftBleIcon.setImageResource(R.mipmap.ble_con_state);
                    leftConnected = true;
                } else {
                    leftBattery.setBattery(this, 0, 0);
                    leftBleIcon.setImageResource(R.mipmap.ble_discon_state);
                    leftConnected = false;
                }
                if (!TextUtils.isEmpty(strings[1]) && Integer.valueOf(strings[1]) > 0) {
                    rightBattery.setBattery(this, Integer.valueOf(strings[1]), 1);
                    rightBleIcon.setImageResource(R.mipmap.ble_con_state);
                    rightConnected = true;
                } else {
                    rightBattery.setBattery(this, 0, 1);
                    rightBleIcon.setImageResource(R.mipmap.ble_discon_state);
                    rightConnected = false;
                }
            }
        }
    }

    private void refreshDialog() {
        // Only an open dialog is rebuilt, using callSide, so broadcasts never open it on their
        // own.
        if (dialog != null && dialog.isShowing()) {
            showCallDialog(callSide);
        }
    }

    private void registerStateReceiver() {
        // The filter comes from the presenter, so presenter must be created before this call.
        registerReceiver(stateReceiver, presenter.getIntentFilter());
    }

    private void showCallDialog(int index) {
        // Both sides get the same texts and an enabled button; only the connection flag and the
        // side number differ, and an index other than 0 or 1 shows the dialog with its previous
        // contents.
        switch (index) {
            case 0:
                if (leftConnected) {
                    dialog.setConnectState(leftConnected, getResources().getString(R.string.sure_untake));
                    dialog.setCallButton(getResources().getString(R.string.call), R.mipmap.call_icon);
                    dialog.setButtonEnabled(true);
                } else {
                    dialog.setConnectState(leftConnected, getResources().getString(R.string.suggest_connect_method));
                    dialog.setCallButton(getResources().getString(R.string.unfind), 0);
                    dialog.setButtonEnabled(true);
                }
                dialog.setSide(0);
                break;
            case 1:
                if (rightConnected) {
                    dialog.setConnectState(rightConnected, getResources().getString(R.string.sure_untake));
                    dialog.setCallButton(getResources().getString(R.string.call), R.mipmap.call_icon);
                    dialog.setButtonEnabled(true);
                } else {
                    dialog.setConnectState(rightConnected, getResources().getString(R.string.suggest_connect_method));
                    dialog.setCallButton(getResources().getString(R.string.unfind), 0);
                    dialog.setButtonEnabled(true);
                }
                dialog.setSide(1);
                break;
            default:
                break;
        }
        // Shown only when not already visible, so a refresh updates the open dialog in place.
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
        }
    }

    private void initDialog() {
        // An existing dialog is reused; the callback is set again either way.
        if (dialog == null) {
            dialog = new StateDialog(this);
        }
        dialog.setCallback(this);
    }
}
