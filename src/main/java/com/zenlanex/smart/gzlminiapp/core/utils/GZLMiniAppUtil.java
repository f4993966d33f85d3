/*
 * Static helpers for the mini-app container: screen sizing, package and framework cleanup, version
 * comparison, i18n string lookup, launch-URL parsing, debug script snippets and restart routing.
 * Every screen-size call ends in the four-argument getScreenWHPx, which picks between the pad safe
 * area and real display metrics; the dp variants convert its pixel result. Cleanup asks the
 * sandbox for directory paths, deletes the files, then clears the matching stored records. The
 * class keeps process-wide static state that every caller shares: the cached app id, the two user
 * markers and the last accepted click time. Version-type and preview checks feed the debug,
 * console and update decisions.
 */
package com.zenlanex.smart.gzlminiapp.core.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.BaseBundle;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.webkit.MimeTypeMap;
import android.webkit.URLUtil;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.airbnb.lottie.LottieAnimationView;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zenlanex.smart.gzlminiapp.R;
import com.zenlanex.smart.gzlminiapp.core.api.pullrefresh.IUniScrollManagerSpec;
import com.zenlanex.smart.gzlminiapp.core.api.utils.GZLLog;
import com.zenlanex.smart.gzlminiapp.core.app.GZLMiniAppManager;
import com.zenlanex.smart.gzlminiapp.core.app.GZLMiniAppPackage;
import com.zenlanex.smart.gzlminiapp.core.app.MiniApp;
import com.zenlanex.smart.gzlminiapp.core.bean.CustomBoardItem;
import com.zenlanex.smart.gzlminiapp.core.bean.GZLMiniAppConfig;
import com.zenlanex.smart.gzlminiapp.core.bean.GZLServiceConfig;
import com.zenlanex.smart.gzlminiapp.core.bean.LargeScreenDisplayMode;
import com.zenlanex.smart.gzlminiapp.core.bean.MiniAppFrameworkInfo;
import com.zenlanex.smart.gzlminiapp.core.bean.MiniAppInfo;
import com.zenlanex.smart.gzlminiapp.core.bean.MiniAppPageConfig;
import com.zenlanex.smart.gzlminiapp.core.bean.MiniFunctionApp;
import com.zenlanex.smart.gzlminiapp.core.config.GZLMiniAppConfigManager;
import com.zenlanex.smart.gzlminiapp.core.constants.MiniAppType;
import com.zenlanex.smart.gzlminiapp.core.constants.ResourceDownloadType;
import com.zenlanex.smart.gzlminiapp.core.db.GZLStorageManager;
import com.zenlanex.smart.gzlminiapp.core.event.MiniAppExternalRestartEvent;
import com.zenlanex.smart.gzlminiapp.core.event.MiniAppExternalRestartModel;
import com.zenlanex.smart.gzlminiapp.core.framework.GZLFrameworkManager;
import com.zenlanex.smart.gzlminiapp.core.i18n.GZLContainerI18n;
import com.zenlanex.smart.gzlminiapp.core.more.GZLBasicInfoDialogManager;
import com.zenlanex.smart.gzlminiapp.core.more.GZLMoreSettingActivity;
import com.zenlanex.smart.gzlminiapp.core.more.GZLMoreSettingHDActivity;
import com.zenlanex.smart.gzlminiapp.core.pad.GZLPadUtil;
import com.zenlanex.smart.gzlminiapp.core.sandbox.GZLSandboxMiniApp;
import com.zenlanex.smart.gzlminiapp.core.thread.ThreadPoolManager;
import com.zenlanex.smart.gzlminiapp.core.version.GZLMiniAppVersion;
import com.zenlanex.smart.gzlminiapp.core.view.GZLActivity;
import com.zenlanex.smart.gzlminiapp.core.view.GZLExternalFragment;
import com.zenlanex.smart.gzlminiapp.core.view.GZLInnerFragment;
import com.zenlanex.smart.gzlminiapp.core.view.GZLTabActivity;
import com.zenlanex.smart.gzlminiapp.gzllogmanager.bean.GZLLogErrorCode;
import com.zenlanex.smart.gzlminiapp.smart_api.GZLWrapper;
import com.calverex.android.eventbus.ThingLiveBus;
import com.calverex.android.universal.base.TUNIContext;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kotlin.jvm.JvmStatic;

/**
 * Static-only helper; its static fields act as caches shared by all callers in the process.
 */
public class GZLMiniAppUtil {
    private static String TAG = "GZLMiniAppUtil";
    /**
     * Cached upper-case MD5 of the user id; filled lazily by getDefaultUserMarker or set directly
     * by setDefaultUserMarker.
     */
    private static String defaultUserMarker;
    /**
     * Explicit marker that, when non-empty, takes priority over the default one in getUserMarker.
     */
    private static String userMarker;
    /**
     * -1 means not yet read from resources; getAppId leaves it at -1 when the read fails, so the
     * lookup is retried on the next call.
     */
    private static int appId = -1;
    /**
     * Prefix that the URL parsers add to bare mini-app links so that Uri can split host, path and
     * query.
     */
    public static final String MINI_APP_SCHEME = "godzilla://";
    /**
     * Opening of a single-quoted translation key; getLangStringByI18nKey checks the same text as a
     * literal.
     */
    private static final String I18_TAG1 = "@I18n.t('";
    private static final String I18_TAG2 = "@I18n.t(\"";
    /**
     * Time in milliseconds of the last click accepted by isClickValid, shared by every caller in
     * the process.
     */
    private static long lastClickTime = 0L;

    public GZLMiniAppUtil() {
    }

    /** Keys of the launch-parameter bundle a mini app is opened with. */
    public static final class LaunchAppParamsKey {
        /** The id of the device (or other target) the mini app is opened for. */
        public static final String EXTRAID = "extraId";

        private LaunchAppParamsKey() {
        }
    }

    /**
     * Prints the full trace, including causes, into an in-memory writer; any exception while
     * printing yields an empty string instead of propagating.
     */
    public static String getStackTraceInfo(Throwable throwable) {
        StringWriter stringWriter = new StringWriter();
        PrintWriter printWriter = null;

        String result;
        try {
            printWriter = new PrintWriter(stringWriter);
            throwable.printStackTrace(printWriter);
            result = stringWriter.toString();
        } catch (Exception e) {
            result = "";
        } finally {
            // Closing the PrintWriter also closes the StringWriter beneath it; the text has
            // already been copied into result by then.
            if (printWriter != null) {
                printWriter.close();
            }

        }

        return result;
    }

    /**
     * Shorthand that uses the pad safe area on a pad or split screen and real display metrics
     * otherwise.
     */
    public static int[] getScreenWHDp(Context context) {
        return getScreenWHDp(context, false);
    }

    public static int[] getScreenWHPx(Context context) {
        return getScreenWHPx(context, false);
    }

    public static int[] getScreenWHDp(Context context, boolean useRealMetrics) {
        return getScreenWHDp(context, useRealMetrics, GZLPadUtil.isPadOrSplit());
    }

    public static int[] getScreenWHPx(Context context, boolean useRealMetrics) {
        return getScreenWHPx(context, useRealMetrics, GZLPadUtil.isPadOrSplit(), (MiniApp)null);
    }

    public static int[] getScreenWHPx(Context context, boolean useRealMetrics, MiniApp miniApp) {
        return getScreenWHPx(context, useRealMetrics, GZLPadUtil.isPadOrSplit(), miniApp);
    }

    /**
     * Passes no mini app, so a FULLSCREEN large-screen mode is not considered here; the pixel size
     * is converted to dp with DPUtils.
     */
    public static int[] getScreenWHDp(Context context, boolean useRealMetrics, boolean padOrSplit) {
        int[] sizePx = getScreenWHPx(context, useRealMetrics, padOrSplit, (MiniApp)null);
        int[] sizeDp = new int[]{DPUtils.px2dip(context, sizePx[0]), DPUtils.px2dip(context, sizePx[1])};
        return sizeDp;
    }

    public static int[] getScreenWHPx(Context context, boolean useRealMetrics, boolean padOrSplit, @Nullable MiniApp miniApp) {
        // A null context falls back to the application, so callers without an activity still get a
        // size.
        if (context == null) {
            context = getApplication();
        }

        int width = 0;
        int height = 0;
        // Safe-area sizing applies only when real metrics are not requested and the layout is pad
        // or split; even then, a mini app whose config asks for FULLSCREEN large-screen mode gets
        // the real display size.
        if (!useRealMetrics && padOrSplit) {
            if (miniApp != null && miniApp.getConfig().getLargeScreenDisplayMode() == LargeScreenDisplayMode.FULLSCREEN) {
                int[] realSize = getRealScreenSizeByMetrics(context);
                width = realSize[0];
                height = realSize[1];
            } else {
                int[] safeAreaSize = GZLPadUtil.getSafeAreaSize(context);
                // A null safe area leaves both values at 0, so the caller receives {0, 0}.
                if (safeAreaSize != null) {
                    width = safeAreaSize[0];
                    height = safeAreaSize[1];
                }
            }

            GZLLog.i(TAG, "getScreenWHPx - by safe area size");
        } else {
            int[] realSize = getRealScreenSizeByMetrics(context);
            width = realSize[0];
            height = realSize[1];
            GZLLog.i(TAG, "getScreenWHPx - by real display metrics");
        }

        int[] size = new int[]{width, height};
        return size;
    }

    /**
     * Same as the three-argument dp variant but passes the mini app through, so FULLSCREEN mode on
     * a pad yields the real screen size in dp.
     */
    public static int[] getScreenWHDp(Context context, boolean useRealMetrics, MiniApp miniApp) {
        int[] sizePx = getScreenWHPx(context, useRealMetrics, GZLPadUtil.isPadOrSplit(), miniApp);
        int[] sizeDp = new int[]{DPUtils.px2dip(context, sizePx[0]), DPUtils.px2dip(context, sizePx[1])};
        return sizeDp;
    }

    @SuppressLint({"all"})
    public static void showMiniAppBasicInfoDialog(Activity activity, MiniApp miniApp, String frameworkVersion) {
        MiniAppInfo miniAppInfo = miniApp == null ? null : miniApp.getMiniAppInfo();
        MiniAppFrameworkInfo frameworkInfo = miniApp == null ? null : miniApp.getFrameworkInfo();
        if (miniApp == null) {
            frameworkVersion = null;
        }

        String engineType = null;
        if (miniApp != null) {
            engineType = "" + miniApp.getJSEngineType().getCode();
        }

        // The builder chain adds sections in order (basic info, debug mode, dependencies, function
        // info) before showing the dialog.
        GZLBasicInfoDialogManager.createDialog(activity).addBasicInfo(miniApp, miniAppInfo, frameworkInfo, frameworkVersion, engineType).addDebugMode(miniApp).addAppDependencies(miniApp).addFunctionInfo(miniApp).show();
    }

    @SuppressLint({"all"})
    public static void showMiniAppBasicInfoDialog(Activity activity, MiniAppInfo miniAppInfo, MiniAppFrameworkInfo frameworkInfo, String frameworkVersion, String engineType) {
        GZLBasicInfoDialogManager.createDialog(activity).addBasicInfo((MiniApp)null, miniAppInfo, frameworkInfo, frameworkVersion, engineType).show();
    }

    /**
     * Returns true only when the miniPack version recorded in the installed package is at least
     * targetVersion.
     */
    public static boolean compareMiniPackVersion(MiniAppInfo miniAppInfo, String targetVersion) {
        try {
            // Version type 100 reports not satisfied before any file is read.
            if (miniAppInfo != null && miniAppInfo.getVersionType() == 100) {
                return false;
            }

            // Reads the miniPack field from the package's app-service.json; a missing file or
            // field ends in false.
            String miniPackVersion = getMiniPackVersion(miniAppInfo);
            if (miniPackVersion == null) {
                return false;
            }

            // A suffix after the first dash is dropped before comparing, e.g. 1.4.2-beta becomes
            // 1.4.2, which against 1.4.0 compares as 1 and returns true.
            String version = miniPackVersion.split("-")[0];
            String versionPattern = "^(0|[1-99]\\d*)\\.(0|[1-99]\\d*)\\.(0|[1-99]\\d*)$";
            if (version.matches(versionPattern) && targetVersion.matches(versionPattern) && compareVersion(version, targetVersion) >= 0) {
                return true;
            }
        } catch (Exception e) {
            // unreadable or missing versions count as not satisfied
        }

        return false;
    }

    /**
     * Compares numerically part by part and returns -1, 0 or 1 at the first differing part;
     * missing trailing parts count as 0, so 1.2 equals 1.2.0 and 1.10 is greater than 1.9.
     * Non-numeric parts throw NumberFormatException to the caller.
     */
    public static int compareVersion(String version1, String version2) {
        String[] parts1 = version1.split("\\.");
        String[] parts2 = version2.split("\\.");
        int length = Math.max(parts1.length, parts2.length);

        int result;
        int i;
        for(result = i = 0; i < length; ++i) {
            int part1 = i < parts1.length ? Integer.parseInt(parts1[i]) : 0;
            int part2 = i < parts2.length ? Integer.parseInt(parts2[i]) : 0;
            if (part1 < part2) {
                result = -1;
                break;
            }

            if (part1 > part2) {
                result = 1;
                break;
            }
        }

        return result;
    }

    /**
     * Removes installed production packages and their stored records, then clears everything
     * MiniAppPreviewUtil holds for preview versions.
     */
    public static void deleteAllMiniAppPackages() {
        deleteProductMiniAppPackages();
        MiniAppPreviewUtil.INSTANCE.clearAll();
    }

    /**
     * Runs the cleanup at most once per container version: the version last handled is stored and
     * compared first.
     */
    public static void deleteFrameworkAndPacsWhenUpdate() {
        String deletedVersion = GZLStorageManager.getContainerDeletedVersion();
        String containerVersion = GZLMiniAppVersion.getContainerVersion();
        if (!TextUtils.equals(deletedVersion, containerVersion)) {
            boolean empty = TextUtils.isEmpty(deletedVersion);
            boolean sameMinorVersion = false;
            if (!empty) {
                try {
                    // Compares everything before the last dot, e.g. 2.3.1 and 2.3.5 share 2.3 and
                    // keep their files, while 2.3.1 and 2.4.0 do not. A version without a dot
                    // makes substring throw, which leaves sameMinorVersion false.
                    sameMinorVersion = TextUtils.equals(deletedVersion.substring(0, deletedVersion.lastIndexOf(".")), containerVersion.substring(0, containerVersion.lastIndexOf(".")));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // A first run (no stored version) or a changed minor version deletes the framework and
            // every product package.
            if (!sameMinorVersion) {
                deleteMiniAppFramework();
                deleteProductMiniAppPackages();
            }

            // Recorded even when nothing was deleted, so the next launch with the same container
            // version skips this block.
            GZLStorageManager.setContainerDeletedVersion(containerVersion);
        }

    }

    /**
     * Deletes the whole framework root directory when present; the stored framework info is
     * cleared whether or not the directory existed.
     */
    public static void deleteMiniAppFramework() {
        String frameworkRootDir = GZLSandboxMiniApp.getInstance().getMiniAppFrameworkRootDir();
        File frameworkDir = new File(frameworkRootDir);
        if (frameworkDir.exists()) {
            GZLFileUtils.deleteFile(frameworkDir);
        }

        GZLStorageManager.clearLocalFrameworkInfo();
    }

    /**
     * Deletes the resource directory of one mini app for the given version type; an empty path
     * from the sandbox skips deletion, and stored records are left as they are.
     */
    public static void deleteMiniAppPackageById(String miniAppId, int versionType) {
        String resourceDir = GZLSandboxMiniApp.getInstance().getMiniAppResourceDir(miniAppId, versionType);
        if (!TextUtils.isEmpty(resourceDir)) {
            GZLFileUtils.deleteFile(resourceDir);
        }

    }

    /**
     * Same as deleteMiniAppPackageById but for widgets, removing the widget's whole resource root.
     */
    public static void deleteMiniWidgetPackageById(String widgetId, int versionType) {
        String resourceRootDir = GZLSandboxMiniApp.getInstance().getMiniWidgetResourceRootDir(widgetId, versionType);
        if (!TextUtils.isEmpty(resourceRootDir)) {
            GZLFileUtils.deleteFile(resourceRootDir);
        }

    }

    /**
     * Generic form that lets the sandbox choose the root directory from the resource download
     * type.
     */
    public static void deletePackageById(ResourceDownloadType type, String id, int versionType) {
        String rootDir = GZLSandboxMiniApp.getInstance().getPkgRootDirByPkgType(type, id, versionType);
        if (!TextUtils.isEmpty(rootDir)) {
            GZLFileUtils.deleteFile(rootDir);
        }

    }

    /**
     * Removes only the Resources folder inside each entry of the package root, leaving the entries
     * themselves in place.
     */
    public static void deleteProductMiniAppPackages() {
        String pacRootDir = GZLSandboxMiniApp.getInstance().getMiniAppPacRootDir();
        if (!TextUtils.isEmpty(pacRootDir)) {
            File rootDir = new File(pacRootDir);
            if (rootDir.exists()) {
                File[] files = rootDir.listFiles();
                if (files != null) {
                    File[] children = files;
                    int count = files.length;

                    for(int i = 0; i < count; ++i) {
                        File child = children[i];
                        if (child != null) {
                            GZLFileUtils.deleteFile(child.getAbsolutePath() + File.separator + "Resources");
                        }
                    }
                }
            }
        }

        // Stored mini-app data is cleared even when the root directory is missing or empty.
        GZLStorageManager.clearAllMiniAppData();
    }

    @JvmStatic
    public static Context getAppContext() {
        return getApplication().getApplicationContext();
    }

    public static int getAppId() {
        if (appId == -1) {
            try {
                // Read from the integer resource appId; a missing resource is caught and the
                // cached value stays -1.
                appId = getApplication().getResources().getInteger(R.integer.appId);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return appId;
    }

    @JvmStatic
    public static Application getApplication() {
        return GZLWrapper.INSTANCE.getApplication();
    }

    // Extracts the "chrome/..." or "chromium/..." token from a user agent; falls back to the input.
    public static String getChromeVersion(String userAgent) {
        String version = null;
        if (!TextUtils.isEmpty(userAgent)) {
            if (!userAgent.toLowerCase().contains("chrome") && !userAgent.toLowerCase().contains("chromium")) {
                version = null;
            } else {
                String browserName = "chrome";
                // chrome is searched first; chromium is used only when chrome is absent.
                if (!userAgent.toLowerCase().contains("chrome")) {
                    browserName = "chromium";
                }

                int index = userAgent.toLowerCase().indexOf(browserName);
                // Only a match after the first character is taken; a user agent that starts with
                // the name leaves version null, so the input itself is returned.
                if (index > 0) {
                    version = userAgent.substring(index);
                }

                // Cuts at the first space and keeps the input's original case, e.g. a tail of
                // Chrome/100.0 Mobile gives Chrome/100.0.
                if (!TextUtils.isEmpty(version) && version.contains(" ")) {
                    version = version.split(" ")[0];
                }
            }
        }

        String result;
        if (TextUtils.isEmpty(version)) {
            result = userAgent;
        } else {
            result = version;
        }

        return result;
    }

    /**
     * Runtime custom menus registered for the page win; only when there are none does it fall back
     * to the boardMenus of the page config. An empty page path, a null mini app or no matching
     * page returns null.
     */
    public static List<CustomBoardItem> getCustomBoardItems(MiniApp miniApp, String pagePath) {
        List<CustomBoardItem> result = null;
        if (!TextUtils.isEmpty(pagePath) && miniApp != null) {
            List<CustomBoardItem> boardMenus = miniApp.getBoardMenuManager().getCustomBoardManager().getBoardMenus(pagePath);
            if (boardMenus.size() > 0) {
                result = boardMenus;
            } else if (miniApp.getConfig() != null && miniApp.getConfig().getPages() != null) {
                // Page config keys carry no query or leading slash, e.g. /pages/home?id=3 is
                // looked up as pages/home.
                pagePath = getRealPagePath(pagePath);
                MiniAppPageConfig pageConfig = null;
                GZLMiniAppConfig config = miniApp.getConfig();
                if (config != null) {
                    pageConfig = (MiniAppPageConfig)config.getPages().get(pagePath);
                }

                if (pageConfig != null) {
                    result = pageConfig.getBoardMenus();
                }
            }
        }

        return result;
    }

    /**
     * Lazily computes the upper-case MD5 of the uid and caches it. An empty uid leaves the cache
     * unset, so it is tried again on the next call, and the current null or empty value is
     * returned meanwhile.
     */
    public static String getDefaultUserMarker() {
        String marker;
        if (TextUtils.isEmpty(defaultUserMarker)) {
            String uid = getUid();
            if (!TextUtils.isEmpty(uid)) {
                marker = MD5Utils.md5(uid);
                if (marker != null) {
                    defaultUserMarker = marker.toUpperCase();
                } else {
                    defaultUserMarker = "";
                }
            }
        }

        marker = defaultUserMarker;
        return marker;
    }

    // Returns the value as a JSON string literal by cutting {"#": and the closing brace off.
    public static String getEscapeString(String value) {
        JSONObject object = new JSONObject();
        object.put("#", value);
        value = object.toJSONString();
        // Cuts the 5-character prefix {"#": and the closing brace, e.g. a"b serialises as
        // {"#":"a\"b"} and yields "a\"b" with its surrounding quotes.
        value = value.substring(5, value.length() - 1);
        return value;
    }

    /**
     * Uses the framework info already on the mini app, else the newest one from
     * GZLFrameworkManager, which is stored on the mini app so later calls reuse it; returns an
     * empty string if neither exists. miniApp must not be null.
     */
    public static String getJsSdkVersion(MiniApp miniApp) {
        MiniAppFrameworkInfo frameworkInfo = miniApp.getFrameworkInfo();
        if (frameworkInfo == null) {
            frameworkInfo = GZLFrameworkManager.getNewFrameworkInfo();
            if (frameworkInfo != null) {
                miniApp.setFrameworkInfo(frameworkInfo);
            }
        }

        String version;
        if (frameworkInfo != null) {
            version = frameworkInfo.getJssdkVersion();
        } else {
            version = "";
        }

        return version;
    }

    /**
     * Prefers the localized MINI_PLATFORM_NAME from the mini app's language data and falls back to
     * its plain name; a null mini app gives an empty string.
     */
    public static String getLangMiniAppName(MiniApp miniApp) {
        String name = "";
        if (miniApp == null) {
            return name;
        } else {
            JSONObject langContentData = miniApp.getLangContentData();
            if (langContentData != null && langContentData.containsKey("MINI_PLATFORM_NAME")) {
                name = langContentData.getString("MINI_PLATFORM_NAME");
            } else {
                name = miniApp.getMiniAppName();
            }

            return name;
        }
    }

    @JvmStatic
    public static String getLangStringByI18nKey(MiniApp miniApp, String i18nKey) {
        String key = "";
        if (TextUtils.isEmpty(i18nKey)) {
            GZLLog.w(TAG, "getLangStringByI18nKey key is null");
            return i18nKey;
        } else if (miniApp == null) {
            GZLLog.w(TAG, "getLangStringByI18nKey miniApp==null");
            return i18nKey;
        } else {
            if (i18nKey.startsWith("@I18n.t('")) {
                // Takes the text between the opening bracket with quote and the last closing quote
                // with bracket, e.g. @I18n.t('home.title') gives home.title.
                key = i18nKey.substring(i18nKey.indexOf("('") + 2, i18nKey.lastIndexOf("')"));
            } else {
                if (!i18nKey.startsWith("@I18n.t(\"")) {
                    GZLLog.w(TAG, "getLangStringByI18nKey key is illegal:" + i18nKey);
                    return i18nKey;
                }

                key = i18nKey.substring(i18nKey.indexOf("(\"") + 2, i18nKey.lastIndexOf("\")"));
            }

            return getLangStringByKey(miniApp, key);
        }
    }

    @JvmStatic
    public static String getLangStringByKey(MiniApp miniApp, String key) {
        if (TextUtils.isEmpty(key)) {
            GZLLog.w(TAG, "getLangStringByKey key==null: " + key);
            return key;
        } else if (miniApp == null) {
            GZLLog.w(TAG, "getLangStringByKey miniApp==null");
            return key;
        } else {
            JSONObject langContentData = miniApp.getLangContentData();
            JSONObject realContentMap = GZLContainerI18n.INSTANCE.getRealContentMap();
            JSONObject mergedContent = new JSONObject();
            if (langContentData != null) {
                mergedContent.putAll(langContentData);
            }

            // Container strings are added last, so on a shared key they override the mini app's
            // own text.
            if (realContentMap != null) {
                mergedContent.putAll(realContentMap);
            }

            if (mergedContent.containsKey(key)) {
                return mergedContent.getString(key);
            } else {
                try {
                    // Without function apps, an unmatched key is returned as it is.
                    if (miniApp.getMiniFunctionAppMap().size() <= 0) {
                        return key;
                    }

                    for (Map.Entry<String, MiniFunctionApp> entry : miniApp.getMiniFunctionAppMap().entrySet()) {
                        MiniFunctionApp functionApp = entry.getValue();
                        if (functionApp != null) {
                            JSONObject langData;
                            // Prefers the already-parsed language object and parses the raw string
                            // only when that is missing; a function app with neither is skipped.
                            if (functionApp.getLangDataObject() != null) {
                                langData = functionApp.getLangDataObject();
                            } else {
                                if (functionApp.getLangData() == null) {
                                    continue;
                                }

                                langData = JSON.parseObject(functionApp.getLangData());
                            }

                            if (langData != null) {
                                JSONObject langContent = (JSONObject)langData.get("langContent");
                                String langKey = (String)langData.get("langKey");
                                if (langContent != null && !TextUtils.isEmpty(langKey)) {
                                    // langKey selects the table for the active language inside
                                    // langContent; the first function app in the map's iteration
                                    // order that defines the key supplies the result.
                                    JSONObject langStrings = (JSONObject)langContent.get(langKey);
                                    if (langStrings != null && langStrings.containsKey(key)) {
                                        return langStrings.getString(key);
                                    }
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    // A malformed entry, such as a value of the wrong type, aborts the whole
                    // search and returns the key.
                    e.printStackTrace();
                    return key;
                }

                return key;
            }
        }
    }

    /**
     * Returns the stored info only when its config is also present for the given extra; otherwise
     * null.
     */
    public static MiniAppInfo getLocalMiniAppInfoWhenExist(String miniAppId, String channelId, String extra) {
        MiniAppInfo localMiniAppInfo = GZLStorageManager.getLocalMiniAppInfo(miniAppId, channelId);
        return localMiniAppInfo != null && GZLMiniAppConfigManager.isExistConfig(localMiniAppInfo, extra) ? localMiniAppInfo : null;
    }

    /**
     * Derives a file name from the URL and maps that name to a content type; when none is known,
     * text/plain is returned.
     */
    public static String getMimeType(String url) {
        String mimeType = URLConnection.guessContentTypeFromName(URLUtil.guessFileName(url, null, MimeTypeMap.getFileExtensionFromUrl(url)));
        return TextUtils.isEmpty(mimeType) ? "text/plain" : mimeType;
    }

    @Nullable
    public static String getMiniAppExtraId(TUNIContext context) {
        BaseBundle extraBundle = null;
        if (context != null) {
            extraBundle = context.getExtraBundle();
        }

        String extraId;
        if (extraBundle != null) {
            extraId = extraBundle.getString("extraId", (String)null);
        } else {
            extraId = null;
        }

        return extraId;
    }

    /**
     * Maps the detected type to an int: 0 for not a mini app, 1 for normal, 2 for a tab activity
     * or tab fragment.
     */
    public static int getMiniAppFragmentType(Activity activity, String miniAppId) {
        MiniAppType type = getMiniAppType(activity, miniAppId);
        switch(type) {
            case NOT_MINIAPP:
            default:
                return 0;
            case NORMAL_MINIAPP:
                return 1;
            case TAB_MINIAPP_FRAGMENT:
            case TAB_MINIAPP:
                return 2;
        }
    }

    /**
     * Checks the activity class first, then the fragments of a FragmentActivity that report
     * hosting this mini app id; the first such inner fragment gives normal and the first external
     * one gives tab-fragment.
     */
    public static MiniAppType getMiniAppType(Activity activity, String miniAppId) {
        if (activity instanceof GZLActivity) {
            return MiniAppType.NORMAL_MINIAPP;
        } else if (activity instanceof GZLTabActivity) {
            return MiniAppType.TAB_MINIAPP;
        } else {
            if (activity instanceof FragmentActivity) {
                List<Fragment> fragments = ((FragmentActivity)activity).getSupportFragmentManager().getFragments();

                for (Fragment fragment : fragments) {
                    // A matching fragment of another class does not end the loop, so later
                    // fragments are still checked.
                    if (fragment instanceof IUniScrollManagerSpec && ((IUniScrollManagerSpec)fragment).isCurrentMiniAppFragment(miniAppId)) {
                        if (fragment instanceof GZLInnerFragment) {
                            return MiniAppType.NORMAL_MINIAPP;
                        }

                        if (fragment instanceof GZLExternalFragment) {
                            return MiniAppType.TAB_MINIAPP_FRAGMENT;
                        }
                    }
                }
            }

            return MiniAppType.NOT_MINIAPP;
        }
    }

    /**
     * Returns 2 for preview, then 1 or 100 from the stored version type, and 0 for everything else
     * including null. Preview is tested first, so an info with version type 1 and experience state
     * 1 reports 2.
     */
    public static int getMiniAppVersionType(MiniAppInfo miniAppInfo) {
        if (miniAppInfo != null) {
            if (isPreview(miniAppInfo)) {
                return 2;
            }

            if (miniAppInfo.getVersionType() == 1) {
                return 1;
            }

            if (miniAppInfo.getVersionType() == 100) {
                return 100;
            }
        }

        return 0;
    }

    /**
     * Builds the package directory path plus app-service.json, parses it into GZLServiceConfig and
     * returns its miniPack field, or null when parsing yields nothing.
     */
    private static String getMiniPackVersion(MiniAppInfo miniAppInfo) {
        String path = GZLMiniAppPackage.getMiniAppPackageDirPath(miniAppInfo) + File.separator;
        path = path + "app-service.json";
        String content = GZLFileUtils.readFileToString(path);
        GZLServiceConfig serviceConfig = (GZLServiceConfig)JSON.parseObject(content, GZLServiceConfig.class);
        if (serviceConfig != null) {
            content = serviceConfig.getMiniPack();
        } else {
            content = null;
        }

        return content;
    }

    /**
     * Without an activity and with no current mini app, builds metrics from the system
     * configuration; otherwise takes real metrics, which include system bars, from the current
     * mini app's activity or the given context.
     */
    public static DisplayMetrics getRealDisplayMetrics(Context context) {
        DisplayMetrics metrics;

        try {
            if (!(context instanceof Activity) && GZLMiniAppManager.getInstance().getCurMiniApp() == null) {
                GZLLog.i(TAG, "getRealDisplayMetrics-context");
                metrics = Resources.getSystem().getDisplayMetrics();
                // Copied with setTo so the shared system metrics object itself is not modified.
                DisplayMetrics contextMetrics = new DisplayMetrics();
                contextMetrics.setTo(metrics);
                Configuration configuration = Resources.getSystem().getConfiguration();
                // Configuration dp times density, rounded, e.g. 411 dp at density 2.625 is
                // 1078.875, plus 0.5 gives 1079.
                contextMetrics.widthPixels = (int)((float)configuration.screenWidthDp * metrics.density + 0.5F);
                contextMetrics.heightPixels = (int)((float)configuration.screenHeightDp * metrics.density + 0.5F);
                metrics = contextMetrics;
            } else {
                Context target = context;
                // The current mini app's activity takes priority over the passed context when it
                // is available.
                if (GZLMiniAppManager.getInstance().getCurMiniApp() != null) {
                    Activity currentActivity = GZLMiniAppManager.getInstance().getCurMiniApp().getCurrentActivity();
                    target = context;
                    if (currentActivity != null) {
                        target = currentActivity;
                    }
                }

                GZLLog.i(TAG, "getRealDisplayMetrics-activity");
                DisplayMetrics displayMetrics = target.getResources().getDisplayMetrics();
                DisplayMetrics realMetrics = new DisplayMetrics();
                realMetrics.setTo(displayMetrics);
                // If the target is not an Activity the cast throws and the catch returns the plain
                // system metrics.
                Activity activity = (Activity)target;
                activity.getWindowManager().getDefaultDisplay().getRealMetrics(realMetrics);
                metrics = realMetrics;
            }
        } catch (Exception e) {
            metrics = Resources.getSystem().getDisplayMetrics();
        }

        return metrics;
    }

    /**
     * Strips the query part and one leading slash; empty or null input is returned unchanged.
     */
    public static String getRealPagePath(String pagePath) {
        if (!TextUtils.isEmpty(pagePath)) {
            if (pagePath.contains("?")) {
                pagePath = pagePath.substring(0, pagePath.indexOf("?"));
            }

            if (pagePath.startsWith("/")) {
                pagePath = pagePath.substring(1);
            }
        }

        return pagePath;
    }

    /**
     * Returns {0, 0} if no metrics are available; otherwise orders width and height by the system
     * orientation.
     */
    private static int[] getRealScreenSizeByMetrics(Context context) {
        DisplayMetrics metrics = getRealDisplayMetrics(context);
        if (metrics == null) {
            int[] emptySize = new int[]{0, 0};
            return emptySize;
        } else {
            int widthPixels = metrics.widthPixels;
            int heightPixels = metrics.heightPixels;
            Configuration configuration = Resources.getSystem().getConfiguration();
            // Orientation 1 is Configuration.ORIENTATION_PORTRAIT.
            boolean portrait = configuration.orientation == 1;
            int width;
            int height;
            // swap so that the size matches the current orientation
            if (portrait) {
                width = widthPixels;
                height = heightPixels;
                // In portrait the shorter side becomes width, e.g. 2400 by 1080 becomes 1080 wide
                // and 2400 high; in landscape the longer side becomes width.
                if (widthPixels > heightPixels) {
                    height = widthPixels;
                    width = heightPixels;
                }
            } else {
                width = widthPixels;
                height = heightPixels;
                if (widthPixels < heightPixels) {
                    height = widthPixels;
                    width = heightPixels;
                }
            }

            int[] size = new int[]{width, height};
            return size;
        }
    }

    @Nullable
    public static List<CustomBoardItem> getSystemBoardItems(MiniApp miniApp, String pagePath) {
        List<CustomBoardItem> result = null;
        if (!TextUtils.isEmpty(pagePath) && miniApp != null) {
            List<CustomBoardItem> boardMenus = miniApp.getBoardMenuManager().getSystemBoardManager().getBoardMenus(pagePath);
            if (boardMenus.size() > 0) {
                result = boardMenus;
            } else if (miniApp.getConfig() != null && miniApp.getConfig().getPages() != null) {
                pagePath = getRealPagePath(pagePath);
                MiniAppPageConfig pageConfig = null;
                GZLMiniAppConfig config = miniApp.getConfig();
                if (config != null) {
                    pageConfig = (MiniAppPageConfig)config.getPages().get(pagePath);
                }

                if (pageConfig != null) {
                    result = pageConfig.getSystemMenus();
                }
            }
        }

        return result;
    }

    public static String getUid() {
        return GZLWrapper.INSTANCE.getUid();
    }

    /**
     * An explicitly set non-empty marker wins and is logged at error level; otherwise the default
     * MD5 marker is used.
     */
    public static String getUserMarker() {
        if (TextUtils.isEmpty(userMarker)) {
            return getDefaultUserMarker();
        } else {
            GZLLog.e(TAG, "----whiteMark: " + userMarker);
            return userMarker;
        }
    }

    /**
     * Builds JavaScript that sets window.gzlConstant.debugOn from the cached per-app setting when
     * the console is supported, and ideRemote.version to '2' when the app info marks a remote IDE
     * session; the result is empty if neither applies.
     */
    public static String getVConsoleDebugOnJS(MiniApp miniApp) {
        StringBuilder builder = new StringBuilder();
        if (isVConsoleSupport(miniApp)) {
            boolean debugOn = GZLStorageManager.getConfigCacheManager().isVConsoleDebugOn(miniApp.getMiniAppId());
            // In engines without a window object, window is aliased to globalThis so the
            // assignments below still have a target.
            builder.append("if(typeof window == 'undefined'){\n");
            builder.append("    window = globalThis;\n");
            builder.append("}\n");
            builder.append("if(window.gzlConstant == undefined) {\n");
            builder.append("    window.gzlConstant = {};\n");
            builder.append("}\n");
            builder.append("window.gzlConstant.debugOn = ");
            builder.append(debugOn);
            builder.append(";");
            builder.append("\n");
        }

        // This block does not depend on the console check and can be appended on its own.
        if (miniApp.getMiniAppInfo() != null && miniApp.getMiniAppInfo().getMiniAppIDEInfoBean() != null && miniApp.getMiniAppInfo().getMiniAppIDEInfoBean().isIDERemote()) {
            builder.append("if(window.gzlConstant == undefined){\n");
            builder.append("     window.gzlConstant = {};\n");
            builder.append("}\n");
            builder.append("if(window.gzlConstant.ideRemote == undefined){\n");
            builder.append("     window.gzlConstant.ideRemote = {};\n");
            builder.append("}\n");
            builder.append("window.gzlConstant.ideRemote.version = '2';");
        }

        return builder.toString();
    }

    /**
     * Routes to the thingweb page with the address in the bundle under url.
     */
    public static void goToH5(Context context, String url) {
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        GZLWrapper.INSTANCE.route(context, "thingweb", bundle);
    }

    /**
     * Opens the HD settings activity on a normal pad layout and the phone one otherwise, passing
     * the mini app id and extra id as extras.
     */
    public static void goToMoreSetting(Context context, String miniAppId, String extraId) {
        Intent intent;
        if (GZLPadUtil.showAsNormalPad()) {
            intent = new Intent(context, GZLMoreSettingHDActivity.class);
        } else {
            intent = new Intent(context, GZLMoreSettingActivity.class);
        }

        intent.putExtra("miniAppId", miniAppId);
        intent.putExtra("extraId", extraId);
        context.startActivity(intent);
    }

    public static boolean isAppDebug() {
        return GZLWrapper.INSTANCE.isAppDebug();
    }

    /**
     * Default debounce window of 500 ms.
     */
    public static boolean isClickValid() {
        return isClickValid(500);
    }

    /**
     * Accepts a click only if more than interval ms have passed since the last accepted one;
     * rejected clicks do not move the window. E.g. accepted at 1000 ms, 1400 ms is rejected (400
     * is not over 500) and 1600 ms is accepted (600 is).
     */
    public static boolean isClickValid(int interval) {
        long now = System.currentTimeMillis();
        if (now - lastClickTime > (long)interval) {
            lastClickTime = now;
            return true;
        } else {
            return false;
        }
    }

    /**
     * True in a debug app build or for any non-production version type (preview, 1 or 100).
     * miniApp must not be null.
     */
    public static boolean isDebugSupport(MiniApp miniApp) {
        return isAppDebug() || getMiniAppVersionType(miniApp.getMiniAppInfo()) != 0;
    }

    /**
     * Parses the major number from Build.VERSION.RELEASE, e.g. 6.0.1 gives 6 and true. A release
     * without a dot, such as 10, or an unparsable one yields false.
     */
    public static boolean isLessThanAndroid7() {
        String release = Build.VERSION.RELEASE;
        boolean result = false;

        try {
            if (!TextUtils.isEmpty(release) && release.contains(".")) {
                int majorVersion = Integer.parseInt(release.split("\\.")[0]);
                if (majorVersion < 7) {
                    result = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * A non-empty URL with forceUpdate always requests an update, and a null info never does.
     * Otherwise the update is skipped only when the cached info has the same non-empty random
     * number and the config exists for extra.
     */
    public static boolean isNeedUpdateMiniAppPreviewOrDevelop(MiniAppInfo miniAppInfo, String url, boolean forceUpdate, String extra) {
        if (!TextUtils.isEmpty(url) && forceUpdate) {
            return true;
        }

        if (miniAppInfo != null) {
            int versionType = getMiniAppVersionType(miniAppInfo);
            MiniAppInfo cachedInfo = MiniAppPreviewUtil.INSTANCE.getMiniAppInfo(miniAppInfo.getMiniProgramId(), miniAppInfo.getChannelId(), versionType);
            if (cachedInfo != null) {
                String randomNumber = cachedInfo.getCheckInfoVO().getRandomNumber();
                if (!TextUtils.isEmpty(randomNumber) && TextUtils.equals(randomNumber, miniAppInfo.getCheckInfoVO().getRandomNumber()) && GZLMiniAppConfigManager.isExistConfig(miniAppInfo, extra)) {
                    return false;
                }
            }

            return true;
        }

        return false;
    }

    /**
     * Preview means experience state 1 on an info whose version type is neither 2 nor 3.
     */
    public static boolean isPreview(MiniAppInfo miniAppInfo) {
        boolean preview = false;
        if (miniAppInfo != null) {
            int versionType = miniAppInfo.getVersionType();
            if (versionType != 2 && versionType != 3 && miniAppInfo.getExperienceState() == 1) {
                preview = true;
            }
        }

        return preview;
    }

    /**
     * Enabled by the cached JS console switch, a debug build, or any non-production version type.
     * miniApp must not be null.
     */
    public static boolean isVConsoleSupport(MiniApp miniApp) {
        return GZLStorageManager.getConfigCacheManager().getJSConsoleEnable() || isAppDebug() || getMiniAppVersionType(miniApp.getMiniAppInfo()) != 0;
    }

    /**
     * Copies every query parameter of the URL into the bundle as strings and returns uniqueCode,
     * or null when it is absent or the URL is empty. E.g. app1?uniqueCode=7&a=1 puts uniqueCode=7
     * and a=1 and returns 7.
     */
    public static String parseMiniAppParamsByChannelUrl(String url, Bundle bundle) {
        String uniqueCode = null;
        if (!TextUtils.isEmpty(url)) {
            if (!url.startsWith("godzilla://")) {
                url = "godzilla://" + url;
            }

            Uri uri = Uri.parse(url);
            if (uri != null) {
                uniqueCode = uri.getQueryParameter("uniqueCode");
                Set<String> parameterNames = uri.getQueryParameterNames();
                if (parameterNames != null) {
                    for (String name : parameterNames) {
                        // For a repeated parameter getQueryParameter yields only the first value.
                        bundle.putString(name, uri.getQueryParameter(name));
                    }
                }

                GZLLog.d(TAG, "parseMiniAppParamsByChannelUrl uniqueCode=" + uri.getQueryParameter("uniqueCode") + "a=" + uri.getQueryParameter("a") + "b=" + uri.getQueryParameter("b"));
            }
        }

        return uniqueCode;
    }

    /**
     * Fills miniAppId from the URL host, path with the query kept, and each query parameter. E.g.
     * app1/pages/home?x=1 gives miniAppId app1, path pages/home?x=1 and x=1.
     */
    public static void parseMiniAppParamsByUrl(String url, Bundle bundle) {
        if (!TextUtils.isEmpty(url)) {
            String fullUrl;
            if (!url.startsWith("godzilla://")) {
                fullUrl = "godzilla://" + url;
            } else {
                fullUrl = url;
            }

            Uri uri = Uri.parse(fullUrl);
            if (uri != null) {
                bundle.putString("miniAppId", uri.getHost());
                String path = uri.getPath();
                if (!TextUtils.isEmpty(path)) {
                    if (path.startsWith("/")) {
                        path = path.substring(1);
                    }

                    if (fullUrl.contains("?")) {
                        bundle.putString("path", path + fullUrl.substring(fullUrl.indexOf("?")));
                    } else {
                        bundle.putString("path", path);
                    }
                } else if (fullUrl.contains("?")) {
                    bundle.putString("path", fullUrl.substring(fullUrl.indexOf("?")));
                }

                Set<String> parameterNames = uri.getQueryParameterNames();
                if (parameterNames != null) {
                    for (String name : parameterNames) {
                        bundle.putString(name, uri.getQueryParameter(name));
                    }
                }
            } else {
                bundle.putString("miniAppId", url);
            }
        } else {
            // An empty URL is reported under ROUTE_URL_FAIL with the bundle's traceId, leaving the
            // bundle unchanged.
            GZLLogUtils.getLogManager(bundle.getString("traceId")).log(GZLLogErrorCode.ROUTE_URL_FAIL, "parseMiniAppParamsByUrl url is null", bundle);
        }

    }

    /**
     * Splits key=value pairs on & and URL-decodes both sides as UTF-8, e.g. a=1&b=x%20y gives a to
     * 1 and b to x y. A repeated key keeps its last value; a decoding error stops the loop but
     * keeps pairs already read. data must not be null.
     */
    public static Map<String, String> parseParseHalfScreenData(String data) {
        Map<String, String> result = new HashMap<>();
        // Keys need at least one character while values may be empty, so c= maps c to an empty
        // string.
        Matcher matcher = Pattern.compile("([^&=]+)=([^&]*)").matcher(data);

        try {
            while(matcher.find()) {
                result.put(URLDecoder.decode(matcher.group(1), "UTF-8"), URLDecoder.decode(matcher.group(2), "UTF-8"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    @SuppressLint({"all"})
    public static void restartMiniApp(MiniApp miniApp) {
        if (miniApp != null) {
            String miniAppId = miniApp.getMiniAppId();
            String extraId = miniApp.getExtraId();
            if (miniApp.getMiniAppType() == 1) {
                MiniAppStackUtil.instance(miniAppId, extraId).exitMiniAppNoCache("restart");
                ThingLiveBus.of(MiniAppExternalRestartEvent.class).onEvent().send(new MiniAppExternalRestartModel(miniAppId, extraId));
            } else {
                Bundle bundle = miniApp.getExtraBundle();
                // Read before the exit call and reused by the delayed route.
                Activity activity = miniApp.getCurrentActivity();
                if (activity != null && !activity.isDestroyed()) {
                    MiniAppStackUtil.instance(miniAppId, extraId).exitMiniAppNoCache("restart");
                    // The new route runs on the main thread 300 ms after the exit call.
                    ThreadPoolManager.runOnMainThreadDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // An empty routeName falls back to miniApp; the key is removed from
                            // the bundle before routing and restartMiniApp=true is added.
                            String routeName = bundle.getString("routeName", "");
                            if (TextUtils.isEmpty(routeName)) {
                                routeName = "miniApp";
                            }

                            bundle.putBoolean("restartMiniApp", true);
                            bundle.remove("routeName");
                            GZLWrapper.INSTANCE.route(activity, routeName, bundle);
                        }
                    }, 300L);
                } else {
                    GZLLog.e("launch step", "------ restart miniApp fail, because of entrance activity is not running---" + activity);
                }
            }
        }

    }

    /**
     * Overrides the cached default marker; passing an empty value makes getDefaultUserMarker
     * compute the MD5 again.
     */
    public static void setDefaultUserMarker(String marker) {
        defaultUserMarker = marker;
    }

    /**
     * Chooses the dark or light loading animation asset; a null view is ignored.
     */
    public static void setLottieAnimation(LottieAnimationView view, boolean darkMode) {
        if (view != null) {
            if (darkMode) {
                view.setAnimation("loading_launchpage_dark.json");
            } else {
                view.setAnimation("loading_launchpage_light.json");
            }
        }

    }

    /**
     * Null is stored as empty, which getUserMarker treats as unset, so setUserMarker(null) falls
     * back to the default marker.
     */
    public static void setUserMarker(String marker) {
        if (marker == null) {
            marker = "";
        }

        userMarker = marker;
    }
}
