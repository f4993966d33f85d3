/*
 * Routes "rnContainer" requests to panel-opening calls and keeps the current mini-app session in
 * static fields. route reads an integer type from the extras and finds the panel caller service.
 * Type 1 resolves panel info for a pid and version, then opens a universal panel. Type 2 makes
 * sure the device's home is the current one before opening that device's panel; if the requested
 * home differs, it switches the current family and polls until the device appears. setMiniAppInfo
 * fills the static fields and starts tracking created and destroyed activities through application
 * lifecycle callbacks, and clearPanelInfo undoes both.
 */
package com.calverex.smart.panelcaller;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.calverex.sdk.core.PluginManager;
import com.calverex.smart.api.MicroContext;
import com.calverex.smart.api.module.ModuleApp;
import com.calverex.smart.api.service.MicroServiceManager;
import com.calverex.smart.asynclib.schedulers.Scheduler;
import com.calverex.smart.asynclib.schedulers.ThreadEnv;
import com.calverex.smart.commonbiz.api.family.AbsFamilyService;
import com.calverex.smart.commonbiz.api.family.OnFamilyChangeObserver;
import com.calverex.smart.home.sdk.bean.HomeBean;
import com.calverex.smart.home.sdk.callback.IThingGetHomeListCallback;
import com.calverex.smart.interior.api.IThingDevicePlugin;
import com.calverex.smart.panelcaller.api.AbsPanelCallerService;
import com.calverex.smart.panelcaller.api.IPanelCallerCallback;
import com.calverex.smart.panelcaller.bean.PanelUiBean;
import com.calverex.smart.panelcaller.utils.RNLog;
import com.calverex.smart.sdk.api.IThingDataCallback;
import com.calverex.smart.sdk.api.IThingDeviceListManager;
import com.calverex.smart.sdk.bean.DeviceBean;
import com.calverex.smart.sdk.bean.ProductPanelInfoBean;
import com.calverex.smart.thingmodule_annotation.ThingRouter;
import com.calverex.smart.uispecs.component.util.FamilyDialogUtils;

import java.util.ArrayList;
import java.util.List;

@ThingRouter("rnContainer")
public class RNLinkRouterApp extends ModuleApp {
    private static final String TAG = "RNLinkRouterApp";
    /**
     * Keys read from the route extras. Every value is read with getString, so numeric values must
     * arrive as strings.
     */
    private static final String PARAMS_TYPE = "type";
    private static final String PARAMS_HOME_ID = "homeId";
    private static final String PARAMS_DEVICE_ID = "deviceId";
    private static final String PARAMS_PID = "pid";
    private static final String PARAMS_PID_VERSION = "pidVersion";

    /**
     * Accepted values of the type extra: 1 opens a panel by product, 2 opens one by device.
     */
    private static final int PARAMS_TYPE_PANEL_PRODUCT = 1;
    private static final int PARAMS_TYPE_PANEL_DEVICE = 2;

    public static final String RN_CONTAINER = "rnContainer";

    /**
     * Session state shared process-wide. In this class it is written only by setMiniAppInfo and
     * reset by clearPanelInfo.
     */
    public static Activity activity;
    public static DeviceBean deviceBean;
    public static PanelUiBean panelUiBean;
    public static Bundle launchExtraData;
    public static Bundle contextExtraData;
    public static String miniAppId;
    public static Boolean ignoreDuplicate;
    public static Boolean ignoreInsertCheck;
    public static IPanelCallerCallback callerCallback;

    /**
     * -1 means no session. setMiniAppInfo sets it to 0, and these are the only values this class
     * assigns.
     */
    public static int currentPageType = -1;

    /**
     * Holds the session's launching activity first, then each activity created later, in creation
     * order. Each is removed when destroyed, and the list is emptied on every new session and on
     * clear.
     */
    public static final List<Activity> activityStack = new ArrayList<>();
    /**
     * The lifecycle tracker currently registered with the application, or null when none is
     * registered.
     */
    private static Application.ActivityLifecycleCallbacks stackCallback = null;

    @Override
    public void route(Context context, String path, Bundle extras, int requestCode) {
        RNLog.i(TAG, "route,bundle=" + extras);

        int type;
        // A missing type also lands in the catch, because getString returns null and
        // Integer.parseInt(null) throws NumberFormatException. The request is then dropped with
        // only a log.
        try {
            type = Integer.parseInt(extras.getString(PARAMS_TYPE));
        } catch (NumberFormatException e) {
            RNLog.e(TAG, "type is not Integer");
            return;
        }

        // The service is looked up before the type is checked, so if it is absent both paths are
        // aborted.
        AbsPanelCallerService panelCallerService = (AbsPanelCallerService) MicroContext.findServiceByInterface(AbsPanelCallerService.class.getName());
        if (panelCallerService == null) {
            RNLog.e(TAG, "error: panelCallerService == null");
            return;
        }

        if (type == PARAMS_TYPE_PANEL_PRODUCT) {
            routeUniversal(context, extras, panelCallerService);
        } else if (type == PARAMS_TYPE_PANEL_DEVICE) {
            routePanel(context, extras, panelCallerService);
        } else {
            RNLog.e(TAG, "type must 1 or 2");
        }
    }

    private void routeUniversal(Context context, Bundle extras, AbsPanelCallerService panelCallerService) {
        RNLog.i(TAG, "routeUniversal");
        String pid = extras.getString(PARAMS_PID);
        // getString with a default yields "1.0.0" when the key is missing or maps to null.
        String pidVersion = extras.getString(PARAMS_PID_VERSION, "1.0.0");
        // onSuccess may run synchronously when one of the lookups hits, or later from the
        // asynchronous request.
        getProductPanelInfoBean(pid, pidVersion, new VoidCallback<ProductPanelInfoBean>() {
            @Override
            public void onSuccess(@Nullable ProductPanelInfoBean bean) {
                panelCallerService.goUniversalPanelByContext(context, bean.getUiInfo(), pid, bean.getI18nTime(), extras, null);
            }

            @Override
            public void onError(String error) {
                RNLog.e(TAG, "getProductPanelInfoBean error:" + error);
            }
        });
    }

    private void routePanel(Context context, Bundle extras, AbsPanelCallerService panelCallerService) {
        RNLog.i(TAG, "routePanel");
        // Starts from the current home so that a missing or non-numeric homeId falls back to it.
        // For example, with no homeId extra, parseLong(null) throws, homeId keeps the current id,
        // and checkCurrentHome takes its direct branch.
        long homeId = getCurrentHomeId();
        try {
            homeId = Long.parseLong(extras.getString(PARAMS_HOME_ID));
        } catch (NumberFormatException e) {
            RNLog.e(TAG, "homeId is not long");
        }

        String deviceId = extras.getString(PARAMS_DEVICE_ID);
        if (TextUtils.isEmpty(deviceId)) {
            RNLog.e(TAG, "deviceId cannot be empty");
            return;
        }

        // onSuccess with null means the device is not in the current home. onError means the
        // requested home is not in the home list, or the device did not appear after switching
        // homes.
        checkCurrentHome(deviceId, homeId, new MyVoidCallback<DeviceBean>() {
            @Override
            public void onSuccess(@Nullable DeviceBean deviceBean) {
                if (deviceBean != null) {
                    Activity activity = null;
                    // goPanel takes an Activity, so a non-Activity context ends the request with a
                    // log.
                    if (context instanceof Activity) {
                        activity = (Activity) context;
                    } else {
                        RNLog.e(TAG, "context is not activity");
                        return;
                    }
                    panelCallerService.goPanel(activity, deviceBean, extras);
                } else {
                    // A null device shows the "not belong to" dialog; confirming it only logs.
                    Application application = MicroContext.getApplication();
                    String toastString = application.getString(R.string.panel_caller_device_not_belong_to);

                    FamilyDialogUtils.showConfirmAndCancelDialog(context, toastString, null, () -> RNLog.d(TAG, "onConfirmClick"));
                }
            }

            @Override
            public void onError(String toast) {
                RNLog.e(TAG, "checkCurrentHome onError=" + toast);
                // The dialog is posted to the UI thread because onError can arrive from the io
                // polling task.
                ThreadEnv.ui().execute(() -> FamilyDialogUtils.showConfirmAndCancelDialog(context, toast, null, () -> RNLog.d(TAG, "onConfirmClick")));
            }
        });
    }

    /**
     * Callback contract for this class's asynchronous helpers. onSuccess may receive null.
     */
    public interface VoidCallback<T> {
        void onSuccess(@Nullable T t);

        void onError(String toast);
    }

    /**
     * The default onError does nothing, so subclasses that override only onSuccess ignore errors.
     * This is an inner class, so each instance holds its enclosing router.
     */
    public abstract class MyVoidCallback<T> implements VoidCallback<T> {
        @Override
        public void onError(String toast) {

        }
    }

    /**
     * If homeId is already current, onSuccess is called synchronously with the direct device
     * lookup, which may be null. Otherwise the outcome arrives later: onError if the home is
     * unknown or the device never shows up, and onSuccess with a non-null device from an io
     * thread.
     */
    private void checkCurrentHome(String devId, long homeId, VoidCallback<DeviceBean> callback) {
        long currentId = getCurrentHomeId();
        if (homeId == currentId) {
            callback.onSuccess(getDeviceBean(devId));
            return;
        }

        getCurrentHomeList(new MyVoidCallback<List<HomeBean>>() {
            @Override
            public void onSuccess(@Nullable List<HomeBean> homeList) {
                Application application = MicroContext.getApplication();
                String toastString = application.getString(R.string.panel_caller_device_not_belong_to);

                // Matches by decimal string, so homeId 123 becomes "123" and is compared with each
                // home's id converted the same way.
                HomeBean homeBean = isHomeIdInHomeList(homeList, String.valueOf(homeId));
                if (homeBean == null) {
                    callback.onError(toastString);
                    return;
                }

                AbsFamilyService absFamilyService = (AbsFamilyService) MicroServiceManager.getInstance().findServiceByInterface(AbsFamilyService.class.getName());
                // The observer is registered before shiftCurrentFamily so the shift event cannot
                // be missed. It removes itself on its first event and ignores the id and name it
                // receives.
                absFamilyService.registerFamilyShiftObserver(new OnFamilyChangeObserver() {
                    @Override
                    public void onFamilyShift(long l, String s) {
                        absFamilyService.unRegisterFamilyShiftObserver(this);
                        Scheduler scheduler = ThreadEnv.io();
                        // Poll until the device of the newly selected home becomes available
                        scheduler.execute(() -> {
                            // Up to 500 lookups separated by 5 ms sleeps, so giving up takes at
                            // least about 2.5 seconds. The first non-null device ends the loop
                            // with onSuccess.
                            for (int i = 0; i < 500; i++) {
                                RNLog.d(TAG, "try count=" + i);
                                DeviceBean deviceBean = getDeviceBean(devId);
                                if (deviceBean != null) {
                                    callback.onSuccess(deviceBean);
                                    return;
                                }
                                try {
                                    Thread.sleep(5);
                                } catch (InterruptedException e) {
                                    throw new RuntimeException(e);
                                }
                            }

                            // Reached only when all 500 lookups returned null.
                            callback.onError(toastString);
                        });
                    }
                });
                // This call triggers the onFamilyShift registered above, which starts the polling.
                absFamilyService.shiftCurrentFamily(homeBean.getHomeId(), homeBean.getName());
            }
        });
    }

    /**
     * The tracker is unregistered before the list is cleared, so no later lifecycle event can
     * refill it.
     */
    public static void clearPanelInfo() {
        stopTrackingActivityStack();
        activityStack.clear();
        activity = null;
        deviceBean = null;
        panelUiBean = null;
        launchExtraData = null;
        contextExtraData = null;
        miniAppId = null;
        ignoreDuplicate = null;
        ignoreInsertCheck = null;
        callerCallback = null;

        currentPageType = -1;
    }

    /**
     * Used both as the fallback home for routePanel and as the comparison point in
     * checkCurrentHome.
     */
    public static long getCurrentHomeId() {
        AbsFamilyService srv = (AbsFamilyService) MicroContext.findServiceByInterface(AbsFamilyService.class.getName());
        return srv.getCurrentHomeId();
    }


    private void getCurrentHomeList(VoidCallback<List<HomeBean>> callback) {
        AbsFamilyService familyService = (AbsFamilyService) MicroServiceManager.getInstance().findServiceByInterface(AbsFamilyService.class.getName());
        // This helper never reports onError: a failed query falls back to the family service's
        // current home list and still calls onSuccess.
        familyService.getHomeProxy().getHomeManager().queryHomeList(new IThingGetHomeListCallback() {
            @Override
            public void onSuccess(List<HomeBean> list) {
                callback.onSuccess(list);
            }

            @Override
            public void onError(String errorCode, String errorMsg) {
                List<HomeBean> currentHomeBeanList = familyService.getCurrentHomeBeanList();
                callback.onSuccess(currentHomeBeanList);
            }
        });
    }

    @Nullable
    final DeviceBean getDeviceBean(String deviceId) {
        IThingDevicePlugin iThingDevicePlugin = PluginManager.service(IThingDevicePlugin.class);
        if (iThingDevicePlugin == null) {
            return null;
        }

        return iThingDevicePlugin.getThingSmartDeviceInstance().getDev(deviceId);
    }

    @Nullable
    final HomeBean isHomeIdInHomeList(@NonNull List<HomeBean> homeList, String homeIdString) {
        if (homeIdString == null) {
            return null;
        }

        for (HomeBean item : homeList) {
            if (homeIdString.equals(String.valueOf(item.getHomeId()))) {
                return item;
            }
        }

        return null;
    }

    private void getProductPanelInfoBean(String pid, String pidVersion, VoidCallback<ProductPanelInfoBean> callback) {
        IThingDevicePlugin iThingDevicePlugin = PluginManager.service(IThingDevicePlugin.class);
        if (iThingDevicePlugin == null) {
            callback.onError("iThingDevicePlugin == null");
            return;
        }

        IThingDeviceListManager deviceListManager = iThingDevicePlugin.getThingSmartDeviceInstance();
        if (deviceListManager == null) {
            callback.onError("deviceListManager == null");
            return;
        }

        // The do-while(false) lets each break skip the remaining sources once one delivers.
        // Callers therefore get a single result, taken from the first source that has the info:
        // the by-version lookup, then the local by-version lookup, then the asynchronous request.
        do {
            ProductPanelInfoBean cachedPanelInfo = deviceListManager.getDeviceProductPanelInfoBeanByVer(pid, pidVersion);
            if (cachedPanelInfo != null) {
                callback.onSuccess(cachedPanelInfo);
                break;
            }

            ProductPanelInfoBean localPanelInfo = deviceListManager.getDeviceProductPanelInfoBeanLocalByVer(pid, pidVersion);
            if (localPanelInfo != null) {
                callback.onSuccess(localPanelInfo);
                break;
            }

            deviceListManager.getProductPanelInfoBean(pid, pidVersion, new IThingDataCallback<ProductPanelInfoBean>() {
                @Override
                public void onSuccess(ProductPanelInfoBean result) {
                    callback.onSuccess(result);
                }

                @Override
                public void onError(String errorCode, String errorMessage) {
                    // The error text is the message followed by the code in parentheses; for
                    // example, message "msg" with code "E1" gives "msg(E1)".
                    callback.onError(errorMessage + "(" + errorCode + ")");
                }
            });
        } while (false);
    }

    /**
     * Starts a new session: stores every argument in the static fields and restarts activity
     * tracking with the given activity as the first entry.
     */
    public static void setMiniAppInfo(
            Activity activity,
            DeviceBean deviceBean,
            PanelUiBean uiInfoBean,
            Bundle launchExtraData,
            Bundle contextExtraData,
            String miniAppId,
            Boolean ignoreDuplicate,
            Boolean ignoreInsertCheck,
            IPanelCallerCallback callerCallback
    ) {
        RNLinkRouterApp.activity = activity;
        RNLinkRouterApp.deviceBean = deviceBean;
        RNLinkRouterApp.panelUiBean = uiInfoBean;
        RNLinkRouterApp.launchExtraData = launchExtraData;
        RNLinkRouterApp.contextExtraData = contextExtraData;
        RNLinkRouterApp.miniAppId = miniAppId;
        RNLinkRouterApp.ignoreDuplicate = ignoreDuplicate;
        RNLinkRouterApp.ignoreInsertCheck = ignoreInsertCheck;
        RNLinkRouterApp.callerCallback = callerCallback;
        // Marks a session as active, as opposed to the -1 set by clearPanelInfo.
        currentPageType = 0;

        // The previous tracker is removed first, so repeated calls leave exactly one registered.
        // The stack is then seeded with the launching activity.
        stopTrackingActivityStack();
        activityStack.clear();
        activityStack.add(activity);
        // Only creation and destruction matter for the stack; the other lifecycle events are
        // ignored.
        stackCallback = new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
                activityStack.add(activity);
            }

            @Override
            public void onActivityDestroyed(@NonNull Activity activity) {
                activityStack.remove(activity);
            }

            @Override
            public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {

            }

            @Override
            public void onActivityStopped(@NonNull Activity activity) {

            }

            @Override
            public void onActivityStarted(@NonNull Activity activity) {

            }

            @Override
            public void onActivityResumed(@NonNull Activity activity) {

            }

            @Override
            public void onActivityPaused(@NonNull Activity activity) {

            }
        };
        // From here on, activities created or destroyed anywhere in the application update
        // activityStack until the tracker is stopped.
        MicroContext.getApplication().registerActivityLifecycleCallbacks(stackCallback);
    }

    /**
     * Does nothing when no tracker is registered, so both setMiniAppInfo and clearPanelInfo can
     * call it unconditionally.
     */
    private static void stopTrackingActivityStack() {
        if (stackCallback != null) {
            MicroContext.getApplication().unregisterActivityLifecycleCallbacks(stackCallback);
            stackCallback = null;
        }
    }
}
