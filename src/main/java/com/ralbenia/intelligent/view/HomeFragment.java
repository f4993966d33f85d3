/*
 * Drives the home screen of an Android app: the banner carousel, the bound-device list or grid,
 * the greeting and avatar, and the permission and upgrade notices. It also merges device state
 * from BLE, classic Bluetooth, MQTT, socket pushes and a car-recorder Wi-Fi link into one shared
 * `devices` list and `connectStatusMap`. Home data from the cache (`loadHomeData`) or the network
 * (`onHomeDataSuccess`) goes through `applyHomeData`, which refills that list in place, starts BLE
 * connections and ends in `refreshHomeUi`. Most decisions are delegated to `homePresenter`,
 * `bleDataResolver`, `carRecordPresenter` and `mqttViewModel`, which all receive the same list,
 * map and `handler`. EventBus handlers and LiveData observers feed later changes back into these
 * same paths.
 */
package com.ralbenia.intelligent.view;

import android.annotation.SuppressLint;
import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.core.util.Consumer;
import androidx.core.widget.NestedScrollView;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.launcher.ARouter;
import com.base.baseus.base.AppManager;
import com.base.baseus.base.BaseActivity;
import com.base.baseus.base.BaseView;
import com.base.baseus.base.application.BaseApplication;
import com.base.baseus.base.lazy.LazyFragment;
import com.base.baseus.manager.JumpPermissionManagement;
import com.base.valvodex.manager.SocketManager;
import com.base.valvodex.manager.TopBannerManager;
import com.base.valvodex.manager.qt.QtBuriedPointManager;
import com.base.baseus.manager.qt.QtConstant;
import com.base.baseus.model.EmptyBean;
import com.base.baseus.model.NetWorkStatusEvent;
import com.base.baseus.model.PublicDeviceInfoModule;
import com.base.baseus.model.UserLoginData;
import com.base.valvodex.net.callback.RxSubscriber;
import com.base.baseus.net.exception.ResponseThrowable;
import com.base.baseus.net.http.NetWorkHeaderParamUtils;
import com.base.valvodex.router.impl.ControlImpl;
import com.base.valvodex.router.provider.AccountServices;
import com.base.valvodex.router.provider.ControlServices;
import com.base.valvodex.router.provider.DeviceShareServices;
import com.base.valvodex.router.provider.MallServices;
import com.base.valvodex.router.provider.MessageServices;
import com.base.valvodex.utils.AppMarketUtils;
import com.base.valvodex.utils.BuriedPointUtils;
import com.base.valvodex.utils.ContextCompatUtils;
import com.base.baseus.utils.DoubleClickUtils;
import com.base.valvodex.utils.ImagePreviewLoader;
import com.base.baseus.utils.LanguageUtils;
import com.base.baseus.utils.LocationCheckUtil;
import com.base.baseus.utils.NetworkUtil;
import com.base.valvodex.utils.PermissionUtils;
import com.base.baseus.utils.PhoneNumberUtil;
import com.base.valvodex.utils.StatSDKWrapper;
import com.base.valvodex.utils.StringUtils;
import com.base.valvodex.utils.ThreadPoolManager;
import com.base.baseus.utils.mmkv.MMKVUtils;
import com.base.baseus.widget.popwindow.AntiLossPopWindow;
import com.base.baseus.widget.popwindow.BasePopWindowManager;
import com.base.baseus.widget.popwindow.HomeAuthorityPopWindow;
import com.base.baseus.widget.popwindow.PopWindowUtils;
import com.base.module_common.ai.helper.BtHelper;
import com.base.module_common.manager.DeviceManager;
import com.base.module_common.manager.WidgetUpdateManager;
import com.base.module_common.mqtt.bean.MqttDataEvent;
import com.base.module_common.service.BleService;
import com.base.module_common.util.AnimUtil;
import com.base.module_common.util.WeChatUtil;
import com.valvodex.ble.api.BleApi;
import com.valvodex.ble.manager.Ble;
import com.valvodex.ble.utils.BlueToothUtils;
import com.valvodex.carrecordsdk.SdkManager;
import com.valvodex.carrecordsdk.manager.RequestManager;
import com.valvodex.carrecordsdk.manager.WifiOperateManager;
import com.valvodex.carrecordsdk.net.http.HttpUtils;
import com.valvodex.carrecordsdk.utils.CarUtils;
import com.valvodex.mimi.manager.MimiSdkManger;
import com.valvodex.model.LoginBean;
import com.valvodex.model.RightBuyResultBean;
import com.valvodex.model.analysis.CommonEvent;
import com.valvodex.model.analysis.EmptyObject;
import com.valvodex.model.analysis.MallJumpEvent;
import com.valvodex.model.ble_model.BlePOBean;
import com.valvodex.model.control.ClassicBluetoothStateBean;
import com.valvodex.model.control.CommentBean;
import com.valvodex.model.control.DeviceSocketResponse;
import com.valvodex.model.control.DeviceUseResponse;
import com.valvodex.model.control.MqttReceiptDto;
import com.valvodex.model.control.ResourceDownloadNotifyBean;
import com.valvodex.model.control.WashingHomeRefreshData;
import com.valvodex.model.event.AppStateSwitchEvent;
import com.valvodex.model.event.DisconnectDeviceEvent;
import com.valvodex.model.event.DistributionNetBean;
import com.valvodex.model.event.ErgStorageBleEvent;
import com.valvodex.model.event.LoginOutEvent;
import com.valvodex.model.event.MqttConnectEvent;
import com.valvodex.model.event.MqttReceiptDtoSuccessEvent;
import com.valvodex.model.event.MqttReceiptEvent;
import com.valvodex.model.event.MtuExpandEvent;
import com.valvodex.model.event.NetStateEvent;
import com.valvodex.model.event.OfflineBean;
import com.valvodex.model.event.RefreshHomeEvent;
import com.valvodex.model.event.RefreshServiceEvent;
import com.valvodex.model.event.SelfMqttOnlineEvent;
import com.valvodex.model.event.UpdateDeviceEvent;
import com.valvodex.model.event.WifiNearbyPermissionDeniedEvent;
import com.valvodex.model.event.XimalayaOnForegroundEvent;
import com.valvodex.model.home.ConfigInfoBean;
import com.valvodex.model.home.ConnectedDevicesBean;
import com.valvodex.model.home.HomeAllBean;
import com.valvodex.model.home.UnBindBean;
import com.valvodex.model.home.UnBindExtendBean;
import com.valvodex.model.home.UpgradeBean;
import com.valvodex.model.mall.DictByNameProfileBean;
import com.valvodex.model.mall.ProfileInfoBean;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.ralbenia.intelligent.R;
import com.ralbenia.intelligent.model.SimpleBleData;
import com.ralbenia.intelligent.service.AiRecordForegroundService;
import com.ralbenia.intelligent.utils.SocketResJsonFormatUtils;
import com.ralbenia.intelligent.view.activity.headphones.ai.base.vm.AiRecordBaseVmSingle;
import com.ralbenia.intelligent.view.adapter.HomeDevicesListAdapter;
import com.ralbenia.intelligent.view.adapter.ImageAdapter;
import com.ralbenia.intelligent.view.callback.ICarRecordLogicCallBack;
import com.ralbenia.intelligent.view.callback.IHomeBleDataResolveCallBack;
import com.ralbenia.intelligent.view.callback.IHomeFragmentCallBack;
import com.ralbenia.intelligent.view.callback.IHomeFragmentUpdateUiCallBack;
import com.ralbenia.intelligent.view.dialog.AutoAddDeviceDialog;
import com.ralbenia.intelligent.view.dialog.ReceiverShareBottomPopWindow;
import com.ralbenia.intelligent.view.handler.HomeFragmentHandler;
import com.ralbenia.intelligent.view.manager.HeartBeatManager;
import com.ralbenia.intelligent.view.manager.XiMaManager;
import com.ralbenia.intelligent.view.module.DeviceInfoModule;
import com.ralbenia.intelligent.view.presenter.CarRecordLogicPresenter;
import com.ralbenia.intelligent.view.presenter.HomeBleDataResolvePresenter;
import com.ralbenia.intelligent.view.presenter.HomeFragmentPresenter;
import com.ralbenia.intelligent.view.viewmodel.MqttManagerViewModel;
import com.flyco.roundview.RoundTextView;
import com.google.gson.Gson;
import com.hjq.toast.ToastUtils;
import com.orhanobut.logger.Logger;
import com.previewlibrary.ZoomMediaLoader;
import com.quick.qt.analytics.QtTrackAgent;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.youth.banner.Banner;
import com.youth.banner.indicator.Indicator;
import com.youth.banner.listener.OnPageChangeListener;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import kotlin.Unit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as the click listener, the pull-to-refresh listener, the adapter's status callback, the
 * UI-update callback and the share-popup listener, so these paths all call back into this one
 * object.
 */
public class HomeFragment extends LazyFragment implements View.OnClickListener, OnRefreshListener, HomeDevicesListAdapter.IFragmentDataCallBack, IHomeFragmentUpdateUiCallBack, ReceiverShareBottomPopWindow.OnShareBtnClickListener {

    /**
     * Assigned from getContext() in onCreate and handed to presenters, permission checks and SDK
     * calls; it is null before onCreate runs.
     */
    public Context appContext;

    public ImageView gridToggleIcon;
    public ImageView avatarView;
    public RecyclerView recyclerView;
    public RelativeLayout listContainer;
    public RoundTextView visitorLoginButton;
    public ImageView messageRingIcon;
    public NestedScrollView rootScrollView;
    public View emptyView;
    public View dividerView;
    public ConstraintLayout titleBar;
    public FrameLayout adContainer;
    public TextView greetingText;
    public LinearLayout permissionLayout;
    public TextView openPermissionText;
    public TextView permissionTipText;
    public ImageView permissionCloseIcon;
    public LinearLayout upgradeNoticeLayout;
    public TextView upgradeTipText;
    public ImageView upgradeCloseIcon;
    public TextView usuallyText;
    public ImageView addDeviceButton;
    /**
     * Set once the user taps either "open" or "close" on the permission banner; after that
     * updatePermissionTip keeps the banner hidden for the life of this fragment.
     */
    public boolean locationTipDismissed = false;
    /**
     * Records that the permission banner was hidden only to make room for the upgrade notice, so
     * closing that notice knows to run updatePermissionTip again.
     */
    public boolean permissionHidden = false;
    /**
     * 登录用户头像默认配置
     */
    public RequestOptions avatarOptions = new RequestOptions().transform(new CircleCrop()).format(DecodeFormat.PREFER_RGB_565).placeholder(R.mipmap.ic_m_valvodex_default).error(R.mipmap.ic_m_valvodex_default);
    /**
     * 游客用户头像默认配置
     */
    public RequestOptions visitorAvatarOptions = new RequestOptions().transform(new CircleCrop()).format(DecodeFormat.PREFER_RGB_565).placeholder(R.mipmap.ic_m_valvodex_default).error(R.mipmap.ic_m_valvodex_default);

    /**
     * The Ble singleton, initialised in onCreate; its adapter and connect calls are shared with
     * the presenters through setBleApi and method arguments.
     */
    public BleApi bleApi;

    //中控页面
    public IHomeFragmentCallBack homePresenter;

    /**
     * Turns classic-Bluetooth, socket and local-refresh events into changes on devices,
     * connectStatusMap and handler.
     */
    public IHomeBleDataResolveCallBack bleDataResolver;

    public BluetoothAdapter bluetoothAdapter;

    /**
     * Prefix for log lines written by this fragment.
     */
    public final String logTag = "HomeFragment:";
    /**
     * Tag used in onDestroy to cancel outstanding HTTP requests through HttpUtils.cancelByTag.
     */
    public final String pageKey = "home_fragment";
    public Banner bannerView;
    public Indicator bannerIndicator;
    public ImageAdapter bannerAdapter;
    /**
     * Initial empty data for ImageAdapter; real banners later arrive through bannerView.setDatas
     * in applyHomeData.
     */
    public List bannerList = new ArrayList<>();

    /**
     * Only passed, together with pendingStateMap, to bleDataResolver.resolveAll in
     * initBleCallbacks; all reads and writes happen inside that resolver.
     */
    public Map connectStateMap = new ArrayMap();
    public Map pendingStateMap = new ArrayMap();
    /**
     * 存储SN对应的连接状态
     */
    public volatile Map connectStatusMap = new ArrayMap();
    /**
     * SN-keyed cache that homePresenter.applyNgrCache reads for each device and
     * handleErgStorageEvent updates; volatile because handlers may reach it from other threads.
     */
    public volatile Map bleEventMap = new ArrayMap();
    /**
     * Created as an ArrayList in initDevicesList, and the same instance is shared with the adapter
     * and every presenter call; applyHomeData clears and refills it rather than replacing it, so
     * those references stay valid.
     */
    public volatile List<HomeAllBean.DevicesDTO> devices;// 设备列表
    public HomeDevicesListAdapter devicesAdapter;
    public SmartRefreshLayout refreshLayout;

    public AntiLossPopWindow antiLossPopWindow;
    public HomeAuthorityPopWindow authorityPopWindow;
    /**
     * Created lazily on the first banner scroll and reused for every later indicator colour
     * lookup.
     */
    public GradientDrawable indicatorDrawable;
    /**
     * Position of the last banner whose exposure was tracked; -1 means none. applyHomeData resets
     * it when new banners arrive so the first page is counted again.
     */
    private int exposedBannerPosition = -1;
    /**
     * Last adapter position reported by onStatusChanged; requestDeviceConnect passes this field,
     * not a parameter, to the presenter.
     */
    public int devicePosition;
    /**
     * Static, so it is shared by all instances; set true when any loaded device has type 1 and
     * nothing in this class sets it back to false. It is passed to each showHomeAuthorityPopWindow
     * call.
     */
    public static boolean hasType1Device = false;

    /**
     * Built from the loaded devices by homePresenter.buildDeviceMap in applyHomeData and returned
     * by getDeviceMap.
     */
    public volatile Map deviceMap;

    /**
     * Receiver list last given to showShareBottomPopWindow; onAgree and onRefuse pass it back to
     * handleShareResult.
     */
    public List receiverList;
    public ReceiverShareBottomPopWindow shareBottomPopWindow;

    /**
     * True from onResume until onStop; forwarded to resolveDeviceData when a classic-Bluetooth
     * device reports connected.
     */
    public boolean resumed = false;
    /**
     * Last connectivity state acted on by onSubscribeNoNetWork; it starts false, so the first
     * "connected" event reloads device states.
     */
    public boolean networkConnected = false;
    /**
     * 切换列表显示模式的点击时间
     */
    public long lastClickTime = 0;

    /**
     * Reused across calls of showAutoAddDialog; only its data is replaced once it exists.
     */
    public AutoAddDeviceDialog autoAddDialog;

    @Autowired
    AccountServices mAccountServices;

    @Autowired
    DeviceShareServices deviceShareServices;

    @Autowired
    MessageServices messageServices;

    @Autowired
    public ControlServices mControlServices;

    @Autowired
    public MallServices mMallServices;
    public NotificationManager notificationManager;
    /**
     * Result of the last successful checkComment request; updateCommentStatus does nothing while
     * it is null.
     */
    public CommentBean commentBean;

    /**
     * True after an app-foreground event and false after a background event or onStop;
     * applyHomeData calls reconnectPendingDevices only while it is false.
     */
    public boolean inForeground = false;

    public Handler handler;
    /**
     * Lets applyHomeData run the first-time permission flow only on the first load that contains
     * devices.
     */
    public boolean firstLoad = true;
    /**
     * Sequence number passed to JPushInterface.deleteAlias when the user is not logged in.
     */
    public static int aliasSequence = 1;

    public HomeFragment() {
        // Built in the constructor so the handler already exists when onCreate hands it to
        // loopAutoConnect and initHandler and posts the delayed message.
        handler = new HomeFragmentHandler(HomeFragment.this);
    }

    public ICarRecordLogicCallBack carRecordPresenter;
    /**
     * While true, the next recorder SN that matches a bound device triggers
     * homePresenter.onPageShow once; app-foreground and Wi-Fi-reconnect events set it back to
     * true.
     */
    public boolean carRecordFirstSync = true;
    /**
     * Obtained from ViewModelProvider scoped to the activity when one is attached, so other
     * fragments of that activity share the instance; otherwise it is scoped to this fragment.
     */
    public MqttManagerViewModel mqttViewModel;
    /**
     * Written by setPendingRefresh, which also reloads devices through the presenter.
     */
    public boolean pendingRefresh;


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void unBindDevice(UnBindBean unBindBean) {
        Logger.d("设备解绑");
        homePresenter.onUnbindResult(unBindBean, connectStatusMap);
        mqttViewModel.onUnbind(unBindBean);
    }

    @SuppressLint("NotifyDataSetChanged")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void unBindDevice(UnBindExtendBean unBindExtendBean) {
        Logger.d("car record 设备解绑");
        if (unBindExtendBean != null) {
            homePresenter.updateAdapter(unBindExtendBean.getSn(), unBindExtendBean.getModel(), devices, devicesAdapter, connectStatusMap);
            homePresenter.clearDevices();
        }
    }

    @Override
    public void onDestroy() {
        // Teardown runs after super.onDestroy; the Bluetooth callback is unregistered in its own
        // try so a failure there does not skip the remaining steps.
        super.onDestroy();
        try {
            BlueToothUtils.getInstance().unregisterStateCallBack();
        } catch (Exception ignored) {

        }
        try {
            // The popup is dismissed and released only if it is still showing; otherwise the
            // reference is kept.
            if (antiLossPopWindow != null) {
                if (antiLossPopWindow.isShowing()) {
                    antiLossPopWindow.dismiss();
                    antiLossPopWindow = null;
                }
            }
            if (mqttViewModel != null) {
                mqttViewModel.setClearNull(true);
            }
            if (handler != null) {
                // Passing null removes every pending message and callback, including the 30-minute
                // message posted in onCreate and any delayed reconnect, so none of them runs after
                // destroy.
                handler.removeCallbacksAndMessages(null);
            }
            // Any exception from here on is swallowed and stops the steps that follow it, so put
            // new steps in an order that keeps the important ones first.
            BleService.stop(BaseApplication.getCompanionContext());
            SdkManager.Companion.clearCallbacks();
            HeartBeatManager.getInstance().stop();
            HttpUtils.Companion.cancelByTag(pageKey);
        } catch (Exception ignored) {

        }
    }

    @Override
    public boolean needRegisterEvent() {
        // Returns true to register for events; none of the @Subscribe handlers below runs unless
        // the fragment is registered with EventBus.
        return true;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_home;
    }

    @Override
    public BaseView getViewImp() {
        return null;
    }

    @Override
    public void lazyFetchData() {

    }


    @Override
    public void onFragmentPause() {

    }

    @Override
    public void onFragmentResume() {
        // Each lazy resume re-runs the rating-prompt check, which is gated by cached flags so it
        // rarely sends a request.
        super.onFragmentResume();
        Logger.d("HomeFragment:onFragmentResume ---- ");
        checkCommentStatus();
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getGuideInfo(String guide) {
        if ("get_guide".equals(guide)) {
            if (UserLoginData.isLoggedIn()) {
                homePresenter.onDeviceOffline(guide, mControlServices, this);
            }
        }
    }

    @Override
    public String getPageName() {
        return QtConstant.QtPageCode.Companion.getHome();
    }

    /**
     * Sends the user's answer to the rating prompt. On success it caches the status under
     * "is_check_comment_" plus the account. A cached 1 stops checkCommentStatus from asking again,
     * while 0 keeps the account eligible. Errors are ignored, and a missing login is caught by the
     * try block.
     */
    public void updateCommentStatus(int status) {
        Logger.d(logTag, "updateComment status = " + status);
        if (commentBean != null && mControlServices != null) {
            // compose(bindToLifecycle()) ends the subscription with the fragment's lifecycle, so
            // callbacks do not arrive after teardown.
            mControlServices.updateCommentStatus(commentBean.getId(), status).compose(bindToLifecycle()).subscribe(new RxSubscriber<EmptyBean>() {
                @Override
                public void onError(ResponseThrowable response) {

                }

                @Override
                public void onSuccess(EmptyBean test) {
                    Logger.d(logTag, "updateComment onSuccess status = " + status);
                    try {
                        String key = "is_check_comment_" + UserLoginData.getLoginInfo().getAccountInfo().getAccount();
                        MMKVUtils.putInt(key, status);
                        Logger.d(logTag + "002 key = " + key);

                    } catch (Exception e) {
                        e.printStackTrace();

                    }
                }
            });
        }
    }


    /**
     * Must run after recyclerView is bound in onInitView. The list and the adapter share one
     * ArrayList, the grid starts with 2 spans, matching view type 2 in toggleListGridMode, and the
     * grid itself never scrolls vertically.
     */
    public final void initDevicesList() {
        devices = new ArrayList<>();
        devicesAdapter = new HomeDevicesListAdapter(devices);
        devicesAdapter.setFragmentCallBack(this, HomeFragment.this);
        recyclerView.setAdapter(devicesAdapter);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(BaseApplication.getCompanionContext(), 2) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        recyclerView.setLayoutManager(gridLayoutManager);
        // Called after the adapter exists because initEmptyView installs the empty view and the
        // header spacer on it.
        initEmptyView();
        devicesAdapter.setClickItemListener((adapter, view, position) -> onDeviceItemClick(adapter, view, position));
        // Switch actions from list items go to onDeviceControlAction with the item's SN, model,
        // type, action and value.
        devicesAdapter.setSwitchListener((sn, model, type, action, value) -> onDeviceControlAction(sn, model, type, action, value));

    }

    /**
     * 显示分享遮罩
     *
     * @param receiverList
     */
    public void showShareBottomPopWindow(List receiverList) {
        // The popup is created, shown and pushed to the activity only on the first call; later
        // calls just swap its receiver list. Only after dismissSharePopWindow clears the field
        // does a new popup get created.
        this.receiverList = receiverList;
        if (shareBottomPopWindow == null) {
            shareBottomPopWindow = new ReceiverShareBottomPopWindow(mContext);
            shareBottomPopWindow.setOnClickListener(this);
            shareBottomPopWindow.setShowAnimation(null);
            shareBottomPopWindow.setDismissAnimation(null);
            if (!shareBottomPopWindow.isShowing()) {
                shareBottomPopWindow.showPopupWindow();
            }
            ((BaseActivity) mContext).pushDialog(shareBottomPopWindow);
        }
        shareBottomPopWindow.setShareDevice(receiverList);
    }

    /**
     * 关闭分享
     */
    public void dismissSharePopWindow() {
        // Dismisses and releases the popup only when it is showing; a popup that is not showing
        // stays referenced, so the next share call only updates its data.
        if (shareBottomPopWindow != null && shareBottomPopWindow.isShowing()) {
            shareBottomPopWindow.dismiss();
            shareBottomPopWindow = null;
        }
    }

    //弹窗
    public final synchronized void showAutoAddDialog(String model, String sn, int image, String wifiName, AutoAddDeviceDialog.OnDialogClickSureListener listener) {
        // Synchronized so concurrent callers cannot create two dialogs. New data replaces old on
        // every call, the dialog is shown only if hidden, and pushDialog runs on every call even
        // when the dialog was already visible.
        if (autoAddDialog == null) {
            autoAddDialog = new AutoAddDeviceDialog(mContext);
            autoAddDialog.setData(model, sn, image, wifiName);
            autoAddDialog.setOnClickListener(listener);
            autoAddDialog.setShowAnimation(null);
            autoAddDialog.setDismissAnimation(null);
        } else {
            autoAddDialog.setData(model, sn, image, wifiName);
        }

        if (!autoAddDialog.isShowing()) {
            autoAddDialog.showPopupWindow();
        }

        ((BaseActivity) mContext).pushDialog(autoAddDialog);
    }


    public final Unit onDeviceControlAction(String sn, String model, Integer type, Integer action, Object value) {
        // Only the three model names listed here and only type 9 with action 2 are handled; every
        // other switch is ignored. value is cast to Boolean: false opens a confirmation first,
        // true sends the power command at once.
        if ("Valvodex-PS1 Pro".equals(model) || "Valvodex-PS2 Pro".equals(model) || "Valvodex-PS3 Pro".equals(model)) {
            if (type == 9 && action == 2) {
                if (!(Boolean) value) {
                    showConfirmOffDialog(sn, model, type, action, value);
                } else {
                    mqttViewModel.sendPowerCommand(sn, model, type, action, value);
                }
            }
        }
        // Returns null as the Unit result that the Kotlin-typed listener expects.
        return null;

    }

    public final void onDeviceItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
        // Taps inside the short double-click window are dropped, and the index is bounds-checked
        // because the list can change between binding and click.
        if (!DoubleClickUtils.isShortDoubleClick()) {
            try {
                if (devices != null && devices.size() > i) {
                    if (devices.get(i) != null) {
                        StatSDKWrapper.init(getActivity()).logEventWithExtra(devices.get(i).getModel(), devices.get(i).getSn(), new CommonEvent(System.currentTimeMillis(), "app_device_home"));
                    }
                    // Hands the device to the MQTT connect flow and has the presenter release its
                    // BLE link. The "app_goto_device" flag set here later lets checkCommentStatus
                    // request a rating prompt.
                    mqttViewModel.connectForDevice(HomeFragment.this, devices.get(i));
                    homePresenter.disconnectBle(bleApi, devices.get(i));
                    MMKVUtils.putBoolean("app_goto_device", true);
                } else {
                    Logger.d("HomeFragment------------------: mDevicesDTOList is null");
                }
            } catch (Exception e) {
                Logger.d("HomeFragment------------------:" + e);
            }
        }
    }

    public final void onBannerClick(Object data, int pos) {
        // Tracks the click only when the banner has an id, but navigation still runs for banners
        // without one.
        if (data == null) return;

        HomeAllBean.BannersDTO bannersDTO = (HomeAllBean.BannersDTO) data;

        if (bannersDTO.getBannerId() != null) {
            StatSDKWrapper.init(getActivity()).logEventWithExtra(bannersDTO.getBannerId(), "", new MallJumpEvent(System.currentTimeMillis(), "app_home_banner", new EmptyObject()));
            QtBuriedPointManager.INSTANCE.trackEvent(QtConstant.QtEventCode.Companion.getBannerClick(),
                    QtConstant.QtPropertyKey.Companion.getBannerId(),
                    bannersDTO.getBannerId(),
                    QtConstant.QtPageCode.Companion.getHome());
        }
        handleBannerClick(bannersDTO);
    }

    public final void handleBannerClick(HomeAllBean.BannersDTO bannersDTO) {
        // Banners without URL data do nothing. Mini-program content is split on the applet-id
        // parameter (String.split treats it as a regex): content P + param + U gives [P, U] and
        // launches U with path P. If U is empty or the parameter is absent, the whole content is
        // launched as a path.
        HomeAllBean.UrlData urlData = bannersDTO.getUrlData();
        if (bannersDTO.getUrlData() == null) {
            return;
        }

        if (urlData.isApplet()) { // 小程序
            if (urlData.getContent().contains(WeChatUtil.Companion.getAppletIdParam())) { // 小程序链接里面携带参数
                String ret[] = urlData.getContent().split(WeChatUtil.Companion.getAppletIdParam());
                if (ret.length > 1 && !TextUtils.isEmpty(ret[1])) {
                    WeChatUtil.Companion.launchMiniProgramWithUser(ret[1], ret[0]);
                } else {
                    WeChatUtil.Companion.launchMiniProgramPath(urlData.getContent());
                }
            } else {
                WeChatUtil.Companion.launchMiniProgramPath(urlData.getContent());
            }
        } else if (!TextUtils.isEmpty(bannersDTO.getUrlData().getType())) {
            // Only the "link" type is handled, and only with non-empty content; any other type
            // falls through without action.
            switch (urlData.getType()) {
                case "link":
                    if (!TextUtils.isEmpty(urlData.getContent())) {
                        String url = urlData.getContent();
                        // URLs containing this host get "&phone=" plus the account, but only when
                        // the account passes the phone-number check.
                        if (url.contains("api.ximalaya.com")) {
                            //喜马拉雅H5，需要拼接手机号
                            LoginBean loginBean = UserLoginData.getLoginInfo();
                            if (loginBean != null && loginBean.getAccountInfo() != null && !TextUtils.isEmpty(loginBean.getAccountInfo().getAccount())) {
                                String phone = loginBean.getAccountInfo().getAccount();
                                if (PhoneNumberUtil.isPhoneNumber(phone)) {
                                    url += "&phone=" + phone;
                                }
                            }
                            // On the "google_play" channel the URL opens in an external
                            // ACTION_VIEW activity and any failure, such as no handler, is
                            // ignored; every other channel uses the in-app web view route.
                            if ("google_play".equals(NetWorkHeaderParamUtils.getChannel())) {
                                try {
                                    Intent intent = new Intent(Intent.ACTION_VIEW);
                                    intent.setData(Uri.parse(url));
                                    startActivity(intent);
                                } catch (Exception e) {

                                }
                            } else {
                                ARouter.getInstance().build("/my/activities/XimalayaWebViewActivity")//路由地址
                                        .withString("p_webview_tit", urlData.getTitle())//参数设置
                                        .withString("p_webview_url", url)
                                        .navigation();//跳转
                            }
                        } else {
                            // All other link URLs open in the generic web view route with the
                            // banner title.
                            ARouter.getInstance().build("/com/base/module_common/js/WebViewV2Activity")//路由地址
                                    .withString("p_webview_tit", urlData.getTitle())//参数设置
                                    .withString("p_webview_url", url)
                                    .navigation();//跳转

                        }
                        Logger.d("PMR TYPE_LINK url = " + url);
                    }
                    break;
            }

        }
    }

    /**
     * 初始化轮播图，滑动时根据当前图片设置指示器颜色
     */
    private void setupBanner() {
        // Indicator width, height, radius and spacing come from dimension resources; the adapter
        // starts with bannerList and receives real data later through setDatas.
        bannerAdapter = new ImageAdapter(bannerList);
        bannerView.setAdapter(bannerAdapter).setIndicator(bannerIndicator, false)
                .setIndicatorWidth(ContextCompatUtils.getDimensionPixelSize(R.dimen.dp11), ContextCompatUtils.getDimensionPixelSize(R.dimen.dp11))
                .setIndicatorHeight(ContextCompatUtils.getDimensionPixelSize(R.dimen.dp4))
                .setIndicatorRadius(ContextCompatUtils.getDimensionPixelSize(R.dimen.dp2))
                .setIndicatorSpace(ContextCompatUtils.getDimensionPixelSize(R.dimen.dp3))
                .setBannerGalleryEffect(0, 1);
        bannerView.addOnPageChangeListener(new OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // The indicator color follows the banner at position. indicatorDrawable is created
                // once and reused. Exposure is tracked once per banner shown, only while the
                // fragment is added, resumed and visible.
                HomeAllBean.BannersDTO bannersDTO = (HomeAllBean.BannersDTO) bannerView.getAdapter().getData(position);
                if (null == indicatorDrawable) {
                    indicatorDrawable = new GradientDrawable();
                }
                // The presenter derives the selected indicator colour from the banner under
                // position, using the shared drawable.
                int color = homePresenter.getBannerColor(bannersDTO, indicatorDrawable, "", "");
                bannerView.setIndicatorSelectedColor(color);

                // onPageScrolled fires many times per swipe, so comparing with
                // exposedBannerPosition collapses them into one event per position change. For
                // example, positions 0,0,0,1 track 0 then 1. Positions seen while the fragment is
                // not resumed and visible are not recorded, so they are tracked on a later scroll.
                if (position != exposedBannerPosition && isAdded() && isResumed() && isVisible()) {
                    exposedBannerPosition = position;
                    QtBuriedPointManager.INSTANCE.trackEvent(
                            QtConstant.QtEventCode.Companion.getBannerExposure(),
                            QtConstant.QtPropertyKey.Companion.getBannerId(),
                            bannersDTO.getBannerId(),
                            QtConstant.QtPageCode.Companion.getHome());
                }
            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Banner taps go to onBannerClick with the bound data object and position.
        bannerAdapter.setOnBannerListener((data, pos) -> onBannerClick(data, pos));
    }


    public final void onEmptyAddClick(View v) {
        // Same branching as the add button in onClick: guests see the login prompt, everyone else
        // goes through the permission-checked add flow.
        if (!UserLoginData.isLoggedIn()) {
            showLoginPrompt();
        } else {
            showAddDeviceFlow();
        }
    }


    @Override
    public void onStatusChanged(int pos, int status) {
        // Out-of-range positions are ignored. pos is stored in devicePosition first because
        // requestDeviceConnect reads the field; exceptions from the lookup are swallowed.
        if (devices != null && devices.size() > pos) {
            try {
                devicePosition = pos;
                requestDeviceConnect(devices.get(pos).getSn(), status, devices.get(pos).getModel());
            } catch (Exception ignored) {

            }
        }
    }

    /**
     * 请求连接状态
     *
     * @param sn
     * @param status
     * @param model
     */
    public final void requestDeviceConnect(String sn, int status, String model) {
        // The presenter receives the shared list, map and handler so it can update connection
        // state and post handler messages itself.
        homePresenter.handleDeviceUpdate(sn, status, devices, devicePosition, handler, this, mControlServices, connectStatusMap, model);
    }


    public final void showLoginPrompt() {
        // The confirm callback opens the login route and returns null as its Unit result.
        BasePopWindowManager.INSTANCE.showLoginPrompt(getActivity(), () -> {
            ARouter.getInstance().build("/my/activities/LoginStepOneNewActivity").navigation();
            return null;
        });
    }

    public final void navigateToAddDevices() {
        // Opens the device search only when the callback reports true; checkNearbyWifiPermission
        // reports true only when location and scan permission are also held.
        checkNearbyWifiPermission(hasPermission -> {
            if (hasPermission) {
                ARouter.getInstance().build("/control_center/activities/SearchDevicesAddActivity").navigation();
            }
        });
    }

    public final void showAuthorityPopWindow() {
        // onGranted opens the system permission settings and onDenied does nothing; when a popup
        // is returned, its confirm button text is replaced.
        HomeAuthorityPopWindow popWindow = PermissionUtils.getInstance().showHomeAuthorityPopWindow(hasType1Device, getActivity(), new PermissionUtils.OnPermissionResultListener() {
            @Override
            public void onGranted() {
                JumpPermissionManagement.getInstance().openPermissionSetting(HomeFragment.this.getContext());
            }

            @Override
            public void onDenied() {
            }
        }, true);
        if (popWindow != null) {
            popWindow.setSureButtonText(getResources().getString(R.string.str_go_open));
        }

    }

    /**
     * 刷新消息提醒图标
     *
     * @param isNew
     */
    public void updateMessageRingIcon(boolean isNew) {

        // true shows the new-message ring icon and false the plain one.
        if (isNew) {
            messageRingIcon.setImageDrawable(getResources().getDrawable(R.mipmap.icon_home_ring_mesg));
        } else {
            messageRingIcon.setImageDrawable(getResources().getDrawable(R.mipmap.icon_home_ring_black));
        }
    }


    /**
     * 关闭设备确认弹窗
     *
     * @param sn
     * @param model
     * @param type
     * @param action
     * @param value
     */
    public final void showConfirmOffDialog(String sn, String model, int type, int action, Object value) {

        // Built on AppManager's current activity rather than getActivity(); only the confirm
        // button runs confirmDeviceAction, cancel does nothing.
        BasePopWindowManager.INSTANCE.showFullContentSinglePopup(AppManager.getInstance().currentActivity(), getResources().getString(R.string.str_if_off), null, getResources().getString(R.string.str_cancel), getResources().getString(R.string.str_sure), () -> confirmDeviceAction(sn, model, type, action, value));


    }

    /**
     * 开关设备类
     *
     * @param sn
     * @param model
     * @param type
     * @param action
     * @param value
     * @return
     */
    public final Unit confirmDeviceAction(String sn, String model, int type, int action, Object value) {
        // Reached only after the user confirms turning the device off; returns null as the Unit
        // the popup callback expects.
        mqttViewModel.sendPowerCommand(sn, model, type, action, value);
        return null;
    }

    @Override
    public void onAgree(int shareId) { //同意分享
        // Code 0 reports acceptance, and onRefuse sends 1; the share id is passed as a string
        // together with the stored receiverList.
        showDialog();
        homePresenter.handleShareResult(0, shareId + "", HomeFragment.this, deviceShareServices, receiverList, mControlServices);
    }

    @Override
    public void onRefuse(int shareId) { //拒绝分享

        showDialog();
        homePresenter.handleShareResult(1, shareId + "",
                HomeFragment.this, deviceShareServices, receiverList, mControlServices);
    }

    @Override
    public void onClick(View v) {
        // Every button here is ignored inside the short double-click window.
        if (!DoubleClickUtils.isShortDoubleClick()) {
            int viewId = v.getId();
            if (viewId == R.id.iv_home_add) {
                if (!UserLoginData.isLoggedIn()) {
                    showLoginPrompt();
                } else {
                    showAddDeviceFlow();
                }
            } else if (viewId == R.id.tv_home_ring) {
                ARouter.getInstance().build("/my/activities/MessagesCenterActivity").navigation(getActivity());
                BuriedPointUtils.Companion.reportIndexMsgRang();
            } else if (viewId == R.id.tv_open_permission) {//开启权限
                // Both "open" and "close" hide the banner and set locationTipDismissed, so
                // updatePermissionTip will not bring it back; only "open" also shows the authority
                // popup.
                permissionLayout.setVisibility(View.GONE);
                locationTipDismissed = true;
                showAuthorityPopWindow();
            } else if (viewId == R.id.img_close) {//关闭权限提醒
                permissionLayout.setVisibility(View.GONE);
                locationTipDismissed = true;
            } else if (viewId == R.id.img_close_upgrade_notice) {//关闭新版本提醒
                // Closing the upgrade notice re-checks the permission banner only when that notice
                // had hidden it.
                upgradeNoticeLayout.setVisibility(View.GONE);
                if (permissionHidden) updatePermissionTip();
            } else if (viewId == R.id.iv_data_show_model) {
                // Besides the double-click guard, toggles closer than 300 ms apart are dropped;
                // the mode switch runs from the fade-out callback so the swap happens while the
                // list is faded.
                if (devicesAdapter != null && (System.currentTimeMillis() - lastClickTime) >= 300) {
                    lastClickTime = System.currentTimeMillis();
                    AnimUtil.Companion.fadeOut(recyclerView, () -> toggleListGridMode());
                }
            }
        }
    }


    public final Unit toggleListGridMode() {
        // View type 1 is the list and 2 the grid: type 1 becomes 2 with 2 spans and the grid icon,
        // any other value becomes 1 with 1 span and the list icon.
        if (devicesAdapter != null) {
            if (devicesAdapter.getViewType() == 1) {
                //切换成网格模式
                devicesAdapter.setViewType(2);
                setGridSpanCount(2);
                gridToggleIcon.setImageResource(R.mipmap.iv_main_grid_icon);
            } else {
                //切换成列表模式
                devicesAdapter.setViewType(1);
                setGridSpanCount(1);
                gridToggleIcon.setImageResource(R.mipmap.iv_main_list_icon);
            }
        }
        // A full rebind is needed because every item changes its view type; the list then fades
        // back in, and null is returned as the Unit for the callback.
        devicesAdapter.notifyDataSetChanged();
        AnimUtil.Companion.fadeIn(recyclerView);
        return null;
    }

    public final void setGridSpanCount(int spanCount) {
        // Does nothing if no layout manager is set; requestLayout re-measures the items with the
        // new span count.
        GridLayoutManager layoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
        if (layoutManager != null) {
            layoutManager.setSpanCount(spanCount);
            layoutManager.requestLayout();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Order matters: the BLE API is initialised before its adapter is read, and the presenters
        // are built before anything calls them.
        appContext = getContext();
        bleApi = Ble.getInstance();
        bleApi.init();
        bluetoothAdapter = bleApi.getBluetoothAdapter();
        notificationManager = (NotificationManager) appContext.getSystemService(Context.NOTIFICATION_SERVICE);
        homePresenter = new HomeFragmentPresenter(HomeFragment.this);
        bleDataResolver = new HomeBleDataResolvePresenter();
        carRecordPresenter = new CarRecordLogicPresenter();
        //初始化行车记录相关逻辑
        if (getActivity() != null) {
            carRecordPresenter.setHomeFragment(HomeFragment.this);
            carRecordPresenter.refresh();
            carRecordPresenter.release();
        }
        homePresenter.setBleApi(bleApi);
        // devices is only created by initDevicesList, so at this point it holds whatever that
        // method has set, or null if it has not run yet.
        homePresenter.loopAutoConnect(devices, connectStatusMap, handler, bleApi, bluetoothAdapter);
        // Posts message 1004 to the fragment's handler, delivered after 1,800,000 ms, which is 30
        // minutes.
        handler.sendEmptyMessageDelayed(1004, 1800000L);
        homePresenter.initHandler(appContext, handler);
        ZoomMediaLoader.getInstance().init(new ImagePreviewLoader());
        // The activity scope lets other fragments of the same activity share the MQTT state;
        // without an activity the model is scoped to this fragment.
        if (getActivity() != null) {
            mqttViewModel = new ViewModelProvider(getActivity()).get(MqttManagerViewModel.class);
        } else {
            mqttViewModel = new ViewModelProvider(HomeFragment.this).get(MqttManagerViewModel.class);
        }
        StatSDKWrapper.init(getActivity()).logEventWithExtra("", "", new CommonEvent(System.currentTimeMillis(), "app_home"));
        // Each heartbeat signal from the recorder SDK leads to onHeartContinueSignal, which
        // requests the recorder SN while the fragment is added.
        SdkManager.Companion.registerHeartContinueListener(sn -> onHeartContinueSignal(sn));
        homePresenter.releaseResources();
        homePresenter.checkScoDisconnected(appContext);
        MimiSdkManger.Companion.initSdk(appContext, false);
        Ble.getInstance().setEnable(true);
    }

    @Override
    public void onEvent() {
        // Starts loading: default avatar config, a login check only when a token exists, BLE
        // callbacks, then cached home data.
        loadDefaultAvatarProfile();
        if (!TextUtils.isEmpty(UserLoginData.getLoginToken())) {
            homePresenter.checkLogin(mAccountServices, this);
        }
        initBleCallbacks();
        loadHomeData();
        // MQTT polling and observers use this fragment as lifecycle owner, so LiveData stops
        // delivering when it is destroyed; receipts go to handleMqttReceipt and errors are only
        // logged.
        mqttViewModel.startPolling(this);
        mqttViewModel.observeResults(this, (Observer<MqttReceiptDto>) dto -> handleMqttReceipt("onEvent", dto),
                (Observer<ResponseThrowable>) throwable -> Logger.d("onEvent" + "-------------: " + throwable.toString()));
        // Online-state changes and device-update readiness both end in refreshHomeUi when their
        // value is true.
        mqttViewModel.getOnlineStatusLiveData().observe(this, isOnline -> onMqttOnlineChanged(isOnline));
        mqttViewModel.getDeviceUpdateLiveData().observe(this, isReady -> onRefreshDataReady(isReady));
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.d("HomeFragment: onResume auth=" + UserLoginData.getLoginToken());
        // Every resume reloads the control page, device usage and messages, and hides the visitor
        // login button before the login-dependent part.
        resumed = true;
        BtHelper.INSTANCE.setHasShowUnSupportVisitorPage(false);
        homePresenter.showControlPage(mControlServices, this);
        homePresenter.loadDeviceUse(mControlServices, this);
        homePresenter.showMessage(messageServices, this);
        visitorLoginButton.setVisibility(View.GONE);
        boolean isLoggedIn = UserLoginData.isLoggedIn();
        String avatarUrl = "";
        // Not logged in: the greeting and avatar open the login route, the ring icon is reset and
        // the push alias is deleted, then the method returns early, skipping share lists, refresh
        // and scan stop.
        if (!isLoggedIn) {
            greetingText.setText(R.string.str_greeting_tip);
            greetingText.setOnClickListener(view -> {
                ARouter.getInstance().build("/my/activities/LoginStepOneNewActivity").navigation();
                BuriedPointUtils.Companion.reportIndexLoginClick();
            });
            avatarView.setOnClickListener(view -> {
                ARouter.getInstance().build("/my/activities/LoginStepOneNewActivity").navigation();
                BuriedPointUtils.Companion.reportIndexLoginClick();
            });
            updateMessageRingIcon(false);
            if (BaseApplication.getCompanionContext() != null) {
                // The condition tests an empty literal, so url is the configured default avatar.
                String url = TextUtils.isEmpty("") ? ConfigInfoBean.Companion.getInstance().getDefaultAvatar() : avatarUrl;
                Glide.with(BaseApplication.getCompanionContext()).load(url).apply(avatarOptions).into(avatarView);
            }
            if (getContext() != null) {
                JPushInterface.deleteAlias(getContext(), aliasSequence);
            }
            return;
        }
        greetingText.setText(R.string.str_greeting_tip);
        LoginBean loginBean = UserLoginData.getLoginInfo();
        // Visitors get the default avatar with visitor options. A full account gets a nickname
        // greeting, a push alias set to the account and its own avatar, falling back to the
        // default through firstNonEmpty.
        if (UserLoginData.isVisitorLogin()) {
            String defaultAvatar = ConfigInfoBean.Companion.getInstance().getDefaultAvatar();
            if (BaseApplication.getCompanionContext() != null) {
                Glide.with(BaseApplication.getCompanionContext()).load(defaultAvatar).apply(visitorAvatarOptions).into(avatarView);
            }
        } else if (loginBean != null && loginBean.getAccountInfo() != null) {
            String nickname = loginBean.getAccountInfo().getNickname();
            if (!TextUtils.isEmpty(nickname)) {
                greetingText.setText(String.format(BaseApplication.getCompanionContext().getResources().getString(R.string.hello_user), nickname));
            }
            if (loginBean.getAccountInfo() != null && getContext() != null) {
                JPushInterface.setAlias(getContext(), "" + loginBean.getAccountInfo().getAccount(), new TagAliasCallback() {
                    @Override
                    public void gotResult(int code, String alias, Set<String> tags) {
                        Logger.d("HomeFragment gotResult code = " + code + " name = " + alias);
                    }
                });
            }
            String url = StringUtils.firstNonEmpty(loginBean.getAccountInfo().getAvatar(), ConfigInfoBean.Companion.getInstance().getDefaultAvatar());
            if (BaseApplication.getCompanionContext() != null) {
                Glide.with(BaseApplication.getCompanionContext()).load(url).apply(avatarOptions).into(avatarView);
            }
        }
        // The greeting and avatar open the account screen for a common login, otherwise the login
        // screen.
        greetingText.setOnClickListener(view -> ARouter.getInstance()
                .build(UserLoginData.isCommonLogin() ? "/my/activities/AccountActivity"
                        : "/my/activities/LoginStepOneNewActivity").navigation());
        avatarView.setOnClickListener(view -> ARouter.getInstance()
                .build(UserLoginData.isCommonLogin() ? "/my/activities/AccountActivity"
                        : "/my/activities/LoginStepOneNewActivity").navigation());
        visitorLoginButton.setOnClickListener(view -> {
            ARouter.getInstance().build("/my/activities/LoginStepOneNewActivity").navigation();
            BuriedPointUtils.Companion.reportIndexLoginClick();
        });
        // Share invitations are fetched only for non-visitor logins; the refresh, device log and
        // BLE scan stop run for every logged-in user.
        if (!UserLoginData.isVisitorLogin()) {
            homePresenter.openShareList(HomeFragment.this, deviceShareServices);
        }
        homePresenter.onRefresh();
        homePresenter.loadDeviceLog(new ControlImpl(), this);
        homePresenter.stopBleScan(handler);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Visitors on a non-Chinese language see no message ring; everyone else does.
        if (!LanguageUtils.isChinese() && UserLoginData.isVisitorLogin()) {
            messageRingIcon.setVisibility(View.GONE);
        } else {
            messageRingIcon.setVisibility(View.VISIBLE);
        }
        Logger.d("HomeFragment: onStart");
    }

    @Override
    public void onPause() {
        super.onPause();
        Logger.d("HomeFragment: onPause");
    }

    @Override
    public void onStop() {
        super.onStop();
        // Clears both flags so code that checks them treats the fragment as stopped.
        resumed = false;
        inForeground = false;
        Logger.d("HomeFragment: onStop");
    }

    @Override
    public void onRefresh(RefreshLayout layout) {
        // Pull-to-refresh reloads usage, login and messages, and the share list only for full
        // logins; the indicator is finished in onHomeDataSuccess or onHomeDataFailed, not here.
        BuriedPointUtils.Companion.reportPullRefreshStart();
        homePresenter.loadDeviceUse(mControlServices, this);
        homePresenter.checkLogin(mAccountServices, this);
        homePresenter.showMessage(messageServices, this);
        if (UserLoginData.isLoggedIn() && !UserLoginData.isVisitorLogin()) {
            homePresenter.openShareList(this, deviceShareServices);
        }
    }

    public void onHomeDataFailed(String msg) {
        // Finishes the refresh animation only if it is still running, shows the error and ends the
        // refresh metric.
        if (refreshLayout.getState() != RefreshState.RefreshFinish) {
            refreshLayout.finishRefresh();
        }
        toastShow(msg);
        BuriedPointUtils.Companion.reportPullRefreshEnd();
    }

    public void onHomeDataSuccess(HomeAllBean homeAllBean) {
        // Applies the data first so the list is current before the BLE service timer starts and
        // the MQTT states load.
        if (refreshLayout.getState() != RefreshState.RefreshFinish) {
            refreshLayout.finishRefresh();
        }
        applyHomeData(homeAllBean);
        startBleForegroundWithDelay();
        mqttViewModel.loadDeviceStates(this, homeAllBean.getDevices());
        homePresenter.setHomeData(homeAllBean);
        BuriedPointUtils.Companion.reportPullRefreshEnd();
        Logger.d("HomeFragment:[onresume]" + DeviceInfoModule.getInstance().isInitTcpClient);
        // Runs only when devices exist. Help titles from the first home are copied into
        // DeviceInfoModule, and absent values become "" so stale titles do not remain.
        if (homeAllBean.getDevices() != null && !homeAllBean.getDevices().isEmpty()) {
            if (homeAllBean.getHomes() != null && !homeAllBean.getHomes().isEmpty()) {
                HomeAllBean.HomesDTO homesDTO = homeAllBean.getHomes().get(0);
                if (homesDTO != null && homesDTO.getShowMini() != null && !TextUtils.isEmpty(homesDTO.getShowMini().getX3MiniHelp())) {
                    DeviceInfoModule.getInstance().openX3AppletTit = homesDTO.getShowMini().getX3MiniHelp();
                } else {
                    DeviceInfoModule.getInstance().openX3AppletTit = "";
                }
                if (homesDTO != null && homesDTO.getShowH5() != null && !TextUtils.isEmpty(homesDTO.getShowH5().getX3H5Help())) {
                    DeviceInfoModule.getInstance().openX3H5Tit = homesDTO.getShowH5().getX3H5Help();
                    DeviceInfoModule.getInstance().openX3H5Url = "" + homesDTO.getShowH5().getUrl();
                } else {
                    DeviceInfoModule.getInstance().openX3H5Tit = "";
                    DeviceInfoModule.getInstance().openX3H5Url = "";
                }
            }
            // One-shot: the usage query runs once and the flag is cleared so later loads skip it.
            if (DeviceInfoModule.getInstance().isReportUseInfo && DeviceInfoModule.getInstance().currentDevice != null) {
                SocketManager.getInstance().queryDeviceUse(DeviceInfoModule.getInstance().currentDevice.getModel(),
                        DeviceInfoModule.getInstance().currentDevice.getSn());
                DeviceInfoModule.getInstance().isReportUseInfo = false;
                Logger.d("HomeFragment:查询使用情况");
            }
            // Calls initTcpClient directly with the exact command it filters on, instead of
            // posting an event.
            if (DeviceInfoModule.getInstance().isInitTcpClient && UserLoginData.getUserId() != null) {
                initTcpClient("init_tcpclient");
                Logger.d("HomeFragment:初始化tcpclient");
            }
        }
    }

    public void onDataError(String msg) {
    }

    public List getDevices() {
        return devices;
    }


    public final void requestCarRecordWifi() {
        Logger.d("car record wifi");
        // The presenter looks up the recorder's SN and passes it to handleCarRecordSn.
        homePresenter.getCarRecordSn(appContext, (sn) -> {
            handleCarRecordSn(sn);
        });
    }

    /**
     * 添加行车记录仪设备
     */
    public final void addCarRecordDevice(String bleName, String model, int status, String wifiName) {
        // Returns without change when the presenter finds a match, preventing duplicates. The
        // parameters shift: called as (model, sn, …) from onCarRecordAutoAdd, so bleName fills
        // model and name and model fills sn. For example ("M", "S", 2, w) stores sn "S" with
        // status 2.
        if (homePresenter.isDeviceMatched(devices, bleName, model)) {
            return;
        }
        HomeAllBean.DevicesDTO deviceDTO = new HomeAllBean.DevicesDTO();

        deviceDTO.setModel(bleName);
        deviceDTO.setName(bleName);
        deviceDTO.setSn(model);
        deviceDTO.setDeviceType(3);
        deviceDTO.setStatus(status);
        deviceDTO.setVisitorData(UserLoginData.isVisitorLogin());
        HomeAllBean.ParamsDevice paramsDevice = new HomeAllBean.ParamsDevice();
        paramsDevice.setWifiName(wifiName);
        deviceDTO.setParams(paramsDevice);
        deviceDTO.setCategoryId(90L);
        connectStatusMap.put(model, status);
        devices.add(deviceDTO);
        // The new entry is appended to the shared list before the adapter refresh, and
        // connectStatusMap already holds its status.
        devicesAdapter.setList(devices);
        homePresenter.onDeviceSelected(deviceDTO);
        Logger.d("car record bind async");
        homePresenter.onPageShow();
        homePresenter.dismissDialogs();
        // Cleared here so a later SN match for this recorder does not call onPageShow again.
        carRecordFirstSync = false;
        notifyCarRecordChanged();
    }

    public final void updateBleForegroundService(List deviceList) {
        // Reached on a computation thread from scheduleBleForegroundUpdate. A non-empty
        // "app_protect" value always stops the service, and a null or empty list stops it too.
        Context appContext = BaseApplication.getCompanionContext();

        // 开启了保护配置时停止服务
        if (!TextUtils.isEmpty(MMKVUtils.getString("app_protect"))) {
            if (appContext != null) {
                BleService.stop(appContext);
            }
            return;
        }

        // Check if deviceList is empty or not
        if (deviceList == null || deviceList.isEmpty()) {
            BleService.stop(appContext);
            return;
        }

        // Check for valid appContext and fragment added state
        if (!isAdded() || appContext == null) {
            return;
        }

        // Flag to determine whether to stop the service
        boolean shouldStopService = true;

        // Iterate through the device list
        for (Object data : deviceList) {
            try {
                HomeAllBean.DevicesDTO devicesDTO = (HomeAllBean.DevicesDTO) data;

                // Check if the device type is either 1 or 2
                if (devicesDTO.getDeviceType() == 1 || devicesDTO.getDeviceType() == 2) {
                    shouldStopService = false;
                    BleService.start(appContext, R.string.app_main_name, R.string.ble_service_notification_text);
                    break;
                }
            } catch (Exception e) {
                Logger.d(logTag + e.getMessage());
            }
        }

        // If no relevant device was found, stop the service
        if (shouldStopService) {
            BleService.stop(appContext);
        }
    }

    public final void reconnectPendingDevices() {

        // This local shadows the deviceMap field and comes from the presenter; resolution runs
        // only when it holds entries.
        HashMap deviceMap = homePresenter.getDeviceMap();
        BluetoothDevice connectedDevice = homePresenter.getConnectedDevice();
        if (deviceMap != null && deviceMap.size() > 0) {
            homePresenter.resolveClassicBluetoothLogic(devices, HomeFragment.this, bleDataResolver, connectStatusMap, handler, deviceMap, connectedDevice);
        }
    }


    /**
     * @param isFirst 是否同步设备列表
     */

    public void refreshCarRecordSync(boolean isFirst) {
        // Always checks the recorder's network state first; only with isFirst true does it rebuild
        // and sync the device list (loadHomeData passes false).
        checkCarRecordNetwork();
        if (isFirst) {
            //创建设备列表
            homePresenter.handleDeviceList(appContext, devices, this, mControlServices);
            //同步设备
            homePresenter.syncDevices(devices, this, mControlServices);
        }
    }

    /**
     * 同步行车记录仪数据
     */

    public final void syncCarRecordState() {
        // Does nothing without fine location permission. When isCarRecordConnected reports true, the
        // request manager is switched to Wi-Fi-only mode with the current Wi-Fi gateway IP as
        // host, and then the recorder SN is requested. Otherwise the map and UI are refreshed
        // first and Wi-Fi-only mode is turned off.
        if (LocationCheckUtil.INSTANCE.hasFineLocationPermission(appContext)) {
            boolean bluetoothOn = homePresenter.isCarRecordConnected(appContext);
            if (bluetoothOn) {
                RequestManager.INSTANCE.setOnlyWifiMode(true);
                com.base.valvodex.manager.WifiOperateManager wifiOperateManager = new com.base.valvodex.manager.WifiOperateManager(appContext);
                String gatewayIp = wifiOperateManager.getGatewayIp();
                RequestManager.INSTANCE.setHost(gatewayIp);
                requestCarRecordWifi();
            } else {
                // Same teardown as the Wi-Fi-lost branch of onReceiveNetChange: refresh the map
                // and UI, leave Wi-Fi-only mode and clear the presenter's devices.
                homePresenter.updateDeviceMap(devices, connectStatusMap);
                refreshHomeUi();
                RequestManager.INSTANCE.setOnlyWifiMode(false);
                homePresenter.clearDevices();
            }
        }
    }

    public void checkCommentStatus() {
        Logger.d(logTag + "isLogged = " + UserLoginData.isLoggedIn() + ",isLoggedVisitor=" + UserLoginData.isVisitorLogin());
        // Full logins only. The request goes out when the cached status is -1 (never stored) or 0,
        // and either a device screen was opened or the status is 0. Example: -1 plus
        // "app_goto_device" true requests; a cached 1 or 3 never does.
        if (UserLoginData.isLoggedIn() && !UserLoginData.isVisitorLogin()) {
            try {
                int isCheckComment = MMKVUtils.getInt("is_check_comment_" + UserLoginData.getLoginInfo().getAccountInfo().getAccount(), -1);
                Logger.d(logTag + "key = is_check_comment_" + UserLoginData.getLoginInfo().getAccountInfo().getAccount());
                Logger.d(logTag + "isCheckComment = " + isCheckComment);
                if ((isCheckComment == -1 || isCheckComment == 0) && mControlServices != null) {
                    boolean isGotoDevices = MMKVUtils.getBoolean("app_goto_device", false);
                    Logger.d(logTag + "isGotoDevices = " + isGotoDevices);
                    if (isGotoDevices || isCheckComment == 0) {
                        boolean isAppGetComment = MMKVUtils.getBoolean("app_get_comment", false);
                        Logger.d(logTag + "isAppGetComment = " + isAppGetComment);
                        if (!isAppGetComment) {
                            Logger.d(logTag + "请求 checkComment");
                            // "app_get_comment" is set before the request, so repeated resumes do
                            // not send more requests, even when this one fails.
                            MMKVUtils.putBoolean("app_get_comment", true);
                            mControlServices.checkComment().compose(bindToLifecycle()).subscribe(new RxSubscriber<CommentBean>() {
                                @Override
                                public void onError(ResponseThrowable response) {
                                    Logger.d(logTag, "checkComment  onError ----");
                                }

                                @Override
                                public void onSuccess(CommentBean test) {
                                    try {
                                        Logger.d(logTag, "checkComment  onSuccess ----");
                                        if (UserLoginData.isLoggedIn()) {
                                            String key = "is_check_comment_" + UserLoginData.getLoginInfo().getAccountInfo().getAccount();
                                            // The server status is cached per account; 2 opens the
                                            // like dialog and 3 the app-market dialog.
                                            MMKVUtils.putInt(key, test.getStatus());
                                            Logger.d(logTag + "001 key = " + key + ",Status =" + test.getStatus());
                                        }

                                        commentBean = test;
                                        Logger.d(logTag, "checkComment  Status =" + test.getStatus());
                                        if (test.getStatus() == 2) {
                                            showLikeAppDialog();
                                        } else if (test.getStatus() == 3) {
                                            showToAppMarketDialog();
                                        }
                                    } catch (Exception e) {
                                        Logger.d(logTag, "checkComment  Exception ----");
                                        e.printStackTrace();

                                    }
                                }
                            });
                        }
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * 弹出评论弹窗
     */
    public final void showLikeAppDialog() {
        Logger.d(logTag, "$TAG === showBindDialog");
        // The first action stores status 0, which keeps the account eligible for later checks; the
        // second stores 1, which stops them; the third only closes.
        BasePopWindowManager.INSTANCE.showContent3BtnIconPopup(getActivity(), getResources().getString(R.string.str_like_app), getResources().getString(R.string.str_leave_review), getResources().getString(R.string.str_like), getResources().getString(R.string.str_not_like), () -> {
            updateCommentStatus(0);
            ToastUtils.show(R.string.str_thanks_for_review);
            return null;
        }, () -> {
            updateCommentStatus(1);
            ToastUtils.show(R.string.str_thanks_for_review);
            return null;
        }, () -> {
            return null;
        });
    }

    /**
     * 弹出去应用市场评分弹窗
     */
    public final void showToAppMarketDialog() {
        Logger.d(logTag, "$TAG === showToAppMarketDialog");
        // Only the first action does something, opening the app market; no status is sent, so a
        // cached 3 keeps checkCommentStatus from asking again.
        BasePopWindowManager.INSTANCE.showContent3BtnIconPopup(getActivity(), getResources().getString(R.string.str_to_app_market), getResources().getString(R.string.str_leave_review), getResources().getString(R.string.str_go_rating), null, () -> {
            Logger.d(logTag, "$TAG === showToAppMarketDialog   111");
            AppMarketUtils.Companion.openAppMarket();
            return null;
        }, () -> {
            return null;
        }, () -> {
            return null;
        });

    }

    /**
     * 处理设备数据
     *
     * @param sn
     */
    public final void handleCarRecordSn(String sn) {
        Logger.d("tkv test car record sn = " + sn);
        // A bound recorder is marked status 2 and reported online, and onPageShow runs only on the
        // first sync. An unknown recorder opens the auto-add dialog with the current Wi-Fi name.
        CarUtils carUtils = CarUtils.INSTANCE;
        String carModelName = carUtils.getCarModelName();
        if (homePresenter.hasDevice(devices, sn, carModelName)) {
            Logger.d("car record sn = " + sn + " is bind");
            bindCarRecordDevice(sn, 2);
            // 仅第一次同步时执行
            if (carRecordFirstSync) {
                carRecordFirstSync = false;
                Logger.d("car record first async");
                homePresenter.onPageShow();
            }
            homePresenter.dismissDialogs();

            SdkManager.Companion.postDeviceOnlineState(carModelName, sn, true);
        } else {
            Logger.d("tkv test car record sn = " + sn + " need auto add");
            showAutoAddDialog(carModelName, sn, R.mipmap.pic_car_record, WifiOperateManager.getInstance().getWifiName(),
                    (model, sn1, wss) -> onCarRecordAutoAdd(model, sn1, wss));

        }
    }

    /**
     * 行车记录仪自动添加成功
     */
    public final void onCarRecordAutoAdd(String model, String sn, String wifiName) {
        Logger.d("tkv test car record auto add sn = " + sn + " model = " + model);
        // Newly added recorders start with status 2, the same status a bound recorder gets in
        // handleCarRecordSn.
        int status = 2;
        addCarRecordDevice(model, sn, status, wifiName);
    }


    public final void notifyCarRecordChanged() {
        // Gives the car-recorder presenter the current list so it can rebuild its own view of
        // recorder devices.
        carRecordPresenter.loadDtoList(devices, homePresenter, this);
    }


    /**
     * 绑定行车记录设备sdk
     */

    public final void bindCarRecordDevice(String sn, int status) {
        // The map and presenter are updated on the caller's thread, and the UI refresh is posted
        // to the main thread regardless of where this runs.
        connectStatusMap.put(sn, status);
        homePresenter.updateStatusMap(devices, connectStatusMap);
        ThreadPoolManager.getInstance().postToMainThread(() -> refreshHomeUi());
    }

    /**
     * 刷新首页adapter
     */

    public void refreshHomeUi() {
        // Pushes the shared list to the adapter, then tells the background service, the
        // presenter's status handling, battery notices (only with notification permission), the
        // recorder presenter and the floating player.
        devicesAdapter.setList(devices);

        /** 通知后台service刷新数据 */
        EventBus.getDefault().post(new RefreshServiceEvent());
        Logger.d("HomeFragment: 首页  刷新完成");
        homePresenter.updateDeviceStatus(devices);
        if (PermissionUtils.getInstance().isNotificationGranted(getContext())) {
            Logger.d("HomeFragment: refreshHomeAdapter has notify permission");
            homePresenter.refreshBatteryNotify(devices);
        } else {
            Logger.d("HomeFragment: refreshHomeAdapter has not notify permission");
        }
        notifyCarRecordChanged();
        XiMaManager.INSTANCE.refreshFloatingPlayer(devices, getActivity());
    }

    public final void initEmptyView() {
        // The empty layout is inflated without a parent and its add button goes to
        // onEmptyAddClick.
        devicesAdapter.setEmptyView(LayoutInflater.from(mContext).inflate(R.layout.view_home_devices_empty, null));
        if (devicesAdapter.getEmptyLayout() != null) {
            devicesAdapter.getEmptyLayout().findViewById(R.id.tv_main_add_device).setOnClickListener(v -> onEmptyAddClick(v));
        }

        // A 10 dp transparent header is added only while the adapter has no header, so repeated
        // calls do not stack spacers.
        if (devicesAdapter != null && devicesAdapter.getHeaderLayoutCount() < 1) {
            View view = new View(mContext);
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, BaseApplication.getCompanionContext().getResources().getDimensionPixelOffset(R.dimen.dp10)));
            view.setBackgroundColor(ContextCompat.getColor(mContext, R.color.transparent));
            devicesAdapter.addHeaderView(view);
            devicesAdapter.notifyDataSetChanged();
        }

    }


    /**
     * 耳机断开连接 实现逻辑
     *
     * @param offlineBean
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshEarDisconnect(OfflineBean offlineBean) {
        // Null events are ignored; the presenter marks the SN offline in the list and
        // connectStatusMap.
        if (offlineBean != null) {
            Logger.d("未获取到耳机电量,刷新首页耳机连接状态-->sn:" + offlineBean.sn + "--status:" + offlineBean.connectStatus);
            homePresenter.markOffline(devices, offlineBean, connectStatusMap);

        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshHomeDataByAddDeviceNotify(String command) {
        // One-shot: the reload runs only while isAccessRefreshHomeData is set, and the flag is
        // cleared first.
        if ("nrg_bpm600_postatus_update_notify".equals(command)) {
            if (DeviceInfoModule.getInstance().isAccessRefreshHomeData) {
                Logger.d("isAccessRefreshHomeDataByAddBpm600");
                DeviceInfoModule.getInstance().isAccessRefreshHomeData = false;
                homePresenter.loadDeviceUse(mControlServices, this);
            }
        }
    }

    public final void loadHomeData() {
        // Visitors build home data from locally stored devices; other users start from the
        // presenter's cached data, if any.
        if (UserLoginData.isVisitorLogin()) {
            HomeAllBean homeAllBean = new HomeAllBean();
            homeAllBean.setDevices(UserLoginData.getDevices());
            applyHomeData(homeAllBean);
        } else {
            HomeAllBean homeAllBean = homePresenter.getHomeData();
            if (homeAllBean != null) {
                applyHomeData(homeAllBean);
            }
            // Offline there is no onHomeDataSuccess to start the BLE service timer, so it starts
            // here.
            if (!NetworkUtil.isNetworkAvailable(appContext)) {
                startBleForegroundWithDelay();
            }
        }
        //同步行车记录仪状态
        refreshCarRecordSync(false);

    }

    public final void checkLocationAndPrompt() {
        // The location-off prompt appears only while PublicDeviceInfoModule.refreshing is false,
        // and the flag is set before showing; the permission banner is updated either way.
        boolean isLocationServiceEnabled = LocationCheckUtil.INSTANCE.isLocationServiceEnabled(getActivity());
        if (!isLocationServiceEnabled && !PublicDeviceInfoModule.getInstance().refreshing) {
            PublicDeviceInfoModule.getInstance().refreshing = true;
            // 定位未开启进行提示
            Context context = getActivity();
            BasePopWindowManager.INSTANCE.showFullContentSinglePopup(context, getString(R.string.str_open_location_title), getString(R.string.location_loss_notice_at_mainpage), getString(R.string.str_cancel), getString(R.string.req_nearby_permission_sure), () -> {
                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                startActivity(intent);
                return null;
            });
        }
        updatePermissionTip();
    }

    public final void updatePermissionTip() {
        // The upgrade notice wins: the permission banner is hidden and permissionHidden is set, so
        // closing the notice re-runs this method.
        if (upgradeNoticeLayout.getVisibility() == View.VISIBLE) {
            permissionLayout.setVisibility(View.GONE);
            permissionHidden = true;
            return;
        }
        boolean hasLocationPerm = LocationCheckUtil.INSTANCE.hasLocationAndScanPermission(getActivity());
        // "permission_location_first_get" defaults to true, so the banner appears only once that
        // flag is false, the permission is missing and the user has not dismissed the banner.
        boolean firstGet = MMKVUtils.getBoolean("permission_location_first_get", true); //缓存开启权限第一次获取判断
        if (!hasLocationPerm && !firstGet && !locationTipDismissed) {
            permissionTipText.setText(getPermissionTipText());
            permissionLayout.setVisibility(View.VISIBLE);
        } else {
            permissionLayout.setVisibility(View.GONE);
        }
    }

    public final void requestLocationThenCheck() {
        // Runs the location prompt once the Wi-Fi permission check reports back; the check never
        // reports when location or scan permission is missing.
        checkNearbyWifiPermission(granted -> onLocationPermissionResult(granted));
    }

    public final String getPermissionTipText() {
        StringBuilder permissionTipBuilder = new StringBuilder();
        // SDK 33 and above, SDK 31–32, and below 31 each get their own tip string.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            permissionTipBuilder.append(appContext.getResources().getString(R.string.str_permission_tip));
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            permissionTipBuilder.append(appContext.getResources().getString(R.string.str_permission_tip_12));
        } else {
            permissionTipBuilder.append(appContext.getResources().getString(R.string.str_permission_tip_below_12));
        }
        return permissionTipBuilder.toString();
    }

    /**
     * 网络状态切换时刷新设备界面
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveNetChange(NetStateEvent event) {
        // Only type 2 events are handled; other net types are ignored.
        Logger.d("NetStateEvent: type=" + event.getNetType() + " && status=" + event.getNetStatus());
        // 网络状态切换
        if (2 == event.getNetType()) {
            // 刷新行车数据 判断是否连接，连接发起网络请求获取数据
            if (4 == Integer.hashCode(event.getNetStatus())) {
                // With isCarRecordConnected false the list is rebuilt and synced; with true,
                // carRecordFirstSync is reset and the Wi-Fi check runs.
                boolean bluetoothOn = homePresenter.isCarRecordConnected(appContext);
                if (!bluetoothOn) {
                    Logger.d("car record 行车记录仪数据同步中...");
                    //创建设备列表
                    homePresenter.handleDeviceList(appContext, devices, this, mControlServices);
                    //同步设备
                    homePresenter.syncDevices(devices, this, mControlServices);
                } else {

                    Logger.d("car record net connected async");
                    carRecordFirstSync = true;
                    checkCarRecordNetwork();
                }
            } else {
                // Any other status tears the recorder link down, clears the first-sync flag and
                // tells the SDK the car Wi-Fi is disconnected.
                homePresenter.updateDeviceMap(devices, connectStatusMap);
                refreshHomeUi();
                RequestManager.INSTANCE.setOnlyWifiMode(false);
                homePresenter.clearDevices();
                carRecordFirstSync = false;
                SdkManager.Companion.notifyCarWifiConnect(false);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onReceiverSocketResponse(DeviceSocketResponse deviceSocketResponse) {
        if (deviceSocketResponse != null) {
            if (1 == deviceSocketResponse.getFlag() && !TextUtils.isEmpty(deviceSocketResponse.getSn())) {// 设备上线
                if (deviceSocketResponse.isOnline()) {
                    Logger.d("设备" + deviceSocketResponse.getSn() + "上线");
                } else {
                    Logger.d("设备" + deviceSocketResponse.getSn() + "下线");
                }
                // washingMachineState follows the pushed state only for the SN currently being
                // operated.
                if (DeviceInfoModule.getInstance().currentOperateSn != null && DeviceInfoModule
                        .getInstance().currentOperateSn.equals(deviceSocketResponse.getSn())) {
                    DeviceInfoModule.getInstance().washingMachineState = deviceSocketResponse.isOnline();
                }
                // The SN is uppercased before resolution so it matches the uppercase form used for
                // Bluetooth addresses elsewhere here.
                bleDataResolver.resolveDevices(devices, homePresenter, connectStatusMap, handler, deviceSocketResponse.getSn().toUpperCase(), deviceSocketResponse.isOnline());
            } else if (3 == deviceSocketResponse.getFlag()) {// app 上下线
                if (deviceSocketResponse.isConnect()) {
                    Logger.d("app上线");
                } else {
                    Logger.d("app下线");
                    //离线设置设备首页状态
                    bleDataResolver.resolveBleList(devices, handler);
                }
            } else if (2 == deviceSocketResponse.getFlag()) {
                //服务器返回设备当前使用情况
                Logger.d(logTag + "[onReceiverSocketResponse]" + deviceSocketResponse.getiBaseResp());
                // Only a DeviceUseResponse result is acted on; other parsed types are dropped.
                Object result = SocketResJsonFormatUtils.parseResponse(deviceSocketResponse.getiBaseResp());
                if (result instanceof DeviceUseResponse) {
                    DeviceUseResponse deviceUseResponse = (DeviceUseResponse) result;
                    homePresenter.onDeviceUse(HomeFragment.this, mControlServices, deviceUseResponse);
                }
            }
            // Whatever the flag, the presenter's main-thread handling sees every response.
            final DeviceSocketResponse tempDeviceSocketResponse = deviceSocketResponse;
            ThreadPoolManager.getInstance().postToMainThread(() -> notifySocketResponse(tempDeviceSocketResponse));
        }
    }

    public final void notifySocketResponse(DeviceSocketResponse deviceSocketResponse) {
        homePresenter.handleSocketResponse(getContext(), deviceSocketResponse);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceivingBsGan240Data(DistributionNetBean distributionNetBean) {
        // Payloads with the first prefix go to network-provisioning handling and stop there; the
        // second prefix unbinds the SN unless a restore was requested.
        if (distributionNetBean != null && !TextUtils.isEmpty(distributionNetBean.getData())) {
            if (distributionNetBean.getData().startsWith("9AAA030012")) {
                homePresenter.handleDistribution(handler, distributionNetBean);
                return;
            }
            if (!DeviceInfoModule.getInstance().isRequestRestore && distributionNetBean.getData().startsWith("9AAA030025")) {
                homePresenter.unbindBySn(this, distributionNetBean.getSn(), devices, mControlServices, deviceShareServices);
            }
        }
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onSubscribePopWindows(PopWindowUtils popWindowUtils) {
        homePresenter.dismissAntiLossPopup(popWindowUtils, antiLossPopWindow);
    }

    @Subscribe
    public void onWifiNearbyPermissionDenied(WifiNearbyPermissionDeniedEvent event) {
        carRecordPresenter.stopRecording();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSubscribeHomeEvent(RefreshHomeEvent refreshHomeEvent) {
        // Any non-null refresh event restarts the delayed BLE service check.
        if (refreshHomeEvent != null) {
            startBleForegroundWithDelay();
        }
    }

    public final void startBleForegroundWithDelay() {
        // The 5000 ms timer uses RxJava's default computation scheduler; a null list stops the
        // service at once.
        if (devices != null) {
            Observable.timer(5000, TimeUnit.MILLISECONDS).subscribe((item) -> {
                scheduleBleForegroundUpdate(item);
            });
        } else {
            BleService.stop(BaseApplication.getCompanionContext());
        }
    }

    public final void scheduleBleForegroundUpdate(Long item) {
        // devices is captured at call time and copied into a new ArrayList on the computation
        // thread, so updateBleForegroundService iterates a snapshot.
        Observable.just(devices).observeOn(Schedulers.computation()).subscribe(list -> {
            updateBleForegroundService(new ArrayList<>(list));
        }, throwable -> Logger.d(logTag + throwable.getMessage()));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSubscribeNoNetWork(NetWorkStatusEvent netWorkwStatusEvent) {
        // Acts only on a change: a first "connected" loads MQTT device states, "disconnected"
        // marks all offline, and repeats of the same state are ignored.
        if (netWorkwStatusEvent.isConnected() != networkConnected) {
            if (netWorkwStatusEvent.isConnected()) {
                mqttViewModel.loadDeviceStates(HomeFragment.this, devices);
                networkConnected = true;
                Logger.d("网络已连接 刷新mq设备状态");
            } else {
                mqttViewModel.markAllOffline();
                networkConnected = false;
                Logger.d("网络断开 断连所有mq设备");
            }
        }
    }


    public Map getDeviceMap() {

        return deviceMap;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void requestUpdateParam(UpdateDeviceEvent updateDeviceEvent) {
        // currentDevice is updated for every event; the server update runs only when the event
        // asks for it.
        DeviceInfoModule.getInstance().currentDevice = updateDeviceEvent.getNewDevicesDTO();
        if (!updateDeviceEvent.isRequestRemoteServer()) {
            return;
        }
        String name = updateDeviceEvent.getNewDevicesDTO().getName();
        HomeAllBean.ParamsDevice value = updateDeviceEvent.getNewDevicesDTO().getParams();
        HomeAllBean.DevicesDTO dto = updateDeviceEvent.getNewDevicesDTO();
        // Params are sent as Gson JSON, or as "" when there are none.
        String json = "";
        if (value != null) {
            Gson gson = new Gson();
            json = gson.toJson(value);
        }
        mControlServices.updateDeviceStatus(dto.getSn(), name, dto.getStarted(), json, dto.getModel()).compose(bindToLifecycle()).subscribe(new RxSubscriber<EmptyBean>() {

            @Override
            public void onError(ResponseThrowable response) {
            }

            @Override
            public void onSuccess(EmptyBean test) {
                // On success the name is written back to the DTO and device usage reloaded; errors
                // are ignored.
                if (!TextUtils.isEmpty(dto.getName())) {
                    if (!dto.getName().equalsIgnoreCase(name)) {
                        BuriedPointUtils.Companion.reportDeviceNameEdit();
                    }
                }
                dto.setName(name);
                if (homePresenter != null) {
                    homePresenter.loadDeviceUse(mControlServices, HomeFragment.this);
                }
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiveFromWashingHomeFragmentData(WashingHomeRefreshData washingHomeRefreshData) {
        if (washingHomeRefreshData != null) {
            // Marks the reported SN (uppercased) online through the resolver.
            bleDataResolver.resolveDevices(devices, homePresenter, connectStatusMap, handler, washingHomeRefreshData.getSn().toUpperCase(), true);
        }
    }

    public void setPendingRefresh(boolean pendingRefresh1) {
        this.pendingRefresh = pendingRefresh1;
        // Besides storing the flag, the presenter re-initialises the device list.
        homePresenter.initDevices(devices, mControlServices, this);
    }


    @Override
    public void onInitView(Bundle savedInstanceState) {
        // Injection comes first so the @Autowired services exist before onEvent and onResume use
        // them.
        ARouter.getInstance().inject(this);
        adContainer = rootView.findViewById(R.id.amps_ad_native);
        bannerView = (Banner) rootView.findViewById(R.id.banner_home);
        bannerIndicator = rootView.findViewById(R.id.banner_indicator);
        gridToggleIcon = rootView.findViewById(R.id.iv_data_show_model);
        recyclerView = rootView.findViewById(R.id.rv);
        refreshLayout = (SmartRefreshLayout) rootView.findViewById(R.id.refresh);
        addDeviceButton = (ImageView) rootView.findViewById(R.id.iv_home_add);
        greetingText = rootView.findViewById(R.id.tv_home_arrow);
        avatarView = (ImageView) rootView.findViewById(R.id.ic_avatar_home);
        emptyView = rootView.findViewById(R.id.empty_view);
        visitorLoginButton = rootView.findViewById(R.id.rtv_visitor_login);
        messageRingIcon = rootView.findViewById(R.id.tv_home_ring);
        rootScrollView = rootView.findViewById(R.id.nsv_root);
        dividerView = rootView.findViewById(R.id.view_divider);
        titleBar = rootView.findViewById(R.id.ll_title_bar);
        permissionLayout = rootView.findViewById(R.id.layout_permission);
        openPermissionText = rootView.findViewById(R.id.tv_open_permission);
        permissionTipText = rootView.findViewById(R.id.tv_permission_tip);
        permissionCloseIcon = rootView.findViewById(R.id.img_close);
        upgradeNoticeLayout = rootView.findViewById(R.id.layout_upgrade_notice);
        upgradeTipText = rootView.findViewById(R.id.tv_upgrade_tip);
        upgradeCloseIcon = rootView.findViewById(R.id.img_close_upgrade_notice);
        usuallyText = rootView.findViewById(R.id.tv_usually);
        listContainer=rootView.findViewById(R.id.rl_list_container);
        messageRingIcon.setOnClickListener(this);
        refreshLayout.setOnRefreshListener(this);//刷新操作
        refreshLayout.setEnableLoadMore(false);
        // setupBanner and initDevicesList run after the views above are bound because both use
        // them.
        setupBanner();
        initDevicesList();
        addDeviceButton.setOnClickListener(this);
        openPermissionText.setOnClickListener(this);
        permissionCloseIcon.setOnClickListener(this);
        upgradeCloseIcon.setOnClickListener(this);
        gridToggleIcon.setOnClickListener(this);

        ViewGroup bannerContainer = rootView.findViewById(R.id.banner_container);
        TopBannerManager.Companion.getInstance().setContainer(bannerContainer);

        // Each time the login LiveData reports a login, the login check and UI refresh run again.
        UserLoginData.getUserLiveData().observe(this, isLogin -> {
            onUserLoginChanged(isLogin);
        });

        homePresenter.sendForegroundBroadcast();
        homePresenter.showNativeAd(appContext, adContainer, bannerView);
    }


    @SuppressLint("StringFormatInvalid")
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void checkVersionEvent(UpgradeBean upgradeBean) {
        // The sticky event is removed so it is not delivered again. A higher server version code
        // shows the notice, for example 120 > 115, and a visible permission banner is hidden and
        // flagged.
        Logger.d("checkVersionEvent=" + upgradeBean.getVersionName());
        EventBus.getDefault().removeStickyEvent(upgradeBean);
        int appVersion = StringUtils.getVersionCode(appContext);
        if (upgradeBean.getVersionCode() > appVersion) {
            upgradeTipText.setText(String.format(appContext.getResources().getString(R.string.upgrade_detect), upgradeBean.getVersionName()));
            upgradeNoticeLayout.setVisibility(View.VISIBLE);
            if (permissionLayout.getVisibility() == View.VISIBLE) {
                permissionLayout.setVisibility(View.GONE);
                permissionHidden = true;
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void initTcpClient(String command) {
        // String events reach every String subscriber; only "init_tcpclient" makes the presenter
        // remove devices.
        if ("init_tcpclient".equals(command)) {
            Logger.d(logTag + "[initTcpClient:]" + command);
            homePresenter.removeDevices(devices);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshDataMapStatus(SimpleBleData simpleBleData) {
        Logger.d("添加成功增加连接缓存");
        // The presenter adds the new device's state to connectStatusMap.
        homePresenter.onSimpleBleData(simpleBleData, connectStatusMap);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiveOutBroadcastNew(XimalayaOnForegroundEvent broadcastEvent) {
        // Feeds a synthetic "disconnected" bean for each device of a classic-Bluetooth model
        // through onReceiveClassicBluetoothState.
        if (broadcastEvent != null) {
            Logger.d("HomeFragment: ximalaya app is foreground");
            notifyClassicBluetoothStates(false);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiveOutBroadcast(DisconnectDeviceEvent broadcastEvent) {
        if (broadcastEvent != null) {
            Logger.d("HomeFragment: ximalaya app is foreground");
            // Setting isNotAccessConnect makes the next foreground switch wait 2000 ms before
            // reconnecting.
            DeviceInfoModule.getInstance().isNotAccessConnect = true;
            homePresenter.resetDevicesByVersion(devices, broadcastEvent.getModel(), broadcastEvent.getVersionFlag());
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void appStateSwitchNotify(AppStateSwitchEvent appStateSwitchEvent) {
        // Foreground: reset first-sync, rebroadcast, reconnect (delayed 2000 ms once if
        // isNotAccessConnect was set) and check recorder Wi-Fi. Background: tell the SDK and clear
        // the presenter's devices.
        if (appStateSwitchEvent != null) {
            if (!appStateSwitchEvent.isBackground()) {
                Logger.d("HomeFragment: veltrix app is foreground");
                carRecordFirstSync = true;
                homePresenter.sendForegroundBroadcast();
                inForeground = true;
                if (DeviceInfoModule.getInstance().isNotAccessConnect) {
                    DeviceInfoModule.getInstance().isNotAccessConnect = false;
                    handler.postDelayed(() -> reconnectPendingDevicesTask(), 2000);
                } else {
                    reconnectPendingDevices();
                }
                if (CarUtils.INSTANCE.isCarRecordWifi()) {
                    checkCarRecordNetwork();
                }
            } else {
                inForeground = false;
                SdkManager.Companion.setAppIsBackground(true);
                homePresenter.clearDevices();
            }
        }
    }

    public final void reconnectPendingDevicesTask() {
        reconnectPendingDevices();
    }

    public final void checkCarRecordNetwork() {
        // Skipped when the fragment is not added, because the sync refreshes views and the
        // adapter.
        if (isAdded()) {
            syncCarRecordState();
        }
    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        Logger.d("HomeFragment::hidden---" + hidden);

        // On becoming visible, logged-in users reload devices, and full logins also reload share
        // invitations.
        if (!hidden) {
            if (UserLoginData.isLoggedIn()) {
                if (!UserLoginData.isVisitorLogin()) {
                    homePresenter.openShareList(HomeFragment.this, deviceShareServices);
                }
                homePresenter.initDevices(devices, mControlServices, this);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSubscribePOEvent(BlePOBean blePOBean) {
        Log.e("loopAutoConnect", "__" + blePOBean);
        // The device image is refreshed only when the bean carries both SN and model.
        if (blePOBean != null && blePOBean.getSn() != null && blePOBean.getModel() != null) {
            homePresenter.updateDeviceImage(blePOBean.getSn(), blePOBean.getModel());
        }
    }

    @Override
    public void onUpdateUi() {
        // The UI callback only resets the ring icon to the no-new-message state.
        updateMessageRingIcon(false);
    }


    @Subscribe()
    public void onSubscribeMqttData(MqttDataEvent mqttDataEvent) {
        // Runs on the posting thread; the cast holds because initDevicesList creates devices as an
        // ArrayList.
        mqttViewModel.resolveReceptaclesStatus((ArrayList<HomeAllBean.DevicesDTO>) devices, mqttDataEvent.getPayloadDto());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMtuExpand(MtuExpandEvent mtuExpandEvent) {
        if (mtuExpandEvent == null) {
            return;
        }
        if (homePresenter == null) {
            return;
        }
        Logger.d("接收扩容事件");
        // The SN is used as a Bluetooth address; getRemoteDevice throws IllegalArgumentException
        // for an invalid one.
        homePresenter.onBleDeviceFound(handler,Ble.getInstance().getBluetoothAdapter().getRemoteDevice(mtuExpandEvent.getSn()) );
    }

    public final void onHeartContinueSignal(String sn) {
        // The heartbeat triggers a recorder SN lookup only while the fragment is added.
        if (isAdded()) {
            requestCarRecordWifi();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void downloadDeviceResource(ResourceDownloadNotifyBean notifyBean) {
        if (notifyBean != null) {
            // Non-null notices make the presenter check resources for the model.
            homePresenter.checkDeviceResource(this, notifyBean.getModel());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSubscribeErgStorageBleEvent(ErgStorageBleEvent event) {
        // The presenter updates the device list and bleEventMap from the event.
        homePresenter.handleErgStorageEvent(event, devices, bleEventMap, handler);
    }

    @Subscribe
    public void onSubscribeMqttReceiptSuccess(MqttReceiptDtoSuccessEvent mqttReceiptDtoSuccessEvent) {
        Logger.d("HomeFragment  Receipt ---------------------:  " + isHidden());
        // Only while visible, with a common login and MQTT not yet connected; once initialised it
        // does the same as notifyMqttOnline.
        if (!isHidden() && UserLoginData.isCommonLogin() && !mqttViewModel.isMqttConnected()) {
            mqttViewModel.initMqtt(mqttReceiptDtoSuccessEvent.getBean(), () -> {
                mqttViewModel.scheduleSessionSync();
                EventBus.getDefault().postSticky(new SelfMqttOnlineEvent(true));
                return null;
            });
        }
    }

    public final void handleMqttReceipt(String from, MqttReceiptDto dto) {
        Logger.d(from + "-------------: " + dto.toString());
        // from is used only in the log line; init runs only for a common login without a
        // connection.
        if (UserLoginData.isCommonLogin() && !mqttViewModel.isMqttConnected()) {
            mqttViewModel.initMqtt(dto, () -> {
                notifyMqttOnline();
                return null;
            });
        }
    }

    public final void notifyMqttOnline() {
        // Posted sticky so subscribers that register later still learn the client is online.
        mqttViewModel.scheduleSessionSync();
        EventBus.getDefault().postSticky(new SelfMqttOnlineEvent(true));
    }

    @Subscribe
    public void onSubscribeInitMqtt(MqttReceiptEvent receiptEvent) {
        // Re-subscribes to MQTT receipts on every event, with no login or connection check.
        mqttViewModel.subscribeReceipt(HomeFragment.this);
    }

    @Subscribe
    public void onSubscribeMqttConnect(MqttConnectEvent mqttReceiptEvent) {
        // Unlike onSubscribeInitMqtt, this subscribes only for a logged-in user without an MQTT
        // connection.
        if (UserLoginData.isLoggedIn() && !mqttViewModel.isMqttConnected()) {
            mqttViewModel.subscribeReceipt(HomeFragment.this);
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSubscribeLogoutEvent(LoginOutEvent loginOutEvent) {
        Logger.d("退出登录");
        // The presenter resets device state first; then the receipt is cleared, the greeting and
        // avatar reset, analytics signed off and the AI record service stopped.
        homePresenter.onLoginOut(loginOutEvent, handler, connectStatusMap, this);
        mqttViewModel.setClearNull(false);
        mqttViewModel.clearReceiptResult();
        greetingText.setText(R.string.str_greeting_tip);
        if (BaseApplication.getCompanionContext() != null) {
            Glide.with(BaseApplication.getCompanionContext()).load(ConfigInfoBean.Companion.getInstance().getDefaultAvatar()).apply(avatarOptions).into(avatarView);
        }
        QtTrackAgent.onProfileSignOff();
        AiRecordBaseVmSingle.Companion.getInstance().onLogout();
        AiRecordForegroundService.Companion.stopService(appContext);
    }

    public final void onUserLoginChanged(Boolean logged) {
        // A false value does nothing; true re-checks login and refreshes the list.
        if (logged) {
            homePresenter.checkLogin(mAccountServices, this);
            refreshHomeUi();
        }
    }

    public final void onMqttOnlineChanged(Boolean isOnline) {
        // When MQTT comes online, device connection states are recomputed before the list redraws.
        if (isOnline) {
            mqttViewModel.updateDeviceConnectStates(devices);
            mqttViewModel.scheduleSessionSync();
            refreshHomeUi();
        }
    }

    public final void onRefreshDataReady(Boolean isReady) {
        // Redraws only on true.
        if (isReady) refreshHomeUi();
    }

    public final void applyHomeData(HomeAllBean homeAllBean) {
        // Banners are replaced only when non-empty, and the exposure marker is reset so the first
        // page is tracked again.
        if (homeAllBean != null && homeAllBean.getBanners() != null && homeAllBean.getBanners().size() > 0) {
            exposedBannerPosition = -1;
            bannerView.setDatas(homeAllBean.getBanners());
        }
        if (homeAllBean != null) {
            deviceMap = homePresenter.buildDeviceMap(homeAllBean.getDevices());
            // The shared list is cleared in place; global copies go to DeviceInfoModule and
            // PublicDeviceInfoModule, and full logins filter the module list.
            devices.clear();
            DeviceInfoModule.getInstance().devicesDTOList = homeAllBean.getDevices();
            if (UserLoginData.isLoggedIn() && !UserLoginData.isVisitorLogin()) {
                UserLoginData.filterDevices(DeviceInfoModule.getInstance().devicesDTOList);
            }
            PublicDeviceInfoModule.getInstance().deviceList = homeAllBean.getDevices();
            PublicDeviceInfoModule.getInstance().deviceLiveData.postValue(true);
            ArrayList<ConnectedDevicesBean> connectedDevices = new ArrayList<>();
            if (homeAllBean.getDevices() != null && homeAllBean.getDevices().size() > 0) {
                devices.addAll(homeAllBean.getDevices());
                homePresenter.updateStatusMap(devices, connectStatusMap);
                // For each device: set the type-1 flag, apply cached state, start BLE and direct
                // connects, and fill the switch state and battery from module maps; a missing
                // switch entry counts as off.
                for (HomeAllBean.DevicesDTO deviceDTO : devices) {
                    // 判断当前用户中是否包含 类型1的设备
                    if (deviceDTO.getDeviceType() == 1) {
                        hasType1Device = true;
                    }
                    homePresenter.applyNgrCache(deviceDTO, bleEventMap);
                    homePresenter.connectBleDevice(bleApi, deviceDTO, devicesAdapter);
                    homePresenter.connectDirectDevice(devices, connectStatusMap, handler, bleApi, deviceDTO);
                    homePresenter.onDeviceUnbind(deviceDTO);
                    // 设置设备的开关状态
                    deviceDTO.setTurnOn(Boolean.TRUE.equals(DeviceInfoModule.getInstance().deviceIsOpenMap.get(deviceDTO.getSn())));
                    // 刷新耳机电量
                    deviceDTO.setEarpodBattery(DeviceInfoModule.getInstance().headsetBatteryMap.get(deviceDTO.getSn()));
                    // 已连接的设备加入待连接列表
                    if (isBleAlreadyConnected(deviceDTO.getSn(), deviceDTO.getModel())) {
                        if (!connectStatusMap.containsKey(deviceDTO.getSn())) {
                            connectedDevices.add(new ConnectedDevicesBean(Ble.getInstance().getBluetoothAdapter().getRemoteDevice(deviceDTO.getSn().toUpperCase()), deviceDTO.getModel()));
                        } else if (connectStatusMap.containsKey(deviceDTO.getSn()) && ((Integer) connectStatusMap.get(deviceDTO.getSn())) != 2) {
                            connectedDevices.add(new ConnectedDevicesBean(Ble.getInstance().getBluetoothAdapter().getRemoteDevice(deviceDTO.getSn().toUpperCase()), deviceDTO.getModel()));
                        }
                    }
                }
                homePresenter.updateDeviceList(devices);
                homePresenter.onDeviceListRefreshed(devices);
            }
            //初始化设备的开关状态
            mqttViewModel.applyPowerStatesToDevices(devices);
            refreshHomeUi();
            homePresenter.onPageHide();
            // Queued devices are connected only after the list has been redrawn.
            for (int i = 0; i < connectedDevices.size(); i++) {
                bleApi.connectDevice(connectedDevices.get(i).getDevice(), connectedDevices.get(i).getModel());
            }
            if (devices != null && devices.size() > 0) {
                PublicDeviceInfoModule.getInstance().moduleLiveData.postValue(true);
                addDeviceButton.setVisibility(View.VISIBLE);
                usuallyText.setVisibility(View.VISIBLE);
                gridToggleIcon.setVisibility(View.VISIBLE);
                // On the first non-empty load the location check runs directly if both permissions
                // are held; otherwise the authority popup opens and each of its outcomes leads to
                // the location check.
                if (firstLoad) {
                    firstLoad = false;
                    if (LocationCheckUtil.INSTANCE.hasLocationAndScanPermission(getActivity())
                            && LocationCheckUtil.INSTANCE.hasNearbyWifiPermission(getActivity())) {
                        checkLocationAndPrompt();
                    } else {
                        authorityPopWindow = PermissionUtils.getInstance().showHomeAuthorityPopWindow(hasType1Device, getActivity(), new PermissionUtils.OnPermissionResultListener() {
                            @Override
                            public void onGranted() {
                                HomeFragment.this.requestLocationThenCheck();
                            }

                            @Override
                            public void onDenied() {
                                HomeFragment.this.requestLocationThenCheck();
                            }

                            @Override
                            public void onCancel2() {
                                HomeFragment.this.checkLocationAndPrompt();
                            }
                        }, false);
                    }
                } else {
                    // Later loads skip the check while the authority popup from the first load is
                    // still showing.
                    if (authorityPopWindow == null || !authorityPopWindow.isShow()) {
                        checkLocationAndPrompt();
                    }
                }
            } else {
                // With no devices the header controls are hidden and only the permission banner is
                // re-evaluated.
                PublicDeviceInfoModule.getInstance().moduleLiveData.postValue(false);
                addDeviceButton.setVisibility(View.GONE);
                usuallyText.setVisibility(View.GONE);
                gridToggleIcon.setVisibility(View.GONE);
                updatePermissionTip();
            }
        }
        // inForeground is false until the first foreground event and after onStop, and only then
        // is reconnecting run here.
        if (!inForeground) {
            reconnectPendingDevices();
        }
    }

    public final void updateAvatar() {

        // Three cases: logged out or visitor get the default avatar, a full login gets its own
        // avatar or the default; a full login without account info leaves the avatar unchanged.
        if (!UserLoginData.isLoggedIn()) { // 如果未登录
            if (BaseApplication.getCompanionContext() != null) {
                Glide.with(BaseApplication.getCompanionContext())
                        .load(ConfigInfoBean.Companion.getInstance().getDefaultAvatar())
                        .apply(avatarOptions)
                        .into(avatarView);
            }
        } else {
            LoginBean loginBean = UserLoginData.getLoginInfo();
            if (UserLoginData.isVisitorLogin()) {
                String url = ConfigInfoBean.Companion.getInstance().getDefaultAvatar();
                if (BaseApplication.getCompanionContext() != null) {
                    Glide.with(BaseApplication.getCompanionContext())
                            .load(url)
                            .apply(visitorAvatarOptions)
                            .into(avatarView);
                }
            } else {
                if (loginBean == null || loginBean.getAccountInfo() == null) {
                    return;
                }
                String url = StringUtils.firstNonEmpty(loginBean.getAccountInfo().getAvatar(), ConfigInfoBean.Companion.getInstance().getDefaultAvatar());
                if (BaseApplication.getCompanionContext() != null) {
                    Glide.with(BaseApplication.getCompanionContext())
                            .load(url)
                            .apply(avatarOptions)
                            .into(avatarView);
                }
            }
        }
    }

    public final void loadDefaultAvatarProfile() {
        mMallServices.getMemberLevel().compose(bindToLifecycle()).subscribe(new RxSubscriber<DictByNameProfileBean>() {

            @Override
            public void onError(ResponseThrowable response) {

            }

            @Override
            public void onSuccess(DictByNameProfileBean test) {
                // Takes the first entry labelled "avatar" (any case) with a non-empty value as the
                // new default and reloads the avatar; errors leave the previous default in place.
                if (test != null && test.getDefault_account_info() != null) {
                    if (test.getDefault_account_info().size() > 0) {
                        for (ProfileInfoBean info : test.getDefault_account_info()) {
                            if (!"avatar".equalsIgnoreCase(info.getLabel()) || TextUtils.isEmpty(info.getValue())) {
                                continue;
                            }
                            ConfigInfoBean.Companion.getInstance().setDefaultAvatar(info.getValue());
                            HomeFragment.this.updateAvatar();
                            break;
                        }
                    }
                }
            }

        });
    }

    /**
     * 判断当前设备蓝牙是否已连接
     *
     * @param deviceSn
     * @param model
     * @return
     */
    public final Boolean isBleAlreadyConnected(final String deviceSn, String model) {
        // Checks in order: empty SN, non-BLE model, then an invalid address each return false. The
        // SN is uppercased first because BluetoothAdapter.checkBluetoothAddress accepts only
        // uppercase hex.
        if (TextUtils.isEmpty(deviceSn)) {
            Logger.d("HomeFragment: isBleAlreadyConnected sn is null!");
            return false;
        }
        if (!DeviceManager.INSTANCE.isBleModel(model)) {
            return false;
        }
        String newDeviceSn = deviceSn.toUpperCase();
        if (!BluetoothAdapter.checkBluetoothAddress(newDeviceSn)) {
            return false;
        }
        // The BLE API's own state is asked first; if it says no, the platform device is checked
        // through WidgetUpdateManager.
        if ((Ble.getInstance().isConnected(newDeviceSn))) {
            Logger.d("HomeFragment: isBleAlreadyConnected device is connected check by ble api!");
            return true;
        }
        BluetoothDevice device = Ble.getInstance().getBluetoothAdapter().getRemoteDevice(newDeviceSn);
        if (device == null) {
            Logger.d("HomeFragment: isBleAlreadyConnected device is null check by sn");
            return false;
        } else {
            if (WidgetUpdateManager.getInstance().isDeviceConnected(device)) {
                Logger.d("HomeFragment: isBleAlreadyConnected device is connected check by ble Method!");
                return true;
            } else {
                return false;
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void checkClassicBluetoothConnectState(String command) {
        "notify_check_classical_bluetooth_connect_state".equals(command);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveClassicBluetoothState(ClassicBluetoothStateBean classicBluetoothStateBean) {
        // Beans without an SN are ignored; "disconnected" goes to resolveStatus, "connected" to
        // resolveDeviceData with the resumed flag.
        if (classicBluetoothStateBean == null || TextUtils.isEmpty(classicBluetoothStateBean.getSn())) {
            return;
        }
        if (!classicBluetoothStateBean.isConnected()) {
            bleDataResolver.resolveStatus(classicBluetoothStateBean.getSn(), devices, handler, connectStatusMap);
        } else {
            bleDataResolver.resolveDeviceData(classicBluetoothStateBean.getSn(), HomeFragment.this, connectStatusMap, handler, homePresenter, devices, resumed);
        }
    }

    public final void initBleCallbacks() {
        // Hands every shared map and the handler to the resolver, which registers the BLE data
        // handling.
        bleDataResolver.resolveAll(appContext, this, devices, handler, homePresenter, mControlServices, connectStatusMap, connectStateMap, pendingStateMap);
    }

    public final void notifyClassicBluetoothStates(boolean isConnected) {
        // Each classic-Bluetooth model is matched against every device, so two devices of the same
        // model produce two beans.
        List<String> models = DeviceManager.INSTANCE.getClassicBluetoothModels();
        if (!models.isEmpty()) {
            for (String str : models) {
                for (HomeAllBean.DevicesDTO item : devices) {
                    if (str.equals(item.getModel())) {
                        ClassicBluetoothStateBean classicBluetoothStateBean = new ClassicBluetoothStateBean(item.getModel(), item.getSn(), isConnected);
                        onReceiveClassicBluetoothState(classicBluetoothStateBean);
                    }
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void rightBuyResultCallBack(RightBuyResultBean rightBuyResultBean) {
        // State 0 runs the presenter's unbind handling for every device; other states are only
        // logged.
        Logger.d("HomeFragment: rightBuyResultCallBack state : " + rightBuyResultBean.getState());
        if (devices != null) {
            if (rightBuyResultBean.getState() == 0) {
                for (HomeAllBean.DevicesDTO deviceDTO : devices) {
                    homePresenter.onDeviceUnbind(deviceDTO);
                }
            }
        }
    }


    public final void checkNearbyWifiPermission(Consumer<Boolean> nearbyWifiCallback) {
        // The callback gets false when the permission is denied, and true only when location and
        // scan permission are also held. When those are missing it is never called, so callers
        // must not wait for it.
        if (!LocationCheckUtil.INSTANCE.hasNearbyWifiPermission(mContext)) {
            PermissionUtils.getInstance().requestPermissions(getActivity(), new PermissionUtils.OnPermissionResultListener() {
                @Override
                public void onGranted() {
                    Logger.d("nearby_wifi_devices require permission success");
                    if (LocationCheckUtil.INSTANCE.hasLocationAndScanPermission(HomeFragment.this.getActivity())) {
                        nearbyWifiCallback.accept(true);
                    }
                }

                @Override
                public void onDenied() {
                    nearbyWifiCallback.accept(false);
                }
            }, "android.permission.NEARBY_WIFI_DEVICES");
        } else {
            if (LocationCheckUtil.INSTANCE.hasLocationAndScanPermission(getActivity())) {
                nearbyWifiCallback.accept(true);
            }
        }
    }

    public final void onLocationPermissionResult(Boolean granted) {
        // granted is ignored; the location prompt runs either way.
        checkLocationAndPrompt();
    }

    public final void showAddDeviceFlow() {
        // Without location or scan permission the authority popup opens, and granted or denied
        // both try navigation, which re-checks permissions. Without the Wi-Fi permission an
        // explanation popup requests it. With both, the search screen opens directly.
        if (!LocationCheckUtil.INSTANCE.hasLocationAndScanPermission(getActivity())) {
            PermissionUtils.getInstance().showHomeAuthorityPopWindow(hasType1Device, getActivity(), new PermissionUtils.OnPermissionResultListener() {
                @Override
                public void onGranted() {
                    HomeFragment.this.updatePermissionTip();
                    HomeFragment.this.navigateToAddDevices();
                }

                @Override
                public void onDenied() {
                    HomeFragment.this.updatePermissionTip();
                    HomeFragment.this.navigateToAddDevices();
                }

                @Override
                public void onCancel2() {
                    HomeFragment.this.updatePermissionTip();
                }
            }, false);
        } else if (!LocationCheckUtil.INSTANCE.hasNearbyWifiPermission(mContext)) {
            PermissionUtils.getInstance().showPermissionPopWindow(getActivity(), PermissionUtils.getInstance().getPermissionDescription(appContext), new PermissionUtils.OnPermissionResultListener() {
                @Override
                public void onGranted() {
                    if (LocationCheckUtil.INSTANCE.hasLocationAndScanPermission(HomeFragment.this.getActivity())) {
                        ARouter.getInstance().build("/control_center/activities/SearchDevicesAddActivity").navigation();
                    }
                }

                @Override
                public void onDenied() {
                }
            }, "android.permission.NEARBY_WIFI_DEVICES");
        } else {
            ARouter.getInstance().build("/control_center/activities/SearchDevicesAddActivity").navigation();
        }
    }
}
