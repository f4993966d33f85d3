/*
 * Runs home-screen work posted as numbered messages, reaching the HomeFragment only through a weak
 * reference so queued messages do not keep it alive. Each branch reads the fragment once and acts
 * on it only while it is present and added. BLE call and disconnect events replace the fragment's
 * anti-loss popup, and the reconnect codes drive the presenter's auto-connect loop with the
 * fragment's device maps, handler and BLE objects. Code 1004 keeps itself going by re-posting
 * through the fragment's handler.
 */
package com.ralbenia.intelligent.view.handler;

import android.os.Handler;
import android.os.Message;

import com.base.baseus.utils.AppState;
import com.base.module_common.service.BleService;
import com.ralbenia.intelligent.PublicDialogUtils;
import com.ralbenia.intelligent.R;
import com.ralbenia.intelligent.model.SimpleBleData;
import com.ralbenia.intelligent.view.HomeFragment;
import com.ralbenia.intelligent.view.module.DeviceInfoModule;
import com.orhanobut.logger.Logger;
import com.valvodex.ble.manager.Ble;

import java.lang.ref.WeakReference;

public class HomeFragmentHandler extends Handler {

    public WeakReference<HomeFragment> fragmentRef;

    public HomeFragmentHandler(HomeFragment fragment) {
        fragmentRef = new WeakReference<>(fragment);
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // May be null once the fragment has been collected; each case checks it before use.
        HomeFragment homeFragment = fragmentRef.get();
        switch (msg.what) {
            case 1000:
                if (null != homeFragment && homeFragment.isAdded()) {
                    homeFragment.refreshHomeUi();
                }
                break;
            case 1003:
                // msg.obj must hold a SimpleBleData; a null one ends handling with no popup or
                // notification.
                SimpleBleData callBleData = (SimpleBleData) msg.obj;
                if (callBleData == null) {
                    return;
                }
                if (null != homeFragment && homeFragment.isAdded()) {
                    // Any previous popup is dismissed and dropped first, so the field holds only
                    // the newest one.
                    if (homeFragment.antiLossPopWindow != null) {
                        if (homeFragment.antiLossPopWindow.isShowing()) {
                            homeFragment.antiLossPopWindow.dismiss();
                        }
                        homeFragment.antiLossPopWindow = null;
                    }
                    homeFragment.antiLossPopWindow = PublicDialogUtils.showAntiLossDialog(
                            callBleData.getAddress(), callBleData.getBleName() + homeFragment.getResources().getString(R.string.at_calling), true);
                }

                // The system notification is raised only while the app is in the background.
                if (AppState.isForeground()) {
                    return;
                }
                if (null == homeFragment || !homeFragment.isAdded()) {
                    // With no added fragment, this flag is set back to true instead of posting a
                    // notification.
                    DeviceInfoModule.getInstance().isFirstShow = true;
                    return;
                }
                // Using id 1000 makes each new call notification replace the last one.
                homeFragment.notificationManager.notify(1000,
                        BleService.buildForegroundNotification(homeFragment.getResources().getString(R.string.app_main_name),
                        callBleData.getBleName() + homeFragment.getResources().getString(R.string.at_calling)));

                break;

            case 1001:
                SimpleBleData simpleBleData = (SimpleBleData) msg.obj;
                if (simpleBleData == null) {
                    return;
                }
                //断开连接弹窗
                if (null != homeFragment && homeFragment.isAdded()) {
                    if (homeFragment.antiLossPopWindow != null) {
                        if (homeFragment.antiLossPopWindow.isShowing()) {
                            homeFragment.antiLossPopWindow.dismiss();
                        }
                        homeFragment.antiLossPopWindow = null;
                    }
                    homeFragment.antiLossPopWindow = PublicDialogUtils.showAntiLossDialog(
                            simpleBleData.getAddress(), simpleBleData.getBleName() + homeFragment.getResources().getString(R.string.disconnect), false);
                }
                break;
            case 1002:
                if (homeFragment != null && homeFragment.isAdded()) {
                    // Connections are dropped only when no OTA or scan screen is active, Bluetooth
                    // is on and the presenter is scanning.
                    if (!DeviceInfoModule.getInstance().isOta && !DeviceInfoModule.getInstance().isScanActivity) {
                        if (homeFragment.bleApi.isBleEnable()) {
                            if (homeFragment.homePresenter.isScanning()) {
                                //断开连接
                                Ble.getInstance().disconnectAll();
                            }
                        }
                    }
                }
                HomeFragment fragment = fragmentRef.get();
                // The auto-connect loop is posted 1000 ms later whether or not the disconnect ran.
                // The lambda checks isAdded again because the fragment can be detached within that
                // second.
                postDelayed(() -> {
                    if (null != fragment && fragment.isAdded()) {
                        fragment.homePresenter.loopAutoConnect(fragment.devices, fragment.connectStatusMap, fragment.handler, fragment.bleApi, fragment.bluetoothAdapter);
                    }
                }, 1000);
                break;
            case 1004:
                if (homeFragment != null && homeFragment.isAdded()) {
                    // 1000 * 30 * 60L = 1,800,000 ms, which is 30 minutes. This case only re-posts
                    // itself, and it stops repeating once the fragment is gone or detached.
                    homeFragment.handler.sendEmptyMessageDelayed(1004, 1000 * 30 * 60L);
                }
                break;
            case 1005:
                if (homeFragment != null && homeFragment.isAdded()) {
                    Logger.d("立刻重连");
                    // The order is disconnect, showEmptyView, disconnect again, then connect at once,
                    // with no delay unlike 1002.
                    Ble.getInstance().disconnectAll();
                    homeFragment.homePresenter.showEmptyView(homeFragment.getContext());
                    Ble.getInstance().disconnectAll();
                    homeFragment.homePresenter.loopAutoConnect(homeFragment.devices, homeFragment.connectStatusMap, homeFragment.handler, homeFragment.bleApi, homeFragment.bluetoothAdapter);
                }
                break;
            case 1006:
                if (homeFragment != null && homeFragment.isAdded()) {
                    // The BLE-closed broadcast is sent before the device views are rebuilt from
                    // the fragment's current maps.
                    homeFragment.homePresenter.sendBleCloseGlobalBroadcast(homeFragment.getContext());
                    homeFragment.homePresenter.initDeviceViews(homeFragment.getContext(), homeFragment.devices, homeFragment.connectStatusMap,
                            homeFragment.connectStateMap, homeFragment.pendingStateMap, homeFragment.mControlServices,
                            homeFragment.handler, homeFragment);
                }
                break;
            default:
        }
    }

}
