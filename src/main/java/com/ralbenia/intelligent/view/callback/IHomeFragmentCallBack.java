package com.ralbenia.intelligent.view.callback;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.widget.FrameLayout;

import com.base.valvodex.router.provider.AccountServices;
import com.base.valvodex.router.provider.ControlServices;
import com.base.valvodex.router.provider.DeviceShareServices;
import com.base.valvodex.router.provider.MessageServices;
import com.base.valvodex.widget.popwindow.AntiLossPopWindow;
import com.base.valvodex.widget.popwindow.PopWindowUtils;
import com.valvodex.ble.api.BleApi;
import com.valvodex.model.control.DeviceSocketResponse;
import com.valvodex.model.control.DeviceUseResponse;
import com.valvodex.model.event.DistributionNetBean;
import com.valvodex.model.event.ErgStorageBleEvent;
import com.valvodex.model.event.LoginOutEvent;
import com.valvodex.model.event.OfflineBean;
import com.valvodex.model.home.HomeAllBean;
import com.valvodex.model.home.UnBindBean;
import com.ralbenia.intelligent.model.SimpleBleData;
import com.ralbenia.intelligent.view.HomeFragment;
import com.ralbenia.intelligent.view.adapter.HomeDevicesListAdapter;
import com.youth.banner.Banner;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Presenter contract behind HomeFragment: the device list, BLE scanning and connection, banners,
 * sharing and dialogs. Many methods take the fragment, handler and maps explicitly, so
 * implementations work on state the caller owns.
 */
public interface IHomeFragmentCallBack {
    void onPageHide();
    void onPageShow();
    /**
     * initHandler and setHandler both hand over bleConnectHandler, and many methods also receive
     * it per call.
     */
    void initHandler(Context context, Handler bleConnectHandler);
    void onLoginOut(LoginOutEvent loginOutEvent, Handler bleConnectHandler, Map appDevicesConnectMap, IHomeFragmentUpdateUiCallBack updateUiCallBack);
    void connectDevice(String userId, String op, Handler bleConnectHandler);
    void onSimpleBleData(SimpleBleData data, Map simpleBleDataMap);

    boolean isConnected();

    void checkLogin(AccountServices accountServices, HomeFragment homeFragment);
    void showMessage(MessageServices messageServices, HomeFragment homeFragment);
    boolean isScanning();
    void handleDistribution(Handler bleConnectHandler, DistributionNetBean distributionNetBean);
    void sortDevices(List allHome);
    boolean hasDevice(List devices, String op, String mac);
    void initDeviceViews(Context context, List allHome, Map appDevicesConnectMap, Map screenMap, Map connectServiceMap, ControlServices deviceApi, Handler bleConnectHandler, HomeFragment homeFragment);
    void showEmptyView(Context context);
    /**
     * final binds only the implementation's reference; the UnBindBean itself can still be changed.
     */
    void onUnbindResult(final UnBindBean unBindBean, Map appDevicesConnectMap);
    void loadDeviceUse(ControlServices deviceApi, HomeFragment homeFragment);
    /**
     * As with onUnbindResult, final here does not make the response immutable.
     */
    void onDeviceUseResponse(HomeFragment homeFragment, ControlServices deviceApi, final DeviceUseResponse deviceUseResponse);
    void showGuide(Context context, String guideUrl, String serviceUrl);
    /**
     * The result goes to the callback, not the return value.
     */
    void getCardRecordSn(Context requireContext, OnCardRecordSnGetCallBack callback);
    void removeDevices(List allHome);
    void loadDeviceCache(List offlineDevices);
    void onConnectResult(String componentName, String errorCode);

    /**
     * Returns a raw HashMap; key and value types are fixed only by the implementation.
     */
    HashMap getDeviceMap();

    void removeDevice(String macAddress);
    void setScreenState(String nullable, int i);
    void showBanner(Context context, FrameLayout frameLayout, Banner banner);
    void showAlert(Context context, String s, String s1);
    void showNetError(Context context);

    void clearDevices();

    /**
     * final on bleDevicesMap binds only the local reference, so the map can still be filled.
     */
    void scanBleDevices(List scanList, final Map bleDevicesMap, Handler bleConnectHandler, BleApi bleApi, BluetoothAdapter bluetoothAdapter);

    void setBleApi(BleApi bleApi);

    /**
     * Receives the data-resolve callback, so scan results can be passed on to
     * IHomeBleDataResolveCallBack.
     */
    void onBleScan(List homeActivityApis, HomeFragment homeFragment, IHomeBleDataResolveCallBack iHomeBleDataResolveCallBack, Map appDevicesConnectMap, Handler bleConnectHandler, HashMap deviceMap, BluetoothDevice bleDevice);
    void init();
    void onRefresh();
    void showPermissionTip(Context context, String s, String s1);

    void openDevicePage(Context context, String deviceId);

    void refreshFragment(HomeFragment homeFragment, String deviceId);

    void handleShareResult(int type, String deviceId, HomeFragment homeFragment, DeviceShareServices deviceShareServices, List devices, ControlServices deviceApi);

    void onErgStorageBleEvent(ErgStorageBleEvent event, List devices, Map bleDevicesMap, Handler bleConnectHandler);

    /**
     * Paired with setHomeAllBean, which sets the same bean.
     */
    HomeAllBean getHomeAllBean();

    void loadDeviceList(ControlServices deviceApi, HomeFragment homeFragment);

    void handleAntiLossPopWindow(PopWindowUtils popWindowUtils, AntiLossPopWindow antiLossPopWindow);

    void showDeviceListDialog(Context context, String title, String content, List devices);

    void controlDevice(ControlServices deviceApi, String mac, int type, String value, HomeFragment homeFragment, String business);

    void onDeviceClick(HomeAllBean.DevicesDTO device);

    void updateDeviceMap(List devices, Map deviceMap);

    void updateDevice(HomeAllBean.DevicesDTO device, Map deviceMap);

    void refreshDevice(HomeAllBean.DevicesDTO device);

    void loadDeviceStates(List devices, HomeFragment homeFragment, ControlServices deviceApi);

    void handleDeviceShare(HomeFragment homeFragment, String deviceId, List devices, ControlServices deviceApi, DeviceShareServices deviceShareServices);

    void showToast(Context context, String message);

    void onDeviceOffline(List devices, OfflineBean offlineBean, Map deviceMap);

    void onDeviceSocketResponse(Context context, DeviceSocketResponse deviceSocketResponse);

    void setHomeAllBean(HomeAllBean homeAllBean);

    void setDeviceSwitch(Context context, String deviceId, boolean open);

    void checkBluetooth(Context context);

    void loadDevices(Context context, List devices, HomeFragment homeFragment, ControlServices deviceApi);

    void onBluetoothDeviceFound(Handler bleConnectHandler, BluetoothDevice bluetoothDevice);

    boolean matchDevice(List devices, String key, String value);

    void updateDeviceName(String deviceId, String name);

    void openDeviceSetting(Context context, String mac);

    void uploadDeviceSort(List devices, ControlServices deviceApi, HomeFragment homeFragment);

    void saveDeviceState(String key, String value);

    void clearDeviceState(String key, String value);

    void showConfirmDialog(Context context, String title, String content);

    void sendDeviceMessage(Handler bleConnectHandler, String mac);

    void loadDeviceDetail(String deviceId, ControlServices deviceApi, HomeFragment homeFragment);

    /**
     * Takes the drawable to paint plus start and end colour strings, and returns a colour int.
     */
    int getBannerColor(HomeAllBean.BannersDTO banner, GradientDrawable drawable, String startColor, String endColor);

    void updateDeviceList(List devices, String key, String value);

    void showDeviceTip(Context context, String title, String content);

    void setDevices(List devices);

    Map buildDeviceMap(List devices);

    void connectBleDevice(BleApi bleApi, HomeAllBean.DevicesDTO device, HomeDevicesListAdapter adapter);

    void startDeviceActivity(Context context, String mac, String deviceId);

    void setHandler(Handler bleConnectHandler);

    void showShareDialog(Context context, String title, String content);

    void showUpgradeDialog(Context context, String title, String content);

    void setDeviceState(String deviceId, int state);

    boolean isBluetoothEnabled(Context context);

    /**
     * release and destroy are separate teardown entries next to init.
     */
    void release();

    void setScanEnabled(Context context, boolean enabled);

    void updateDeviceItem(String mac, String value, List devices, HomeDevicesListAdapter adapter, Map deviceMap);

    void refreshDevices(List devices);

    /**
     * bleDevicesMap and bleConnectHandler are the same caller-owned objects that scanBleDevices
     * receives.
     */
    void startBleConnect(List devices, Map bleDevicesMap, Handler bleConnectHandler, BleApi bleApi, HomeAllBean.DevicesDTO device);

    void showBluetoothTip(Context context, boolean show, String message);

    void disconnectDevice(BleApi bleApi, HomeAllBean.DevicesDTO device);

    void loadShareDevices(HomeFragment homeFragment, DeviceShareServices deviceShareServices);

    void handleDeviceCommand(String mac, int type, List devices, int value, Handler bleConnectHandler, HomeFragment homeFragment, ControlServices deviceApi, Map deviceMap, String business);

    void showBluetoothDialog(Context context);

    void updateConnectState(List devices, Map appDevicesConnectMap);

    BluetoothDevice getBluetoothDevice();

    void setVisible(boolean visible);

    void stopBleScan();

    /**
     * Lookup by MAC within the list passed in, not within held state.
     */
    HomeAllBean.DevicesDTO findDevice(String mac, List devices);

    void destroy();

    void loadDeviceInfo(ControlServices deviceApi, HomeFragment homeFragment);
}
