/*
 * Hosts the bottom-tab home screen and acts as a hub for app-wide services that it starts and
 * tears down with its own lifecycle. onInitView injects the router services, builds the tabs and
 * registers the BLE, Wi-Fi and foreground receivers. The base-class onEvent hook then adds the
 * geofence and locale receivers, the upgrade check, and LiveData observers that turn location
 * tracking on and off. EventBus subscriber methods react to tab, region, fence, battery, logout,
 * map, upgrade and player events. onDestroy unregisters the receivers and releases BLE, classic
 * Bluetooth, network and USB resources. The mall-icon config and the first-locate flag are state
 * that several of these paths share.
 */
package com.valvodex.intelligent.view.home;

import android.Manifest;
import android.app.Activity;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.location.Address;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.baidu.location.BDLocation;
import com.base.baseus.base.AppManager;
import com.base.baseus.base.BaseView;
import com.base.baseus.base.application.BaseApplication;
import com.base.baseus.base.ui.widget.UpgradeDialog;
import com.base.valvodex.manager.RingPlayManager;
import com.base.valvodex.manager.TopBannerManager;
import com.base.valvodex.manager.qt.QtBuriedPointManager;
import com.base.baseus.manager.qt.QtConstant;
import com.base.valvodex.map.FenceAlarmManager;
import com.base.valvodex.map.MapContext;
import com.base.valvodex.map.MapEvent;
import com.base.baseus.map.receiver.FenceEvent;
import com.base.baseus.model.ActivityResultBean;
import com.base.baseus.model.PublicDeviceInfoModule;
import com.base.baseus.model.UserLoginData;
import com.base.valvodex.net.callback.RxSubscriber;
import com.base.baseus.net.exception.ResponseThrowable;
import com.base.baseus.net.http.NetWorkHeaderParamUtils;
import com.base.valvodex.router.provider.ControlServices;
import com.base.valvodex.router.provider.UpgradeServices;
import com.base.valvodex.utils.BuriedPointUtils;
import com.base.valvodex.utils.ContextCompatUtils;
import com.base.baseus.utils.GooglePlayServiceChecker;
import com.base.baseus.utils.LanguageUtils;
import com.base.baseus.utils.LocationCheckUtil;
import com.base.baseus.utils.NetworkUtil;
import com.base.valvodex.utils.PermissionUtils;
import com.base.baseus.utils.SetImgUtil;
import com.base.valvodex.utils.StatSDKWrapper;
import com.base.baseus.utils.Utils;
import com.base.baseus.utils.mmkv.MMKVUtils;
import com.base.baseus.widget.navigationbar.NavigateTabBar;
import com.base.baseus.widget.popwindow.BasePopWindowManager;
import com.base.baseus.widget.popwindow.PopWindowUtils;
import com.base.module_common.ai.helper.BsChartHelper;
import com.base.module_common.base.BaseCommonActivity;
import com.base.module_common.mqtt.base.MqttManager;
import com.base.module_common.service.BleService;
import com.base.module_common.usb.puran.UsbPuranSdkManager;
import com.valvodex.ble.manager.Ble;
import com.valvodex.ble.utils.BleUtils;
import com.valvodex.classicbluetoothsdk.bluetooth.manager.ClassBt;
import com.valvodex.intelligent.R;
import com.valvodex.intelligent.receiver.LanguageReceiver;
import com.valvodex.intelligent.upgrade.UpgradeManager;
import com.valvodex.model.RegionChangeBean;
import com.valvodex.model.analysis.ApplicationEvent;
import com.valvodex.model.analysis.EmptyObject;
import com.valvodex.model.analysis.MallJumpEvent;
import com.valvodex.model.control.FenceIsInsideBean;
import com.valvodex.model.control.MallHomeIconDto;
import com.valvodex.model.control.VerifyBean;
import com.valvodex.model.control.VerifyData;
import com.valvodex.model.event.DisconnectDeviceEvent;
import com.valvodex.model.event.JumpAiEvent;
import com.valvodex.model.event.LoginOutEvent;
import com.valvodex.model.event.MainPageIndexEvent;
import com.valvodex.model.event.MallCartNumEvent;
import com.valvodex.model.event.NetStateEvent;
import com.valvodex.model.event.WifiNearbyPermissionDeniedEvent;
import com.valvodex.model.event.XimalayaOnForegroundEvent;
import com.valvodex.model.event.XimalayaToH5Event;
import com.valvodex.model.home.UpgradeBean;
import com.valvodex.model.home.UpgradeFileBean;
import com.valvodex.my.view.activity.LoginStepOneActivity;
import com.valvodex.my.view.fragment.MyFragment;
import com.ralbenia.intelligent.map.MyLocationInfoHelper;
import com.ralbenia.intelligent.model.BatteryNotifyBean;
import com.ralbenia.intelligent.ota.besota.bessdk.utils.SPHelper;
import com.ralbenia.intelligent.view.HomeFragment;
import com.ralbenia.intelligent.view.ServiceCenterFragment;
import com.ralbenia.intelligent.view.activity.headphones.utils.AIJumpUtils;
import com.ralbenia.intelligent.view.manager.TuyaManager;
import com.ralbenia.intelligent.view.manager.XiMaManager;
import com.ralbenia.intelligent.view.module.DeviceInfoModule;
import com.ralbenia.intelligent.view.receiver.BaiduGeoFenceBroadcastReceiver;
import com.google.gson.Gson;
import com.sollazo.JumpExtenstionKt;
import com.sollazo.WeChatJumpBean;
import com.orhanobut.logger.Logger;
import com.calverex.smart.home.sdk.ThingHomeSdk;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * bleServiceReceiver navigates to this same route path.
 */
@Route(path = "/app/activities/MainActivity", name = "首页")
public class MainActivity extends BaseCommonActivity implements PermissionUtils.OnPermissionResultListener {

    /**
     * Static, so the last config loaded by loadMallIcon is shared by every instance in the
     * process. openMallPage reads it first. It stays null until a load succeeds.
     */
    private static MallHomeIconDto mallHomeIcon;   //商城入口配置

    /**
     * 消息序列
     */
    private static int jpushSequence = 1;

    private NavigateTabBar tabBar;
    private NotificationManager notificationManager;
    /**
     * Titles are kept in fields because onTabSelected identifies the tapped tab by comparing its
     * title string against them.
     */
    private String homeTitle = "";
    private String mallTitle = "";
    private String myTitle = "";
    private String cartTitle = "";
    private String serviceTitle = "";
    private String storeTitle = "";

    /**
     * Filled by ARouter.getInstance().inject(this) in onInitView and null before that call, so no
     * code may use it earlier.
     */
    @Autowired
    ControlServices mControlServices;
    @Autowired
    UpgradeServices mUpgradeServices;


    /**
     * Epoch time in ms of the previous back press. It starts at zero, so the first press can only
     * show the exit hint.
     */
    private long lastBackPressTime;
    private BaiduGeoFenceBroadcastReceiver geoFenceReceiver;
    private LanguageReceiver languageReceiver;

    /**
     * Created only in checkUpgrade when an update check is due. onUpgradeTaskReady then fills and
     * shows it.
     */
    private UpgradeDialog upgradeDialog;
    /**
     * Path of the downloaded package. onUpgradeTaskReady sets it, and it is read when installing,
     * either from the dialog or after the settings screen returns.
     */
    private String upgradeFilePath;
    /**
     * Built lazily on the first location request and tied to this activity's lifecycle. While it
     * is null, fence events do nothing.
     */
    private MapContext mapContext;


    @Override
    public int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    public BaseView getView() {
        return null;
    }

    /**
     * Setup order matters here: injection must happen before loadMallIcon, and the receivers
     * registered here are released in onDestroy. The player state restore runs last and uses the
     * saved bundle, which is null on a fresh start.
     */
    @Override
    public void onInitView(@Nullable Bundle savedInstanceState) {
        super.onInitView(savedInstanceState);
        mIsDispatchTouch = false;
        // Must run before loadMallIcon, because loadMallIcon calls mControlServices and this
        // injection is what fills that field.
        ARouter.getInstance().inject(this);
        loadMallIcon();
        initNavigationBar();
        registerBleReceiver();
        // Used by bleServiceReceiver and the battery subscriber. The battery handler returns early
        // while this is null.
        notificationManager = (NotificationManager) getSystemService(android.content.Context.NOTIFICATION_SERVICE);
        checkGooglePlayService();


        registerNetworkCallback();

        registerForegroundReceiver();

        BsChartHelper.INSTANCE.getAiCozeToken();

        SetImgUtil.setup(MainActivity.this);

        //恢复喜马拉雅状态
        restoreXimalayaState(savedInstanceState);
    }

    /**
     * Kept so that onDestroy can unregister exactly this callback instance.
     */
    private ConnectivityManager.NetworkCallback networkCallback;
    private ConnectivityManager connectivityManager;
    /**
     * Stops a second callback from being registered if registerNetworkCallback runs again.
     */
    private boolean networkCallbackRegistered = false;

    private void registerNetworkCallback() {
        connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // The request matches Wi-Fi transports only, so mobile-data changes on their own do not
        // reach these callbacks.
        NetworkRequest networkRequest = new NetworkRequest.Builder()
                .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
                .build();

        if (!networkCallbackRegistered) {
            networkCallbackRegistered = true;

            networkCallback = new ConnectivityManager.NetworkCallback() {
                @Override
                public void onAvailable(@NonNull Network network) {
                    super.onAvailable(network);
                    Log.e("networkCallback", "on network connected");
                    // Connect posts NetStateEvent(2, 4) and loss posts NetStateEvent(2, 1). Only
                    // the second argument tells the two apart.
                    EventBus.getDefault().post(new NetStateEvent(2, 4));
                }

                @Override
                public void onLost(@NonNull Network network) {
                    super.onLost(network);
                    Log.e("networkCallback", "on network disconnected");
                    EventBus.getDefault().post(new NetStateEvent(2, 1));
                }

                @Override
                public void onCapabilitiesChanged(@NonNull Network network, @NonNull NetworkCapabilities networkCapabilities) {
                    super.onCapabilitiesChanged(network, networkCapabilities);

                    boolean isMobile = networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR);

                    boolean isWifi = networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI);

                    // A missing NOT_VPN capability means the network runs through a VPN, hence the
                    // negation. This callback only logs and posts nothing.
                    boolean isVPN = !networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_NOT_VPN);

                    Log.e("networkCallback", "is mobile network:" + isMobile + ";is wifi network:" + isWifi + "; use vpn:" + isVPN);
                }
            };
            connectivityManager.registerNetworkCallback(networkRequest, networkCallback);
        }
    }


    //初始化底部导航栏
    private void initNavigationBar() {
        tabBar = findViewById(R.id.home_navigate);
        homeTitle = getResources().getString(R.string.home_page);
        mallTitle = getResources().getString(R.string.mall_page);
        storeTitle = getResources().getString(R.string.str_store);
        myTitle = getResources().getString(R.string.my_page);
        cartTitle = getResources().getString(R.string.cart_page);
        serviceTitle = getResources().getString(R.string.service_page);
        // Padding keeps the store title distinct from mallTitle. Without it, onTabSelected, which
        // tests mallTitle before storeTitle, would send store taps to checkMallVerify instead of
        // StoreActivity.
        if (mallTitle.equals(storeTitle)) {
            //与商城标题相同时加空格以区分
            storeTitle = " " + storeTitle + " ";
        }
        // Builds the first tab set without a mall icon. loadMallIcon rebuilds the tabs once its
        // config arrives.
        setupTabs(homeTitle, mallTitle, myTitle, null, cartTitle, serviceTitle);
        tabBar.setTabSelectListener(this::onTabSelected);
    }

    /*注册蓝牙连接receiver*/
    private void registerBleReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        // bleServiceReceiver acts only on this first action. Broadcasts for the second action
        // reach it but take no branch there.
        intentFilter.addAction("com.valvodex.blelib.internal.BLE_SERVICE");
        intentFilter.addAction("bluetooth_connect_permission_lost");
        ContextCompatUtils.registerReceiverCompat(this, bleServiceReceiver, intentFilter, false);
    }

    private void checkGooglePlayService() {
        boolean isPlayServiceAvailable = GooglePlayServiceChecker.isPlayServicesAvailable(getApplicationContext());
        // Stored in a static field for other code to read. Devices without Play services are
        // reported with the device id each time this runs.
        DeviceInfoModule.googlePlayServiceSupport = isPlayServiceAvailable;
        if (!isPlayServiceAvailable) {
            BuriedPointUtils.Companion.reportDeviceNoGms(Utils.getDeviceId());
        }
    }

    /**
     * Clears the previous tabs before adding them again, so it can run repeatedly: on the first
     * build, after the mall icon loads and after a region change. The resulting order is Home,
     * Store (non-Chinese locales only), Service, My. For example, in a Chinese locale Service is
     * at index 1 and My at index 2. The store tab has no fragment class, so onTabSelected alone
     * decides what a tap on it does. The store title is read from the storeTitle field, not from a
     * parameter.
     */
    private void setupTabs(String homeTitle, String mallTitle, String myTitle, MallHomeIconDto mallIcon, String cartTitle, String serviceTitle) {
        tabBar.removeAllViews();
        tabBar.clearTabs();
        tabBar.setBackgroundResource(0);

        tabBar.addTab(HomeFragment.class, createTabParam(homeTitle, R.mipmap.icon_home_unselect, R.mipmap.icon_home_selected), R.layout.main_comui_tab_view_normal);
        // 只有在非中文语言下才显示Store选项卡
        if (!LanguageUtils.isChinese()) {
            tabBar.addTab(null, createTabParam(storeTitle, R.mipmap.icon_mall_unselect, R.mipmap.icon_mall_selected), R.layout.main_comui_tab_view_normal);
        }
        tabBar.addTab(ServiceCenterFragment.class, createTabParam(serviceTitle, R.mipmap.icon_service_unselect, R.mipmap.icon_service_selected), R.layout.main_comui_tab_view_normal);
        tabBar.addTab(MyFragment.class, createTabParam(myTitle, R.mipmap.icon_my_unselect, R.mipmap.icon_my_selected), R.layout.main_comui_tab_view_normal);
        tabBar.setBackgroundResource(R.drawable.shape_r11_top_ffffff);
    }

    private void registerGeoFenceReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        // Also listens for the system connectivity action besides the geofence broadcast.
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        intentFilter.addAction("com.location.apis.geofence_valvodex.broadcast");
        geoFenceReceiver = new BaiduGeoFenceBroadcastReceiver();
        // From API 33 (TIRAMISU) the overload taking an export flag is used, and RECEIVER_EXPORTED
        // lets broadcasts from outside the app reach the receiver. Older versions use the
        // two-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(geoFenceReceiver, intentFilter,
                    Context.RECEIVER_EXPORTED);
        } else {
            registerReceiver(geoFenceReceiver, intentFilter);
        }
    }

    //权限申请完毕
    @Override
    public void onGranted() {
        Logger.d("权限申请完毕");
        // Posts the plain string "get_guide", so only subscribers that take a String parameter
        // receive it.
        EventBus.getDefault().post("get_guide");
    }

    //用户禁止申请权限
    @Override
    public void onDenied() {

    }

    /**
     * Reorders the arguments, because TabParam takes the unselected icon, then the selected icon,
     * then the title.
     */
    private NavigateTabBar.TabParam createTabParam(String title, int defaultResId, int checkedResId) {
        return new NavigateTabBar.TabParam(defaultResId, checkedResId, title);
    }

    /**
     * Asks the server whether the mall needs a verification page before it opens, and looks only
     * at the first list entry. An empty list, a null first entry or an entry with isVerify false
     * goes straight to openMallPage, and so does any request error. Otherwise VerifyActivity opens
     * with the entry's value as its web URL.
     */
    private void checkMallVerify() {
        String channel = NetWorkHeaderParamUtils.getChannel();
        mControlServices.getVerifyDict(channel, "2.18.0")
                .compose(bindToLifecycle())
                .subscribe(new RxSubscriber<VerifyData>() {
                    @Override
                    public void onSuccess(VerifyData verifyData) {
                        if (verifyData.getEq_sound_mode() == null || verifyData.getEq_sound_mode().size() <= 0) {
                            openMallPage();
                            return;
                        }

                        VerifyBean verifyBean = verifyData.getEq_sound_mode().get(0);
                        if (verifyBean == null || !verifyBean.isVerify()) {
                            openMallPage();
                            return;
                        }

                        // For one fixed channel value the page shows a fixed title bar with the
                        // tips string. Every other channel gets the page with its title hidden.
                        if (!TextUtils.isEmpty(channel) && "oppo".equals(channel)) {
                            ARouter.getInstance().build("/my/activities/VerifyActivity")
                                    .withString("p_webview_url", verifyBean.getValue())
                                    .withString("p_webview_tit", getString(R.string.str_tips))
                                    .withBoolean("p_h5_fixed_tit", true)
                                    .navigation();
                            return;
                        }

                        ARouter.getInstance().build("/my/activities/VerifyActivity")
                                .withString("p_webview_url", verifyBean.getValue())
                                .withBoolean("p_webview_is_hide_tit", true)
                                .navigation();
                    }

                    @Override
                    public void onError(ResponseThrowable responseThrowable) {
                        openMallPage();
                    }
                });
    }

    /**
     * Resolves the mall target in three steps: the in-memory mallHomeIcon if it has both url and
     * type; otherwise the JSON that loadMallIcon saved under "mall_config"; otherwise the built-in
     * default. Each path that reaches a jump first logs a MallJumpEvent, then calls dispatchJump
     * with the url, type and appid.
     */
    private void openMallPage() {
        final String defaultMallConfig = "{\n" +
                "        \"selectedIcon\": \"\\t\\nhttps://cdn.example/admin/other/mall_selected.png\",\n" +
                "        \"unSelectedIcon\": \"https://cdn.example/admin/other/mall_unselected.png\",\n" +
                "        \"iconType\": 0,\n" +
                "        \"url\": \"pages/home/dashboard/index\",\n" +
                "        \"appid\": \"YOUR_MINI_PROGRAM_ID\",\n" +
                "        \"type\": \"2\",\n" +
                "        \"isShow\": true\n" +
                "    }";

        if (mallHomeIcon != null && mallHomeIcon.getUrl() != null && mallHomeIcon.getType() != null) {
            //发数据到sdk中 mall跳转
            StatSDKWrapper.init(getApplicationContext()).logEventWithExtra(
                    "",//不需要传流水type
                    "",
                    new MallJumpEvent(
                            System.currentTimeMillis(),
                            "app_home_mall",
                            new EmptyObject()));
            JumpExtenstionKt.dispatchJump(new WeChatJumpBean(
                    mallHomeIcon.getUrl(),
                    mallHomeIcon.getType(),
                    mallHomeIcon.getAppid()));
            return;
        }

        // getString returns null when no config has been saved yet, and that case selects the
        // built-in default JSON.
        String mallConfig = SPHelper.getPreferences(MainActivity.this).getString("mall_config", null);
        if (mallConfig == null) {
            mallConfig = defaultMallConfig;
        }
        try {
            Gson gson = new Gson();
            MallHomeIconDto bean = gson.fromJson(mallConfig, MallHomeIconDto.class);
            // A parsed config missing url or type opens nothing and logs no event.
            if (bean == null || bean.getUrl() == null || bean.getType() == null) {
                return;
            }
            //发数据到sdk中 mall跳转
            StatSDKWrapper.init(getApplicationContext()).logEventWithExtra(
                    "",//不需要传流水type
                    "",
                    new MallJumpEvent(
                            System.currentTimeMillis(),
                            "app_home_mall",
                            new EmptyObject()));
            JumpExtenstionKt.dispatchJump(new WeChatJumpBean(bean.getUrl(), bean.getType(), bean.getAppid()));
        } catch (Throwable e) {
            Logger.d("mall config json error " + e.getMessage());
        }
    }

    /**
     * Stays true until a usable fix arrives. It is reset to true when location stops or the map
     * provider switches, so the next start registers a listener again.
     */
    private boolean isFirstLocate = true;

    /**
     * With needShow false, it stops location on an existing map context and resets isFirstLocate.
     * With needShow true and no fix since the last reset, it creates the map context if needed,
     * registers onLocationResult and refreshes the fences.
     */
    private void updateLocationState(boolean needShow) {
        if (needShow) {
            if (UserLoginData.isLoggedIn() || UserLoginData.isVisitorLogin()) {
                // Runs once per install: the stored flag defaults to true and is cleared here, and
                // the cancel-click flag is set at the same moment.
                if (MMKVUtils.getBoolean("permission_location_first_get", true)) {
                    MMKVUtils.putBoolean("permission_location_first_get", false);
                    MMKVUtils.putBoolean("permission_rw_cancel_is_click_flag", true);
                }
            }
            if (isFirstLocate) {
                if (mapContext == null) {
                    mapContext = MapContext.Companion.newBuilder().lifecycle(getLifecycle()).build();
                }
                mapContext.getMap().getLocation().registerLocationListener(
                        this::onLocationResult
                );
                FenceAlarmManager.INSTANCE.refreshFence();
            }
        } else if (mapContext != null) {
            mapContext.getMap().getLocation().onDestroy();
            isFirstLocate = true;
        }
    }

    /**
     * Accepts a BDLocation with a non-empty city or an Address with a non-empty locality, and
     * drops every other result. Each usable fix updates MyLocationInfoHelper. The first one also
     * clears isFirstLocate and sets the scan span to 30 s (1000 × 30 = 30000 ms).
     */
    private void onLocationResult(Object location) {
        if (location instanceof BDLocation) {
            BDLocation bdLocation = (BDLocation) location;
            if (TextUtils.isEmpty(bdLocation.getCity())) {
                return;
            }
        } else if (location instanceof Address) {
            Address address = (Address) location;
            if (TextUtils.isEmpty(address.getLocality())) {
                return;
            }
        } else {
            return;
        }
        MyLocationInfoHelper.Companion.getInstance().updateFromLocation(location);
        Logger.d("MainActivity 开始获取定位信息===========:isFirstLocate " + " addr " + DeviceInfoModule.mCurrentAddr);
        if (isFirstLocate) {
            isFirstLocate = false;
            mapContext.getMap().getLocation().setScanSpan(1000L * 30);
        }
    }

    /**
     * Matching is by title, so tab titles must be distinct strings. Home, My, Service and cart
     * taps switch tabs. Mall and store taps call neither selectTab nor anything else that changes
     * the tab, so the current tab stays selected while checkMallVerify or StoreActivity runs.
     */
    private void onTabSelected(@NonNull NavigateTabBar.ViewHolder viewHolder) {
        if (homeTitle.equals(viewHolder.title)) {
            tabBar.selectTab(viewHolder);
        } else if (myTitle.equals(viewHolder.title)) {
            tabBar.selectTab(viewHolder);
        } else if (mallTitle.equals(viewHolder.title)) {
            checkMallVerify();
        } else if (serviceTitle.equals(viewHolder.title)) {
            tabBar.selectTab(viewHolder);
        } else if (cartTitle.equals(viewHolder.title)) {
            tabBar.selectTab(viewHolder);
        } else if (storeTitle.equals(viewHolder.title)) {
            ARouter.getInstance().build("/control_center/activities/StoreActivity")
                    .withBoolean("p_webview_is_hide_tit", true)
                    .navigation();
        }
    }

    /**
     * Both buttons dismiss the dialog and log the user's choice. Confirm installs at once if the
     * app may install packages. Otherwise it opens the unknown-sources settings screen for this
     * package, and onActivityResult continues the install when that screen returns RESULT_OK.
     */
    private UpgradeDialog.UpgradeDialogClickListener upgradeClickListener = new UpgradeDialog.UpgradeDialogClickListener() {
        @Override
        public void onConfirm() {
            upgradeDialog.dismiss();
            //发数据到sdk中 app升级
            StatSDKWrapper.init(getApplicationContext()).logEvent(
                    "upgrade_app_version",
                    "do_upgrade");

            if (!getPackageManager().canRequestPackageInstalls()) {
                Uri packageURI = Uri.parse("package:" + getPackageName());
                Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageURI);
                // onActivityResult matches on this request code.
                startActivityForResult(intent, 10001);
            } else {
                UpgradeManager.getInstance(getApplicationContext()).installApk(upgradeFilePath);
            }
        }

        @Override
        public void onCancel() {
            upgradeDialog.dismiss();
            //发数据到sdk中 app升级
            StatSDKWrapper.init(getApplicationContext()).logEvent(
                    "upgrade_app_version",
                    "abandon_upgrade");
        }
    };

    @Override
    public boolean isFitNavigationBar() {
        return true;
    }

    /**
     * Called by the moduleLiveData observer that onEvent sets up.
     */
    private void onNeedLocationChanged(Boolean needShowLocation) {
        Logger.d("MainActivity 是否需要开始获取定位信息 " + needShowLocation);
        updateLocationState(needShowLocation);
    }

    private void showLocationPermissionDialog(Boolean showPermissionDialog) {

        // Shows the popup only while the system location service is off and the shared refreshing
        // flag is still false. Setting the flag before showing makes later emissions skip the
        // popup. The confirm action opens the system location settings.
        if (showPermissionDialog) {
            //通过标识保证定位开关被关闭的提示只弹出一次
            if (!LocationCheckUtil.INSTANCE.isLocationServiceEnabled(this) && !PublicDeviceInfoModule.getInstance().refreshing) {
                PublicDeviceInfoModule.getInstance().refreshing = true;
                MMKVUtils.putBoolean("permission_location_first_get", false);
                BasePopWindowManager.INSTANCE.showFullContentSinglePopup(this,
                        getString(R.string.str_open_location_title),
                        getString(R.string.location_loss_notice_at_mainpage),
                        getString(R.string.str_cancel),
                        getString(R.string.req_nearby_permission_sure),
                        () -> {
                            Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                            startActivity(intent);
                            return null;
                        });
            }
        }
    }

    /**
     * Registered in onEvent. unregisterLanguageReceiver nulls the field, so a second call to it
     * does nothing.
     */
    private void registerLanguageReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_LOCALE_CHANGED);
        languageReceiver = new LanguageReceiver();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(languageReceiver, intentFilter,
                    Context.RECEIVER_EXPORTED);
        } else {
            registerReceiver(languageReceiver, intentFilter);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 10001 is the code used by upgradeClickListener. Every other result is re-posted as an
        // ActivityResultBean so that EventBus subscribers elsewhere can handle it.
        if (requestCode == 10001) {
            if (resultCode == Activity.RESULT_OK) {
                // 安装未知来源应用
                UpgradeManager.getInstance(getApplicationContext()).installApk(upgradeFilePath);
            } else {
                toastShow(R.string.install_no_permission);
            }
        } else {
            // 发送 EventBus 事件
            EventBus.getDefault().post(new ActivityResultBean(requestCode, resultCode, data));
        }
    }

    /**
     * ServiceCenterFragment gets the first chance when it is the current tab, and a true
     * goBackIfPossible consumes the press. Otherwise a second press within 5000 ms exits. For
     * example, a press at 10,000 ms only records the time and shows the hint. A press at 13,000 ms
     * (3,000 ms later) stops BleService, releases MQTT and exits the app. A press at 16,000 ms
     * instead would record a new time and show the hint again.
     */
    @Override
    public void onBackPressed() {
        if (tabBar != null && tabBar.getCurrSelectFragment() != null
                && tabBar.getCurrSelectFragment() instanceof ServiceCenterFragment) {
            ServiceCenterFragment serviceCenterFragment = (ServiceCenterFragment) tabBar.getCurrSelectFragment();
            if (serviceCenterFragment.goBackIfPossible()) {
                return;
            }
        }

        long currentBackPressTime = System.currentTimeMillis();
        if (currentBackPressTime - lastBackPressTime < 5000) {
            BleService.stop(this);
            MqttManager.Companion.getInstance().release(true);
            AppManager.getInstance().exitApp(this);
        } else {
            lastBackPressTime = currentBackPressTime;
            toastShow(getString(R.string.tip_quit_app));
        }
    }

    /**
     * On the BLE service action it routes to this screen, stops ring playback, posts a sticky
     * PopWindowUtils, sets DeviceInfoModule's isFirstShow, and posts the service notification with
     * id 1000. Using id 1000 rather than the battery id 1001 keeps the two notifications from
     * replacing each other.
     */
    private BroadcastReceiver bleServiceReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.valvodex.blelib.internal.BLE_SERVICE".equals(action)) {
                Logger.d(action);

                ARouter.getInstance().build("/app/activities/MainActivity")
                        .navigation();
                //停止铃声播放
                RingPlayManager.getInstance().stop();
                //重置popWindow
                EventBus.getDefault().postSticky(new PopWindowUtils());
                DeviceInfoModule.getInstance().isFirstShow = true;

                notificationManager.notify(
                        1000,
                        BleService.buildForegroundNotification(
                                getResources().getString(R.string.app_main_name),
                                getResources().getString(R.string.ble_service_notification_text)
                        )
                );
            }
        }
    };

    // 接收其他进程切到前台的通知
    private final BroadcastReceiver foregroundReceiver = new BroadcastReceiver() {
        // Acts only on the cross-process action when its extra equals "foreground". It then posts
        // a DisconnectDeviceEvent carrying a fixed model name and code, and a
        // XimalayaOnForegroundEvent(true).
        @Override
        public void onReceive(Context context, Intent intent) {
            // 检查Intent和Action是否匹配
            if (intent != null && "com.valvodex.process_communication".equals(intent.getAction())) {
                String data = intent.getStringExtra("com.valvodex.external_data");
                if ("foreground".equals(data)) {
                    EventBus.getDefault().post(new DisconnectDeviceEvent("Bowie W04", "3"));
                    EventBus.getDefault().post(new XimalayaOnForegroundEvent(true));
                }
            }
        }
    };

    private void registerForegroundReceiver() {
        ContextCompatUtils.registerReceiverCompat(this, foregroundReceiver, new IntentFilter("com.valvodex.process_communication"), false);
    }

    private void unregisterForegroundReceiver() {
        unregisterReceiver(foregroundReceiver);
    }

    /**
     * On success it stores the config in the static field and saves it as JSON under
     * "mall_config", which openMallPage falls back to when the static field is empty. It then
     * hides R.id.view and rebuilds the tabs. A null body or an error leaves the previous config in
     * place.
     */
    private void loadMallIcon() {
        mControlServices.getMallHomeIcon()
                .compose(bindToLifecycle())
                .subscribe(new RxSubscriber<MallHomeIconDto>() {
                    @Override
                    public void onSuccess(MallHomeIconDto mallHomeIconDto) {
                        if (mallHomeIconDto == null) {
                            return;
                        }
                        mallHomeIcon = mallHomeIconDto;
                        // 保存配置
                        SPHelper.put(MainActivity.this, "mall_config", new Gson().toJson(mallHomeIcon));
                        findViewById(R.id.view).setVisibility(View.GONE);
                        setupTabs(homeTitle, mallTitle, myTitle, mallHomeIcon, cartTitle, serviceTitle);
                    }

                    @Override
                    public void onError(ResponseThrowable e) {

                    }
                });
    }

    @Override
    public boolean useNfcSession() {
        return true;
    }

    private void unregisterGeoFenceReceiver() {
        if (geoFenceReceiver != null) {
            // unregisterReceiver throws for a receiver that is not registered. That happens when
            // logout has already unregistered this one and onDestroy calls this again, since the
            // field is not cleared. The catch absorbs that case.
            try {
                unregisterReceiver(geoFenceReceiver);
            } catch (Exception e) {
                Logger.d("unregisterGeoFenceReceiver-->" + e.getMessage());
            }
        }
    }

    private void unregisterLanguageReceiver() {
        if (languageReceiver != null) {
            unregisterReceiver(languageReceiver);
            languageReceiver = null;
        }
    }

    /**
     * Second stage of setup, run by the base class. The observers use this activity as
     * LifecycleOwner, so LiveData stops delivering once it is destroyed. The first flag check only
     * writes a log line.
     */
    @Override
    public void onEvent() {
        if (!MMKVUtils.getBoolean("permission_cancel_is_click_flag", false)) {
            Logger.d("app安装后初次打开不申请任何权限");
        }

        registerGeoFenceReceiver();
        registerLanguageReceiver();
        checkUpgrade();
        PublicDeviceInfoModule.getInstance().moduleLiveData
                .observe(MainActivity.this, this::onNeedLocationChanged);
        PublicDeviceInfoModule.getInstance().statusLiveData.observe(MainActivity.this, this::showLocationPermissionDialog);
        //发数据到sdk中 app打开
        ApplicationEvent applicationEvent = new ApplicationEvent(
                "app_application",
                System.currentTimeMillis());
        //发数据到sdk中 app流水
        StatSDKWrapper.init(getApplicationContext()).logEventWithExtra(
                "",//不需要传流水type
                "",
                applicationEvent);
    }

    /**
     * When a check is due, the dialog is created now and filled later by onUpgradeTaskReady once
     * an UpgradeFileBean event arrives. Otherwise no dialog is created; the upgrade info is
     * fetched and posted for other subscribers.
     */
    private void checkUpgrade() {
        UpgradeManager upgradeManager = UpgradeManager.getInstance(getApplicationContext());
        if (upgradeManager.shouldCheckUpdate()) {
            upgradeDialog = new UpgradeDialog(this, upgradeClickListener);
            upgradeManager.checkUpdate(mUpgradeServices, bindToLifecycle());
        } else {
            requestUpgradeInfo();
        }
    }

    private void requestUpgradeInfo() {
        mUpgradeServices.getUpgradeInfo()
                .compose(bindToLifecycle())
                .subscribe(new RxSubscriber<UpgradeBean>() {
                    @Override
                    public void onSuccess(@NonNull UpgradeBean httpBaseBean) {
                        Logger.d("checkVersion");
                        // Posted sticky so that subscribers registering after the response still
                        // receive the latest UpgradeBean.
                        EventBus.getDefault().postSticky(httpBaseBean);
                    }

                    @Override
                    public void onError(ResponseThrowable e) {

                    }
                });
    }


    @Override
    public void onResume() {
        super.onResume();
        // Closes any remaining LoginStepOneActivity whenever this screen resumes.
        AppManager.getInstance().finishActivityByClass(LoginStepOneActivity.class);
        // TopBannerManager is flagged paused between this screen's onPause and onResume.
        TopBannerManager.Companion.getInstance().setPaused(false);
    }

    @Override
    public void onPause() {
        super.onPause();
        TopBannerManager.Companion.getInstance().setPaused(true);
    }

    @Override
    public void onStop() {
        super.onStop();
        // A visible upgrade dialog is dismissed when the screen stops. A later UpgradeFileBean
        // event shows it again.
        if (upgradeDialog != null && upgradeDialog.isShowing()) {
            upgradeDialog.dismiss();
        }
    }

    @Override
    public void onDestroy() {
        // Each teardown group has its own try, so a failure in one group does not skip the rest.
        // unregisterReceiver throws if the receiver is not registered.
        try {
            if (bleServiceReceiver != null){
                unregisterReceiver(bleServiceReceiver);
            }
            if (foregroundReceiver!=null){
                unregisterForegroundReceiver();
            }
        } catch (Exception e) {
        } finally {
            // Nulled even when unregistering fails, so the null check above skips it on any later
            // call.
            bleServiceReceiver = null;
        }

        try {
            unregisterGeoFenceReceiver();
        } catch (Exception e) {
        }
        try {
            unregisterLanguageReceiver();
        } catch (Exception e) {
        } finally {
            languageReceiver = null;
        }
        if (upgradeDialog != null) {
            // Clearing the listener drops the dialog's reference to the anonymous listener, which
            // holds this activity.
            upgradeDialog.setClickListener(null);
        }
        try {
            Ble.getInstance().disconnectAll();
            Ble.getInstance().release();
            ClassBt.getInstance().destroy();
        } catch (Exception e) {
        }
        // Unregisters the same callback instance that registerNetworkCallback passed in.
        if (connectivityManager != null && networkCallback != null) {
            connectivityManager.unregisterNetworkCallback(networkCallback);
            connectivityManager = null;
            networkCallback = null;
        }
        //释放USB控制相关资源
        UsbPuranSdkManager.INSTANCE.release();
        // Runs last, after every resource above has been released.
        super.onDestroy();
    }


    //订阅页面切换消息
    @Subscribe
    public void onSubscribePageIndex(MainPageIndexEvent event) {
        // With no threadMode given, EventBus calls this on the thread that posted the event.
        if (event == null) {
            return;
        }
        if (tabBar != null) {
            tabBar.setCurrentSelectedTab(event.getIndex());
        }
    }

    // 订阅服务器切换消息
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onSubscribeServerChange(RegionChangeBean event) {
        // Sticky, so the last region change is also delivered when this subscriber registers. It
        // rebuilds the tabs without an icon, then reloads the mall icon for the new server. It
        // does nothing while tabBar is null.
        if (event == null) {
            return;
        }
        if (tabBar != null) {
            tabBar.removeAllViews();
            tabBar.setBackgroundResource(0);
            tabBar.invalidate();
            setupTabs(homeTitle, mallTitle, myTitle, null, cartTitle, serviceTitle);
            loadMallIcon();
        }
    }

    // 订阅购物车数量
    @Subscribe
    public void onSubscribeCartNum(MallCartNumEvent event) {
        if (event == null) {
            return;
        }

        setCartCount(event.getNum());
    }

    private void setCartCount(int number) {
        if (tabBar != null) {
            // Puts the count dot on tab index 3, counting from 0 in the order setupTabs adds the
            // tabs.
            tabBar.setCountDot(3, number);
        }
    }

    //刷新地理围栏
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onSubscribeFenceRefresh(FenceEvent en) {
        // Action 0 refreshes the fences, 1 binds fence handling to this activity and 2 removes all
        // fences. Other values are ignored, and so are events arriving before mapContext exists,
        // even though the subscription is sticky.
        if (en != null && mapContext != null) {
            if (en.getAction() == 0) {
                FenceAlarmManager.INSTANCE.refreshFence();
            } else if (en.getAction() == 1) {
                mapContext.getMap().getFence().bindActivity(this);
            } else if (en.getAction() == 2) {
                mapContext.getMap().getFence().removeFences();
            }
        }
    }

    @Subscribe
    public void onSubscribeFenceInside(FenceIsInsideBean isInsideBean) {

        // Sends BA0401 to the device with this serial number when it is inside the fence, and
        // BA0400 when it is outside. It then records the state per serial in antiLostFenceMap, so
        // a later event for the same serial overwrites the earlier value.
        if (isInsideBean != null) {
            if (isInsideBean.isInside()) {
                Ble.getInstance().sendData(BleUtils.hexStringToBytes("BA0401"), isInsideBean.getSn());
            } else {
                Ble.getInstance().sendData(BleUtils.hexStringToBytes("BA0400"), isInsideBean.getSn());
            }


            Logger.d("-------------------------------- block:  sn:" + isInsideBean.getSn() + " fence " + isInsideBean.isInside());

            DeviceInfoModule instance = DeviceInfoModule.getInstance();
            instance.antiLostFenceMap.put(isInsideBean.getSn(), isInsideBean.isInside());
        }

    }

    @Subscribe
    public void onSubscribeFenceInside(BatteryNotifyBean bean) {
        // Device type 1 shows or updates the battery notification with the fixed id 1001, so each
        // new notice replaces the previous one. Any other type cancels it.
        if (bean == null || notificationManager == null) {
            return;
        }
        if (bean.getDeviceType() == 1) {
            notificationManager.notify(
                    1001,
                    BleService.buildBatteryNotification(
                            bean.getMac(),
                            bean.getModel(),
                            bean.buildBatteryText()
                    )
            );
        } else {
            notificationManager.cancel(1001);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSubscribeLogoutEvent(LoginOutEvent logoutEvent) {
        // These steps run whatever the event is: the JPush alias is deleted with the static
        // sequence, the player is released, and TuyaManager logs out when its SDK user is logged
        // in. The cart reset (Chinese locale only) and the geofence unregister run only for a
        // non-null event.
        JPushInterface.deleteAlias(getApplicationContext(), jpushSequence);

        // 释放 xmly
        XiMaManager.INSTANCE.releasePlayer(this);

        // 释放 tuya
        if (ThingHomeSdk.getUserInstance().isLogin()) {
            TuyaManager.INSTANCE.tuyaLogout();
        }

        if (logoutEvent != null) {

            if (LanguageUtils.isChinese()) {
                setCartCount(0);
            }

            unregisterGeoFenceReceiver();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMapEvent(MapEvent event) {
        // Tests bit 0 of the action: action 3 gives 3 & 1 = 1 and proceeds, action 2 gives 0 and
        // is ignored. The map switches only when the requested provider differs from the current
        // one. isFirstLocate is reset before updateLocationState so that the listener is
        // registered on the new map.
        if ((event.getAction() & 1) > 0) {
            if (mapContext != null && mapContext.isBaidu() != event.isBaidu()) {
                mapContext.switchMap(event.isBaidu());
                isFirstLocate = true;
                updateLocationState(true);
            }
        }
    }

    @Subscribe
    public void onJumpAiPage(JumpAiEvent event) {
        if (event == null) {
            return;
        }
        AIJumpUtils.Companion.handleJumpEvent(event);
    }

    @Subscribe
    public void onUpgradeTaskReady(UpgradeFileBean bean) {
        if (bean == null) {
            return;
        }
        // Fills the dialog created in checkUpgrade with the force flag, version and feature text,
        // and shows it unless it is already visible. The file path is kept for the later install
        // step.
        upgradeFilePath = bean.getFilePath();
        upgradeDialog.setForceUpgrade(bean.isFocus());
        upgradeDialog.setNewVersion(bean.getNewVersion());
        upgradeDialog.setFeature(bean.getFeature());
        if (upgradeDialog != null && !upgradeDialog.isShowing()) {
            upgradeDialog.show();
        }
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves whether the player is playing so that restoreXimalayaState can resume it after
        // recreation. This literal key must match ximalayaPlayStatusKey.
        boolean xmlyPart = XiMaManager.INSTANCE.isPlaying2();
        outState.putBoolean("ximalaya_play_status", xmlyPart);
        Logger.d("MainActivityxmlyPart onSaveInstanceState: " + xmlyPart);
    }

    private final String ximalayaPlayStatusKey = "ximalaya_play_status";

    private final String TAG = "MainActivity";

    /**
     * Registers the player listeners on every creation. getBoolean returns false for a missing
     * key, so only a saved state recording active playback shows the floating player and resumes.
     */
    private void restoreXimalayaState(Bundle savedInstanceState) {
        XiMaManager.INSTANCE.registerMiniPlayerListener(null);
        XiMaManager.INSTANCE.registerPlayerListener();
        if (savedInstanceState != null) {
            boolean xmlyPart = savedInstanceState.getBoolean(ximalayaPlayStatusKey);
            Logger.d("MainActivity xmlyPart:" + xmlyPart);
            if (xmlyPart) {
                XiMaManager.INSTANCE.showFloatingPlayer2(MainActivity.this);
                XiMaManager.INSTANCE.resumePlayback();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Checks only the first NEARBY_WIFI_DEVICES entry. A missing grant result, when the array
        // is shorter than the permission list, counts as denied and posts the denied event.
        for (int i = 0; i < permissions.length; i++) {
            if (Manifest.permission.NEARBY_WIFI_DEVICES.equals(permissions[i])) {
                // 拒绝“附近WLAN设备”权限
                if (grantResults.length <= i || grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    EventBus.getDefault().post(WifiNearbyPermissionDeniedEvent.INSTANCE);
                }
                break;
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiveXiMaCMD(XimalayaToH5Event ximalayaToH5Event) {
        // Acts only on data that starts with AA8C or AA21, is at least 12 characters long, and has
        // 13 (ignoring case) at index 8–9 or at index 6–7. For example, AA8C00001300 has 13 at
        // index 8–9 and passes.
        String data = ximalayaToH5Event.getData();
        if (data.startsWith("AA8C") || data.startsWith("AA21")) {
            // The length check keeps both substring calls in range, since the furthest one ends at
            // index 10.
            if (data.length()>=12) {
                if ("13".equalsIgnoreCase(data.substring(8, 10)) || "13".equalsIgnoreCase(data.substring(6, 8))) {
                    // With a network and a common login it shows the floating player on the
                    // player's current activity, toggles playback, stores the float-close flag and
                    // tracks the play event. Otherwise it shows the no-network toast.
                    if (NetworkUtil.isNetworkAvailable(BaseApplication.getCompanionContext()) && UserLoginData.isCommonLogin()) {
                        XiMaManager.INSTANCE.showFloatingPlayer2(XiMaManager.INSTANCE.getBusinessSdk().getPlayerViewCurrentActivity());
                        XiMaManager.INSTANCE.togglePlayback();
                        MMKVUtils.putBoolean("xmly_float_close", true);
                        QtBuriedPointManager.INSTANCE.trackEventMap(QtConstant.QtEventCode.Companion.getXimalayaPlayEvent(), null, "");
                    } else {
                        toastShow(R.string.no_network);
                    }
                }
            }

        }
        // Every received command is logged, whether or not it matched.
        Logger.d("MainActivityreceive cmd play ximalaya music " + ximalayaToH5Event.getData());
    }

}
