/*
 * Declares the presenter behind the home screen's device list, covering login and message checks,
 * BLE scanning with auto and direct connect, classic Bluetooth handling, binding, sharing,
 * renaming and unbinding, battery and status updates, banners, ads, guides and several broadcasts.
 * Most methods take their collaborators as arguments rather than holding them: the HomeFragment,
 * the control, account, message and share service providers, the BleApi, a connect Handler and
 * caller-owned maps of devices and connection state. The home data bean and BleApi can also be
 * stored through setters.
 */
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
import com.base.baseus.widget.popwindow.AntiLossPopWindow;
import com.base.baseus.widget.popwindow.PopWindowUtils;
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

public interface IHomeFragmentCallBack {
    /**
     * onPageHide and onPageShow take no arguments, so anything they act on is state the
     * implementation holds itself.
     */
    void onPageHide();
    void onPageShow();
    /**
     * initHandler hands over bleConnectHandler, and many methods also receive
     * it per call.
     */
    void initHandler(Context context, Handler bleConnectHandler);
    /**
     * Gets the logout event with the connect Handler, the connection map and a UI callback whose
     * single onUpdateUi passes no data, so the UI must read any changed state elsewhere.
     */
    void onLoginOut(LoginOutEvent loginOutEvent, Handler bleConnectHandler, Map appDevicesConnectMap, IHomeFragmentUpdateUiCallBack updateUiCallBack);
    void updateHeadsetBattery(String userId, String op, Handler bleConnectHandler);
    void onSimpleBleData(SimpleBleData data, Map simpleBleDataMap);

    /**
     * Like isScanning, this takes no arguments and reports state the implementation reads or holds
     * itself.
     */
    boolean isBleEnabled();

    void checkLogin(AccountServices accountServices, HomeFragment homeFragment);
    void showMessage(MessageServices messageServices, HomeFragment homeFragment);
    boolean isScanning();
    void handleDistribution(Handler bleConnectHandler, DistributionNetBean distributionNetBean);
    void refreshBatteryNotify(List allHome);
    /**
     * Matches within a raw list on two strings, op and mac; the element type is unchecked.
     */
    boolean hasDevice(List devices, String op, String mac);
    /**
     * Its arguments overlap with resolveAll in IHomeBleDataResolveCallBack: screen and
     * connect-service maps, control service, connect Handler and the fragment.
     */
    void initDeviceViews(Context context, List allHome, Map appDevicesConnectMap, Map screenMap, Map connectServiceMap, ControlServices deviceApi, Handler bleConnectHandler, HomeFragment homeFragment);
    void showEmptyView(Context context);
    void onUnbindResult(final UnBindBean unBindBean, Map appDevicesConnectMap);
    void loadDeviceUse(ControlServices deviceApi, HomeFragment homeFragment);
    void onDeviceUse(HomeFragment homeFragment, ControlServices deviceApi, final DeviceUseResponse deviceUseResponse);
    void showGuide(Context context, String guideUrl, String serviceUrl);
    /**
     * Delivers its result through OnCardRecordSnGetCallBack rather than a return value.
     */
    void getCarRecordSn(Context requireContext, OnCardRecordSnGetCallBack callback);
    void removeDevices(List allHome);
    void updateDeviceList(List allList);
    void onDeviceListRefreshed(List offlineDevices);
    void onConnectResult(String componentName, String errorCode);

    /**
     * Returns a HashMap, the same type resolveClassicBluetoothLogic takes as its deviceMap
     * argument.
     */
    HashMap getDeviceMap();

    void removeDevice(String macAddress);
    void setDeviceBattery(String sn, int bondState);
    void showNativeAd(Context context, FrameLayout frameLayout, Banner banner);
    void showAlert(Context context, String sn, String configureState);
    void startScan(Context context);

    void clearDevices();

    /**
     * Receives a BleApi per call while setBleApi stores one too, so keep the two in step when
     * changing either.
     */
    void loopAutoConnect(List scanList, final Map bleDevicesMap, Handler bleConnectHandler, BleApi bleApi, BluetoothAdapter bluetoothAdapter);

    void setBleApi(BleApi bleApi);

    /**
     * Receives the BLE data resolver as an argument rather than holding one, along with the
     * connection map, handler, a HashMap of devices and one BluetoothDevice.
     */
    void resolveClassicBluetoothLogic(List homeActivityApis, HomeFragment homeFragment, IHomeBleDataResolveCallBack iHomeBleDataResolveCallBack, Map appDevicesConnectMap, Handler bleConnectHandler, HashMap deviceMap, BluetoothDevice bleDevice);
    void refreshHome();
    void onRefresh();
    void showPermissionTip(Context context, String sn, String modelResult);

    void showPairingTip(Context context, String deviceId);

    void checkDeviceResource(HomeFragment homeFragment, String deviceId);

    void handleShareResult(int type, String deviceId, HomeFragment homeFragment, DeviceShareServices deviceShareServices, List devices, ControlServices deviceApi);

    void handleErgStorageEvent(ErgStorageBleEvent event, List devices, Map bleDevicesMap, Handler bleConnectHandler);

    /**
     * Paired with setHomeData, which sets the same bean.
     */
    HomeAllBean getHomeData();

    void showControlPage(ControlServices deviceApi, HomeFragment homeFragment);

    void dismissAntiLossPopup(PopWindowUtils popWindowUtils, AntiLossPopWindow antiLossPopWindow);

    void showBindDialog(Context context, String title, String content, List devices);

    void handleDeviceAction(ControlServices deviceApi, String mac, int type, String value, HomeFragment homeFragment, String business);

    void onDeviceSelected(HomeAllBean.DevicesDTO device);

    void updateDeviceMap(List devices, Map deviceMap);

    void applyNgrCache(HomeAllBean.DevicesDTO device, Map deviceMap);

    void onDeviceUnbind(HomeAllBean.DevicesDTO device);

    void syncDevices(List devices, HomeFragment homeFragment, ControlServices deviceApi);

    void unbindBySn(HomeFragment homeFragment, String deviceId, List devices, ControlServices deviceApi, DeviceShareServices deviceShareServices);

    void showNetworkTip(Context context, String message);

    void markOffline(List devices, OfflineBean offlineBean, Map deviceMap);

    void handleSocketResponse(Context context, DeviceSocketResponse deviceSocketResponse);

    void setHomeData(HomeAllBean homeAllBean);

    void refreshConnectState(Context context, String deviceId, boolean open);

    void checkScoDisconnected(Context context);

    void handleDeviceList(Context context, List devices, HomeFragment homeFragment, ControlServices deviceApi);

    void onBleDeviceFound(Handler bleConnectHandler, BluetoothDevice bluetoothDevice);

    boolean isDeviceMatched(List devices, String key, String value);

    void saveDeviceName(String deviceId, String name);

    void showRenameDialog(Context context, String mac);

    void initDevices(List devices, ControlServices deviceApi, HomeFragment homeFragment);

    void updateDeviceImage(String key, String value);

    void onBindResult(String key, String value);

    void showErrorTip(Context context, String title, String content);

    void startRefresh(Handler bleConnectHandler, String mac);

    void onDeviceOffline(String deviceId, ControlServices deviceApi, HomeFragment homeFragment);

    /**
     * Returns an int colour from a banner, a caller-supplied GradientDrawable and start and end
     * colour strings.
     */
    int getBannerColor(HomeAllBean.BannersDTO banner, GradientDrawable drawable, String startColor, String endColor);

    void resetDevicesByVersion(List devices, String key, String value);

    /**
     * Of the broadcast senders, only sendForegroundBroadcast takes no Context, so it must reach
     * one some other way.
     */
    void sendBatteryInfoBroadcast(Context context, String title, String content);

    void onDevicesChanged(List devices);

    /**
     * Returns a Map built from a list, while updateDeviceMap instead takes the target map as an
     * argument.
     */
    Map buildDeviceMap(List devices);

    void connectBleDevice(BleApi bleApi, HomeAllBean.DevicesDTO device, HomeDevicesListAdapter adapter);

    void sendModelSetBroadcast(Context context, String mac, String deviceId);

    void stopBleScan(Handler bleConnectHandler);

    void sendFactoryRestoreBroadcast(Context context, String title, String content);

    void sendEarDetectionQueryBroadcast(Context context, String title, String content);

    void updateNotifyCaseBattery(String deviceId, int state);

    boolean isCarRecordConnected(Context context);

    /**
     * releaseResources and dismissDialogs are separate entries next to refreshHome.
     */
    void releaseResources();

    void setLoadingState(Context context, boolean enabled);

    void updateAdapter(String mac, String value, List devices, HomeDevicesListAdapter adapter, Map deviceMap);

    void updateDeviceStatus(List devices);

    /**
     * bleDevicesMap and bleConnectHandler are the same caller-owned objects that loopAutoConnect
     * receives.
     */
    void connectDirectDevice(List devices, Map bleDevicesMap, Handler bleConnectHandler, BleApi bleApi, HomeAllBean.DevicesDTO device);

    void setRefreshing(Context context, boolean show, String message);

    void disconnectBle(BleApi bleApi, HomeAllBean.DevicesDTO device);

    void openShareList(HomeFragment homeFragment, DeviceShareServices deviceShareServices);

    /**
     * Shares mac, int type and business with handleDeviceAction, but its value is an int instead
     * of a String and it also takes the handler and device map.
     */
    void handleDeviceUpdate(String mac, int type, List devices, int value, Handler bleConnectHandler, HomeFragment homeFragment, ControlServices deviceApi, Map deviceMap, String business);

    void sendBleCloseGlobalBroadcast(Context context);

    void updateStatusMap(List devices, Map appDevicesConnectMap);

    /**
     * Takes no arguments, so the returned device is state held by the implementation.
     */
    BluetoothDevice getConnectedDevice();

    void setScanEnabled(boolean visible);

    void sendForegroundBroadcast();

    HomeAllBean.DevicesDTO findDeviceByMac(String mac, List devices);

    void dismissDialogs();

    void loadDeviceLog(ControlServices deviceApi, HomeFragment homeFragment);
}
