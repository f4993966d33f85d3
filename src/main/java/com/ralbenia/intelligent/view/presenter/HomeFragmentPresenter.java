/*
 * Runs the logic behind the home device list: it drives BLE and classic Bluetooth auto-connection,
 * keeps the home data cached in MMKV as JSON, makes the network calls for unbinding, sharing,
 * resources, guides and car-recorder sync, and announces state changes to other screens through
 * broadcasts, EventBus posts and handler messages. The fragment hands in its device list,
 * connection-state map and BleApi through loopAutoConnect, and the scan callbacks (onScanResult,
 * connectScannedDevice) read those fields later, so loopAutoConnect must run before scanning
 * delivers results. initHandler must run before the Bluetooth on/off callbacks or onPageShow,
 * because they post to the stored handler. Writers to the cached home data go through
 * getHomeData/setHomeData. Several of them run on ThreadPoolManager's single thread, which keeps
 * their read-modify-write steps from interleaving with each other. Network results are bound to
 * the fragment lifecycle, so most callbacks stop once the fragment is gone.
 */
package com.ralbenia.intelligent.view.presenter;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanResult;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Outline;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.FrameLayout;

import com.alibaba.android.arouter.launcher.ARouter;
import com.base.baseus.base.AppManager;
import com.base.baseus.base.application.BaseApplication;
import com.base.valvodex.manager.RingPlayManager;
import com.base.valvodex.manager.SocketManager;
import com.base.valvodex.manager.TopBannerManager;
import com.base.baseus.map.model.CommonLatLng;
import com.base.baseus.model.EmptyBean;
import com.base.baseus.model.PublicDeviceInfoModule;
import com.base.baseus.model.UserLoginData;
import com.base.valvodex.net.callback.RxSubscriber;
import com.base.baseus.net.exception.ResponseThrowable;
import com.base.baseus.router.impl.BsAiImpl;
import com.base.valvodex.router.impl.ControlImpl;
import com.base.valvodex.router.provider.AccountServices;
import com.base.valvodex.router.provider.ControlServices;
import com.base.valvodex.router.provider.DeviceShareServices;
import com.base.valvodex.router.provider.MessageServices;
import com.base.baseus.utils.AppState;
import com.base.valvodex.utils.BuriedPointUtils;
import com.base.valvodex.utils.ContextCompatUtils;
import com.base.valvodex.utils.ContextUtil;
import com.base.valvodex.utils.DateUtil;
import com.base.valvodex.utils.FileUtils;
import com.base.baseus.utils.GsonUtils;
import com.base.baseus.utils.LanguageUtils;
import com.base.baseus.utils.LocationCheckUtil;
import com.base.baseus.utils.NetworkUtil;
import com.base.valvodex.utils.StatSDKWrapper;
import com.base.valvodex.utils.StringUtils;
import com.base.valvodex.utils.ThreadPoolManager;
import com.base.baseus.utils.Utils;
import com.base.baseus.utils.mmkv.MMKVUtils;
import com.base.baseus.widget.popwindow.AntiLossPopWindow;
import com.base.baseus.widget.popwindow.BasePopWindowManager;
import com.base.baseus.widget.popwindow.PopWindowUtils;
import com.base.module_common.bean.PhoneStateEvent;
import com.base.module_common.constant.control.BleDeviceConstant;
import com.base.module_common.constant.control.DeviceResVersion1;
import com.base.module_common.download.DownloadCallBack;
import com.base.module_common.download.DownloadManager;
import com.base.module_common.enums.PhoneStateEnum;
import com.base.module_common.manager.DeviceManager;
import com.base.module_common.manager.ResourceManager;
import com.base.module_common.manager.WidgetUpdateManager;
import com.valvodex.ble.api.BleApi;
import com.valvodex.ble.callback.BleScanDeviceCallBack;
import com.valvodex.ble.listener.BleStateCallBack;
import com.valvodex.ble.manager.Ble;
import com.valvodex.ble.utils.BleUtils;
import com.valvodex.ble.utils.BlueToothUtils;
import com.valvodex.carrecordsdk.SdkManager;
import com.valvodex.carrecordsdk.bean.DeviceSnData;
import com.valvodex.carrecordsdk.manager.RequestManager;
import com.valvodex.carrecordsdk.net.http.HttpUtils;
import com.valvodex.carrecordsdk.utils.CarUtils;
import com.valvodex.classicbluetoothsdk.bluetooth.manager.ClassBt;
import com.valvodex.intelligent.ad.AdUnifiedNative;
import com.valvodex.model.analysis.DeviceConnectEvent;
import com.valvodex.model.analysis.DeviceConnectPayLoad;
import com.valvodex.model.control.AiRightsParamBean;
import com.valvodex.model.control.AppAramisRecommendName;
import com.valvodex.model.control.ClassicDeviceBean;
import com.valvodex.model.control.DeviceBleConfigBean;
import com.valvodex.model.control.DeviceSocketResponse;
import com.valvodex.model.control.DeviceUseResponse;
import com.valvodex.model.control.EqRegulationBean;
import com.valvodex.model.control.FirmwareInfoBean;
import com.valvodex.model.control.OwnShareDeviceBean;
import com.valvodex.model.control.RecommentBean;
import com.valvodex.model.control.ResDataBean;
import com.valvodex.model.control.ResDownloadStateBean;
import com.valvodex.model.control.ResRequest;
import com.valvodex.model.control.ShareDealRequest;
import com.valvodex.model.control.ai.UseTimeRecordParamBean;
import com.valvodex.model.event.DistributionNetBean;
import com.valvodex.model.event.ErgStorageBleEvent;
import com.valvodex.model.event.LoginOutEvent;
import com.valvodex.model.event.OfflineBean;
import com.valvodex.model.home.GuideInfoBean;
import com.valvodex.model.home.HomeAllBean;
import com.valvodex.model.home.ToastBean;
import com.valvodex.model.home.UnBindBean;
import com.valvodex.model.home.WeatherBean;
import com.valvodex.model.my.MessageListBean;
import com.ralbenia.intelligent.R;
import com.ralbenia.intelligent.model.BatteryNotifyBean;
import com.ralbenia.intelligent.model.SimpleBleData;
import com.ralbenia.intelligent.utils.EnergyStorageUtil;
import com.ralbenia.intelligent.utils.SupportDeviceUtils;
import com.ralbenia.intelligent.utils.util_ble.BleAdvDataProcessingUtil;
import com.ralbenia.intelligent.utils.util_ble.BleCommandConst;
import com.ralbenia.intelligent.view.HomeFragment;
import com.ralbenia.intelligent.view.activity.energystorage.bean.NGRCacheBean;
import com.ralbenia.intelligent.view.activity.energystorage.strategy.BPM600WController;
import com.ralbenia.intelligent.view.activity.energystorage.strategy.NRGController;
import com.ralbenia.intelligent.view.activity.energystorage.strategy.PES600WController;
import com.ralbenia.intelligent.view.activity.headphones.aitranslation.mamager.AiTranslatedRightManager;
import com.ralbenia.intelligent.view.adapter.EarColorListBean;
import com.ralbenia.intelligent.view.adapter.HomeDevicesListAdapter;
import com.ralbenia.intelligent.view.callback.IHomeBleDataResolveCallBack;
import com.ralbenia.intelligent.view.callback.IHomeFragmentCallBack;
import com.ralbenia.intelligent.view.callback.IHomeFragmentUpdateUiCallBack;
import com.ralbenia.intelligent.view.callback.OnCardRecordSnGetCallBack;
import com.ralbenia.intelligent.view.manager.HeartBeatManager;
import com.ralbenia.intelligent.view.module.DeviceInfoModule;
import com.ralbenia.intelligent.widget.BindClassicDevicePopWindow;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.orhanobut.logger.Logger;
import com.trello.rxlifecycle4.android.FragmentEvent;
import com.youth.banner.Banner;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableEmitter;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import okhttp3.ResponseBody;

public class HomeFragmentPresenter implements IHomeFragmentCallBack, BleScanDeviceCallBack, BleStateCallBack {

    /**
     * Created fresh by showNativeAd, sized and loaded by loadNativeAd, and destroyed (but not
     * nulled) by refreshHome; it is null until showNativeAd has run.
     */
    public AdUnifiedNative adUnifiedNative;
    /**
     * Last battery level parsed by showBindDialog; it is overwritten on every call and is also
     * what that method broadcasts.
     */
    public int battery;
    /**
     * Maps a device sn to an Integer connection state and is supplied by loopAutoConnect.
     * connectScannedDevice treats a missing key as a first connection and any value other than 2
     * as a reason to connect again.
     */
    public Map connectStateMap;
    /**
     * Raw list of HomeAllBean.DevicesDTO shared with the fragment. loopAutoConnect and
     * onScanResult replace it, and hasDeviceList fills it from fragment.devices when it is still
     * null.
     */
    public List devicesList;
    /**
     * Stored by loopAutoConnect; connectClassicIfMatched and connectScannedDevice dereference it
     * without a null check, so both depend on loopAutoConnect having run first.
     */
    public BleApi bleApi;
    /**
     * Set by initHandler; onBleOpen, onBleClose and onPageShow post to it directly, so calling
     * them before initHandler throws a NullPointerException.
     */
    public Handler handler;
    /**
     * Most recently scheduled second MTU request. startRefresh removes it from the handler once an
     * MTU answer arrives; only the latest one is kept here.
     */
    public MtuRunnable mtuRunnable;
    /**
     * Maps a MAC address or a group sn to an index into devicesList, taken from the fragment on
     * every scan result. The scan path only trusts it when its size equals the list size.
     */
    public Map deviceIndexMap;
    /**
     * Addresses flagged TRUE once they have been handled as classic devices, so the bind popup is
     * not offered again for them. Lazily created, cleared on Bluetooth close, and an entry is
     * dropped on bond state 3.
     */
    public Map classicBoundMap;
    /**
     * Keeps scoReceiver registration balanced: checkScoDisconnected registers only while this is
     * false, and startScan unregisters only while it is true.
     */
    public boolean receiverRegistered;
    public final String pageKey = "home_fragment";
    /**
     * Starts true and follows onBleOpen/onBleClose; it gates the 10-second rescheduling in
     * loopAutoConnect and the single-device direct connect.
     */
    public boolean bleOpen = true;
    public final int retryCount = 1;
    /**
     * Raised by markConnecting before any connect attempt, overwritten by setScanEnabled, and
     * reported by isScanning.
     */
    public boolean connecting = false;//是否正在扫描连接
    public final int defaultState = 1;
    /**
     * Once true, the periodic energy-storage polling loop in loopAutoConnect is not posted again
     * for this presenter instance, so repeated loopAutoConnect calls start only one loop.
     */
    public boolean loopStarted = false;
    /**
     * Initialised false; nothing in this class reads or writes it afterwards.
     */
    public boolean pendingRefresh = false;
    /**
     * Classic device the user agreed to bind in the popup. setDeviceBattery compares incoming
     * bond-state addresses against it and resets it to null after handling a match.
     */
    public BluetoothDevice currentBondDevice = null;
    /**
     * Only one bind popup is tracked at a time; a new bind request dismisses the showing one
     * before replacing this reference.
     */
    public BindClassicDevicePopWindow bindPopWindow = null;
    /**
     * Single reusable bean for the headset battery notification. updateBatteryNotify and
     * updateNotifyCaseBattery mutate and repost it, and both are synchronized on this presenter.
     */
    public BatteryNotifyBean batteryNotify = null;
    public final int scheduleDelay = 50;
    /**
     * sn to TRUE for car recorders whose server bind succeeded in this session.
     * getLocalUnuploadedCarRecords consumes each entry once so a device bound but not yet flagged
     * in the cache is not bound twice.
     */
    public Map carBindMap = new HashMap<>();
    /**
     * Registered by checkScoDisconnected and unregistered by startScan. It reacts only to headset
     * audio-state changes whose state extra is 10, the Android headset audio-disconnected value,
     * and then posts an outgoing phone-state event.
     */
    public final BroadcastReceiver scoReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // 检查SCO是否断开
            if ("android.bluetooth.headset.profile.action.AUDIO_STATE_CHANGED".equals(intent.getAction())
                    && intent.getIntExtra("android.bluetooth.profile.extra.STATE", -1) == 10) {
                Logger.d("homefragment SCO 已断开 ");
                // The event carries empty numbers and TRUE; any subscriber on EventBus receives
                // it.
                EventBus.getDefault().post(new PhoneStateEvent(PhoneStateEnum.OUTGOING, "", "", Boolean.TRUE));
            }
        }
    };
    /**
     * Used for the device map, device list and lifecycle binding of the Rx calls; the constructor
     * is the only place it is set.
     */
    public HomeFragment fragment;

    public HomeFragmentPresenter(HomeFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Wraps a single model and resource version into a one-element ResRequest list, as
     * getProductResource expects a list.
     */
    private ResRequest buildResRequest(String model, int version) {
        ResRequest request = new ResRequest();
        List<ResRequest.ListBean> list = new ArrayList<>();
        list.add(new ResRequest.ListBean(model, version));
        request.setList(list);
        return request;
    }

    @Override
    public void updateHeadsetBattery(String sn, String earpodBattery, Handler handler) {
        // The battery string is cached in the global map before any list check, so it is kept even
        // when no device list exists yet.
        DeviceInfoModule.getInstance().headsetBatteryMap.put(sn, earpodBattery);
        // hasDeviceList may fill devicesList from the fragment here, which is why the loop below
        // can run before loopAutoConnect has set it.
        if (hasDeviceList()) {
            for (Object obj : devicesList) {
                HomeAllBean.DevicesDTO dto = (HomeAllBean.DevicesDTO) obj;
                // Matching is by substring, so a dto whose sn contains the given sn counts; only
                // the first such device is handled, then the method returns.
                if (dto.getSn().contains(sn)) {
                    // The UI message 1000 is sent only when the stored value actually changes,
                    // avoiding redundant list refreshes for repeated identical readings.
                    if (!TextUtils.equals(dto.getEarpodBattery(), earpodBattery)) {
                        dto.setEarpodBattery(earpodBattery);
                        if (handler != null) {
                            handler.sendEmptyMessage(1000);
                        }
                    }
                    return;
                }
            }
        }
    }

    @Override
    public void onScanResult(ScanResult result) {
        // While an OTA update or the scan screen is active, scan results are ignored entirely, not
        // even forwarded on EventBus.
        if (DeviceInfoModule.getInstance().isOta || DeviceInfoModule.getInstance().isScanActivity) {
            Logger.d("scan_device_return_1");
            return;
        }
        if (result != null) {
            // Every non-null result is posted before the list checks, so other subscribers see
            // scans even when no auto-connect follows.
            EventBus.getDefault().post(result);
            // Both the map and the list are re-read from the fragment on every result so indexes
            // match the fragment's current list.
            this.deviceIndexMap = fragment.getDeviceMap();
            devicesList = fragment.getDevices();
            if (devicesList == null || devicesList.isEmpty()) {
                Logger.d("scan_device_return_2");
                return;
            }
            // A size mismatch means the map and list come from different snapshots and an index
            // could point at the wrong device, so the result is dropped.
            if (deviceIndexMap == null || deviceIndexMap.isEmpty() || deviceIndexMap.size() != devicesList.size()) {
                Logger.d("scan_device_return_3");
                return;
            }
            if (result.getDevice() != null) {
                // Names that DeviceManager routes to classic connection are left to the classic
                // path and never connected over BLE here.
                if (DeviceManager.INSTANCE.isSupportClassicConnect(result.getDevice().getName())) {
                    Logger.d("return reason is support classic connect");
                    return;
                }
                try {
                    //AeQur G10 单独处理
                    if ("AeQur G10".equalsIgnoreCase(result.getDevice().getName())) {
                        if (isScanResultInMap(result)) {
                            DeviceInfoModule.getInstance().mainBleSnCache
                                    .put(BleAdvDataProcessingUtil.Companion.getGroupSn(result), result.getDevice().getAddress());
                            // isScanResultInMap has just confirmed the key, so
                            // getDeviceIndexFromScan returns a real index rather than unboxing
                            // null.
                            connectScannedDevice((HomeAllBean.DevicesDTO) devicesList.get(getDeviceIndexFromScan(result)), result);
                        }
                    } else if (deviceIndexMap.containsKey(result.getDevice().getAddress())) {
                        connectScannedDevice((HomeAllBean.DevicesDTO) devicesList.get((Integer) deviceIndexMap.get(result.getDevice().getAddress())), result);
                    }
                } catch (Exception e) {
                    Logger.d("[method:scandevice]--->" + e.getMessage());
                }
            }
        }
    }

    /**
     * Broadcasts the numeric level with the device sn on the shared "send_device_msg" action; a
     * null context just skips sending.
     */
    public void sendDeviceBatteryBroadcast(Context context, int battery, String sn) {
        Intent intent = new Intent("send_device_msg");
        intent.putExtra("device_battery", battery);
        intent.putExtra("device_sn", sn);
        if (context != null) {
            context.sendBroadcast(intent);
        }
    }

    @Override
    public void updateDeviceList(List allList) {
        //判断classic设备的连接状态
        if (allList != null && !allList.isEmpty() && allList.size() > 1) {
            Map bleInfo = WidgetUpdateManager.getInstance().getConnectedDeviceInfo();
            if (bleInfo != null && bleInfo.size() > 0) {
                // String.valueOf turns a missing name into the text "null", which then simply
                // matches no device below.
                String classicName = String.valueOf(bleInfo.get("device_name"));
                if (DeviceManager.INSTANCE.isSupportClassicConnect(classicName)) {
                    Logger.d("support classic connect");
                    return;
                }
                // Spaces are removed so the comparison in connectClassicIfMatched is against a
                // space-free name, matching how stripModelPrefix trims the model.
                classicName = classicName.replace(" ", "");
                Logger.d("ear_device_classical_name=" + classicName);
                for (Object obj : allList) {
                    // Stops at the first device that matches, so at most one classic connection is
                    // started per call.
                    if (connectClassicIfMatched((HomeAllBean.DevicesDTO) obj, classicName)) {
                        break;
                    }
                }
            }
        }
    }

    @Override
    public void setBleApi(BleApi bleApi) {
    }

    public void afterDirectConnect() {
    }

    @Override
    public boolean isDeviceMatched(List list, String modelFromAdvData, String snFromAdvData) {
        // Missing input is treated as a match (true), so callers only get false when complete
        // advertising data matches no device.
        if (list == null || TextUtils.isEmpty(modelFromAdvData) || TextUtils.isEmpty(snFromAdvData)) {
            return true;
        }
        if (!list.isEmpty()) {
            for (Object obj : list) {
                HomeAllBean.DevicesDTO device = (HomeAllBean.DevicesDTO) obj;
                // Both model and sn must be equal exactly; a device with the right sn but another
                // model does not count.
                if (modelFromAdvData.equals(device.getModel()) && snFromAdvData.equals(device.getSn())) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void showPairingTip(Context context, String sn) {
        Intent intent = new Intent("send_disConnect_state");
        intent.putExtra("device_sn", sn);
        if (context != null) {
            context.sendBroadcast(intent);
        }
    }

    // 广告容器裁剪为圆角
    public final void clipToRoundOutline(FrameLayout layout) {
        // The outline is recomputed whenever the view asks for it, so the rounded clip follows
        // size changes.
        layout.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                Rect rect = new Rect();
                // Only the width and height of the global visible rect are used; for a visible
                // rect from 40 to 640 horizontally the outline is 600 px wide starting at 0. A
                // partly off-screen view gets a smaller outline.
                view.getGlobalVisibleRect(rect);
                outline.setRoundRect(new Rect(0, 0, rect.right - rect.left, rect.bottom - rect.top),
                        ContextCompatUtils.getDimensionPixelSize(R.dimen.dp15));
            }
        });
        // Without enabling clipping the outline would only shape shadows, and the ad content would
        // still draw square corners.
        layout.setClipToOutline(true);
    }

    @Override
    public void refreshHome() {
        // Only destroys the ad; the field keeps the destroyed instance until showNativeAd replaces
        // it.
        if (adUnifiedNative != null) {
            adUnifiedNative.destroy();
        }
    }

    @Override
    public void checkDeviceResource(HomeFragment fragment, String model) {
        // Both conditions are needed: a network connection and a local resource version older than
        // the bundled one for this model.
        if (NetworkUtil.isNetworkAvailable(fragment.getContext())
                && ResourceManager.needsUpdate(fragment.getContext(), model, DeviceResVersion1.getDeviceVersion(model))) {
            // The request is bound to the fragment's DESTROY event, so a late response after the
            // fragment is destroyed is not delivered.
            new ControlImpl().getProductResource(buildResRequest(model, DeviceResVersion1.getDeviceVersion(model)))
                    .compose(fragment.bindUntilEvent(FragmentEvent.DESTROY))
                    .subscribe(new RxSubscriber<List<ResDataBean>>() {
                        @Override
                        public void onSuccess(List<ResDataBean> list) {
                            if (list != null && !list.isEmpty()) {
                                // Only the first returned entry is used, since the request asked
                                // for this single model.
                                ResourceManager.updateResource(fragment.getContext(), model, list.get(0).getDownloadUrl(),
                                        list.get(0).getVersion(), list.get(0).getMd5(), (resModel, result) -> {
                                            // The download callback posts a ResDownloadStateBean
                                            // with the model and result so screens waiting on that
                                            // resource can react.
                                            Logger.d("HomeFragmentPresenter 下载" + model + "资源成功");
                                            ResDownloadStateBean bean = new ResDownloadStateBean(model, result);
                                            EventBus.getDefault().post(bean);
                                        });
                            }
                        }

                        @Override
                        public void onError(ResponseThrowable t) {
                        }
                    });
        }
    }

    public final void startDateAndTimeSync(String date, String time) {
        // concat subscribes to the time task only after the date task completes. Both tasks
        // complete on success, failure and timeout, so the time is always set after the date
        // attempt, and the chain never errors.
        Observable.concat(Observable.create(emitter -> setDateTask(date, emitter)),
                Observable.create(emitter -> setTimeTask(time, emitter))).subscribe();
    }

    @Override
    public void handleShareResult(int result, String shareId, HomeFragment fragment, DeviceShareServices mSdkShareServices, List mTempShareDeviceData, ControlServices controlServices) {
        //生成接受请求
        ShareDealRequest shareRequest = new ShareDealRequest();
        // result is passed through as the accept state, and shareId as the ids string of the
        // request.
        shareRequest.setAcceptState(result);
        shareRequest.setIds(shareId);
        Logger.d("[method:dealShare]==" + GsonUtils.toJson(shareRequest));
        // observeOn puts the callbacks on the main thread, which the popup and dialog calls below
        // need.
        mSdkShareServices.getShareInfo(GsonUtils.toJson(shareRequest)).compose(fragment.bindToLifecycle()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxSubscriber<EmptyBean>() {
                    @Override
                    public void onSuccess(EmptyBean bean) {
                        Logger.d("[method:dealShare]success");
                        fragment.dismissDialog();
                        // The temp list is a queue of pending share offers; its head was the one
                        // just answered, so it is removed on both success and error.
                        if (!mTempShareDeviceData.isEmpty()) {
                            mTempShareDeviceData.remove(0);
                            if (mTempShareDeviceData.isEmpty()) {
                                // When the queue runs empty the popup closes and the home data
                                // reloads; only the success path also flags the TCP client for
                                // re-initialisation first.
                                fragment.dismissSharePopWindow();
                                //展示所有设备
                                DeviceInfoModule.getInstance().isInitTcpClient = true;
                                loadDeviceUse(controlServices, fragment);
                                return;
                            }
                            // Otherwise the popup is shown again with the remaining offers, so the
                            // user answers them one at a time.
                            fragment.showShareBottomPopWindow(mTempShareDeviceData);
                        }
                    }

                    @Override
                    public void onError(ResponseThrowable t) {
                        fragment.dismissDialog();
                        fragment.toastShow(t.getErrorMsg());
                        if (!mTempShareDeviceData.isEmpty()) {
                            mTempShareDeviceData.remove(0);
                            if (mTempShareDeviceData.isEmpty()) {
                                fragment.dismissSharePopWindow();
                                //展示所有设备
                                loadDeviceUse(controlServices, fragment);
                            } else {
                                fragment.showShareBottomPopWindow(mTempShareDeviceData);
                            }
                        }
                        Logger.d("[method:dealShare]" + t.getErrorMsg());
                    }
                });
    }

    @Override
    public boolean isBleEnabled() {
        // Returns the login state; loopAutoConnect and connectDirectDevice use it as a gate, so no
        // auto-connection happens while logged out.
        return UserLoginData.isLoggedIn();
    }

    public final boolean connectClassicIfMatched(HomeAllBean.DevicesDTO bleDevices, String classicDeviceName) {
        try {
            // A device matches when the space-free classic name contains the model after
            // stripModelPrefix. For a model "X Pro 5" the check looks for "XPro5", so "MyXPro5"
            // matches. An empty stripped model matches any name, because contains("") is true.
            if (bleDevices != null && !TextUtils.isEmpty(classicDeviceName)
                    && classicDeviceName.contains(stripModelPrefix(bleDevices.getModel()))) {
                // This model is reported as matched without connecting, which still stops the
                // caller's loop.
                if ("AeQur G10".equalsIgnoreCase(bleDevices.getModel())) {
                    return true;
                }
                Logger.d("classic_name=" + classicDeviceName + "   ble_crop_name=" + stripModelPrefix(bleDevices.getModel()));
                // Marks connecting even if the sn below is not a valid MAC address and no
                // connection is made.
                markConnecting();
                if (BluetoothAdapter.checkBluetoothAddress(bleDevices.getSn())) {
                    // bleApi must already be set by loopAutoConnect; a null bleApi throws and
                    // lands in the catch, giving false.
                    bleApi.connectClassic(bleApi.getBluetoothAdapter().getRemoteDevice(bleDevices.getSn()), bleDevices.getModel());
                }
                return true;
            }
        } catch (Exception e) {
            Logger.d("directConnect_exception-->" + e.getMessage());
        }
        return false;
    }

    public int parseColorString(String colorStr, int defaultColor) {
        // Null, empty and unparseable strings all return defaultColor; surrounding whitespace is
        // trimmed first.
        if (!TextUtils.isEmpty(colorStr)) {
            colorStr = colorStr.trim();
            try {
                if (colorStr.startsWith("#")) {
                    return Color.parseColor(colorStr);
                }
                // A missing '#' is added, so "FF0000" and "#FF0000" both give opaque red.
                // Color.parseColor throws IllegalArgumentException for bad input, which is caught
                // below.
                return Color.parseColor("#" + colorStr);
            } catch (Exception e) {
                Logger.d("[method:transformColorStr2Int]" + e.getMessage());
                return defaultColor;
            }
        }
        return defaultColor;
    }

    @Override
    public void onLoginOut(LoginOutEvent event, Handler handler, Map tempMacList, IHomeFragmentUpdateUiCallBack updateUiCallBack) {
        if (event != null) {
            // Pending 1004 messages are removed first so nothing scheduled for the old session
            // runs after logout.
            handler.removeMessages(1004);
            Ble.getInstance().disconnectAll();
            tempMacList.clear();
            // The cached home data is replaced before the UI refresh, so onUpdateUi sees no
            // devices; setHomeData skips this for visitors.
            setHomeData(null);
            Ble.getInstance().setAutoConnect(false);
            updateUiCallBack.onUpdateUi();
            // Flags the socket client for re-initialisation, then shuts every socket down.
            DeviceInfoModule.getInstance().isInitTcpClient = true;
            SocketManager.getInstance().shutdownAll();
        }
    }

    @Override
    public void handleErgStorageEvent(ErgStorageBleEvent event, List devicesDTOList, Map ngrCacheMap, Handler handler) {
        // The BPM600W controller is used to parse every event, whatever the device model; other
        // models are only used for their PO flag below.
        BPM600WController controller = new BPM600WController();
        // Only replies to the read-multiple-registers command are processed; any other data is
        // ignored.
        if (!TextUtils.isEmpty(event.getData()) && controller.matchesCommand(event.getData(), controller.getApi().readMultipleRegisters())) {
            // Five values are decoded in fixed order: battery, number, PO status, group and group
            // count, read by index below.
            List result = (List) controller.resolveValueList(event.getData(), 5).getResult();
            if (result != null && !result.isEmpty() && devicesDTOList != null && !devicesDTOList.isEmpty()) {
                for (Object obj : devicesDTOList) {
                    HomeAllBean.DevicesDTO dto = (HomeAllBean.DevicesDTO) obj;
                    // A device is updated only when both sns are non-empty, equal, and its own
                    // model's controller reports PO support.
                    if (!TextUtils.isEmpty(dto.getSn()) && !TextUtils.isEmpty(event.getSn())
                            && getEnergyController(dto.getModel()).getConfig().getPoConfig().getHasPO()
                            && dto.getSn().equals(event.getSn())) {
                        dto.setNrgBattery((Integer) result.get(0));
                        dto.setNgrNumber((Integer) result.get(1));
                        dto.setPoStatus((Integer) result.get(2));
                        dto.setNgrGroup((Integer) result.get(3));
                        dto.setNgrGroupNum((Integer) result.get(4));
                        NGRCacheBean bean = (NGRCacheBean) ngrCacheMap.get(dto.getModel() + dto.getSn());
                        if (bean == null) {
                            // Defaults for a first entry are 0, -1, -1, 0, all overwritten at once
                            // by the fresh values below.
                            bean = new NGRCacheBean(Integer.valueOf(0), Integer.valueOf(-1), Integer.valueOf(-1),
                                    Integer.valueOf(0));
                        }
                        bean.setBv(dto.getNrgBattery());
                        bean.setNgrNumber(dto.getNgrNumber());
                        bean.setPoStatus(dto.getPoStatus());
                        bean.setNgrGroup(dto.getNgrGroup());
                        // Cache key is model followed by sn, the same key applyNgrCache reads.
                        ngrCacheMap.put(dto.getModel() + dto.getSn(), bean);
                        // The stored maximum group number only grows: with 3 stored and 2
                        // received, 3 is kept.
                        if (MMKVUtils.getIntValue("ngr_max_group_num") < dto.getNgrGroup()) {
                            MMKVUtils.putInt("ngr_max_group_num", dto.getNgrGroup());
                        }
                        // One 1000 message is sent per matched device.
                        handler.sendEmptyMessage(1000);
                    }
                }
                // The global device list is replaced only when values were decoded and the list
                // was non-empty.
                DeviceInfoModule.getInstance().devicesDTOList = devicesDTOList;
            }
        }
    }

    public final void uploadAiRecordUseTime(String data, String key) {
        Logger.d("asyncAiRecordUseTime key = " + key);
        // data is the JSON cached in MMKV under key; a null parse result ends the upload quietly.
        UseTimeRecordParamBean bean = GsonUtils.fromJson(data, UseTimeRecordParamBean.class);
        if (bean == null) {
            return;
        }
        // Only type 6 is uploaded as recording time here; uploadAiTranslateUseTime sends type 6 to
        // this method.
        if (bean.getTranType() != 6) {
            Logger.i("Skip recording duration upload: invalid type=" + bean.getTranType());
            return;
        }
        new ControlImpl().uploadRecordingUsage(AiTranslatedRightManager.INSTANCE.toUseRecordRequest(bean))
                .subscribe(new RxSubscriber<EmptyBean>() {
                    @Override
                    public void onSuccess(EmptyBean result) {
                        Logger.d("home fragment asyncAiTranslateUseTime success : key = " + key);
                        // The MMKV entry is removed only after a successful upload, so a failed
                        // upload leaves it for the next loadCachedAiUseTime pass.
                        MMKVUtils.removeKey(key);
                    }

                    @Override
                    public void onError(ResponseThrowable t) {
                        // 上传失败不清除数据
                        Logger.d("home fragment asyncAiTranslateUseTime fail: key = " + key + "------" + t.getErrorMsg());
                    }
                });
    }

    public final void requestUnbindDevice(HomeFragment fragment, HomeAllBean.DevicesDTO dto, ControlServices controlServices) {
        if (dto != null && controlServices != null) {
            // The server unbind uses the uniq sn; only after success is the device removed locally
            // and the home data reloaded. Errors are ignored.
            controlServices.unbindDeviceClearingData(dto.getUniqSn(), dto.getModel()).compose(fragment.bindToLifecycle())
                    .subscribe(new RxSubscriber<Object>() {
                        @Override
                        public void onError(ResponseThrowable t) {
                        }

                        @Override
                        public void onSuccess(Object result) {
                            unbindDevice(dto);
                            loadDeviceUse(controlServices, fragment);
                        }
                    });
        }
    }

    @Override
    public synchronized HomeAllBean getHomeData() {
        // Each call parses a fresh object from JSON, so changes to the returned bean have no
        // effect until passed back to setHomeData.
        String data = MMKVUtils.getString("all_home_data");
        if (TextUtils.isEmpty(data)) {
            return null;
        }
        return GsonUtils.fromJson(data, HomeAllBean.class);
    }

    @Override
    public void showControlPage(ControlServices mSdkServices, HomeFragment fragment) {
        // Requests the dictionary entry named "app_device_ble_config"; its eq_sound_mode list
        // carries each device config as a JSON string in its value field.
        mSdkServices.getDictByName("app_device_ble_config").compose(fragment.bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new RxSubscriber<RecommentBean>() {
                    @Override
                    public void onSuccess(RecommentBean result) {
                        if (result != null) {
                            List<AppAramisRecommendName> eqSoundModel = result.getEq_sound_mode();
                            if (eqSoundModel != null && !eqSoundModel.isEmpty()) {
                                List deviceBleConfig = new ArrayList<>();
                                for (AppAramisRecommendName config : eqSoundModel) {
                                    // Entries whose value does not parse are skipped instead of
                                    // failing the whole list.
                                    DeviceBleConfigBean eqBean = GsonUtils.fromJson(config.getValue(), DeviceBleConfigBean.class);
                                    if (eqBean != null) {
                                        deviceBleConfig.add(eqBean);
                                    }
                                }
                                Logger.d("[ble_config_data---获取接口返回蓝牙配置数据]-->" + GsonUtils.toJson(deviceBleConfig));
                                //初始化配置ble蓝牙信息
                                applyBleConfigs(deviceBleConfig);
                                //缓存蓝牙配置数据
                                MMKVUtils.putString("ble_cache_key", GsonUtils.toJson(deviceBleConfig));
                            }
                        }
                    }

                    @Override
                    public void onError(ResponseThrowable t) {
                        Logger.d("[method:initConfigBle]-->" + t.getErrorMsg());
                    }
                });
    }

    public final void uploadAiTranslateUseTime(String data, String key) {
        Logger.d("asyncAiTranslateUseTime", "key = " + key);
        // data is the cached JSON under key; types 2 and 3 go to the translation endpoint, type 6
        // is redirected, and anything else is left in MMKV.
        UseTimeRecordParamBean bean = GsonUtils.fromJson(data, UseTimeRecordParamBean.class);
        if (bean == null) {
            return;
        }
        // 录音类型走录音时长上报
        if (bean.getTranType() == 6) {
            uploadAiRecordUseTime(data, key);
            return;
        }
        if (bean.getTranType() != 2 && bean.getTranType() != 3) {
            Logger.i("Skip translation duration upload: invalid type=" + bean.getTranType());
            return;
        }
        new BsAiImpl().uploadUseTime(AiTranslatedRightManager.INSTANCE.mapTranType(bean))
                .subscribe(new RxSubscriber<EmptyBean>() {
                    @Override
                    public void onSuccess(EmptyBean result) {
                        Logger.d("home fragment asyncAiTranslateUseTime success : key = " + key);
                        // As with recording time, the key is removed only after success so it is
                        // retried later.
                        MMKVUtils.removeKey(key);
                    }

                    @Override
                    public void onError(ResponseThrowable t) {
                        // 上传失败不清除数据
                        Logger.d("home fragment asyncAiTranslateUseTime fail: key = " + key + "------" + t.getErrorMsg());
                    }
                });
    }

    public final void unbindDevice(HomeAllBean.DevicesDTO dto) {
        // isUnbind is set before anything else, even when dto is null.
        DeviceInfoModule.getInstance().isUnbind = true;
        UnBindBean unBindDevice = new UnBindBean();
        unBindDevice.setTag("unbind_tag");
        if (dto != null) {
            unBindDevice.setSn(dto.getSn());
        }
        // The UnBindBean is posted even for a null dto, just without an sn; onUnbindResult only
        // acts on this tag.
        EventBus.getDefault().post(unBindDevice);
        if (dto != null) {
            // Only an sn that is a valid MAC address is used to disconnect over BLE; other sn
            // formats skip the disconnect.
            if (BluetoothAdapter.checkBluetoothAddress(dto.getSn())) {
                Ble.getInstance().disconnect(Ble.getInstance().getBluetoothAdapter().getRemoteDevice(dto.getSn()), dto.getModel());
            }
            // The report value is the model joined by "_" to the logged-in account, which requires
            // login info to be present.
            BuriedPointUtils.Companion.reportUnbindDevice(dto.getModel() + "_" + UserLoginData.getLoginInfo().getAccountInfo().getAccount());
        }
    }

    @Override
    public void dismissAntiLossPopup(PopWindowUtils utils, AntiLossPopWindow window) {
        // utils is only null-checked; the window dismisses itself.
        if (utils != null && window != null && window.isShowing()) {
            window.dismiss();
        }
    }

    @Override
    public void showBindDialog(Context mContext, String sn, String batteryData, List imageBeans) {
        // Parses the battery, broadcasts it, then stores it on the first device whose sn matches
        // exactly.
        battery = BleUtils.parseBattery(batteryData);
        sendDeviceBatteryBroadcast(mContext, battery, sn);
        if (imageBeans != null && imageBeans.size() > 0) {
            for (Object obj : imageBeans) {
                HomeAllBean.DevicesDTO bleDevice = (HomeAllBean.DevicesDTO) obj;
                if (bleDevice.getSn().equals(sn)) {
                    bleDevice.setBatteryValue(battery);
                    // The low-battery threshold is inclusive: 20 marks the device low, 21 does
                    // not.
                    if (battery > 20) {
                        bleDevice.setLowBattery(false);
                    } else {
                        bleDevice.setLowBattery(true);
                    }
                    return;
                }
            }
        }
    }

    public final synchronized void asyncCarRecordData(String sn) {
        // Runs on ThreadPoolManager's single thread, so this cache write does not interleave with
        // removeDeviceFromCache or the home-data merge that also use it.
        ThreadPoolManager.getInstance().executeOnSingleThread(() -> markCarRecordSynced(sn));
    }

    public final void applyIndicatorConfig(String indicatorColor, String defaultColor, Map indicatorMap, List smallUrls) {
        // Leading '#' is dropped before storing, so "#FF8800" is saved as "FF8800"; values without
        // '#' are not stored.
        if (!TextUtils.isEmpty(indicatorColor) && indicatorColor.startsWith("#")) {
            indicatorMap.put("selected_color", indicatorColor.substring(1));
        }
        if (!TextUtils.isEmpty(defaultColor) && defaultColor.startsWith("#")) {
            indicatorMap.put("unselected_color", defaultColor.substring(1));
        }
        // The map is saved with Map.toString, and loadDeviceLog later reads this same key back
        // through GsonUtils.jsonToMap to compare versions and hashes.
        MMKVUtils.putString("indicator_page_save_flag", indicatorMap.toString());
        // Old guide images are deleted before the new ones are requested, so stale and new files
        // are not mixed.
        clearCacheFiles();
        applyIndicatorPages(smallUrls);
    }

    @Override
    public void updateDeviceStatus(List bleDevices) {
        // Visitors keep their data elsewhere, so only logged-in users get the cached device list
        // replaced.
        if (!UserLoginData.isVisitorLogin()) {
            HomeAllBean allHome = getHomeData();
            if (allHome != null && bleDevices != null) {
                allHome.setDevices(bleDevices);
                setHomeData(allHome);
            }
        }
    }

    @Override
    public void handleDeviceAction(ControlServices guideInfoPresenter, String sn, int localStatus, String mcuId, HomeFragment fragment, String model) {
        // Runs on a pool thread, since it reads location state and sets up a network call.
        ThreadPoolManager.getInstance().execute2(new Runnable() {
            @Override
            public void run() {
                try {
                    Logger.d("-------------------------------------Location: " + DeviceInfoModule.getInstance().latitue + " " + DeviceInfoModule.getInstance().longtitude);
                    // First source is the module's stored latitude and longitude; both must be
                    // non-zero, otherwise the coordinate object is tried.
                    if (DeviceInfoModule.getInstance().longtitude != 0.0 && DeviceInfoModule.getInstance().latitue != 0.0) {
                        String latitude;
                        String longitude;
                        String address;
                        String currentDetailAddr;
                        // 当前用户已同意获取位置信息授权方可上传
                        if (LocationCheckUtil.INSTANCE.isLocationServiceEnabled(BaseApplication.getCompanionContext())) {
                            latitude = String.valueOf(DeviceInfoModule.getInstance().latitue);
                            longitude = String.valueOf(DeviceInfoModule.getInstance().longtitude);
                            address = DeviceInfoModule.mCurrentAddr;
                            currentDetailAddr = DeviceInfoModule.mCurrentDetailAddr;
                        } else {
                            currentDetailAddr = "";
                            latitude = "0";
                            longitude = "0";
                            address = "";
                        }
                        // The report is bound to the fragment lifecycle; its outcome is only
                        // logged.
                        guideInfoPresenter.reportDeviceLocation(latitude, longitude, address, currentDetailAddr, sn, localStatus, mcuId, model).compose(fragment.bindToLifecycle())
                                .subscribe(new RxSubscriber<Object>() {
                                    @Override
                                    public void onError(ResponseThrowable t) {
                                        Logger.d("设备上报信息失败");
                                    }

                                    @Override
                                    public void onSuccess(Object result) {
                                        Logger.d("设备上报信息成功");
                                    }
                                });
                        return;
                    }
                    // Fallback source; its latitude and longitude must both be non-null and
                    // non-zero to be used.
                    CommonLatLng latLng = DeviceInfoModule.getInstance().coordinate();
                    if (latLng != null && latLng.getLatitude() != null && latLng.getLongitude() != null) {
                        if (latLng.getLatitude().doubleValue() != 0.0 && latLng.getLongitude().doubleValue() != 0.0) {
                            String latitude;
                            String longitude;
                            String address;
                            String currentDetailAddr;
                            // 当前用户已同意获取位置信息授权方可上传
                            if (LocationCheckUtil.INSTANCE.isLocationServiceEnabled(BaseApplication.getCompanionContext())) {
                                latitude = String.valueOf(latLng.getLatitude());
                                longitude = String.valueOf(latLng.getLongitude());
                                address = latLng.getAddress();
                                currentDetailAddr = latLng.getRealAddress();
                            } else {
                                currentDetailAddr = "";
                                latitude = "0";
                                longitude = "0";
                                address = "";
                            }
                            guideInfoPresenter.reportDeviceLocation(latitude, longitude, address, currentDetailAddr, sn, localStatus, mcuId, model).compose(fragment.bindToLifecycle())
                                    .subscribe(new RxSubscriber<Object>() {
                                        @Override
                                        public void onError(ResponseThrowable t) {
                                            Logger.d("设备上报信息失败");
                                        }

                                        @Override
                                        public void onSuccess(Object result) {
                                            Logger.d("设备上报信息成功");
                                        }
                                    });
                            return;
                        }
                        // When neither source has usable coordinates, a fetch error is reported
                        // with one of two provider tags chosen by the public module's loading
                        // flag, and no device report is sent.
                        if (PublicDeviceInfoModule.getInstance().loading) {
                            BuriedPointUtils.Companion.reportCoordinateFetchError("baidu");
                            return;
                        }
                        BuriedPointUtils.Companion.reportCoordinateFetchError("google");
                        return;
                    }
                    if (PublicDeviceInfoModule.getInstance().loading) {
                        BuriedPointUtils.Companion.reportCoordinateFetchError("baidu");
                        return;
                    }
                    BuriedPointUtils.Companion.reportCoordinateFetchError("google");
                } catch (Exception e) {
                    Logger.d("HomeFragmentPresenter appDeviceReport Exception = " + e.getMessage());
                }
            }
        });
    }

    //同步设备接口
    public final void bindCarRecordToServer(HomeAllBean.DevicesDTO device, HomeFragment fragment, ControlServices controlServices) {
        // The model is passed twice, with an empty string and -1 as the remaining two arguments.
        controlServices.bindDeviceWithSoftVersion(device.getModel(), device.getModel(), device.getSn(), "", -1).compose(fragment.bindToLifecycle())
                .subscribe(new RxSubscriber<Object>() {
                    @Override
                    public void onError(ResponseThrowable t) {
                        Logger.d("car record bind fail, the reason is " + t.ErrorMsg);
                    }

                    @Override
                    public void onSuccess(Object result) {
                        Logger.d("car record " + device.getSn() + " bind success");
                        // Success is recorded in carBindMap and on the dto, and the cached copy is
                        // flagged by sn on the single thread; the map entry stops
                        // getLocalUnuploadedCarRecords from returning this device again before the
                        // cache write lands.
                        carBindMap.put(device.getSn(), Boolean.TRUE);
                        device.setAsyncToServer(true);
                        asyncCarRecordData(device.getSn());
                    }
                });
    }

    public final void syncCarRecordLocalData(HomeFragment fragment, ControlServices controlServices) {
        // The list comes from the cache and already excludes synced devices and devices consumed
        // from carBindMap.
        List devices = getLocalUnuploadedCarRecords();
        if (devices != null && !devices.isEmpty()) {
            Logger.d("synchronizeCardRecordLocalData size is " + devices.size());
            for (Object obj : devices) {
                HomeAllBean.DevicesDTO cardRecordDevice = (HomeAllBean.DevicesDTO) obj;
                // A device is sent only if it is a car-recorder model with an sn, not yet synced,
                // and not visitor data.
                if (CarUtils.INSTANCE.isCarRecordModel(cardRecordDevice.getModel()) && !TextUtils.isEmpty(cardRecordDevice.getSn())
                        && !cardRecordDevice.isAsyncToServer() && !cardRecordDevice.isVisitorData()) {
                    bindCarRecordToServer(cardRecordDevice, fragment, controlServices);
                }
            }
        }
    }

    @Override
    public void onDevicesChanged(List devices) {
    }

    @Override
    public void setDeviceBattery(String sn, int bondState) {
        // bondState is a classic bond state for the device whose address is sn; battery is not
        // touched.
        Logger.d("setClassicBindStatue sn=" + sn + ",statue=" + bondState + ",mHasBind=" + classicBoundMap + ",mCurrentBindDevice=" + currentBondDevice);
        //断开
        if (classicBoundMap != null && bondState == 3) {
            classicBoundMap.remove(sn);
        }
        // Only the device the user chose in the bind popup gets the popup updates below; the field
        // is reset after any state for it.
        if (currentBondDevice != null && currentBondDevice.getAddress().equals(sn)) {
            Logger.d("setClassicBindStatue statue=" + bondState);
            if (bondState == -1) {
                if (bindPopWindow != null) {
                    String popTitle = BaseApplication.getCompanionContext().getString(R.string.str_can_not_bound) + currentBondDevice.getName();
                    int bindType = DeviceManager.INSTANCE.getClassicBindType(currentBondDevice.getName());
                    String bindFailTip = BaseApplication.getCompanionContext().getString(R.string.str_bound_fail);
                    // Bind type 0 keeps the generic failure text; any other type gets a two-step
                    // tip.
                    if (bindType != 0) {
                        bindFailTip = "1、" + BaseApplication.getCompanionContext().getString(R.string.str_ensure_no_other_conencted) + "\n2、" + BaseApplication.getCompanionContext().getString(R.string.str_reset_and_retry);
                    }
                    bindPopWindow.setPopTitle(popTitle);
                    bindPopWindow.setConnectFailDesc(bindFailTip);
                }
                // For headset names a connect event with code 1 is logged through the stats
                // wrapper, keyed by device name and sn.
                if (DeviceManager.INSTANCE.isHeadsetDevice(currentBondDevice.getName())) {
                    Logger.d("HomeFragmentPresenter CLASSIC_CONNECTION_TIMED_OUT");
                    DeviceConnectEvent event = new DeviceConnectEvent(System.currentTimeMillis(), "app_device_connect", new DeviceConnectPayLoad(1, ""));
                    StatSDKWrapper.init(BaseApplication.getCompanionContext()).logEventWithExtra(currentBondDevice.getName(), sn, event);
                }
            } else if (bondState == 0) {
                // bind或unbind成功
                if (bindPopWindow != null) {
                    bindPopWindow.dismiss();
                }
            }
            currentBondDevice = null;
        }
    }

    public final void applyBleConfigs(List deviceBleConfig) {
        // Empty or null input leaves the Ble configuration untouched.
        if (deviceBleConfig != null && !deviceBleConfig.isEmpty()) {
            List<String> deviceNames = new ArrayList<>();
            List<String> incompatibleArray = new ArrayList<>();
            Map uuidMap = new HashMap<>();
            for (Object obj : deviceBleConfig) {
                DeviceBleConfigBean model = (DeviceBleConfigBean) obj;
                // One UUID map per config, shared by every device name in its deviceArr.
                Map map = new HashMap<>();
                map.put("service_uuid", model.getDeviceUuid().getServiceUuid());
                map.put("write_characterristic_uuid", model.getDeviceUuid().getWriteUuid());
                map.put("notify_characterristic_uuid", model.getDeviceUuid().getNotifyUuid());
                if (model.getDeviceArr() != null && !model.getDeviceArr().isEmpty()) {
                    deviceNames.addAll(model.getDeviceArr());
                    for (String device : model.getDeviceArr()) {
                        // HashMap.put means a name appearing in two configs gets the UUIDs of the
                        // later config.
                        uuidMap.put(device, map);
                    }
                }
                List<String> useSelfUuidDevices = model.getUseSelfUuidDevices();
                if (useSelfUuidDevices != null && !useSelfUuidDevices.isEmpty()) {
                    incompatibleArray.addAll(useSelfUuidDevices);
                }
            }
            // The same name list is used both for known names and as the scan filter; duplicates
            // are kept.
            Ble.getInstance().setDeviceNames(deviceNames);
            Ble.getInstance().setUuidMap(uuidMap);
            Logger.d("initConfigBle--配置所有设备UUID--》" + uuidMap.size());
            Ble.getInstance().setScanFilterNames(deviceNames);
            Logger.d("initConfigBle--配置所有支持的设备集合--》" + deviceNames.size());
            // The self-UUID list is only set when non-empty, so an empty one leaves any earlier
            // setting in place.
            if (!incompatibleArray.isEmpty()) {
                Ble.getInstance().setSelfUuidDevices(incompatibleArray);
                Logger.d("initConfigBle--配置所有需兼容UUID的设备集合--》" + incompatibleArray);
            }
        }
    }

    @Override
    public void onDeviceSelected(HomeAllBean.DevicesDTO remain) {
        if (remain != null) {
            // Visitor devices go through convertDevice instead of the cached home data.
            if (UserLoginData.isVisitorLogin()) {
                Logger.d("save car record data is visitor model");
                UserLoginData.convertDevice(remain);
                return;
            }
            Logger.d("save car record data is login model");
            //保存数据
            HomeAllBean allHome = getHomeData();
            if (allHome != null) {
                List<HomeAllBean.DevicesDTO> mDevices = allHome.getDevices();
                if (mDevices != null) {
                    // Appended as is; the cache is written even when its device list is null.
                    mDevices.add(remain);
                }
                setHomeData(allHome);
            }
        }
    }

    @Override
    public HashMap getDeviceMap() {
        // Only bonded classic devices are candidates; a null bonded set gives a null map, not an
        // empty one.
        Set connectedSet = ClassBt.getInstance().getBondedDevices();
        if (connectedSet != null) {
            // A copy is iterated so changes to the bonded set during the loop do not affect it.
            Set<BluetoothDevice> deviceSet = new HashSet<>(connectedSet);
            HashMap<String, BluetoothDevice> deviceMap = new HashMap<>();
            for (BluetoothDevice device : deviceSet) {
                // Kept only when the name is recognised by DeviceManager and the device is
                // currently connected; the map key is the address.
                if (DeviceManager.INSTANCE.isValvodexDevice(device.getName()) && WidgetUpdateManager.getInstance().isDeviceConnected(device)) {
                    deviceMap.put(device.getAddress(), device);
                }
            }
            return deviceMap;
        }
        return null;
    }

    public final void connectScannedDevice(HomeAllBean.DevicesDTO bleDevices, ScanResult scanDevice) {
        if (bleDevices == null) {
            Logger.d("scan_device_return_4");
            return;
        }
        // Devices whose started flag is not 0 are never connected from scans.
        if (bleDevices.getStarted() == 0) {
            //不处理classic蓝牙设备的连接
            if (DeviceManager.INSTANCE.isClassicBtModel(bleDevices.getModel())) {
                // Classic models are skipped when shared, or when the sn is already among the
                // bonded classic devices.
                if (bleDevices.getShared() == 1) {
                    return;
                }
                //判断classic已连接蓝牙中是否有这个设备
                for (Object obj : ClassBt.getInstance().getBondedDevices()) {
                    if (((BluetoothDevice) obj).getAddress().equals(bleDevices.getSn())) {
                        return;
                    }
                }
            }
            //设备没有返回软件版本信息，可能为3系列设备
            if (!"Bowie W04".equals(bleDevices.getModel()) || !DeviceInfoModule.getInstance().isNotAccessConnect
                    || !TextUtils.isEmpty(bleDevices.getSoftVersion()) && !bleDevices.getSoftVersion().startsWith("3")) {
                // No state entry means a first connection attempt.
                if (!connectStateMap.containsKey(bleDevices.getSn())) {
                    Logger.d("first_connect_device:" + bleDevices.getModel());
                    bleApi.connect(scanDevice.getDevice(), bleDevices.getModel());
                    return;
                }
                // An existing state other than 2 triggers another attempt; state 2 leaves the
                // device alone.
                if (((Integer) connectStateMap.get(bleDevices.getSn())).intValue() != 2) {
                    Logger.d("retry_connect_device:" + bleDevices.getModel());
                    bleApi.connect(scanDevice.getDevice(), bleDevices.getModel());
                }
            }
        }
    }

    @Override
    public void startScan(Context context) {
        // Unregisters scoReceiver only when checkScoDisconnected registered it, so
        // unregisterReceiver is never called twice.
        if (receiverRegistered) {
            context.unregisterReceiver(scoReceiver);
            receiverRegistered = false;
        }
    }

    @Override
    public void loopAutoConnect(List list, Map connectStateMap, Handler handler, BleApi bleApi, BluetoothAdapter adapter) {
        // Auto-connect setup only happens outside OTA and the scan screen, with Bluetooth enabled
        // and a logged-in user.
        if (!DeviceInfoModule.getInstance().isOta && !DeviceInfoModule.getInstance().isScanActivity && bleApi.isBleEnable() && isBleEnabled()) {
            this.devicesList = list;
            this.bleApi = bleApi;
            this.connectStateMap = connectStateMap;
            // This presenter becomes the scan callback, so onScanResult reads the fields stored
            // just above.
            bleApi.setScanCallBack(this);
            // Any pending 1002 message is removed so only the one posted at the end of this call
            // is pending.
            handler.removeMessages(1002);
            Logger.d("loopAutoConnect " + AppState.isBackground());
            // In the background scanning is disabled.
            if (AppState.isBackground()) {
                bleApi.setScanEnable(false);
            }
            if (!loopStarted) {
                loopStarted = true;
                // The polling loop starts 300 ms later and then repeats every 3000 ms.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // With no current activity the loop returns without rescheduling, so it
                        // stops for good, and loopStarted blocks a restart.
                        if (AppManager.getInstance().currentActivity() == null) {
                            return;
                        }
                        // Energy-storage devices are polled only while the main activity is on top
                        // or the query flag is set; otherwise the tick just reschedules.
                        if ("MainActivity".equals(AppManager.getInstance().currentActivity().getClass().getSimpleName())
                                || DeviceInfoModule.getInstance().isAccessQueryNrgState) {
                            checkNrgStateLoop();
                        }
                        handler.postDelayed(this, 3000L);
                    }
                }, 300L);
            }
        }
        // Runs even when the gate above failed: while Bluetooth is on, message 1002 is posted
        // again 10 seconds later.
        if (bleOpen) {
            handler.sendEmptyMessageDelayed(1002, 10000L);
        }
    }

    public final void clearCacheFiles() {
        //清理本地缓存的引导页图片
        File saveFile = new File(FileUtils.getAppCacheDir(BaseApplication.getCompanionContext()) + "/com.valvodex.intelligent/");
        if (saveFile.exists()) {
            File[] files = saveFile.listFiles();
            // Only entries directly in that folder are deleted.
            for (File file : files) {
                file.delete();
            }
        }
    }

    @Override
    public void onBleOpen() {
        Logger.d("蓝牙打开");
        // Bluetooth on clears the close flag and sends message 1005 to the stored handler.
        bleOpen = true;
        DeviceInfoModule.getInstance().isBleClose = false;
        handler.sendEmptyMessage(1005);
    }

    @Override
    public void updateDeviceMap(List bleDevices, Map tempMacList) {
        if (bleDevices != null && !bleDevices.isEmpty()) {
            for (Object obj : bleDevices) {
                HomeAllBean.DevicesDTO bleDevice = (HomeAllBean.DevicesDTO) obj;
                // Car-recorder devices with an sn get state 0 in tempMacList and status 0; other
                // devices are left untouched.
                if (CarUtils.INSTANCE.isCarRecordModel(bleDevice.getModel()) && !TextUtils.isEmpty(bleDevice.getSn())) {
                    tempMacList.put(bleDevice.getSn(), 0);
                    bleDevice.setStatus(0);
                }
            }
        }
    }

    public final void acceptShareAndUnbind(HomeFragment fragment, HomeAllBean.DevicesDTO dto, ControlServices controlServices, DeviceShareServices shareServices) {
        if (dto != null && shareServices != null) {
            ShareDealRequest request = new ShareDealRequest();
            // Sends accept state 1 for this device's share id; only on success is it unbound
            // locally and the home data reloaded.
            request.setAcceptState(1);
            request.setIds("" + dto.getShareId());
            shareServices.getShareInfo(GsonUtils.toJson(request)).compose(fragment.bindToLifecycle()).subscribe(new RxSubscriber<EmptyBean>() {
                @Override
                public void onSuccess(EmptyBean bean) {
                    unbindDevice(dto);
                    loadDeviceUse(controlServices, fragment);
                }

                @Override
                public void onError(ResponseThrowable t) {
                }
            });
        }
    }

    @Override
    public void applyNgrCache(HomeAllBean.DevicesDTO dto, Map ngrCacheMap) {
        // Key is model followed by sn, as written by handleErgStorageEvent.
        if (ngrCacheMap.containsKey(dto.getModel() + dto.getSn())) {
            NGRCacheBean bean = (NGRCacheBean) ngrCacheMap.get(dto.getModel() + dto.getSn());
            if (bean != null) {
                // Each cached field is copied only when non-null, so missing values keep whatever
                // the dto had; bv is copied into nrgBattery.
                if (bean.getNgrNumber() != null) {
                    dto.setNgrNumber(bean.getNgrNumber());
                }
                if (bean.getBv() != null) {
                    dto.setNrgBattery(bean.getBv());
                }
                if (bean.getNgrGroup() != null) {
                    dto.setNgrGroup(bean.getNgrGroup());
                }
                if (bean.getPoStatus() != null) {
                    dto.setPoStatus(bean.getPoStatus());
                }
            }
        }
    }

    @Override
    public void dismissDialogs() {
        // Starts the heartbeat; clearDevices stops it.
        HeartBeatManager.getInstance().start();
    }

    public final void dealDeviceUnbind(HomeFragment fragment, HomeAllBean.DevicesDTO dto, ControlServices controlServices, DeviceShareServices shareServices) {
        if (dto != null && fragment != null) {
            // Shared devices (shared == 1) go through the share endpoint; owned devices go through
            // the server unbind.
            if (dto.getShared() == 1) {
                acceptShareAndUnbind(fragment, dto, controlServices, shareServices);
                return;
            }
            requestUnbindDevice(fragment, dto, controlServices);
        }
    }

    @Override
    public void onScanError(ScanResult scanResult) {
    }

    @Override
    public void sendBleCloseGlobalBroadcast(Context context) {
        Intent intent = new Intent();
        intent.setAction("ble_close_global_action");
        if (context != null) {
            context.sendBroadcast(intent);
        }
        if (classicBoundMap != null) {
            classicBoundMap.clear();
        }
    }

    public final void markConnecting() {
        // The flag stays set until setScanEnabled resets it.
        connecting = true;
    }

    @Override
    public void removeDevice(String sn) {
        // An empty sn sends nothing; otherwise a fixed command with a CRC appended is written to
        // the device at sn. onPageHide uses this.
        if (TextUtils.isEmpty(sn)) {
            return;
        }
        String command = EnergyStorageUtil.Companion.appendCrc("9AAA0300120001");
        Ble.getInstance().writeData(BleUtils.hexToBytes(command), sn);
    }

    @Override
    public void onDeviceUnbind(HomeAllBean.DevicesDTO device) {
        if (device != null && DeviceManager.INSTANCE.isAiDevice(device.getModel())) {
            // Rights are checked on a pool thread, only for AI devices.
            ThreadPoolManager.getInstance().execute2(() -> checkAiRightsFor(device));
        }
    }

    public final void applyIndicatorPages(List smallUrls) {
        if (smallUrls != null && smallUrls.size() > 0) {
            for (int i = 0; i < smallUrls.size(); i++) {
                // Files are named by position, so three URLs become "0.png", "1.png" and "2.png".
                downloadFileAsync((String) smallUrls.get(i), i + ".png");
            }
        }
    }

    @Override
    public void showAlert(Context mContext, String sn, String configureState) {
        Intent configureIntent = new Intent("btn_configure_state_action");
        configureIntent.putExtra("device_sn", sn);
        Logger.d("sendConfigureSetState sn=" + sn + ",data=" + configureState);
        // The two characters at positions 4 and 5 are extracted when the string is at least six
        // long; "AABBCCDD" gives "CC". Shorter strings are sent without that extra.
        if (!TextUtils.isEmpty(configureState) && configureState.length() >= 6) {
            try {
                configureIntent.putExtra("btn_configure_state_key", configureState.substring(4, 6));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        Logger.d("sendConfigureSetState context=" + mContext);
        if (mContext != null) {
            Logger.d("sendConfigureSetState sendBroadcast configureIntent=" + configureIntent);
            mContext.sendBroadcast(configureIntent);
        }
    }

    @Override
    public void syncDevices(List deviceList, HomeFragment fragment, ControlServices controlServices) {
        // Each fixed car-recorder model with at least one device in the list gets its firmware
        // info fetched.
        if (deviceList != null && !deviceList.isEmpty()) {
            //行车记录仪固件
            downloadCarRecordByModel(deviceList, "BS-CM033", fragment, controlServices);
            downloadCarRecordByModel(deviceList, "BS-CM034", fragment, controlServices);
            downloadCarRecordByModel(deviceList, "VD1 Pro 4K", fragment, controlServices);
            downloadCarRecordByModel(deviceList, "BS-CM035", fragment, controlServices);
            downloadCarRecordByModel(deviceList, "VD1 Pro 4Ks", fragment, controlServices);
        }
    }

    public final void downloadCarRecordFirmware(ControlServices controlServices, HomeFragment fragment, String model) {
        controlServices.getFirmwareInfo(model).compose(fragment.bindToLifecycle())
                .subscribe(new RxSubscriber<FirmwareInfoBean>() {
                    @Override
                    public void onSuccess(FirmwareInfoBean bean) {
                        // The response is copied field by field into the SDK's bean type, then
                        // handed to the OTA configuration when the app context exists; errors are
                        // ignored.
                        if (bean != null) {
                            Logger.d("car record ota firm download url = " + bean.getDownloadUrl());
                            com.valvodex.carrecordsdk.bean.FirmwareInfoBean firmBean = new com.valvodex.carrecordsdk.bean.FirmwareInfoBean();
                            firmBean.setDownloadUrl(bean.getDownloadUrl());
                            firmBean.setModel(bean.getModel());
                            firmBean.setUpgradeLog(bean.getUpgradeLog());
                            firmBean.setFirmwareType(bean.getFirmwareType());
                            firmBean.setUpgradeType(bean.getUpgradeType());
                            firmBean.setVersionName(bean.getVersionName());
                            firmBean.setDownloadHash(bean.getDownloadHash());
                            firmBean.setForceType(bean.getForceType());
                            firmBean.setNoticeType(bean.getNoticeType());
                            firmBean.setTimeout(bean.getTimeout());
                            if (BaseApplication.getCompanionContext() != null) {
                                SdkManager.Companion.configOta(BaseApplication.getCompanionContext(), firmBean);
                            }
                        }
                    }

                    @Override
                    public void onError(ResponseThrowable t) {
                    }
                });
    }

    @Override
    public void unbindBySn(HomeFragment fragment, String sn, List list, ControlServices controlServices, DeviceShareServices shareServices) {
        if (list != null && !list.isEmpty()) {
            for (Object obj : list) {
                HomeAllBean.DevicesDTO dto = (HomeAllBean.DevicesDTO) obj;
                // Only the first device whose sn equals sn exactly is unbound.
                if (dto.getSn().equals(sn)) {
                    dealDeviceUnbind(fragment, dto, controlServices, shareServices);
                    return;
                }
            }
        }
    }

    @Override
    public void showRenameDialog(Context context, String sn) {
        // Broadcasts "second_disconnect_action" with the sn.
        Intent disConnectIntent = new Intent("second_disconnect_action");
        disConnectIntent.putExtra("device_sn", sn);
        if (context != null) {
            context.sendBroadcast(disConnectIntent);
        }
    }

    public final void downloadFileAsync(String fileUrl, String filename) {
        // downloadFile is run through postToMainThread.
        ThreadPoolManager.getInstance().postToMainThread(() -> downloadFile(fileUrl, filename));
    }

    @Override
    public void markOffline(List mDevices, OfflineBean bean, Map connectStateMap) {
        // The lookup runs on a pool thread; the state is written only if the sn belongs to one of
        // the listed devices.
        ThreadPoolManager.getInstance().execute2(() -> {
            if (mDevices != null && !mDevices.isEmpty() && !TextUtils.isEmpty(bean.sn)) {
                try {
                    for (Object obj : mDevices) {
                        HomeAllBean.DevicesDTO mBleDevice = (HomeAllBean.DevicesDTO) obj;
                        if (bean.sn.equals(mBleDevice.getSn())) {
                            // The status is written under the bean's sn, the same key
                            // connectScannedDevice reads.
                            connectStateMap.put(bean.sn, bean.connectStatus);
                            return;
                        }
                    }
                } catch (Exception e) {
                    Logger.d("[method:refreshEarDisconnect]--->" + e.getMessage());
                }
            }
        });
    }

    @Override
    public void handleSocketResponse(Context context, DeviceSocketResponse response) {
        Intent socketIntent = new Intent();
        socketIntent.setAction("receiver_data_action");
        socketIntent.putExtra("receiver_key", response);
        if (context != null) {
            context.sendBroadcast(socketIntent);
        }
    }

    public final NRGController getEnergyController(String model) {
        // Models missing from the controller map fall back to a PES600W controller, so every model
        // gets a controller and its PO flag.
        NRGController controller = (NRGController) BleCommandConst.EnergyStorage.INSTANCE.getControllerMap().get(model);
        return controller == null ? new PES600WController() : controller;
    }

    @Override
    public void setHomeData(HomeAllBean allBean) {
        // Visitor data is never written to the home cache.
        if (!UserLoginData.isVisitorLogin()) {
            MMKVUtils.putString("all_home_data", GsonUtils.toJson(allBean));
        }
    }

    @Override
    public void saveDeviceName(String sn, String deviceName) {
        Intent intent = new Intent();
        intent.setAction("send_device_msg");
        // Sent on the same "send_device_msg" action as battery updates, distinguished by the
        // "scent_data" extra.
        intent.putExtra("scent_data", deviceName);
        intent.putExtra("device_sn", sn);
        ContextUtil.getContext().sendBroadcast(intent);
    }

    public final String stripModelPrefix(String input) {
        if (!TextUtils.isEmpty(input)) {
            // Removes two fixed words and all spaces; a null or empty input gives "", which
            // connectClassicIfMatched then treats as contained in any name.
            return input.replace("Valvodex", "").replace("Bowie", "").replace(" ", "");
        }
        return "";
    }

    @Override
    public void refreshConnectState(Context context, String sn, boolean isDisconnect) {
        // isDisconnect and the sn go out as the two "firm" extras.
        Intent intent = new Intent("firm_success");
        intent.putExtra("firm_data_key", isDisconnect);
        intent.putExtra("firm_string_data_key", sn);
        if (context != null) {
            context.sendBroadcast(intent);
        }
    }

    @Override
    public void showEmptyView(Context mContext) {
        Intent refreshIntent = new Intent();
        // Sends the Bluetooth-open action.
        refreshIntent.setAction("ble_open_global_action");
        if (mContext != null) {
            mContext.sendBroadcast(refreshIntent);
        }
    }

    public final int getDeviceIndexFromScan(ScanResult result) {
        if (deviceIndexMap != null && !deviceIndexMap.isEmpty()) {
            // Uses the group sn from the advertising data as key. A missing key unboxes null and
            // throws, so callers check isScanResultInMap first. An empty map gives -1.
            String sn = BleAdvDataProcessingUtil.Companion.getGroupSn(result);
            return (Integer) deviceIndexMap.get(sn);
        }
        return -1;
    }

    @Override
    public void handleDeviceList(Context context, List deviceList, HomeFragment fragment, ControlServices controlServices) {
        // Visitors have no server-side car records to sync, so nothing runs for them.
        if (UserLoginData.isVisitorLogin()) {
            return;
        }
        //单开一个线程处理
        ThreadPoolManager.getInstance().execute2(() -> syncInitialCarRecords(fragment, controlServices));
    }

    @Override
    public void sendBatteryInfoBroadcast(Context context, String sn, String batteryData) {
        Intent intent = new Intent();
        intent.setAction("send_device_msg");
        // The parsed battery info is sent as its string form.
        intent.putExtra("device_battery", BleUtils.parseBatteryInfo(batteryData).toString());
        intent.putExtra("device_sn", sn);
        if (context != null) {
            context.sendBroadcast(intent);
        }
    }

    //获取本地未同步的行车记录仪设备
    public synchronized List getLocalUnuploadedCarRecords() {
        // Returns a fresh list of cached car-recorder devices not yet flagged as synced.
        List localUnuploadedCards = new ArrayList<>();
        HomeAllBean allBean = getHomeData();
        if (allBean != null) {
            List<HomeAllBean.DevicesDTO> cardDevices = allBean.getDevices();
            if (cardDevices != null && !cardDevices.isEmpty()) {
                for (HomeAllBean.DevicesDTO card : cardDevices) {
                    if (CarUtils.INSTANCE.isCarRecordModel(card.getModel()) && !card.isAsyncToServer()) {
                        // A device bound in this session is skipped and its carBindMap entry
                        // removed, so each entry hides a device only once.
                        if (!carBindMap.containsKey(card.getSn())) {
                            localUnuploadedCards.add(card);
                            continue;
                        }
                        carBindMap.remove(card.getSn());
                    }
                }
            }
        }
        Logger.d("get local unUpload car record data size = " + localUnuploadedCards.size());
        return localUnuploadedCards;
    }

    @Override
    public void onBleDeviceFound(Handler handler, BluetoothDevice device) {
        // Only names DeviceManager lists as MTU devices get MTU requests.
        if (device != null && isClassicDeviceName(device.getName())) {
            Logger.d("requestMtu->首次申请mtu");
            // The first MTU request goes 200 ms after discovery; a second one is scheduled at 2000
            // ms and cancelled by startRefresh if an answer arrives first.
            handler.postDelayed(() -> requestMtuByName(device), 200L);
            mtuRunnable = new MtuRunnable(device.getAddress(), device.getName());
            handler.postDelayed(mtuRunnable, 2000L);
        }
    }

    @Override
    public void refreshBatteryNotify(List deviceList) {
        // Runs on a new thread; the synchronized updateBatteryNotify serialises it with other
        // calls.
        new Thread(() -> updateBatteryNotify(deviceList)).start();
    }

    @Override
    public boolean hasDevice(List list, String sn, String model) {
        if (list != null && !list.isEmpty() && !TextUtils.isEmpty(sn)) {
            for (Object obj : list) {
                HomeAllBean.DevicesDTO bleDevices = (HomeAllBean.DevicesDTO) obj;
                // Only car-recorder models count: sn compared ignoring case, model exactly.
                if (CarUtils.INSTANCE.isCarRecordModel(bleDevices.getModel()) && sn.equalsIgnoreCase(bleDevices.getSn())
                        && model.equals(bleDevices.getModel())) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void updateDeviceImage(String address, String model) {
        NRGController controller = getEnergyController(model);
        // The write length is set to 220 before the register read is written with type 1.
        Ble.getInstance().setWriteLength(address, 220);
        Ble.getInstance().writeWithType(BleUtils.hexToBytes(controller.encodeCommand(controller.getApi().readMultipleRegisters())), address, 1);
    }

    public final float screenRatio() {
        DisplayMetrics displayMetrics = BaseApplication.getCompanionContext().getResources().getDisplayMetrics();
        // Height over width in pixels: 2400 by 1080 gives about 2.22, which loadDeviceLog treats
        // as a long screen.
        float screenHeight = displayMetrics.heightPixels;
        float screenWidth = displayMetrics.widthPixels;
        Logger.d("height:" + screenHeight + "---width:" + screenWidth);
        //长宽比例
        return screenHeight / screenWidth;
    }

    @Override
    public void handleDistribution(Handler handler, DistributionNetBean bean) {
        if (bean != null && !TextUtils.isEmpty(bean.getData())) {
            Logger.d("HomeFragmentPresenter setBs240SwitchStatue" + bean.getData());
            //处理开关广播
            if (bean.getData().startsWith("9AAA030012")) {
                int value = Integer.parseInt(bean.getData().substring(14, 18), 16);
                // devicesList must already be set; only the first device whose sn contains the
                // bean's sn is updated.
                for (Object obj : devicesList) {
                    HomeAllBean.DevicesDTO bleDevices = (HomeAllBean.DevicesDTO) obj;
                    if (bleDevices.getSn().contains(bean.getSn())) {
                        // 63 means off and any other value on; the result is stored on the device
                        // and in the global map under its sn.
                        bleDevices.setTurnOn(value != 63);
                        DeviceInfoModule.getInstance().deviceIsOpenMap.put(bleDevices.getSn(), value != 63);
                        break;
                    }
                }
                // Message 1000 is sent even when no device matched.
                if (handler != null) {
                    handler.sendEmptyMessage(1000);
                }
            }
        }
    }

    public boolean hasDeviceList() {
        // Falls back to the fragment's list when nothing has been stored yet; the result is kept
        // for later calls.
        if (devicesList == null) {
            devicesList = fragment.devices;
        }
        return devicesList != null && devicesList.size() != 0;
    }

    @Override
    public void showNetworkTip(Context context, String sn) {
        Intent intent = new Intent("send_connect_state");
        intent.putExtra("device_sn", sn);
        if (context != null) {
            context.sendBroadcast(intent);
        }
    }

    public final boolean isClassicDeviceName(String deviceName) {
        if (TextUtils.isEmpty(deviceName)) {
            return false;
        }
        // True only for a non-empty name that DeviceManager reports as an MTU device.
        return DeviceManager.INSTANCE.isMtuDevice(deviceName);
    }

    @Override
    public void initDevices(List list, ControlServices controlServices, HomeFragment fragment) {
        if (list != null && !list.isEmpty()) {
            //查询用户设备资源
            List<String> modelList = new ArrayList<>();
            Iterator iterator = list.iterator();
            Map gestureImgMap = new HashMap<>();
            while (iterator.hasNext()) {
                HomeAllBean.DevicesDTO dte = (HomeAllBean.DevicesDTO) iterator.next();
                // Models are collected once each, in first-seen order.
                if (!modelList.contains(dte.getModel())) {
                    modelList.add(dte.getModel());
                }
                // Gesture URLs are keyed by model, so the last device of a model decides its URL.
                gestureImgMap.put(dte.getModel(), dte.getGestureUrl());
                if (UserLoginData.isLoggedIn() && !UserLoginData.isVisitorLogin()) {
                    // For logged-in non-visitor users the growing map is saved on each iteration;
                    // the last save holds every model.
                    saveDeviceResCache(gestureImgMap);
                }
            }
            List<String> checkedDeviceList = null;
            if (!modelList.isEmpty()) {
                checkedDeviceList = new ArrayList<>();
                for (String model : modelList) {
                    // Only models whose local resource is older than the bundled version are
                    // queried.
                    if (ResourceManager.needsUpdate(fragment.getContext(), model, DeviceResVersion1.getDeviceVersion(model))) {
                        checkedDeviceList.add(model);
                    }
                }
            }
            ResRequest resReq = new ResRequest();
            List<ResRequest.ListBean> resList = new ArrayList<>();
            // The resource request is sent only when at least one model needs an update.
            if (checkedDeviceList != null && !checkedDeviceList.isEmpty()) {
                //需要查询判断资源有效期的设备集合
                for (String model : checkedDeviceList) {
                    resList.add(new ResRequest.ListBean(model, DeviceResVersion1.getDeviceVersion(model)));
                }
                resReq.setList(resList);
                queryDeviceResource(resReq, fragment, controlServices);
            }
        }
    }

    @Override
    public void sendModelSetBroadcast(Context context, String sn, String data) {
        // Sends the sn and raw data on "model_set_action".
        Intent intent = new Intent("model_set_action");
        intent.putExtra("device_sn", sn);
        intent.putExtra("model_set_key", data);
        if (context != null) {
            context.sendBroadcast(intent);
        }
    }

    public final boolean isX3OrX5(String model) {
        if (TextUtils.isEmpty(model)) {
            return false;
        }
        // True only for the two exact model strings; null or empty gives false.
        return model.equals("Valvodex X3") || model.equals("Valvodex X5");
    }

    @Override
    public void onPageShow() {
        // Scheduled through the pool and then posted to the handler 200 ms later, so the date/time
        // sync starts from the main thread.
        ThreadPoolManager.getInstance().schedule(() -> handler.postDelayed(() -> syncCarRecordDateTime(), 200L), 50);
    }

    @Override
    public void showMessage(MessageServices sdkMessage, HomeFragment fragment) {
        // Only logged-in users fetch message settings.
        if (UserLoginData.isLoggedIn()) {
            sdkMessage.getMessageSettings().compose(fragment.bindToLifecycle())
                    .subscribe(new RxSubscriber<List<MessageListBean>>() {
                        @Override
                        public void onSuccess(List<MessageListBean> list) {
                            if (list != null && list.size() > 0) {
                                for (MessageListBean messageListBean : list) {
                                    // Categories with none of the four flags are skipped.
                                    if (!messageListBean.isSys() && !messageListBean.isPersonal()
                                            && !messageListBean.isLogistics() && !messageListBean.isCoupons()) {
                                        continue;
                                    }
                                    if (messageListBean.getUnreadCount() > 0L) {
                                        // Type 3 unread counts only count for Chinese-language
                                        // users.
                                        if (messageListBean.getType() == 3 && !LanguageUtils.isChinese()) {
                                            continue;
                                        }
                                        // The first qualifying category with unread messages turns
                                        // the icon on and ends the loop.
                                        fragment.updateMessageRingIcon(true);
                                        return;
                                    }
                                    // A category without unread messages turns the icon off, but a
                                    // later category can still turn it back on; an empty list
                                    // leaves the icon as it was.
                                    fragment.updateMessageRingIcon(false);
                                }
                            }
                        }

                        @Override
                        public void onError(ResponseThrowable t) {
                        }
                    });
        }
    }

    public final boolean isScanResultInMap(ScanResult result) {
        if (deviceIndexMap != null && !deviceIndexMap.isEmpty()) {
            // Uses the same group-sn key as getDeviceIndexFromScan; an empty map gives false.
            String sn = BleAdvDataProcessingUtil.Companion.getGroupSn(result);
            return deviceIndexMap.containsKey(sn);
        }
        return false;
    }

    @Override
    public void onConnectResult(String model, String sn) {
        Logger.d("HomeFragmentPresenter checkDeviceGuideInfo model = " + model + " sn = " + sn);
        // Fetches the model's parameters after a connection to decide between the quick guide and
        // a success toast.
        new ControlImpl().getModelParams(model)
                .subscribe(new RxSubscriber<EqRegulationBean>() {
                    @Override
                    public void onSuccess(EqRegulationBean regulator) {
                        if (regulator != null) {
                            // The guide opens when there is a splash URL or at least one guide
                            // page; the parameters are cached per model first.
                            if ((regulator.getSplash() != null && !TextUtils.isEmpty(regulator.getSplash().getUrl()))
                                    || (regulator.getOperate_guidepage() != null && !regulator.getOperate_guidepage().isEmpty())) {
                                DeviceInfoModule.getInstance().quickGuideData.put(model, regulator);
                                ARouter.getInstance().build("/control_center/activities/headphones/QuickGuideActivityV2")
                                        .withSerializable("guide_video_v2", regulator)
                                        .withString("guide_device_model_v2", model)
                                        .withString("guide_device_sn_v2", sn)
                                        .navigation();
                                return;
                            }
                            // Otherwise a success toast is posted; a null response does nothing.
                            EventBus.getDefault().post(new ToastBean(ToastBean.ToastSource.ID, null, R.string.device_add_success));
                        }
                    }

                    @Override
                    public void onError(ResponseThrowable t) {
                    }
                });
    }

    @Override
    public void initDeviceViews(Context mContext, List deviceList, Map tempMacList, Map canSearchBleMap, Map bleWifiMap, ControlServices controlServices, Handler handler, HomeFragment fragment) {
        if (deviceList != null && !deviceList.isEmpty()) {
            Logger.d("关闭蓝牙开关，全部断连");
            for (Object obj : deviceList) {
                HomeAllBean.DevicesDTO dte = (HomeAllBean.DevicesDTO) obj;
                // Car recorders are skipped; every other device is marked state 0 in tempMacList.
                if (!CarUtils.INSTANCE.isCarRecordModel(dte.getModel())) {
                    tempMacList.put(dte.getSn(), 0);
                    // The mobile alarm check needs params present, an alarm value other than "0",
                    // a logged-in user, started not 1, device type 1, and no block from
                    // isMobileAlarmBlocked.
                    if (dte.getParams() != null && !"0".equals(dte.getParams().getMobileAlarm()) && UserLoginData.isLoggedIn()
                            && dte.getStarted() != 1 && dte.getDeviceType() == 1 && !isMobileAlarmBlocked(dte)) {
                        // First pass records FALSE; the next pass flips it to TRUE and sends
                        // message 1001 with the device's address and name. After that no more 1001
                        // is sent for that sn.
                        if (canSearchBleMap.containsKey(dte.getSn())) {
                            if (!(Boolean) canSearchBleMap.get(dte.getSn())) {
                                canSearchBleMap.put(dte.getSn(), Boolean.TRUE);
                                SimpleBleData simpleBleData = new SimpleBleData();
                                simpleBleData.setAddress(dte.getSn());
                                simpleBleData.setBleName(dte.getName());
                                Message msg = new Message();
                                msg.what = 1001;
                                msg.obj = simpleBleData;
                                handler.sendMessage(msg);
                            }
                        } else {
                            canSearchBleMap.put(dte.getSn(), Boolean.FALSE);
                        }
                    }
                    // Every non-car device is set offline, whether or not an alarm fired.
                    dte.setStatus(0);//设置离线状态
                    // A disconnect is reported once per device: the bleWifiMap TRUE value is set
                    // to FALSE before reporting.
                    if (dte.getStarted() == 0 && bleWifiMap.containsKey(dte.getSn()) && (Boolean) bleWifiMap.get(dte.getSn())
                            && DeviceManager.INSTANCE.needReportDisconnect(dte)) {
                        bleWifiMap.put(dte.getSn(), Boolean.FALSE);
                        handleDeviceAction(controlServices, dte.getSn(), dte.getStatus(), "", fragment, dte.getModel());
                        Logger.d("断连广播通知");
                    }
                    // Both disconnect broadcasts are sent per device, then one 1000 message
                    // refreshes the list.
                    showPairingTip(mContext, dte.getSn());
                    sendBleCloseBroadcast(mContext, dte.getSn());
                }
            }
            handler.sendEmptyMessage(1000);
        }
    }

    public final boolean isEnergyStorageModel(String deviceName) {
        BleDeviceConstant.DeviceName.EnergyStorage[] values = BleDeviceConstant.DeviceName.EnergyStorage.values();
        for (BleDeviceConstant.DeviceName.EnergyStorage value : values) {
            // Case-insensitive match against every energy-storage model in the enum.
            if (value.getModel().equalsIgnoreCase(deviceName)) {
                return true;
            }
        }
        return false;
    }

    //ble扫描回调处理classic设备连接逻辑
    @Override
    public void resolveClassicBluetoothLogic(List devices, HomeFragment fragment, IHomeBleDataResolveCallBack onBleDataCallBack, Map mTempMacList, Handler delayHandler, HashMap classicDeviceHashMap, BluetoothDevice device) {
        // Nothing happens unless classic devices were found.
        if (classicDeviceHashMap != null && classicDeviceHashMap.size() != 0) {
            boolean isNeedBind = true;
            // 遍历所有classic信息然后绑定
            if (devices != null) {
                for (Object obj : devices) {
                    HomeAllBean.DevicesDTO bleDevices = (HomeAllBean.DevicesDTO) obj;
                    // A found device already in the home list is not offered for binding.
                    if (device != null && bleDevices.getSn().equals(device.getAddress())) {
                        isNeedBind = false;
                    }
                    BluetoothDevice classicDevice = (BluetoothDevice) classicDeviceHashMap.get(bleDevices.getSn());
                    if (classicDevice != null) {
                        Logger.d("HomeFragmentPresenter resolveClassicBluetoothLogic device sn : " + classicDevice.getAddress());
                    }
                    // Known classic devices with status other than 2 are marked bound and resolved
                    // with the last argument false.
                    if (classicDevice != null && bleDevices.getStatus() != 2) {
                        if (classicBoundMap == null) {
                            classicBoundMap = new HashMap<>();
                        }
                        classicBoundMap.put(classicDevice.getAddress(), Boolean.TRUE);
                        onBleDataCallBack.resolveCommand(classicDevice.getAddress(), bleDevices.getModel(), fragment, mTempMacList, delayHandler, fragment.homePresenter, devices, false);
                    }
                }
            }
            // 需要绑定
            if (device != null && isNeedBind) {
                Logger.d("HomeFragmentPresenter resolveClassicBluetoothLogic needBind : " + isNeedBind);
                // An address already in classicBoundMap is not offered again, so repeated scan
                // callbacks do not open repeated popups.
                if (classicBoundMap == null || !classicBoundMap.containsKey(device.getAddress())) {
                    if (classicBoundMap == null) {
                        classicBoundMap = new HashMap<>();
                    }
                    // The address is marked before the network call, so requests that arrive while
                    // the check is pending are also skipped.
                    classicBoundMap.put(device.getAddress(), Boolean.TRUE);
                    new ControlImpl().checkModelActive(device.getName()).compose(fragment.bindToLifecycle())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new RxSubscriber<ClassicDeviceBean>() {
                                @Override
                                public void onSuccess(ClassicDeviceBean classicDeviceBean) {
                                    // Unsupported models get an "unable to add" popup instead of
                                    // the bind popup, and binding stops there.
                                    if (!SupportDeviceUtils.isSupportedModel(device.getName())) {
                                        // 不显示绑定弹框
                                        String updateTileText = BaseApplication.getCompanionContext().getString(R.string.str_current_version_is_lower);
                                        String tryAgainText = BaseApplication.getCompanionContext().getString(R.string.str_download_latest_try_again);
                                        String deviceModel = device.getName();
                                        Context context = fragment.getContext();
                                        Context titleContext = BaseApplication.getCompanionContext();
                                        Objects.requireNonNull(titleContext);
                                        String title = titleContext.getString(R.string.str_unable_to_add);
                                        String content = "1、" + updateTileText + deviceModel + "\n2、" + tryAgainText;
                                        Context confirmContext = BaseApplication.getCompanionContext();
                                        Objects.requireNonNull(confirmContext);
                                        BasePopWindowManager.INSTANCE.showSimpleContentPopup(context, title, content, confirmContext.getString(R.string.str_confirm), null);
                                        return;
                                    }
                                    // 显示绑定弹框
                                    if (bindPopWindow != null && bindPopWindow.isShow()) {
                                        bindPopWindow.dismiss();
                                    }
                                        bindPopWindow = new BindClassicDevicePopWindow(fragment.requireContext(),
                                                (Function2<Integer, BluetoothDevice, Unit>) (agree, popDevice) -> {
                                                    // Only agree 0 starts binding: the chosen device
                                                    // becomes currentBondDevice and is resolved with the
                                                    // last argument true; any other value does nothing.
                                                    if (agree.intValue() == 0) {
                                                        currentBondDevice = popDevice;
                                                        if (currentBondDevice != null) {
                                                            DeviceInfoModule.getInstance().tempClassicDevice = classicDeviceBean;
                                                            bindPopWindow.setBoundingTitle(fragment.getContext().getString(R.string.str_device_bounding));
                                                            onBleDataCallBack.resolveCommand(currentBondDevice.getAddress(), currentBondDevice.getName(), fragment, mTempMacList, delayHandler, fragment.homePresenter, devices, true);
                                                        }
                                                    }
                                                    return null;
                                                });
                                    // The popup gets the icon from the server response and the
                                    // found device's info; show is skipped if it is already
                                    // visible.
                                    bindPopWindow.setDeviceIcon(classicDeviceBean.getIcon());
                                    bindPopWindow.setPopTitle(fragment.getContext().getString(R.string.str_is_bound));
                                    bindPopWindow.setDeviceInfo(device);
                                    if (!bindPopWindow.isShow()) {
                                        bindPopWindow.show();
                                    }
                                }

                                @Override
                                public void onError(ResponseThrowable t) {
                                }
                            });
                }
            }
        }
    }

    @Override
    public void sendForegroundBroadcast() {
        Intent intent = new Intent("com.valvodex.process_communication");
        intent.putExtra("com.valvodex.external_data", "foreground");
        // setPackage limits delivery to that one package.
        intent.setPackage("com.ximalayaos.app.sport");
        ContextUtil.getContext().sendBroadcast(intent);
        Logger.d("baseapp send out broadcast");
    }

    public final boolean isEnergyStorageSupported(String model) {
        // Uses the model's controller or the default fallback, so unknown models report the
        // fallback's PO flag.
        return getEnergyController(model).getConfig().getPoConfig().getHasPO();
    }

    @Override
    public void onBindResult(String mac, String model) {
        // Posts an ErgStorageBleEvent with mac and model.
        EventBus.getDefault().post(new ErgStorageBleEvent(mac, model));
    }

    @Override
    public void checkLogin(AccountServices account, HomeFragment homeFragment) {
        // Without a user id no weather is requested.
        if (TextUtils.isEmpty(UserLoginData.getUserId())) {
            return;
        }
        account.getWeather(UserLoginData.getUserId()).compose(homeFragment.bindToLifecycle()).subscribe(new RxSubscriber<WeatherBean>() {
            @Override
            public void onSuccess(WeatherBean weatherBean) {
                if (weatherBean != null) {
                    // Shows the account, or the user id, or "---". Weather and temperature are
                    // appended after " | " when either exists: account "a" with weather "Sunny"
                    // and no temperature gives "a | Sunny " with a trailing space.
                    String syncText = StringUtils.firstNonEmpty(UserLoginData.getUserAccount(), StringUtils.firstNonEmpty(UserLoginData.getUserId(), "---"));
                    Log.e("addr", syncText);
                    String weatherInfo = StringUtils.firstNonEmpty(weatherBean.getWeather(), "");
                    String temperatureInfo = StringUtils.firstNonEmpty(weatherBean.getTemperature(), "");
                    String finalSyncText = !TextUtils.isEmpty(weatherInfo) || !TextUtils.isEmpty(temperatureInfo)
                            ? syncText + " | " + weatherInfo + " " + temperatureInfo : syncText;
                    // The text is shown on the main thread through onDataError.
                    ThreadPoolManager.getInstance().postToMainThread(() -> homeFragment.onDataError(finalSyncText));
                }
            }

            @Override
            public void onError(ResponseThrowable t) {
            }
        });
    }

    public final boolean isMobileAlarmBlocked(HomeAllBean.DevicesDTO dte) {
        // Only type 1 devices can be blocked: by an active anti-lost fence entry or by the closed
        // mobile-alarm flag. Callers must ensure params are non-null.
        if (dte.getDeviceType() == 1) {
            Boolean fenceResult = DeviceInfoModule.getInstance().antiLostFenceMap.get(dte.getSn());
            if ((fenceResult != null && fenceResult) || dte.getParams().isCloseMobileAlarm()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void loadDeviceLog(ControlServices controlServices, HomeFragment fragment) {
        controlServices.getGuideInfo().compose(fragment.bindToLifecycle())
                .subscribe(new RxSubscriber<GuideInfoBean>() {
                    @Override
                    public void onSuccess(GuideInfoBean bean) {
                        Logger.d("getGuideInfo>>>success");
                        if (bean != null) {
                            List picUrls = bean.getBigPicList();
                            List<String> midUrls = bean.getMidPicList();
                            //非长屏使用中等尺寸图片
                            if (!(screenRatio() >= 2.0F)) {
                                picUrls = midUrls;
                            }
                            if (picUrls != null && picUrls.size() > 0) {
                                String indicatorColor = bean.getSelectColor();
                                String defaultColor = bean.getUnselectColor();
                                String temp = MMKVUtils.getString("indicator_page_save_flag");
                                try {
                                    // With no stored record, the version and hash are saved, the
                                    // guide flag is reset and images are downloaded.
                                    if (TextUtils.isEmpty(temp)) {
                                        Logger.d("首次引导页记录存储，图片保存");
                                        Map indicatorMap = new HashMap<>();
                                        indicatorMap.put(Utils.getVersionName(BaseApplication.getCompanionContext()), bean.getMd5());
                                        //标记发新版本，重新下载
                                        MMKVUtils.putBoolean(Utils.getGuideKey(BaseApplication.getCompanionContext()), false);
                                        applyIndicatorConfig(indicatorColor, defaultColor, indicatorMap, picUrls);
                                        return;
                                    }
                                    Map indicatorMap = GsonUtils.jsonToMap(temp);
                                    // A record without the current app version also triggers a
                                    // download.
                                    if (!indicatorMap.containsKey(Utils.getVersionName(BaseApplication.getCompanionContext()))) {
                                        Logger.d("不同版本引导页更新记录存储，图片保存");
                                        indicatorMap.put(Utils.getVersionName(BaseApplication.getCompanionContext()), bean.getMd5());
                                        //标记发新版本，重新下载
                                        MMKVUtils.putBoolean(Utils.getGuideKey(BaseApplication.getCompanionContext()), false);
                                        applyIndicatorConfig(indicatorColor, defaultColor, indicatorMap, picUrls);
                                        return;
                                    }
                                    // A different hash for the same version triggers a download; a
                                    // matching hash does nothing.
                                    if (!indicatorMap.get(Utils.getVersionName(BaseApplication.getCompanionContext())).equals(bean.getMd5())) {
                                        Logger.d("同版本引导页更新记录存储，图片保存");
                                        indicatorMap.put(Utils.getVersionName(BaseApplication.getCompanionContext()), bean.getMd5());
                                        MMKVUtils.putBoolean(Utils.getGuideKey(BaseApplication.getCompanionContext()), false);
                                        applyIndicatorConfig(indicatorColor, defaultColor, indicatorMap, picUrls);
                                        return;
                                    }
                                } catch (Exception e) {
                                    Logger.d(e.getMessage());
                                }
                            }
                        }
                    }

                    @Override
                    public void onError(ResponseThrowable t) {
                        Logger.d("getGuideInfo>>>" + t.ErrorMsg);
                    }
                });
    }

    @Override
    public void getCarRecordSn(Context context, OnCardRecordSnGetCallBack callBack) {
        Logger.d("car record get sn");
        // The callback runs only on success with non-null data; failure and timeout are silent.
        RequestManager.INSTANCE.getDeviceSn(new HttpUtils.HttpCallBack<DeviceSnData>() {
            @Override
            public void onSuccess(DeviceSnData data) {
                if (data != null) {
                    callBack.onSnReceived(data.getSn());
                }
            }

            @Override
            public void onFail(String msg) {
            }

            @Override
            public void timeOut() {
            }
        }, "home_fragment");
    }

    public final void downloadCarRecordByModel(List devices, String model, HomeFragment fragment, ControlServices controlServices) {
        // Counts devices of the model ignoring case; any count above zero fetches firmware once.
        long count = devices.stream()
                .filter(dto -> model.equalsIgnoreCase(((HomeAllBean.DevicesDTO) dto).getModel()))
                .count();
        Logger.d(model + ":car record count = " + count);
        if (count > 0L) {
            downloadCarRecordFirmware(controlServices, fragment, model);
        }
    }

    @Override
    public void showGuide(Context mContext, String sn, String data) {
        // Sends the sn and data on "ear_detection_switch_set_action".
        Intent playResultsIntent = new Intent("ear_detection_switch_set_action");
        playResultsIntent.putExtra("device_sn", sn);
        playResultsIntent.putExtra("ear_detection_switch_set_key", data);
        if (mContext != null) {
            mContext.sendBroadcast(playResultsIntent);
        }
    }

    @Override
    public boolean isScanning() {
        // Returns the flag from markConnecting and setScanEnabled.
        return connecting;
    }

    // 检测缓存的AI使用时长并补传
    public final void loadCachedAiUseTime() {
        String[] keys = MMKVUtils.allKeys();
        if (keys != null) {
            for (String key : keys) {
                // The two translation prefixes go to uploadAiTranslateUseTime, the record prefix
                // goes to uploadAiRecordUseTime, and other keys are ignored.
                if (!key.startsWith("ai_translate_face_to_face_free_time_use_key")
                        && !key.startsWith("ai_translate_real_free_time_use_key")) {
                    if (key.startsWith("ai_record_free_time_use_key")) {
                        String data = MMKVUtils.getString(key);
                        // Empty entries are skipped; successful uploads remove their keys, so
                        // later passes only retry leftovers.
                        if (!TextUtils.isEmpty(data)) {
                            uploadAiRecordUseTime(data, key);
                        }
                    }
                } else {
                    String data = MMKVUtils.getString(key);
                    if (!TextUtils.isEmpty(data)) {
                        uploadAiTranslateUseTime(data, key);
                    }
                }
            }
        }
    }

    @Override
    public void startRefresh(Handler handler, String address) {
        // An MTU answer cancels the pending second request.
        if (mtuRunnable != null) {
            handler.removeCallbacks(mtuRunnable);
        }
        // The address is marked TRUE in both maps.
        DeviceInfoModule.getInstance().mtuMap.put(address, Boolean.TRUE);
        DeviceInfoModule.getInstance().mtuStatus.put(address, Boolean.TRUE);
    }

    @Override
    public void onDeviceOffline(String sn, ControlServices tempControlService, HomeFragment homeFragment) {
        // Reloads the guide info.
        loadDeviceLog(tempControlService, homeFragment);
    }

    public final void markCarRecordSynced(String sn) {
        if (!TextUtils.isEmpty(sn)) {
            HomeAllBean allBean = getHomeData();
            if (allBean != null) {
                List<HomeAllBean.DevicesDTO> cardDevices = allBean.getDevices();
                if (cardDevices != null && !cardDevices.isEmpty()) {
                    // The first car-recorder device whose sn matches ignoring case is flagged as
                    // synced.
                    for (HomeAllBean.DevicesDTO card : cardDevices) {
                        if (CarUtils.INSTANCE.isCarRecordModel(card.getModel()) && sn.equalsIgnoreCase(card.getSn())) {
                            Logger.d("[car record asyncDataToLocal] model / sn " + card.getModel() + " / " + card.getSn());
                            card.setAsyncToServer(true);
                            break;
                        }
                    }
                    // The whole cache is written back even when no device matched.
                    setHomeData(allBean);
                }
            }
        }
    }

    @Override
    public void clearDevices() {
        // Stops the heartbeat started in dismissDialogs.
        HeartBeatManager.getInstance().stop();
    }

    @Override
    public int getBannerColor(HomeAllBean.BannersDTO banner, GradientDrawable drawable, String start, String end) {
        // A banner's colors override the start and end arguments.
        if (banner != null) {
            start = banner.getBgColorStart();
            end = banner.getBgColorEnd();
        }
        // Unparseable colors become 0 (transparent); "112233" and "#445566" give those two colors.
        // The start color is returned.
        int startColor = parseColorString(start, 0);
        int[] colors = {startColor, parseColorString(end, 0)};
        drawable.setColors(colors);
        return startColor;
    }

    public final void checkAiRightsFor(HomeAllBean.DevicesDTO dto) {
        // Rights are checked with fixed arguments 1, null, null and false; the result is only
        // logged.
        new BsAiImpl().checkAiRights(new AiRightsParamBean(dto.getModel(), dto.getSn(), 1, null, null, false))
                .subscribe(new RxSubscriber() {
                    @Override
                    public void onSuccess(Object result) {
                        Logger.d("driver_check deviceType: " + dto.getDeviceType());
                    }

                    @Override
                    public void onError(ResponseThrowable t) {
                        Logger.d("driver_check  检查权益 exception :" + t.getErrorMsg());
                    }
                });
    }

    @Override
    public void resetDevicesByVersion(List list, String model, String versionPrefix) {
        if (list != null && !list.isEmpty()) {
            for (Object obj : list) {
                HomeAllBean.DevicesDTO dto = (HomeAllBean.DevicesDTO) obj;
                if (model.equals(dto.getModel())) {
                    // Devices of this model are reset when their soft version is empty or starts
                    // with versionPrefix: prefix "3" resets "3.1.0" and "", not "4.0".
                    if (TextUtils.isEmpty(dto.getSoftVersion())) {
                        Ble.getInstance().resetConnection(dto.getSn(), model);
                        continue;
                    }
                    if (dto.getSoftVersion().startsWith(versionPrefix)) {
                        Ble.getInstance().resetConnection(dto.getSn(), model);
                    }
                }
            }
        }
    }

    @Override
    public void showPermissionTip(Context context, String sn, String modelResult) {
        // Sends the sn and result on "model_query_action".
        Intent modelIntent = new Intent("model_query_action");
        modelIntent.putExtra("device_sn", sn);
        modelIntent.putExtra("model_query_key", modelResult);
        Logger.d("sendModelTypeBroad context=" + context);
        if (context != null) {
            Logger.d("sendModelTypeBroad sendBroadcast buttonCustomizationIntent=" + modelIntent);
            context.sendBroadcast(modelIntent);
        }
    }

    public final void removeDeviceFromCache(String sn, String mode, List mDevices, HomeDevicesListAdapter mAdapter, Map mDeviceConnectMap) {
        // Visitor devices are not in the home cache.
        if (!UserLoginData.isVisitorLogin()) {
            String data = MMKVUtils.getString("all_home_data");
            if (!TextUtils.isEmpty(data)) {
                HomeAllBean allHome = GsonUtils.fromJson(data, HomeAllBean.class);
                if (allHome != null && allHome.getDevices() != null && !allHome.getDevices().isEmpty()) {
                    HomeAllBean.DevicesDTO curRemoveDevice = null;
                    for (HomeAllBean.DevicesDTO device : allHome.getDevices()) {
                        // The cache entry is matched by sn and model, ignoring case.
                        if (sn.equalsIgnoreCase(device.getSn()) && mode.equalsIgnoreCase(device.getModel())) {
                            curRemoveDevice = device;
                            break;
                        }
                    }
                    if (curRemoveDevice != null) {
                        allHome.getDevices().remove(curRemoveDevice);
                        if (mDevices != null && !mDevices.isEmpty() && mAdapter != null) {
                            for (Object obj : mDevices) {
                                HomeAllBean.DevicesDTO listDevice = (HomeAllBean.DevicesDTO) obj;
                                // The cache holds parsed copies, so the matching object in the
                                // live list is looked up the same way.
                                if (sn.equalsIgnoreCase(listDevice.getSn()) && mode.equalsIgnoreCase(listDevice.getModel())) {
                                    curRemoveDevice = listDevice;
                                    break;
                                }
                            }
                            // The sn's connection state is dropped along with the device.
                            if (mDeviceConnectMap != null && mDeviceConnectMap.containsKey(sn)) {
                                mDeviceConnectMap.remove(sn);
                            }
                            mDevices.remove(curRemoveDevice);
                            Logger.d("当前剩余列表数据大小 = " + mDevices.size());
                            //在主线程上更新adapter数据
                            ThreadPoolManager.getInstance().postToMainThread(() -> mAdapter.setList(mDevices));
                        }
                    }
                    // The cache is written back even when no device matched.
                    setHomeData(allHome);
                }
            }
        }
    }

    @Override
    public void removeDevices(List bleDevices) {
        // Runs initTcpClient on a pool thread.
        ThreadPoolManager.getInstance().execute2(() -> initTcpClient(bleDevices));
    }

    @Override
    public Map buildDeviceMap(List list) {
        if (list != null && !list.isEmpty()) {
            Map deviceMap = new ArrayMap<>();
            for (int i = 0; i < list.size(); i++) {
                // Keys are uniq sns and values positions: [A, B] gives {A: 0, B: 1}. A repeated
                // uniq sn keeps its last index.
                deviceMap.put(((HomeAllBean.DevicesDTO) list.get(i)).getUniqSn(), i);
            }
            return deviceMap;
        }
        // Empty or null input gives null, not an empty map.
        return null;
    }

    public final void downloadFile(String fileUrl, String filename) {
        // Downloads to the given file name; results are only logged.
        new DownloadManager(fileUrl).downloadWithName(new DownloadCallBack() {
            @Override
            public void onSuccessNamed(ResponseBody responseBody, String path) {
                Logger.d("Download completed");
            }

            @Override
            public void onFailure(String reason) {
                Logger.d("Download failed");
            }

            @Override
            public void onSuccess(ResponseBody responseBody) {
            }

            public void onProgress(int progress) {
                Logger.d("Download progress = " + progress);
            }
        }, filename);
    }

    @Override
    public void connectBleDevice(BleApi bleApi, HomeAllBean.DevicesDTO bleDevice, HomeDevicesListAdapter mAdapter) {
        int deviceType = bleDevice.getDeviceType();
        // Type 1 devices get a params object if missing.
        if (deviceType != 1) {
            //AeQur G10 特殊处理
            if (deviceType == 2 && "AeQur G10".equalsIgnoreCase(bleDevice.getModel())) {
                Set<String> keySets = DeviceInfoModule.getInstance().mainBleSnCache.keySet();
                if (!keySets.isEmpty()) {
                    for (String sn : keySets) {
                        if (sn.equalsIgnoreCase(bleDevice.getUniqSn())) {
                            bleDevice.setMainBleSn(DeviceInfoModule.getInstance().mainBleSnCache.get(sn));
                            return;
                        }
                    }
                }
            }
        } else if (bleDevice.getParams() == null) {
            bleDevice.setParams(new HomeAllBean.ParamsDevice());
        }
    }

    @Override
    public void sendFactoryRestoreBroadcast(Context context, String sn, String data) {
        Intent intent = new Intent("ear_factory_restoration_action");
        intent.putExtra("device_sn", sn);
        intent.putExtra("ear_factory_restoration_set_key", data);
        if (context != null) {
            context.sendBroadcast(intent);
        }
    }

    public final void initTcpClient(List bleDevices) {
        try {
            List<String> snList = new ArrayList<>();
            if (bleDevices != null && bleDevices.size() > 0) {
                for (Object obj : bleDevices) {
                    HomeAllBean.DevicesDTO dte = (HomeAllBean.DevicesDTO) obj;
                    // Only sns of this exact model are collected, in lower case.
                    if ("Valvodex X3".equals(dte.getModel())) {
                        snList.add(dte.getSn().toLowerCase());
                    }
                }
            }
            //建立本地设备连接
            if (isX3OrX5(DeviceInfoModule.getInstance().deviceModel)
                    && !TextUtils.isEmpty(DeviceInfoModule.getInstance().currentOperateSn)) {
                snList.add(DeviceInfoModule.getInstance().currentOperateSn.toLowerCase());
            }
            Logger.d("[initTcpClient]" + snList.size());
            // With no sns nothing is set up and isInitTcpClient stays unchanged; otherwise the
            // client is set up and connected under one model key.
            if (!snList.isEmpty()) {
                SocketManager.getInstance().initClient("Valvodex X3", snList);
                SocketManager.getInstance().connectDevice("Valvodex X3");
                DeviceInfoModule.getInstance().isInitTcpClient = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void stopBleScan(Handler handler) {
        if (handler != null) {
            // Popup messages load 3 seconds later.
            handler.postDelayed(() -> TopBannerManager.Companion.getInstance().loadPopupMessages(), 3000L);
        }
    }

    @Override
    public void showErrorTip(Context context, String data, String sn) {
        // Sends the data and sn on the upgrade action.
        Intent hardUpgradeIntent = new Intent("hard_upgrad_action");
        hardUpgradeIntent.putExtra("hard_upgrad_data", data);
        hardUpgradeIntent.putExtra("device_sn", sn);
        if (context != null) {
            context.sendBroadcast(hardUpgradeIntent);
        }
    }

    public final Unit applyAdOutline(FrameLayout layout) {
        // Applies the rounded outline and returns null as the Unit result.
        clipToRoundOutline(layout);
        return null;
    }

    @Override
    public void sendEarDetectionQueryBroadcast(Context context, String sn, String data) {
        // Sends the sn and data on "ear_detection_switch_query_action".
        Intent intent = new Intent("ear_detection_switch_query_action");
        intent.putExtra("device_sn", sn);
        intent.putExtra("ear_detection_switch_query_key", data);
        if (context != null) {
            context.sendBroadcast(intent);
        }
    }

    @Override
    public synchronized void updateNotifyCaseBattery(String mac, int caseBattery) {
        // Only updates when the current notification is for this mac.
        if (batteryNotify != null && batteryNotify.getMac().equals(mac)) {
            // The battery is clamped: 120 becomes "100", -5 becomes "0".
            batteryNotify.setCaseBattery("" + clampBattery(caseBattery));
            EventBus.getDefault().post(batteryNotify);
        }
    }

    public final void loadNativeAd(Banner banner, Context context, FrameLayout layout) {
        // Must run after layout so the banner's width and height are real; showNativeAd posts it
        // to the banner for that.
        Logger.d("ad_native_width = " + banner.getWidth() + " , height = " + banner.getHeight());
        adUnifiedNative.setWidth2(banner.getWidth());
        adUnifiedNative.setHeight2(banner.getHeight());
        // The first two callbacks show the banner and the third rounds the ad container's corners.
        adUnifiedNative.loadAd(context, layout, null, () -> {
            banner.setVisibility(View.VISIBLE);
            return null;
        }, () -> {
            banner.setVisibility(View.VISIBLE);
            return null;
        }, () -> applyAdOutline(layout));
    }

    @Override
    public boolean isCarRecordConnected(Context context) {
        // Reports the car-recorder Wi-Fi state; context is not read.
        return CarUtils.INSTANCE.isCarRecordWifi();
    }

    @Override
    public void releaseResources() {
        // 检测缓存的数据
        ThreadPoolManager.getInstance().execute2(() -> loadCachedAiUseTime());
    }

    public final void requestMtuByName(BluetoothDevice device) {
        // Checks are in order and the first match decides; names matching none get 251.
        if ("IPBM82-26".equals(device.getName()) || "IPBM82-26S".equals(device.getName()) || "BS-CX007".equals(device.getName())) {
            Ble.getInstance().requestMtu(device.getAddress(), 138);
        } else if (isEnergyStorageModel(device.getName())) {
            Ble.getInstance().requestMtu(device.getAddress(), 79);
        } else if ("Valvodex-PS1 Pro".equalsIgnoreCase(device.getName())
                || "Valvodex-PS2 Pro".equalsIgnoreCase(device.getName())
                || "Valvodex-PS3 Pro".equalsIgnoreCase(device.getName())) {
            Ble.getInstance().requestMtu(device.getAddress(), 185);
        } else if ("BS-B08".equalsIgnoreCase(device.getName())) {
            Ble.getInstance().requestMtu(device.getAddress(), 100);
        } else if ("Blade 2".equalsIgnoreCase(device.getName()) || "Blade 2-140".equalsIgnoreCase(device.getName())) {
            Ble.getInstance().requestMtu(device.getAddress(), 79);
        } else if (DeviceManager.INSTANCE.isMtu267Device(device.getName())) {
            Ble.getInstance().requestMtu(device.getAddress(), 267);
        } else if (DeviceManager.INSTANCE.isMtu251Device(device.getName())) {
            Ble.getInstance().requestMtu(device.getAddress(), 251);
        } else if ("Valvodex F02 Mouse".equalsIgnoreCase(device.getName())) {
            Ble.getInstance().requestMtu(device.getAddress(), 107);
        } else if ("BS-TS015".equalsIgnoreCase(device.getName())) {
            Ble.getInstance().requestMtu(device.getAddress(), 256);
        } else if ("Valvodex F02-XS".equalsIgnoreCase(device.getName()) || "Valvodex F02 Pro".equalsIgnoreCase(device.getName()) || "Valvodex Editor".equalsIgnoreCase(device.getName())) {
            Ble.getInstance().requestMtu(device.getAddress(), 107);
        } else if (DeviceManager.INSTANCE.isMtu100Device(device.getName())) {
            Ble.getInstance().requestMtu(device.getAddress(), 100);
        } else {
            Ble.getInstance().requestMtu(device.getAddress(), 251);
        }
    }

    @Override
    public void setLoadingState(Context context, boolean finished) {
        // Sends the finished flag on "sure_post_finish".
        Intent intent = new Intent("sure_post_finish");
        intent.putExtra("sure_post_finished_data_key", finished);
        if (context != null) {
            context.sendBroadcast(intent);
        }
    }

    @Override
    public void onSimpleBleData(SimpleBleData data, Map tempMacList) {
        if (data != null && tempMacList != null) {
            // The address is marked state 2 in tempMacList.
            tempMacList.put(data.getAddress(), 2);
        }
    }

    public final void setDateTask(String date, ObservableEmitter emitter) {
        Logger.d("car record start set date task");
        // Each callback completes the emitter, so the concat in startDateAndTimeSync always moves
        // on to setting the time.
        RequestManager.INSTANCE.setDate(date, new HttpUtils.HttpCallBack() {
            @Override
            public void onSuccess(Object data) {
                emitter.onComplete();
            }

            @Override
            public void onFail(String msg) {
                emitter.onComplete();
            }

            @Override
            public void timeOut() {
                emitter.onComplete();
            }
        }, "home_fragment");
    }

    /**
     * 删除设备信息，包括卡片信息和页面信息
     */
    @Override
    public void updateAdapter(String sn, String model, List allDevices, HomeDevicesListAdapter mAdapter, Map connectStateMap) {
        if (!UserLoginData.isVisitorLogin()) {
            // Runs on the single thread shared with the other cache writers.
            ThreadPoolManager.getInstance().executeOnSingleThread(() -> removeDeviceFromCache(sn, model, allDevices, mAdapter, connectStateMap));
        }
    }

    @Override
    public void onDeviceListRefreshed(List list) {
    }

    public final void setTimeTask(String time, ObservableEmitter emitter) {
        Logger.d("car record start set time task");
        // Like setDateTask, every outcome completes the emitter, so the chain always finishes.
        RequestManager.INSTANCE.setDeviceTime(time, new HttpUtils.HttpCallBack() {
            @Override
            public void onSuccess(Object data) {
                emitter.onComplete();
            }

            @Override
            public void onFail(String msg) {
                emitter.onComplete();
            }

            @Override
            public void timeOut() {
                emitter.onComplete();
            }
        }, "home_fragment");
    }

    @Override
    public void initHandler(Context context, Handler handler) {
        // Must run before anything that posts to the handler; also registers this presenter for
        // Bluetooth on/off callbacks.
        this.handler = handler;
        BlueToothUtils.getInstance().registerStateCallBack(this);
    }

    @Override
    public void onUnbindResult(UnBindBean unBindBean, Map tempMacList) {
        // Only events tagged by unbindDevice are handled.
        if (unBindBean != null && "unbind_tag".equals(unBindBean.getTag())) {
            //直接连接的设备移除数据
            try {
                Logger.d("HomeFragmentPresenter unBindDevice");
                if (fragment.getDeviceMap() != null && fragment.getDeviceMap().containsKey(unBindBean.getSn())) {
                    // The index comes from the fragment's map and is bounds-checked before
                    // removing from its list.
                    int index = (Integer) fragment.getDeviceMap().get(unBindBean.getSn());
                    fragment.getDeviceMap().remove(unBindBean.getSn());
                    Logger.d("HomeFragmentPresenter unBindDevice index = " + index);
                    if (fragment.getDevices() != null && !fragment.getDevices().isEmpty()) {
                        Logger.d("HomeFragmentPresenter unBindDevice device size = " + fragment.getDevices().size());
                        if (index >= 0 && index < fragment.getDevices().size()) {
                            // The address is marked so the classic bind popup is not offered
                            // again.
                            if (classicBoundMap != null) {
                                classicBoundMap.put(unBindBean.getSn(), Boolean.TRUE);
                            }
                            fragment.getDevices().remove(index);
                        }
                    }
                }
            } catch (Exception e) {
            }
            // The sn is also dropped from the temporary map.
            if (tempMacList != null && tempMacList.containsKey(unBindBean.getSn())) {
                tempMacList.remove(unBindBean.getSn());
            }
        }
    }

    public final void syncCarRecordDateTime() {
        String curDate = DateUtil.getCurrentDateString("");
        if (!TextUtils.isEmpty(curDate)) {
            Logger.d("cur_date = " + curDate);
            // The string is split at spaces; "d t" gives date "d" and time "t". Fewer than two
            // parts skips the sync.
            String[] dateTime = curDate.split(" ");
            if (dateTime.length >= 2) {
                startDateAndTimeSync(dateTime[0], dateTime[1]);
            }
        }
    }

    @Override
    public void connectDirectDevice(List devicesList, Map connectStateMap, Handler handler, BleApi bleApi, HomeAllBean.DevicesDTO bleDevices) {
        // Only for exactly one device, Bluetooth on, a logged-in user, no OTA or scan screen, and
        // a model other than the special-cased one.
        if (bleOpen && isBleEnabled() && !DeviceInfoModule.getInstance().isOta && !DeviceInfoModule.getInstance().isScanActivity
                && devicesList != null && !devicesList.isEmpty() && devicesList.size() <= 1
                && !"AeQur G10".equalsIgnoreCase(bleDevices.getModel())) {
            //Classic开机逻辑
            if (DeviceManager.INSTANCE.isSupportClassicConnect(bleDevices.getModel())) {
                Logger.d("return reason is support classic connect");
                return;
            }
            try {
                // Only devices with started 0 are connected.
                if (!devicesList.isEmpty() && devicesList.size() == 1 && bleDevices.getStarted() == 0) {
                    // No state entry means a first connection; state 2 leaves the device alone.
                    if (!connectStateMap.containsKey(bleDevices.getSn())) {
                        Logger.d("directConnect_first_connect:" + bleDevices.getModel());
                        // Marks connecting even when the sn is not a valid MAC address.
                        markConnecting();
                        if (BluetoothAdapter.checkBluetoothAddress(bleDevices.getSn())) {
                            bleApi.connect(bleApi.getBluetoothAdapter().getRemoteDevice(bleDevices.getSn()), bleDevices.getModel());
                        }
                        afterDirectConnect();
                        return;
                    }
                    if (((Integer) connectStateMap.get(bleDevices.getSn())).intValue() != 2) {
                        Logger.d("directConnect_connect_again:" + bleDevices.getModel());
                        markConnecting();
                        if (BluetoothAdapter.checkBluetoothAddress(bleDevices.getSn())) {
                            bleApi.connect(bleApi.getBluetoothAdapter().getRemoteDevice(bleDevices.getSn()), bleDevices.getModel());
                        }
                        afterDirectConnect();
                    }
                }
            } catch (Exception e) {
                Logger.d("directConnect_exception-->" + e.getMessage());
            }
        }
    }

    @Override
    public void showNativeAd(Context context, FrameLayout layout, Banner banner) {
        // A new ad object each call; the load is posted to the banner so it runs after layout.
        adUnifiedNative = new AdUnifiedNative();
        banner.post(() -> loadNativeAd(banner, context, layout));
    }

    @Override
    public void setRefreshing(Context mContext, boolean result, String data) {
        // Sends the result and data on "post_fimr_data_success".
        Intent intent = new Intent("post_fimr_data_success");
        intent.putExtra("post_fimr_data_success_key", result);
        intent.putExtra("post_fimr_data_success_key_1", data);
        if (mContext != null) {
            mContext.sendBroadcast(intent);
        }
    }

    @Override
    public void onDeviceUse(HomeFragment fragment, ControlServices controlServices, DeviceUseResponse deviceUse) {
        // Only positive work hours are reported.
        if (controlServices != null && deviceUse != null && deviceUse.getCurrentWorkHour() > 0) {
            //洗衣机
            controlServices.submitWashingReport(deviceUse.getCurrentWorkHour(), deviceUse.getSn()).compose(fragment.bindToLifecycle())
                    .subscribe(new RxSubscriber<Object>() {
                        @Override
                        public void onError(ResponseThrowable t) {
                            Logger.d("[washReport:fail]" + t.getErrorMsg());
                        }

                        @Override
                        public void onSuccess(Object result) {
                            Logger.d("[postWashData:success]");
                        }
                    });
        }
    }

    public final void syncInitialCarRecords(HomeFragment fragment, ControlServices controlServices) {
        // Runs the car-recorder sync.
        syncCarRecordLocalData(fragment, controlServices);//行车记录仪同步逻辑
    }

    @Override
    public void disconnectBle(BleApi bleApi, HomeAllBean.DevicesDTO cacheDevice) {
        // The device is stored in both modules before routing, so the page opened next can read
        // it.
        DeviceInfoModule.getInstance().currentDevice = cacheDevice;
        PublicDeviceInfoModule.getInstance().currentDevice = cacheDevice;
        if (DeviceInfoModule.getInstance().currentDevice != null) {
            switch (cacheDevice.getDeviceType()) {
                case 1:
                    // Type 1: started 0 sends a fixed command and opens the anti-lost page;
                    // otherwise a toast is shown.
                    if (cacheDevice.getStarted() == 0) {
                        bleApi.sendCommand(BleUtils.hexToBytes("BA02"), cacheDevice.getSn());
                        ARouter.getInstance().build("/control_center/activities/AntiLostDeviceActivity").navigation();
                        return;
                    }
                    EventBus.getDefault().post(new ToastBean(ToastBean.ToastSource.ID, null, R.string.unused_device));
                    return;
                case 2:
                    //耳机设备
                    if (DeviceManager.INSTANCE.isHeadsetDevice(cacheDevice.getModel())) {
                        if ("Valvodex Sleep SK1".equals(cacheDevice.getModel())) {
                            ARouter.getInstance().build("/control_center/activities/SleepAlarmActivity").navigation();
                            return;
                        }
                        if (DeviceManager.INSTANCE.isNewEarPod(cacheDevice.getModel())) {
                            ARouter.getInstance().build("/control_center/activities/EarPodNewActivity").navigation();
                            return;
                        }
                        if (DeviceManager.INSTANCE.isHeadphone(cacheDevice.getModel())) {
                            ARouter.getInstance().build("/control_center/activities/headphones/HeadPhoneMainActivity").navigation();
                            return;
                        }
                        ARouter.getInstance().build("/control_center/activities/EarPhoneActivity").navigation();
                        return;
                    }
                    EventBus.getDefault().post(new ToastBean(ToastBean.ToastSource.ID, null, R.string.device_not_support));
                    return;
                case 3:
                    switch (cacheDevice.getModel()) {
                        case "VD1 Pro 4K":
                        case "VD1 Pro 4Ks":
                        case "BS-CM033":
                        case "BS-CM034":
                        case "BS-CM035":
                            // Car recorders open through the SDK with online set when status is 2.
                            SdkManager.Companion.navigateToCarRecordPage(cacheDevice.getStatus() == 2, cacheDevice.getSn(), cacheDevice.getModel());
                            return;
                        case "IPBM82-26":
                            ARouter.getInstance().build("/control_center/activities/ScentMainActivity").navigation();
                            return;
                        case "IPBM82-26S":
                            ARouter.getInstance().build("/control_center/activities/DoubleScentShowActivity").navigation();
                            return;
                        case "BS-CX007":
                            ARouter.getInstance().build("/control_center/activities/CupScentActivity").navigation();
                            return;
                        case "BS-TS015":
                            ARouter.getInstance().build("/control_center/activities/FridgeMainActivity").navigation();
                            return;
                        case "BS-B08":
                            ARouter.getInstance().build("/control_center/activities/ChargingGunMainActivity").navigation();
                            return;
                        default:
                            EventBus.getDefault().post(new ToastBean(ToastBean.ToastSource.ID, null, R.string.device_not_support));
                            return;
                    }
                case 4: {
                    String model = cacheDevice.getModel();
                    // Type 4: one model opens the washing page; another opens its instructions
                    // once (stored flag -1 becomes 0), then its main page, if the account is
                    // present. Other models do nothing.
                    if (!model.equals("Valvodex X3")) {
                        if (!model.equals("Valvodex EF8") || UserLoginData.getLoginInfo() == null
                                || UserLoginData.getLoginInfo().getAccountInfo() == null
                                || UserLoginData.getLoginInfo().getAccountInfo().getAccount() == null) {
                            break;
                        }
                        if (MMKVUtils.getInt("ef8_instruction", -1) == -1) {
                            MMKVUtils.putInt("ef8_instruction", 0);
                            ARouter.getInstance().build("/control_center/activities/EF8InstructionsActivity").navigation();
                            return;
                        }
                        ARouter.getInstance().build("/control_center/activities/EF8MainActivity").navigation();
                        break;
                    }
                    ARouter.getInstance().build("/control_center/activities/washingmaching/WashingMachineMainActivity").navigation();
                    return;
                }
                case 5:
                    switch (cacheDevice.getModel()) {
                        case "BS-AIAC71":
                        case "BS-AIAC72":
                            ARouter.getInstance().build("/control_center/activities/ChargingStationMainActivity").navigation();
                            return;
                        case "BS-XM002":
                        case "BS-XM003":
                        case "BS-XM005":
                        case "BS-XM006":
                        case "BS-XY001":
                        case "BS-XY002":
                        case "BS-XY003":
                            ARouter.getInstance().build("/control_center/activities/ChargingNebulaMainActivity").navigation();
                            return;
                        default:
                            // Other type 5 models open the storage page and report the entrance.
                            ARouter.getInstance().build("/control_center/activities/NGRStorageMainActivity").navigation();
                            BuriedPointUtils.Companion.reportPowerStationEntrance(DeviceInfoModule.getInstance().currentDevice.getModel());
                            return;
                    }
                case 6:
                    switch (cacheDevice.getModel()) {
                        case "BS-HA007 A1":
                            ARouter.getInstance().build("/control_center/activities/HomePurifierMainActivity").navigation();
                            return;
                        case "BS-GaN240":
                            ARouter.getInstance().build("/control_center/activities/BsGanHomePageActivity").navigation();
                            return;
                        case "BS-GD31-200W":
                            // When status is not 2 and Bluetooth is off or permissions are
                            // missing, the troubleshooting page opens instead.
                            if (cacheDevice.getStatus() != 2) {
                                boolean isBleEnable = Ble.getInstance().isBleEnable();
                                boolean isLocServiceEnable = LocationCheckUtil.INSTANCE.hasLocationAndScanPermission(ContextUtil.getContext());
                                if (!isBleEnable || !isLocServiceEnable) {
                                    ARouter.getInstance().build("/control_center/activities/headphones/TroubleshootingPageActivity").navigation();
                                    return;
                                }
                            }
                            ARouter.getInstance().build("/control_center/activities/EnerGeekMainActivity").navigation();
                            return;
                        case "Valvodex F02 Pro":
                        case "Valvodex F02-XS":
                        case "Valvodex Editor":
                            ARouter.getInstance().build("/control_center/activities/SmartMouseMainNewActivity").navigation();
                            return;
                        case "Valvodex-B0004C":
                        case "Valvodex-PS046B":
                        case "Valvodex-B0004CA":
                            ARouter.getInstance().build("/control_center/activities/StylusMainActivity").navigation();
                            return;
                        case "Valvodex F02 Mouse":
                            ARouter.getInstance().build("/control_center/activities/SmartMouseMainActivity").navigation();
                            return;
                        case "Blade 2-140":
                        case "Blade 2":
                            //自拍杆
                            ARouter.getInstance().build("/control_center/activities/MobilePowerMainActivity").navigation();
                            return;
                        case "Valvodex-PS1 Pro":
                        case "Valvodex-PS2 Pro":
                        case "Valvodex-PS3 Pro": {
                            // Boot is set only when online and powerOn is TRUE; null counts as
                            // off.
                            boolean isOnline = cacheDevice.getStatus() == 2;
                            boolean isBoot = false;
                            if (isOnline) {
                                isBoot = cacheDevice.getPowerOn() != null ? cacheDevice.getPowerOn().booleanValue() : false;
                                Logger.d("------------------------:   开关机状态  " + cacheDevice.getStarted());
                            }
                            ARouter.getInstance().build("/control_center/activities/ReceptaclesMainActivity")
                                    .withBoolean("p_is_boot", isBoot).withBoolean("p_is_online", isOnline).navigation();
                            return;
                        }
                        default:
                            break;
                    }
                    break;
                case 7: {
                    String model = cacheDevice.getModel();
                    if (!model.equals("BS-HA007 J1")) {
                        if (!model.equals("BS-PY001")) {
                            break;
                        }
                        //宠物饮水机
                        ARouter.getInstance().build("/control_center/activities/PetWaterMainActivity").navigation();
                        return;
                    }
                    ARouter.getInstance().build("/control_center/activities/HomePurifierMainActivity").navigation();
                    return;
                }
                // Unknown types show a not-supported toast.
                default:
                    EventBus.getDefault().post(new ToastBean(ToastBean.ToastSource.ID, null, R.string.device_not_support));
                    return;
            }
        }
    }

    @Override
    public void openShareList(HomeFragment mContext, DeviceShareServices mSdkShareServices) {
        mSdkShareServices.getShareSettings().compose(mContext.bindToLifecycle()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxSubscriber<List<OwnShareDeviceBean>>() {
                    @Override
                    public void onSuccess(List<OwnShareDeviceBean> shareDeviceList) {
                        Logger.d("[method:getReceiverShareDeviceList]");
                        // The share popup opens only for a non-empty list.
                        if (!shareDeviceList.isEmpty()) {
                            mContext.showShareBottomPopWindow(shareDeviceList);
                        }
                    }

                    @Override
                    public void onError(ResponseThrowable t) {
                        Logger.d("[getReceiverShareDeviceList]---" + t.getErrorMsg());
                    }
                });
    }

    public final synchronized void updateBatteryNotify(List deviceList) {
        try {
            if (deviceList != null && deviceList.size() > 0) {
                // A copy is iterated so changes to the caller's list during the loop do not affect
                // it.
                List copyList = new ArrayList<>(deviceList);
                for (int i = 0; i < copyList.size(); i++) {
                    if (batteryNotify != null) {
                        // The type is reset to 0 on each pass, so it stays 0 if no online headset
                        // is found.
                        batteryNotify.setDeviceType(0);
                    }
                    HomeAllBean.DevicesDTO bleDevice = (HomeAllBean.DevicesDTO) copyList.get(i);
                    // 只处理在线的耳机设备
                    if (bleDevice == null || bleDevice.getDeviceType() != 2 || bleDevice.getStatus() != 2) {
                        continue;
                    }
                    if (batteryNotify == null) {
                        batteryNotify = new BatteryNotifyBean();
                    } else if (!batteryNotify.getMac().equals(bleDevice.getUniqSn())) {
                        // A different device clears the old case battery.
                        batteryNotify.setCaseBattery(null);
                    }
                    batteryNotify.setMac(bleDevice.getUniqSn());
                    batteryNotify.setModel(bleDevice.getModel());
                    batteryNotify.setName(bleDevice.getProdName());
                    String earPodBattery = bleDevice.getEarpodBattery();
                    // "80-75" gives left "80" and right "75"; empty gives "00" and "00". A value
                    // without '-' throws and nothing is posted.
                    String[] batteries = (TextUtils.isEmpty(earPodBattery) ? "00-00" : earPodBattery).split("-");
                    batteryNotify.setLeftBattery(batteries[0]);
                    batteryNotify.setRightBattery(batteries[1]);
                    batteryNotify.setDeviceType(1);
                    EventBus.getDefault().post(batteryNotify);
                    break;
                }
                // With no online headset, a type 0 notification is posted.
                if (batteryNotify != null && batteryNotify.getDeviceType() == 0) {
                    EventBus.getDefault().post(batteryNotify);
                }
                return;
            }
            // An empty list also posts type 0 when a notification exists.
            if (batteryNotify != null) {
                batteryNotify.setDeviceType(0);
                EventBus.getDefault().post(batteryNotify);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void handleDeviceUpdate(String sn, int started, List mDevices, int position, Handler handler, HomeFragment mContext, ControlServices controlServices, Map tempMacList, String model) {
        try {
            // The local list is updated only after the server accepts the change.
            controlServices.updateDeviceStatus(sn, "", started, null, model).compose(mContext.bindToLifecycle()).subscribe(new RxSubscriber<Object>() {
                @Override
                public void onSuccess(Object result) {
                    Logger.d("mTempPosition:" + position);
                    RingPlayManager.getInstance().stop();
                    // A position outside the list is ignored.
                    if (mDevices != null && !mDevices.isEmpty() && position < mDevices.size()) {
                        // started 1 marks the device started with status 1, sets state 1, and
                        // disconnects it when its sn is a valid MAC.
                        if (started == 1) {
                            int currentState = ((HomeAllBean.DevicesDTO) mDevices.get(position)).getStatus();
                            ((HomeAllBean.DevicesDTO) mDevices.get(position)).setStarted(1);
                            ((HomeAllBean.DevicesDTO) mDevices.get(position)).setStatus(1);
                            tempMacList.put(((HomeAllBean.DevicesDTO) mDevices.get(position)).getSn(), 1);
                            if (Ble.getInstance().getBluetoothAdapter() != null
                                    && BluetoothAdapter.checkBluetoothAddress(((HomeAllBean.DevicesDTO) mDevices.get(position)).getSn())) {
                                Ble.getInstance().disconnect(Ble.getInstance().getBluetoothAdapter().getRemoteDevice(((HomeAllBean.DevicesDTO) mDevices.get(position)).getSn()),
                                        ((HomeAllBean.DevicesDTO) mDevices.get(position)).getModel());
                            }
                            // Message 1000 is sent only when the status before was not 2.
                            if (currentState != 2) {
                                handler.sendEmptyMessage(1000);
                            }
                        } else {
                            ((HomeAllBean.DevicesDTO) mDevices.get(position)).setStatus(1);
                            ((HomeAllBean.DevicesDTO) mDevices.get(position)).setStarted(0);
                        }
                    }
                }

                @Override
                public void onError(ResponseThrowable t) {
                    // Errors are shown as a toast.
                    mContext.toastShow(t.getErrorMsg());
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void checkScoDisconnected(Context context) {
        // Registers only once, paired with the unregister in startScan.
        if (!receiverRegistered) {
            receiverRegistered = true;
            // 动态注册 SCO 连接状态广播接收器
            IntentFilter filter = new IntentFilter("android.bluetooth.headset.profile.action.AUDIO_STATE_CHANGED");
            context.registerReceiver(scoReceiver, filter);
        }
    }

    public final int clampBattery(int value) {
        // Clamps to 0..100: 150 gives 100, -3 gives 0.
        if (value > 100) {
            return 100;
        }
        return value < 0 ? 0 : value;
    }

    @Override
    public void updateStatusMap(List deviceList, Map statusMap) {
        if (deviceList != null && !deviceList.isEmpty()) {
            for (Object obj : deviceList) {
                HomeAllBean.DevicesDTO bleDevice = (HomeAllBean.DevicesDTO) obj;
                // Wi-Fi devices take their status from the Wi-Fi map, or keep it when missing.
                if (DeviceManager.INSTANCE.isWifiDevice(bleDevice.getModel())) {
                    if (DeviceInfoModule.getInstance().wifiDeviceConnectState.containsKey(bleDevice.getSn())) {
                        bleDevice.setStatus(DeviceInfoModule.getInstance().wifiDeviceConnectState.get(bleDevice.getSn()).intValue());
                    }
                    continue;
                }
                // BLE-Wi-Fi devices get status from statusMap (else 0) and network status from the
                // Wi-Fi map (else 0).
                if (DeviceManager.INSTANCE.isBleWifiDevice(bleDevice.getModel())) {
                    if (statusMap.containsKey(bleDevice.getUniqSn())) {
                        bleDevice.setStatus((Integer) statusMap.get(bleDevice.getUniqSn()));
                    } else {
                        bleDevice.setStatus(0);
                    }
                    if (DeviceInfoModule.getInstance().wifiDeviceConnectState.containsKey(bleDevice.getSn())) {
                        bleDevice.setNetOnLineStatus(DeviceInfoModule.getInstance().wifiDeviceConnectState.get(bleDevice.getSn()).intValue());
                        continue;
                    }
                    bleDevice.setNetOnLineStatus(0);
                    continue;
                }
                // Car recorders need a non-null entry, else status 0.
                if (CarUtils.INSTANCE.isCarRecordModel(bleDevice.getModel())) {
                    Logger.d("key = " + bleDevice.getUniqSn() + " value = " + statusMap.get(bleDevice.getUniqSn()));
                    if (statusMap.containsKey(bleDevice.getUniqSn()) && statusMap.get(bleDevice.getUniqSn()) != null) {
                        bleDevice.setStatus((Integer) statusMap.get(bleDevice.getUniqSn()));
                        continue;
                    }
                    bleDevice.setStatus(0);
                    continue;
                }
                // Others get status from statusMap or 0; classic-connect models are also marked
                // bound.
                if (statusMap.containsKey(bleDevice.getUniqSn())) {
                    bleDevice.setStatus((Integer) statusMap.get(bleDevice.getUniqSn()));
                } else {
                    bleDevice.setStatus(0);
                }
                if (DeviceManager.INSTANCE.isSupportClassicConnect(bleDevice.getModel())) {
                    if (classicBoundMap == null) {
                        classicBoundMap = new HashMap<>();
                    }
                    classicBoundMap.put(bleDevice.getUniqSn(), Boolean.TRUE);
                }
            }
        }
    }

    @Override
    public void onBleClose() {
        Logger.d("蓝牙关闭");
        // Bluetooth off stops auto-connect and scanning, disconnects classic devices, clears MTU
        // status and sends 1006.
        bleOpen = false;
        DeviceInfoModule.getInstance().isBleClose = true;
        Ble.getInstance().setAutoConnect(false);
        Ble.getInstance().stopScan();
        ClassBt.getInstance().disconnectAll();
        DeviceInfoModule.getInstance().mtuStatus.clear();
        handler.sendEmptyMessage(1006);
    }

    public final void queryDeviceResource(ResRequest resRequest, HomeFragment fragment, ControlServices controlServices) {
        // Without a network nothing is requested.
        if (NetworkUtil.isNetworkAvailable(BaseApplication.getCompanionContext())) {
            controlServices.getProductResource(resRequest)
                    .compose(fragment.bindUntilEvent(FragmentEvent.DESTROY))
                    .subscribe(new RxSubscriber<List<ResDataBean>>() {
                        @Override
                        public void onSuccess(List<ResDataBean> tResponse) {
                            if (tResponse != null && !tResponse.isEmpty()) {
                                Iterator<ResDataBean> iterator = tResponse.iterator();
                                Map resImgMap = new HashMap<>();
                                List<EarColorListBean> earColorList = new ArrayList<>();
                                while (iterator.hasNext()) {
                                    ResDataBean dataBean = iterator.next();
                                    // Each returned resource is updated and its result posted.
                                    ResourceManager.updateResource(fragment.getContext(), dataBean.getModel(), dataBean.getDownloadUrl(), dataBean.getVersion(), dataBean.getMd5(), (model, result) -> {
                                        Logger.d("[" + model + "]资源静默更新-->result:" + result);
                                        ResDownloadStateBean resDowState = new ResDownloadStateBean(model, result);
                                        EventBus.getDefault().post(resDowState);
                                    });
                                    if (!TextUtils.isEmpty(dataBean.getGestureUrl())) {
                                        resImgMap.put(dataBean.getModel(), dataBean.getGestureUrl());
                                    }
                                    //获取返回耳机颜色列表
                                    EarColorListBean earColorListBean = new EarColorListBean();
                                    earColorListBean.setModel(dataBean.getModel());
                                    earColorListBean.setChild(dataBean.getColorList());
                                    earColorList.add(earColorListBean);
                                    Logger.d("HomeFragmentPresenter getProductResource 02" + dataBean.getColorList());
                                }
                                // Only visitors save the gesture cache here; logged-in users save
                                // it in initDevices.
                                if (UserLoginData.isVisitorLogin()) {
                                    saveDeviceResCache(resImgMap);
                                }
                                // The color list is replaced on each successful response.
                                DeviceInfoModule.getInstance().earColorList = earColorList;
                            }
                        }

                        @Override
                        public void onError(ResponseThrowable t) {
                            Logger.d("queryDeviceResource-->" + t.getErrorMsg());
                        }
                    });
        }
    }

    //返回当前连接的classic蓝牙耳机设备
    @Override
    public BluetoothDevice getConnectedDevice() {
        // Returns a bonded device with a recognised name that is connected; iteration order is not
        // fixed, so with several the pick is arbitrary.
        Set connectedSet = ClassBt.getInstance().getBondedDevices();
        if (connectedSet != null) {
            Set<BluetoothDevice> deviceSet = new HashSet<>(connectedSet);
            for (BluetoothDevice device : deviceSet) {
                String deviceName = device.getName();
                Logger.d("HomeFragmentPresentername = " + deviceName + ", isValvodexDevice : " + DeviceManager.INSTANCE.isValvodexDevice(device.getName())
                        + ", isConenct = " + WidgetUpdateManager.getInstance().isDeviceConnected(device));
                if (DeviceManager.INSTANCE.isValvodexDevice(device.getName()) && WidgetUpdateManager.getInstance().isDeviceConnected(device)) {
                    Logger.d("HomeFragmentPresenter getFirstConnectedClassicBluetoothEar : " + device.getAddress());
                    return device;
                }
            }
        }
        return null;
    }

    @Override
    public void setScanEnabled(boolean connecting) {
        // Overwrites the flag.
        this.connecting = connecting;
    }

    public void checkNrgStateLoop() {
        if (devicesList != null && !devicesList.isEmpty()) {
            // A copy is iterated.
            List<HomeAllBean.DevicesDTO> deviceList = new ArrayList<>(devicesList);
            for (HomeAllBean.DevicesDTO bleDevices : deviceList) {
                // Online devices whose controller has PO get a register read.
                if (isEnergyStorageSupported(bleDevices.getModel()) && bleDevices.getStatus() == 2) {
                    updateDeviceImage(bleDevices.getSn(), bleDevices.getModel());
                }
            }
        }
    }

    @Override
    public void onPageHide() {
        if (devicesList != null && devicesList.size() > 0) {
            for (Object obj : devicesList) {
                HomeAllBean.DevicesDTO dte = (HomeAllBean.DevicesDTO) obj;
                // Online devices whose model contains this string get the command from
                // removeDevice.
                if (dte.getModel().contains("BS-GaN240") && dte.getStatus() == 2) {
                    removeDevice(dte.getSn());
                }
            }
        }
    }

    @Override
    public HomeAllBean.DevicesDTO findDeviceByMac(String mac, List deviceList) {
        if (!TextUtils.isEmpty(mac) && deviceList != null && deviceList.size() > 0) {
            for (Object obj : deviceList) {
                HomeAllBean.DevicesDTO bleDevice = (HomeAllBean.DevicesDTO) obj;
                // Matched ignoring case; the first match is returned.
                if (bleDevice.getSn().equalsIgnoreCase(mac)) {
                    return bleDevice;
                }
            }
        }
        return null;
    }

    public final void saveDeviceResCache(Map dataMap) {
        // Empty maps are not saved; otherwise the key is overwritten.
        if (!dataMap.isEmpty()) {
            MMKVUtils.putString("device_res_data_cache", new JSONObject(dataMap).toString());
        }
    }

    @Override
    public void onRefresh() {
        // 读取缓存数据
        String cacheBleConfig = MMKVUtils.getString("ble_cache_key");
        // The cached configuration is applied again without a network call.
        if (!TextUtils.isEmpty(cacheBleConfig)) {
            Logger.d("initConfigBle--获取到ble配置文件缓存内容--》" + cacheBleConfig);
            applyBleConfigs((List) new Gson().fromJson(cacheBleConfig, new TypeToken<ArrayList<DeviceBleConfigBean>>() {
            }.getType()));
        }
    }

    @Override
    public void loadDeviceUse(ControlServices controlServices, HomeFragment fragment) {
        // Pending refresh is false while loading and set true after success or failure.
        DeviceInfoModule.getInstance().isLoadData = true;
        fragment.setPendingRefresh(false);
        controlServices.index().compose(fragment.bindToLifecycle())
                .subscribe(new RxSubscriber<HomeAllBean>() {
                    @Override
                    public void onSuccess(HomeAllBean result) {
                        // 处理行车记录仪同步
                        ThreadPoolManager.getInstance().executeOnSingleThread(() -> {
                            if (!UserLoginData.isVisitorLogin() && result != null) {
                                List<HomeAllBean.DevicesDTO> deviceList = result.getDevices();
                                if (deviceList != null) {
                                    for (HomeAllBean.DevicesDTO dto : deviceList) {
                                        if (CarUtils.INSTANCE.isCarRecordModel(dto.getModel())) {
                                            // Server car recorders are marked synced.
                                            dto.setAsyncToServer(true);
                                        }
                                    }
                                    //合并本地未同步的行车记录仪数据
                                    Observable.fromIterable((List<HomeAllBean.DevicesDTO>) getLocalUnuploadedCarRecords())
                                            .filter(dto -> {
                                                for (HomeAllBean.DevicesDTO device : deviceList) {
                                                    if (dto.getSn().equals(device.getSn())) {
                                                        return false;
                                                    }
                                                }
                                                return true;
                                            })
                                            .toList()
                                            .subscribe(localUnUploadData -> {
                                                if (localUnUploadData != null && !localUnUploadData.isEmpty()) {
                                                    deviceList.addAll(localUnUploadData);
                                                }
                                            });
                                }
                            }
                            // The UI is updated on the main thread, even for visitors or a null
                            // result.
                            ThreadPoolManager.getInstance().postToMainThread(() -> {
                                fragment.onHomeDataSuccess(result);
                                fragment.setPendingRefresh(true);
                                fragment.refreshCarRecordSync(true);
                            });
                        });
                    }

                    @Override
                    public void onError(ResponseThrowable t) {
                        // Failures notify the fragment and reset the flags.
                        fragment.onHomeDataFailed(t.ErrorMsg);
                        fragment.setPendingRefresh(true);
                        fragment.refreshCarRecordSync(false);
                    }
                });
    }

    public void sendBleCloseBroadcast(Context context, String sn) {
        // Sends the sn on "ble_close".
        Intent intent = new Intent("ble_close");
        intent.putExtra("device_sn", sn);
        if (context != null) {
            context.sendBroadcast(intent);
        }
    }

    // 首次申请mtu未回调时，2秒后再次申请
    public class MtuRunnable implements Runnable {
        public String deviceAddress;
        public String deviceName;

        public MtuRunnable(String deviceAddress, String deviceName) {
            this.deviceAddress = deviceAddress;
            this.deviceName = deviceName;
        }

        @Override
        public void run() {
            // The sn found by MAC is marked FALSE in both maps.
            Map<String, Boolean> mtuMap = DeviceInfoModule.getInstance().mtuMap;
            mtuMap.put(BleAdvDataProcessingUtil.Companion.findSnByMac(deviceAddress), Boolean.FALSE);
            DeviceInfoModule.getInstance().mtuStatus.put(BleAdvDataProcessingUtil.Companion.findSnByMac(deviceAddress), Boolean.FALSE);
            // 251 for DeviceManager's 251 devices, else 185.
            int mtu = DeviceManager.INSTANCE.isMtu251Device(deviceName) ? 251 : 185;
            Ble.getInstance().requestMtu(deviceAddress, mtu);
            Logger.d("requestMtuRunnable->第二次申请mtu");
            // The report joins name, sn and "false" with "&&".
            BuriedPointUtils.Companion.reportRequestMtuFlag(deviceName + "&&" + BleAdvDataProcessingUtil.Companion.findSnByMac(deviceAddress) + "&&false");
        }
    }
}
