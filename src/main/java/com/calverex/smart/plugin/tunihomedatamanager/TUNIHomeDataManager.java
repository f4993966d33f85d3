/*
 * Connects a mini-app container to the app's home, scene, home card, AI bar and podcast playback
 * services. Plugin methods take their params plus success and fail channel callbacks, call a
 * service resolved from the microservice registry, and answer through TUNIResultUtil. Changes
 * nobody asked for are pushed back as named TUNIEventBus events, each sent only while
 * getUniContext() is non-null. Home changes from family-shift observers and
 * HomeStatusListenerManager callbacks pass through one ThrottleValve, whose action reads the
 * current home, refreshes scenes and emits onHomePageDataChanged. onContainerDestroy tears down
 * observers, the play state listener and the valve, then nulls several service fields.
 */
package com.calverex.smart.plugin.tunihomedatamanager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.BaseBundle;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.util.Consumer;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zenlanex.smart.gzlminiapp.core.api.miniapp.AbsMiniAppUiStateService;
import com.calverex.android.universal.base.ITUNIChannelCallback;
import com.calverex.android.universal.base.TUNIContext;
import com.calverex.android.universal.base.TUNIEventBus;
import com.calverex.android.universal.base.TUNIResultUtil;
import com.calverex.android.universal.base.ThingBaseUniPlugin;
import com.calverex.android.universal.base.ThingPluginResult;
import com.calverex.device.base.info.api.AbsDevBaseInfoService;
import com.calverex.device.base.info.api.bean.RoomBean;
import com.calverex.sdk.home.bean.InviteMessageBean;
import com.calverex.sdk.home.presenter.HomeInnerKitPresenter;
import com.calverex.smart.ai.assistant.api.AIAssistantEnableService;
import com.calverex.smart.ai.assistant.view.AIBarClickListener;
import com.calverex.smart.ai.assistant.view.AIBarView;
import com.calverex.smart.ai.podcast.api.listener.PlayStateChannelListener;
import com.calverex.smart.ai.podcast.api.listener.PlayStateListener;
import com.calverex.smart.ai.podcast.api.service.PlaybackBizService;
import com.calverex.smart.android.base.ThingSmartSdk;
import com.calverex.smart.android.common.utils.L;
import com.calverex.smart.android.network.Business;
import com.calverex.smart.android.network.http.BusinessResponse;
import com.calverex.smart.api.MicroContext;
import com.calverex.smart.api.service.MicroServiceManager;
import com.calverex.smart.commonbiz.api.family.AbsFamilyService;
import com.calverex.smart.commonbiz.api.family.IThingHomeResultCallbackEx;
import com.calverex.smart.commonbiz.api.family.OnFamilyChangeObserver;
import com.calverex.smart.commonbiz.business.BusinessEntryControlManager;
import com.calverex.smart.commonbiz.business.BusinessEntryType;
import com.calverex.smart.commonbiz.business.bean.BusinessEntryBean;
import com.calverex.smart.dashboard.api.AbsWeatherDataService;
import com.calverex.smart.eaa.api.ControlCallBack;
import com.calverex.smart.eaa.api.EaaService;
import com.calverex.smart.family.api.AbsFamilyBusinessService;
import com.calverex.smart.family.api.listener.InvitationResultListener;
import com.calverex.smart.familylist.api.AbsFamilyListService;
import com.calverex.smart.google.home.api.AbsGoogleHomeDeviceService;
import com.calverex.smart.home.adv.api.bean.CardAddInfo;
import com.calverex.smart.home.adv.api.bean.DeviceItemUIBean;
import com.calverex.smart.home.adv.api.bean.HomeSyncCardInfo;
import com.calverex.smart.home.adv.api.bean.add.AddEntryBean;
import com.calverex.smart.home.adv.api.interf.IResponse;
import com.calverex.smart.home.adv.api.service.AbsHomeAdvCardService;
import com.calverex.smart.home.adv.api.service.AbsHomeCardService;
import com.calverex.smart.home.adv.api.service.AbsWholeHouseService;
import com.calverex.smart.home.adv.api.ui.HomeCardData;
import com.calverex.smart.home.sdk.ThingHomeSdk;
import com.calverex.smart.home.sdk.bean.HomeBean;
import com.calverex.smart.sdk.bean.ProductRefBean;
import com.calverex.smart.home.sdk.callback.IThingGetHomeListCallback;
import com.calverex.smart.home.sdk.callback.IThingHomeResultCallback;
import com.calverex.smart.homepage.repo.api.AbsHomeRepoService;
import com.calverex.smart.intelligence.api.AbsIntelligenceStateService;
import com.calverex.smart.network.error.api.NetworkErrorHandler;
import com.calverex.smart.panel.base.event.GeneralEventModel;
import com.calverex.smart.personal.setting.plug.api.IPlugPersonalSettingService;
import com.calverex.smart.plugin.tunicode.bean.TUNIPluginError;
import com.calverex.smart.plugin.tunihomedatamanager.bean.A11yStatusResponse;
import com.calverex.smart.plugin.tunihomedatamanager.bean.AIAssistantClosedEvent;
import com.calverex.smart.plugin.tunihomedatamanager.bean.AIAssistantSwitchResponse;
import com.calverex.smart.plugin.tunihomedatamanager.bean.AIBarInputClickEvent;
import com.calverex.smart.plugin.tunihomedatamanager.bean.AIBarParams;
import com.calverex.smart.plugin.tunihomedatamanager.bean.AIBarSizeResult;
import com.calverex.smart.plugin.tunihomedatamanager.bean.AddDIYHomeCardParams;
import com.calverex.smart.plugin.tunihomedatamanager.bean.AddDIYHomeDeviceCardsParams;
import com.calverex.smart.plugin.tunihomedatamanager.bean.AddDeviceToHomeEnabledResponse;
import com.calverex.smart.plugin.tunihomedatamanager.bean.CanDisplayDIYHomeCardParams;
import com.calverex.smart.plugin.tunihomedatamanager.bean.CanDisplayDIYHomeCardResult;
import com.calverex.smart.plugin.tunihomedatamanager.bean.ConfigA11yParams;
import com.calverex.smart.plugin.tunihomedatamanager.bean.ContainerInitializeParams;
import com.calverex.smart.plugin.tunihomedatamanager.bean.CreateHomeParams;
import com.calverex.smart.plugin.tunihomedatamanager.bean.DIYHomeCard;
import com.calverex.smart.plugin.tunihomedatamanager.bean.DIYHomeCardWithStyle;
import com.calverex.smart.plugin.tunihomedatamanager.bean.DidDisplayDIYHomeCardParams;
import com.calverex.smart.plugin.tunihomedatamanager.bean.DidDisplayDIYHomeCardResult;
import com.calverex.smart.plugin.tunihomedatamanager.bean.GetDeviceListParams;
import com.calverex.smart.plugin.tunihomedatamanager.bean.GetDeviceListResponse;
import com.calverex.smart.plugin.tunihomedatamanager.bean.GetDeviceRoomInfoParams;
import com.calverex.smart.plugin.tunihomedatamanager.bean.GetDeviceRoomInfoResponse;
import com.calverex.smart.plugin.tunihomedatamanager.bean.GroupRoomInfoParams;
import com.calverex.smart.plugin.tunihomedatamanager.bean.GroupRoomInfoResponse;
import com.calverex.smart.plugin.tunihomedatamanager.bean.HideAIBarParams;
import com.calverex.smart.plugin.tunihomedatamanager.bean.HomeIdBean;
import com.calverex.smart.plugin.tunihomedatamanager.bean.HomeInfoData;
import com.calverex.smart.plugin.tunihomedatamanager.bean.HomeListData;
import com.calverex.smart.plugin.tunihomedatamanager.bean.InvitationMessageBean;
import com.calverex.smart.plugin.tunihomedatamanager.bean.InviteParams;
import com.calverex.smart.plugin.tunihomedatamanager.bean.MemberHandlerResponse;
import com.calverex.smart.plugin.tunihomedatamanager.bean.RemoveDIYHomeCardParams;
import com.calverex.smart.plugin.tunihomedatamanager.bean.SceneListData;
import com.calverex.smart.plugin.tunihomedatamanager.bean.SceneOperationParams;
import com.calverex.smart.plugin.tunihomedatamanager.bean.ShouldShowAIBarResult;
import com.calverex.smart.plugin.tunihomedatamanager.bean.ShowAIBarParams;
import com.calverex.smart.plugin.tunihomedatamanager.bean.ShowAIBarResult;
import com.calverex.smart.plugin.tunihomedatamanager.bean.SupportGoogleHomeResponse;
import com.calverex.smart.plugin.tunihomedatamanager.bean.SupportHomeAssistantResponse;
import com.calverex.smart.plugin.tunihomedatamanager.bean.SupportHomeKitResponse;
import com.calverex.smart.plugin.tunihomedatamanager.bean.SwitchHomeData;
import com.calverex.smart.plugin.tunihomedatamanager.bean.TabSelectParams;
import com.calverex.smart.plugin.tunihomedatamanager.bean.ThingMediaControlParams;
import com.calverex.smart.plugin.tunihomedatamanager.bean.ThingPaymentControlEntryRequest;
import com.calverex.smart.plugin.tunihomedatamanager.bean.ThingPaymentEntryData;
import com.calverex.smart.plugin.tunihomedatamanager.bean.ThingPlayerStateHandlerResponse;
import com.calverex.smart.plugin.tunihomedatamanager.bean.ThingSetupFloatWindowParams;
import com.calverex.smart.plugin.tunihomedatamanager.data.EaaTabEnum;
import com.calverex.smart.plugin.tunihomedatamanager.data.OperationType;
import com.calverex.smart.plugin.tunihomedatamanager.data.ThingFilterType;
import com.calverex.smart.plugin.tunihomedatamanager.homecard.AddDIYHomeCardCallback;
import com.calverex.smart.plugin.tunihomedatamanager.homecard.DidDisplayDIYHomeCardCallback;
import com.calverex.smart.plugin.tunihomedatamanager.homecard.DisplayDIYHomeCardCallback;
import com.calverex.smart.plugin.tunihomedatamanager.homecard.RemoveDIYHomeCardCallback;
import com.calverex.smart.plugin.tunihomedatamanager.listener.AbstractHomeRoomInfoChangeListener;
import com.calverex.smart.plugin.tunihomedatamanager.listener.HomeStatusCallback;
import com.calverex.smart.plugin.tunihomedatamanager.listener.HomeStatusListenerManager;
import com.calverex.smart.plugin.tunihomedatamanager.observer.OnHomeFamilyChangeObserver;
import com.calverex.smart.plugin.tunihomedatamanager.permission.HomePermissionUtil;
import com.calverex.smart.plugin.tunihomedatamanager.throttle.ThrottleValve;
import com.calverex.smart.plugin.tunihomedatamanager.util.AIBarUtils;
import com.calverex.smart.plugin.tunihomedatamanager.util.NumUtils;
import com.calverex.smart.plugin.tunihomedatamanager.util.ParseSceneListDataUtils;
import com.calverex.smart.plugin.tunihomedatamanager.util.TUNIViewUtil;
import com.calverex.smart.sdk.api.IResultCallback;
import com.calverex.smart.sdk.api.IThingDataCallback;
import com.calverex.smart.sdk.bean.DeviceBean;
import com.calverex.smart.theme.util.AppUtil;
import com.calverex.smart.thingpackconfig.PackConfig;
import com.calverex.smart.uispecs.component.ProgressUtils;
import com.calverex.smart.widget.common.dialog.ThingCommonDialog;
import com.calverex.smart.widget.common.dialog.api.IThingCommonDialog;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import org.json.JSONException;

/**
 * Field initializers, including the shared observer declared further down, run before the
 * constructor body. Services are therefore resolved once per instance, and a missing service
 * leaves its field null. Methods that check the field then answer UNDEFINED_SERVICE_ERROR or skip
 * their work. Home card services are the exception: they are resolved inside
 * initPlayStateListener.
 */
public class TUNIHomeDataManager extends ThingBaseUniPlugin implements ITUNIHomeDataManagerSpec {

    /**
     * Request code for the overlay settings screen started in requestOverlaysPermission.
     * onActivityResult ignores every other code, so only this request can complete mGrantCallback.
     */
    private static final Integer OVERLAYS_PERMISSION_REQ_CODE = 2222;

    /**
     * Resolved at construction and nulled in onContainerDestroy. The register, unregister and
     * setupFloatWindow methods check it first. The handle* methods instead catch any exception
     * from calling it inside their posted tasks.
     */
    private PlaybackBizService mPlaybackBizService = (PlaybackBizService) MicroServiceManager.getInstance()
            .findServiceByInterface(PlaybackBizService.class.getName());

    /**
     * One listener instance is built by initPlayStateListener. The same object is registered,
     * unregistered and passed to every play call, so all playback callbacks reach the mini app
     * through onPlayerStateChangeHander.
     */
    private PlayStateListener mPlayStateListener;

    private static final String AI_PODCAST_TAG = "AI_PODCAST_TUNIHomeDataManager";

    /**
     * Used only by switchHomeDialog to show the home switcher. Its onDestroy is called and the
     * field nulled when the container is destroyed, after which switchHomeDialog fails with
     * UNDEFINED_SERVICE_ERROR.
     */
    private AbsFamilyListService mAbsFamilyListService = (AbsFamilyListService) MicroServiceManager.getInstance()
            .findServiceByInterface(AbsFamilyListService.class.getName());

    /**
     * Central family service. It supplies the home id used for the first status listener, keeps
     * every family-shift observer registered here, and is the entry point for getHomeDetail,
     * shiftCurrentFamily and home updates. It is nulled at the end of onContainerDestroy.
     */
    private AbsFamilyService mAbsFamilyService = (AbsFamilyService) MicroServiceManager.getInstance()
            .findServiceByInterface(AbsFamilyService.class.getName());

    /**
     * Drives the AI bar. enableNGAssistant and isSupportAIBarView choose the display mode,
     * getAIBarView creates a bar, and getAIBarViewHeight sizes it. getAIAssistantSwitch reads its
     * separate enableAssistant flag.
     */
    private AIAssistantEnableService mAIAssistantEnableService = (AIAssistantEnableService) MicroContext
            .findServiceByInterface(AIAssistantEnableService.class.getName());

    private AbsGoogleHomeDeviceService mAbsGoogleHomeDeviceService = (AbsGoogleHomeDeviceService) MicroContext
            .findServiceByInterface(AbsGoogleHomeDeviceService.class.getName());

    /**
     * Answers whole-house questions. isSupportAddDeviceToHome gates device cards.
     * isSupportWholeHouse decides whether a mode 1 home can be switched to without the restart
     * dialog.
     */
    private AbsWholeHouseService mAbsWholeHouseService = (AbsWholeHouseService) MicroContext
            .findServiceByInterface(AbsWholeHouseService.class.getName());

    /**
     * Holds one observer per onHomeChanged call. offHomeChanged and onContainerDestroy unregister
     * every entry and then clear the list.
     */
    private List<OnFamilyChangeObserver> mOnFamilyChangeObserverList = new ArrayList<>();

    /**
     * Holds the one-shot observers created by refreshCurrentHome while it waits for a first home.
     * Each one removes itself when it fires. onContainerDestroy unregisters any that are still
     * waiting.
     */
    private final List<OnFamilyChangeObserver> mRefreshHomeObserverList = new ArrayList<>();

    /**
     * Both card services are looked up in initPlayStateListener. The DIY card V2 methods
     * dereference them directly, so those methods rely on the lookups having found a service.
     */
    private AbsHomeCardService mAbsHomeCardService;

    private AbsHomeAdvCardService mAbsHomeAdvCardService;

    /**
     * Keeps the home id last passed to registerHomeStatusListener along with its listeners.
     * executeHomePageDataChanged reads that id to decide which home to report. The manager is
     * cleaned up and nulled in onContainerDestroy.
     */
    private HomeStatusListenerManager mHomeStatusListenerManager;

    /**
     * Duration in milliseconds handed to the ThrottleValve that batches home page data
     * notifications.
     */
    private static final long DEFAULT_HOME_PAGE_DATA_THROTTLE_DURATION = 500;

    /**
     * Every home data trigger calls submit on this valve instead of emitting directly. When the
     * valve fires, it calls executeHomePageDataChanged.
     */
    private ThrottleValve mHomePageDataThrottleValve;

    /**
     * Config meta key that a device's product must carry for getDeviceList to return the device.
     * Only the presence of the key is checked, never its value.
     */
    private static final String HA_CONFIG_META_TYABIANFU3 = "tyabianfu3";

    /**
     * Null when no EaaService is registered. The scene methods check it together with
     * getA11ySceneController before each use. configA11yMode checks only the service itself.
     */
    @Nullable
    private EaaService eaaService;

    /**
     * Order matters here. The play state listener and card services are set up first. The status
     * manager and throttle valve must exist before registerHomeStatusListener runs, because that
     * method dereferences the manager and its callbacks submit to the valve.
     */
    public TUNIHomeDataManager(TUNIContext uniInstance) {
        super(uniInstance);
        initPlayStateListener();

        // Initialize HomeStatus listener manager
        mHomeStatusListenerManager = new HomeStatusListenerManager();

        initHomePageDataThrottleValve();
        eaaService = (EaaService) MicroContext.findServiceByInterface(EaaService.class.getName());

        // Without a family service no status listener is registered here. One is added only when a
        // family change observer later calls registerHomeStatusListener.
        if (mAbsFamilyService != null) {
            long homeId = mAbsFamilyService.getCurrentHomeId();
            registerHomeStatusListener(homeId);
        }
    }

    private void initHomePageDataThrottleValve() {
        // The valve receives executeHomePageDataChanged as its action. It is created once per
        // instance and destroyed by destroyHomePageDataThrottleValve.
        mHomePageDataThrottleValve = new ThrottleValve(DEFAULT_HOME_PAGE_DATA_THROTTLE_DURATION, () -> executeHomePageDataChanged());
    }

    /**
     * Every route that reports home data changes goes through this method: the status and room
     * listeners, the shared family observer, and refreshHomeDetailWithNotification. All of those
     * notifications therefore share one valve.
     */
    private void onHomePageDataChangedWrapper() {
        mHomePageDataThrottleValve.submit();
    }

    /**
     * Runs when the valve fires. The home is taken from the SDK cache for the id held by
     * mHomeStatusListenerManager, so the report covers the home the listener was last registered
     * for, whatever triggered the submit.
     */
    private void executeHomePageDataChanged() {
        HomeBean homeBean = ThingHomeSdk.getDataInstance().getHomeBean(mHomeStatusListenerManager.getCurrentHomeId());
        // A home missing from the cache drops this notification completely. No scene refresh, no
        // event and no retry follow.
        if (homeBean == null) {
            L.i("TUNIHomeDataManager", "executeHomePageDataChanged homeBean is null for homeId=" + mHomeStatusListenerManager.getCurrentHomeId());
            return;
        }
        L.i("TUNIHomeDataManager", "executeHomePageDataChanged homeId=" + homeBean.getHomeId());
        // The scene list for this home is fetched and the scene data listener registered again
        // before onHomePageDataChanged is emitted with the HomeInfoData mapped by createSuccess.
        refreshSceneListWithNotification(String.valueOf(homeBean.getHomeId()));
        registerSceneDataChanged();
        onHomePageDataChanged(createSuccess(homeBean));
    }

    private void destroyHomePageDataThrottleValve() {
        // The isDestroyed check lets this be called more than once without touching a destroyed
        // valve.
        if (mHomePageDataThrottleValve != null && !mHomePageDataThrottleValve.isDestroyed()) {
            // flush a pending notification before destroying
            if (mHomePageDataThrottleValve.hasPendingCall()) {
                // This runs executeHomePageDataChanged synchronously, which reads
                // mHomeStatusListenerManager. For that reason onContainerDestroy calls this method
                // before it cleans up and nulls the manager.
                mHomePageDataThrottleValve.executeImmediate();
            }
            mHomePageDataThrottleValve.destroy();
        }
    }

    /**
     * Check if the app may draw overlays; if not, ask the user and request the permission.
     * @param context Context activity.
     * @param grantedCallback Callback input is the granted permission when checkOverlays is complete.
     * */
    private void checkOverlaysPermission(Context context, Consumer<Boolean> grantedCallback){
        // Settings.canDrawOverlays needs API 23. When the permission is already granted, the
        // callback receives true synchronously and no dialog is shown.
        if (!Settings.canDrawOverlays(context)) {
            // The cast requires an Activity context. handlePlayOperation passes getActivity() and
            // calls this only when that activity is non-null.
            Activity activity = (Activity) context;
            // Tapping outside does not dismiss the dialog. The positive button leads to the system
            // overlay settings screen, and the negative button answers false straight away.
            new ThingCommonDialog.Builder(activity)
                    .setDialogType(0)
                    .setDismissOnTouchOutside(false)
                    .setMessage(activity.getString(R.string.ai_podcast_overlays_permission_msg))
                    .setTitle(activity.getString(R.string.ai_podcast_overlays_permission_title))
                    .setPositiveButton(activity.getString(R.string.go_set), new IThingCommonDialog.OnClickListener() {
                        @RequiresApi(api = Build.VERSION_CODES.M)
                        @Override
                        public void onClick(IThingCommonDialog dialog, int which) {
                            L.i(AI_PODCAST_TAG, "checkOverlayPermission & Requesting overlay permission");
                            // The answer is deferred. requestOverlaysPermission stores
                            // grantedCallback, and onActivityResult delivers the grant once the
                            // settings screen returns.
                            requestOverlaysPermission(activity, grantedCallback);
                        }
                    })
                    .setNegativeButton(activity.getString(R.string.cancel), new IThingCommonDialog.OnClickListener() {
                        @Override
                        public void onClick(IThingCommonDialog dialog, int which) {
                            if(grantedCallback!=null){
                                grantedCallback.accept(false);
                            }
                        }
                    })
                    .show();
        } else {
            L.i(AI_PODCAST_TAG, "checkOverlaysPermission: Already have permission, granted=true");
            if(grantedCallback!=null){
                grantedCallback.accept(true);
            }
        }
    }


    /**
     * @param callback receives the grant result in onActivityResult.
     * */
    @RequiresApi(api = Build.VERSION_CODES.M)
    private void requestOverlaysPermission(Activity activity, Consumer<Boolean> callback){
        // Only one pending callback is kept. A second request made before the first result arrives
        // replaces the earlier callback, which is then never called.
        mGrantCallback = callback;
        Intent intent = new Intent(
                Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                Uri.parse("package:" + activity.getPackageName()));
        // The result comes back to onActivityResult under OVERLAYS_PERMISSION_REQ_CODE. The
        // Integer constant is unboxed to int for this call.
        activity.startActivityForResult(intent, OVERLAYS_PERMISSION_REQ_CODE);
    }

    private Consumer<Boolean> mGrantCallback;


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == OVERLAYS_PERMISSION_REQ_CODE) {
            // The grant is read again from Settings instead of being derived from resultCode.
            // resultCode only appears in the L.i call.
            boolean granted = Settings.canDrawOverlays(getActivity());
            L.i(AI_PODCAST_TAG, "onActivityResult, requestOverlaysPermission result: " + resultCode + ", grant=" + granted);
            if(mGrantCallback != null){
                mGrantCallback.accept(granted);
            }
            // Cleared after use, so a later result with the same request code cannot reach a
            // callback that was already answered.
            mGrantCallback = null;
        }
    }

    /**
     * Maps an SDK home to the shape the mini app receives. The id and both coordinates become
     * strings through String.valueOf; for example, a longitude of 120.15 becomes "120.15" and a
     * home id of 98765 becomes "98765".
     */
    private HomeInfoData createSuccess(@NonNull HomeBean homeBean) {
        HomeInfoData homeInfoData = new HomeInfoData();
        homeInfoData.homeId = String.valueOf(homeBean.getHomeId());
        homeInfoData.longitude = String.valueOf(homeBean.getLon());
        homeInfoData.latitude = String.valueOf(homeBean.getLat());
        homeInfoData.admin = homeBean.isAdmin();
        homeInfoData.address = homeBean.getGeoName();
        homeInfoData.homeName = homeBean.getName();
        // Home modes 1 and 2 pass through unchanged. Any other value, such as 0, 5 or a negative
        // number, is reported as mode 0.
        switch (homeBean.getHomeMode()) {
            case 1:
                homeInfoData.mode = 1;
                break;
            case 2:
                homeInfoData.mode = 2;
                break;
            default:
                homeInfoData.mode = 0;
                break;
        }
        homeInfoData.role = homeBean.getRole();
        return homeInfoData;
    }

    @Override
    public void onContainerDestroy() {
        super.onContainerDestroy();
        // Unregistering from the SDK event bus here stops onEvent member callbacks, even if
        // unregisterHomeMemberManagerListener was never called.
        ThingSmartSdk.getEventBus().unregister(this);
        if (null != mAbsFamilyListService) {
            mAbsFamilyListService.onDestroy();
        }
        // Both observer lists and the shared observer field are unregistered while
        // mAbsFamilyService is still set. That is why the field is nulled only at the very end.
        for (OnFamilyChangeObserver oldFamilyChangeObserver : mOnFamilyChangeObserverList) {
            if (null != mAbsFamilyService) {
                mAbsFamilyService.unRegisterFamilyShiftObserver(oldFamilyChangeObserver);
            }
        }
        mOnFamilyChangeObserverList.clear();
        for (OnFamilyChangeObserver refreshObserver : mRefreshHomeObserverList) {
            if (null != mAbsFamilyService) {
                mAbsFamilyService.unRegisterFamilyShiftObserver(refreshObserver);
            }
        }
        mRefreshHomeObserverList.clear();
        if (null != mAbsFamilyService) {
            // The shared observer is unregistered even if registerHomeChangeListener never added
            // it.
            mAbsFamilyService.unRegisterFamilyShiftObserver(observer);
        }
        // Unregistering the play state listener may throw. The exception is caught so the rest of
        // the teardown still runs.
        if (mPlaybackBizService != null && mPlayStateListener != null) {
            try {
                mPlaybackBizService.unRegisterPlayStateListener(mPlayStateListener);
                L.i(AI_PODCAST_TAG, "unRegisterPlayStateListener in onContainerDestroy");
            } catch (Exception e) {
                L.e(AI_PODCAST_TAG, "unRegisterPlayStateListener error: " + e.getMessage());
            }
        }
        mPlayStateListener = null;
        // The valve is flushed and destroyed before mHomeStatusListenerManager is cleaned up,
        // because a flushed call reads the current home id from the manager.
        destroyHomePageDataThrottleValve();
        if (mHomeStatusListenerManager != null) {
            mHomeStatusListenerManager.cleanup();
            mHomeStatusListenerManager = null;
        }
        // From here on, the methods that null-check these services answer UNDEFINED_SERVICE_ERROR,
        // and pending permission results no longer reach any callback.
        mPlaybackBizService = null;
        mGrantCallback = null;
        mAbsFamilyListService = null;
        mAbsFamilyService = null;

    }

    @Override
    public void onHomeChanged(ITUNIChannelCallback<ThingPluginResult> success, ITUNIChannelCallback<ThingPluginResult> fail) {
        if (null == mAbsFamilyService) {
            TUNIResultUtil.error(fail, TUNIPluginError.UNDEFINED_SERVICE_ERROR, "AbsFamilyService is null");
            return;
        }
        // A new observer is created and stored on each call. offHomeChanged removes all of them at
        // once.
        OnFamilyChangeObserver familyChangeObserver = new OnFamilyChangeObserver() {
            @Override
            public void onFamilyShift(long familyId, String familyName) {
                L.d("TUNIHomeDataManager", "onHomeChanged onFamilyShift, familyId:" + familyId);
                    // The status listener moves to the new family before the detail request, so
                    // data changes from now on are read for this id.
                    registerHomeStatusListener(familyId);
                // getHomeDetail is called with forceUpdate true. Its returned bean is not used;
                // the home is read from the SDK cache by familyId instead. An error ends the flow
                // without an event.
                mAbsFamilyService.getHomeDetail(new IThingHomeResultCallbackEx() {
                    @Override
                    public void onSuccess(HomeBean bean, boolean isFromRemoteResponse) {
                        // The full page loading view is hidden only on success. An error leaves it
                        // as it is.
                        ProgressUtils.hideLoadingViewFullPage();
                        // Family id 0 and an uncached home both go to homeChanged(null), which
                        // sends homeId "0".
                        if (0L == familyId) {
                            L.d("TUNIHomeDataManager", "onHomeChanged onFamilyShift, familyId is 0");
                            homeChanged(null);
                            return;
                        }

                        HomeBean homeBean = ThingHomeSdk.getDataInstance().getHomeBean(familyId);
                        if (null == homeBean) {
                            L.d("TUNIHomeDataManager", "onHomeChanged onFamilyShift, homeBean is null");
                            homeChanged(null);
                            return;
                        }
                        L.d("TUNIHomeDataManager", "onHomeChanged onFamilyShift, homeBean.homeId=" + homeBean.getHomeId());

                        homeChanged(createSuccess(homeBean));
                    }

                    @Override
                    public void onError(String errorCode, String errorMsg) {

                    }
                },true);
            }
        };
        mAbsFamilyService.registerFamilyShiftObserver(familyChangeObserver);
        mOnFamilyChangeObserverList.add(familyChangeObserver);
        TUNIResultUtil.success(success);
    }

    @Override
    public void offHomeChanged(ITUNIChannelCallback<ThingPluginResult> success, ITUNIChannelCallback<ThingPluginResult> fail) {
        // Removes every observer added by onHomeChanged and answers success even when no family
        // service exists. The shared observer from registerHomeChangeListener is not affected.
        for (OnFamilyChangeObserver oldFamilyChangeObserver : mOnFamilyChangeObserverList) {
            if (null != mAbsFamilyService) {
                mAbsFamilyService.unRegisterFamilyShiftObserver(oldFamilyChangeObserver);
            }
        }
        mOnFamilyChangeObserverList.clear();
        TUNIResultUtil.success(success);
    }

    @Override
    public void registerHomeChangeListener(ITUNIChannelCallback<ThingPluginResult> success, ITUNIChannelCallback<ThingPluginResult> fail) {
        L.d("TUNIHomeDataManager", "registerHomeChangeListener mAbsFamilyService=" + mAbsFamilyService);
        if (null == mAbsFamilyService) {
            TUNIResultUtil.error(fail, TUNIPluginError.UNDEFINED_SERVICE_ERROR, "AbsFamilyService is null");
            return;
        }
        // Registers the single shared observer field, so repeated calls hand the same instance to
        // the service each time.
        mAbsFamilyService.registerFamilyShiftObserver(observer);
        TUNIResultUtil.success(success);
    }

    @Override
    public void unregisterHomeChangeListener(ITUNIChannelCallback<ThingPluginResult> success, ITUNIChannelCallback<ThingPluginResult> fail) {
        if (null == mAbsFamilyService) {
            TUNIResultUtil.error(fail, TUNIPluginError.UNDEFINED_SERVICE_ERROR, "AbsFamilyService is null");
            return;
        }
        mAbsFamilyService.unRegisterFamilyShiftObserver(observer);
        TUNIResultUtil.success(success);
    }

    @Override
    public void isSupportedGoogleHome(ITUNIChannelCallback<ThingPluginResult<SupportGoogleHomeResponse>> success, ITUNIChannelCallback<ThingPluginResult> fail) {
        if (mAbsGoogleHomeDeviceService != null) {
            SupportGoogleHomeResponse response = new SupportGoogleHomeResponse();
            // Reports isSupportGHA. The service is asked twice: once for the response and once for
            // the L.d line.
            response.support = mAbsGoogleHomeDeviceService.isSupportGHA();
            L.d("TUNIHomeDataManager", "isSupportGHA：" + mAbsGoogleHomeDeviceService.isSupportGHA());
            TUNIResultUtil.success(success, response);
        } else {
            TUNIResultUtil.error(fail, TUNIPluginError.UNDEFINED_SERVICE_ERROR, "AbsGoogleHomeDeviceService is null!");
        }
    }

    @Override
    public void addDeviceToHomeEnabled(ITUNIChannelCallback<ThingPluginResult<AddDeviceToHomeEnabledResponse>> success, ITUNIChannelCallback<ThingPluginResult> fail) {
        if (mAbsWholeHouseService != null) {
            AddDeviceToHomeEnabledResponse response = new AddDeviceToHomeEnabledResponse();
            // isSupportAddDeviceToHome is the same flag that addDIYHomeDeviceCards checks before
            // it sends any cards.
            response.enabled = mAbsWholeHouseService.isSupportAddDeviceToHome();
            L.d("TUNIHomeDataManager", "isSupportAddDeviceToHome：" + mAbsWholeHouseService.isSupportAddDeviceToHome());
            TUNIResultUtil.success(success, response);
        } else {
            TUNIResultUtil.error(fail, TUNIPluginError.UNDEFINED_SERVICE_ERROR, "AbsWholeHouseService is null!");
        }
    }

    @Override
    public void addDIYHomeDeviceCards(AddDIYHomeDeviceCardsParams params, ITUNIChannelCallback<ThingPluginResult> success, ITUNIChannelCallback<ThingPluginResult> fail) {
        if (mAbsWholeHouseService != null) {
            // Checks run in this order: service, non-zero gid, non-empty cards, whole-house
            // support, then each card. The first failure answers fail and no request is sent. gid
            // is only validated; it is never passed on.
            if (params.gid != 0) {
                if (!params.cards.isEmpty()) {
                    if (mAbsWholeHouseService.isSupportAddDeviceToHome()) {
                        List<DeviceItemUIBean> deviceItemUIBeanList = new ArrayList<>();
                        // One bad card rejects the whole batch. For example, with cards [A, null],
                        // nothing is added and fail receives "card item is null".
                        for (DIYHomeCardWithStyle card : params.cards) {
                            if (card == null) {
                                TUNIResultUtil.error(fail, TUNIPluginError.INCORRECT_PARAM, "card item is null");
                                return;
                            }
                            if (TextUtils.isEmpty(card.contentId)) {
                                TUNIResultUtil.error(fail, TUNIPluginError.INCORRECT_PARAM, "card.contentId is empty");
                                return;
                            }
                            // Only contentId is forwarded for each card; any style on the card is
                            // not used here.
                            deviceItemUIBeanList.add(new DeviceItemUIBean(card.contentId));
                        }
                        // The whole list goes out in one request. The JSON result appears only in
                        // L.d, and success carries no payload.
                        mAbsWholeHouseService.getCloudRepo().addDeviceCardToHomeWithExceedToast(deviceItemUIBeanList, new IResponse<JSONObject>() {
                            @Override
                            public void onSuccess(JSONObject jsonObject) {
                                L.d("TUNIHomeDataManager", "addDIYHomeDeviceCards onSuccess:" + jsonObject);
                                TUNIResultUtil.success(success);
                            }

                            @Override
                            public void onError(String errorCode, String errorMsg) {
                                L.d("TUNIHomeDataManager", "addDIYHomeDeviceCards onError:" + errorCode + " " + errorMsg);
                                TUNIResultUtil.error(fail, TUNIPluginError.INTERNAL_ERROR, errorCode, errorMsg);
                            }
                        });
                    } else {
                        TUNIResultUtil.error(fail, TUNIPluginError.INTERNAL_ERROR, "ADD_DEVICE_TO_HOME_NOT_SUPPORTED", "add device to home is not supported");
                    }
                } else {
                    TUNIResultUtil.error(fail, TUNIPluginError.INCORRECT_PARAM, "cards is empty");
                }
            } else {
                TUNIResultUtil.error(fail, TUNIPluginError.INCORRECT_PARAM, "gid is not valid");
            }
        } else {
            TUNIResultUtil.error(fail, TUNIPluginError.UNDEFINED_SERVICE_ERROR, "AbsWholeHouseService is null!");
        }
    }

    @Override
    public void getDeviceList(GetDeviceListParams params, ITUNIChannelCallback<ThingPluginResult<GetDeviceListResponse>> success, ITUNIChannelCallback<ThingPluginResult> fail) {
        if (mAbsFamilyService != null) {
            // A null or zero homeId is rejected before any lookup. The home is read through the
            // home proxy, not fetched remotely.
            if (params.homeId != null && params.homeId != 0) {
                HomeBean homeBean = mAbsFamilyService.getHomeProxy().getHomeBean(params.homeId);
                if (homeBean != null) {
                    List<DeviceBean> deviceBeanList = homeBean.getDeviceList();
                    List<String> deviceIdList = new ArrayList<>();
                    if (deviceBeanList != null) {
                        for (DeviceBean deviceBean : deviceBeanList) {
                            // Devices with no id, no product reference or no config metas are
                            // skipped without error. A home with no matching devices still
                            // succeeds with an empty deviceIds list.
                            if (deviceBean == null || TextUtils.isEmpty(deviceBean.getDevId())) {
                                continue;
                            }
                            ProductRefBean productRefBean = deviceBean.getProductRefBean();
                            if (productRefBean == null) {
                                continue;
                            }
                            Map<String, Object> configMetas = productRefBean.getConfigMetas();
                            if (configMetas == null) {
                                continue;
                            }
                            if (!configMetas.containsKey(HA_CONFIG_META_TYABIANFU3)) {
                                continue;
                            }
                            deviceIdList.add(deviceBean.getDevId());
                        }
                    }
                    GetDeviceListResponse response = new GetDeviceListResponse();
                    response.deviceIds = deviceIdList;
                    TUNIResultUtil.success(success, response);
                } else {
                    TUNIResultUtil.error(fail, TUNIPluginError.INCORRECT_PARAM, "home not found");
                }
            } else {
                TUNIResultUtil.error(fail, TUNIPluginError.INCORRECT_PARAM, "homeId is not valid");
            }
        } else {
            TUNIResultUtil.error(fail, TUNIPluginError.UNDEFINED_SERVICE_ERROR, "AbsFamilyService is null!");
        }
    }

    @Override
    public void paymentControlEntry(ThingPaymentControlEntryRequest params, ITUNIChannelCallback<ThingPluginResult<ThingPaymentEntryData>> success, ITUNIChannelCallback<ThingPluginResult> fail) {
        // An empty or null entryID fails with INCORRECT_PARAM and no message.
        if (TextUtils.isEmpty(params.entryID)) {
            TUNIResultUtil.error(fail, TUNIPluginError.INCORRECT_PARAM);
            return;
        }
        // The lookup searches only business entries of the mini-app entry type.
        BusinessEntryBean businessEntryBean = BusinessEntryControlManager.getInstance().getBusinessEntryBeanByEntranceId(BusinessEntryType.ENTRY_TYPE_MINI_APP, params.entryID);
        ThingPaymentEntryData data = new ThingPaymentEntryData();
        if (businessEntryBean != null) {
            data.entryID = businessEntryBean.getEntranceId();
            data.entryName = businessEntryBean.getEntranceName();
            // A property string that fastjson cannot parse is caught here. entryExtensionInfo
            // stays unset, but the call still succeeds with the other fields.
            try {
                data.entryExtensionInfo = JSON.parseObject(businessEntryBean.getEntranceProperty(), Map.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
            data.isDisplayed = businessEntryBean.isShow();
            data.isIAPForced = businessEntryBean.isForceIap();
            TUNIResultUtil.success(success, data);
        } else {
            TUNIResultUtil.error(fail, TUNIPluginError.HOMEKIT_PAYMENT_CONTROL_ENTRY_NOT_FOUND_ERROR);
        }
    }

    /**
     * Shared observer used by registerHomeChangeListener. Unlike the observers from onHomeChanged,
     * it emits onHomeChangeComplete, submits to the throttle valve, and requests home permissions
     * once the detail arrives.
     */
    private final OnFamilyChangeObserver observer = new OnHomeFamilyChangeObserver() {
        @Override
        public void onFamilyChange(long familyId, String familyName) {
            // The status listener follows the new family before the null check below, so it moves
            // even when mAbsFamilyService has been cleared.
            registerHomeStatusListener(familyId);

            if (null == mAbsFamilyService) {
                L.d("TUNIHomeDataManager", "mAbsFamilyService is null");
                return;
            }
            // getHomeDetail is called with forceUpdate true. Errors go no further than L.d, so no
            // event reaches the mini app in that case.
            mAbsFamilyService.getHomeDetail(new IThingHomeResultCallbackEx() {
                @Override
                public void onError(String errorCode, String errorMsg) {
                    L.d("TUNIHomeDataManager", "onFamilyChange errorMsg=" + errorMsg + " errorCode=" + errorCode);
                }

                @Override
                public void onSuccess(HomeBean bean, boolean isFromRemoteUpdate) {
                    ProgressUtils.hideLoadingViewFullPage();

                    L.d("TUNIHomeDataManager", "onFamilyChange familyId=" + familyId);

                    HomeBean homeBean = ThingHomeSdk.getDataInstance().getHomeBean(familyId);
                    L.d("TUNIHomeDataManager", "onFamilyChange homeBean=" + homeBean);
                    // An uncached home skips onHomeChangeComplete but still submits the page data
                    // notification. That notification reads the cache again when it fires.
                    if (homeBean != null) {
                        onHomeChangeComplete(createSuccess(homeBean));
                    }
                    onHomePageDataChangedWrapper();

                    // Permissions are requested for the id of the bean returned by getHomeDetail.
                    HomePermissionUtil.requestHomePermission(getActivity(), bean.getHomeId());
                }
            }, true);
        }
    };

    @Override
    public void createHome(CreateHomeParams params, ITUNIChannelCallback<ThingPluginResult<HomeIdBean>> success,ITUNIChannelCallback<ThingPluginResult> fail) {
        // Resolved on each call. The repo service is needed only for the home list query that
        // follows a successful creation.
        AbsHomeRepoService absHomeRepoService = MicroServiceManager.getInstance().findServiceByInterface(AbsHomeRepoService.class.getName());
        if(absHomeRepoService != null) {

            L.i("TUNIHomeDataManager", "start createHome homeName=" + params.homeName + " mode=" + params.mode);

            HomeInnerKitPresenter homeInnerKitPresenter = new HomeInnerKitPresenter();
            // Longitude and latitude strings go through NumUtils.safeDoubleParse. Name, mode,
            // address and rooms are passed to the presenter as given.
            homeInnerKitPresenter.createHome(
                    params.homeName,
                    params.mode,
                    NumUtils.safeDoubleParse(params.longitude),
                    NumUtils.safeDoubleParse(params.latitude),
                    params.address,
                    params.rooms,
                    new IThingHomeResultCallback() {
                        @Override
                        public void onSuccess(HomeBean bean) {
                            L.i("TUNIHomeDataManager", "createHome onSuccess homeId=" + bean.getHomeId() +
                                    " homeType=" + bean.getHomeMode() + " homeName=" + bean.getName());
                            // After creation the home list is queried again, and the new id is
                            // returned only when that query succeeds. If the query fails, fail is
                            // answered even though the presenter reported success.
                            absHomeRepoService.getDeviceCoreProxy().getHomeManager().queryHomeList(new IThingGetHomeListCallback() {
                                @Override
                                public void onSuccess(List<HomeBean> homeBeans) {
                                    L.i("TUNIHomeDataManager", "queryHomeList size:" + homeBeans.size());
                                    HomeIdBean homeIdBean = new HomeIdBean();
                                    homeIdBean.homeId = String.valueOf(bean.getHomeId());
                                    TUNIResultUtil.success(success, homeIdBean);
                                }

                                @Override
                                public void onError(String errorCode, String error) {
                                    L.i("TUNIHomeDataManager", "queryHomeList error:" + error);
                                    TUNIResultUtil.error(fail, TUNIPluginError.INTERNAL_ERROR, errorCode, error);
                                }
                            });
                        }

                        @Override
                        public void onError(String errorCode, String errorMsg) {
                            L.i("TUNIHomeDataManager", "createHome onError homeName=" + params.homeName);
                            TUNIResultUtil.error(fail, TUNIPluginError.INTERNAL_ERROR, errorCode, errorMsg);
                        }
                    });

        }else{
            L.i("TUNIHomeDataManager", "AbsHomeRepoService is null");
            TUNIResultUtil.error(fail, TUNIPluginError.UNDEFINED_SERVICE_ERROR, "AbsHomeRepoService is null");
        }

    }

    private void initPlayStateListener() {
        // Each playback callback becomes a ThingPlayerStateHandlerResponse with this status
        // mapping: onNoServiceOrIdle -1, onBuffering 0, onProgressUpdate 1, onPaused 2, onError 3,
        // onCompleted 4, onSyncing 5, onClosed 6. onPlaying, onPrepared, onPodcastResolved and
        // onNewPodcastPending send nothing.
        mPlayStateListener = new PlayStateChannelListener() {
            @Override
            public void onStateChanged(int state, @NonNull String data) {
                L.i(AI_PODCAST_TAG, "onStateChanged state=" + state + ", data=" + data);
                ThingPlayerStateHandlerResponse response = new ThingPlayerStateHandlerResponse();
                response.status = state;
                response.data = data;
                onPlayerStateChangeHander(response);
            }

            @Override
            public void onProgressUpdate(@NonNull String podcastId, @NonNull String resId, long offset, long duration) {
                // Times arrive in milliseconds. The payload carries rounded seconds alongside the
                // raw values; for example, offset 61499 gives offset 61 and offsetMs 61499.
                L.i(AI_PODCAST_TAG, "onProgressUpdate position=" + offset + " duration=" + duration);
                ThingPlayerStateHandlerResponse response = new ThingPlayerStateHandlerResponse();
                response.status = 1;
                JSONObject dataJSON = new JSONObject();
                dataJSON.put("podcastId", podcastId);
                dataJSON.put("resId", resId);
                // millisecond to second
                dataJSON.put("offset", ms2Seconds(offset));
                dataJSON.put("duration", ms2Seconds(duration));
                dataJSON.put("offsetMs", offset);
                dataJSON.put("durationMs", duration);
                response.data = dataJSON.toJSONString();
                onPlayerStateChangeHander(response);
            }

            @Override
            public void onSyncing(@NonNull String podcastId, @NonNull String resId, int state, long offset, long duration) {
                L.i(AI_PODCAST_TAG, "onSyncing podcastId=" + podcastId + " resId=" + resId + " state=" + state + " offset=" + offset + " duration=" + duration);
                ThingPlayerStateHandlerResponse response = new ThingPlayerStateHandlerResponse();
                // The syncing event also passes on the service's own state value under
                // playbackState.
                response.status = 5;
                JSONObject dataJSON = new JSONObject();
                dataJSON.put("podcastId", podcastId);
                dataJSON.put("resId", resId);
                dataJSON.put("offset", ms2Seconds(offset));
                dataJSON.put("duration", ms2Seconds(duration));
                dataJSON.put("offsetMs", offset);
                dataJSON.put("durationMs", duration);
                dataJSON.put("playbackState", state);
                response.data = dataJSON.toJSONString();
                onPlayerStateChangeHander(response);
            }

            @Override
            public void onPlaying(@NonNull String podcastId, @NonNull String resId, long offset, long duration) {
                L.i(AI_PODCAST_TAG, "onPlaying podcastId=" + podcastId + " resId=" + resId + " offset=" + offset + " duration=" + duration);
            }

            @Override
            public void onBuffering(@NonNull String podcastId, @NonNull String resId, int percent) {
                L.i(AI_PODCAST_TAG, "onBuffering podcastId=" + podcastId + " resId=" + resId + " percent=" + percent);
                ThingPlayerStateHandlerResponse response = new ThingPlayerStateHandlerResponse();
                response.status = 0;
                JSONObject dataJSON = new JSONObject();
                dataJSON.put("podcastId", podcastId);
                dataJSON.put("resId", resId);
                dataJSON.put("percent", percent);
                response.data = dataJSON.toJSONString();
                onPlayerStateChangeHander(response);
            }

            @Override
            public void onPrepared(@NonNull String podcastId, @NonNull String resId) {
                L.i(AI_PODCAST_TAG, "onPrepared podcastId=" + podcastId + " resId=" + resId);
            }

            @Override
            public void onCompleted(@NonNull String podcastId, @NonNull String resId, long offset) {
                L.i(AI_PODCAST_TAG, "onCompleted podcastId=" + podcastId + " resId=" + resId + " offset=" + offset);
                ThingPlayerStateHandlerResponse response = new ThingPlayerStateHandlerResponse();
                // Completion reports only the offset, with no duration fields.
                response.status = 4;
                JSONObject dataJSON = new JSONObject();
                dataJSON.put("podcastId", podcastId);
                dataJSON.put("resId", resId);
                dataJSON.put("offset", ms2Seconds(offset));
                dataJSON.put("offsetMs", offset);
                response.data = dataJSON.toJSONString();
                onPlayerStateChangeHander(response);
            }

            @Override
            public void onPaused(@NonNull String podcastId, @NonNull String resId, long offset, long duration) {
                L.i(AI_PODCAST_TAG, "onPaused podcastId=" + podcastId + " resId=" + resId + " offset=" + offset + " duration=" + duration);
                ThingPlayerStateHandlerResponse response = new ThingPlayerStateHandlerResponse();
                response.status = 2;
                JSONObject dataJSON = new JSONObject();
                dataJSON.put("podcastId", podcastId);
                dataJSON.put("resId", resId);
                dataJSON.put("offset", ms2Seconds(offset));
                dataJSON.put("duration", ms2Seconds(duration));
                dataJSON.put("offsetMs", offset);
                dataJSON.put("durationMs", duration);
                response.data = dataJSON.toJSONString();
                onPlayerStateChangeHander(response);
            }

            @Override
            public void onNoServiceOrIdle() {
                L.i(AI_PODCAST_TAG, "onNoServiceOrIdle");
                ThingPlayerStateHandlerResponse response = new ThingPlayerStateHandlerResponse();
                // The idle status sends an empty JSON object, "{}", as its data.
                response.status = -1;
                JSONObject dataJSON = new JSONObject();
                response.data = dataJSON.toJSONString();
                onPlayerStateChangeHander(response);
            }

            @Override
            public void onError(@NonNull String podcastId, @NonNull String resId, @NonNull String errorCode) {
                L.i(AI_PODCAST_TAG, "onError podcastId=" + podcastId + " resId=" + resId + " errorCode=" + errorCode);
                ThingPlayerStateHandlerResponse response = new ThingPlayerStateHandlerResponse();
                response.status = 3;
                JSONObject dataJSON = new JSONObject();
                dataJSON.put("podcastId", podcastId);
                dataJSON.put("resId", resId);
                dataJSON.put("errorCode", errorCode);
                response.data = dataJSON.toJSONString();
                onPlayerStateChangeHander(response);
            }

            @Override
            public void onClosed(@NonNull String podcastId) {
                L.i(AI_PODCAST_TAG, "onClosed podcastId=" + podcastId);
                ThingPlayerStateHandlerResponse response = new ThingPlayerStateHandlerResponse();
                // A close identifies only the podcast; no resource id is included.
                response.status = 6;
                JSONObject dataJSON = new JSONObject();
                dataJSON.put("podcastId", podcastId);
                response.data = dataJSON.toJSONString();
                onPlayerStateChangeHander(response);
            }


            @Override
            public void onPodcastResolved(@NonNull String podcastId, @NonNull String instanceId) {
                L.i(AI_PODCAST_TAG, "onPodcastResolved podcastId=" + podcastId + ", instanceId=" + instanceId);
            }

            @Override
            public void onNewPodcastPending(@NonNull String podcastId, @NonNull String instanceId) {
                L.i(AI_PODCAST_TAG, "onNewPodcastPending podcastId=" + podcastId + ", instanceId=" + instanceId);
            }

            // Rounds half up to whole seconds: 1499 ms gives 1, 1500 ms gives 2, and 0 gives 0.
            private long ms2Seconds(long milliseconds) {
                return Math.round(milliseconds / 1000d);
            }
        };
        // The card services are looked up here, once per instance, because the constructor calls
        // this method first.
        mAbsHomeCardService = MicroServiceManager.getInstance().findServiceByInterface(AbsHomeCardService.class.getName());
        mAbsHomeAdvCardService = MicroServiceManager.getInstance().findServiceByInterface(AbsHomeAdvCardService.class.getName());
    }

    /**
     * Map homekit card type to home adv card type
     *
     * @param originalType card type
     * @return home adv card type
     */
    private int mapTypeToClassify(int originalType) {
        int mappedValue;
        // Type 4 selects the scene list, types 7 and 8 the device list, and every other type the
        // common list. The result only decides which list getCardDataList fetches.
        switch (originalType) {
            case 4:
                mappedValue = ThingFilterType.Scene.getValue();
                break;
            case 7:
            case 8:
                mappedValue = ThingFilterType.Device.getValue();
                break;
            default:
                mappedValue = ThingFilterType.Common.getValue();
                break;
        }
        return mappedValue;
    }

    @Override
    public void addDIYHomeCard(AddDIYHomeCardParams params, ITUNIChannelCallback<ThingPluginResult> success, ITUNIChannelCallback<ThingPluginResult> fail) {
        // params.gid.toString() requires a non-null gid. The V2 callbacks become success, or
        // INTERNAL_ERROR carrying the service's code and message.
        this.addDIYHomeCardV2(params.gid.toString(), params.card, new AddDIYHomeCardCallback() {
            @Override
            public void onResult() {
                TUNIResultUtil.success(success);
            }

            @Override
            public void onError(String errorCode, String errorMsg) {
                TUNIResultUtil.error(fail, TUNIPluginError.INTERNAL_ERROR, errorCode, errorMsg);
            }
        });
    }

    /**
     * Makes two requests. The entries of the mapped list are fetched, and addHomeCard runs only if
     * one entry has the card's type and isValidCardType accepts it. For example, type 7 fetches
     * the device list, and an entry of type 7 leads to adding CardAddInfo(7, style or 0, contentId
     * or "").
     */
    public void addDIYHomeCardV2(@NonNull String gid, @NonNull DIYHomeCardWithStyle card, AddDIYHomeCardCallback callback) {
        int classifyType = mapTypeToClassify(card.type);
        mAbsHomeCardService.getCardDataList(gid, classifyType, new Business.ResultListener<ArrayList<AddEntryBean>>() {
            @Override
            public void onFailure(BusinessResponse businessResponse, ArrayList<AddEntryBean> addEntryBeans, String s) {
                L.d("TUNIHomeDataManager", "addDIYHomeCard onFailure:" + businessResponse.errorMsg);
                callback.onError(businessResponse.errorCode, businessResponse.errorMsg);
            }

            @Override
            public void onSuccess(BusinessResponse businessResponse, ArrayList<AddEntryBean> addEntryBeans, String s) {
                // The first entry with a matching type decides the outcome; entries after it are
                // not examined.
                for (AddEntryBean entryBean : addEntryBeans) {
                    L.d("TUNIHomeDataManager", "addDIYHomeCard onSuccess: entryBean.type=" + entryBean.getType());
                    if (entryBean.getType() == card.type) {
                        L.d("TUNIHomeDataManager", "addDIYHomeCard onSuccess: entryBean.type=" + entryBean.getType() + " support");
                        boolean isSupportCard = mAbsHomeAdvCardService.isValidCardType(card.type);
                        L.d("TUNIHomeDataManager", "addDIYHomeCard onSuccess: isSupportCard=" + isSupportCard);
                        if (isSupportCard) {
                            Integer style = card.style;
                            // A null style becomes 0, and a null contentId becomes an empty
                            // string.
                            CardAddInfo cardAddInfo = new CardAddInfo(card.type, style != null ? style : 0, card.contentId != null ? card.contentId : "");
                            List<CardAddInfo> cardAddInfoList = new ArrayList<>();
                            cardAddInfoList.add(cardAddInfo);
                            Business.ResultListener<JSONObject> resultListener = new Business.ResultListener<JSONObject>() {
                                @Override
                                public void onFailure(BusinessResponse businessResponse, JSONObject jsonObject, String s) {
                                    L.d("TUNIHomeDataManager", "addDIYHomeCard onFailure:" + businessResponse.errorMsg);
                                    callback.onError(businessResponse.errorCode, businessResponse.errorMsg);
                                }

                                @Override
                                public void onSuccess(BusinessResponse businessResponse, JSONObject jsonObject, String s) {
                                    L.d("TUNIHomeDataManager", "addDIYHomeCard onSuccess:" + jsonObject);
                                    callback.onResult();
                                }
                            };
                            mAbsHomeCardService.addHomeCard(gid, cardAddInfoList, resultListener);
                        } else {
                            L.d("TUNIHomeDataManager", "addDIYHomeCard onFailure: card type is not support");
                            callback.onError("CARD_TYPE_NOT_SUPPORT", "card type is not support");
                        }
                        // Returns after the first match whether or not the type is valid.
                        // CARD_TYPE_NOT_FOUND is therefore sent only when no entry matched at all.
                        return;
                    }
                }
                L.d("TUNIHomeDataManager", "addDIYHomeCard onFailure: not found type=" + card.type);
                callback.onError("CARD_TYPE_NOT_FOUND", "not found card type");
            }
        });
    }

    @Override
    public void canDisplayDIYHomeCard(CanDisplayDIYHomeCardParams params, ITUNIChannelCallback<ThingPluginResult<CanDisplayDIYHomeCardResult>> success, ITUNIChannelCallback<ThingPluginResult> fail) {
        this.canDisplayDIYHomeCardV2(params.gid.toString(), params.card.type, new DisplayDIYHomeCardCallback() {
            @Override
            public void onResult(CanDisplayDIYHomeCardResult result) {
                TUNIResultUtil.success(success, result);
            }

            @Override
            public void onError(String errorCode, String errorMsg) {
                TUNIResultUtil.error(fail, TUNIPluginError.INTERNAL_ERROR, errorCode, errorMsg);
            }
        });
    }

    /**
     * Uses the same lookup as addDIYHomeCardV2 but adds nothing. The result is true only when an
     * entry of the type exists and isValidCardType accepts it. A missing entry gives false, not an
     * error; only a failed list request reaches onError.
     */
    public void canDisplayDIYHomeCardV2(@NonNull String gid, int type, DisplayDIYHomeCardCallback callback) {
        int classifyType = mapTypeToClassify(type);
        mAbsHomeCardService.getCardDataList(gid, classifyType, new Business.ResultListener<ArrayList<AddEntryBean>>() {
            @Override
            public void onFailure(BusinessResponse businessResponse, ArrayList<AddEntryBean> addEntryBeans, String s) {
                L.d("TUNIHomeDataManager", "canDisplayDIYHomeCard onFailure:" + businessResponse.errorMsg);
                callback.onError(businessResponse.errorCode, businessResponse.errorMsg);
            }

            @Override
            public void onSuccess(BusinessResponse businessResponse, ArrayList<AddEntryBean> addEntryBeans, String s) {
                CanDisplayDIYHomeCardResult canDisplayDIYHomeCardResult = new CanDisplayDIYHomeCardResult();
                for (AddEntryBean entryBean : addEntryBeans) {
                    L.d("TUNIHomeDataManager", "canDisplayDIYHomeCard onSuccess: entryBean.type=" + entryBean.getType());
                    if (entryBean.getType() == type) {
                        L.d("TUNIHomeDataManager", "canDisplayDIYHomeCard onSuccess: entryBean.type=" + entryBean.getType() + " support");
                        boolean isSupportCard = mAbsHomeAdvCardService.isValidCardType(type);
                        L.d("TUNIHomeDataManager", "canDisplayDIYHomeCard onSuccess: isSupportCard=" + isSupportCard);
                        if(isSupportCard == true){
                            L.d("TUNIHomeDataManager", "canDisplayDIYHomeCard onSuccess: entryBean.type=" + entryBean.getType() + " support");
                            canDisplayDIYHomeCardResult.result = true;
                            callback.onResult(canDisplayDIYHomeCardResult);
                        } else {
                            L.d("TUNIHomeDataManager", "canDisplayDIYHomeCard onSuccess: entryBean.type=" + entryBean.getType() + " not support");
                            canDisplayDIYHomeCardResult.result = false;
                            callback.onResult(canDisplayDIYHomeCardResult);
                        }
                        return;
                    }
                }
                L.d("TUNIHomeDataManager", "canDisplayDIYHomeCard onSuccess: not found type=" + type);
                canDisplayDIYHomeCardResult.result = false;
                callback.onResult(canDisplayDIYHomeCardResult);
            }
        });
    }

    @Override
    public void didDisplayDIYHomeCard(DidDisplayDIYHomeCardParams params, ITUNIChannelCallback<ThingPluginResult<DidDisplayDIYHomeCardResult>> success, ITUNIChannelCallback<ThingPluginResult> fail) {
        this.didDisplayDIYHomeCardV2(params.gid, params.card, new DidDisplayDIYHomeCardCallback() {
            @Override
            public void onResult(DidDisplayDIYHomeCardResult result) {
                TUNIResultUtil.success(success, result);
            }

            @Override
            public void onError(String errorCode, String errorMsg) {
                TUNIResultUtil.error(fail, TUNIPluginError.INTERNAL_ERROR, errorCode, errorMsg);
            }
        });
    }

    /**
     * Checks the cards already placed on the home. With an empty contentId, any card of the type
     * counts; otherwise both type and contentId must match. For example, type 4 with contentId ""
     * is true if any type 4 card is present.
     */
    public void didDisplayDIYHomeCardV2(@NonNull Long gid, @NonNull DIYHomeCard card, DidDisplayDIYHomeCardCallback callback) {
        mAbsHomeCardService.getHomeCardList(gid, new Business.ResultListener<HomeSyncCardInfo>() {
            @Override
            public void onFailure(BusinessResponse businessResponse, HomeSyncCardInfo homeSyncCardInfo, String s) {
                L.d("TUNIHomeDataManager", "didDisplayDIYHomeCard onFailure:" + businessResponse.errorMsg);
                callback.onError(businessResponse.errorCode, businessResponse.errorMsg);
            }

            @Override
            public void onSuccess(BusinessResponse businessResponse, HomeSyncCardInfo homeSyncCardInfo, String s) {
                L.d("TUNIHomeDataManager", "didDisplayDIYHomeCard onSuccess:" + homeSyncCardInfo);
                DidDisplayDIYHomeCardResult result = new DidDisplayDIYHomeCardResult();
                if (TextUtils.isEmpty(card.contentId)) {
                    for (HomeCardData cardData : homeSyncCardInfo.getList()) {
                        if (cardData.getCardType() == card.type) {
                            result.result = true;
                            callback.onResult(result);
                            return;
                        }
                    }
                } else {
                    for (HomeCardData cardData : homeSyncCardInfo.getList()) {
                        if (cardData.getCardType() == card.type && cardData.getCardContentId().equals(card.contentId)) {
                            result.result = true;
                            callback.onResult(result);
                            return;
                        }
                    }
                }
                result.result = false;
                callback.onResult(result);
            }
        });
    }

    @Override
    public void removeDIYHomeCard(RemoveDIYHomeCardParams params, ITUNIChannelCallback<ThingPluginResult> success, ITUNIChannelCallback<ThingPluginResult> fail) {
        this.removeDIYHomeCardV2(params.gid, params.card, new RemoveDIYHomeCardCallback() {
            @Override
            public void onResult() {
                TUNIResultUtil.success(success);
            }

            @Override
            public void onError(String errorCode, String errorMsg) {
                TUNIResultUtil.error(fail, TUNIPluginError.INTERNAL_ERROR, errorCode, errorMsg);
            }
        });
    }

    /**
     * Deletes only the first card that matches. When contentId is empty, the match is by type
     * alone; otherwise both type and contentId must match. CARD_NOT_FOUND is sent when nothing
     * matches.
     */
    public void removeDIYHomeCardV2(@NonNull Long gid, @NonNull DIYHomeCard card, RemoveDIYHomeCardCallback callback) {
        mAbsHomeCardService.getHomeCardList(gid, new Business.ResultListener<HomeSyncCardInfo>() {
            @Override
            public void onFailure(BusinessResponse businessResponse, HomeSyncCardInfo homeSyncCardInfo, String s) {
                L.d("TUNIHomeDataManager", "removeDIYHomeCard onFailure:" + businessResponse.errorMsg);
                callback.onError(businessResponse.errorCode, businessResponse.errorMsg);
            }

            @Override
            public void onSuccess(BusinessResponse businessResponse, HomeSyncCardInfo homeSyncCardInfo, String s) {
                L.d("TUNIHomeDataManager", "removeDIYHomeCard onSuccess:" + homeSyncCardInfo);
                if (!TextUtils.isEmpty(card.contentId)) {
                    for (HomeCardData cardData : homeSyncCardInfo.getList()) {
                        if (cardData.getCardType() == card.type && cardData.getCardContentId().equals(card.contentId)) {
                            // The card is deleted using the card id taken from the fetched list,
                            // not its contentId.
                            mAbsHomeCardService.deleteHomeCard(gid.toString(), cardData.getCardId(), new Business.ResultListener<Boolean>() {
                                @Override
                                public void onFailure(BusinessResponse businessResponse, Boolean aBoolean, String s) {
                                    L.d("TUNIHomeDataManager", "removeDIYHomeCard onFailure:" + businessResponse.errorMsg);
                                    callback.onError(businessResponse.errorCode, businessResponse.errorMsg);
                                }

                                @Override
                                public void onSuccess(BusinessResponse businessResponse, Boolean aBoolean, String s) {
                                    L.d("TUNIHomeDataManager", "removeDIYHomeCard onSuccess:" + aBoolean);
                                    callback.onResult();
                                }
                            });
                            // Returning right after the delete starts keeps CARD_NOT_FOUND from
                            // also firing. The reply comes from the delete's own listener.
                            return;
                        }
                    }
                } else {
                    for (HomeCardData cardData : homeSyncCardInfo.getList()) {
                        if (cardData.getCardType() == card.type) {
                            mAbsHomeCardService.deleteHomeCard(gid.toString(), cardData.getCardId(), new Business.ResultListener<Boolean>() {
                                @Override
                                public void onFailure(BusinessResponse businessResponse, Boolean aBoolean, String s) {
                                    L.d("TUNIHomeDataManager", "removeDIYHomeCard onFailure:" + businessResponse.errorMsg);
                                    callback.onError(businessResponse.errorCode, businessResponse.errorMsg);
                                }

                                @Override
                                public void onSuccess(BusinessResponse businessResponse, Boolean aBoolean, String s) {
                                    L.d("TUNIHomeDataManager", "removeDIYHomeCard onSuccess:" + aBoolean);
                                    callback.onResult();
                                }
                            });
                            // Same early return for the type-only branch, so each call deletes at
                            // most one card.
                            return;
                        }
                    }
                }
                callback.onError("CARD_NOT_FOUND", "not found card");
            }
        });
    }

    /**
     * HomeKit is not supported; always reports false.
     */
    @Override
    public void isSupportedHomeKit(ITUNIChannelCallback<ThingPluginResult<SupportHomeKitResponse>> success, ITUNIChannelCallback<ThingPluginResult> fail) {
        SupportHomeKitResponse response = new SupportHomeKitResponse();
        response.support = false;
        TUNIResultUtil.success(success, response);
    }

    @Override
    public void isSupportedHomeAssistant(ITUNIChannelCallback<ThingPluginResult<SupportHomeAssistantResponse>> success, ITUNIChannelCallback<ThingPluginResult> fail) {
        // Pack config flag that defaults to true when the key is absent.
        boolean isSupported = PackConfig.staticValueBoolean("is_supported_home_assistant", true);
        L.d("TUNIHomeDataManager", "isSupportedHomeAssistant：" + isSupported);
        SupportHomeAssistantResponse response = new SupportHomeAssistantResponse();
        response.support = isSupported;
        TUNIResultUtil.success(success, response);
    }

    /**
     * displayMode is 0 when the assistant service is missing or enableNGAssistant is false. It is
     * 1 when isSupportAIBarView accepts the app id, and 2 otherwise. showAIBar creates or shows a
     * native bar only for mode 2.
     */
    private ShouldShowAIBarResult getAIBarShow() {
        String appId = getUniContext().getAppId();
        // A null app id is checked as an empty string.
        if (appId == null) {
            appId = "";
        }
        ShouldShowAIBarResult result = new ShouldShowAIBarResult();
        if (mAIAssistantEnableService != null) {
            if (!mAIAssistantEnableService.enableNGAssistant()) {
                result.displayMode = 0;
            } else if (mAIAssistantEnableService.isSupportAIBarView(appId)) {
                result.displayMode = 1;
            } else {
                result.displayMode = 2;
            }
        } else {
            result.displayMode = 0;
        }
        return result;
    }

    @Override
    public void shouldShowAIBar(ITUNIChannelCallback<ThingPluginResult<ShouldShowAIBarResult>> success, ITUNIChannelCallback<ThingPluginResult> fail) {
        ShouldShowAIBarResult result = getAIBarShow();
        String traceId = getUniContext().getAppId();
        L.i("TUNIHomeDataManager", "shouldShowAIBar params:" + traceId + " displayMode:" + result.displayMode);
        TUNIResultUtil.success(success, result);

    }

    @Override
    public void setAIBarParams(AIBarParams params, ITUNIChannelCallback<ThingPluginResult> success, ITUNIChannelCallback<ThingPluginResult> fail) {
        L.i("TUNIHomeDataManager", "setAIBarParams params=" + params);
        // Both the assistant service and the mini-app UI state service must exist. The converted
        // params are stored as UI extra data under key ai_agent_bar_params for this app id,
        // whether or not a bar is showing.
        if (mAIAssistantEnableService != null) {
            AbsMiniAppUiStateService service =
                    (AbsMiniAppUiStateService) MicroServiceManager.getInstance().findServiceByInterface(AbsMiniAppUiStateService.class.getName());
            if (service != null) {
                com.calverex.smart.ai.assistant.view.AIBarParams aiBarParams = new com.calverex.smart.ai.assistant.view.AIBarParams();
                aiBarParams.setRouteParams(params.routeParams);
                aiBarParams.setEventName(params.eventName);
                aiBarParams.setEventParams(params.eventParams);
                service.putUiExtraData(getUniContext().getAppId(), "ai_agent_bar_params", aiBarParams);
                TUNIResultUtil.success(success);
            } else {
                TUNIResultUtil.error(fail, TUNIPluginError.UNDEFINED_SERVICE_ERROR, "panelCommonService is null");
            }
        } else {
            TUNIResultUtil.error(fail, TUNIPluginError.UNDEFINED_SERVICE_ERROR, "AIAssistantEnableService is null");
        }
    }

    @Override
    public void showAIBar(ShowAIBarParams params, ITUNIChannelCallback<ThingPluginResult<ShowAIBarResult>> success, ITUNIChannelCallback<ThingPluginResult> fail) {

        L.i("TUNIHomeDataManager", "AIBARView showAIBar param:" + params.id);
        ShouldShowAIBarResult aiBarShow = getAIBarShow();
        //Determine whether the application layer has opened the display switch
        if (aiBarShow.displayMode != 2) {
            // Any mode other than 2 answers through success with success=false. Callers must read
            // the flag rather than rely on which callback fires.
            ShowAIBarResult result = new ShowAIBarResult();
            result.success = false;
            TUNIResultUtil.success(success, result);
            return;
        }
        if (mAIAssistantEnableService != null) {
            // All view work runs on the UI thread, and the reply is sent from there after
            // showAIBar has already returned.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // A null id is treated as "". That value also becomes the view tag and the
                    // reported page id.
                    String id = params.id == null ? "" : params.id;
                    // Looks for an existing bar in the activity mapped to this page id, so a bar
                    // created earlier is reused instead of being added twice.
                    AIBarView aibarView = TUNIViewUtil.getAIBarInViewTree(AIBarUtils.getActivityByPageId(getUniContext().getAppId(), id));
                    if (aibarView != null) {
                        L.i("TUNIHomeDataManager", "AIBARView showAIBar find existing view, id:" + id + " pageId tag:" + aibarView.getTag());
                        //Apply the latest params passed from the mini app
                        if (params.aiBarParams != null) {
                            com.calverex.smart.ai.assistant.view.AIBarParams aiBarParams = new com.calverex.smart.ai.assistant.view.AIBarParams();
                            aiBarParams.setRouteParams(params.aiBarParams.routeParams);
                            aiBarParams.setEventName(params.aiBarParams.eventName);
                            aiBarParams.setEventParams(params.aiBarParams.eventParams);
                            aibarView.setAIBarParams(aiBarParams);
                        }

                        //Set the background color
                        aibarView.setAIBarBackgroundColor(params.backgroundColor);
                        //Set the dark/light theme mode
                        if (params.themeMode != null && params.themeMode != 0) {
                            // themeMode 2 passes true, and any other non-zero value passes false.
                            // null or 0 leaves the current theme unchanged.
                            aibarView.setAIBarInputThemeMode(params.themeMode == 2);
                        }
                        // A bar that is already visible is left as it is. Both branches answer
                        // success with the page id read back from the view tag.
                        if (aibarView.getVisibility() != View.VISIBLE) {
                            aibarView.setVisibility(View.VISIBLE);
                            aibarView.showAIBarAnim(null);
                            ShowAIBarResult result = new ShowAIBarResult();
                            result.success = true;
                            result.pageId = aibarView.getTag().toString();
                            TUNIResultUtil.success(success, result);
                        } else {
                            ShowAIBarResult result = new ShowAIBarResult();
                            result.success = true;
                            result.pageId = aibarView.getTag().toString();
                            TUNIResultUtil.success(success, result);
                        }
                    } else {
                        // A float view container is required. Without it, or without a bar from
                        // the service, the call answers success with success=false and the
                        // requested id.
                        ViewGroup viewGroup = AIBarUtils.getFloatView(getActivity(), getUniContext().getAppId());
                        if (viewGroup == null) {
                            //If the parent container is not available, the AIBarView cannot be created.
                            L.e("TUNIHomeDataManager", "showAIBar failed, viewGroup is null, cannot add AIBarView to window");
                            ShowAIBarResult result = new ShowAIBarResult();
                            result.success = false;
                            result.pageId = id;
                            TUNIResultUtil.success(success, result);
                            return;
                        }
                        //Create the AIBarView from the assistant service
                        AIBarView aiBarView = mAIAssistantEnableService.getAIBarView(getActivity());
                        if (aiBarView == null) {
                            ShowAIBarResult result = new ShowAIBarResult();
                            result.success = false;
                            result.pageId = id;
                            TUNIResultUtil.success(success, result);
                            return;
                        }
                        aiBarView.setAIBarClickListener(new AIBarClickListener() {
                            @Override
                            public void clickEvent(@NonNull String text, @Nullable Map<String, String> extras, @Nullable String action, @Nullable Map<String, String> bizData) {
                                //Forward input clicks to the mini app
                                AIBarInputClickEvent aiBarInputClickEvent = new AIBarInputClickEvent();
                                // Every click sends an empty AIBarInputClickEvent; the text,
                                // extras, action and bizData of the click are not copied into it.
                                onAIBarInputClick(aiBarInputClickEvent);
                            }
                        });
                        if (params.aiBarParams != null) {
                            com.calverex.smart.ai.assistant.view.AIBarParams aiBarParams = new com.calverex.smart.ai.assistant.view.AIBarParams();
                            aiBarParams.setRouteParams(params.aiBarParams.routeParams);
                            aiBarParams.setEventName(params.aiBarParams.eventName);
                            aiBarParams.setEventParams(params.aiBarParams.eventParams);
                            aiBarView.setAIBarParams(aiBarParams);
                        }

                        L.i("TUNIHomeDataManager", "AIBARView  create  id:" + id + " param:" + params.aiBarParams + " act hash:" + getActivity().hashCode());
                        // The bar is full width, wraps its height, and is pinned to the bottom of
                        // the container.
                        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        // Set gravity to bottom (Gravity.BOTTOM)
                        layoutParams.gravity = Gravity.BOTTOM;
                        aiBarView.setLayoutParams(layoutParams);
                        viewGroup.addView(aiBarView);
                        // The tag holds the id that the existing-bar branch later reads back as
                        // pageId.
                        aiBarView.setTag(id);
                        //Set the background color
                        aiBarView.setAIBarBackgroundColor(params.backgroundColor);
                        //Set the dark/light theme mode
                        if (params.themeMode != null && params.themeMode != 0) {
                            aiBarView.setAIBarInputThemeMode(params.themeMode == 2);
                        }

                        ShowAIBarResult result = new ShowAIBarResult();
                        result.success = true;
                        result.pageId = id;
                        // The reply is sent before the page mapping is stored. hideAIBar and later
                        // showAIBar calls find the bar through the activity mapped on the next
                        // lines.
                        TUNIResultUtil.success(success, result);
                        //Map the page id to its activity and register an observer on that activity
                        String pageId = AIBarUtils.getAIBarPageId(getUniContext().getAppId(), id);
                        AIBarUtils.putPageActivity(pageId, getActivity());
                        AIBarUtils.addObserver(getActivity(), pageId);
                    }
                }
            });
        } else {
            TUNIResultUtil.error(fail, TUNIPluginError.UNDEFINED_SERVICE_ERROR, "AIAssistantEnableService is null");
        }

    }

    /**
     * Hides the bar for a page id on the UI thread. Nothing is hidden if the page id has no mapped
     * activity or the activity has no bar.
     */
    @Override
    public void hideAIBar(HideAIBarParams params, ITUNIChannelCallback<ThingPluginResult> success, ITUNIChannelCallback<ThingPluginResult> fail) {
        // Success is sent whether or not a bar was found, so the caller cannot detect a missing
        // bar.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {

                L.i("TUNIHomeDataManager", "AIBARView  hideAIBar  param id:" + params.id);

                Activity activity = AIBarUtils.getActivityByPageId(getUniContext().getAppId(), params.id);
                if (activity != null) {
                    AIBarView aibarView = TUNIViewUtil.getAIBarInViewTree(activity);
                    if (aibarView != null) {
                        L.i("TUNIHomeDataManager", "AIBARView  hideAIBar  param id:" + params.id + "view pageId:" + aibarView.getTag());
                        // The view becomes GONE only after the hide animation ends. A showAIBar
                        // call during the animation still sees VISIBLE and does not run the show
                        // animation.
                        aibarView.hideAIBarAnim(new Function0<Unit>() {
                            @Override
                            public Unit invoke() {
                                aibarView.setVisibility(View.GONE);
                                return null;
                            }
                        });
                    }
                }
                TUNIResultUtil.success(success);
            }
        });
    }

    @Override
    public void AIBarSize(ITUNIChannelCallback<ThingPluginResult<AIBarSizeResult>> success, ITUNIChannelCallback<ThingPluginResult> fail) {
        if (mAIAssistantEnableService != null) {
            int aiBarHeight = 0;
            // The bar height is converted from pixels to dp with rounding: 168 px at density 3.0
            // gives 56 dp. When enableNGAssistant is false, every size stays 0.
            if (mAIAssistantEnableService.enableNGAssistant()) {
                //get assistant AIBar height
                aiBarHeight = (int) (mAIAssistantEnableService.getAIBarViewHeight(getActivity()) / getActivity().getResources().getDisplayMetrics().density + 0.5f);
            }
            AIBarSizeResult result = new AIBarSizeResult();
            result.height = aiBarHeight;
            //The opaque part excludes 32% of the bar height
            float opaqueHeight = 0.32f;
            // Subtracts 32 percent of the height, rounded: 56 × 0.32 = 17.92, plus 0.5 gives 18,
            // so opaqueHeight is 38. opaqueWidth is always 0.
            result.opaqueHeight = aiBarHeight - (int) (aiBarHeight * opaqueHeight + 0.5f);
            result.opaqueWidth = 0;
            TUNIResultUtil.success(success, result);
        } else {
            TUNIResultUtil.error(fail, TUNIPluginError.UNDEFINED_SERVICE_ERROR, "AIAssistantEnableService is null");
        }

    }

    @Override
    public void onAIAssistantClosed(ITUNIChannelCallback<ThingPluginResult> success, ITUNIChannelCallback<ThingPluginResult> fail) {
        // Answers success without registering anything; aiAssistantClosed and offAIAssistantClosed
        // are also empty.
        TUNIResultUtil.success(success);
    }

    @Override
    public void aiAssistantClosed(AIAssistantClosedEvent event) {
        //Do nothing
    }

    @Override
    public void offAIAssistantClosed(ITUNIChannelCallback<ThingPluginResult> success, ITUNIChannelCallback<ThingPluginResult> fail) {
        TUNIResultUtil.success(success);
    }
    @Override
    public void onAIBarInputClick(AIBarInputClickEvent aiBarInputClickEvent) {
        if (getUniContext() != null) {
            // Events are sent only while the context exists; otherwise the click is dropped.
            TUNIEventBus.sendEvent(getUniContext(), "TUNIHomeDataManager.onAIBarInputClick", aiBarInputClickEvent);
        }
    }

    @Override
    public void getCurrentHomeInfo(ITUNIChannelCallback<ThingPluginResult<HomeInfoData>> success, ITUNIChannelCallback<ThingPluginResult> fail) {

        // Resolved on each call rather than read from mAbsFamilyService, so it does not depend on
        // that field being set.
        AbsFamilyService absFamilyService = MicroContext.findServiceByInterface(AbsFamilyService.class.getName());
        if (absFamilyService != null) {
            HomeBean homeBean = absFamilyService.getCurrentHomeBean();
            if (homeBean != null) {
                TUNIResultUtil.success(success, createSuccess(homeBean));
            } else {
                // Both failure cases answer code 0 with a null message.
                TUNIResultUtil.error(fail, 0, null);
            }
        } else {
            TUNIResultUtil.error(fail, 0, null);
        }
    }

    @Override
    public void updateHomeInfoData(HomeInfoData option, ITUNIChannelCallback<ThingPluginResult> success, ITUNIChannelCallback<ThingPluginResult> fail) {
        // homeId must be present and parse to a non-zero long, and both coordinates must be
        // non-empty numbers. A NumberFormatException from any of these three parses ends in the
        // coordinate-format message.
        if (option == null || TextUtils.isEmpty(option.homeId)) {
            TUNIResultUtil.error(fail, 0, "Invalid input data");
            return;
        }

        try {
            String homeName = option.homeName;
            long familyId = Long.parseLong(option.homeId);

            if (familyId == 0) {
                TUNIResultUtil.error(fail, 0, "Invalid family ID: " + familyId);
                return;
            }

            // Validate and parse latitude and longitude
                double latitude = parseCoordinate(option.latitude, "latitude");
                double longitude = parseCoordinate(option.longitude, "longitude");

                // Round coordinates to two decimal places
                double roundedLatitude = roundToTwoDecimals(latitude);
                double roundedLongitude = roundToTwoDecimals(longitude);

                // Saved values are rounded to two places and passed longitude first; for example,
                // latitude "30.125" is stored as 30.13. An empty homeName sends the current home's
                // name.
                mAbsFamilyService.getHomeProxy().getThingHome(familyId).updateHome(
                        TextUtils.isEmpty(homeName) ? mAbsFamilyService.getCurrentHomeName() : homeName,
                        roundedLongitude,
                        roundedLatitude,
                        option.address,
                        null,
                        true,
                        new IResultCallback() {
                            @Override
                            public void onError(String errorCode, String errorMsg) {
                                TUNIResultUtil.error(fail, 0, errorMsg);
                            }

                            @Override
                            public void onSuccess() {
                                // Location-dependent services are refreshed only when the edited
                                // home is the current one. They receive the parsed values before
                                // rounding.
                                if (mAbsFamilyService.getCurrentHomeId() == familyId) {
                                    try {
                                        //send event to notify to update location
                                        sendChangeFamilyLocationEvent(latitude, longitude);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                                TUNIResultUtil.success(success);
                            }
                        }
                );
        } catch (NumberFormatException e) {
            e.printStackTrace();
            TUNIResultUtil.error(fail, 0, "Invalid latitude or longitude format");
        } catch (Exception e) {
            e.printStackTrace();
            TUNIResultUtil.error(fail, 0, e.getLocalizedMessage());
        }
    }

    @Override
    public void onHomePageDataChanged(HomeInfoData homeInfoData) {
        if (getUniContext() != null) {
            // Sent by executeHomePageDataChanged after each throttled home data change.
            TUNIEventBus.sendEvent(getUniContext(), "TUNIHomeDataManager.onHomePageDataChanged", homeInfoData);
        }
    }

    @Override
    public void onScenePageDataChanged(SceneListData sceneListData) {
        if (getUniContext() != null) {
            // Sent for both pushed scene changes and explicit scene list refreshes.
            TUNIEventBus.sendEvent(getUniContext(), "TUNIHomeDataManager.onScenePageDataChanged", sceneListData);
        }
    }

    /**
     * Safely round double to two decimal places
     */
    private double roundToTwoDecimals(double value) {
        // BigDecimal.valueOf works from the double's decimal string form, so 30.125 rounds HALF_UP
        // to 30.13 and -1.005 to -1.01.
        return BigDecimal.valueOf(value)
                .setScale(2, RoundingMode.HALF_UP)
                .doubleValue();
    }

    /**
     * Parse coordinate string
     */
    private double parseCoordinate(String coordinate, String coordinateName)
            throws NumberFormatException {
        // A null or empty value throws NumberFormatException naming the coordinate, and
        // non-numeric text throws from Double.parseDouble. No range check is applied, so 200 is
        // accepted.
        if (TextUtils.isEmpty(coordinate)) {
            throw new NumberFormatException(coordinateName + " is empty");
        }
        return Double.parseDouble(coordinate);
    }

    /**
     * Builds {lat, lng} for the intelligence state refresh and passes the same values to the
     * weather refresh; either service is skipped if absent. org.json put throws JSONException for
     * NaN or infinite doubles.
     */
    public void sendChangeFamilyLocationEvent(double lat, double lng) throws JSONException {
        org.json.JSONObject locationObject = new org.json.JSONObject();
        locationObject.put("lat", lat);
        locationObject.put("lng", lng);
        //send event to notify to update location
        AbsIntelligenceStateService intelligenceStateService = MicroContext.findServiceByInterface(AbsIntelligenceStateService.class.getName());
        if (intelligenceStateService != null) {
            intelligenceStateService.refresh(locationObject);
        }
        AbsWeatherDataService weatherDataService = MicroContext.findServiceByInterface(AbsWeatherDataService.class.getName());
        if (weatherDataService != null) {
            weatherDataService.refreshWeather(Double.valueOf(lat), Double.valueOf(lng), null);
        }
    }

    @Override
    public void refreshCurrentHome(ITUNIChannelCallback<ThingPluginResult> success, ITUNIChannelCallback<ThingPluginResult> fail) {
        AbsHomeRepoService absHomeRepoService = MicroServiceManager.getInstance().findServiceByInterface(AbsHomeRepoService.class.getName());
        if (absHomeRepoService != null) {
            // When the list is empty, the reply waits for the first family change; otherwise the
            // detail is refreshed at once. Either way, refreshHomeDetail sends the reply.
            absHomeRepoService.getDeviceCoreProxy().getHomeManager().queryHomeList(new IThingGetHomeListCallback() {
                @Override
                public void onSuccess(List<HomeBean> homeBeans) {
                    L.d("TUNIHomeDataManager", "refreshCurrentHome onSuccess size=" + homeBeans.size());
                    if (homeBeans.isEmpty()) {
                        // One-shot observer. It unregisters itself and leaves
                        // mRefreshHomeObserverList before refreshing, so it cannot fire twice.
                        OnHomeFamilyChangeObserver changeObserver = new OnHomeFamilyChangeObserver() {
                            @Override
                            public void onFamilyChange(long familyId, String familyName) {
                                L.d("TUNIHomeDataManager", "refreshCurrentHome onFamilyChange=" + familyId);
                                registerHomeStatusListener(familyId);

                                mAbsFamilyService.unRegisterFamilyShiftObserver(this);
                                mRefreshHomeObserverList.remove(this);
                                refreshHomeDetail(success, fail);
                            }
                        };
                        mAbsFamilyService.registerFamilyShiftObserver(changeObserver);
                        mRefreshHomeObserverList.add(changeObserver);
                    } else {
                        refreshHomeDetail(success, fail);
                    }
                }

                @Override
                public void onError(String errorCode, String error) {
                    TUNIResultUtil.error(fail, TUNIPluginError.INTERNAL_ERROR, errorCode, error);
                }
            });
        } else {
            TUNIResultUtil.error(fail, TUNIPluginError.UNDEFINED_SERVICE_ERROR, "AbsHomeRepoService is null");
        }

    }

    /**
     * getHomeDetail is called with forceUpdate false, unlike the family change observers. Success
     * is answered first, and home permissions are requested afterwards.
     */
    private void refreshHomeDetail(ITUNIChannelCallback<ThingPluginResult> success, ITUNIChannelCallback<ThingPluginResult> fail) {
        if (null == mAbsFamilyService) {
            TUNIResultUtil.error(fail, TUNIPluginError.UNDEFINED_SERVICE_ERROR, "mAbsFamilyService is null");
            return;
        }

        mAbsFamilyService.getHomeDetail(new IThingHomeResultCallbackEx() {
            @Override
            public void onSuccess(HomeBean bean, boolean isFromRemoteUpdate) {
                L.d("TUNIHomeDataManager", "refreshCurrentHome onSuccess");
                TUNIResultUtil.success(success);
                HomePermissionUtil.requestHomePermission(getActivity(), bean.getHomeId());

            }

            @Override
            public void onError(String errorCode, String errorMsg) {
                L.d("TUNIHomeDataManager", "refreshCurrentHome onError=" + errorMsg + " errorCode=" + errorCode);
                TUNIResultUtil.error(fail, TUNIPluginError.INTERNAL_ERROR, errorCode, errorMsg);
            }
        }, false);
    }

    @Override
    public void inviteMember(InviteParams params, ITUNIChannelCallback<ThingPluginResult<InvitationMessageBean>> success, ITUNIChannelCallback<ThingPluginResult> fail) {
        if (mAbsFamilyService != null && mAbsFamilyService.getHomeProxy() != null) {
            // Without a role, the two-argument invitation call is used. With a role, role and
            // customRoleId are both passed through as given.
            if (params.role == null) {
                mAbsFamilyService.getHomeProxy().getMemberInstance().getInvitationMessage(params.homeId, new IThingDataCallback<InviteMessageBean>() {
                    @Override
                    public void onSuccess(InviteMessageBean inviteMessageBean) {
                        InvitationMessageBean invitationMessageBean = new InvitationMessageBean();
                        invitationMessageBean.invitationCode = inviteMessageBean.getInvitationCode();
                        invitationMessageBean.invitationMsgContent = inviteMessageBean.getInvitationMsgContent();
                        TUNIResultUtil.success(success, invitationMessageBean);
                    }

                    @Override
                    public void onError(String errorCode, String errorMsg) {
                        TUNIResultUtil.error(fail, TUNIPluginError.INTERNAL_ERROR, errorCode, errorMsg);
                    }
                });
            } else {
                mAbsFamilyService.getHomeProxy().getMemberInstance().getInvitationMessage(params.homeId, params.role, params.customRoleId, new IThingDataCallback<InviteMessageBean>() {
                    @Override
                    public void onSuccess(InviteMessageBean inviteMessageBean) {
                        InvitationMessageBean invitationMessageBean = new InvitationMessageBean();
                        invitationMessageBean.invitationCode = inviteMessageBean.getInvitationCode();
                        invitationMessageBean.invitationMsgContent = inviteMessageBean.getInvitationMsgContent();
                        TUNIResultUtil.success(success, invitationMessageBean);
                    }

                    @Override
                    public void onError(String errorCode, String errorMsg) {
                        TUNIResultUtil.error(fail, TUNIPluginError.INTERNAL_ERROR, errorCode, errorMsg);
                    }
                });
            }
        } else {
            TUNIResultUtil.error(fail, TUNIPluginError.UNDEFINED_SERVICE_ERROR, "AbsFamilyService is null");
        }
    }

    @Override
    public void selectTab(TabSelectParams params, ITUNIChannelCallback<ThingPluginResult> success, ITUNIChannelCallback<ThingPluginResult> fail) {
        L.d("TUNIHomeDataManager", "selectTab tabKey=" + params.tabKey);
        // Unknown tab keys fail. Known tabs other than HOME and SCENE only answer success. Success
        // is sent at once, and refreshed data arrives later as events.
        EaaTabEnum eaaTabEnum = EaaTabEnum.getByValue(params.tabKey);
        if (eaaTabEnum == null) {
            TUNIResultUtil.error(fail, TUNIPluginError.INCORRECT_PARAM, "Unsupported tab key");
            return;
        }

        switch (eaaTabEnum) {
            case HOME:
                refreshHomeDetailWithNotification(true);
                break;
            case SCENE:
                // params.homeId goes to the scene controller as given; this path does not check
                // it.
                refreshSceneListWithNotification(params.homeId);
                break;

            default:
                break;
        }
        TUNIResultUtil.success(success);
    }

    /**
     * Register HomeMemberManager event listener
     *
     * @param success Success callback
     * @param fail    Error callback
     */
    @Override
    public void registerHomeMemberManagerListener(ITUNIChannelCallback<ThingPluginResult> success, ITUNIChannelCallback<ThingPluginResult> fail) {
        // Registers this instance for onEvent. onContainerDestroy also unregisters it.
        ThingSmartSdk.getEventBus().register(this);
        TUNIResultUtil.success(success);
    }

    /**
     * Unregister HomeMemberManager event listener
     *
     * @param success Success callback
     * @param fail    Error callback
     */
    @Override
    public void unregisterHomeMemberManagerListener(ITUNIChannelCallback<ThingPluginResult> success, ITUNIChannelCallback<ThingPluginResult> fail) {
        ThingSmartSdk.getEventBus().unregister(this);
        TUNIResultUtil.success(success);
    }

    /**
     * Receives member events from the SDK event bus and forwards them by action
     *
     * @param model event carrying the member data in its bundle
     */
    public void onEvent(GeneralEventModel model) {
        // A missing memberId defaults to 0 and a missing success flag to false, as BaseBundle
        // does. The id is sent as a decimal string, so 42 becomes "42". Actions other than the
        // three listed are ignored.
        BaseBundle bundle = model.getBundle();
        if (bundle != null) {
            MemberHandlerResponse handlerResponse = new MemberHandlerResponse();
            handlerResponse.memberId = "" + bundle.getLong("memberId");
            handlerResponse.success = bundle.getBoolean("success");
            String action = bundle.getString("action");
            if (TextUtils.equals(action, "removeMember")) {
                onRemoveMemberHandler(handlerResponse);
            } else if (TextUtils.equals(action, "resetMemberName")) {
                onResetMemberNameHandler(handlerResponse);
            } else if (TextUtils.equals(action, "resetMemberRole")) {
                onResetMemberRoleHandler(handlerResponse);
            }
        }
    }

    /**
     * Handle remove member handler callback
     *
     * @param handlerResponse Response containing member removal event data
     */
    @Override
    public void onRemoveMemberHandler(MemberHandlerResponse handlerResponse) {
        if (getUniContext() != null) {
            TUNIEventBus.sendEvent(getUniContext(), "TUNIHomeDataManager.onRemoveMemberHandler", handlerResponse);
        }
    }

    /**
     * Handle reset member name handler callback
     *
     * @param handlerResponse Response containing member name reset event data
     */
    @Override
    public void onResetMemberNameHandler(MemberHandlerResponse handlerResponse) {
        if (getUniContext() != null) {
            TUNIEventBus.sendEvent(getUniContext(), "TUNIHomeDataManager.onResetMemberNameHandler", handlerResponse);
        }
    }

    /**
     * Handle reset member role handler callback
     *
     * @param handlerResponse Response containing member role reset event data
     */
    @Override
    public void onResetMemberRoleHandler(MemberHandlerResponse handlerResponse) {
        if (getUniContext() != null) {
            TUNIEventBus.sendEvent(getUniContext(), "TUNIHomeDataManager.onResetMemberRoleHandler", handlerResponse);
        }
    }

    @Override
    public void getGroupRoomInfo(GroupRoomInfoParams params, ITUNIChannelCallback<ThingPluginResult<GroupRoomInfoResponse>> success, ITUNIChannelCallback<ThingPluginResult> fail) {
        try {
            // Invalid ids fail before any service lookup: empty, non-numeric such as "abc", or not
            // positive such as "0" or "-3".
            if (TextUtils.isEmpty(params.groupId) || Long.parseLong(params.groupId) <= 0) {
                TUNIResultUtil.error(fail, TUNIPluginError.DEVICEKIT_GROUP_ID_INVALID);
                return;
            }
        } catch (NumberFormatException e) {
            TUNIResultUtil.error(fail, TUNIPluginError.DEVICEKIT_GROUP_ID_INVALID);
            return;
        }

        AbsDevBaseInfoService absDevBaseInfoService = MicroServiceManager.getInstance().findServiceByInterface(AbsDevBaseInfoService.class.getName());
        if (absDevBaseInfoService == null) {
            TUNIResultUtil.error(fail, TUNIPluginError.UNDEFINED_SERVICE_ERROR);
            return;
        }

        // The group lookup passes true, the numeric id and the original string. getDeviceRoomInfo
        // passes false and -1 instead.
        RoomBean bean = absDevBaseInfoService.getRoomName(true, Long.parseLong(params.groupId), params.groupId);
        if (bean == null) {
            TUNIResultUtil.error(fail, TUNIPluginError.HOMEKIT_GET_DEVICE_ROOM_INFO_ERROR, "room model is null");
            return;
        }
        GroupRoomInfoResponse response = new GroupRoomInfoResponse();
        response.roomId = bean.getRoomId();
        response.name = bean.getName();
        TUNIResultUtil.success(success, response);
    }

    @Override
    public void getDeviceRoomInfo(GetDeviceRoomInfoParams params, ITUNIChannelCallback<ThingPluginResult<GetDeviceRoomInfoResponse>> success, ITUNIChannelCallback<ThingPluginResult> fail) {
        if (TextUtils.isEmpty(params.deviceId)) {
            TUNIResultUtil.error(fail, TUNIPluginError.DEVICEKIT_DEVICE_ID_INVALID);
            return;
        }

        AbsDevBaseInfoService absDevBaseInfoService = MicroServiceManager.getInstance().findServiceByInterface(AbsDevBaseInfoService.class.getName());
        if (absDevBaseInfoService == null) {
            TUNIResultUtil.error(fail, TUNIPluginError.UNDEFINED_SERVICE_ERROR);
            return;
        }

        // Only the device id string identifies the target here; the numeric argument is -1.
        RoomBean bean = absDevBaseInfoService.getRoomName(false, -1, params.deviceId);
        if (bean == null) {
            TUNIResultUtil.error(fail, TUNIPluginError.HOMEKIT_GET_DEVICE_ROOM_INFO_ERROR, "room model is null");
            return;
        }
        GetDeviceRoomInfoResponse response = new GetDeviceRoomInfoResponse();
        response.roomId = bean.getRoomId();
        response.name = bean.getName();
        TUNIResultUtil.success(success, response);
    }

    @Override
    public void getHomeListInfo(ITUNIChannelCallback<ThingPluginResult<HomeListData>> success, ITUNIChannelCallback<ThingPluginResult> fail) {
        AbsHomeRepoService absHomeRepoService = MicroServiceManager.getInstance().findServiceByInterface(AbsHomeRepoService.class.getName());
        if (absHomeRepoService != null) {
            IThingGetHomeListCallback iThingGetHomeListCallback = new IThingGetHomeListCallback() {
                @Override
                public void onSuccess(List<HomeBean> homeBeans) {
                    // Each home is mapped by createSuccess in list order. An empty list succeeds
                    // with an empty homeList.
                    HomeListData homeListData = new HomeListData();
                    homeListData.homeList = new ArrayList<>();
                    for (HomeBean homeBean : homeBeans) {
                        HomeInfoData homeInfoData = createSuccess(homeBean);
                        homeListData.homeList.add(homeInfoData);
                    }
                    L.d("TUNIHomeDataManager", "homeList.size:" + homeListData.homeList.size());
                    TUNIResultUtil.success(success, homeListData);
                }

                @Override
                public void onError(String errorCode, String error) {
                    // Only the message is passed on; the error code is not included.
                    TUNIResultUtil.error(fail, TUNIPluginError.INTERNAL_ERROR, error);
                }
            };

            absHomeRepoService.getDeviceCoreProxy().getHomeManager().queryHomeList(iThingGetHomeListCallback);
        } else {
            TUNIResultUtil.error(fail, TUNIPluginError.UNDEFINED_SERVICE_ERROR, "AbsHomeRepoService is null");
        }
    }

    @Override
    public void onHomeChangeComplete(HomeInfoData homeInfoData) {
        if (getUniContext() != null) {
            // Sent only from the shared observer, after a family change whose home is found in the
            // cache.
            TUNIEventBus.sendEvent(getUniContext(), "TUNIHomeDataManager.onHomeChangeComplete", homeInfoData);
        }
    }

    @Override
    public void homeChanged(HomeInfoData homeInfoData) {
        if (getUniContext() == null) {
            return;
        }

        // A null home becomes homeId "0" with every other field left at its default. This is how
        // onHomeChanged signals that no home could be reported.
        if (homeInfoData == null) {
            homeInfoData = new HomeInfoData();
            homeInfoData.homeId = "0";
        }

        TUNIEventBus.sendEvent(getUniContext(), "TUNIHomeDataManager.homeChanged", homeInfoData);
    }

    @Override
    public void getAIAssistantSwitch(ITUNIChannelCallback<ThingPluginResult<AIAssistantSwitchResponse>> callback, ITUNIChannelCallback<ThingPluginResult> fail) {
        if (mAIAssistantEnableService != null) {
            AIAssistantSwitchResponse response = new AIAssistantSwitchResponse();
            // Reports enableAssistant, which is a different flag from the enableNGAssistant that
            // picks the AI bar mode.
            response.open = mAIAssistantEnableService.enableAssistant();
            TUNIResultUtil.success(callback, response);
        } else {
            TUNIResultUtil.error(fail, TUNIPluginError.UNDEFINED_SERVICE_ERROR, "AIAssistantEnableService is null");
        }
    }

    @Override
    public void sceneOperate(SceneOperationParams params, ITUNIChannelCallback<ThingPluginResult> callback, ITUNIChannelCallback<ThingPluginResult> fail) {
        // params is serialised with fastjson and handed whole to the scene controller, and the
        // activity is cast to AppCompatActivity.
        if (eaaService == null || eaaService.getA11ySceneController() == null) {
            TUNIResultUtil.error(fail, TUNIPluginError.UNDEFINED_SERVICE_ERROR, "EaaService is null or A11ySceneController is null!");
            return;
        }

        OperationType operationType = OperationType.getByValue(params.operationType);
        if (operationType == null) {
            TUNIResultUtil.error(fail, TUNIPluginError.INCORRECT_PARAM, "Unsupported operation type");
            return;
        }

        // EXEC runs the scene; enable and disable types set the automation state. A known type
        // that is neither returns without calling success or fail.
        if (OperationType.EXEC == operationType) {
            eaaService.getA11ySceneController().executeScene((AppCompatActivity) getActivity(), JSON.toJSONString(params), new ControlCallBack() {
                @Override
                public void onSuccess(String payloads) {
                    TUNIResultUtil.success(callback);
                }

                @Override
                public void onFailure(@NonNull String errorCode, @NonNull String errorMsg) {
                    TUNIResultUtil.error(fail, TUNIPluginError.INTERNAL_ERROR, errorCode, errorMsg);
                }
            });
            return;
        }

        if (operationType.isEnableOrDisable()) {
            eaaService.getA11ySceneController().setAutomationEnabled((AppCompatActivity) getActivity(), JSON.toJSONString(params), new ControlCallBack() {
                @Override
                public void onSuccess(String payloads) {
                    TUNIResultUtil.success(callback);
                }

                @Override
                public void onFailure(@NonNull String errorCode, @NonNull String errorMsg) {
                    TUNIResultUtil.error(fail, TUNIPluginError.INTERNAL_ERROR, errorCode, errorMsg);
                }
            });
        }
    }

    @Override
    public void configA11yMode(ConfigA11yParams params, ITUNIChannelCallback<ThingPluginResult<A11yStatusResponse>> callback, ITUNIChannelCallback<ThingPluginResult> fail) {
        if (eaaService == null) {
            TUNIResultUtil.error(fail, TUNIPluginError.UNDEFINED_SERVICE_ERROR, "EaaService is null!");
            return;
        }

        // The response echoes the requested value; it is not read back from the manager.
        eaaService.getAccessibilityModeManager().setAccessibilityModeEnabled(params.enable);
        A11yStatusResponse a11yStatusResponse = new A11yStatusResponse();
        a11yStatusResponse.enable = params.enable;
        // The reply is sent before the relaunch is scheduled one second later.
        TUNIResultUtil.success(callback, a11yStatusResponse);

        // restart the app after a delay so the mode takes effect
        AppUtil.INSTANCE.relaunchAppWithDelay(true, 1000);
    }

    @Override
    public void containerInitialize(ContainerInitializeParams params, ITUNIChannelCallback<ThingPluginResult> callback, ITUNIChannelCallback<ThingPluginResult> fail) {
        if (eaaService == null || eaaService.getA11ySceneController() == null) {
            TUNIResultUtil.error(fail, TUNIPluginError.UNDEFINED_SERVICE_ERROR, "EAA service is null");
            return;
        }

        // After this, scene data callbacks arrive as onScenePageDataChanged events.
        registerSceneDataChanged();
        TUNIResultUtil.success(callback);
    }

    /**
     * Called from containerInitialize and again on every throttled home data change, so the
     * controller receives this registration repeatedly.
     */
    private void registerSceneDataChanged() {
        if (eaaService != null && eaaService.getA11ySceneController() != null) {
            eaaService.getA11ySceneController().registerSceneDataChanged((AppCompatActivity) getActivity(), new ControlCallBack() {
                @Override
                public void onSuccess(@Nullable String payloads) {
                    L.d("TUNIHomeDataManager", "SceneDataChanged onSuccess payloads=" + payloads);
                    // Any Throwable from parsing is caught and that event is skipped. Controller
                    // failures are ignored in onFailure.
                    try {
                        //data parse
                        SceneListData sceneListData = ParseSceneListDataUtils.parseSceneListDataFromPayloads(payloads);
                        onScenePageDataChanged(sceneListData);
                    } catch (Throwable t) {
                        L.e("TUNIHomeDataManager", "SceneDataChanged parse payloads error", t);
                    }
                }

                @Override
                public void onFailure(@NonNull String errorCode, @NonNull String errorMsg) {

                }
            });
        }
    }

    /**
     * Pulls every scene for one home id, using the same parsing and event as
     * registerSceneDataChanged. Failures send nothing.
     */
    private void refreshSceneListWithNotification(String homeId) {
        if (eaaService != null && eaaService.getA11ySceneController() != null) {
            eaaService.getA11ySceneController().getSceneAll((AppCompatActivity) getActivity(), homeId, new ControlCallBack() {
                @Override
                public void onSuccess(String payloads) {
                    L.d("TUNIHomeDataManager", "refreshSceneListWithNotification onSuccess payloads=" + payloads);
                    try {
                        //data parse
                        SceneListData sceneListData = ParseSceneListDataUtils.parseSceneListDataFromPayloads(payloads);
                        onScenePageDataChanged(sceneListData);
                    } catch (Throwable t) {
                        L.e("TUNIHomeDataManager", "refreshSceneListWithNotification parse payloads error", t);
                    }
                }

                @Override
                public void onFailure(@NonNull String errorCode, @NonNull String errorMsg) {

                }
            });
        }
    }

    /**
     * Called with each new home id, and the manager keeps that id for executeHomePageDataChanged.
     * Data changes submit to the valve directly. Room name or order changes first refresh the home
     * detail without force, and a successful refresh then submits.
     */
    private void registerHomeStatusListener(long currentHomeId) {
        mHomeStatusListenerManager.registerHomeStatusListener(currentHomeId, new HomeStatusCallback() {
            @Override
            public String getLogTag() {
                return "TUNIHomeDataManager";
            }

            @Override
            public void onDataChanged() {
                onHomePageDataChangedWrapper();
            }
        }, new AbstractHomeRoomInfoChangeListener() {

            @Override
            public String getLogTag() {
                return "TUNIHomeDataManager";
            }

            @Override
            public void onDataChanged() {
                onHomePageDataChangedWrapper();
            }

            @Override
            public void onRoomNameChanged(long roomId, String name) {
                L.i("TUNIHomeDataManager", "onRoomNameChanged roomId=" + roomId + " name=" + name);
                refreshHomeDetailWithNotification(false);
            }

            @Override
            public void onRoomOrderChanged() {
                L.i("TUNIHomeDataManager", "onRoomOrderChanged");
                refreshHomeDetailWithNotification(false);
            }
        });
    }

    /**
     * forceUpdate is true for selectTab HOME and false for room changes. Errors are handled only
     * through L.d, so no page data event follows a failed refresh.
     */
    private void refreshHomeDetailWithNotification(boolean forceUpdate) {
        if (null == mAbsFamilyService) {
            L.d("TUNIHomeDataManager", "mAbsFamilyService == null");
            return;
        }
        mAbsFamilyService.getHomeDetail(new IThingHomeResultCallbackEx() {
            @Override
            public void onError(String errorCode, String errorMsg) {
                L.d("TUNIHomeDataManager", "refreshHomeDetailWithNotification onError" + " errorMsg=" + errorMsg + " errorCode=" + errorCode);
            }

            @Override
            public void onSuccess(HomeBean bean, boolean isFromRemoteUpdate) {
                L.d("TUNIHomeDataManager", "refreshHomeDetailWithNotification onSuccess homeId=" + bean.getHomeId());
                onHomePageDataChangedWrapper();
                HomePermissionUtil.requestHomePermission(getActivity(), bean.getHomeId());
            }
        }, forceUpdate);
    }

    @Override
    public void switchHome(ITUNIChannelCallback<ThingPluginResult> success, ITUNIChannelCallback<ThingPluginResult> fail) {
        SwitchHomeData params = new SwitchHomeData();
        // hiddenHouseManager false keeps the house manager entry visible in the switcher.
        params.hiddenHouseManager = false;
        switchHomeDialog(params, success, fail);
    }

    @Override
    public void switchHomeDialog(SwitchHomeData params, ITUNIChannelCallback<ThingPluginResult> success, ITUNIChannelCallback<ThingPluginResult> fail) {
        // Success is sent right after show is called, not after a home is picked.
        if (mAbsFamilyListService != null && getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mAbsFamilyListService.show(getActivity(), params.hiddenHouseManager, null);
                    TUNIResultUtil.success(success);
                }
            });
        } else {
            TUNIResultUtil.error(fail, TUNIPluginError.UNDEFINED_SERVICE_ERROR, "AbsFamilyListService or activity is null");
        }

    }

    @Override
    public void switchHomeWithHomeId(HomeIdBean homeId, ITUNIChannelCallback<ThingPluginResult> success, ITUNIChannelCallback<ThingPluginResult> fail) {
        L.i("TUNIHomeDataManager", "switchHomeWithHomeId homeId=" + homeId);
        // Checks run in order: numeric id, repo service, activity, then the cached home list. A
        // null homeId.homeId also fails as not valid, because Long.parseLong(null) throws
        // NumberFormatException.
        long gid = 0L;
        try {
            gid = Long.parseLong(homeId.homeId);
        } catch (NumberFormatException numberFormatException) {
            L.i("TUNIHomeDataManager", "switchHomeWithHomeId homeId: " + homeId.homeId + " is not valid");
            TUNIResultUtil.error(fail, TUNIPluginError.INCORRECT_PARAM, "homeId is not valid");
            return;
        }

        AbsHomeRepoService absHomeRepoService = MicroServiceManager.getInstance().findServiceByInterface(AbsHomeRepoService.class.getName());
        if (absHomeRepoService == null) {
            L.i("TUNIHomeDataManager", "absHomeRepoService == null");
            TUNIResultUtil.error(fail, TUNIPluginError.UNDEFINED_SERVICE_ERROR, "absHomeRepoService is null");
            return;
        }

        if (getActivity() == null) {
            L.i("TUNIHomeDataManager", "activity is null");
            TUNIResultUtil.error(fail, TUNIPluginError.CONTEXT_IS_INVALID, "activity is null");
            return;
        }

        // Runs on the calling thread. When the home is not cached, fail has already been answered
        // inside getCacheHomeBean, and the UI task does nothing more for a null bean.
        HomeBean homeBean = getCacheHomeBean(gid, absHomeRepoService, fail);

        getActivity().runOnUiThread(() -> {

            if (mAbsFamilyService == null) {
                L.i("TUNIHomeDataManager", "mAbsFamilyService is null");
                TUNIResultUtil.error(fail, TUNIPluginError.UNDEFINED_SERVICE_ERROR, "mAbsFamilyService is null");
                return;
            }

            if (homeBean != null) {
                // Status 1 sends the user through the invitation dialog. Accepting continues the
                // switch; refusing answers fail with "Refuse invitation".
                if (homeBean.getHomeStatus() == 1) {
                    //Invitation page pops up
                    L.i("TUNIHomeDataManager", "homeId:" + homeBean.getHomeId() + " is to join");
                    showInvitationDialog(getActivity(), homeBean.getHomeId(), homeBean.getName(), new InvitationResultListener() {
                        @Override
                        public void onAgreeJoin() {
                            // Consent invitation
                            L.i("TUNIHomeDataManager", "homeId:" + homeBean.getHomeId() + " onAgreeJoin");
                            switchFamilyBeforeJudgeSpace(getActivity(), homeBean, success, fail);
                        }

                        @Override
                        public void onRefuseJoin() {
                            //Reject the invitation to join the home
                            L.i("TUNIHomeDataManager", "homeId:" + homeBean.getHomeId() + " onRefuseJoin");
                            TUNIResultUtil.error(fail, TUNIPluginError.INCORRECT_PARAM, "Refuse invitation");
                        }
                    }, fail);
                } else {
                    L.i("TUNIHomeDataManager", "homeId:" + homeBean.getHomeId() + "is joined");
                    //Switch the home actively
                    switchFamilyBeforeJudgeSpace(getActivity(), homeBean, success, fail);
                }
            }
        });

    }

    /**
     * Find the cached home bean with the given id; reports an error through fail when it is missing
     */
    private HomeBean getCacheHomeBean(long homeId, AbsHomeRepoService absHomeRepoService, ITUNIChannelCallback<ThingPluginResult> fail) {
        // Linear search by id over the repo's current home list; the first match wins. Each
        // failure path answers fail before returning null.
        List<HomeBean> homeBeanList = absHomeRepoService.getDeviceCoreProxy().getCurrentHomeBeanList();
        if ((homeBeanList != null) && !homeBeanList.isEmpty()) {
            HomeBean cacheHomeBean = null;
            for (int i = 0; i < homeBeanList.size(); i++) {
                if (homeBeanList.get(i).getHomeId() == homeId) {
                    cacheHomeBean = homeBeanList.get(i);
                    break;
                }
            }
            if (cacheHomeBean != null) {
                return cacheHomeBean;
            } else {
                L.i("TUNIHomeDataManager", "cacheHomeBean:" + homeId + " is null");
                TUNIResultUtil.error(fail, TUNIPluginError.INTERNAL_ERROR, "cache homeBean not found");
                return null;
            }
        } else {
            L.i("TUNIHomeDataManager", "homeBeanList is null or empty");
            TUNIResultUtil.error(fail, TUNIPluginError.INTERNAL_ERROR, "cache homeBean list is null or empty");
            return null;
        }
    }

    /**
     * Determine whether the need to restart
     */
    final void switchFamilyBeforeJudgeSpace(Activity activity, HomeBean homeBean, ITUNIChannelCallback<ThingPluginResult> success, ITUNIChannelCallback<ThingPluginResult> fail) {
        // Mode 1 homes switch directly only with whole-house support. Otherwise the restart dialog
        // lets cancel switch without relaunching, or OK save the mode and relaunch. All other
        // modes switch at once.
        if (homeBean.getHomeMode() == 1) {
            L.i("TUNIHomeDataManager", "homeId:" + homeBean.getHomeId() + " is space");
            if (mAbsWholeHouseService == null) {
                L.i("TUNIHomeDataManager", "absWholeHouseService is null");
                TUNIResultUtil.error(fail, TUNIPluginError.UNDEFINED_SERVICE_ERROR, "absWholeHouseService is null");
                return;
            }
            boolean isSupportWholeHouse = mAbsWholeHouseService.isSupportWholeHouse();
            if (isSupportWholeHouse) {
                L.i("TUNIHomeDataManager", "isSupportWholeHouse");
                shiftFamily(homeBean, success);
            } else {
                L.i("TUNIHomeDataManager", "not supportWholeHouse");
                showRestartTipDialog(activity, homeBean, success, fail);
            }
        } else {
            L.i("TUNIHomeDataManager", "homeId:" + homeBean.getHomeId() + " is not space");
            shiftFamily(homeBean, success);
        }
    }


    /**
     * Like the other handle* methods, this prefers the activity's UI thread and falls back to the
     * main looper with the application context when there is no activity. Exceptions go no further
     * than L.e, so mediaPlayerControl's success does not show whether the call worked.
     */
    private void handleResumeOperation() {
        try {
            L.i(AI_PODCAST_TAG, "handleResumeOperation");
            Context app = MicroContext.getApplication();
            if (null != getActivity()) {
                getActivity().runOnUiThread(() -> {
                    try {
                        mPlaybackBizService.resume(getActivity());
                    } catch (Exception e) {
                        L.e(AI_PODCAST_TAG, "handleResumeOperation error: " + e.getMessage());
                    }
                });
            } else {
                new Handler(Looper.getMainLooper()).post(() -> {
                    try {
                        mPlaybackBizService.resume(app);
                    } catch (Exception e) {
                        L.e(AI_PODCAST_TAG, "handleResumeOperation error: " + e.getMessage());
                    }
                });
            }
        } catch (Exception e) {
            L.e(AI_PODCAST_TAG, "handleResumeOperation error: " + e.getMessage());
        }
    }

    private void handlePlayOperation(String data, ITUNIChannelCallback<ThingPluginResult> success, ITUNIChannelCallback<ThingPluginResult> fail) {
        try {
            // podcastId and instanceId are required. Offset and duration in seconds are converted
            // to milliseconds, and offsetMs or durationMs replace them when present. For example,
            // offset 12 with offsetMs 12345 sends 12345, and offset 12 alone sends 12000.
            JSONObject dataJson = JSON.parseObject(data);
            String podcastId = dataJson.getString("podcastId");
            String instanceId = dataJson.getString("instanceId");

            Boolean showFloatWindow = dataJson.getBoolean("showFloatWindow");
            Long offset = dataJson.getLong("offset");
            Long offsetMs = dataJson.getLong("offsetMs");
            L.i(AI_PODCAST_TAG, "handlePlayOperation podcastId=" + podcastId + " instanceId=" + instanceId + " showFloatWindow=" + showFloatWindow + " offset=" + offset + " offsetMs=" + offsetMs);
            if (podcastId == null || instanceId == null) {
                L.e(AI_PODCAST_TAG, "handlePlayOperation podcastId or instanceId is null");
                TUNIResultUtil.error(fail, TUNIPluginError.LACK_OF_PARAM, "podcastId or instanceId is null");
                return;
            }
            Context app = MicroContext.getApplication();
            // playSource is always set to -1, replacing any value sent by the mini app.
            dataJson.put("playSource", -1);
            // seconds are converted to milliseconds; the *Ms values take precedence
            if (dataJson.containsKey("offset")) {
                // A key that is present with a null value makes getLong return null. Unboxing it
                // throws, and the outer catch answers INTERNAL_ERROR.
                dataJson.put("offset", dataJson.getLong("offset") * 1000);
            }
            if (dataJson.containsKey("offsetMs")) {
                dataJson.put("offset", dataJson.getLong("offsetMs"));
            }
            if (dataJson.containsKey("duration")) {
                dataJson.put("duration", dataJson.getLong("duration") * 1000);
            }
            if (dataJson.containsKey("durationMs")) {
                dataJson.put("duration", dataJson.getLong("durationMs"));
            }
            if (null != getActivity()) {
                getActivity().runOnUiThread(() -> {
                    try {
                        // Playback starts whether or not overlays were granted; grant only changes
                        // what is logged. Without an activity, play starts with no permission
                        // check.
                        checkOverlaysPermission(getActivity(), grant -> {
                            L.w(AI_PODCAST_TAG, "handlePlayOperation checkOverlaysPermission callback, granted=" + grant);
                            mPlaybackBizService.play(getActivity(), dataJson.toJSONString(), mPlayStateListener);
                        });
                    } catch (Exception e) {
                        L.e(AI_PODCAST_TAG, "handlePlayOperation error: " + e.getMessage());
                    }
                });
            } else {
                new Handler(Looper.getMainLooper()).post(() -> {
                    try {
                        mPlaybackBizService.play(app, dataJson.toJSONString(), mPlayStateListener);
                    } catch (Exception e) {
                        L.e(AI_PODCAST_TAG, "handlePlayOperation error: " + e.getMessage());
                    }
                });
            }
            // Success is sent once the work is scheduled, before play runs. Later failures inside
            // the posted task reach only L.e.
            TUNIResultUtil.success(success);
        } catch (Exception e) {
            L.e(AI_PODCAST_TAG, "handlePlayOperation error: " + e.getMessage());
            TUNIResultUtil.error(fail, TUNIPluginError.INTERNAL_ERROR, e.getMessage());
        }
    }

    /**
     * Same threading and error handling as handleResumeOperation, calling pause instead.
     */
    private void handlePauseOperation() {
        try {
            L.i(AI_PODCAST_TAG, "handlePauseOperation");
            Context app = MicroContext.getApplication();
            if (null != getActivity()) {
                getActivity().runOnUiThread(() -> {
                    try {
                        mPlaybackBizService.pause(getActivity());
                    } catch (Exception e) {
                        L.e(AI_PODCAST_TAG, "handlePauseOperation error: " + e.getMessage());
                    }
                });
            } else {
                new Handler(Looper.getMainLooper()).post(() -> {
                    try {
                        mPlaybackBizService.pause(app);
                    } catch (Exception e) {
                        L.e(AI_PODCAST_TAG, "handlePauseOperation error: " + e.getMessage());
                    }
                });
            }
        } catch (Exception e) {
            L.e(AI_PODCAST_TAG, "handlePauseOperation error: " + e.getMessage());
        }
    }

    /**
     * Same threading and error handling as handleResumeOperation, calling release.
     */
    private void handleReleaseOperation() {
        try {
            L.i(AI_PODCAST_TAG, "handleReleaseOperation");
            Context app = MicroContext.getApplication();
            if (null != getActivity()) {
                getActivity().runOnUiThread(() -> {
                    try {
                        mPlaybackBizService.release(getActivity());
                    } catch (Exception e) {
                        L.e(AI_PODCAST_TAG, "handleReleaseOperation error: " + e.getMessage());
                    }
                });
            } else {
                new Handler(Looper.getMainLooper()).post(() -> {
                    try {
                        mPlaybackBizService.release(app);
                    } catch (Exception e) {
                        L.e(AI_PODCAST_TAG, "handleReleaseOperation error: " + e.getMessage());
                    }
                });
            }
        } catch (Exception e) {
            L.e(AI_PODCAST_TAG, "handleReleaseOperation error: " + e.getMessage());
        }
    }

    /**
     * Same threading and error handling as handleResumeOperation, calling sync.
     */
    private void handleSyncOperation() {
        try {
            L.i(AI_PODCAST_TAG, "handleSyncOperation");
            Context app = MicroContext.getApplication();
            if (null != getActivity()) {
                getActivity().runOnUiThread(() -> {
                    try {
                        mPlaybackBizService.sync(getActivity());
                    } catch (Exception e) {
                        L.e(AI_PODCAST_TAG, "handleSyncOperation error: " + e.getMessage());
                    }
                });
            } else {
                new Handler(Looper.getMainLooper()).post(() -> {
                    try {
                        mPlaybackBizService.sync(app);
                    } catch (Exception e) {
                        L.e(AI_PODCAST_TAG, "handleSyncOperation error: " + e.getMessage());
                    }
                });
            }
        } catch (Exception e) {
            L.e(AI_PODCAST_TAG, "handleSyncOperation error: " + e.getMessage());
        }
    }

    @Override
    public void registerStateChangeListener(ITUNIChannelCallback<ThingPluginResult> success, ITUNIChannelCallback<ThingPluginResult> fail) {
        if (mPlaybackBizService == null) {
            L.e(AI_PODCAST_TAG, "registerStateChangeListener failed: mPlaybackBizService is null");
            TUNIResultUtil.error(fail, TUNIPluginError.UNDEFINED_SERVICE_ERROR, "PlaybackBizService is null");
            return;
        }
        try {
            // Registers the shared mPlayStateListener. The same instance is passed to every play
            // call and unregistered in onContainerDestroy.
            mPlaybackBizService.registerPlayStateListener(mPlayStateListener);
            L.i(AI_PODCAST_TAG, "registerStateChangeListener success");
            TUNIResultUtil.success(success);
        } catch (Exception e) {
            L.e(AI_PODCAST_TAG, "registerStateChangeListener failed: " + e.getMessage());
            TUNIResultUtil.error(fail, TUNIPluginError.INTERNAL_ERROR, e.getMessage());
        }
    }

    @Override
    public void unregisterStateChangeListener(ITUNIChannelCallback<ThingPluginResult> success, ITUNIChannelCallback<ThingPluginResult> fail) {
        if (mPlaybackBizService == null) {
            L.e(AI_PODCAST_TAG, "unregisterStateChangeListener failed: mPlaybackBizService is null");
            TUNIResultUtil.error(fail, TUNIPluginError.UNDEFINED_SERVICE_ERROR, "PlaybackBizService is null");
            return;
        }
        try {
            // Unregisters the same shared instance. The listener stays built, so a later
            // registerStateChangeListener can add it back.
            mPlaybackBizService.unRegisterPlayStateListener(mPlayStateListener);
            L.i(AI_PODCAST_TAG, "unregisterStateChangeListener success");
            TUNIResultUtil.success(success);
        } catch (Exception e) {
            L.e(AI_PODCAST_TAG, "unregisterStateChangeListener failed: " + e.getMessage());
            TUNIResultUtil.error(fail, TUNIPluginError.INTERNAL_ERROR, e.getMessage());
        }

    }

    @Override
    public void mediaPlayerControl(ThingMediaControlParams params, ITUNIChannelCallback<ThingPluginResult> success, ITUNIChannelCallback<ThingPluginResult> fail) {
        // Ops are matched as exact upper-case strings. RESUME, PAUSE, RELEASE and SYNC answer
        // success as soon as their work is scheduled. PLAY answers from handlePlayOperation after
        // checking data. Any other op fails with INTERNAL_ERROR.
        switch (params.op) {
            case "RESUME":
                handleResumeOperation();
                TUNIResultUtil.success(success);
                break;
            case "PLAY":
                handlePlayOperation(params.data, success, fail);
                break;
            case "PAUSE":
                handlePauseOperation();
                TUNIResultUtil.success(success);
                break;
            case "RELEASE":
                handleReleaseOperation();
                TUNIResultUtil.success(success);
                break;
            case "SYNC":
                handleSyncOperation();
                TUNIResultUtil.success(success);
                break;
            default:
                L.w(AI_PODCAST_TAG, "mediaPlayerControl op=" + params.op + " not support");
                TUNIResultUtil.error(fail, TUNIPluginError.INTERNAL_ERROR, "op not support");
                break;
        }
    }

    @Override
    public void onPlayerStateChangeHander(ThingPlayerStateHandlerResponse response) {
        if (getUniContext() != null) {
            // The target of every playback callback built in initPlayStateListener.
            TUNIEventBus.sendEvent(getUniContext(), "TUNIHomeDataManager.onPlayerStateChangeHander", response);
        }
    }

    @Override
    public void setupFloatWindow(ThingSetupFloatWindowParams params, ITUNIChannelCallback<ThingPluginResult> success, ITUNIChannelCallback<ThingPluginResult> fail) {
        if (mPlaybackBizService == null) {
            L.e(AI_PODCAST_TAG, "setupFloatWindow failed: mPlaybackBizService is null");
            TUNIResultUtil.error(fail, TUNIPluginError.UNDEFINED_SERVICE_ERROR, "PlaybackBizService is null");
            return;
        }
        Context app = MicroContext.getApplication();
        if (getActivity() != null) {
            getActivity().runOnUiThread(() -> {
                try {
                    // visible is passed along with its negation, and the activity goes in as the
                    // third argument. Success or fail is answered from inside the UI task, after
                    // the service call.
                    mPlaybackBizService.setupFloatWindow(getActivity(), params.visible, getActivity(), !params.visible);
                    String activityId = Integer.toHexString(System.identityHashCode(getActivity()));
                    L.i(AI_PODCAST_TAG, "setupFloatWindow success, visible=" + params.visible + ", activity@" + activityId);
                    TUNIResultUtil.success(success);
                } catch (Exception e) {
                    L.e(AI_PODCAST_TAG, "setupFloatWindow failed: " + e.getMessage());
                    TUNIResultUtil.error(fail, TUNIPluginError.INTERNAL_ERROR, e.getMessage());
                }
            });
        } else {
            new Handler(Looper.getMainLooper()).post(() -> {
                try {
                    // Without an activity, the application context is used and the third argument
                    // is null.
                    mPlaybackBizService.setupFloatWindow(app, params.visible, getActivity(), !params.visible);
                    String activityId = Integer.toHexString(System.identityHashCode(getActivity()));
                    L.i(AI_PODCAST_TAG, "setupFloatWindow success, visible=" + params.visible + ", activity@" + activityId);
                    TUNIResultUtil.success(success);
                } catch (Exception e) {
                    L.e(AI_PODCAST_TAG, "setupFloatWindow failed: " + e.getMessage());
                    TUNIResultUtil.error(fail, TUNIPluginError.INTERNAL_ERROR, e.getMessage());
                }
            });
        }
    }

    /**
     * Show the invitation dialog
     *
     * @param activity   The activity with the associated context
     * @param homeId     home id
     * @param homeName   home name
     * @param listener   invitation result callback
     * @param fail       error callback when the invitation dialog cannot be shown
     */
    private void showInvitationDialog(Activity activity, Long homeId, String homeName, InvitationResultListener listener, ITUNIChannelCallback<ThingPluginResult> fail) {
        // false is passed as the fourth argument of showInviteDialog. The listener's agree or
        // refuse decides switchHomeWithHomeId's reply.
        AbsFamilyBusinessService absFamilyBusinessService =
                MicroServiceManager.getInstance().findServiceByInterface(AbsFamilyBusinessService.class.getName());
        if (absFamilyBusinessService != null) {
            absFamilyBusinessService.showInviteDialog(activity, homeId, homeName,
                    false, listener);
        } else {
            L.i("TUNIHomeDataManager", "AbsFamilyBusinessService is null");
            TUNIResultUtil.error(fail, TUNIPluginError.UNDEFINED_SERVICE_ERROR, "absFamilyBusinessService is null");
        }
    }

    /**
     * Display the restart tip dialog
     */
    private void showRestartTipDialog(Activity activity, HomeBean homeBean, ITUNIChannelCallback<ThingPluginResult> success, ITUNIChannelCallback<ThingPluginResult> fail) {
        // Neither an outside tap nor cancelable dismissal closes the dialog. Cancel switches
        // without relaunching; OK saves the mode through saveHomeSwitch.
        new ThingCommonDialog.Builder(activity)
                .setTitle(activity.getString(R.string.home_diy_home_mode_restart_app))
                .setCancelable(false)
                .setNegativeButton(activity.getString(R.string.cancel), (dialog, which) -> {
                    dialog.dismiss();
                    L.i("TUNIHomeDataManager", "ThingCommonDialog cancel");
                    shiftFamily(homeBean, success);
                })
                .setPositiveButton(activity.getString(R.string.action_ok), (dialog, which) -> {
                    dialog.dismiss();
                    saveHomeSwitch(activity, homeBean, success, fail);
                })
                .setDismissOnTouchOutside(false)
                .setCancelable(false)
                .create()
                .show();
    }

    /**
     * Restart App to validate space mode
     */
    private void saveHomeSwitch(Activity activity, HomeBean homeBean, ITUNIChannelCallback<ThingPluginResult> success, ITUNIChannelCallback<ThingPluginResult> fail) {
        // The service is looked up by a literal interface name instead of a class reference. A
        // null result fails the call before any loading view is shown.
        IPlugPersonalSettingService iPlugPersonalSettingService =
                (IPlugPersonalSettingService) MicroServiceManager.getInstance().findServiceByInterface("com.calverex.smart.personal.center.plug.api.IPlugSetting");
        if (iPlugPersonalSettingService == null) {
            L.i("TUNIHomeDataManager", "iPlugPersonalSettingService is null");
            TUNIResultUtil.error(fail, TUNIPluginError.UNDEFINED_SERVICE_ERROR, "iPlugPersonalSettingService is null");
            return;
        }
        ProgressUtils.showLoadingViewFullPage(activity);
        L.i("TUNIHomeDataManager", "saveDiyHomeModeSwitch");
        // On success the home is switched and success answered, then the app relaunches 500 ms
        // later. On failure the loading view is hidden, the network error tip is shown, and fail
        // is answered with the message only.
        iPlugPersonalSettingService.saveDiyHomeModeSwitch(true,
                () -> {
                    L.i("TUNIHomeDataManager", "saveDiyHomeModeSwitch success. restart app.");
                    ProgressUtils.hideLoadingViewFullPage();
                    shiftFamily(homeBean, success);
                    AppUtil.INSTANCE.relaunchAppWithDelay(true, 500);
                    return null;
                },
                (errorCode, errorMsg) -> {
                    L.i("TUNIHomeDataManager", "saveDiyHomeModeSwitch failed");
                    ProgressUtils.hideLoadingViewFullPage();
                    NetworkErrorHandler.showErrorTip(activity, errorCode, errorMsg);
                    TUNIResultUtil.error(fail, TUNIPluginError.INTERNAL_ERROR, errorMsg);
                    return null;
                }
        );

    }

    /**
     * set Current Family
     *
     * @param homeBean home to switch to
     * @param success  success callback
     */
    private void shiftFamily(HomeBean homeBean, ITUNIChannelCallback<ThingPluginResult> success) {
        L.i("TUNIHomeDataManager", "shiftFamily homeId:" + homeBean.getHomeId());
        // Success is answered right after the shift is requested, without waiting for the family
        // change notification that the observers receive.
        mAbsFamilyService.shiftCurrentFamily(homeBean.getHomeId(), homeBean.getName());
        TUNIResultUtil.success(success);
    }

}
