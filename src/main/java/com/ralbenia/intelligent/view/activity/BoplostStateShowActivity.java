/*
 * Shows the status screen for the device held in DeviceInfoModule and picks one of two panels from
 * its status. Status 2 shows the connected panel and sends a BLE command after 1000 ms. Status 1
 * or 0 fetches the last known location from the server and shows name, time, address and a map
 * marker. A broadcast receiver registered in init keeps the screen current: it updates the battery
 * bar, switches to the connected panel, or fetches the location again after a disconnect. While
 * isContinueQuery is true, runnable resends a command every 3500 ms; the two action layouts start
 * and stop that loop.
 */
package com.ralbenia.intelligent.view.activity;

import com.orhanobut.logger.Logger;

import android.content.BroadcastReceiver;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.base.baseus.base.BaseActivity;
import com.base.baseus.base.BaseView;
import com.base.valvodex.net.callback.RxSubscriber;
import com.base.baseus.net.exception.ResponseThrowable;
import com.base.valvodex.router.impl.ControlImpl;
import com.base.valvodex.router.provider.ControlServices;
import com.base.valvodex.utils.DateTimeUtil;
import com.base.valvodex.widget.progressbar.BGAProgressBar;
import com.valvodex.model.home.DeviceLocationInfoBean;
import com.valvodex.model.home.HomeAllBean;
import com.bumptech.glide.Glide;
import com.ralbenia.intelligent.R;
import com.ralbenia.intelligent.map.CommonMapView;
import com.ralbenia.intelligent.view.module.DeviceInfoModule;
import com.valvodex.ble.api.BleApi;
import com.valvodex.ble.manager.Ble;
import com.valvodex.ble.manager.ThreadPoolManager;
import com.valvodex.ble.utils.BleUtils;
import com.flyco.roundview.RoundRelativeLayout;

@Route(path = "/control_center/activities/BoplostStateShowActivity", name = "防丢器状态页面")
public class BoplostStateShowActivity extends BaseActivity implements View.OnClickListener {
    private FrameLayout mMapContainer;
    private TextView disconnectName, disconnectTime, disconnectAddress, mToCopyAddress;
    private double latitude, longitude;
    private LinearLayout disconnectState, connectState;
    private BGAProgressBar progressBar;
    private RoundRelativeLayout softwareLayout, phoneLayout;
    private ControlServices controlServices;
    private HomeAllBean.DevicesDTO device;
    private ImageView ivRightSetting,disconnectImage,ivLeftIcon,commonT,deviceImage;
    private TextView stateIcon,tvTit;
    private Handler mHandler;
    private BleApi commandSender;
    /**
     * Gates the repeating runnable; every exit path (settings, back, the soft layout, onDestroy)
     * clears it so the next scheduled tick sends nothing and stops reposting.
     */
    private boolean isContinueQuery;
    /**
     * Reset to true by initMapView and cleared by the first addMarker callback, so each map
     * initialisation places the marker exactly once.
     */
    private boolean isInitMapSuccses = true;
    /**
     * Self-rescheduling poll: each run sends BA0301 and posts itself again 3500 ms later, so it
     * stops only when isContinueQuery is false at a tick or the callbacks are removed.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if (isContinueQuery && device != null) {
                commandSender.sendCommand(BleUtils.hexToBytes("BA0301"), device.getSn());
                mHandler.postDelayed(runnable, 3500);
            }
        }
    };

    /**
     * 初始化百度地图
     */
    private void initMapView() {
        isInitMapSuccses = true;
        // The flag is reset before init so the map's callback, routed to addMarker, may draw the
        // marker for this initialisation.
        CommonMapView.getInstance().init(this, marker -> addMarker(marker), null);
        // When the map view is unavailable, the container stays empty and no error is raised.
        if (CommonMapView.getInstance().getMapView() != null) {
            mMapContainer.addView(CommonMapView.getInstance().getMapView());
        }
    }

    private void requestDeviceLocation() {
        // Created lazily on the first request and reused when disconnect broadcasts fetch the
        // location again.
        if (controlServices == null) {
            controlServices = new ControlImpl();
        }
        // The caller must guarantee device is non-null; init and the receiver both check it before
        // getting here.
        controlServices.getDeviceLocationBySn(device.getSn(), device.getModel()).compose(bindToLifecycle()).subscribe(new RxSubscriber<DeviceLocationInfoBean>() {
            @Override
            public void onSuccess(DeviceLocationInfoBean deviceLocationInfoBean) {
                Logger.d("设备位置信息获取成功");
                // A reply missing either coordinate changes nothing, so the map panel is not
                // shown.
                if (deviceLocationInfoBean != null && !TextUtils.isEmpty(deviceLocationInfoBean.getLatitude()) && !TextUtils.isEmpty(deviceLocationInfoBean.getLongitude())) {
                    latitude = Double.valueOf(deviceLocationInfoBean.getLatitude());
                    longitude = Double.valueOf(deviceLocationInfoBean.getLongitude());
                    // Only position and bind time are written back to device; the parsed
                    // coordinates stay in this activity's fields for addMarker.
                    device.setPosition(deviceLocationInfoBean.getPosition());
                    device.setBindTime(deviceLocationInfoBean.getBindTime());
                    ThreadPoolManager.getInstance().executeCallback(new Runnable() {
                        @Override
                        public void run() {
                            refreshDeviceView();
                        }
                    });
                }
            }

            @Override
            public void onError(ResponseThrowable ex) {
                Logger.d(ex.ErrorMsg);
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_boplost_state_show;
    }

    @Override
    public BaseView getView() {
        return null;
    }

    @Override
    public void onInitView(Bundle savedInstanceState) {
        progressBar = (BGAProgressBar) findViewById(R.id.progressbar);
        softwareLayout = findViewById(R.id.sl_stop_alerm);
        ivRightSetting = findViewById(R.id.iv_right_icon);
        tvTit = findViewById(R.id.tv_tit);
        stateIcon = findViewById(R.id.state_tv);
        commonT = findViewById(R.id.alerm_iv);
        phoneLayout = findViewById(R.id.sl_call_bop_tv);
        ivLeftIcon = findViewById(R.id.iv_left_icon);
        deviceImage = findViewById(R.id.device_img);
        mMapContainer = findViewById(R.id.baidu_map);
        //disconnection state
        disconnectState = findViewById(R.id.disconnect_state_ll);
        connectState = findViewById(R.id.connect_ll);
        disconnectImage = findViewById(R.id.disconnect_iv);
        disconnectName = findViewById(R.id.disconnect_name);
        disconnectTime = findViewById(R.id.disconnect_state_time);
        disconnectAddress = findViewById(R.id.disconnect_address);
        mToCopyAddress = findViewById(R.id.copy_button);
        // init must run after every findViewById above because it writes to these views straight
        // away.
        init();
    }

    @Override
    public void onEvent() {
        ivRightSetting.setOnClickListener(this);
        softwareLayout.setOnClickListener(this);
        phoneLayout.setOnClickListener(this);
        ivLeftIcon.setOnClickListener(this);
        mToCopyAddress.setOnClickListener(this);
    }

    private void init() {
        commandSender = Ble.getBleApi();
        // Bound to the main looper, so the delayed command, the poll and the disconnect follow-up
        // all run on the UI thread.
        mHandler = new Handler(getMainLooper());
        ivRightSetting.setVisibility(View.VISIBLE);
        ivRightSetting.setImageResource(com.ralbenia.intelligent.R.mipmap.setting);
        // The shared device object itself is held, so setPosition, setBatteryValue and the other
        // setters here change it for anyone else holding the same reference.
        device = DeviceInfoModule.getInstance().currentDevice;
        // Called before the null check; updateBatteryProgress handles a null device by applying
        // only the normal colours.
        updateBatteryProgress();
        if (device != null) {
            tvTit.setText(getString(R.string.location_loss_tit));
            // An empty longitude falls back to the module's stored coordinates. If longitude is
            // set but latitude is empty, neither branch runs and both stay 0.0.
            if (TextUtils.isEmpty(device.getLongitude())) {
                latitude = DeviceInfoModule.getInstance().latitue;
                longitude = DeviceInfoModule.getInstance().longtitude;
            } else if (!TextUtils.isEmpty(device.getLatitude()) && !TextUtils.isEmpty(device.getLongitude())) {
                latitude = Double.parseDouble(device.getLatitude());
                longitude = Double.parseDouble(device.getLongitude());
            }
            // Any status other than 0, 1 or 2 leaves both panels as the layout defines them and
            // triggers no request.
            if (device.getStatus() == 2) {
                //在线
                showConnectedState();
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        commandSender.sendCommand(BleUtils.hexToBytes("BA02"), device.getSn());
                    }
                }, 1000);
            } else if (device.getStatus() == 1 || device.getStatus() == 0) {
                requestDeviceLocation();
            }
        }
        // Registered even when device is null; the receiver then returns early on every broadcast.
        registerBroadcast();
    }

    @Override
    public void onClick(View it) {
        // Settings, the soft layout and back all stop polling and send BA0300 to the current
        // device before acting.
        if (it == ivRightSetting) {
            isContinueQuery = false;
            if (device != null) {
                commandSender.sendCommand(BleUtils.hexToBytes("BA0300"), device.getSn());
            }
            ARouter.getInstance().build("/control_center/activities/BoplostSettingsActivity").navigation(BoplostStateShowActivity.this);
        } else if (it == softwareLayout) {
            isContinueQuery = false;
            if (device != null) {
                commandSender.sendCommand(BleUtils.hexToBytes("BA0300"), device.getSn());
            }
            phoneLayout.setVisibility(View.VISIBLE);
            softwareLayout.setVisibility(View.GONE);
            commonT.setVisibility(View.GONE);

        } else if (it == phoneLayout) {
            isContinueQuery = true;
            phoneLayout.setVisibility(View.GONE);
            softwareLayout.setVisibility(View.VISIBLE);
            commonT.setVisibility(View.VISIBLE);
            // Removing pending callbacks first keeps repeated taps from starting a second chain,
            // which would double the send rate.
            mHandler.removeCallbacks(runnable);
            mHandler.post(runnable);
        } else if (it == ivLeftIcon) {
            isContinueQuery = false;
            if (device != null) {
                commandSender.sendCommand(BleUtils.hexToBytes("BA0300"), device.getSn());
            }
            finish();
        } else if (it == mToCopyAddress) {
            // Without a device nothing is copied and no toast is shown.
            ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            if (device != null) {
                cm.setText(device.getPosition());
                toastShow(R.string.copy_success);
            }
        }
    }

    /**
     * 给地图添加位置
     */
    private void addMarker(Object item) {
        // Later map callbacks are ignored; the marker uses whatever latitude and longitude hold at
        // the moment the first callback fires.
        if (isInitMapSuccses) {
            isInitMapSuccses = false;
            CommonMapView.getInstance().showMarker(com.ralbenia.intelligent.R.mipmap.icon_map_tag, latitude, longitude);
        }
    }

    /**
     * Switches to the disconnected panel: it hides both action layouts and the battery bar, shows
     * the map, and then initialises the map, which places the marker.
     */
    private void refreshDeviceView() {
        if (device != null) {
            Glide.with(this).load(device.getDeviceImgUrl()).into(disconnectImage);
            disconnectName.setText(device.getName());
            // Produces e.g. "<connecting> | <relative time>", where the relative part comes from
            // bindTime formatted with the dateUnit string array.
            disconnectTime.setText(getResources().getString(R.string.connecting) +" | " + DateTimeUtil.formatRelativeTime(getResources().getStringArray(R.array.dateUnit), device.getBindTime()));
            disconnectAddress.setText(device.getPosition());
        }
        stateIcon.setText(R.string.connecting);
        phoneLayout.setVisibility(View.GONE);
        softwareLayout.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
        mMapContainer.setVisibility(View.VISIBLE);
        disconnectState.setVisibility(View.VISIBLE);
        connectState.setVisibility(View.GONE);
        initMapView();
    }

    /**
     * Switches to the connected panel without sending a command or starting the poll; polling
     * begins only when phoneLayout is tapped.
     */
    private void showConnectedState() {
        if (device != null) {
            Glide.with(this).load(device.getDeviceImgUrl()).into(deviceImage);
        }
        stateIcon.setText(R.string.working);
        phoneLayout.setVisibility(View.VISIBLE);
        softwareLayout.setVisibility(View.GONE);
        commonT.setVisibility(View.GONE);
        mMapContainer.setVisibility(View.GONE);
        disconnectState.setVisibility(View.GONE);
        connectState.setVisibility(View.VISIBLE);
    }

    @Override
    public void onDestroy() {
        // The flag is cleared and every posted callback removed so no delayed command or poll tick
        // runs after destroy; the receiver is set to null so it cannot be unregistered twice.
        isContinueQuery = false;
        mHandler.removeCallbacksAndMessages(null);
        CommonMapView.getInstance().destroy();
        if (receiver != null) {
            unregisterReceiver(receiver);
            receiver = null;
        }
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resets the action layouts on return, for example from settings, where polling was
        // already stopped, so status 2 again offers phoneLayout; commonT is left as it was.
        if (device != null) {
            if (device.getStatus() == 2) {
                phoneLayout.setVisibility(View.VISIBLE);
                softwareLayout.setVisibility(View.GONE);
            } else if (device.getStatus() == 1 || device.getStatus() == 0) {
                phoneLayout.setVisibility(View.GONE);
                softwareLayout.setVisibility(View.GONE);
            }
        }
    }

    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // With no current device every broadcast is ignored.
            if (device == null) return;
            String action = intent.getAction();
            // Each case compares this serial with device's, so broadcasts about other devices are
            // ignored.
            String deviceSn = intent.getStringExtra("device_sn");
            switch (action) {
                case "send_device_msg":
                    // Defaults to 0 when the extra is missing, which then counts as low battery.
                    int deviceBattery = intent.getIntExtra("device_battery", 0);
                    if (deviceSn.equals(device.getSn())) {
                        device.setBatteryValue(deviceBattery);
                        // 21 or more counts as normal and 20 or less as low; e.g. 20 turns the bar
                        // to the low-battery colour and 21 back to the normal colour.
                        if (deviceBattery > 20) {
                            device.setLowBattery(false);
                        } else {
                            device.setLowBattery(true);
                        }
                        updateBatteryProgress();
                    }
                    break;
                case "send_disConnect_state":
                    Logger.d("断连广播接收");
                    if (deviceSn.equals(device.getSn())) {
                        // Fetches the location after a 500 ms delay on the main handler; onDestroy
                        // removes the task if it is still pending.
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                //防丢器断开蓝牙连接
                                requestDeviceLocation();
                            }
                        }, 500);
                    }
                    break;
                case "send_connect_state":
                    if (deviceSn.equals(device.getSn())) {
                        showConnectedState();
                    }
                    break;
            }
        }
    };

    private void registerBroadcast() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("send_device_msg");
        filter.addAction("send_disConnect_state");
        filter.addAction("send_connect_state");
        registerReceiver(receiver, filter);
    }

    /**
     * Progress is set straight from the battery value. The colour pair is chosen from
     * isLowBattery, and a null device gets the normal colour without the bar being shown.
     */
    private void updateBatteryProgress() {
        if (device != null) {
            progressBar.setVisibility(View.VISIBLE);
            progressBar.setProgress(device.getBatteryValue());
        }
        if (device != null && device.isLowBattery()) {
            progressBar.setReachedColor(getResources().getColor(com.ralbenia.intelligent.R.color.progress_low_battery));
            progressBar.setTextColor(getResources().getColor(com.ralbenia.intelligent.R.color.progress_low_battery));
        } else {
            progressBar.setReachedColor(getResources().getColor(com.ralbenia.intelligent.R.color.c_08CE82));
            progressBar.setTextColor(getResources().getColor(com.ralbenia.intelligent.R.color.c_08CE82));
        }
    }
}
