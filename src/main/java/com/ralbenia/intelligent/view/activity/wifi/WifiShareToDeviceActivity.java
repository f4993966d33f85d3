/*
 * Collects a Wi-Fi name and password and sends them over BLE to the device whose address is
 * DeviceInfoModule.currentOperateSn. After sending, it waits for a DistributionNetBean reply
 * containing "BLE smtcn:ok" and then opens WifiConnectingActivity. Each send posts a 6-second
 * timeout on the main handler, and the matching reply removes it; if it fires, a failure popup
 * appears. The check_wifi extra decides whether an "init_tcpclient" event is posted at start and
 * whether cancelling disconnects the BLE device. onResume refreshes the Wi-Fi name and the next
 * button, and re-arms the reply flag.
 */
package com.ralbenia.intelligent.view.activity.wifi;

import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.base.baseus.base.BaseActivity;
import com.base.baseus.base.BaseView;
import com.base.valvodex.manager.WifiOperateManager;
import com.base.baseus.utils.DoubleClickUtils;
import com.base.valvodex.widget.popwindow.CenterPopWindow;
import com.base.baseus.widget.popwindow.PopWindowUtils;
import com.valvodex.ble.manager.Ble;
import com.valvodex.model.event.DistributionNetBean;
import com.ralbenia.intelligent.R;
import com.ralbenia.intelligent.view.module.DeviceInfoModule;
import com.flyco.roundview.RoundTextView;
import com.orhanobut.logger.Logger;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 通过蓝牙向设备发送WiFi信息的页面
 */
@Route(path = "/control_center/activities/wifi/WifiShareToDeviceActivity", name = "wifi设备蓝牙配网页面")
public class WifiShareToDeviceActivity extends BaseActivity implements View.OnClickListener {

    public final String tag = "WifiShareToDeviceActivity";
    public ImageView wifiIconView, passwordIconView;
    public ImageView switchWifiIcon, switchPasswordIcon;
    public EditText wifiNameInput, passwordInput;
    public RoundTextView nextButton;
    public TextView cancelButton;
    public WifiOperateManager wifiManager;
    public String currentWifiName;
    /**
     * True means the password text is shown; the toggle icon flips it.
     */
    public boolean passwordVisible;
    public Handler handler;
    /**
     * The same Runnable instance is posted and removed; removeCallbacks only cancels that exact
     * instance.
     */
    public Runnable timeoutTask;
    /**
     * From the check_wifi intent extra; false skips the TCP-client event and makes cancel
     * disconnect the device.
     */
    public boolean checkWifi;
    /**
     * One-shot guard: only the first ok reply after a resume navigates; later duplicate replies
     * are ignored until onResume sets it again.
     */
    public boolean awaitingResponse = true;

    @Override
    public void onInitView(Bundle savedInstanceState) {
        wifiIconView = findViewById(R.id.wifi_iv);
        passwordIconView = findViewById(R.id.password_iv);
        switchWifiIcon = findViewById(R.id.switch_wifi_iv);
        switchPasswordIcon = findViewById(R.id.switch_password_iv);
        wifiNameInput = findViewById(R.id.input_wifi_et);
        passwordInput = findViewById(R.id.input_password_et);
        nextButton = findViewById(R.id.share_wifi_next);
        cancelButton = findViewById(R.id.cancel_btn);
        currentWifiName = "";
        // Starts as visible, so the first toggle tap masks the password.
        passwordVisible = true;

        //定时任务，如果长时间没收到返回确定就认为是失败
        timeoutTask = this::onSendTimeout;
        initData();
    }

    @Override
    public BaseView getView() {
        return null;
    }


    @Override
    public int getLayoutId() {
        return R.layout.activity_share_wifi_to_device;
    }

    private void initData() {
        // Defaults to false when the extra is absent.
        checkWifi = getIntent().getBooleanExtra("check_wifi", false);

        if (!checkWifi) {
            // Posts a plain String event, so only String subscribers receive it.
            EventBus.getDefault().post("init_tcpclient");
        }
        handler = new Handler(getMainLooper());
        wifiManager = new WifiOperateManager(this);
    }

    @Override
    public void onEvent() {
        switchWifiIcon.setOnClickListener(this);
        switchPasswordIcon.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        passwordInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The icon shows whether any password text is present, spaces included.
                if (!TextUtils.isEmpty(s.toString())) {
                    passwordIconView.setImageResource(R.mipmap.input_psd);
                } else {
                    passwordIconView.setImageResource(R.mipmap.uninput_psd);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v == switchWifiIcon) {
            //打开系统wifi设置页面
            startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
        } else if (v == switchPasswordIcon) {
            //切换可见模式
            if (passwordVisible) {
                switchPasswordIcon.setImageResource(R.mipmap.hide_psd);
                // The password variation masks the text; the visible-password variation below
                // shows it.
                passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                passwordVisible = false;
            } else {
                switchPasswordIcon.setImageResource(R.mipmap.show_psd);
                passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                passwordVisible = true;
            }
            //切换之后重新定位输入光标
            passwordInput.setSelection(passwordInput.getText().length());
            // Keeps focus on the field, with the cursor moved to the end since changing the input
            // type can move it.
            passwordInput.requestFocus();
        } else if (v == nextButton) {
            // Returns early when DoubleClickUtils reports a repeated tap, so a single tap sends
            // once.
            if (DoubleClickUtils.isLongDoubleClick()) {
                return;
            }
            // A blank or all-space password asks for confirmation first; continuing still sends
            // the untrimmed text.
            if (TextUtils.isEmpty(passwordInput.getText().toString().trim())) {
                PopWindowUtils.showCenterPopWindow(this, new CenterPopWindow.OnBtnClickListener() {
                    @Override
                    public void onBackClick() {

                    }

                    @Override
                    public void onRetryClick() {
                        sendWifiCredentials();
                    }
                }, getString(R.string.uninput_wifi_psd), getString(R.string.str_turn_back), getString(R.string.go_on));
            } else {

                sendWifiCredentials();
            }
        } else if (v == cancelButton) {

            PopWindowUtils.showCenterPopWindow(this, new CenterPopWindow.OnBtnClickListener() {
                @Override
                public void onBackClick() {

                }

                @Override
                public void onRetryClick() {

                    // Only outside check mode is the BLE device at currentOperateSn disconnected,
                    // using the stored model, before the page closes.
                    if (!checkWifi) {
                        BluetoothDevice device = Ble.getInstance().getBluetoothAdapter().getRemoteDevice(DeviceInfoModule.getInstance().currentOperateSn);
                        Ble.getInstance().disconnect(device, DeviceInfoModule.getInstance().deviceModel);
                    }
                    finish();
                }
            }, getResources().getString(R.string.exit_the_distribution_network), getString(R.string.str_cancel), getString(R.string.str_sure));

        }
    }

    public final void sendWifiCredentials() {
        String wifiName = wifiNameInput.getText().toString();
        String wifiPassword = passwordInput.getText().toString();
        showDialog();
        // 向设备发送的内容加上前缀符号
        String commandPrefix = "!%!%";
        String commandSuffix = ",";
        // Wraps the credentials in the device's framing, e.g. name Home and password abc give
        // "!%!%:ssid:Home,pwd:abc,". The log line leaves the password out.
        String message = commandPrefix + ":ssid:" + wifiName + ",pwd:" + wifiPassword + commandSuffix;
        Logger.d(tag + "[wifi发送：]" + commandPrefix + ":ssid:" + wifiName + "&&&&&&" + DeviceInfoModule.getInstance().currentOperateSn);
        // Encoded with the platform default charset and addressed by the device address in
        // currentOperateSn.
        Ble.getInstance().sendData(message.getBytes(), DeviceInfoModule.getInstance().currentOperateSn);
        // Fires onSendTimeout after 6000 ms unless distributionResponse removes it first.
        handler.postDelayed(timeoutTask, 6000);
    }

    /**
     * Timeout path: no ok reply in time, so the loading dialog is dismissed and the failure popup
     * shown.
     */
    private void onSendTimeout() {
        dismissDialog();
        showSendFailDialog();
    }

    public final void showSendFailDialog() {
        // A popup with a single confirm button whose action does nothing.
        PopWindowUtils.showContentWithBtn(this, getResources().getString(R.string.str_confirm), getResources().getString(R.string.send_fail_notice), "", action -> {

        });
    }


    @Override
    public void onResume() {
        super.onResume();
        //每次显示界面的时候刷新wifi名称，未连接的话就清空名称和输入框
        currentWifiName = wifiManager.getCurrentWifiName();
        if (TextUtils.isEmpty(currentWifiName)) {
            wifiIconView.setImageResource(R.mipmap.no_wifi);
        } else {
            wifiIconView.setImageResource(R.mipmap.has_wifi);
            //如果存在wifi名字就默认填充上
        }
        // Replaces whatever the user typed with the current connected name, or clears it when
        // there is none.
        wifiNameInput.setText(currentWifiName);

        // Next is enabled only when a Wi-Fi name is present, with active or disabled colours to
        // match.
        if (!TextUtils.isEmpty(wifiNameInput.getText().toString())) {

            nextButton.setEnabled(true);
            nextButton.getDelegate().setBackgroundColor(getColor(R.color.c_fd6d06));
            nextButton.setTextColor(getColor(R.color.c_FFFFFF));
        } else {
            nextButton.setEnabled(false);
            nextButton.getDelegate().setBackgroundColor(getColor(R.color.c_FFD1B3));
            nextButton.setTextColor(getColor(R.color.notice_color));

        }

        awaitingResponse = true;
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void distributionResponse(DistributionNetBean bean) {
        // Accepts only replies from the device being configured; currentOperateSn must be non-null
        // here.
        if (bean != null && DeviceInfoModule.getInstance().currentOperateSn.equals(bean.getSn())) {
            // A substring match, so "BLE smtcn:ok" anywhere in the data counts.
            if (bean.getData().indexOf("BLE smtcn:ok") >= 0 && awaitingResponse) {
                awaitingResponse = false;
                dismissDialog();
                // Cancels the pending timeout so the failure popup does not follow a success.
                handler.removeCallbacks(timeoutTask);
                ARouter.getInstance().build("/control_center/activities/wifi/WifiConnectingActivity")
                        .withBoolean("check_wifi", checkWifi)
                        .navigation();
                // Stores the name after navigation starts; this page stays open behind the next
                // one.
                DeviceInfoModule.getInstance().wifiName = wifiNameInput.getText().toString();
            }
        }
    }


    @Override
    public void onDestroy() {
        if (handler != null) {
            // Removes a pending timeout so it cannot show a popup after the page is gone.
            handler.removeCallbacks(timeoutTask);
        }
        super.onDestroy();
    }
}
