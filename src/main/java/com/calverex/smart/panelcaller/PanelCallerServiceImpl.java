/*
 * Opens device, group and universal panels by building a chain of click-deal checks from
 * ClickDealFactory and running it against the target bean. For two particular ui ids, a device
 * request first asks PanelBusiness for recommendations. A qualifying result routes to a mini app
 * and stashes the request in RNLinkRouterApp so that goPanelWithTTT can resume it later; any other
 * outcome falls through to goDevicePanelWithConfig. The routes share state: the last id and start
 * time per kind for a 1.5 s debounce, the running chain in mBaseClickDeal, a static retry
 * callback, and static in-flight and pending flags. If a bean is not cached yet, an RxJava poll
 * waits about 50 s; cancel() clears the running chain and the recommendation request.
 */
package com.calverex.smart.panelcaller;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;

import com.zenlanex.smart.gzlminiapp.open.api.AbsMiniAppInterfaceService;
import com.calverex.basic.split.LargeScreen;
import com.calverex.smart.android.base.ThingSmartSdk;
import com.calverex.smart.android.network.Business;
import com.calverex.smart.android.network.http.BusinessResponse;
import com.calverex.smart.api.MicroContext;
import com.calverex.smart.api.router.UrlBuilder;
import com.calverex.smart.api.router.UrlRouter;
import com.calverex.smart.api.service.MicroServiceManager;
import com.calverex.smart.asynclib.schedulers.ThreadEnv;
import com.calverex.smart.businessinject.BusinessInjectManager;
import com.calverex.smart.commonbiz.relation.api.AbsRelationService;
import com.calverex.smart.device.list.api.service.AbsDeviceListService;
import com.calverex.smart.panelcaller.api.AbsPanelCallerService;
import com.calverex.smart.panelcaller.api.IPanelCallerCallback;
import com.calverex.smart.panelcaller.api.IPanelCallerLoading;
import com.calverex.smart.panelcaller.api.OnPanelOpenListener;
import com.calverex.smart.panelcaller.bean.PanelBean;
import com.calverex.smart.panelcaller.bean.PanelUiBean;
import com.calverex.smart.panelcaller.bean.SmartRecommendResultVO;
import com.calverex.smart.panelcaller.business.PanelBusiness;
import com.calverex.smart.panelcaller.check.BaseClickDeal;
import com.calverex.smart.panelcaller.check.ClickDealFactory;
import com.calverex.smart.panelcaller.event.EventSender;
import com.calverex.smart.panelcaller.event.PanelLoadCancelEvent;
import com.calverex.smart.panelcaller.event.PanelOpenEvent;
import com.calverex.smart.panelcaller.event.type.PaneOpenEventModel;
import com.calverex.smart.panelcaller.event.type.PanelLoadCancelEventModel;
import com.calverex.smart.panelcaller.loading.PanelCallerGlobalLoading;
import com.calverex.smart.panelcaller.manager.AbsWaitForDataManager;
import com.calverex.smart.panelcaller.manager.PanelLoadProgressViewManager;
import com.calverex.smart.panelcaller.manager.WaitForDevDataManager;
import com.calverex.smart.panelcaller.manager.WaitForGroupDataManager;
import com.calverex.smart.panelcaller.utils.ConfigUtil;
import com.calverex.smart.panelcaller.utils.DeviceCoreProxy;
import com.calverex.smart.panelcaller.utils.RNLog;
import com.calverex.smart.sdk.bean.DeviceBean;
import com.calverex.smart.sdk.bean.GroupBean;
import com.calverex.smart.sdk.bean.UiInfo;
import com.calverex.smart.thingmodule_annotation.ThingService;
import com.calverex.smart.uispecs.component.ProgressUtils;
import com.calverex.smart.upgrade.ThingRCTUpdateUtil;
import com.calverex.smart.utils.ToastUtil;
import com.calverex.smart.widget.loading.api.IThingLoadingToastController;
import com.calverex.stencil.event.type.PageCloseEventModel;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Implements both event interfaces, so once init() registers the instance on the SDK event bus,
 * panel-open events reach the registered listeners and load-cancel events call cancel().
 */
@ThingService("com.calverex.smart.panelcaller.api.AbsPanelCallerService")
public class PanelCallerServiceImpl extends AbsPanelCallerService implements PanelLoadCancelEvent, PanelOpenEvent {

    private final static String TAG = "PanelCallerServiceImpl";

    /**
     * Guards event-bus registration so that init() registers only once; onDestroy resets it so a
     * later route registers again.
     */
    private boolean mHasInit = false;
    /**
     * Head of the chain for the route in progress. It is null when no chain is running, after a
     * chain returns 1, or after cancel().
     */
    private BaseClickDeal mBaseClickDeal;
    /**
     * Subscription of the latest data-wait poll; cancelDisposable and the loading dialog's cancel
     * listener dispose it through this field.
     */
    private Disposable mDisposable;
    /**
     * Listeners are notified in registration order; add does not check for duplicates, so a
     * listener registered twice is called twice.
     */
    private List<OnPanelOpenListener> mPanelOpenListerList = new ArrayList<>();
    /**
     * In-flight recommendation request. It is destroyed when a different device is requested while
     * it runs, in cancel(), and in onDestroy.
     */
    private PanelBusiness mRecommendBusiness;
    // 过滤短时间内的相同面板跳转
    private String mLastDeviceId;
    /**
     * Start time in milliseconds of the last accepted device route; isDuplicateReq compares it
     * with mLastDeviceId.
     */
    private long mLastDeviceStart;
    /**
     * Debounce window in milliseconds for both device and group routes: a second tap on the same
     * id within 1500 ms is dropped.
     */
    private final static long TIME_INTERVAL = 1500;

    /**
     * Group id of the last accepted group route, stored as a string; the loading delegate also
     * parses it to pass a group id to the loading page.
     */
    private String mLastGroupId;
    private long mLastGroupStart;
    /**
     * Static, so every route overwrites it. It is set before the null and duplicate checks, so
     * even a request rejected by those checks becomes the retry target.
     */
    private static IRetryCallback retryCallback;

    /**
     * devId whose recommendation request is outstanding, or null when none is. Both callbacks
     * compare it with their own devId to drop stale responses.
     */
    private static String mRecommendFetchingDevId;
    /**
     * Set when a recommendation routes to a mini app and cleared by goPanelWithTTT or cancel(). If
     * it is still set when the next success arrives, that request opens the normal panel instead.
     */
    private static boolean mMiniAppRoutePending;
    private IThingLoadingToastController loadingToastController;
    /**
     * Context of the route in progress; its destruction triggers cancel() through the lifecycle
     * callbacks. It is typed Context because universal routes may pass non-activity contexts.
     */
    private Context currentActivity;
    /**
     * Externally supplied custom deals, set through insertFirstClickDeal and insertLastClickDeal.
     * addCustomClickDeal splices them around the factory chain unless the caller asks to ignore
     * the insert check.
     */
    private BaseClickDeal mFirstClickDealForDevice;
    private BaseClickDeal mFirstClickDealForGroup;
    private BaseClickDeal mLastClickDealForDevice;
    private BaseClickDeal mLastClickDealForGroup;
    /**
     * Registered on the application in the constructor and unregistered in onDestroy; until then
     * the application keeps this instance reachable through it.
     */
    private com.calverex.smart.panelcaller.utils.MyActivityLifecycleCallbacks lifecycleCallbacks;

    /**
     * Installs this instance's loading delegate globally and hooks activity destruction, so each
     * construction replaces whichever delegate was installed before.
     */
    public PanelCallerServiceImpl() {
        PanelCallerGlobalLoading.setDelegate(new IPanelCallerLoading() {
            @Override
            public void show(Context context) {

                // A static flag on the loading activity: once a pre-loading page is showing,
                // further show calls return, so only one loading page opens.
                if (PanelCallerLoadingActivity.has_pre_loading_showed) {
                    RNLog.w(TAG, "skip show pre activity");
                    return;
                }

                RNLog.i(TAG, "show pre activity");

                Long groupId = null;
                // Long.valueOf throws when mLastGroupId is null (no group route yet) or not
                // numeric. The exception is caught and groupId stays null, so the page starts with
                // only the device id; for example "123" becomes 123L.
                try {
                    groupId = Long.valueOf(mLastGroupId);
                } catch (Exception e) {
                    RNLog.e(TAG, "groupId parse error");
                }
                // The context must be an Activity; any other context makes this cast throw
                // ClassCastException.
                Activity activity = (Activity) context;
                // On layouts shown as a normal pad, the HD loading activity is started with a
                // bottom-to-top slide. Other layouts use the regular loading activity with the
                // default transition.
                boolean mShowAsNormalPad = LargeScreen.showAsNormalPad(context);
                if (mShowAsNormalPad) {
                    PanelCallerLoadingHDActivity.startActivity(activity, groupId, mLastDeviceId);
                    activity.overridePendingTransition(R.anim.slide_bottom_to_top, R.anim.slide_none_medium_time);
                } else
                    PanelCallerLoadingActivity.startActivity((Activity) context, groupId, mLastDeviceId);
            }

            @Override
            public void showError(String code, String msg, String opt, boolean needClose) {
                // Posts the error as a pre-load error event 300 ms later on the UI thread, with
                // code, msg and needClose passed through unchanged.
                ThreadEnv.ui().executeDelay(() -> EventSender.sendRreLoadErrorEvent(code, msg, needClose), 300);
            }

            @Override
            public void hide() {

            }
        });
        lifecycleCallbacks = new com.calverex.smart.panelcaller.utils.MyActivityLifecycleCallbacks() {
            @Override
            public void onActivityDestroyed(@NonNull Activity activity) {
                super.onActivityDestroyed(activity);
                // Cancels only when the destroyed activity is the one tied to the current route,
                // so closing unrelated screens leaves the route running.
                if (currentActivity == activity) {
                    cancel();
                }
            }
        };
        MicroContext.getApplication().registerActivityLifecycleCallbacks(lifecycleCallbacks);
    }

    /**
     * Splices the custom deals around the factory chain. With a custom first chain A->B, factory
     * chain X->Y and last deal Z, the result is A->B->X->Y->Z and mBaseClickDeal becomes A. If the
     * last deal is given, mBaseClickDeal must be non-null when this is called.
     */
    private void addCustomClickDeal(BaseClickDeal mFirstClickDeal, BaseClickDeal mLastClickDeal) {
        if (mFirstClickDeal != null) {
            BaseClickDeal nextDeal = mFirstClickDeal;
            while (nextDeal.getNextDeal() != null) {
                nextDeal = nextDeal.getNextDeal();
            }
            // The persistent custom chain's tail now points into this route's factory chain.
            // resetNextDeal or resetGroupNextDeal cuts that link before the next route splices
            // again.
            nextDeal.setNextDeal(this.mBaseClickDeal);
            this.mBaseClickDeal = mFirstClickDeal;
        }

        if (mLastClickDeal != null) {
            // walks to the tail of the current chain
            BaseClickDeal nextDeal = mBaseClickDeal;
            while (nextDeal.getNextDeal() != null) {
                nextDeal = nextDeal.getNextDeal();
            }
            nextDeal.setNextDeal(mLastClickDeal);
        }
    }

    /**
     * Holds a re-run of the latest route with the arguments it was called with; callRetry invokes
     * it.
     */
    public interface IRetryCallback {
        void retry();
    }

    /**
     * Only the most recent route can be retried, because each route overwrites the static
     * callback. The retry runs 1.5 s later on the UI thread.
     */
    public static void callRetry() {
        // Stays null until the first route sets it; after that it is only ever overwritten, never
        // cleared.
        if (retryCallback != null) {
            ThreadEnv.ui().executeDelay(() -> retryCallback.retry(), 1500L);
        }
    }


    private void goDevicePanel(
            Activity context, DeviceBean deviceBean, PanelUiBean panelUiBean,
            Bundle launchExtraData, Bundle contextExtraData,
            String tttMiniAppId, boolean ignoreDuplicate, boolean ignoreInsertCheck,
            IPanelCallerCallback callerCallback
    ) {
        // Drops any mini-app stash from an earlier request, so a later goPanelWithTTT cannot
        // resume data that belongs to a previous tap.
        RNLinkRouterApp.clearPanelInfo();

        // Without the full product, ui-info and ui chain, the ui id cannot be read, so the
        // recommendation query is skipped; a null deviceBean also ends up here, and
        // goDevicePanelWithConfig then returns.
        if (deviceBean == null || deviceBean.getProductBean() == null || deviceBean.getProductBean().getUiInfo() == null || deviceBean.getProductBean().getUiInfo().getUi() == null) {
            // missing ui info, skip recommend miniapp check
            goDevicePanelWithConfig(context, deviceBean, panelUiBean, launchExtraData, contextExtraData, tttMiniAppId, ignoreDuplicate, ignoreInsertCheck, callerCallback);
            return;
        }

        // Takes the first element of the pair that ConfigUtil builds from the ui info and uses it
        // as the ui id for the check below.
        String uiId = ConfigUtil.getUiInfos(deviceBean.getProductBean().getUiInfo()).first;

        // Only these two ui ids go through the recommendation query; every other ui id goes
        // straight to goDevicePanelWithConfig.
        if ("0000027wtw".equals(uiId) || "0000000432".equals(uiId)) {
            // ========== DEBOUNCE CHECK: prevent duplicate getRecommendMiniApp calls ==========
            final String currentDevId = deviceBean.getDevId();
            // Suppose device A is tapped and then B before A's response arrives. A's request is
            // destroyed and B proceeds; any late callback for A then sees B as the fetching id and
            // returns.
            if (mRecommendFetchingDevId != null) {
                if (mRecommendFetchingDevId.equals(currentDevId)) {
                    // same devId is already fetching, skip duplicate request
                    RNLog.w(TAG, "getRecommendMiniApp is already in progress for same devId, skip duplicate request");
                    // The request already in flight for this device completes the route; this tap
                    // changes no state, not even the retry callback.
                    return;
                } else {
                    // different devId is fetching (e.g. rapid click to switch devices), cancel previous request
                    RNLog.w(TAG, "getRecommendMiniApp devId changed, cancel previous request");
                    // cancel the previous recommendBusiness if it's still alive
                    if (mRecommendBusiness != null) {
                        mRecommendBusiness.onDestroy();
                        mRecommendBusiness = null;
                    }
                    // Cleared here, but set again to the new devId before the new request starts.
                    mRecommendFetchingDevId = null;
                }
            }
            // ================================================================================

            try {
                long homeId = RNLinkRouterApp.getCurrentHomeId();
                // triggerScene is 1 for the first ui id and 0 for the second; the value goes into
                // the request unchanged.
                int triggerScene = 0;
                if ("0000027wtw".equals(uiId)) {
                    triggerScene = 1;
                } else {
                    triggerScene = 0;
                }

                mRecommendBusiness = new PanelBusiness();
                // Recorded before the request is sent so that the callbacks can tell whether they
                // still belong to the newest tap.
                mRecommendFetchingDevId = currentDevId;
                RNLog.w(TAG, "homeId " + homeId + " triggerScene " + triggerScene + " deviceBean.getDevId() " + deviceBean.getDevId());
                // Each non-stale callback path and the catch block hide this view. A stale
                // callback returns before hiding it and leaves that to the current request.
                ProgressUtils.showLoadingViewFullPage(context);
                mRecommendBusiness.getRecommendMiniApp(String.valueOf(homeId), deviceBean.getDevId(), triggerScene, null, null, new Business.ResultListener<ArrayList<SmartRecommendResultVO>>() {
                    @Override
                    public void onFailure(BusinessResponse bizResponse, ArrayList<SmartRecommendResultVO> smartRecommendResultVOS, String apiName) {
                        // guard: only process if this specific request is still relevant
                        if (!currentDevId.equals(mRecommendFetchingDevId)) {
                            RNLog.w(TAG, "fetchRecommend failed but devId already changed, ignore callback");
                            return;
                        }
                        ProgressUtils.hideLoadingViewFullPage();
                        // Cleared so that the next tap on the same device is not mistaken for a
                        // request still in flight.
                        mRecommendFetchingDevId = null;
                        RNLog.w(TAG, "fetchRecommend" + " failed" + ", execute chain bizResponse" + bizResponse.getErrorCode());
                        goDevicePanelWithConfig(context, deviceBean, panelUiBean, launchExtraData, contextExtraData, tttMiniAppId, ignoreDuplicate, ignoreInsertCheck, callerCallback);
                    }

                    @Override
                    public void onSuccess(BusinessResponse bizResponse, ArrayList<SmartRecommendResultVO> list, String apiName) {
                        // guard: only process if this specific request is still relevant
                        if (!currentDevId.equals(mRecommendFetchingDevId)) {
                            RNLog.w(TAG, "fetchRecommend success but devId already changed, ignore callback");
                            return;
                        }
                        ProgressUtils.hideLoadingViewFullPage();
                        mRecommendFetchingDevId = null;
                        RNLog.w(TAG, "fetchRecommend" + " success" + ", list size=" + (list != null ? list.size() : 0));
                        // Find the first recommendation with displayEffect 1 and contentForm 0, or with contentForm 3
                        SmartRecommendResultVO target = null;
                        if (list != null) {
                            // With items [displayEffect 2, contentForm 0] then [displayEffect
                            // null, contentForm 3], the first fails because its effect is not 1.
                            // The second is chosen because contentForm 3 qualifies whatever its
                            // displayEffect is.
                            for (SmartRecommendResultVO item : list) {
                                if (item != null && item.getRecommend() != null
                                        && item.getRecommend().getContentForm() != null
                                        && ((item.getRecommend().getDisplayEffect() != null
                                        && item.getRecommend().getDisplayEffect() == 1
                                        && item.getRecommend().getContentForm() == 0) || (item.getRecommend().getContentForm() == 3))) {
                                    target = item;
                                    break;
                                }
                            }
                        }

                        // Without a qualifying item, or when the item carries no mini-app info,
                        // the request takes the normal device path.
                        if (target == null || target.getTargetMiniAppInfo() == null) {
                            RNLog.i(TAG, "no recommend miniapp, execute chain");
                            goDevicePanelWithConfig(context, deviceBean, panelUiBean, launchExtraData, contextExtraData, tttMiniAppId, ignoreDuplicate, ignoreInsertCheck, callerCallback);
                            return;
                        }

                        String miniAppUrl = target.getTargetMiniAppInfo().getFullLink();
                        if (TextUtils.isEmpty(miniAppUrl)) {
                            RNLog.w(TAG, "miniApp fullLink is empty, fallback to goDevicePanelWithConfig");
                            goDevicePanelWithConfig(context, deviceBean, panelUiBean, launchExtraData, contextExtraData, tttMiniAppId, ignoreDuplicate, ignoreInsertCheck, callerCallback);
                            return;
                        }

                        // Suppose a first tap routed to the mini app and goPanelWithTTT never ran.
                        // The next success then opens the normal panel and clears the flag, so the
                        // tap after that tries the mini app again.
                        if (mMiniAppRoutePending) {
                            RNLog.w(TAG, "miniApp route was attempted but goPanelWithTTT not called, fallback to goDevicePanelWithConfig");
                            mMiniAppRoutePending = false;
                            goDevicePanelWithConfig(context, deviceBean, panelUiBean, launchExtraData, contextExtraData, tttMiniAppId, ignoreDuplicate, ignoreInsertCheck, callerCallback);
                            return;
                        }

                        // The flag and the stashed arguments let goPanelWithTTT resume this exact
                        // request later with the same parameters.
                        mMiniAppRoutePending = true;
                        RNLinkRouterApp.setMiniAppInfo(context, deviceBean, panelUiBean,
                                launchExtraData, contextExtraData,
                                tttMiniAppId, ignoreDuplicate, ignoreInsertCheck, callerCallback);

                        // The full link and a position value are handed to the router as extras of
                        // a "miniApp" route, exactly as built here.
                        Bundle bundle = new Bundle();
                        bundle.putString("url", miniAppUrl);
                        bundle.putString("miniPosition", "right");
                        UrlBuilder builder = new UrlBuilder(context, "miniApp").putExtras(bundle);
                        UrlRouter.execute(builder);
                    }
                });
            } catch (Exception e) {
                // Only a synchronous exception while starting the request lands here. The loading
                // view and in-flight id are reset and the normal path runs.
                ProgressUtils.hideLoadingViewFullPage();
                mRecommendFetchingDevId = null;
                goDevicePanelWithConfig(context, deviceBean, panelUiBean, launchExtraData, contextExtraData, tttMiniAppId, ignoreDuplicate, ignoreInsertCheck, callerCallback);
                e.printStackTrace();
                RNLog.e("error", e.getMessage());
            }
        } else {
            goDevicePanelWithConfig(context, deviceBean, panelUiBean, launchExtraData, contextExtraData, tttMiniAppId, ignoreDuplicate, ignoreInsertCheck, callerCallback);
        }

    }

    /**
     * Defaults ignoreInsertCheck to false, so the custom deals are spliced in.
     */
    private void goDevicePanel(
            Activity context,
            DeviceBean deviceBean,
            PanelUiBean panelUiBean,
            Bundle launchExtraData,
            Bundle contextExtraData,
            String tttMiniAppId,
            boolean ignoreDuplicate,
            IPanelCallerCallback callerCallback) {
        goDevicePanel(context, deviceBean, panelUiBean, launchExtraData, contextExtraData, tttMiniAppId, ignoreDuplicate, false, callerCallback);
    }

    private void goGroupPanel(
            Activity context, GroupBean groupBean, boolean isAdmin,
            Bundle launchExtraData, Bundle contextExtraData,
            String tttMiniAppId, boolean ignoreDuplicate,
            IPanelCallerCallback callerCallback) {
        // Defaults ignoreInsertCheck to false, so the custom group deals are spliced in.
        goGroupPanel(context, groupBean, isAdmin, launchExtraData, contextExtraData, tttMiniAppId, ignoreDuplicate, false, callerCallback);
    }

    /**
     * Group counterpart of goDevicePanelWithConfig. It has no recommendation query and no
     * PanelBean configuration step.
     */
    private void goGroupPanel(
            Activity currentActivity, GroupBean groupBean, boolean isAdmin, Bundle launchExtraData,
            Bundle contextExtraData,
            String tttMiniAppId, boolean ignoreDuplicate, boolean ignoreInsertCheck,
            IPanelCallerCallback callerCallback) {
        retryCallback = () -> {
            RNLog.w(RNLog.TAG_PRE, "one-loading retry goGroupPanel");
            goGroupPanel(currentActivity, groupBean, isAdmin, launchExtraData, contextExtraData, tttMiniAppId, ignoreDuplicate, ignoreInsertCheck, callerCallback);
        };
        if (groupBean == null) {
            RNLog.e("error", "goGroupPanel, deviceBean == null");
            return;
        }
        // Uses the group id as a string key. Group 42 tapped at t=0 and again at t=1000 is
        // dropped; at t=1600 it is accepted. Dropped taps do not update the start time, so they
        // never extend the window.
        if (!ignoreDuplicate && isDuplicateReq("" + groupBean.getId(), mLastGroupId, mLastGroupStart)) {
            // 过滤相同groupUI 1.5s内的重复跳转
            RNLog.w("error", "goGroupPanel, isDuplicate click，return");
            return;
        }

        // Set only after the null and duplicate checks pass, so a rejected tap never ties cancel()
        // to this activity.
        this.currentActivity = currentActivity;

        // 获取点击拦截器
        resetGroupNextDeal();
        mLastGroupId = "" + groupBean.getId();
        mLastGroupStart = System.currentTimeMillis();
        // Registers on the event bus lazily, at the first accepted route.
        init();
        mBaseClickDeal = ClickDealFactory.generateGroupClickDeal(currentActivity, groupBean, isAdmin,
                launchExtraData, contextExtraData,
                tttMiniAppId,
                callerCallback);
        // Mini-app routes pass true here and run the factory chain alone, without the custom
        // deals.
        if (!ignoreInsertCheck) {
            addCustomClickDeal(mFirstClickDealForGroup, mLastClickDealForGroup);
        }

        RNLog.i("start checks:", mBaseClickDeal.toString());
        // A return of 1 ends the chain at once, so it is cancelled and cleared. Any other result
        // keeps it in mBaseClickDeal, where cancel() can still reach it.
        if (mBaseClickDeal.deal(groupBean) == 1) {
            // 结束点击处理 取消onePageLoading
            resetGroupNextDeal();
            RNLog.i("goGroupPanel", "success and cancel");
            mBaseClickDeal.cancel();
            mBaseClickDeal = null;
        }
    }


    private void runWaitingForDataAndGoPanel(
            final Activity activity,
            final AbsWaitForDataManager manager, @StringRes final int tipResId) {

        runWaitingForDataAndGoPanel(activity, manager, tipResId, null);
    }

    @Override
    public void goMiniAppPanel(Activity context, DeviceBean deviceBean, Bundle launchExtraData, String tttMiniAppId) {
        // Passes ignoreInsertCheck true, so mini-app device routes skip the custom deals but keep
        // the recommendation step and the debounce.
        goDevicePanel(context, deviceBean, null, launchExtraData, null, tttMiniAppId, false, true, null);
    }

    @Override
    public void goPanel(Activity context, DeviceBean deviceBean) {
        goPanel(context, deviceBean, null);
    }

    private void runWaitingForDataAndGoPanel(
            final Activity activity,
            final AbsWaitForDataManager manager, @StringRes final int tipResId, Bundle launchExtraData) {
        // A finishing or destroyed activity gets neither a loading view nor a poll.
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        // show loading
        Dialog dialog = ProgressUtils.showLoadingViewFullPageWithDialog(activity);
        // The dialog may be null. When it is cancelled, the poll is disposed, so no panel opens
        // later.
        if (dialog != null) {
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    cancelDisposable();
                }
            });
        }
        // intervalRange emits 0..499, the first at once and then every 100 ms. The +1 map turns
        // them into 1..500, so the value 500 arrives on the last tick, about 49.9 s in. Without
        // the map the largest value would be 499.
        mDisposable = Observable.intervalRange(0, 500, 0, 100, TimeUnit.MILLISECONDS)           //每隔100毫秒
                .map(new Function<Long, Long>() {
                    @Override
                    public Long apply(Long aLong) {
                        return aLong + 1;
                    }
                })
                .subscribeOn(Schedulers.io())       //后台执行
                .observeOn(AndroidSchedulers.mainThread())  //主线程接收
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) {
                        // Disposes the poll before navigating so that a later tick cannot open the
                        // panel a second time.
                        if (manager.isDataExist()) {
                            cancelDisposable();
                            ProgressUtils.hideLoadingViewFullPage();
                            // Chooses the manager overload by whether launch data was given.
                            if (launchExtraData != null) {
                                manager.goPanel(activity, launchExtraData);
                            } else {
                                manager.goPanel(activity);
                            }
                        } else if (aLong >= 500) {
                            // the max waiting seconds: 50s
                            cancelDisposable();
                            ProgressUtils.hideLoadingViewFullPage();
                            ToastUtil.shortToast(activity, tipResId);
                        }
                    }
                });
    }

    @Override
    public void goMiniAppPanel(Activity context, GroupBean groupBean, boolean isAdmin, Bundle launchExtraData, String tttMiniAppId) {
        // Passes ignoreInsertCheck true, so mini-app group routes skip the custom group deals.
        goGroupPanel(context, groupBean, isAdmin, launchExtraData, null, tttMiniAppId, false, true, null);
    }

    @Override
    public void goPanel(Activity context, DeviceBean deviceBean, Bundle launchExtraData) {
        goPanel(context, deviceBean, launchExtraData, null);
    }
    @Override
    public void goPanelWithCheckAndTip(Activity context, String devId) {
        // Uses device_not_exist as the tip shown when the device never appears.
        goPanel(context, devId, R.string.device_not_exist);
    }

    @Override
    public void onEventMainThread(PaneOpenEventModel event) {
        notifyOpenPanel(event.getDevId(), event.getGroupId());
    }

    @Override
    public void goPanel(Activity context, DeviceBean deviceBean, Bundle launchExtraData, Bundle contextExtraData) {
        goPanel(context, deviceBean, launchExtraData, contextExtraData,false);
    }

    @Override
    public void goPanelWithCallback(
            Activity context, long groupId, Bundle launchExtraData, Bundle contextExtraData,
            IPanelCallerCallback callerCallback) {
        // The cached group may be null, in which case goGroupPanel only sets the retry callback
        // and returns.
        GroupBean groupBean = BusinessInjectManager.getInstance().getDeviceCoreCache().getGroupBean(groupId);
        boolean isAdmin = false;
        AbsDeviceListService absDeviceListService = (AbsDeviceListService) MicroContext.findServiceByInterface(AbsDeviceListService.class.getName());
        // isAdmin stays false when the device-list service or its relation manager is missing.
        if (absDeviceListService != null && absDeviceListService.getDeviceListConfig().getRelationManager() != null) {
            isAdmin = absDeviceListService.getDeviceListConfig().getRelationManager().isAdmin();
        }
        goPanelWithCallback(context, groupBean, isAdmin, launchExtraData, contextExtraData, callerCallback);
    }

    @Override
    public void goPanelWithCallback(
            Activity context, String devId, Bundle launchExtraData, Bundle contextExtraData,
            IPanelCallerCallback callerCallback) {
        // A devId missing from the cache gives a null bean. That bean passes through the ui-info
        // check into goDevicePanelWithConfig, which returns without waiting for data.
        goPanelWithCallback(context, BusinessInjectManager.getInstance().getDeviceCoreCache().getDeviceBean(devId),
                launchExtraData, contextExtraData, callerCallback);
    }

    @Override
    public void goPanelWithCheckAndTip(Activity context, String devId, Bundle launchExtraData) {
        goPanel(context, devId, R.string.device_not_exist, launchExtraData);
    }

    @Override
    public void goPanel(Activity context, DeviceBean deviceBean, Bundle launchExtraData, Bundle contextExtraData, boolean isNeededIgnoreDuplicate) {
        // Forwards the duplicate flag and leaves the insert check on, so the custom deals are
        // included.
        goDevicePanel(context, deviceBean, null, launchExtraData, contextExtraData, null, isNeededIgnoreDuplicate, null);
    }
    @Override
    public void goPanelWithCheckAndTip(
            Activity context, long groupId, boolean isAdmin) {
        // When the group is not cached, it polls through WaitForGroupDataManager and shows
        // device_not_exist if about 50 s pass without the data.
        init();
        GroupBean groupBean = BusinessInjectManager.getInstance().getDeviceCoreCache().getGroupBean(groupId);
        if (groupBean != null) {
            goPanel(context, groupBean, isAdmin);
        } else {
            runWaitingForDataAndGoPanel(context, new WaitForGroupDataManager(groupId, this, isAdmin), R.string.device_not_exist);
        }
    }

    /**
     * Looks the device up in the cache only; unlike goPanelWithCheckAndTip, a missing device is
     * not waited for.
     */
    public void goPanel(Activity context, String devId, PanelUiBean panelUiBean, Bundle launchExtraData, Bundle contextExtraData, boolean isNeededIgnoreDuplicate) {
        goDevicePanel(context, BusinessInjectManager.getInstance().getDeviceCoreCache().getDeviceBean(devId), panelUiBean, launchExtraData, contextExtraData, null, isNeededIgnoreDuplicate, null);
    }

    @Override
    public void goPanelWithCheckAndTip(Activity context, String devId, int tipResId) {
        goPanel(context, devId, tipResId);
    }

    @Override
    public void goPanel(Activity context, GroupBean groupBean, boolean isAdmin) {
        goPanel(context, groupBean, isAdmin, null);
    }

    @Override
    public void goPanel(Activity context, GroupBean groupBean, boolean isAdmin, Bundle launchExtraData) {
        goPanel(context, groupBean, isAdmin, launchExtraData, null);
    }

    @Override
    public void goPanelWithCallback(Activity context, DeviceBean deviceBean, IPanelCallerCallback callerCallback) {
        goPanelWithCallback(context, deviceBean, null, callerCallback);
    }

    @Override
    public void goPanel(Activity context, GroupBean groupBean, boolean isAdmin, Bundle launchExtraData, Bundle contextExtraData) {
        goPanel(context, groupBean, isAdmin, launchExtraData, contextExtraData, false);
    }

    @Override
    public void goPanelWithCallback(
            Activity context, DeviceBean deviceBean, Bundle launchExtraData, IPanelCallerCallback callerCallback) {
        goPanelWithCallback(context, deviceBean, launchExtraData, null, callerCallback);
    }

    @Override
    public void goPanel(Activity context, GroupBean groupBean, boolean isAdmin, Bundle launchExtraData, Bundle contextExtraData, boolean isNeededIgnoreDuplicate) {
        goGroupPanel(context, groupBean, isAdmin, launchExtraData, contextExtraData, null, isNeededIgnoreDuplicate, null);
    }

    @Override
    public void goPanelWithCallback(Activity context, DeviceBean deviceBean, Bundle launchExtraData, Bundle contextExtraData, IPanelCallerCallback callerCallback) {
        goPanelWithCallback(context, deviceBean, launchExtraData, contextExtraData, false, callerCallback);
    }

    private void goPanel(Activity context, String devId, @StringRes final int tipResId) {
        goPanel(context, devId, tipResId, null);
    }

    @Override
    public void goPanelWithCallback(
            Activity context, DeviceBean deviceBean, Bundle launchExtraData,
            Bundle contextExtraData, boolean isNeededIgnoreDuplicate, IPanelCallerCallback callerCallback) {
        goDevicePanel(context, deviceBean, null, launchExtraData, contextExtraData, null, isNeededIgnoreDuplicate, callerCallback);
    }

    /**
     * If launchExtraData has "isPanelOS" true, the device must appear in the current gid's device
     * list, otherwise a tip is shown and nothing opens. This check is skipped when the relation
     * service is missing or devId is null.
     */
    private void goPanel(Activity context, String devId, @StringRes final int tipResId, Bundle launchExtraData) {
        init();
        DeviceBean deviceBean = BusinessInjectManager.getInstance().getDeviceCoreCache().getDeviceBean(devId);
        if (launchExtraData != null) {
            boolean isComeFromPanelUI = launchExtraData.getBoolean("isPanelOS");
            if (isComeFromPanelUI) {
                AbsRelationService absRelationService = (AbsRelationService) MicroServiceManager.getInstance().findServiceByInterface(AbsRelationService.class.getName());
                if (absRelationService != null) {
                    List<DeviceBean> deviceBeans = DeviceCoreProxy.getInjectorEntrance()
                            .getRelationCacheByGid().getDeviceListByGid(absRelationService.getCurrentGid());
                    boolean isDeviceExist = false;
                    if (devId != null) {
                        for (DeviceBean bean : deviceBeans) {
                            if (devId.equals(bean.getDevId())) {
                                isDeviceExist = true;
                                break;
                            }
                        }
                    }
                    if (devId != null && !isDeviceExist) {
                        ToastUtil.shortToast(context, tipResId);
                        return;
                    }
                }
            }
        }
        // A cached device opens at once; otherwise the poll waits for WaitForDevDataManager to
        // report the data.
        if (deviceBean != null) {
            goPanel(context, deviceBean, launchExtraData);
        } else {
            runWaitingForDataAndGoPanel(context, new WaitForDevDataManager(devId, this), tipResId, launchExtraData);
        }
    }

    /**
     * Looks the device up in the cache only, with an optional forced panel UI, and forwards the
     * callback.
     */
    public void goPanelWithCallback(
            Activity context, String devId, PanelUiBean panelUiBean, Bundle launchExtraData,
            Bundle contextExtraData, boolean isNeededIgnoreDuplicate, IPanelCallerCallback callerCallback) {
        goDevicePanel(context, BusinessInjectManager.getInstance().getDeviceCoreCache().getDeviceBean(devId), panelUiBean,
                launchExtraData, contextExtraData, null, isNeededIgnoreDuplicate, callerCallback);
    }

    @Override
    public void goPanelWithCallback(Activity context, GroupBean groupBean, boolean isAdmin, IPanelCallerCallback callerCallback) {
        goPanelWithCallback(context, groupBean, isAdmin, null, callerCallback);
    }

    @Override
    public void goPanelWithCallback(
            Activity context, GroupBean groupBean, boolean isAdmin, Bundle launchExtraData,
            IPanelCallerCallback callerCallback) {
        goPanelWithCallback(context, groupBean, isAdmin, launchExtraData, null, callerCallback);
    }

    @Override
    public void goPanelWithCallback(
            Activity context, GroupBean groupBean, boolean isAdmin, Bundle launchExtraData,
            Bundle contextExtraData, IPanelCallerCallback callerCallback) {
        goPanelWithCallback(context, groupBean, isAdmin, launchExtraData, contextExtraData, false, callerCallback);
    }

    @Override
    public void goPanelWithCallback(
            Activity context, GroupBean groupBean, boolean isAdmin, Bundle launchExtraData,
            Bundle contextExtraData, boolean isNeededIgnoreDuplicate, IPanelCallerCallback callerCallback) {
        // Group routes opened with a callback never skip the custom deals.
        goGroupPanel(context, groupBean, isAdmin, launchExtraData, contextExtraData, null, isNeededIgnoreDuplicate, callerCallback);
    }

    private void cancelDisposable() {
        // Does nothing when no poll has started or the poll is already disposed.
        if (mDisposable != null && !mDisposable.isDisposed()) {
            mDisposable.dispose();
        }
    }

    private void init() {
        if (!mHasInit) {
            ThingSmartSdk.getEventBus().register(this);
            mHasInit = true;
        }
    }

    /**
     * lastDeviceId null gives false, since equals(null) is false. With last start 10,000 and now
     * 11,200 the gap is 1,200, below 1,500, so the request is a duplicate; Math.abs also counts a
     * backward clock jump inside the window.
     */
    private boolean isDuplicateReq(String wDeviceId, String lastDeviceId, long lastDeviceStart) {
        if (wDeviceId != null && wDeviceId.equals(lastDeviceId) &&
                Math.abs(System.currentTimeMillis() - lastDeviceStart) < TIME_INTERVAL) {
            return true;
        }
        return false;
    }

    private void notifyOpenPanel(String devId, long groupId) {
        for (OnPanelOpenListener listener : mPanelOpenListerList) {
            listener.onOpenPanel(devId, groupId);
        }
    }

    /**
     * With custom A->B spliced as A->B->X->Y->Z, the walk stops at B because X is not custom, and
     * the cut leaves A->B. Factory deals must report isCustomDeal false, or they would stay
     * attached.
     */
    private void resetGroupNextDeal() {
        if (mFirstClickDealForGroup != null) {

            // keep the leading custom deals and cut the chain after them
            BaseClickDeal nextDeal = mFirstClickDealForGroup;
            while (nextDeal.getNextDeal() != null && nextDeal.getNextDeal().isCustomDeal()) {
                nextDeal = nextDeal.getNextDeal();
            }
            nextDeal.setNextDeal(null);
        }
    }

    /**
     * Device counterpart of resetGroupNextDeal, applied to mFirstClickDealForDevice.
     */
    private void resetNextDeal() {
        if (mFirstClickDealForDevice != null) {

            // keep the leading custom deals and cut the chain after them
            BaseClickDeal nextDeal = mFirstClickDealForDevice;
            while (nextDeal.getNextDeal() != null && nextDeal.getNextDeal().isCustomDeal()) {
                nextDeal = nextDeal.getNextDeal();
            }
            nextDeal.setNextDeal(null);
        }
    }

    @Override
    public void cancel() {
        RNLog.w(TAG, "cancel()");
        // Cleared first so that a later destruction of that activity does not call cancel() again
        // for a route that is already over.
        currentActivity = null;
        if (mBaseClickDeal != null) {
            mBaseClickDeal.cancel();
            mBaseClickDeal = null;

        }
        if (mRecommendBusiness != null) {
            mRecommendBusiness.onDestroy();
            mRecommendBusiness = null;
        }
        // The static flags are reset so the next tap is not taken for an in-flight request, and
        // its recommendation may route to the mini app. The data-wait poll is not disposed here.
        mRecommendFetchingDevId = null;
        mMiniAppRoutePending = false;
    }

    @Override
    public void closePanel() {
        PageCloseEventModel pageCloseEventModel = new PageCloseEventModel();
        // Posts a page-close event, then asks the mini-app service, if present, to exit its panel.
        ThingSmartSdk.getEventBus().post(pageCloseEventModel);
        AbsMiniAppInterfaceService miniAppService = (AbsMiniAppInterfaceService) MicroContext.getServiceManager().findServiceByInterface(AbsMiniAppInterfaceService.class.getName());
        if (miniAppService != null) {
            miniAppService.exitPanelMiniApp();
        }
    }

    @Override
    public void onEventMainThread(PanelLoadCancelEventModel event) {
        cancel();
    }

    /**
     * @param context          Activity
     * @param deviceBean       设备
     * @param panelUiBean      面板UI 可以传null，这样就会取默认UI，可以用来强制通用UI
     * @param launchExtraData  跳转面板的属性,一般这两个属性都配合相应的loading fragment 来
     *                         用，目的是实现loading动画，没有特殊需求，不需要填
     * @param contextExtraData 加载面板的属性,一般这两个属性都配合相应的loading fragment 来
     *                         用，目的是实现loading动画，没有特殊需求，不需要填
     * @param tttMiniAppId     传小程序的id在点击卡片、添加设备等操作时，跳转小程序面板，而不是原生面板
     * @param isNeededIgnoreDuplicate 是否需要忽略重复点击
     * @param isNeededIgnoreInsertCheck 是否需要忽略添加外部easy check
     * @param callerCallback  返回跳转信息
     */
    public void goDevicePanelWithConfig(
            Activity context,
            DeviceBean deviceBean,
            PanelUiBean panelUiBean,
            Bundle launchExtraData,
            Bundle contextExtraData,
            String tttMiniAppId,
            boolean isNeededIgnoreDuplicate,
            boolean isNeededIgnoreInsertCheck,
            IPanelCallerCallback callerCallback
    ) {
        // A retry re-enters at goDevicePanel, so for the two ui ids it runs the recommendation
        // query again.
        retryCallback = () -> {
            RNLog.w(RNLog.TAG_PRE, "one-loading retry goDevicePanel");
            goDevicePanel(context, deviceBean, panelUiBean, launchExtraData, contextExtraData, tttMiniAppId, isNeededIgnoreDuplicate, isNeededIgnoreInsertCheck, callerCallback);
        };
        if (deviceBean == null) {
            RNLog.e("error", "goDevicePanel, deviceBean == null");
            return;
        }
        // Same 1.5 s per-id debounce as the group path; rejected taps do not update mLastDeviceId
        // or mLastDeviceStart.
        if (!isNeededIgnoreDuplicate && isDuplicateReq(deviceBean.getDevId(), mLastDeviceId, mLastDeviceStart)) {
            // 过滤相同devId 1.5s内的重复跳转
            RNLog.w("error", "goDevicePanel, isDuplicate click，return");
            return;
        }
        RNLog.i(RNLog.TAG_PRE, "deviceBean.i18nTime = " + deviceBean.getI18nTime() + ",panelUiBean.i18nTime = " + (panelUiBean == null ? null : panelUiBean.getI18nTime()));
        PanelBean panelBean = new PanelBean(deviceBean, panelUiBean);
        //如果需要解析用户选择的配置文件则进入解析逻辑
        if (panelBean.deformPanelUiParams()) {
            ThingRCTUpdateUtil.getInstance(context).check();
            return;
        }
        // Set only after every early return, so rejected requests never link cancel() to this
        // activity.
        this.currentActivity = context;

        resetNextDeal();
        mLastDeviceId = deviceBean.getDevId();
        mLastDeviceStart = System.currentTimeMillis();
        init();

        mBaseClickDeal = ClickDealFactory.generateDeviceDeal(context, panelBean,
                launchExtraData, contextExtraData, tttMiniAppId, callerCallback);
        if (!isNeededIgnoreInsertCheck) {
            addCustomClickDeal(mFirstClickDealForDevice, mLastClickDealForDevice);
        }
        // ret stays 0 when the factory returns null or deal throws, so the chain is neither
        // cancelled nor cleared.
        int ret = 0;
        if (mBaseClickDeal != null) {
            try {
                RNLog.i("start checks:", "{ devId = " + deviceBean.devId + " }\n-- checks:" + mBaseClickDeal);
                ret = mBaseClickDeal.deal(deviceBean);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            RNLog.e("error", "mBaseClickDeal is null");
        }
        // Success cancels the chain, then cuts the custom chain back before clearing it, in the
        // same way as the group path.
        if (ret == 1) {
            // 结束点击处理 取消onePageLoading
            RNLog.i("goDevicePanel", "success and cancel");
            if (mBaseClickDeal != null)
                mBaseClickDeal.cancel();
            resetNextDeal();
            mBaseClickDeal = null;
        }
    }

    @Override
    public void goPanelWithTTT() {
        // Cleared first, so even if the target activity is gone, the next recommendation success
        // may route to the mini app again.
        mMiniAppRoutePending = false;
        final Activity context = RNLinkRouterApp.activity;
        if (context == null || context.isFinishing() || context.isDestroyed()) {
            RNLog.e(TAG, "goPanelWithTTT, targetActivity is invalid");
            RNLinkRouterApp.clearPanelInfo();
            return;
        }

        // Finish all activities above the target activity
        List<Activity> activityStackCopy = new ArrayList<>(RNLinkRouterApp.activityStack);
        // With stack [Home, Target, MiniApp, Detail], targetIndex is 1 and the loop finishes
        // Detail and then MiniApp. A target missing from the stack finishes nothing.
        int targetIndex = activityStackCopy.indexOf(context);
        if (targetIndex >= 0) {
            for (int i = activityStackCopy.size() - 1; i > targetIndex; i--) {
                Activity activity = activityStackCopy.get(i);
                if (!activity.isFinishing()) {
                    RNLog.i(TAG, "goPanelWithTTT finish activity: " + activity.getClass().getSimpleName());
                    activity.finish();
                }
            }
        }

        // The stored Booleans may be null, and null is read as false.
        boolean isNeededIgnoreDuplicate = RNLinkRouterApp.ignoreDuplicate != null ? RNLinkRouterApp.ignoreDuplicate : false;
        boolean isNeededIgnoreInsertCheck = RNLinkRouterApp.ignoreInsertCheck != null ? RNLinkRouterApp.ignoreInsertCheck : false;

        DeviceBean deviceBean = RNLinkRouterApp.deviceBean;
        PanelUiBean panelUiBean = RNLinkRouterApp.panelUiBean;
        Bundle launchExtraData = RNLinkRouterApp.launchExtraData;
        Bundle contextExtraData = RNLinkRouterApp.contextExtraData;
        String tttMiniAppId = RNLinkRouterApp.miniAppId;
        IPanelCallerCallback callerCallback = RNLinkRouterApp.callerCallback;

        // clear the stored panel info before opening the panel
        RNLinkRouterApp.clearPanelInfo();

        goDevicePanelWithConfig(context, deviceBean, panelUiBean,
                launchExtraData, contextExtraData, tttMiniAppId,
                isNeededIgnoreDuplicate, isNeededIgnoreInsertCheck, callerCallback);
    }

    @Override
    public void goUniversalPanel(Activity context, UiInfo uiInfo, String devId, long groupId, Bundle launchExtraData, Bundle contextExtraData) {
        goUniversalPanelByContext(context, uiInfo, devId, groupId, launchExtraData, contextExtraData);
    }

    @Override
    public void goUniversalPanelByContext(Context context, UiInfo uiInfo, String devId, long groupId, Bundle launchExtraData, Bundle contextExtraData) {
        goUniversalPanelByContextWithCallback(context, uiInfo, devId, groupId, launchExtraData, contextExtraData, null);
    }

    @Override
    public void goUniversalPanelByContextWithCallback(Context context, UiInfo uiInfo, String devId, long groupId, Bundle launchExtraData, Bundle contextExtraData, IPanelCallerCallback callerCallback) {
        // Universal routes have no debounce, no custom deals and no init(). currentActivity is
        // compared by identity with destroyed activities, so a non-activity context never triggers
        // cancel().
        currentActivity = context;
        retryCallback = () -> {
            RNLog.w(RNLog.TAG_PRE, "one-loading retry goUniversalPanel");
            goUniversalPanelByContext(context, uiInfo, devId, groupId, launchExtraData, contextExtraData);
        };
        mBaseClickDeal =
                ClickDealFactory.generateUniversalPanelClickDeal(context, devId, groupId, launchExtraData, contextExtraData, callerCallback);
        // Like the other paths, a return of 1 cancels and clears the chain; other results keep it
        // for cancel().
        if (mBaseClickDeal.deal(uiInfo) == 1) {
            RNLog.i("goUniversalPanel", "success and cancel");
            mBaseClickDeal.cancel();
            mBaseClickDeal = null;
        }
    }

    @Override
    public void goUniversalPanelWithCallback(Activity context, UiInfo uiInfo, String devId, long groupId,
                                             Bundle launchExtraData, Bundle contextExtraData, IPanelCallerCallback callerCallback) {
        goUniversalPanelByContextWithCallback(context, uiInfo, devId, groupId, launchExtraData, contextExtraData, callerCallback);
    }

    /**
     * Takes effect on the next route; isDevice chooses the device or the group slot, and passing
     * null removes the custom head.
     */
    public void insertFirstClickDeal(boolean isDevice, BaseClickDeal firstClickDeal) {
        if (isDevice) {
            mFirstClickDealForDevice = firstClickDeal;
        } else {
            mFirstClickDealForGroup = firstClickDeal;
        }
    }

    /**
     * Appended after the factory chain on the next route; passing null removes it.
     */
    public void insertLastClickDeal(boolean isDevice, BaseClickDeal lastClickDeal) {
        if (isDevice) {
            mLastClickDealForDevice = lastClickDeal;
        } else {
            mLastClickDealForGroup = lastClickDeal;
        }
    }

    @Override
    public void onDestroy() {
        RNLog.i("PanelCallerServiceImpl", "onDestroy()");
        cancel();
        PanelLoadProgressViewManager.onDestroy();
        ThingSmartSdk.getEventBus().unregister(this);
        mPanelOpenListerList.clear();
        mHasInit = false;
        cancelDisposable();
        MicroContext.getApplication().unregisterActivityLifecycleCallbacks(lifecycleCallbacks);
        if (mRecommendBusiness != null) {
            mRecommendBusiness.onDestroy();
            mRecommendBusiness = null;
        }
    }

    @Override
    public void registerPanelOpenListener(OnPanelOpenListener opl) {
        // Duplicates are kept; unregister removes one occurrence per call.
        mPanelOpenListerList.add(opl);
    }

    @Override
    public void unregisterPanelOpenListener(OnPanelOpenListener opl) {
        mPanelOpenListerList.remove(opl);
    }

}
