/*
 * Keeps a process-wide registry of running mini apps, keyed by getMainKey, and drives their show,
 * hide and unload calls as the current app, parent/child links and host activities change. Preload
 * and creation requests go to an IMiniAppPreload delegate supplied by init; the no-argument
 * createMiniApp overloads block on a one-shot latch until init has run. A second map stamps apps
 * as preparing, and isMiniAppRunning treats that stamp as running for ten seconds, before the app
 * is added to the registry. Messages cached for a child are replayed by sendCachedDataToSelf under
 * the child's parent key. A static sign-verification flag is guarded by its own lock and persisted
 * through GZLStorageManager.
 */
package com.zenlanex.smart.gzlminiapp.core.app;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zenlanex.smart.gzlminiapp.core.api.IMiniAppPreload;
import com.zenlanex.smart.gzlminiapp.core.api.callback.IGZLResultHandleCallback;
import com.zenlanex.smart.gzlminiapp.core.api.utils.Loggable;
import com.zenlanex.smart.gzlminiapp.core.api.utils.Tag;
import com.zenlanex.smart.gzlminiapp.core.bean.RelationInfo;
import com.zenlanex.smart.gzlminiapp.core.db.GZLStorageManager;
import com.zenlanex.smart.gzlminiapp.core.framework.GZLFrameworkManager;
import com.zenlanex.smart.gzlminiapp.core.pad.GZLPadUtil;
import com.zenlanex.smart.gzlminiapp.core.thread.ThreadPoolManager;
import com.zenlanex.smart.gzlminiapp.core.utils.GZLMiniAppUtil;
import com.zenlanex.smart.gzlminiapp.smart_api.GZLWrapper;
import com.calverex.android.universal.base.TUNIContext;
import com.calverex.smart.api.MicroContext;
import com.calverex.smart.api.start.LauncherApplicationAgent;
import com.calverex.smart.asynclib.schedulers.ThreadEnv;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;

/**
 * The singleton is its own lifecycle callback, so host app and activity events reach the current
 * mini app through onHostAppShow, onHostAppHide and onActivityChanged.
 */
public class GZLMiniAppManager implements IMiniAppPreload, GZLLifecycleListener.GZLLifecycleCallback {
    private final Loggable logger = new Tag("GZLMiniAppManager");

    public static final String MINI_APP_BUNDLE = "mini_app_bundle";

    /**
     * volatile makes the double-checked locking in getInstance publish a fully built instance.
     */
    private static volatile GZLMiniAppManager instance;

    /**
     * Guards only the two static sign flags; getInstance locks on the class object instead.
     */
    private static final byte[] lock = new byte[0];

    /**
     * Stays true until setCloseVerifySign runs; isDeleted makes sure the package and framework
     * deletion happens at most once per process.
     */
    private static boolean isCloseVerifySign = true;
    private static boolean isDeleted;

    private IMiniAppPreload miniAppPreload;
    private MiniApp curMiniApp;
    /**
     * Created lazily as a plain HashMap, so concurrent callers of cacheToChildData and
     * sendCachedDataToSelf are not coordinated.
     */
    private Map<String, List<String>> mapCachedToChildData;
    /**
     * Stays null until the first callback is added; callers of getPopWidgetExitCbList must handle
     * null.
     */
    @Nullable
    private List<IGZLResultHandleCallback<TUNIContext, Boolean>> sPopWidgetExitCbList;

    /**
     * Lets the first onStarted after init pass without triggering a framework update check.
     */
    boolean isFirstStart = true;
    /**
     * Count of one, released by init; every createMiniApp overload that waits on it blocks until
     * then.
     */
    private final CountDownLatch countDownLatch = new CountDownLatch(1);

    @NonNull
    private final Map<String, MiniApp> mapMiniApps = new ConcurrentHashMap<>();
    @NonNull
    private final Map<String, Long> preparingMiniApps = new ConcurrentHashMap<>();

    /**
     * Registration is posted to the UI thread, so callbacks may not be active yet when the
     * constructor returns.
     */
    private GZLMiniAppManager() {
        registerLifecycleCallbacks(this);
    }

    public static GZLMiniAppManager getInstance() {
        if (instance == null) {
            synchronized (GZLMiniAppManager.class) {
                if (instance == null) {
                    instance = new GZLMiniAppManager();
                }
            }
        }
        return instance;
    }

    public static String getMainKey(String miniAppId, String extraId) {
        // Example: ("app1", "") gives "app1" and ("app1", "x") gives "app1_x"; a null miniAppId
        // with extraId "x" gives "null_x".
        return TextUtils.isEmpty(extraId) ? miniAppId : miniAppId + "_" + extraId;
    }

    public static boolean isIsCloseVerifySign() {
        synchronized (lock) {
            return isCloseVerifySign;
        }
    }

    /**
     * A val of 1 turns verification off. Packages and framework are deleted only when the stored
     * status was 1 and val is anything else, and only once. Example: stored 1, val 0 deletes both,
     * sets isDeleted, then stores 0. Storage is written only when the value changes.
     */
    public static void setCloseVerifySign(int val) {
        synchronized (lock) {
            isCloseVerifySign = val == 1;
            int lastState = GZLStorageManager.getSignVerifyStatus();
            if (!isDeleted && lastState == 1 && val != 1) {
                GZLMiniAppUtil.deleteProductMiniAppPackages();
                GZLMiniAppUtil.deleteMiniAppFramework();
                isDeleted = true;
            }
            if (lastState != val) {
                GZLStorageManager.setSignVerifyStatus(val);
            }
        }
    }

    /**
     * Replaces any app already registered under the same key without unloading it.
     */
    public void addMiniApp(String miniAppId, String extraId, MiniApp miniApp) {
        if (miniApp == null || TextUtils.isEmpty(miniAppId)) {
            return;
        }
        String key = getMainKey(miniAppId, extraId);
        mapMiniApps.put(key, miniApp);
        logger.logI("+++ Add miniApp: " + key + ", total: " + mapMiniApps.size());
    }

    public void addPopWidgetExitCallback(IGZLResultHandleCallback<TUNIContext, Boolean> cb) {
        if (cb == null) {
            return;
        }
        if (sPopWidgetExitCbList == null) {
            sPopWidgetExitCbList = new ArrayList<>();
        }
        sPopWidgetExitCbList.add(cb);
    }

    @Override
    public void addPreloadListener(OnPreloadListener listener) {
        if (miniAppPreload != null) {
            miniAppPreload.addPreloadListener(listener);
        }
    }

    /**
     * Appends in call order and keeps duplicates; sendCachedDataToSelf later reads under the
     * parent's key, so callers pass the parent's ids here.
     */
    public void cacheToChildData(String miniAppId, String extraId, String content) {
        if (mapCachedToChildData == null) {
            mapCachedToChildData = new HashMap<>();
        }
        String key = getMainKey(miniAppId, extraId);
        List<String> cacheList = mapCachedToChildData.get(key);
        if (cacheList == null) {
            cacheList = new ArrayList<>();
        }
        cacheList.add(content);
        mapCachedToChildData.put(key, cacheList);
    }

    /**
     * Unloads each app before emptying the map; curMiniApp is left as it was.
     */
    public void clearAll() {
        for (MiniApp miniApp : mapMiniApps.values()) {
            miniApp.appOnUnload();
        }
        mapMiniApps.clear();
    }

    @Override
    public void clearListener() {
        if (miniAppPreload != null) {
            miniAppPreload.clearListener();
        }
    }

    @Override
    public MiniApp createMiniApp() {
        try {
            // Waits with no timeout until init counts down; an interrupt is rethrown unchecked.
            countDownLatch.await();
            if (miniAppPreload == null) return null;
            return miniAppPreload.createMiniApp();
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public MiniApp createMiniApp(boolean usePreload) {
        try {
            countDownLatch.await();
            if (miniAppPreload == null) return null;
            return miniAppPreload.createMiniApp(usePreload);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public MiniApp createMiniApp(String miniAppId, String version, boolean usePreload, int miniAppScene, String extraInfo) {
        // Unlike the other overloads this one does not wait for init and returns null if no
        // delegate is set yet.
        return miniAppPreload == null ? null : miniAppPreload.createMiniApp(miniAppId, version, usePreload, miniAppScene, extraInfo);
    }

    public boolean contains(MiniApp miniApp) {
        // Linear scan over the values, using MiniApp equality.
        return mapMiniApps.containsValue(miniApp);
    }

    public List<MiniApp> getAllRunningMiniApps() {
        // Returns a snapshot copy, so callers can iterate while apps are added or removed.
        return new ArrayList<>(mapMiniApps.values());
    }

    @Nullable
    public MiniApp getChildMiniApp(MiniApp miniApp) {
        if (miniApp != null) {
            RelationInfo info = miniApp.getRelationInfo();
            // Expects non-null relation info; with no child recorded the empty id makes getMiniApp
            // return null.
            return getMiniApp(info.childMiniAppId, info.childExtraId);
        }
        return null;
    }

    @Nullable
    public MiniApp getCurMiniApp() {
        return curMiniApp;
    }

    @Nullable
    public MiniApp getMiniApp(String miniAppId, String extraId) {
        if (!TextUtils.isEmpty(miniAppId)) {
            String key = getMainKey(miniAppId, extraId);
            if (mapMiniApps.containsKey(key)) {
                return mapMiniApps.get(key);
            }
        }
        return null;
    }

    /**
     * Returns the first app with this id in the map's iteration order, which is unspecified when
     * several extraIds share the id.
     */
    public MiniApp getMiniApp(String miniAppId){
        if (TextUtils.isEmpty(miniAppId)){
            return null;
        }
        for (MiniApp value : mapMiniApps.values()) {
            if (value!=null && Objects.equals(value.getMiniAppId(),miniAppId)){
                return value;
            }
        }
        return null;
    }

    @Nullable
    public List<MiniApp> getAllMiniApp(String miniAppId){
        List<MiniApp> miniApps = new ArrayList<>();
        if (!TextUtils.isEmpty(miniAppId)){
            for (MiniApp value : mapMiniApps.values()) {
                if (value!=null && Objects.equals(value.getMiniAppId(),miniAppId)){
                    miniApps.add(value);
                }
            }
            return miniApps;
        }
        return null;
    }

    /**
     * Matches uniqueCode against each app's extraId, not against the map key.
     */
    public MiniApp getMiniappByUniqueCode(String uniqueCode){

        if (!TextUtils.isEmpty(uniqueCode)){
            List<MiniApp> allRunningMiniApps = getAllRunningMiniApps();
            if (null!=allRunningMiniApps&&!allRunningMiniApps.isEmpty()){
                for (MiniApp allRunningMiniApp : allRunningMiniApps) {
                    if (allRunningMiniApp!=null&& TextUtils.equals(allRunningMiniApp.getExtraId(),uniqueCode)){
                        return allRunningMiniApp;
                    }
                }
            }
        }
        return null;

    }

    public Map<String,MiniApp> getAllMiniApp(){
        // Returns the live map, so callers' writes change the registry directly.
        return mapMiniApps;
    }

    @Nullable
    public MiniApp getParentMiniApp(MiniApp miniApp) {
        if (miniApp != null) {
            RelationInfo info = miniApp.getRelationInfo();
            return getMiniApp(info.parentMiniAppId, info.parentExtraId);
        }
        return null;
    }

    @Nullable
    public List<IGZLResultHandleCallback<TUNIContext, Boolean>> getPopWidgetExitCbList() {
        return sPopWidgetExitCbList;
    }

    public void init(IMiniAppPreload miniAppPreload) {
        // The delegate is set before the latch is released, so threads waiting in createMiniApp
        // see it.
        this.miniAppPreload = miniAppPreload;
        countDownLatch.countDown();

        try {
            // Any exception from posting the registration is swallowed, leaving no update check on
            // activity start.
            ThreadEnv.ui().execute(() -> MicroContext.getLauncherApplicationAgent().registerCrossActivityLifecycleCallback(new LauncherApplicationAgent.CrossActivityLifecycleCallback() {
                @Override
                public void onCreated(Activity activity) {
                    // ignore
                }

                @Override
                public void onStarted(Activity activity) {
                    // Every later start, with a logged-in uid, runs a framework update check on
                    // the thread pool.
                    if (isFirstStart) {
                        isFirstStart = false;
                        return;
                    }

                    if (!TextUtils.isEmpty(GZLWrapper.INSTANCE.getUid())) {
                        ThreadPoolManager.execute(GZLFrameworkManager::checkUpdateAndDownload);
                    }
                }

                @Override
                public void onStopped(Activity activity) {
                    // ignore
                }

                @Override
                public void onDestroyed(Activity activity) {
                    // ignore
                }
            }));
        } catch (Exception e) {
            // ignore
        }
    }


    /**
     * A non-empty uniqueCode takes precedence over the id pair. Example: stamped at uptime 5000, a
     * check at 14999 returns true and at 15000 returns false. The key is empty only when miniAppId
     * and extraId are both null or empty; ("", "x") yields "_x".
     */
    public boolean isMiniAppPreparing(@Nullable String miniAppId, @Nullable String extraId, @Nullable String uniqueCode) {
        if (!TextUtils.isEmpty(uniqueCode)) {
            Long startTime = preparingMiniApps.get(uniqueCode);
            return startTime != null && SystemClock.uptimeMillis() - startTime < 10000;
        }

        String key = getMainKey(miniAppId, extraId);
        if (TextUtils.isEmpty(key)) {
            return false;
        }

        Long startTime = preparingMiniApps.get(key);
        return startTime != null && SystemClock.uptimeMillis() - startTime < 10000;
    }

    public boolean isMiniAppRunning(@Nullable String miniAppId, @Nullable String extraId, @Nullable String uniqueCode) {
        // A stamp younger than ten seconds counts as running even though the app is not in the
        // registry yet.
        if (isMiniAppPreparing(miniAppId, extraId, uniqueCode)) {
            logger.logI("Is MiniApp running (" + miniAppId + ", " + extraId + ", " + uniqueCode + ")? - Preparing");
            return true;
        }

        MiniApp miniApp = getMiniApp(miniAppId, extraId);
        // Falls back to matching uniqueCode against extraId, the same rule as
        // getMiniappByUniqueCode.
        if (miniApp == null && !TextUtils.isEmpty(uniqueCode)) {
            List<MiniApp> miniApps = getAllRunningMiniApps();
            if (null != miniApps && !miniApps.isEmpty()) {
                for (MiniApp allRunningMiniApp : miniApps) {
                    if (allRunningMiniApp != null && TextUtils.equals(allRunningMiniApp.getExtraId(), uniqueCode)) {
                        miniApp = allRunningMiniApp;
                        break;
                    }
                }
            }
        }

        logger.logI("Is MiniApp running (" + miniAppId + ", " + extraId + ", " + uniqueCode + ")? - " + (miniApp != null));
        return miniApp != null;
    }

    @Override
    public void onActivityChanged(@Nullable Activity activity) {
        if (curMiniApp == null) {
            return;
        }

        // A positive type means the activity shows the current mini app's fragment. Type 1 sets
        // the window environment only off pad or split mode. Any other positive type sets it and
        // records the activity. Zero or below hides the app.
        int fragmentType = GZLMiniAppUtil.getMiniAppFragmentType(activity, curMiniApp.getMiniAppId());
        if (fragmentType > 0) {
            // 小程序有 Fragment 的情况
            curMiniApp.appOnShow(null);
            if (fragmentType == 1) {
                curMiniApp.setWindowEnv(!GZLPadUtil.isPadOrSplit());
            } else {
                curMiniApp.setWindowEnv(true);
                curMiniApp.setCurrentActivity(activity);
            }
        } else {
            curMiniApp.appOnHide();
        }
    }

    @Override
    public void onHostAppHide() {
        if (curMiniApp != null) {
            curMiniApp.appOnHide();
        }
    }

    @Override
    public void onHostAppShow() {
        if (curMiniApp != null) {
            curMiniApp.appOnShow(null);
        }
    }

    /**
     * Reads the parent ids from a nested bundle, links parent and child both ways, and hides the
     * parent. A missing nested bundle gives empty ids, so getMiniApp finds no parent and nothing
     * is linked.
     */
    public void parseRelationMiniApp(MiniApp miniApp, Bundle extraParams) {
        if (miniApp == null || extraParams == null || !extraParams.containsKey(MINI_APP_BUNDLE)) {
            return;
        }
        Bundle parentBundle = extraParams.getBundle(MINI_APP_BUNDLE);
        String parentMiniAppId = parentBundle != null ? parentBundle.getString("miniAppId") : "";
        String parentExtraId = parentBundle != null ? parentBundle.getString("extraId") : "";
        MiniApp parentMiniApp = getMiniApp(parentMiniAppId, parentExtraId);

        if (parentMiniApp != null) {
            RelationInfo relationInfo = parentMiniApp.getRelationInfo();
            relationInfo.childMiniAppId = miniApp.getMiniAppId();
            relationInfo.childExtraId = miniApp.getExtraId();

            RelationInfo info = miniApp.getRelationInfo();
            info.parentMiniAppId = parentMiniAppId;
            info.parentExtraId = parentExtraId;

            parentMiniApp.appOnHide();
        }

        // Removed whether or not a parent was found, so the same params are not linked again
        // later.
        extraParams.remove(MINI_APP_BUNDLE);
    }

    @Override
    public void preCreateMiniApp() {
        if (miniAppPreload != null) {
            miniAppPreload.preCreateMiniApp();
        }
    }

    @Override
    public void preloadMiniApp(@NonNull MiniApp miniApp, @Nullable OnPreloadListener listener) {
        if (miniAppPreload != null) {
            miniAppPreload.preloadMiniApp(miniApp, listener);
        }
    }

    public void registerLifecycleCallbacks(GZLLifecycleListener.GZLLifecycleCallback callback) {
        try {
            ThreadEnv.ui().execute(() -> {
                LauncherApplicationAgent launcherApplicationAgent = MicroContext.getLauncherApplicationAgent();
                if (launcherApplicationAgent == null) {
                    return;
                }
                GZLLifecycleListener listener = new GZLLifecycleListener();
                listener.setGZLLifecycleCallback(callback);
                launcherApplicationAgent.registerCrossActivityLifecycleCallback(listener);
                Application application = launcherApplicationAgent.getApplication();
                if (application != null) {
                    application.registerActivityLifecycleCallbacks(listener);
                }
            });
        } catch (Exception e) {
            logger.logE(e, "registerLifecycleCallbacks failed");
        }
    }

    public void removeMiniApp(String miniAppId, String extraId) {
        removeMiniApp(miniAppId, extraId, null);
    }

    public void removeMiniApp(String miniAppId, String extraId, @Nullable Map<String, Object> result) {
        MiniApp miniApp = removeMiniAppNotRelease(miniAppId, extraId, result);
        if (miniApp != null) {
            miniApp.appOnUnload();
        }
    }

    /**
     * Needs at least one non-empty id. The removed app is hidden and marked not opened. Its parent
     * is shown with result and loses its child link. The app is returned without appOnUnload,
     * which removeMiniApp adds.
     */
    public MiniApp removeMiniAppNotRelease(String miniAppId, String extraId, @Nullable Map<String, Object> result) {
        if (TextUtils.isEmpty(miniAppId) && TextUtils.isEmpty(extraId)) {
            logger.logE("Cant remove miniApp, miniAppId=" + miniAppId + ", extraId=" + extraId);
            return null;
        }

        String key = getMainKey(miniAppId, extraId);
        if (mapMiniApps.containsKey(key)) {
            MiniApp removedApp = mapMiniApps.remove(key);
            logger.logI("--- Remove miniApp: " + key + ", total: " + mapMiniApps.size());
            if (removedApp != null) {
                removedApp.appOnHide();
                removedApp.setOpened(false);
                // Must run before setRelationInfo(null) below, since the parent is found through
                // the removed app's relation info.
                MiniApp parentMiniApp = getParentMiniApp(removedApp);
                if (parentMiniApp != null) {
                    parentMiniApp.appOnShow(result);
                    RelationInfo info = parentMiniApp.getRelationInfo();
                    info.childMiniAppId = null;
                    info.childExtraId = null;
                }
                removedApp.setRelationInfo(null);
            }
            return removedApp;
        }

        logger.logE("Cant find miniApp to remove, miniAppId=" + miniAppId + ", extraId=" + extraId);
        return null;
    }

    /**
     * Uses the app's parent key, delivers each cached message in insertion order, then drops the
     * list so nothing is sent twice.
     */
    public void sendCachedDataToSelf(MiniApp miniApp) {
        if (miniApp == null || mapCachedToChildData == null) {
            return;
        }
        RelationInfo info = miniApp.getRelationInfo();
        String key = getMainKey(info.parentMiniAppId, info.parentExtraId);
        List<String> cacheList = mapCachedToChildData.get(key);
        if (cacheList != null && !cacheList.isEmpty()) {
            for (String content : cacheList) {
                miniApp.appChannelMessageCallback(content);
            }
            mapCachedToChildData.remove(key);
        }
    }

    /**
     * Setting the same instance again does nothing; otherwise the old app is hidden before the new
     * one is shown.
     */
    public void setCurMiniApp(MiniApp curMiniApp) {
        if (this.curMiniApp != curMiniApp) {
            if (this.curMiniApp != null) {
                this.curMiniApp.appOnHide();
            }
            this.curMiniApp = curMiniApp;
            if (this.curMiniApp != null) {
                this.curMiniApp.appOnShow(null);
            }
        }
    }

    /**
     * Uses the same precedence as setMiniAppPreparing, uniqueCode before the id pair, so the same
     * entry is removed.
     */
    public void setMiniAppPrepared(@Nullable String miniAppId, @Nullable String extraId, @Nullable String uniqueCode) {
        if (!TextUtils.isEmpty(uniqueCode)) {
            logger.logI("Finish preparing MiniApp: " + uniqueCode);
            preparingMiniApps.remove(uniqueCode);
            return;
        }

        String key = getMainKey(miniAppId, extraId);
        if (!TextUtils.isEmpty(key)) {
            logger.logI("Finish preparing MiniApp: " + key);
            preparingMiniApps.remove(key);
            return;
        }

        logger.logE("Finish preparing MiniApp failed, miniAppId=" + miniAppId + ", extraId=" + extraId + ", uniqueCode=" + uniqueCode);
    }

    /**
     * Stamps uptime in milliseconds; calling again for the same key restarts the ten-second
     * window.
     */
    public void setMiniAppPreparing(@Nullable String miniAppId, @Nullable String extraId, @Nullable String uniqueCode) {
        if (!TextUtils.isEmpty(uniqueCode)) {
            logger.logI("Start preparing MiniApp: " + uniqueCode);
            preparingMiniApps.put(uniqueCode, SystemClock.uptimeMillis());
            return;
        }

        String key = getMainKey(miniAppId, extraId);
        if (!TextUtils.isEmpty(key)) {
            logger.logI("Start preparing MiniApp: " + key);
            preparingMiniApps.put(key, SystemClock.uptimeMillis());
            return;
        }

        logger.logE("Start preparing MiniApp failed, miniAppId=" + miniAppId + ", extraId=" + extraId + ", uniqueCode=" + uniqueCode);
    }
}
