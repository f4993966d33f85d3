/*
 * Shows where the current earbud device was last located: it takes the device from
 * DeviceInfoModule, asks ControlServices for its location by serial number and model, copies the
 * result into that device object, and then refreshes the name, relative time, picture, address
 * text and map. A broadcast receiver for two disconnect actions repeats the location request 4
 * seconds after each broadcast. The map lives in a lifecycle-bound MapContext. Tapping the change
 * icon goes through the presenter, which calls back showRetrieveState to switch the map provider
 * and rebuild the map. onEvent uses views bound in onInitView, so it must run after it.
 */
package com.ralbenia.intelligent.view.activity;

import android.content.BroadcastReceiver;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.base.baseus.base.BaseActivity;
import com.base.baseus.base.BaseView;
import com.base.valvodex.map.MapContext;
import com.base.valvodex.map.MapEvent;
import com.base.valvodex.map.base.IMapView;
import com.base.baseus.model.PublicDeviceInfoModule;
import com.base.valvodex.net.callback.RxSubscriber;
import com.base.baseus.net.exception.ResponseThrowable;
import com.base.valvodex.router.impl.ControlImpl;
import com.base.valvodex.router.provider.ControlServices;
import com.base.valvodex.utils.BuriedPointUtils;
import com.base.valvodex.utils.DateTimeUtil;
import com.base.baseus.utils.DoubleClickUtils;
import com.base.baseus.utils.GsonUtils;
import com.base.baseus.widget.bar.ComToolBar;
import com.valvodex.ble.manager.ThreadPoolManager;
import com.valvodex.model.home.DeviceLocationInfoBean;
import com.valvodex.model.home.HomeAllBean;
import com.bumptech.glide.Glide;
import com.ralbenia.intelligent.R;
import com.ralbenia.intelligent.view.callback.IEarpodRetrieveCallBack;
import com.ralbenia.intelligent.view.module.DeviceInfoModule;
import com.ralbenia.intelligent.view.presenter.EarPublicRetrievePresenter;
import com.orhanobut.logger.Logger;

import io.reactivex.rxjava3.core.Observable;

import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

@Route(path = "/control_center/activities/EarPublicRetrieveActivity", name = "耳机找丢页面")
public class EarPublicRetrieveActivity extends BaseActivity implements View.OnClickListener, IEarpodRetrieveCallBack.IEarpodRetrieveUi {

    /**
     * Shared with DeviceInfoModule rather than copied, so a successful location fetch changes the
     * module's current device too.
     */
    public HomeAllBean.DevicesDTO device;
    public TextView disconnectName;
    public TextView disconnectDatetime;
    public TextView disconnectAddress;
    public TextView copyButton;
    public ImageView disconnectPicture;
    public IEarpodRetrieveCallBack.IEarpodRetrievePresenter presenter;
    public FrameLayout baiduMap;    // 地图
    /**
     * Set by updateLocationInfo and read when the map settles; they stay at 0.0 until the first
     * update.
     */
    public double latitude;
    public double longitude;
    public ImageView locationImageView, navigationImageView, changeImageView;
    public MapContext mapContext;
    /**
     * Created lazily on the first location request, not in onInitView.
     */
    public ControlServices controlServices;

    /**
     * Registered in onInitView, and unregistered and set to null in onDestroy.
     */
    public BroadcastReceiver disconnectReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            switch (intent.getAction()) {
                case "send_disConnect_state":
                case "second_disconnect_action":
                    // Observable.timer emits on RxJava's computation scheduler by default, so
                    // requestDeviceLocation is called from that thread, not the main thread.
                    Observable.timer(4000, TimeUnit.MILLISECONDS).subscribe(aLong -> {
                        requestDeviceLocation();
                    });
                    break;
                default:
                    break;
            }
        }
    };


    @Override
    public int getLayoutId() {
        return R.layout.activity_earpod_retrieve;
    }

    @Override
    public BaseView getView() {
        return null;
    }

    @Override
    public void onInitView(Bundle savedInstanceState) {
        // Built first and bound to the activity lifecycle; onClick, initMap and showRetrieveState
        // all reach the map through it.
        mapContext = MapContext.Companion.newBuilder()
                .lifecycle(getLifecycle())
                .build();
        ARouter.getInstance().inject(this);
        ComToolBar toolbar = findViewById(R.id.toolbar);
        toolbar.setOnBackClickListener(this::onBackClicked);
        disconnectName = findViewById(R.id.disconnect_name);
        disconnectDatetime = findViewById(R.id.disconnect_datetime);
        disconnectAddress = findViewById(R.id.disconnect_address);
        copyButton = findViewById(R.id.copy_button);
        disconnectPicture = findViewById(R.id.disconnect_picture);
        baiduMap = findViewById(R.id.baidu_map);
        locationImageView = findViewById(R.id.iv_locaiton);
        navigationImageView = findViewById(R.id.iv_navigation);
        changeImageView = findViewById(R.id.iv_change);
        updateMapButtonIcon();
        copyButton.setOnClickListener(this);
        // Registering here means a disconnect broadcast that arrives while the page is open
        // triggers a delayed reload.
        registerDisconnectReceiver();
        presenter = new EarPublicRetrievePresenter();
        GsonUtils.fromJsonObjectMap("");
    }

    @Override
    public void onEvent() {
        // If no device is selected, no request is made and the labels keep their layout defaults.
        device = DeviceInfoModule.getInstance().currentDevice;
        if (device != null) {
            requestDeviceLocation();
        }
        locationImageView.setOnClickListener(this);
        navigationImageView.setOnClickListener(this);
        changeImageView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_locaiton) {//清除标记
            BuriedPointUtils.Companion.reportBackToDisconnectLocation();
            if (mapContext != null) {
                mapContext.getMap().getMapView().clearMarkers();
            }
        } else if (id == R.id.iv_change) {
            // Repeated taps within the utility's interval are ignored, so the map switch cannot be
            // started twice.
            if (DoubleClickUtils.isLongDoubleClick()) return;
            // The presenter shows the map choice; the result comes back through showRetrieveState.
            presenter.showRetrieveMap(baiduMap, this, this);
        } else if (id == R.id.copy_button) {
            ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            // Copies whatever text is shown, including the "---" placeholder when no address is
            // known.
            cm.setText(disconnectAddress.getText());
            toastShow(R.string.copy_success);
        }
    }


    private void onBackClicked(View view) {
        finish();
    }

    private void registerDisconnectReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("send_disConnect_state");
        intentFilter.addAction("second_disconnect_action");

        // Android 13 and later require an explicit export flag for receivers registered at
        // runtime; older versions use the two-argument overload.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(disconnectReceiver, intentFilter, Context.RECEIVER_EXPORTED);
        } else {
            registerReceiver(disconnectReceiver, intentFilter);
        }
    }

    private void updateDeviceViews() {
        if (device != null) {
            disconnectName.setText(device.getName());
            // The bind time is formatted relative to now, with unit labels taken from the dateUnit
            // string array.
            disconnectDatetime.setText(DateTimeUtil.formatRelativeTime(getResources().getStringArray(R.array.dateUnit), device.getBindTime()));
            Glide.with(getApplicationContext())
                    .load(device.getDeviceImgUrl())
                    .into(disconnectPicture);
        }
        // Runs even when device is null, so the coordinates and address fall back to the
        // module-wide values.
        updateLocationInfo();
    }

    private void requestDeviceLocation() {
        if (controlServices == null) {
            controlServices = new ControlImpl();
        }
        // The service is created before this check, so it exists even when there is no device.
        if (device == null) return;
        controlServices.getDeviceLocationBySn(device.getSn(), device.getModel())
                .compose(bindToLifecycle())
                .subscribe(new RxSubscriber<DeviceLocationInfoBean>() {

                    @Override
                    public void onSuccess(DeviceLocationInfoBean data) {
                        Logger.d("设备位置信息获取成功");
                        // Only a response with both coordinates present replaces the stored
                        // values; otherwise the device keeps its earlier data, but the views are
                        // still refreshed.
                        if (data != null && !TextUtils.isEmpty(data.getLatitude())
                                && !TextUtils.isEmpty(data.getLongitude())) {
                            device.setPosition(data.getPosition());
                            device.setBindTime(data.getBindTime());
                            device.setLatitude(data.getLatitude());
                            device.setLongitude(data.getLongitude());
                        }
                        ThreadPoolManager.getInstance().executeCallback(this::updateViews);
                    }

                    private void updateViews() {
                        updateDeviceViews();
                    }

                    @Override
                    public void onError(ResponseThrowable ex) {
                        // A failed request is only logged, and the views are not refreshed.
                        Logger.d(ex.ErrorMsg);
                    }
                });
    }

    @Override
    public void onDestroy() {
        // The map views are detached from the container before the base class tears the activity
        // down.
        if (baiduMap != null) {
            baiduMap.removeAllViews();
        }
        super.onDestroy();
        try {
            if (disconnectReceiver != null) {
                unregisterReceiver(disconnectReceiver);
                // Nulling the field makes a repeated call skip the unregister.
                disconnectReceiver = null;
            }
        } catch (Exception e) {
        }
    }


    private void initMap() {
        try {
            // Each call creates a new map view and attaches it to baiduMap; the device marker is
            // placed only after the map reports that its status change has finished.
            mapContext.getMap().getMapView().createWithLocation(getApplicationContext(), null, new IMapView.MyOnMapStatusChangeListener() {
                @Override
                public void onMapStatusChange(IMapView mapView, Object mapStatus) {
                }

                @Override
                public void onMapStatusChangeFinish(IMapView mapView) {
                    // The presenter needs the model to draw the marker, so nothing is shown
                    // without one.
                    if (device == null || TextUtils.isEmpty(device.getModel())) {
                        return;
                    }
                    presenter.showLocation(device.getModel(), latitude, longitude, mapView);
                }
            }).attachToView(baiduMap);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Parses the string coordinates, for example "113.9" to 113.9, and falls back to the module's
     * coordinates when a string is empty. If a value such as "abc" fails to parse, the remaining
     * coordinate and the address text are skipped and keep their previous values.
     */
    public final void updateLocationInfo() {
        try {
            if (device != null && !TextUtils.isEmpty(device.getLongitude())) {
                longitude = Double.parseDouble(device.getLongitude());
            } else {
                longitude = DeviceInfoModule.getInstance().longtitude;
            }
            if (device != null && !TextUtils.isEmpty(device.getLatitude())) {
                latitude = Double.parseDouble(device.getLatitude());
            } else {
                latitude = DeviceInfoModule.getInstance().latitue;
            }

            // Address priority: the device position, then the module's current address, then
            // "---".
            if (device != null && !TextUtils.isEmpty(device.getPosition())) {
                disconnectAddress.setText(device.getPosition());
            } else if (TextUtils.isEmpty(DeviceInfoModule.mCurrentAddr)) {
                disconnectAddress.setText("---");
            } else {
                disconnectAddress.setText(DeviceInfoModule.mCurrentAddr);
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        // Placed outside the try block, so the map is rebuilt even after a parse failure.
        initMap();
    }

    @Override
    public void showRetrieveState(boolean isGoogle) {
        // Without a MapContext, only the map rebuild and the icon update run.
        if (mapContext != null) {
            mapContext.switchMap(isGoogle);
            EventBus.getDefault().post(new MapEvent(1, isGoogle));
        }
        initMap();
        updateMapButtonIcon();
    }

    private void updateMapButtonIcon() {
        // When the flag is set, the Google map icon is shown and hidden entirely if Google Play
        // services are not supported; otherwise the Baidu icon is shown.
        if (PublicDeviceInfoModule.getInstance().loading) {
            changeImageView.setImageResource(R.mipmap.google_map_btn);
            if (!DeviceInfoModule.googlePlayServiceSupport) {
                changeImageView.setVisibility(View.GONE);
            }
        } else {
            changeImageView.setImageResource(R.mipmap.baidu_map_btn);
        }
    }
}
