/*
 * Shows a headphone page with a Baidu map of the user's own position. onInitView sets the title
 * from an intent extra, builds a MapView in code and adds it to a container, then starts a
 * LocationClient that asks for a fix every 8 seconds. MyLocationListener pushes each fix into the
 * map's location layer and centres the camera only on the first fix. The lifecycle callbacks pass
 * pause, resume and destroy on to the MapView, and onDestroy also stops the client.
 */
package com.ralbenia.intelligent.view.activity;

import android.Manifest;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BaiduMapOptions;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.base.baseus.base.BaseActivity;
import com.base.baseus.base.BaseView;
import com.base.valvodex.utils.ImageUtils;
import com.base.valvodex.utils.PermissionUtils;
import com.ralbenia.intelligent.R;

@Route(path = "/control_center/activities/HeadPhoneManagerActivity", name = "耳机设备管理页面")
public class HeadPhoneManagerActivity extends BaseActivity {

    private FrameLayout mapContainer;
    private MapView mapView;
    private LocationClient locationClient;
    private BaiduMap baiduMap;
    private MyLocationListener myLocationListener;
    /**
     * Cleared after the first fix, so later fixes move the marker but leave the camera where the
     * user put it.
     */
    boolean isFirstLocate = true;

    @Override
    public void onInitView(Bundle savedInstanceState) {
        ARouter.getInstance().inject(this);


        findViewById(R.id.iv_left_icon).setOnClickListener(this::onBackClick);

        mapContainer = findViewById(R.id.fl_baidu);
        ImageView ivRightIcon = findViewById(R.id.iv_right_icon);
        ivRightIcon.setVisibility(View.VISIBLE);
        ivRightIcon.setImageResource(R.mipmap.icon_headphone_setting);
        String extra = getIntent().getStringExtra("p_hearphone_bean");
        TextView tvTit = findViewById(R.id.tv_tit);
        tvTit.setText(extra);

        BaiduMapOptions baiduMapOptions = new BaiduMapOptions();
        baiduMapOptions.zoomControlsEnabled(false);//隐藏缩放控件
        // baiduMap must be set here before initLocation runs, because initLocation turns on the
        // location layer of that map.
        mapView = new MapView(HeadPhoneManagerActivity.this, baiduMapOptions);
        mapContainer.addView(mapView);
        baiduMap = mapView.getMap();
        //获取自己当前的位置
        initLocation();

        //加载自定义布局
       View loCustomView = LayoutInflater.from(this).inflate(R.layout.view_location_point, null);
       // The inflated layout is drawn to a bitmap and used as the my-location marker. NORMAL mode
       // does not make the map follow each fix, and true turns on direction display.
       BitmapDescriptor customBitmap = BitmapDescriptorFactory.fromBitmap(ImageUtils.createBitmapFromView(loCustomView));
       MyLocationConfiguration.LocationMode mCurrentLocationMode = MyLocationConfiguration.LocationMode.NORMAL;
       MyLocationConfiguration configuration = new MyLocationConfiguration(mCurrentLocationMode, true, customBitmap);
       baiduMap.setMyLocationConfiguration(configuration);

        PermissionUtils.getInstance().requestPermissions(this, null, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    private void initLocation() {
        //开启地图的定位图层
        baiduMap.setMyLocationEnabled(true);
        //定位初始化
        locationClient = new LocationClient(this);
        // gcj02 matches the coordinate type NaviService declares in its Baidu URI. A scan span of
        // 8000 ms makes the client deliver a fix about every 8 seconds.
        LocationClientOption option = new LocationClientOption();
        //打开GPS
        option.setOpenGps(true);
        //设置坐标类型
        option.setCoorType("gcj02");
        //扫描时间间隔
        option.setScanSpan(8000);
        locationClient.setLocOption(option);
        myLocationListener = new MyLocationListener();
        locationClient.registerLocationListener(myLocationListener);
        locationClient.start();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_headphone_manager;
    }


    private void onBackClick(View view) {
        finish();
    }


    @Override
    public void onEvent() {

    }

    @Override
    public BaseView getView() {
        return null;
    }

    public class MyLocationListener extends BDAbstractLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            //获取纬度信息
            location.getLatitude();
            //获取经度信息
            location.getLongitude();
            //获取定位精度
            location.getRadius();
            //获取经纬度坐标类型
            location.getCoorType();
            //获取定位类型
            location.getLocType();


            if (location == null || mapView == null) {
                return;
            }
            // Accuracy comes from the fix radius, and the marker is drawn with the configuration
            // set in onInitView.
            MyLocationData locationData = new MyLocationData.Builder()
                    .accuracy(location.getRadius())
                    .direction(location.getDirection())
                    .latitude(location.getLatitude())
                    .longitude(location.getLongitude()).build();
            baiduMap.setMyLocationData(locationData);
            // Runs only on the first fix: it centres on that point at zoom 18 with animation.
            if (isFirstLocate) {
                isFirstLocate = false;
                LatLng latlng = new LatLng(location.getLatitude(), location.getLongitude());
                MapStatus.Builder builder = new MapStatus.Builder();
                builder.target(latlng).zoom(18f);
                baiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering and stopping the client ends periodic fixes, so the listener no longer
        // writes into baiduMap; mapView was created in onInitView.
        if (locationClient != null) {
            locationClient.unRegisterLocationListener(myLocationListener);
            locationClient.stop();
        }
        mapView.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        // MapView needs the host's pause and resume forwarded to it.
        mapView.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
    }


}
