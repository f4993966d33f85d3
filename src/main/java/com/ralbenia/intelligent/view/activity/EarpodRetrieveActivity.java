/*
 * Shows where a device was last located. onInitView finds the views and registers a receiver, then
 * onEvent takes the current device from DeviceInfoModule and requests its location from the
 * server. A reply carrying both coordinates is written onto dto, and refreshDeviceView fills in
 * name, relative bind time, address and image, then initialises the map, whose first callback
 * places one marker. Either disconnect broadcast repeats the request after 500 ms.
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
import com.valvodex.model.home.DeviceLocationInfoBean;
import com.valvodex.model.home.HomeAllBean;
import com.bumptech.glide.Glide;
import com.ralbenia.intelligent.R;
import com.ralbenia.intelligent.map.CommonMapView;
import com.ralbenia.intelligent.view.module.DeviceInfoModule;
import com.valvodex.ble.manager.ThreadPoolManager;

@Route(path = "/control_center/activities/EarpodRetrieveActivity", name = "耳机找丢页面")
public class EarpodRetrieveActivity extends BaseActivity implements View.OnClickListener {
    private FrameLayout mMapContainer;
    private TextView mToCopyAddress;
    private HomeAllBean.DevicesDTO dto;
    private double latitude;
    private double longitude;
    private TextView disconnectName, disconnectTime, disconnectAddress;
    private ImageView disconnectImage;
    private ControlServices controlServices;

    /**
     * Set true by initMapView and cleared by the first addMarker call, so each map initialisation
     * draws one marker.
     */
    private boolean isInitMapSuccses = true;


    @Override
    public int getLayoutId() {
        return R.layout.activity_earpod_retrieve;
    }

    @Override
    public void onEvent() {
        // Read here rather than in onInitView; a null device means no request, and later
        // disconnect broadcasts check dto again before fetching.
        dto = DeviceInfoModule.getInstance().currentDevice;
        if (dto != null) {
            requestDeviceLocation();
        }
    }

    @Override
    public BaseView getView() {
        return null;
    }

    @Override
    public void onInitView(Bundle savedInstanceState) {
        ARouter.getInstance().inject(this);
        findViewById(R.id.iv_left_icon).setOnClickListener(this::onBackClick);
        TextView titleTvRight = findViewById(R.id.tv_tit);
        titleTvRight.setText(getResources().getString(R.string.location_find));
        disconnectName = findViewById(R.id.disconnect_name);
        disconnectTime = findViewById(R.id.disconnect_datetime);
        disconnectAddress = findViewById(R.id.disconnect_address);
        mToCopyAddress = findViewById(R.id.copy_button);
        disconnectImage = findViewById(R.id.disconnect_picture);
        mMapContainer = findViewById(R.id.baidu_map);
        mToCopyAddress.setOnClickListener(this);
        registerBroadcast();
    }

    private void onBackClick(View view) {
        finish();
    }

    @Override
    public void onClick(View it) {
        // Copies only when the copy button was tapped and a device is present; otherwise the tap
        // is ignored.
        if (it.getId() == R.id.copy_button && dto != null) {
            ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            // Copying only happens when a current device has been set.
            cm.setText(dto.getPosition());
            toastShow(R.string.copy_success);
        }
    }

    /**
     * Requires a non-null dto; it is reached only through requestDeviceLocation, whose callers
     * check dto.
     */
    private void refreshDeviceView() {
        disconnectName.setText(dto.getName());
        disconnectTime.setText(DateTimeUtil.formatRelativeTime(getResources().getStringArray(R.array.dateUnit), dto.getBindTime()));
        disconnectAddress.setText(dto.getPosition());
        Glide.with(getApplicationContext()).load(dto.getDeviceImgUrl()).into(disconnectImage);
        // Each axis is resolved separately: an empty value falls back to the module's stored
        // coordinate. A parse failure is printed and leaves that field unchanged, and the map is
        // still initialised.
        try {
            if (TextUtils.isEmpty(dto.getLongitude())) {
                longitude = DeviceInfoModule.getInstance().longtitude;
            } else {
                longitude = Double.parseDouble(dto.getLongitude());
            }
            if (TextUtils.isEmpty(dto.getLatitude())) {
                latitude = DeviceInfoModule.getInstance().latitue;
            } else {
                latitude = Double.parseDouble(dto.getLatitude());
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        initMapView();
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            switch (action) {
                case "send_disConnect_state":
                case "second_disconnect_action":
                    //更新离线模式
                    new Handler(getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (dto != null) {
                                requestDeviceLocation();
                            }
                        }
                    }, 500);
                    break;
            }
        }
    };

    private void registerBroadcast() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("send_disConnect_state");
        filter.addAction("second_disconnect_action");
        registerReceiver(receiver, filter);
    }

    private void initMapView() {
        // Any exception from map setup is printed and the screen carries on without a map.
        try {
            isInitMapSuccses = true;
            CommonMapView.getInstance().init(this, marker -> addMarker(marker), null);
            if (CommonMapView.getInstance().getMapView() != null) {
                mMapContainer.addView(CommonMapView.getInstance().getMapView());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void requestDeviceLocation() {
        if (controlServices == null) {
            controlServices = new ControlImpl();
        }
        // Requires a non-null dto.
        controlServices.getDeviceLocationBySn(dto.getSn(), dto.getModel()).compose(bindToLifecycle()).subscribe(new RxSubscriber<DeviceLocationInfoBean>() {
            @Override
            public void onSuccess(DeviceLocationInfoBean deviceLocationInfoBean) {
                Logger.d("设备位置信息获取成功");
                // Nothing changes unless the reply carries both coordinates. Only then are
                // position, bindTime and both coordinates copied onto dto and the view refreshed.
                if (deviceLocationInfoBean != null && !TextUtils.isEmpty(deviceLocationInfoBean.getLatitude()) && !TextUtils.isEmpty(deviceLocationInfoBean.getLongitude())) {
                    latitude = Double.valueOf(deviceLocationInfoBean.getLatitude());
                    longitude = Double.valueOf(deviceLocationInfoBean.getLongitude());
                    // Unlike the status screen, the coordinate strings are also stored on dto, so
                    // refreshDeviceView reads them back from there.
                    dto.setPosition(deviceLocationInfoBean.getPosition());
                    dto.setBindTime(deviceLocationInfoBean.getBindTime());
                    dto.setLatitude(deviceLocationInfoBean.getLatitude());
                    dto.setLongitude(deviceLocationInfoBean.getLongitude());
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

    /**
     * 给地图添加位置
     */
    private void addMarker(Object item) {
        // The marker uses the latitude and longitude held when the first map callback fires; later
        // callbacks are ignored.
        if (isInitMapSuccses) {
            isInitMapSuccses = false;
            CommonMapView.getInstance().showMarker(com.ralbenia.intelligent.R.mipmap.map_location_bitmap, latitude, longitude);
        }
    }

    @Override
    public void onDestroy() {
        // The map is released before super.onDestroy. The receiver is unregistered afterwards and
        // set to null so it is never unregistered twice.
        CommonMapView.getInstance().destroy();
        super.onDestroy();
        if (receiver != null) {
            unregisterReceiver(receiver);
            receiver = null;
        }
    }
}
