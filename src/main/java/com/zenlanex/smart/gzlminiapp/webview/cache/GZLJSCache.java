/*
 * Loads JavaScript templates from the app's mini_app_js assets and returns them with their ${...}
 * placeholders filled in from device, system, tracking and theme values. Most templates are read
 * once and kept in a static volatile field, and later calls reuse the cached text. A field that is
 * still empty is read again on the next call. The replaceJsEnvInfo overloads all pass through to
 * the eight-argument version, which fills the environment placeholders and can append the global
 * theme info. getGZLConstantWebView builds the common constant script with a given theme map, then
 * appends per-page deviceInfo assignments. getJsBridgeV8 writes a page id into the bridge script
 * and reports that id to the framework preload manager.
 */
package com.zenlanex.smart.gzlminiapp.webview.cache;

import android.text.TextUtils;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.zenlanex.smart.gzlminiapp.core.api.utils.GZLLog;
import com.zenlanex.smart.gzlminiapp.core.app.MiniApp;
import com.zenlanex.smart.gzlminiapp.core.bean.MiniAppInfo;
import com.zenlanex.smart.gzlminiapp.core.constant.GZLConstants;
import com.zenlanex.smart.gzlminiapp.core.constant.GZLGlobalConfig;
import com.zenlanex.smart.gzlminiapp.core.env.DeviceInfo;
import com.zenlanex.smart.gzlminiapp.core.env.GZLConstantEnv;
import com.zenlanex.smart.gzlminiapp.core.env.SafeInsets;
import com.zenlanex.smart.gzlminiapp.core.env.SystemInfo;
import com.zenlanex.smart.gzlminiapp.core.experience.GZLExperienceManager;
import com.zenlanex.smart.gzlminiapp.core.framework.GZLFrameworkPreloadManager;
import com.zenlanex.smart.gzlminiapp.core.theme.AppThemeUtil;
import com.zenlanex.smart.gzlminiapp.core.track.GZLMiniAppTrackUtils;
import com.zenlanex.smart.gzlminiapp.core.track.GZLWidgetTrackUtils;
import com.zenlanex.smart.gzlminiapp.core.utils.AIBarUtilsKt;
import com.zenlanex.smart.gzlminiapp.core.utils.DPUtils;
import com.zenlanex.smart.gzlminiapp.core.utils.DeviceUtil;
import com.zenlanex.smart.gzlminiapp.core.utils.GZLFileUtils;
import com.zenlanex.smart.gzlminiapp.core.utils.GZLMiniAppUtil;
import com.zenlanex.smart.gzlminiapp.core.version.GZLMiniAppVersion;
import com.zenlanex.smart.gzlminiapp.smart_api.GZLWrapper;

import java.util.Map;

public class GZLJSCache {
    private static final String GZL_JS_BRIDGE_V8 = "mini_app_js/jsBridgeService.js";
    private static final String GZL_JS_BRIDGE_WEB_VIEW = "mini_app_js/jsBridgeWebView.js";
    private static final String GZL_JS_CONSTANT_COMMON = "mini_app_js/gzlConstantCommon.js";
    private static final String GZL_JS_CONSTANT_EXTRA_V8 = "mini_app_js/gzlConstantExtraV8.js";
    private static final String GZL_JS_STATIC_CONSTANT = "mini_app_js/gzlStaticConstant.js";
    private static final String LANGUAGE_UI_JS = "mini_app_js/gzlUILanguage.js";
    private static final String POLYFILL_MIN_JS = "mini_app_js/polyfill.min.js";
    private static final String THEME_JS = "mini_app_js/gzlTheme.js";
    private static final String THEME_JS_OLD = "mini_app_js/gzlThemeOld.js";

    //先预先加载过来，然后替换 env_base_info
   private static volatile String gzlConstantCommon;

   /**
    * Raw template that is kept without substitution, so each MiniAppInfo gets its own replaced
    * copy.
    */
   private static volatile String gzlConstantMiniAppInfo;

   /**
    * Raw bridge script; getJsBridgeV8 replaces the page id in a copy, so the cached text keeps its
    * '100' marker for later calls.
    */
   private static volatile String jsBridgeV8;

   /**
    * Cached only on devices below Android 7, because getPolyfillMinJs returns early on newer ones.
    */
   private static volatile String jsPolyfillMin;
   //webview的jsbridge
   private static volatile String jsBridgeWebView;

   /**
    * New-style theme template, shared by getThemeJs and getNewThemeJsReplaceByConfig.
    */
   private static volatile String jsTheme;

   //旧版主题
   private static volatile String jsOldTheme;

   /**
    * Raw language template; the ${initialProperties} substitution is done on a copy for each call.
    */
   private static volatile String jsUILanguage;

   private static final String TAG = "GZLJSCacheMorgan";

    /**
     * 替换js中的env信息
     */
    private synchronized static String replaceJsEnvInfo(@NonNull String js) {
        // Defaults to needTheme true and an empty appId; getGZLConstantCommon and
        // resetGZLConstantEnv use this overload.
        return replaceJsEnvInfo(js,true);
    }

    /**
     * An empty appId is passed on to the per-app SystemInfo lookup and to the tracking lookups.
     */
    public synchronized static String replaceJsEnvInfo(@NonNull String js,boolean needTheme) {
        return replaceJsEnvInfo(js,  needTheme,"");
    }

    public synchronized static String replaceJsEnvInfo(@NonNull String js, boolean needTheme,String appId) {
        // Takes the current device info from GZLConstantEnv and passes a view size of 0 by 0, so
        // ${viewWidth} and ${viewHeight} are left in the text.
        return replaceJsEnvInfo(js,  GZLConstantEnv.getInstance().getDeviceInfo(), needTheme,0,0,appId);
    }
    public synchronized static String replaceJsEnvInfo(@NonNull String js, DeviceInfo deviceInfo, boolean needTheme, int viewWidth, int viewHeight,String appId) {
        // Treats the script as a mini app rather than a widget, so tracking values are looked up
        // by appId.
        return replaceJsEnvInfo(js, deviceInfo,  needTheme,viewWidth,viewHeight,appId,false,"");
    }
    /**
     * 替换js中的env信息
     */
    public synchronized static String replaceJsEnvInfo(@NonNull String js, DeviceInfo deviceInfo, boolean needTheme, int viewWidth, int viewHeight,String appId,boolean isWidget,String widgetId) {
        // With a null deviceInfo, the platform, screen, view and pixelRatio placeholders stay as
        // literal text.
        if (deviceInfo != null) {
            js = js.replace("${platform}", deviceInfo.getPlatform())
                    .replace("${screenWidth}", String.valueOf(deviceInfo.getScreenWidth()))
                    .replace("${screenHeight}", String.valueOf(deviceInfo.getScreenHeight()));
            // If either size is positive, both placeholders are replaced; for example 375 by 0
            // writes "375" and "0".
            if (viewWidth > 0 || viewHeight > 0) {
                js = js
                        .replace("${viewWidth}", String.valueOf(viewWidth))
                        .replace("${viewHeight}", String.valueOf(viewHeight));
            }
            js = js.replace("${pixelRatio}", String.valueOf(deviceInfo.getPixelRatio()));

        }

        js = js.replace("${deviceId}", GZLWrapper.INSTANCE.getDeviceId());

        // A default SafeInsets stands in when none is set, so the four safe-area placeholders are
        // always replaced.
        SafeInsets safeInsets = GZLConstantEnv.getInstance().getSafeInsets();
        if (safeInsets == null) {
            safeInsets = new SafeInsets();
        }
        js = js.replace("${safeTop}", String.valueOf(safeInsets.getTop()))
                .replace("${safeLeft}", String.valueOf(safeInsets.getLeft()))
                .replace("${safeRight}", String.valueOf(safeInsets.getRight()))
                .replace("${safeBottom}", String.valueOf(safeInsets.getBottom()));

        // When no SystemInfo exists for appId, every system placeholder below stays unreplaced,
        // ${regionCode} included.
        SystemInfo systemInfo = GZLConstantEnv.getInstance().getSystemInfo(appId);
        if (systemInfo != null) {
            // Escaping ' as \' keeps an apostrophe in the value from ending a single-quoted JS
            // string in the template.
            if (systemInfo.getLanguage() != null) {
                js = js.replace("${language}", systemInfo.getLanguage().replace("'", "\\'"));
            }
            // These values go to String.replace without a null check, and String.replace throws
            // NullPointerException for a null replacement, so they must be non-null.
            js = js.replace("${systemVersion}", systemInfo.getSystemVersion());

            if (systemInfo.getBrand() != null) {
                js = js.replace("${brand}", systemInfo.getBrand().replace("'", "\\'"));
            }
            if (systemInfo.getTheme() != null) {
                js = js.replace("${theme}", systemInfo.getTheme().replace("'", "\\'"));
            }
            if (systemInfo.getAppName() != null) {
                js = js.replace("${appName}", systemInfo.getAppName().replace("'", "\\'"));
            }
            js = js.replace("${appVersion}", systemInfo.getAppVersion())
                    .replace("${appIcon}", systemInfo.getAppIcon());

            if (systemInfo.getTimeZone() != null) {
                js = js.replace("${timeZone}", systemInfo.getTimeZone().replace("'", "\\'"));
            }
            js = js.replace("${thingImagesUrl}", systemInfo.getImageUrl());
            js = js.replace("${countryCode}", systemInfo.getCountryCode());

            // ${regionCode} is filled only when SystemInfo exists and the region code is
            // non-empty.
            String regionCode = GZLWrapper.INSTANCE.getRegionCode();
            if (!TextUtils.isEmpty(regionCode)) {
                js = js.replace("${regionCode}", regionCode);
            }
        }

        // These placeholders are replaced on every call, whatever the inputs are.
        js = js.replace("${containerVersion}", GZLMiniAppVersion.getContainerVersion())
                .replace("${mode}", GZLMiniAppUtil.isAppDebug() ? "debug" : "release")
                .replace("${devType}", String.valueOf(GZLConstantEnv.getInstance().getDevType()));

        js = js.replace("${debugLangOn}", String.valueOf(GZLWrapper.INSTANCE.isDebugOpen())); //是否打开陪测

        // ${time} comes from the widget start time, looked up by widgetId, or from the mini app
        // start time, looked up by appId.
        if (isWidget){
            js = js.replace("${time}", String.valueOf(GZLWidgetTrackUtils.getWidgetStartTime(widgetId))); //首屏耗时(开始时间)
        }else{
            js = js.replace("${time}", String.valueOf(GZLMiniAppTrackUtils.getMiniAppStartTimeMap(appId))); //首屏耗时(开始时间)
        }

        // The startup duration is always looked up by appId, even when isWidget is true.
        js = js.replace("${startUpDuration}", String.valueOf(GZLMiniAppTrackUtils.getMiniAppPreProcessTime(appId))); //容器启动时间
        js = js.replace("${device}", DeviceUtil.getLevel(GZLMiniAppUtil.getApplication()).getName());   // 设备等级

        // The cache flag becomes "cached" or "uncached", taken from the widget or the mini app
        // tracking to match ${time}.
        if(isWidget) {
            js = js.replace("${launchType}", GZLWidgetTrackUtils.getWidgetHasCache(widgetId) ? "cached" : "uncached"); //启动模式
        }else{
            js = js.replace("${launchType}", GZLMiniAppTrackUtils.getMiniAppHasCache(appId) ? "cached" : "uncached"); //启动模式
        }

        js = js.replace("${globalConfig}", GZLGlobalConfig.getGlobalConfigJs());

        // The theme text is appended after all substitution, so any ${...} inside the theme JSON
        // is left as it is.
        if (needTheme) {
            js = js + themeAppendString();
        }

        return js;
   }

   //读取gzlConstantCommon.js并替换env信息
   public static void getGZLConstantCommon() {
       // If the asset read is empty, the previous gzlConstantCommon is kept.
       String gzlConstant = GZLFileUtils.readStringByAssetsln(GZLMiniAppUtil.getApplication(), GZL_JS_CONSTANT_COMMON);

        if (!TextUtils.isEmpty(gzlConstant)) {
            gzlConstantCommon = replaceJsEnvInfo(gzlConstant);
        }
   }

    /**
     * 获取webview的常量js
     */
    public static String getGZLConstantWebView(@NonNull WebView webView, boolean isTabBarPage, Map<String, Object> themeConfigMap, @Nullable MiniApp miniApp) {
        // Passes an empty appId when miniApp is null; the theme comes from themeConfigMap rather
        // than the global config.
        String str = getGZLConstantCommonWithMiniAppConfigTheme(miniApp != null ? miniApp.getMiniAppId() : "", themeConfigMap);
        // Device info is computed for each page, so tab-bar pages and plain pages can get
        // different heights.
        DeviceInfo deviceInfo = GZLConstantEnv.getInstance().getDeviceInfoNew(GZLMiniAppUtil.getApplication(), isTabBarPage, miniApp);
        // Agent bar height is in pixels, and 0 when there is no mini app.
        int heightOfAgentBar = miniApp != null ? AIBarUtilsKt.getAgentBarHeight(miniApp, GZLMiniAppUtil.getAppContext()) : 0;
        // The ";\n" ends the common script; the assignments after it run later and override the
        // deviceInfo values it set.
        str = str + ";\n";
        str = str + "window.gzlConstant.deviceInfo.screenWidth = " + deviceInfo.getScreenWidth() + ";\n";
        // Converts the bar height to dip before subtracting; if 800 is the screen height and the
        // bar converts to 32, the page gets 768.
        int screenHeight = deviceInfo.getScreenHeight() - DPUtils.px2dip(webView.getContext(), heightOfAgentBar);
        str = str + "window.gzlConstant.deviceInfo.screenHeight = " + screenHeight + ";\n";
        str = str + "window.gzlConstant.deviceInfo.navbarHeight = " + deviceInfo.getNavbarHeight() + ";\n";
        str = str + "window.gzlConstant.deviceInfo.tabbarHeight = " + deviceInfo.getTabbarHeight() + ";\n";
        str = str + "window.gzlConstant.deviceInfo.statusHeight = " + deviceInfo.getStatusHeight() + ";\n";
        // Orientation and deviceId are written as quoted JS strings; the other values are written
        // as bare numbers or booleans.
        str = str + "window.gzlConstant.deviceInfo.orientation = '" + deviceInfo.getOrientation() + "';\n";
        str = str + "window.gzlConstant.deviceInfo.deviceId = '" + GZLWrapper.INSTANCE.getDeviceId() + "';\n";
        str = str + "window.gzlConstant.deviceInfo.simulator = false;\n";
        return str;
    }

    /**
     * The template is loaded even when miniAppInfo is null; in that case the method returns "".
     */
    public static String getGzlConstantMiniAppInfo(MiniAppInfo miniAppInfo) {
        if (TextUtils.isEmpty(gzlConstantMiniAppInfo)){
            gzlConstantMiniAppInfo = GZLFileUtils.readStringByAssetsln(GZLMiniAppUtil.getApplication(), GZL_JS_CONSTANT_EXTRA_V8);
        }
            if (miniAppInfo == null) return "";
            return replaceJsMiniAppInfo(gzlConstantMiniAppInfo, miniAppInfo);
    }
    /**
     * 替换miniAppConfig中的内容
     */
    public static String replaceJsMiniAppInfo(@NonNull String js, @NonNull MiniAppInfo miniAppInfo) {
        StringBuilder builder = new StringBuilder(js);
        // ${appId} takes the mini program id.
        js = builder.toString().replace("${appId}", miniAppInfo.getMiniProgramId());
        if (miniAppInfo.getMiniProgramName() != null) {
            js = js.replace("${name}", miniAppInfo.getMiniProgramName().replace("'", "\\'"));
        }
        js = js.replace("${icon}", miniAppInfo.getIcon());

        // ${rateOn} is "true" or "false" from the experience manager, keyed by id, version code
        // and channel.
        js = js.replace("${rateOn}", String.valueOf(GZLExperienceManager.instance(miniAppInfo.getMiniProgramId(), miniAppInfo.getVersionCode(), miniAppInfo.getChannelId()).isOpen()));
        // This log runs before ${version} is replaced, so the logged script still contains that
        // placeholder.
        GZLLog.i("GZLExperienceManager-inject", js);

        js = js.replace("${version}", miniAppInfo.getVersionCode());

        return js;
    }


    public static String getJsBridgeV8(String pageId) {
        GZLLog.i("GZL_PRELOAD", "getJsBridgeV8 pageId: " + pageId);
        // The bridge script is read from the assets on first use.
        if (TextUtils.isEmpty(jsBridgeV8)) {
            jsBridgeV8 = GZLFileUtils.readStringByAssetsln(GZLMiniAppUtil.getApplication(), GZL_JS_BRIDGE_V8);
        }

        String result = "";
        // If the '100' marker is absent, the script is returned unchanged.
        if (jsBridgeV8.contains("window.__webviewId__ = '100';")){
            // An empty pageId is derived from the mini app count; for example a count of 2 gives
            // '3'.
            if (TextUtils.isEmpty(pageId)) {
                GZLLog.w("GZL_PRELOAD", "[PAGE_ID_BINDING] pageId is empty, miniAppCount=" + GZLConstants.miniAppCount);
                pageId = String.valueOf(GZLConstants.miniAppCount + 1);
            }
            GZLLog.i("GZL_PRELOAD", "[PAGE_ID_BINDING] GZLJSCache replace jsBridgeV8 pageId: " + pageId);
            result = jsBridgeV8.replace("window.__webviewId__ = '100';", "window.__webviewId__ = '" + pageId + "';");
        }
        // This covers the case where the marker was missing.
        if (TextUtils.isEmpty(result)) {
            result = jsBridgeV8;
        }

        // Receives the derived id when the marker was present; otherwise it receives the pageId
        // exactly as given, which may be empty.
        GZLFrameworkPreloadManager.instance().preInjectWebViewId(pageId);

        return result;
    }

    public static String getJsBridgeWebView() {
        if (TextUtils.isEmpty(jsBridgeWebView)) {
            jsBridgeWebView = GZLFileUtils.readStringByAssetsln(GZLMiniAppUtil.getApplication(), GZL_JS_BRIDGE_WEB_VIEW);
        }
        return jsBridgeWebView;
    }

    // Android 7 以下才需要polyfill
    public static String getPolyfillMinJs() {
        // On Android 7 and later this returns "" without touching the asset or the cache.
        if (!GZLMiniAppUtil.isLessThanAndroid7()) {
            return "";
        }
        if (TextUtils.isEmpty(jsPolyfillMin)) {
            jsPolyfillMin = GZLFileUtils.readStringByAssetsln(GZLMiniAppUtil.getApplication(), POLYFILL_MIN_JS);
        }
        return jsPolyfillMin;
    }

    //===================================================主题==========================================================

    public static String getThemeJs() {
        GZLLog.i(TAG,"getThemeJs");

        if (TextUtils.isEmpty(jsTheme)) {
            jsTheme = GZLFileUtils.readStringByAssetsln(GZLMiniAppUtil.getApplication(), THEME_JS);
        }
        //替换theme主题
        String nativeStyles = AppThemeUtil.INSTANCE.getConfigCSSString();
        // Styles come from the current global theme config at each call, not at load time.
        return jsTheme.replace("${nativeStyles}", nativeStyles);
    }
    /**
     * Uses the same cached template as getThemeJs, but fills it with styles from the caller.
     */
    public static String getNewThemeJsReplaceByConfig(String nativeStyles) {
        GZLLog.i(TAG,"getNewThemeJsReplaceByConfig");
        if (TextUtils.isEmpty(jsTheme)) {
            jsTheme = GZLFileUtils.readStringByAssetsln(GZLMiniAppUtil.getApplication(), THEME_JS);
        }
        return jsTheme.replace("${nativeStyles}", nativeStyles);
    }
    public static String getOldThemeJs() {
        // Logs with the text "getThemeJs", so in the log it looks the same as the new-theme call.
        GZLLog.i(TAG,"getThemeJs");

        if (TextUtils.isEmpty(jsOldTheme)) {
            jsOldTheme = GZLFileUtils.readStringByAssetsln(GZLMiniAppUtil.getApplication(), THEME_JS_OLD);
        }
        //替换theme主题
        String nativeStyles = AppThemeUtil.INSTANCE.getConfigCSSString();
        return jsOldTheme.replace("${nativeStyles}", nativeStyles);
    }
    /**
     * Old-theme counterpart of getNewThemeJsReplaceByConfig; it shares jsOldTheme with
     * getOldThemeJs.
     */
    public static String getThemeJsReplaceByConfig(String nativeStyles) {
        GZLLog.i(TAG,"getThemeJsReplaceByConfig");

        if (TextUtils.isEmpty(jsOldTheme)) {
            jsOldTheme = GZLFileUtils.readStringByAssetsln(GZLMiniAppUtil.getApplication(), THEME_JS_OLD);
        }
        //替换theme主题
        return jsOldTheme.replace("${nativeStyles}", nativeStyles);
    }


    public static String getUILanguageJs(String language) {
        if (TextUtils.isEmpty(jsUILanguage)) {
            jsUILanguage = GZLFileUtils.readStringByAssetsln(GZLMiniAppUtil.getApplication(), LANGUAGE_UI_JS);
        }
        // The language text is inserted verbatim, with no quote escaping.
        return jsUILanguage.replace("${initialProperties}",language);
    }


    /**
     * 重新化变量
     */
    public static void resetGZLConstantEnv() {
        // Repeats getGZLConstantCommon so the cached script can be rebuilt after environment
        // values change.
        String gzlConstant = GZLFileUtils.readStringByAssetsln(GZLMiniAppUtil.getApplication(), GZL_JS_CONSTANT_COMMON);
        if (!TextUtils.isEmpty(gzlConstant)) {
            gzlConstantCommon = replaceJsEnvInfo(gzlConstant);
        }
    }

    /**
     * 获取主题变量
     */
    private static String themeAppendString() {
        // Uses the global theme map; every double quote in the JSON becomes a single quote, for
        // example {"mode":"dark"} becomes {'mode':'dark'}.
        Map<String, Object> configMap = AppThemeUtil.INSTANCE.getConfigMap();
        String config = "\nwindow.gzlConstant.themeInfo = " + JSON.toJSONString(configMap).replace("\"", "'") + ";";
        return config;
    }

    /**
     * 获取传入配置的主题变量
     */
    public static String themeAppendMergeConfigMapString(Map<String, Object> configMap) {
        // Same format as themeAppendString, but built from the caller's map instead of the global
        // config.
        String config = "\nwindow.gzlConstant.themeInfo = " + JSON.toJSONString(configMap).replace("\"", "'") + ";";
        return config;
    }

    /**
     * 获取gzlConstantCommon并附加主题配置
     */
    public static String getGZLConstantCommonWithMiniAppConfigTheme(String miniAppId, Map<String, Object> configMap) {
        GZLLog.i(TAG,"getGZLConstantCommonWithMiniAppConfigTheme");
        // Reads the asset on every call instead of using the cache, so the result reflects current
        // environment values and this app's appId.
        String gzlConstant = GZLFileUtils.readStringByAssetsln(GZLMiniAppUtil.getApplication(), GZL_JS_CONSTANT_COMMON);
        if (!TextUtils.isEmpty(gzlConstant)) {
            // needTheme is false here, so the global theme is not appended; configMap supplies the
            // theme instead.
            gzlConstant = replaceJsEnvInfo(gzlConstant,false,miniAppId);
            gzlConstant = gzlConstant + themeAppendMergeConfigMapString(configMap);
            return gzlConstant;
        }
        // This fallback is the cached script with the global theme, not configMap. It is null if
        // neither loader has run yet.
        return gzlConstantCommon;
    }
}
