/*
 * Resolves, downloads and starts the code packages of mini apps and mini widgets. A page path is
 * looked up in the app info's page declarations to find its package kind (full, main, independent
 * subpackage or ordinary subpackage), its directory and its download URL. Those answers decide
 * which packages the download dispatcher fetches and which app-service.json script lists
 * executeAppServiceJs injects. The local-status checks read stored info and return 0, 1 or 2; on a
 * cache hit they start a background refresh that may download again. Download results are ints,
 * and only 90909090 counts as success and leads to the info being saved. The static jsInjectState
 * map records scripts that have already run and is cleared by every constructor.
 */
package com.zenlanex.smart.gzlminiapp.core.app;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import com.alibaba.fastjson.JSON;
import com.zenlanex.smart.gzlminiapp.core.api.IApiChannel;
import com.zenlanex.smart.gzlminiapp.core.api.callback.IGZLResultCallback;
import com.zenlanex.smart.gzlminiapp.core.api.callback.IGZLResultCallback2;
import com.zenlanex.smart.gzlminiapp.core.api.utils.GZLLog;
import com.zenlanex.smart.gzlminiapp.core.bean.GZLServiceConfig;
import com.zenlanex.smart.gzlminiapp.core.bean.MiniAppFrameworkInfo;
import com.zenlanex.smart.gzlminiapp.core.bean.MiniAppInfo;
import com.zenlanex.smart.gzlminiapp.core.bean.MiniAppPageInfoBean;
import com.zenlanex.smart.gzlminiapp.core.bean.MiniAppPagesDeclare;
import com.zenlanex.smart.gzlminiapp.core.bean.MiniAppSubPackageInfo;
import com.zenlanex.smart.gzlminiapp.core.bean.MiniWidgetDelegate;
import com.zenlanex.smart.gzlminiapp.core.check.BaseEntranceCheck;
import com.zenlanex.smart.gzlminiapp.core.check.GZLCheckResult;
import com.zenlanex.smart.gzlminiapp.core.check.GZLEntranceCheckInstant;
import com.zenlanex.smart.gzlminiapp.core.config.GZLMiniAppConfigManager;
import com.zenlanex.smart.gzlminiapp.core.db.GZLStorageManager;
import com.zenlanex.smart.gzlminiapp.core.debug.GZLDebugUtil;
import com.zenlanex.smart.gzlminiapp.core.download.GZLAtopRequest;
import com.zenlanex.smart.gzlminiapp.core.download.GZLMiniAppDownloader;
import com.zenlanex.smart.gzlminiapp.core.download.ISubPackageDownloadListener;
import com.zenlanex.smart.gzlminiapp.core.event.EventDefineOfGZLMiniAppLaunchStepEvent;
import com.zenlanex.smart.gzlminiapp.core.experience.GZLExperienceManager;
import com.zenlanex.smart.gzlminiapp.core.framework.GZLFrameworkManager;
import com.zenlanex.smart.gzlminiapp.core.framework.GZLFrameworkPreloadManager;
import com.zenlanex.smart.gzlminiapp.core.framework.ScriptCachePathFinder;
import com.zenlanex.smart.gzlminiapp.core.i18n.GZLMiniAppI18n;
import com.zenlanex.smart.gzlminiapp.core.pad.GZLPadUtil;
import com.zenlanex.smart.gzlminiapp.core.sandbox.GZLSandboxMiniApp;
import com.zenlanex.smart.gzlminiapp.core.tangram.GZLMiniAppReleaseRule;
import com.zenlanex.smart.gzlminiapp.core.thread.ThreadPoolManager;
import com.zenlanex.smart.gzlminiapp.core.track.GZLMiniAppTrackUtils;
import com.zenlanex.smart.gzlminiapp.core.track.GZLWidgetTrackUtils;
import com.zenlanex.smart.gzlminiapp.core.track.StartStepTrack;
import com.zenlanex.smart.gzlminiapp.core.utils.GZLFileUtils;
import com.zenlanex.smart.gzlminiapp.core.utils.GZLFunctionalUtils;
import com.zenlanex.smart.gzlminiapp.core.utils.GZLMiniAppUtil;
import com.zenlanex.smart.gzlminiapp.core.utils.ListUtils;
import com.zenlanex.smart.gzlminiapp.core.utils.MiniAppPreviewUtil;
import com.zenlanex.smart.gzlminiapp.core.view.NavigatorDelegate;
import com.zenlanex.smart.gzlminiapp.smart_api.GZLWrapper;
import com.zenlanex.smart.gzlminiapp.smart_api.adapter.BusinessResponseWrapper;
import com.zenlanex.smart.gzlminiapp.smart_api.adapter.BusinessResultWrapper;
import com.zenlanex.smart.gzlminiapp.webview.js.MappedJsScriptImpl;
import com.calverex.android.eventbus.ThingLiveBus;
import com.calverex.smart.asynclib.schedulers.ThreadEnv;
import com.calverex.smart.base.utils.ThingFileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

/**
 * Instances carry the main-thread handler that runMiniApp needs; the path, kind and dispatch
 * helpers are static and can be called without an instance.
 */
public class GZLMiniAppPackage {
    public static final String TAG = "GZLMiniAppPackage";
    /**
     * Any script whose list entry contains this text is skipped during injection, so the
     * framework's service script is never run again from a package's own list.
     */
    private static final String EXCLUDE_FRAMEWORK_VIEW = "framework/service.js";
    /**
     * Marker file name: miniAppPackageIsExist treats a package or subpackage directory as
     * downloaded only when this file exists inside it.
     */
    public static final String MINI_PACKAGE_DOWNLOAD_SIGN = "__SubPackage__Downloaded__";
    /**
     * Server error code on which requestMiniAppInfo marks the stored info as removed, so the next
     * getLocalMiniAppStatus check returns 0 and forces a fresh request.
     */
    public static final String MINIPROGRAM_VERSION_NOT_SUPPORT = "MINIPROGRAM_VERSION_NOT_SUPPORT";
    /**
     * Server error code on which requestMiniAppInfo deletes the stored info, and callers clear the
     * running mini app's config.
     */
    public static final String MINIPROGRAM_TAKEN_DOWN_BECAUSE_OF_INFRINGEMENT = "BIZ_PROGRAM_TAKEN_DOWN_BECAUSE_OF_INFRINGEMENT";
    public static String SUPPORT_PRELOAD_VERSION = "2.0.0";
    /**
     * Sentinel that getSubPackageDownLoadUrlByPagePath returns in place of a URL when the app has
     * no subpackage split; callers must compare against it before treating the result as a URL.
     */
    public static final String MINI_FULL_PACKAGE_DOWNLOAD_URL = "MINI_FULL_PACKAGE_DOWNLOAD_URL";
    /**
     * Values 1 to 4 are what checkPage2PackageType returns and what the switch in
     * executeAppServiceJs branches on.
     */
    public static final int MINI_FULL_PACKAGE = 1;// 全量包
    public static final int MINI_MAIN_PACKAGE = 2;// 主包
    public static final int MINI_INDEPENDENT_PACKAGE = 3;// 独立分包
    public static final int MINI_SUB_PACKAGE = 4;// 非独立分包
    // 主包标识名
    public static final String MAIN_PACKAGE = "__APP__";
    /**
     * Script-list file, read either from the package root or from a subpackage root, depending on
     * the page's package kind.
     */
    public static final String JSON_APP_SERVICE = "app-service.json";
    /**
     * Keyed by package directory path plus script entry; set to true or false only from the
     * injection callbacks. A missing key and false are both treated as not injected, so only true
     * suppresses a second injection. The map is static, so all apps and instances share it.
     */
    public static Map<String, Boolean> jsInjectState = new HashMap<>();
    /**
     * Bound to the main looper, so the work that runMiniApp posts (opening the activity, injecting
     * scripts) runs on the UI thread.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * A null callback makes this a no-op; otherwise the result is posted to the main thread, so
     * callers on pool threads can hand results to UI code.
     */
    static void callbackOnMainThread(IGZLResultCallback<GZLCheckResult> callback, GZLCheckResult result) {
        if (callback == null) {
            return;
        }
        ThreadPoolManager.runOnMainThread(() -> {
            callback.callback(result);
        });
    }

    /**
     * If the subpackage download map, the declarations, the page map or the declared subpackage
     * map is missing or empty, every page counts as full package (1). Otherwise a page not
     * declared, with a blank subpackage name, or naming a subpackage absent from the declared map
     * counts as main (2). Example: page "pkgA/index" declaring subPackage "pkgA", whose declared
     * entry is independent, gives 3; a non-independent entry gives 4.
     */
    public static int checkPage2PackageType(MiniAppInfo appInfo, String path) {
        if (appInfo == null || appInfo.getSubPackages() == null || appInfo.getSubPackages().isEmpty() || appInfo.getPagesDeclare() == null
                || appInfo.getPagesDeclare().getPages() == null || appInfo.getPagesDeclare().getSubPackageMap() == null) {
            // 全量包
            return MINI_FULL_PACKAGE;
        }
        // Page keys are matched against the form getRealPagePath returns, not the raw path the
        // caller passed.
        String realPagePath = GZLMiniAppUtil.getRealPagePath(path);
        Map<String, MiniAppPageInfoBean> pages = appInfo.getPagesDeclare().getPages();
        Map<String, MiniAppSubPackageInfo> subPackageMap = appInfo.getPagesDeclare().getSubPackageMap();
        MiniAppPageInfoBean miniAppPageInfoBean = pages.get(realPagePath);
        if (miniAppPageInfoBean == null || miniAppPageInfoBean.getSubPackage() == null || miniAppPageInfoBean.getSubPackage().isEmpty()) {
            // miniAppPageInfoBean、subpackage都没有，主包
            return MINI_MAIN_PACKAGE;
        }
        // The kind is taken from the declared subpackage map in the page declarations, not from
        // the download map returned by getSubPackages.
        MiniAppSubPackageInfo subPackageInfo = subPackageMap.get(miniAppPageInfoBean.getSubPackage());
        if (subPackageInfo == null) {
            return MINI_MAIN_PACKAGE;
        }
        // 独立分包
        if (subPackageInfo.isIndependent()) {
            return MINI_INDEPENDENT_PACKAGE;
        }
        // 非独立分包
        return MINI_SUB_PACKAGE;
    }

    /**
     * Runs in the background after a cache hit. It first prunes old package directories and then
     * asks the server for current info. A non-empty server random number that differs from the
     * stored one triggers a full re-download (type 2). Otherwise, missing subpackage pages are
     * fetched (type 1) and the server info is stored. A failed request clears config on takedown
     * and is tracked.
     */
    private void checkUpdateMiniApp(BaseEntranceCheck.CheckBuilder builder, MiniAppInfo localAppInfo) {
        MiniApp miniApp = builder.miniApp;
        if (localAppInfo == null || miniApp == null) {
            return;
        }
        ThreadPoolManager.execute(new Runnable() {
            @Override
            public void run() {
                // Pruning uses the stored info, so the directory kept as latest is the one that
                // matches the package already on disk, not the one the server is about to return.
                checkDeleteMiniAppOldResource(localAppInfo);
                String jsSdkVersion = GZLMiniAppUtil.getJsSdkVersion(miniApp);
                GZLCheckResult<MiniAppInfo> requestMiniAppInfo =
                        requestMiniAppInfo(miniApp.getMiniAppInfo(), miniApp.getMiniAppId(), miniApp.getChannelId(), builder.productId, jsSdkVersion, null, miniApp.getExtraId());
                MiniAppInfo newMiniAppInfo = requestMiniAppInfo.data;
                if (newMiniAppInfo != null) {
                    String localRandomNumber = localAppInfo.getCheckInfoVO().getRandomNumber();
                    String newRandomNumber = newMiniAppInfo.getCheckInfoVO().getRandomNumber();
                    // 随机数不同，重新下载主包、分包并入库
                    if (!TextUtils.isEmpty(newRandomNumber) && !TextUtils.equals(localRandomNumber, newRandomNumber)) {
                        // The method returns here without saving, because downloadMiniApp saves
                        // the new info itself, and only when the download returns 90909090.
                        downloadMiniApp(miniApp, newMiniAppInfo, 2);
                        return;
                    }
                    // Type 1 fetches only the subpackages of pages that are missing locally, and
                    // fetches the main package in the background when no main page is missing.
                    if (newMiniAppInfo.getSubPackages() != null && !newMiniAppInfo.getSubPackages().isEmpty()) {
                        downloadMiniApp(miniApp, newMiniAppInfo, 1);
                    }
                    // Reached when the random numbers match or the server sent none; the stored
                    // info is replaced with the server copy whatever the type-1 download returned.
                    GZLStorageManager.saveMiniAppInfo(newMiniAppInfo);
                    return;
                }
                // The takedown code is checked here as well as inside requestMiniAppInfo: that
                // method removes the stored info, and this line clears the live mini app's config.
                if (MINIPROGRAM_TAKEN_DOWN_BECAUSE_OF_INFRINGEMENT.equals(requestMiniAppInfo.errorCode)) {
                    miniApp.clearConfig();
                }
                GZLMiniAppTrackUtils.gainMiniAppInfoFail(miniApp.getMiniAppId(), requestMiniAppInfo.errorMessage);
            }
        });
    }

    /**
     * Widget form of checkUpdateMiniApp. It makes no directory pruning and no type-1 pass: a
     * changed random number triggers a synchronous widget package download, which saves on
     * success, and otherwise the server info is stored as is.
     */
    private void checkUpdateMiniWidget(MiniWidgetDelegate delegate, MiniAppInfo localAppInfo) {
        if (localAppInfo == null) {
            return;
        }
        ThreadPoolManager.execute(() -> {
            // The framework info is fetched once and cached on the delegate, so later requests
            // reuse the same jssdk version; without any framework info an empty version string is
            // sent.
            MiniAppFrameworkInfo frameworkInfo = delegate.getFrameworkInfo();
            if (frameworkInfo == null) {
                frameworkInfo = GZLFrameworkManager.getNewFrameworkInfo();
                delegate.setFrameworkInfo(frameworkInfo);
            }
            String jsSdkVersion = frameworkInfo != null ? frameworkInfo.getJssdkVersion() : "";
            GZLCheckResult<MiniAppInfo> requestMiniAppInfo =
                    requestMiniAppInfo(delegate.getMiniAppInfo(), delegate.getMiniAppId(), delegate.getChannelId(), null, jsSdkVersion, null, null);
            MiniAppInfo newMiniAppInfo = requestMiniAppInfo.data;
            if (newMiniAppInfo != null) {
                String localRandomNumber = localAppInfo.getCheckInfoVO().getRandomNumber();
                String newRandomNumber = newMiniAppInfo.getCheckInfoVO().getRandomNumber();
                // 随机数不同，重新下载主包、分包并入库
                if (!TextUtils.isEmpty(newRandomNumber) && !TextUtils.equals(localRandomNumber, newRandomNumber)) {
                    syncDownloadMiniWidgetPackage(delegate, newMiniAppInfo);
                    return;
                }
                GZLStorageManager.saveMiniAppInfo(newMiniAppInfo);
                return;
            }
            GZLWidgetTrackUtils.gainWidgetInfoFail(delegate.getWidgetId(), localAppInfo, requestMiniAppInfo.errorMessage);
        });
    }

    /**
     * An empty path falls back to the mini app's current path. The package kind decides which
     * app-service.json files are read: full and main read the package root, independent reads only
     * the subpackage directory, and ordinary reads both. After exclusion the main list is
     * injected, then, for ordinary subpackages, the subpackage list. Success is reported once all
     * scripts have been handed over; their own callbacks only update jsInjectState.
     */
    public static void executeAppServiceJs(MiniApp miniApp, List<String> excludeJsList, String path, IGZLResultCallback<GZLCheckResult> callback) {
        if (TextUtils.isEmpty(path)) {
            path = miniApp.getPath();
        }
        MiniAppInfo miniAppInfo = miniApp.getMiniAppInfo();
        int packageType = checkPage2PackageType(miniAppInfo, path);
        // The package root is computed once and reused for reading config and for joining every
        // script path below, for all four package kinds.
        String miniAppPackageDirPath = getMiniAppPackageDirPath(miniApp.getMiniAppInfo());
        GZLServiceConfig mGZLServiceConfig;
        GZLServiceConfig subAppGZLServiceConfig = null;
        switch (packageType) {
            case MINI_FULL_PACKAGE:
            case MINI_MAIN_PACKAGE:
                mGZLServiceConfig =
                        JSON.parseObject(GZLFileUtils.readFileToString(miniAppPackageDirPath + File.separator + JSON_APP_SERVICE), GZLServiceConfig.class);
                break;
            case MINI_INDEPENDENT_PACKAGE:
                // getSubPackageDirNameByPagePath already ends with a separator, so the file name
                // is appended directly here; the package root above needs File.separator added.
                mGZLServiceConfig = JSON.parseObject(GZLFileUtils.readFileToString(getSubPackageDirNameByPagePath(miniAppInfo, path) + JSON_APP_SERVICE), GZLServiceConfig.class);
                break;
            case MINI_SUB_PACKAGE:
                mGZLServiceConfig =
                        JSON.parseObject(GZLFileUtils.readFileToString(miniAppPackageDirPath + File.separator + JSON_APP_SERVICE), GZLServiceConfig.class);
                // The ordinary subpackage config is parsed alongside the main one; its script list
                // is checked only after the main scripts have been injected.
                subAppGZLServiceConfig = JSON.parseObject(GZLFileUtils.readFileToString(getSubPackageDirNameByPagePath(miniAppInfo, path) + JSON_APP_SERVICE),
                        GZLServiceConfig.class);
                break;
            default:
                mGZLServiceConfig = null;
                break;
        }
        List<String> mainAppJsList;
        if (mGZLServiceConfig != null) {
            mainAppJsList = mGZLServiceConfig.getScripts();
        } else {
            mainAppJsList = null;
        }
        // A config that fails to parse, has no script list, or lists nothing all end in the same
        // failure path with no scripts run.
        if (mainAppJsList == null || mainAppJsList.isEmpty()) {
            executeJSFail(miniApp, callback, "app-service.json load error: no js file list");
            return;
        }
        // Removals go to a copy so the list being iterated is never changed. Each exclude item
        // removes at most the first script that contains it: excludes ["vendor"] on
        // ["a/vendor.js", "b.js", "c/vendor.js"] leave ["b.js", "c/vendor.js"].
        List<String> jsList = new ArrayList<>(mainAppJsList);
        if (ListUtils.isNotEmpty(excludeJsList)) {
            for (String excludeItem : excludeJsList) {
                for (String jsItem : mainAppJsList) {
                    if (jsItem.contains(excludeItem)) {
                        GZLLog.i("launch step", "run miniApp exclude js:" + jsItem);
                        jsList.remove(jsItem);
                        break;
                    }
                }
            }
        }
        // The release-rule flag picks between mapped scripts with a code-cache location and
        // reading each file as text, for both lists injected below.
        boolean useCodeCache = GZLMiniAppReleaseRule.isCodeCacheEnabled();
        GZLLog.i("launch step", "Start loading app js, codeCacheEnabled=" + useCodeCache);
        // All script entries, including those of an independent subpackage, are joined to the
        // package root path, not to the subpackage directory.
        removeFrameJSAnExecuteJS(miniApp, jsList, miniAppPackageDirPath, useCodeCache);
        if (packageType == MINI_SUB_PACKAGE) {
            List<String> subAppJsList = null;
            if (subAppGZLServiceConfig != null) {
                subAppJsList = subAppGZLServiceConfig.getScripts();
            }
            // When the subpackage list is missing or empty, failure is reported although the main
            // scripts have already been handed over for injection.
            if (subAppJsList == null || subAppJsList.isEmpty()) {
                executeJSFail(miniApp, callback, "app-service.json load error: no subpackage js file list");
                return;
            } else {
                removeFrameJSAnExecuteJS(miniApp, subAppJsList, miniAppPackageDirPath, useCodeCache);
            }
        }
        executeJSSuccess(miniApp, callback);
    }

    /**
     * Logs, posts the message on the launch-step jsLoadFailed event, reports failure with code
     * 10012 and a null message on the main thread, and tracks the error under the "app-service"
     * tag; the callback receives no message text.
     */
    private static void executeJSFail(MiniApp miniApp, IGZLResultCallback<GZLCheckResult> callback, String errorMessage) {
        GZLLog.i("launch step", errorMessage);
        ThingLiveBus.of(EventDefineOfGZLMiniAppLaunchStepEvent.class).jsLoadFailed().send(errorMessage);
        callbackOnMainThread(callback, new GZLCheckResult<>(false, String.valueOf(10012), null));
        GZLMiniAppTrackUtils.executeJSFail(miniApp.getMiniAppId(), errorMessage, "app-service");
    }

    /**
     * Records the app-service-ready step, posts success to the main thread, and then registers the
     * event channel if the mini app has an API channel; a null miniApp skips only the
     * registration.
     */
    private static void executeJSSuccess(MiniApp miniApp, IGZLResultCallback<GZLCheckResult> callback) {
        GZLLog.i("launch step", "app-service.json load success");
        StartStepTrack.INSTANCE.miniAppAppServiceLoadReady(miniApp);
        callbackOnMainThread(callback, new GZLCheckResult<>(true));
        IApiChannel apiChannel = miniApp != null ? miniApp.getApiChannel() : null;
        if (apiChannel != null) {
            apiChannel.registerEventChannel();
        }
    }

    /**
     * 获取小程序包所在目录名
     */
    private static String getMiniAppPackageDirName(MiniAppInfo miniAppInfo) {
        // A null info yields an empty name, unlike the path helpers below, which return null.
        if (miniAppInfo == null) {
            return "";
        } else {
            return GZLSandboxMiniApp.getMiniAppPackageDirName(miniAppInfo);
        }
    }

    /**
     * The path comes from the sandbox's resource version directory for the program id and version
     * type, with the name from getMiniAppSubPackageDirName as the last part; it is null when the
     * info is null.
     */
    public static String getMiniAppPackageDirPath(MiniAppInfo miniAppInfo) {
        if (miniAppInfo != null) {
            String subPackageDirName = getMiniAppSubPackageDirName(miniAppInfo);
            int miniAppVersionType = GZLMiniAppUtil.getMiniAppVersionType(miniAppInfo);
            return GZLSandboxMiniApp.getInstance().getResourceVersionDir(miniAppInfo.getMiniProgramId(), miniAppVersionType, subPackageDirName);
        } else {
            return null;
        }
    }

    /**
     * With an "__APP__" entry in the download map the name is versionCode + "_" + that entry's
     * random number, so version "3" with random "x7" gives "3_x7" and a new main build lands in a
     * new directory. Without it, the sandbox's own naming is used.
     */
    private static String getMiniAppSubPackageDirName(MiniAppInfo miniAppInfo) {
        if (miniAppInfo != null) {
            Map<String, MiniAppSubPackageInfo> subPackages = miniAppInfo.getSubPackages();
            if (subPackages == null || subPackages.get(MAIN_PACKAGE) == null) {
                return getMiniAppPackageDirName(miniAppInfo);
            }
            MiniAppSubPackageInfo mainPackage = subPackages.get(MAIN_PACKAGE);
            return miniAppInfo.getVersionCode() + "_" + mainPackage.getRandomNumber();
        } else {
            return null;
        }
    }

    /**
     * Only a page in an independent subpackage resolves under that subpackage's root, for example
     * root/pkgB/fileName; pages of ordinary subpackages, main pages and undeclared pages resolve
     * to root/fileName.
     */
    public static String getPackagePageConfigDirPath(MiniAppInfo miniAppInfo, String path, String fileName) {
        if (miniAppInfo != null && miniAppInfo.getPagesDeclare() != null) {
            Map<String, MiniAppPageInfoBean> pages = miniAppInfo.getPagesDeclare().getPages();
            Map<String, MiniAppSubPackageInfo> subPackageMap = miniAppInfo.getPagesDeclare().getSubPackageMap();
            MiniAppPageInfoBean miniAppPageInfoBean = pages.get(GZLMiniAppUtil.getRealPagePath(path));
            if (miniAppPageInfoBean != null && miniAppPageInfoBean.getSubPackage() != null && !TextUtils.isEmpty(miniAppPageInfoBean.getSubPackage())
                    && subPackageMap.get(miniAppPageInfoBean.getSubPackage()) != null && subPackageMap.get(miniAppPageInfoBean.getSubPackage()).isIndependent()) {
                MiniAppSubPackageInfo subPackage = subPackageMap.get(miniAppPageInfoBean.getSubPackage());
                return getMiniAppPackageDirPath(miniAppInfo) + File.separator + subPackage.getRoot() + File.separator + fileName;
            }
        }
        return getMiniAppPackageDirPath(miniAppInfo) + File.separator + fileName;
    }

    /**
     * The roots come from the declared subpackage map, skipping null entries and blank roots; any
     * missing piece checked below yields an empty list. The order is the map's iteration order.
     */
    public static List<String> getPackageRoot(MiniAppInfo miniAppInfo) {
        List<String> roots = new ArrayList<>();
        if (miniAppInfo == null || miniAppInfo.getSubPackages() == null
                || miniAppInfo.getSubPackages().isEmpty() || miniAppInfo.getPagesDeclare() == null
                || miniAppInfo.getPagesDeclare().getPages() == null || miniAppInfo.getPagesDeclare().getSubPackageMap() == null) {
            return new ArrayList<>();
        }
        Map<String, MiniAppSubPackageInfo> subPackageMap = miniAppInfo.getPagesDeclare().getSubPackageMap();
        for (Map.Entry<String, MiniAppSubPackageInfo> subPackageInfoEntry : subPackageMap.entrySet()) {
            MiniAppSubPackageInfo subPackageInfo = subPackageInfoEntry.getValue();
            if (subPackageInfo != null && !TextUtils.isEmpty(subPackageInfo.getRoot())) {
                roots.add(subPackageInfo.getRoot());
            }
        }
        return roots;
    }

    /**
     * Collects the directory names of every running instance with this program id; a blank id
     * gives an empty list. checkDeleteMiniAppOldResource uses these names to keep directories that
     * are still in use.
     */
    private List<String> getRunningMiniAppDirs(String miniAppId) {
        List<String> runningMiniAppDirNames = new ArrayList<>();
        List<MiniApp> runningMiniAppList = GZLMiniAppManager.getInstance().getAllRunningMiniApps();
        if (runningMiniAppList == null || runningMiniAppList.isEmpty()) {
            return runningMiniAppDirNames;
        }
        for (MiniApp miniApp : runningMiniAppList) {
            if (miniApp == null || TextUtils.isEmpty(miniAppId) || !TextUtils.equals(miniAppId, miniApp.getMiniAppId())) {
                continue;
            }
            String runningMiniAppDirName = getMiniAppSubPackageDirName(miniApp.getMiniAppInfo());
            runningMiniAppDirNames.add(runningMiniAppDirName);
        }
        return runningMiniAppDirNames;
    }

    /**
     * The result ends with a separator. Any declared subpackage, independent or not, gives
     * root/subRoot/; every other page gives root/.
     */
    public static String getSubPackageDirNameByPagePath(MiniAppInfo miniAppInfo, String path) {
        if (miniAppInfo == null) {
            return null;
        }
        Map<String, MiniAppPageInfoBean> pages = miniAppInfo.getPagesDeclare().getPages();
        Map<String, MiniAppSubPackageInfo> subPackageMap = miniAppInfo.getPagesDeclare().getSubPackageMap();
        MiniAppPageInfoBean miniAppPageInfoBean = pages.get(GZLMiniAppUtil.getRealPagePath(path));
        if (miniAppPageInfoBean != null && miniAppPageInfoBean.getSubPackage() != null && !TextUtils.isEmpty(miniAppPageInfoBean.getSubPackage())
                && subPackageMap.get(miniAppPageInfoBean.getSubPackage()) != null) {
            MiniAppSubPackageInfo subPackage = subPackageMap.get(miniAppPageInfoBean.getSubPackage());
            return getMiniAppPackageDirPath(miniAppInfo) + File.separator + subPackage.getRoot() + File.separator;
        }
        return getMiniAppPackageDirPath(miniAppInfo) + File.separator;
    }

    /**
     * The page's subpackage name is looked up in the download map, not the declared map. If there
     * is no such entry or its URL is empty, the main "__APP__" URL is used, and null is returned
     * when there is no main entry either. With no subpackages or no pages the sentinel is
     * returned.
     */
    public static String getSubPackageDownLoadUrlByPagePath(MiniAppInfo miniAppInfo, String path) {
        if (miniAppInfo == null) {
            return null;
        }
        Map<String, MiniAppSubPackageInfo> subPackages = miniAppInfo.getSubPackages();
        Map<String, MiniAppPageInfoBean> pages = null;
        if (miniAppInfo.getPagesDeclare() != null) {
            pages = miniAppInfo.getPagesDeclare().getPages();
        }
        if (subPackages == null || subPackages.isEmpty() || pages == null || pages.isEmpty()) {
            return MINI_FULL_PACKAGE_DOWNLOAD_URL;
        }
        MiniAppPageInfoBean miniAppPageInfoBean = pages.get(GZLMiniAppUtil.getRealPagePath(path));
        if (miniAppPageInfoBean != null) {
            String subPackageName = miniAppPageInfoBean.getSubPackage();
            if (subPackageName != null && !subPackageName.isEmpty()) {
                MiniAppSubPackageInfo subPackageInfo = subPackages.get(subPackageName);
                if (subPackageInfo != null && !subPackageInfo.getCodeDownloadUrl().isEmpty()) {
                    return subPackageInfo.getCodeDownloadUrl();
                }
            }
        }
        MiniAppSubPackageInfo mainPackageInfo = subPackages.get(MAIN_PACKAGE);
        if (mainPackageInfo != null) {
            return mainPackageInfo.getCodeDownloadUrl();
        }
        return null;
    }

    /**
     * With no subpackage split, presence is decided by the config manager. Otherwise marker files
     * decide it. An undeclared page follows pagesRedirect if it has a target. Pages with no
     * declared subpackage check the main marker. An independent subpackage checks only its own
     * marker, and an ordinary one needs both. Example: "p/x" redirected to "pkgA/x" in ordinary
     * subpackage "pkgA" needs root/pkgA/ and root/ markers.
     */
    public static boolean miniAppPackageIsExist(MiniAppInfo miniAppInfo, String path) {
        if (miniAppInfo == null) {
            return false;
        }
        String realPagePath = GZLMiniAppUtil.getRealPagePath(path);
        Map<String, MiniAppSubPackageInfo> subPackages = miniAppInfo.getSubPackages();
        MiniAppPagesDeclare pagesDeclare = miniAppInfo.getPagesDeclare();
        if (subPackages == null || subPackages.isEmpty() || pagesDeclare == null || pagesDeclare.getSubPackageMap() == null || pagesDeclare.getSubPackageMap().isEmpty()) {
            return GZLMiniAppConfigManager.isExistConfig(miniAppInfo, path);
        }
        Map<String, MiniAppPageInfoBean> pages = pagesDeclare.getPages();
        Map<String, String> pagesRedirect = pagesDeclare.getPagesRedirect();
        if (pages == null || pages.isEmpty()) {
            // With a subpackage split but no page declarations, only the main package's marker is
            // checked.
            return ThingFileUtils.isFileExists(getMiniAppPackageDirPath(miniAppInfo) + File.separator + MINI_PACKAGE_DOWNLOAD_SIGN);
        }
        if (!pages.containsKey(realPagePath)) {
            // Only a non-empty redirect target is followed; the target is then looked up in the
            // same page map below.
            if (pagesRedirect == null || pagesRedirect.isEmpty() || TextUtils.isEmpty(pagesRedirect.get(realPagePath))) {
                return ThingFileUtils.isFileExists(getMiniAppPackageDirPath(miniAppInfo) + File.separator + MINI_PACKAGE_DOWNLOAD_SIGN);
            }
            realPagePath = pagesRedirect.get(realPagePath);
        }
        // A null subpackage name means main; an empty name is looked up in the declared map, and
        // if it is absent there the method falls to the main-marker check below.
        if (pages.get(realPagePath) == null || pages.get(realPagePath).getSubPackage() == null) {
            return ThingFileUtils.isFileExists(getMiniAppPackageDirPath(miniAppInfo) + File.separator + MINI_PACKAGE_DOWNLOAD_SIGN);
        }
        MiniAppSubPackageInfo subPackage;
        String subPackageName = pages.get(realPagePath).getSubPackage();
        subPackage = pagesDeclare.getSubPackageMap().get(subPackageName);
        if (subPackage == null) {
            return ThingFileUtils.isFileExists(getMiniAppPackageDirPath(miniAppInfo) + File.separator + MINI_PACKAGE_DOWNLOAD_SIGN);
        }
        if (subPackage.isIndependent()) {
            return ThingFileUtils.isFileExists(
                    getMiniAppPackageDirPath(miniAppInfo) + File.separator + subPackage.getRoot() + File.separator + MINI_PACKAGE_DOWNLOAD_SIGN);
        }
        // An ordinary subpackage needs the main package as well, so both markers must exist; a
        // missing main marker makes the page count as absent even if its own subpackage is on
        // disk.
        return ThingFileUtils.isFileExists(
                getMiniAppPackageDirPath(miniAppInfo) + File.separator + subPackage.getRoot() + File.separator + MINI_PACKAGE_DOWNLOAD_SIGN)
                && ThingFileUtils.isFileExists(getMiniAppPackageDirPath(miniAppInfo) + File.separator + MINI_PACKAGE_DOWNLOAD_SIGN);
    }

    /**
     * Follows the same rules as checkPage2PackageType, so a root is returned only where that
     * method returns 3 or 4; full and main cases give "".
     */
    public static String pagePath2PackageRoot(MiniAppInfo miniAppInfo, String path) {
        MiniAppSubPackageInfo subPackage;
        if (miniAppInfo == null || miniAppInfo.getSubPackages() == null
                || miniAppInfo.getSubPackages().isEmpty() || miniAppInfo.getPagesDeclare() == null
                || miniAppInfo.getPagesDeclare().getPages() == null
                || miniAppInfo.getPagesDeclare().getSubPackageMap() == null) {
            return "";
        }
        String realPagePath = GZLMiniAppUtil.getRealPagePath(path);
        Map<String, MiniAppPageInfoBean> pages = miniAppInfo.getPagesDeclare().getPages();
        Map<String, MiniAppSubPackageInfo> subPackageMap = miniAppInfo.getPagesDeclare().getSubPackageMap();
        MiniAppPageInfoBean miniAppPageInfoBean = pages.get(realPagePath);
        if (miniAppPageInfoBean == null || miniAppPageInfoBean.getSubPackage() == null
                || miniAppPageInfoBean.getSubPackage().isEmpty()) {
            return "";
        }
        subPackage = subPackageMap.get(miniAppPageInfoBean.getSubPackage());
        if (subPackage == null) {
            return "";
        }
        return subPackage.getRoot();
    }

    /**
     * Each entry goes through one of two injection paths chosen by useCodeCache. A state entry is
     * written only when its callback runs, so a script stays eligible for injection until then.
     * The key and the file path are the package directory and the entry joined with no separator
     * added.
     */
    private static void removeFrameJSAnExecuteJS(MiniApp miniApp, List<String> jsList, String miniAppPackageDirPath, boolean useCodeCache) {
        for (String jsItem : jsList) {
            if (jsItem.contains(EXCLUDE_FRAMEWORK_VIEW)) {
                continue;
            }
            // A failed injection stores false, which does not block injection, so that script is
            // retried the next time the list is run.
            boolean jsIsInjected = jsInjectState.get(miniAppPackageDirPath + jsItem) != null && Boolean.TRUE.equals(jsInjectState.get(miniAppPackageDirPath + jsItem));
            if (!jsIsInjected) {
                if (useCodeCache) {
                    File jsFile = new File(miniAppPackageDirPath + jsItem);
                    // The code-cache path passes the file plus a finder for its cache location,
                    // instead of the script text.
                    miniApp.executeJsScript(new MappedJsScriptImpl(jsFile, new ScriptCachePathFinder(jsFile)), new IGZLResultCallback2<String>() {
                        @Override
                        public void onSuccess(@Nullable String result) {
                            jsInjectState.put(miniAppPackageDirPath + jsItem, true);
                        }

                        @Override
                        public void onFail(@Nullable String result) {
                            jsInjectState.put(miniAppPackageDirPath + jsItem, false);
                        }
                    });
                } else {
                    // The text is supplied as a lambda, so the file is read only when that
                    // supplier is invoked, not at this line.
                    miniApp.executeJSPath(miniAppPackageDirPath + jsItem, () -> GZLFileUtils.readFileToString(miniAppPackageDirPath + jsItem), new IGZLResultCallback2<String>() {
                        @Override
                        public void onSuccess(@Nullable String result) {
                            jsInjectState.put(miniAppPackageDirPath + jsItem, true);
                        }

                        @Override
                        public void onFail(@Nullable String result) {
                            jsInjectState.put(miniAppPackageDirPath + jsItem, false);
                        }
                    });
                }
            }
        }
    }

    /**
     * Makes a blocking request. On success with data it stamps the channel id on the result,
     * copies the new auth control onto lastInfo in place, and returns success. Otherwise it
     * returns failure with no data: code 10010 and a fixed message when the response or data is
     * null, or the server's own code and message. On those two server codes it also marks the
     * stored info as removed or deletes it.
     */
    public static GZLCheckResult<MiniAppInfo> requestMiniAppInfo(@Nullable MiniAppInfo lastInfo, String miniAppId, String channelId,
                                                                 @Nullable String productId, String jssdkVersion,
                                                                 @Nullable String path, @Nullable String extraId) {
        MiniAppInfo context = null;
        // Default code for failures that carry no server code; it is overwritten only when the
        // server returns an error response.
        String errorCode = String.valueOf(10010);
        String errorMessage = "";
        GZLAtopRequest atopRequest = new GZLAtopRequest();
        BusinessResultWrapper<MiniAppInfo> responseWrapper = atopRequest.requestMiniAppInfoSync(miniAppId, channelId, productId, jssdkVersion, path, extraId, null);
        if (responseWrapper != null) {
            BusinessResponseWrapper response = responseWrapper.getBizResponse();
            if (response != null) {
                if (response.isSuccess()) {
                    context = responseWrapper.getBizResult();
                    if (context != null) {
                        // The channel id is set from the caller's argument on the returned info,
                        // not taken from the response.
                        context.setChannelId(channelId);
                        if (lastInfo != null) {
                            lastInfo.setAuthControlVO(context.getAuthControlVO());
                        }
                        return new GZLCheckResult<>(true, context);
                    } else {
                        errorMessage = "newMiniAppInfo is null";
                    }
                } else {
                    GZLMiniAppTrackUtils.gainMiniAppInfoFail(miniAppId, response.getErrorMsg());
                    GZLLog.e("launch step", "----requestMiniAppInfo errorCode: " + response.getErrorCode() + ":" + response.getErrorMsg());
                    if (MINIPROGRAM_VERSION_NOT_SUPPORT.equals(response.getErrorCode())) {
                        MiniAppInfo localMiniAppInfo = GZLStorageManager.getLocalMiniAppInfo(miniAppId, channelId);
                        if (localMiniAppInfo != null) {
                            localMiniAppInfo.setRemoved(true);
                            GZLStorageManager.saveMiniAppInfo(localMiniAppInfo);
                        }
                    } else if (MINIPROGRAM_TAKEN_DOWN_BECAUSE_OF_INFRINGEMENT.equals(response.getErrorCode())) {
                        MiniAppInfo localMiniAppInfo = GZLStorageManager.getLocalMiniAppInfo(miniAppId, channelId);
                        if (localMiniAppInfo != null) {
                            GZLStorageManager.removeMiniAppInfo(localMiniAppInfo);
                        }
                    }
                    errorCode = response.getErrorCode();
                    errorMessage = response.getErrorMsg();
                }
            } else {
                errorMessage = "response is null";
            }
        } else {
            errorMessage = "response is null";
        }
        return new GZLCheckResult<>(false, errorCode, errorMessage);
    }

    /**
     * Runs on a pool thread. Supplied info is used as is; otherwise info is requested with the
     * page path. A successful download also sets the info on the delegate. The callback gets
     * success only for 90909090, with the numeric result as both code and message and the info as
     * data, which may be null.
     */
    public void asyncDownloadMiniWidgetPackage(MiniWidgetDelegate delegate, MiniAppInfo miniAppInfo, String path, IGZLResultCallback<GZLCheckResult> callback) {
        ThreadPoolManager.execute(() -> {
            GZLCheckResult<MiniAppInfo> requestMiniAppInfo = null;
            MiniAppInfo newMiniAppInfo = miniAppInfo;
            if (newMiniAppInfo == null) {
                MiniAppFrameworkInfo frameworkInfo = delegate.getFrameworkInfo();
                if (frameworkInfo == null) {
                    frameworkInfo = GZLFrameworkManager.getNewFrameworkInfo();
                    delegate.setFrameworkInfo(frameworkInfo);
                }
                String jsSdkVersion = frameworkInfo != null ? frameworkInfo.getJssdkVersion() : "";
                requestMiniAppInfo =
                        requestMiniAppInfo(null, delegate.getMiniAppId(), delegate.getChannelId(), null, jsSdkVersion, path, null);
                newMiniAppInfo = requestMiniAppInfo.data;
            }
            int downloadResult;
            if (newMiniAppInfo != null) {
                GZLLog.i("launch step", "----request miniAppInfo OK----");
                downloadResult = syncDownloadMiniWidgetPackage(delegate, newMiniAppInfo);
                if (downloadResult == 90909090) {
                    delegate.setMiniAppInfo(newMiniAppInfo);
                }
                GZLLog.i("launch step", "----download widget package: " + downloadResult);
            } else {
                MiniAppInfo miniAppInfoTmp = new MiniAppInfo();
                miniAppInfoTmp.setMiniProgramId(delegate.getMiniAppId());
                // This branch is reached only when no info was supplied and the request returned
                // none, so requestMiniAppInfo is set here; the tracking info is a bare object
                // carrying only the program id.
                GZLWidgetTrackUtils.gainWidgetInfoFail(delegate.getWidgetId(), miniAppInfoTmp, requestMiniAppInfo.errorMessage);
                downloadResult = 10004;
            }
            callbackOnMainThread(callback, new GZLCheckResult<>(downloadResult == 90909090, String.valueOf(downloadResult), String.valueOf(downloadResult), newMiniAppInfo));
        });
    }

    /**
     * Lists the resource directory for this program id and version type, and deletes each entry
     * except the current package directory, directories of running instances with the same id, and
     * "Temp". Example: entries "1_a", "2_b" and "Temp" with current "2_b" and nothing running
     * delete only "1_a"; if "1_a" is running, nothing is deleted.
     */
    public void checkDeleteMiniAppOldResource(MiniAppInfo miniAppInfo) {
        if (miniAppInfo == null) {
            return;
        }
        String miniProgramId = miniAppInfo.getMiniProgramId();
        int miniAppVersionType = GZLMiniAppUtil.getMiniAppVersionType(miniAppInfo);
        String resourceDirPath = GZLSandboxMiniApp.getInstance().getMiniAppResourceDir(miniProgramId, miniAppVersionType);
        File resourceDir = new File(resourceDirPath);
        if (!resourceDir.exists() || !resourceDir.isDirectory()) {
            return;
        }
        File[] resourceDirList = resourceDir.listFiles();
        if (resourceDirList == null) {
            return;
        }
        String latestMiniAppDirName = getMiniAppSubPackageDirName(miniAppInfo);
        // 获取当前正在被引用的小程序包文件夹
        List<String> miniAppDirNameList = getRunningMiniAppDirs(miniProgramId);
        for (File resourceFile : resourceDirList) {
            String resourceFileName = resourceFile.getName();
            if (!resourceFile.exists()) {
                continue;
            }
            if (resourceFileName.equals(latestMiniAppDirName)) {
                continue;
            }
            if (miniAppDirNameList.contains(resourceFileName)) {
                continue;
            }
            if (resourceFileName.equals("Temp")) {
                continue;
            }
            GZLFileUtils.deleteFile(resourceFile);
        }
    }

    /**
     * Type 0 is the launch download, driven by the page path; 1 fetches packages of pages missing
     * locally; 2 fetches every package. This overload never forces an update.
     */
    public int downloadMiniApp(MiniApp miniApp, MiniAppInfo miniAppInfo, int downloadType) {
        return downloadMiniApp(miniApp, miniAppInfo, false, downloadType);
    }

    /**
     * Exceptions from the dispatcher become 10004 and are tracked. On 90909090 the info goes to
     * normal storage for pre-downloads or version type 0, and to preview storage for types 1 and
     * 2; other types are not saved. Any other result deletes the old language resources for the
     * app, channel and current language.
     */
    public int downloadMiniApp(MiniApp miniApp, MiniAppInfo newMiniAppInfo, boolean forceUpdate, int downloadType) {
        int downloadResult;
        try {
            GZLMiniAppTrackUtils.miniAppCodePackageStart(miniApp);
            downloadResult = dispatchDownloadMiniAppPackage(miniApp, newMiniAppInfo, forceUpdate, downloadType);
        } catch (Exception e) {
            downloadResult = 10004;
            String errorMessage = e.toString();
            checkPage2PackageType(newMiniAppInfo, miniApp.getPath());
            GZLMiniAppTrackUtils.miniAppCodePackageDownloadFail(newMiniAppInfo, miniApp.getPath(), errorMessage, 0);
        }
        if (downloadResult == 90909090) {
            int miniAppVersionType = GZLMiniAppUtil.getMiniAppVersionType(newMiniAppInfo);
            if (miniApp.isPreDownload() || miniAppVersionType == 0) {
                GZLStorageManager.saveMiniAppInfo(newMiniAppInfo);
            } else if (miniAppVersionType == 1 || miniAppVersionType == 2) {
                MiniAppPreviewUtil.INSTANCE.saveMiniAppInfo(newMiniAppInfo);
            }
        } else {
            if (newMiniAppInfo != null) {
                GZLMiniAppI18n.INSTANCE.deleteOldLang(newMiniAppInfo.getMiniProgramId(), newMiniAppInfo.getChannelId(), GZLWrapper.INSTANCE.getLang(GZLMiniAppUtil.getAppContext()));
            }
        }
        return downloadResult;
    }

    public static int dispatchDownloadMiniAppPackage(MiniApp miniApp, MiniAppInfo miniAppInfo, boolean forceUpdate, int downloadType) throws Exception {
        // An empty path makes the dispatcher take the "path" extra from the mini app's bundle.
        return dispatchDownloadMiniAppPackage(miniApp, miniAppInfo, forceUpdate, downloadType, "");
    }

    /**
     * An app without a download map is fetched as one package. Otherwise the main "__APP__" URL,
     * the entry page, the pages and the declared subpackages must all be present, or an exception
     * is thrown, which downloadMiniApp turns into 10004. The switch then picks the strategy by
     * downloadType.
     */
    public static int dispatchDownloadMiniAppPackage(MiniApp miniApp, MiniAppInfo miniAppInfo, boolean forceUpdate, int downloadType, String path) throws Exception {
        if (TextUtils.isEmpty(path)) {
            path = miniApp.getExtraBundle().getString("path", "");
        }
        // A missing or empty download map means no subpackage split, so the whole app is fetched
        // as a single main package, whatever the download type.
        Map<String, MiniAppSubPackageInfo> subPackageMap = miniAppInfo.getSubPackages();
        if (subPackageMap == null || subPackageMap.isEmpty()) {
            return GZLMiniAppDownloader.downloadMiniAppMainPackage(miniAppInfo, forceUpdate);
        }
        String entryPagePath = miniAppInfo.getPagesDeclare().getEntryPagePath();
        MiniAppSubPackageInfo mainPackage = subPackageMap.get(MAIN_PACKAGE);
        Map<String, MiniAppPageInfoBean> pages = miniAppInfo.getPagesDeclare().getPages();
        Map<String, MiniAppSubPackageInfo> subPackages = miniAppInfo.getPagesDeclare().getSubPackageMap();
        Map<String, String> pagesRedirect = miniAppInfo.getPagesDeclare().getPagesRedirect();
        if (mainPackage == null || TextUtils.isEmpty(mainPackage.getCodeDownloadUrl())) {
            throw new Exception("Main subpackage must not be null");
        }
        if (TextUtils.isEmpty(entryPagePath)) {
            throw new Exception("entryPagePath must not be null");
        }
        if (pages == null || pages.isEmpty()) {
            throw new Exception("pages must not be null or empty");
        }
        if (subPackages == null || subPackages.isEmpty()) {
            throw new Exception("subPackageMap must not be null or empty");
        }
        switch (downloadType) {
            // 下载本地缺失页面所在的分包
            case 1:
                // 主包页面均已存在时才在后台下载主包
                boolean mainPagesExist = true;
                // Pages already present are skipped. A missing page with no subpackage only clears
                // mainPagesExist, and one in a subpackage gets that subpackage fetched at once.
                // The download entry is taken from the download map and its root from the
                // declaration, and a subpackage with several missing pages is requested once per
                // page.
                for (Map.Entry<String, MiniAppPageInfoBean> page : pages.entrySet()) {
                    if (miniAppPackageIsExist(miniAppInfo, page.getKey())) {
                        continue;
                    }
                    MiniAppPageInfoBean miniAppPageInfoBean = page.getValue();
                    if (miniAppPageInfoBean != null) {
                        String packageName = miniAppPageInfoBean.getSubPackage();
                        if (TextUtils.isEmpty(packageName)) {
                            mainPagesExist = false;
                        } else {
                            MiniAppSubPackageInfo subPackageInfo = subPackageMap.get(packageName);
                            MiniAppSubPackageInfo subPackageInfoDetail = subPackages.get(packageName);
                            if (subPackageInfoDetail != null && subPackageInfo != null) {
                                subPackageInfo.setRoot(subPackageInfoDetail.getRoot());
                            }
                            GZLMiniAppDownloader.downloadMiniAppSubPackage(miniAppInfo, subPackageInfo, page.getKey(), forceUpdate, true);
                        }
                    }
                }
                // The main package is fetched here only when no main page was missing. The fetch
                // runs on an IO thread, so its failures never reach the caller, which already has
                // 90909090.
                if (mainPagesExist) {
                    ThreadEnv.io().execute(() -> {
                        try {
                            // 下载主包,子线程同步下载
                            GZLMiniAppDownloader.downloadMiniAppMainPackage(miniAppInfo, mainPackage, forceUpdate, true);
                        } catch (Exception e) {
                            throw new RuntimeException(e);
                        }
                    });
                }
                return 90909090;
            // 下载所有分包和主包
            case 2:
                try {
                    // 循环下载所有分包
                    for (Map.Entry<String, MiniAppSubPackageInfo> subPackageInfo : subPackageMap.entrySet()) {
                        if (!TextUtils.equals(subPackageInfo.getKey(), MAIN_PACKAGE)) {
                            GZLMiniAppDownloader.downloadMiniAppSubPackage(miniAppInfo, subPackageInfo.getValue(), subPackageInfo.getKey(), forceUpdate, true);
                        }
                    }
                    //主包异步下载
                    ThreadEnv.io().execute(() -> {
                        try {
                            // 下载主包,子线程同步下载
                            GZLMiniAppDownloader.downloadMiniAppMainPackage(miniAppInfo, mainPackage, forceUpdate, true);
                        } catch (Exception e) {
                            throw new RuntimeException(e);
                        }
                    });

                } catch (Exception e) {
                    // Exceptions from the subpackage loop are only printed, and this case still
                    // returns 90909090.
                    e.printStackTrace();
                }
                return 90909090;
            // 启动下载：按页面归属下载包
            default:
                // The check-info public key is set on the main entry before any branch below, so
                // it is present whenever the main package is fetched.
                mainPackage.setPublicKey(miniAppInfo.getCheckInfoVO().getPublicKey());
                String realPagePath = GZLMiniAppUtil.getRealPagePath(path);
                // Function-page routes, an empty normalized path and the entry page itself all
                // load the main package with the entry page as its page path.
                if (GZLFunctionalUtils.INSTANCE.isFunctionPageRoute(path) || TextUtils.isEmpty(realPagePath) || TextUtils.equals(realPagePath, entryPagePath)) {
                    mainPackage.setPagePath(entryPagePath);
                    // page为空 或 访问entryPagePage下载主包
                    return GZLMiniAppDownloader.downloadMiniAppMainPackage(miniAppInfo, mainPackage, forceUpdate);
                } else {
                    MiniAppPageInfoBean miniAppPageInfoBean = pages.get(realPagePath);
                    // The redirect is followed only when the page is not declared and the target
                    // is non-empty; a redirect to another undeclared page still ends in the
                    // main-package branch below.
                    if (miniAppPageInfoBean == null && pagesRedirect != null && !pagesRedirect.isEmpty() && !TextUtils.isEmpty(pagesRedirect.get(realPagePath))) {
                        realPagePath = pagesRedirect.get(realPagePath);
                        miniAppPageInfoBean = pages.get(realPagePath);
                    }
                    if (miniAppPageInfoBean == null) {
                        mainPackage.setPagePath(entryPagePath);
                        // 页面未声明，下载主包
                        return GZLMiniAppDownloader.downloadMiniAppMainPackage(miniAppInfo, mainPackage, forceUpdate);
                    }
                    String processName = miniAppPageInfoBean.getSubPackage();
                    if (TextUtils.isEmpty(processName)) {
                        mainPackage.setPagePath(entryPagePath);
                        // page没有指定分包，下载主包
                        return GZLMiniAppDownloader.downloadMiniAppMainPackage(miniAppInfo, mainPackage, forceUpdate);
                    } else {
                        MiniAppSubPackageInfo subPackage = subPackageMap.get(processName);
                        // A page that names a subpackage with no download entry or an empty URL
                        // throws, which downloadMiniApp turns into 10004.
                        if (subPackage == null || TextUtils.isEmpty(subPackage.getCodeDownloadUrl())) {
                            throw new Exception("independent package must not be null");
                        } else {
                            // The root comes from the declared map and the key from the check
                            // info; both are written into the download entry, which is the object
                            // the downloader receives.
                            MiniAppSubPackageInfo subPackageInfoDetail = subPackages.get(processName);
                            if (subPackageInfoDetail != null) {
                                subPackage.setRoot(subPackageInfoDetail.getRoot());
                            }
                            subPackage.setPublicKey(miniAppInfo.getCheckInfoVO().getPublicKey());
                            // An independent subpackage is fetched through the main-package
                            // downloader with the entry page as page path, and without the main
                            // package.
                            if (subPackage.isIndependent()) {
                                subPackage.setPagePath(entryPagePath);
                                return GZLMiniAppDownloader.downloadMiniAppMainPackage(miniAppInfo, subPackage, forceUpdate);
                            } else {
                                // For an ordinary subpackage the subpackage download is started
                                // with a listener, the main package is fetched on this thread only
                                // if the entry page is missing, and then the thread waits for the
                                // listener. Example: main 90909090 and subpackage error 5 gives
                                // 10004, not 5.
                                CountDownLatch countDownLatch = new CountDownLatch(1);
                                int[] mainPackageDownResult = new int[1];
                                int[] subPackageDownResult = new int[1];
                                // 分包下载结果通过回调返回，主包下载完成后等待分包结果
                                GZLMiniAppDownloader.downloadMiniAppSubPackage(miniAppInfo, subPackage, realPagePath, forceUpdate, false, new ISubPackageDownloadListener() {
                                    @Override
                                    public void onDownloadError(int errorCode, String message) {
                                        subPackageDownResult[0] = errorCode;
                                        countDownLatch.countDown();
                                    }

                                    @Override
                                    public void onDownloadSuccess(String message) {
                                        subPackageDownResult[0] = 90909090;
                                        countDownLatch.countDown();
                                    }
                                });
                                if (!miniAppPackageIsExist(miniAppInfo, entryPagePath)) {
                                    mainPackageDownResult[0] = GZLMiniAppDownloader.downloadMiniAppMainPackage(miniAppInfo, mainPackage, forceUpdate);
                                } else {
                                    mainPackageDownResult[0] = 90909090;
                                }

                                // The wait has no timeout, so the calling thread blocks until the
                                // listener reports either success or an error.
                                countDownLatch.await();
                                if (mainPackageDownResult[0] != 90909090 || subPackageDownResult[0] != 90909090) {
                                    return 10004;
                                }
                            }
                            return 90909090;
                        }
                    }
                }
        }
    }

    /**
     * Returns 0 for no usable cache: no mini app, no stored info, info marked removed, or page
     * files missing. It returns 1 when the stored version differs from a requested specific
     * version, and 2 on a cache hit. A hit sets the stored info on the app, marks it as started
     * from cache, and starts a background update only when no specific version was asked for. The
     * removed check comes before the version check.
     */
    public int getLocalMiniAppStatus(BaseEntranceCheck.CheckBuilder builder) {
        MiniApp miniApp = builder.miniApp;
        String specificMiniAppVersion = builder.specificMiniAppVersion;
        if (miniApp == null) {
            return 0;
        }
        String path = miniApp.getPath();
        MiniAppInfo localMiniAppInfo = GZLStorageManager.getLocalMiniAppInfo(miniApp.getMiniAppId(), miniApp.getChannelId());
        if (localMiniAppInfo != null) {
            if (localMiniAppInfo.isRemoved()) {
                return 0;
            }

            if (!isSameLocalAndDest(localMiniAppInfo.getVersionCode(), specificMiniAppVersion)) {
                return 1;
            }

            if (miniAppPackageIsExist(localMiniAppInfo, path)) {
                miniApp.setMiniAppInfo(localMiniAppInfo);
                miniApp.setStartedByCache(true);
                //指定版本下不需要更新
                if (TextUtils.isEmpty(specificMiniAppVersion)) {
                    checkUpdateMiniApp(builder, localMiniAppInfo);
                }
                return 2;
            }
        }
        return 0;
    }

    /**
     * Widget form of getLocalMiniAppStatus with the same 0, 1 and 2 results. Presence is decided
     * by the widget config, not by page markers, and a cache hit is tracked for the widget.
     */
    public int getLocalMiniWidgetStatus(MiniWidgetDelegate delegate, @Nullable String specificVersion) {
        if (delegate == null) {
            return 0;
        }
        MiniAppInfo localMiniAppInfo = GZLStorageManager.getLocalMiniAppInfo(delegate.getMiniAppId(), delegate.getChannelId());
        if (localMiniAppInfo != null) {
            if (localMiniAppInfo.isRemoved()) {
                return 0;
            }
            if (!isSameLocalAndDest(localMiniAppInfo.getVersionCode(), specificVersion)) {
                return 1;
            }
            if (GZLMiniAppConfigManager.isExistMiniWidgetConfig(localMiniAppInfo)) {
                delegate.setMiniAppInfo(localMiniAppInfo);
                //指定版本下不需要更新
                if (TextUtils.isEmpty(specificVersion)) {
                    checkUpdateMiniWidget(delegate, localMiniAppInfo);
                }
                GZLWidgetTrackUtils.widgetHasCache(delegate.getWidgetId(), true);
                return 2;
            }
        }
        return 0;
    }

    /**
     * An empty requested version matches any stored version: ("1.0", "") gives true, ("1.0",
     * "1.0") gives true and ("1.0", "1.1") gives false.
     */
    public boolean isSameLocalAndDest(String localVersion, String dest) {
        return TextUtils.isEmpty(dest) || TextUtils.equals(localVersion, dest);
    }

    /**
     * A null app gets failure code 10011. If the entrance check reports loading was closed, the
     * app is removed and the flag reset, with no callback. Otherwise local resources are collected
     * and the rest runs on the main thread. Type-0 apps first try to open their activity, and a
     * successful open ends the launch without a callback. Otherwise IDE-debug apps run the
     * app-service JSON directly, and all others inject scripts through executeAppServiceJs.
     */
    public void runMiniApp(MiniApp miniApp, IGZLResultCallback<GZLCheckResult> callback) {
        if (miniApp == null) {
            GZLLog.i("launch step", "----runMiniApp miniApp null----");
            callbackOnMainThread(callback, new GZLCheckResult<>(false, String.valueOf(10011), null));
            return;
        }
        if (GZLEntranceCheckInstant.INSTANCE.getEntranceCheckInstant() != null && GZLEntranceCheckInstant.INSTANCE.getEntranceCheckInstant().isLoadingClosed()) {
            GZLMiniAppManager.getInstance().removeMiniApp(miniApp.getMiniAppId(),miniApp.getExtraId());
            // The flag is reset after removal, so only one launch is abandoned for each time
            // loading is closed.
            GZLEntranceCheckInstant.INSTANCE.getEntranceCheckInstant().setLoadingClosed(false);

            GZLLog.e("launch step","---isLoadingClosed- ----" );
            return;
        }
        String miniAppPackageDirPath = getMiniAppPackageDirPath(miniApp.getMiniAppInfo());
        GZLExperienceManager.instance(miniApp.getMiniAppId(), miniApp.getMiniAppVersion(), miniApp.getChannelId()).collectLocalResource(miniAppPackageDirPath);
        mainHandler.post(() -> {
            if (miniApp.getMiniAppType() == 0) {
                // The window environment flag is set false on pads or split screens and true
                // elsewhere, before the activity is opened.
                miniApp.setWindowEnv(!GZLPadUtil.isPadOrSplit());
                String path = miniApp.getExtraBundle().getString("path");
                boolean openResult = NavigatorDelegate.openMiniAppActivity(miniApp.getMiniAppId(), miniApp.getExtraId(), path);
                // When the activity fails to open, control falls through to the IDE check and
                // script injection below, on the main thread.
                if (openResult) {
                    StartStepTrack.INSTANCE.miniAppAppServiceLoadReady(miniApp);
                    return;
                }
            }
            // The direct IDE path applies when the app has no IDE info or IDE version 1. Its
            // failure callback is empty, so a failure there never reaches the caller.
            if (GZLDebugUtil.INSTANCE.isIDEDebug(miniApp.getMiniAppId())
                    && (null == miniApp.getMiniAppInfo().getMiniAppIDEInfoBean()
                    || 1 == miniApp.getMiniAppInfo().getMiniAppIDEInfoBean().getIdeVersion())) {
                // ide端，直接执行app-serv json
                miniApp.executeAppServiceJson(new IGZLResultCallback2() {
                    @Override
                    public void onSuccess(Object result) {
                        callbackOnMainThread(callback, new GZLCheckResult<>(true));
                    }

                    @Override
                    public void onFail(Object result) {

                    }
                });
                return;
            }
            GZLMiniAppTrackUtils.miniAppResourceReady(miniApp.getMiniAppId());
            GZLLog.i("launch step", "start load biz js");
            // The empty path makes executeAppServiceJs use the mini app's own path; the preload
            // manager supplies the scripts to exclude from injection.
            executeAppServiceJs(miniApp, GZLFrameworkPreloadManager.instance().excludeScripts(miniApp), "", callback);
        });
    }

    /**
     * Widget form of downloadMiniApp. An exception becomes 10004 and is tracked with the package
     * URL, which is empty when the info is null. On 90909090 the info is saved by version type
     * (normal for 0, preview for 1 and 2), and failures clean nothing up.
     */
    public int syncDownloadMiniWidgetPackage(MiniWidgetDelegate delegate, MiniAppInfo miniAppInfo) {
        int downloadResult;
        try {
            downloadResult = GZLMiniAppDownloader.downloadMiniWidgetPackage(delegate, miniAppInfo);
        } catch (Exception e) {
            downloadResult = 10004;
            GZLWidgetTrackUtils.widgetCodePackageDownloadFail(delegate.getWidgetId(), miniAppInfo, miniAppInfo == null ? "" : miniAppInfo.getCodeDownloadUrl(), e.toString(), 0);
        }
        if (downloadResult == 90909090) {
            int miniAppVersionType = GZLMiniAppUtil.getMiniAppVersionType(miniAppInfo);
            if (miniAppVersionType == 0) {
                GZLStorageManager.saveMiniAppInfo(miniAppInfo);
            } else if (miniAppVersionType == 1 || miniAppVersionType == 2) {
                MiniAppPreviewUtil.INSTANCE.saveMiniAppInfo(miniAppInfo);
            }
        }
        return downloadResult;
    }

    public void downloadMiniAppPackage(BaseEntranceCheck.CheckBuilder builder, MiniAppInfo miniAppInfo, @Nullable String path, boolean forceUpdate, IGZLResultCallback<GZLCheckResult> callback) {
        // With no mini app the method returns with no callback at all.
        if (builder.miniApp == null) {
            return;
        }
        ThreadPoolManager.execute(() -> {
            // Calls the blocking overload on a pool thread and posts its result to the main
            // thread.
            GZLCheckResult<MiniAppInfo> result = downloadMiniAppPackage(builder, miniAppInfo, path, forceUpdate);
            callbackOnMainThread(callback, result);
        });
    }

    public GZLMiniAppPackage() {
        // The map is static, so creating any instance resets injection records for all apps, and
        // every script becomes eligible to run again.
        jsInjectState.clear();
    }

    @WorkerThread
    public GZLCheckResult<MiniAppInfo> downloadMiniAppPackage(BaseEntranceCheck.CheckBuilder builder, MiniAppInfo miniAppInfoTmp, @Nullable String path, boolean mForceUpdate) {
        // A missing mini app gives a bare failure with no error code.
        MiniApp miniApp = builder.miniApp;
        if (miniApp == null) {
            return new GZLCheckResult<>(false);
        }

        GZLCheckResult<MiniAppInfo> errorResult = null;
        MiniAppInfo miniAppInfo = miniAppInfoTmp;
        // Supplied info skips the request and first clears preview packages for its program id and
        // version type; mForceUpdate has effect only when info is requested here.
        if (miniAppInfo != null) {
            //清理预览任务的本地包
            int miniAppVersionType = GZLMiniAppUtil.getMiniAppVersionType(miniAppInfo);
            MiniAppPreviewUtil.INSTANCE.cleanPreviewMiniAppByInfo(miniAppInfo.getMiniProgramId(), miniAppVersionType);
        } else {
            String jsSdkVersion = GZLMiniAppUtil.getJsSdkVersion(miniApp);
            errorResult = requestMiniAppInfo(miniApp.getMiniAppInfo(), miniApp.getMiniAppId(), miniApp.getChannelId(), builder.productId, jsSdkVersion, path, miniApp.getExtraId());
            miniAppInfo = errorResult.data;
            // A failed request is kept as the final result, with its server or default code, while
            // the download step below yields 10004 because there is no info.
            if (!errorResult.isSuccess) {
                if (MINIPROGRAM_TAKEN_DOWN_BECAUSE_OF_INFRINGEMENT.equals(errorResult.errorCode)) {
                    miniApp.clearConfig();
                }
                GZLMiniAppTrackUtils.gainMiniAppInfoFail(miniApp.getMiniAppId(), errorResult.errorMessage);
            } else {
                if (mForceUpdate) {
                    // A forced update deletes the existing packages for this id and the new info's
                    // version type before the download starts.
                    GZLMiniAppUtil.deleteMiniAppPackageById(miniApp.getMiniAppId(), GZLMiniAppUtil.getMiniAppVersionType(miniAppInfo));
                }
                errorResult = null;
            }
        }
        int downloadResult;
        if (miniAppInfo != null) {
            GZLLog.i("MiniAppCheck", "----request miniAppInfo OK----");
            // The launch download (type 0) is driven by the mini app's path. On success the info
            // is set on the app and it is marked as not started from cache.
            downloadResult = downloadMiniApp(miniApp, miniAppInfo, 0);
            GZLLog.i("MiniAppCheck", "----download app package: " + downloadResult);
            if (downloadResult == 90909090) {
                miniApp.setStartedByCache(false);
                miniApp.setMiniAppInfo(miniAppInfo);
            }
        } else {
            downloadResult = 10004;
        }
        if (errorResult == null) {
            // The returned code is the download result as text, with a null message and the info
            // as data; success only for 90909090.
            errorResult = new GZLCheckResult<>(downloadResult == 90909090, String.valueOf(downloadResult),null, miniAppInfo);
        }
        return errorResult;
    }

    /**
     * Downloads, on this thread, the subpackage that holds the page, for a page opened after
     * launch. Returns 90909090 once it is there (or the page lives in the main package), otherwise
     * the downloader's error code.
     */
    public static int downloadSubPackage(MiniApp miniApp, MiniAppInfo miniAppInfo, String pagePath) {
        // Without page declarations the page cannot be placed in any package, so the method
        // returns 10004.
        if (miniAppInfo == null || miniAppInfo.getPagesDeclare() == null) {
            return 10004;
        }
        Map<String, MiniAppPageInfoBean> pages = miniAppInfo.getPagesDeclare().getPages();
        Map<String, MiniAppSubPackageInfo> subPackageMap = miniAppInfo.getPagesDeclare().getSubPackageMap();
        String realPagePath = GZLMiniAppUtil.getRealPagePath(pagePath);
        MiniAppPageInfoBean page = pages == null ? null : pages.get(realPagePath);
        String name = page == null ? null : page.getSubPackage();
        // The name is checked against the declared map, but the entry to download comes from the
        // download map. A page with no subpackage, or an app without a download split, returns
        // 90909090 at once, since nothing needs fetching.
        MiniAppSubPackageInfo declared = TextUtils.isEmpty(name) || subPackageMap == null ? null : subPackageMap.get(name);
        Map<String, MiniAppSubPackageInfo> downloadMap = miniAppInfo.getSubPackages();
        if (declared == null || downloadMap == null || downloadMap.isEmpty()) {
            return 90909090;
        }
        MiniAppSubPackageInfo subPackage = downloadMap.get(name);
        // Declared but absent from the download map gives 10004, with no download attempt.
        if (subPackage == null) {
            return 10004;
        }
        // The root and, if check info exists, the public key are written into the download entry
        // inside miniAppInfo, so later readers of that info see them too.
        subPackage.setRoot(declared.getRoot());
        if (miniAppInfo.getCheckInfoVO() != null) {
            subPackage.setPublicKey(miniAppInfo.getCheckInfoVO().getPublicKey());
        }
        java.util.concurrent.CountDownLatch latch = new java.util.concurrent.CountDownLatch(1);
        // Starts as 10004 and is overwritten by whichever listener method runs before the latch
        // opens.
        int[] result = new int[]{10004};
        try {
            // No force update and the listener form of the call; this thread then waits on the
            // latch with no timeout until the listener reports.
            GZLMiniAppDownloader.downloadMiniAppSubPackage(miniAppInfo, subPackage, realPagePath, false, false, new ISubPackageDownloadListener() {
                @Override
                public void onDownloadError(int errorCode, String message) {
                    result[0] = errorCode;
                    latch.countDown();
                }

                @Override
                public void onDownloadSuccess(String message) {
                    result[0] = 90909090;
                    latch.countDown();
                }
            });
            latch.await();
        } catch (Exception e) {
            GZLLog.e(TAG, "downloadSubPackage failed: " + e.getMessage());
            return 10004;
        }
        return result[0];
    }
}
