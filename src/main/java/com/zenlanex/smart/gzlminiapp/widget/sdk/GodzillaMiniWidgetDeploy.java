/*
 * Holds the configuration and runtime state for deploying one mini-program widget: its identity,
 * version type and experience code, page path and parameters, requested and resolved display
 * style, and callbacks. Every constructor ends in the builder constructor, which copies its values
 * from GZLMiniWidgetDeployBuilder. After loading, setMiniAppInfo stores the app info and widget
 * config, fills an empty page path from the config's entry path, and records the config's size in
 * GZLMiniWidgetSizeCacheUtils. getRealStyle later reads that cache and keeps its answer in
 * firstWidgetStyle. The API channel, extra bundle and log manager are created lazily on first
 * access.
 */
package com.zenlanex.smart.gzlminiapp.widget.sdk;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.Px;

import com.alibaba.fastjson.JSONObject;
import com.zenlanex.smart.gzlminiapp.core.api.utils.GZLLog;
import com.zenlanex.smart.gzlminiapp.core.api.widget.IWidgetDeployAblitity;
import com.zenlanex.smart.gzlminiapp.core.bean.MiniAppInfo;
import com.zenlanex.smart.gzlminiapp.gzllogmanager.GZLLogManager;
import com.zenlanex.smart.gzlminiapp.widget.api.IGZLInnerWidgetCallback;
import com.zenlanex.smart.gzlminiapp.widget.bean.MiniWidgetConfig;
import com.zenlanex.smart.gzlminiapp.widget.callback.IGodzillaMiniWidgetErrorCallback;
import com.zenlanex.smart.gzlminiapp.widget.callback.IGodzillaMiniWidgetEventCallback;
import com.zenlanex.smart.gzlminiapp.widget.callback.IGodzillaMiniWidgetLifecycleCallback;
import com.zenlanex.smart.gzlminiapp.widget.channel.WidgetApiChannel;
import com.zenlanex.smart.gzlminiapp.widget.util.GZLMiniWidgetSizeCacheUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.jetbrains.annotations.NotNull;

public class GodzillaMiniWidgetDeploy implements IWidgetDeployAblitity {
    private WidgetApiChannel apiChannel;
    private Context context;
    private String miniAppId;
    private String channelId;
    private String deviceId;
    @Nullable
    private IGodzillaMiniWidgetLifecycleCallback lifecycleCallback;
    @Nullable
    private IGodzillaMiniWidgetEventCallback eventCallback;
    @Nullable
    private IGodzillaMiniWidgetErrorCallback errorCallback;
    private JSONObject langData;
    @Nullable
    private String miniAppVersion;
    private String experienceCode;
    private long groupId;
    /**
     * Every constructor delegates to the builder constructor, which overwrites this default and
     * the defaults for style, display mode, auto-cache, content size, page path and parameter
     * lists with builder values.
     */
    private GodzillaMiniWidgetVersionType versionType = GodzillaMiniWidgetVersionType.VERSION_RELEASE;
    private GodzillaMiniWidgetStyle widgetStyle = GodzillaMiniWidgetStyle.MIDDLE;
    /**
     * Memoized result of getRealStyle. It stays null until the first call that does not return
     * early on the scan-code path.
     */
    private GodzillaMiniWidgetStyle firstWidgetStyle = null;
    private int widgetDisplayMode = 1;
    private boolean miniAutoCache = true;
    @Px
    private int contentWidth = 0;
    @Px
    private int contentHeight = 0;
    private boolean isInterceptTouch;
    private boolean isOnLoad = false;
    private boolean isScanQRCode = false;
    private boolean isMiniDisablePadding;
    private boolean isCheckOk = false;
    private String realPagePath = "";
    @Nullable
    private MiniAppInfo miniAppInfo;
    @Nullable
    private MiniWidgetConfig miniWidgetConfig;
    private List<Pair<String, String>> pageParamsPairs = new ArrayList<>();
    private List<Pair<String, String>> extraParams = new ArrayList<>();
    /**
     * Stays null until getExtraBundle or setParams assigns it. A channel already built by
     * getApiChannel was constructed with whatever bundle this field held at that moment.
     */
    private Bundle extraBundle = null;
    private GZLLogManager logManager;
    private IGZLInnerWidgetCallback mInnerWidgetCallback;

    /**
     * Uses release version type and passes no page path or device id.
     */
    public GodzillaMiniWidgetDeploy(@NonNull final String miniAppId,
                                    @Nullable String channelId,
                                    @Nullable GodzillaMiniWidgetStyle style) {
        this(miniAppId, channelId, null,
                GodzillaMiniWidgetVersionType.VERSION_RELEASE, style);
    }

    public GodzillaMiniWidgetDeploy(@NonNull final String miniAppId,
                                    @Nullable String channelId,
                                    @Nullable String pagePath,
                                    @Nullable GodzillaMiniWidgetVersionType miniVersionType,
                                    @Nullable GodzillaMiniWidgetStyle style) {
        this(miniAppId, channelId, pagePath, null,
                miniVersionType, style);
    }

    public GodzillaMiniWidgetDeploy(@NonNull final String miniAppId,
                                    @Nullable String channelId,
                                    @Nullable String pagePath,
                                    @Nullable String deviceId,
                                    @Nullable GodzillaMiniWidgetVersionType miniVersionType,
                                    @Nullable GodzillaMiniWidgetStyle style) {
        // Supplies an empty mini-app version and group id 0.
        this(miniAppId, channelId, "", pagePath, deviceId,
                0, miniVersionType, style);
    }

    /**
     * @param miniAppId
     * @param channelId
     * @param style     小组件样式
     */
    public GodzillaMiniWidgetDeploy(@NonNull final String miniAppId,
                                    @NonNull String channelId,
                                    @Nullable String miniAppVersion,
                                    @Nullable String pagePath,
                                    @Nullable String deviceId,
                                    long groupId,
                                    @Nullable GodzillaMiniWidgetVersionType versionType,
                                    @Nullable GodzillaMiniWidgetStyle style) {
        // All values go through the builder, so null style or version handling is whatever the
        // builder applies.
        this(GZLMiniWidgetDeployBuilder.newBuilderByParams()
                .setMiniAppId(miniAppId)
                .setChannelId(channelId)
                .setMiniAppVersion(miniAppVersion)
                .setPagePath(pagePath)
                .setDeviceId(deviceId)
                .setGroupId(groupId)
                .setVersionType(versionType)
                .setWidgetStyle(style));
    }

    public GodzillaMiniWidgetDeploy(@NonNull final String url) {
        // The builder derives every field from the URL, and the result is then copied by the
        // builder constructor.
        this(GZLMiniWidgetDeployBuilder.newBuilderByUrl(url));
    }

    /**
     * Copies only builder-held values. Context, callbacks, scan flag, check flag, app info and
     * language data stay unset until their setters run.
     */
    public GodzillaMiniWidgetDeploy(GZLMiniWidgetDeployBuilder builder) {
        this.miniAppId = builder.miniAppId();
        this.channelId = builder.channelId();
        this.realPagePath = builder.getPagePath();
        this.pageParamsPairs = builder.getParams();
        this.extraParams = builder.getExtraParams();
        this.deviceId = builder.deviceId();
        this.groupId = builder.groupId();
        this.isInterceptTouch = builder.isInterceptTouch();
        this.versionType = builder.versionType();
        this.widgetStyle = builder.widgetStyle();
        this.miniAppVersion = builder.miniAppVersion();
        this.experienceCode = builder.experienceCode();
        this.miniAutoCache = builder.miniAutoCache();
        this.widgetDisplayMode = builder.getWidgetDisplayMode();
        this.contentWidth = builder.getContentWidth();
        this.contentHeight = builder.getContentHeight();
        this.isMiniDisablePadding = builder.isMiniDisablePadding();
    }

    public void setVersionType(GodzillaMiniWidgetVersionType versionType) {
        this.versionType = versionType;
    }

    /**
     * Besides the type, this may overwrite experienceCode as a side effect of getMiniVersionType.
     */
    public void setVersionType(String versionType) {
        this.versionType = getMiniVersionType(versionType);
    }

    public void setWidgetStyle(GodzillaMiniWidgetStyle widgetStyle) {
        this.widgetStyle = widgetStyle;
    }

    public void setWidgetStyle(String widgetStyle) {
        this.widgetStyle = GodzillaMiniWidgetStyle.getStyleByName(widgetStyle);
    }

    /**
     * Maps a version string to a type. miniVersion must be non-null, because switching on a null
     * String throws NullPointerException. Example: "preview" gives VERSION_PREVIEW with experience
     * code "experience", "version_3" gives VERSION_DEVELOP with experience code "version_3", and
     * "beta" gives VERSION_RELEASE.
     */
    private GodzillaMiniWidgetVersionType getMiniVersionType(String miniVersion) {
        GodzillaMiniWidgetVersionType versionType;

        switch (miniVersion) {
            case "release":
                versionType = GodzillaMiniWidgetVersionType.VERSION_RELEASE;
                break;
            case "preview":
                versionType = GodzillaMiniWidgetVersionType.VERSION_PREVIEW;
                setExperienceCode("experience");
                break;
            default:
                // The match is on containment, not prefix, so any string holding "version_"
                // anywhere counts. The release branches leave a previously set experience code
                // unchanged.
                if (miniVersion.contains("version_")) {
                    versionType = GodzillaMiniWidgetVersionType.VERSION_DEVELOP;
                    setExperienceCode(miniVersion);
                } else {
                    versionType = GodzillaMiniWidgetVersionType.VERSION_RELEASE;
                }
                break;
        }
        return versionType;
    }

    public WidgetApiChannel getApiChannel() {
        // Built once and reused. A later setParams does not rebuild it.
        if (apiChannel == null) {
            apiChannel = new WidgetApiChannel(this, extraBundle);
        }
        return apiChannel;
    }

    public String getChannelId() {
        return channelId;
    }

    public @Px
    int getContentHeight() {
        return contentHeight;
    }

    public @Px
    int getContentWidth() {
        return contentWidth;
    }

    public Context getContext() {
        return context;
    }

    public String getDeviceId() {
        return deviceId;
    }

    @Nullable
    public IGodzillaMiniWidgetErrorCallback getErrorCallback() {
        return errorCallback;
    }

    @Nullable
    public IGodzillaMiniWidgetEventCallback getEventCallback() {
        return eventCallback;
    }

    public String getExperienceCode() {
        return experienceCode;
    }

    public Bundle getExtraBundle() {
        // Creates an empty bundle on first use so callers can add to it. setParams later replaces
        // the field with a fresh bundle.
        if (extraBundle == null) {
            extraBundle = new Bundle();
        }
        return extraBundle;
    }

    public List<Pair<String, String>> getExtraParams() {
        return extraParams;
    }

    public long getGroupId() {
        return groupId;
    }

    public JSONObject getLangData() {
        return langData;
    }

    @Nullable
    public IGodzillaMiniWidgetLifecycleCallback getLifecycleCallback() {
        return lifecycleCallback;
    }

    @NotNull
    public GZLLogManager getLogManager() {
        // Created on first access with a random UUID as trace id, so all logging for this deploy
        // shares one trace id unless setLogManager replaces it.
        if (logManager == null) {
            logManager = new GZLLogManager();
            logManager.setTraceId(String.valueOf(UUID.randomUUID()));
        }
        return logManager;
    }

    public String getMiniAppId() {
        return miniAppId;
    }

    public MiniAppInfo getMiniAppInfo() {
        return miniAppInfo;
    }

    public String getMiniAppVersion() {
        return miniAppVersion;
    }

    public MiniWidgetConfig getMiniWidgetConfig() {
        return miniWidgetConfig;
    }

    public List<Pair<String, String>> getPageParamsPairs() {
        return pageParamsPairs;
    }

    public String getRealPagePath() {
        return realPagePath;
    }


    /**
     * Resolves the style actually used. For a scan-code entry, the config's size for the page
     * wins. Otherwise the memoized style is returned, or the size cache is read with the app id,
     * page path and requested style name as its key. Example: requested MIDDLE with cached
     * "small_0.5" yields a style named "small_0.5" with ratio 0.5.
     */
    public GodzillaMiniWidgetStyle getRealStyle() {
        if (isScanQRCode) {
            //扫码入口
            String widgetSizeName = miniWidgetConfig == null ? null : miniWidgetConfig.getWidgetSize(realPagePath);
            // This branch never sets firstWidgetStyle, so each call re-reads the config.
            if (widgetSizeName != null) {
                return GodzillaMiniWidgetStyle.getStyleByName(widgetSizeName);
            }
        }
        if (firstWidgetStyle != null) {
            GZLLog.i("GodzillaMiniWidgetDeploy", " use firstWidgetStyle: " + firstWidgetStyle.getName());
            // Once set, later changes to widgetStyle or the cache do not affect the result for
            // this instance.
            return firstWidgetStyle;
        }
        String cacheSizeStyleName = GZLMiniWidgetSizeCacheUtils.INSTANCE.getWidgetSizeName(getMiniAppId(), getRealPagePath(), getWidgetStyle().getName());
        GZLLog.i("GodzillaMiniWidgetDeploy", " cacheSizeStyleName: " + cacheSizeStyleName);
        // With no cached entry, the requested style is used and memoized.
        if (TextUtils.isEmpty(cacheSizeStyleName)) {
            firstWidgetStyle = widgetStyle;
        } else {
            firstWidgetStyle = GodzillaMiniWidgetStyle.getStyleByName(cacheSizeStyleName);
        }
        return firstWidgetStyle;
    }

    public GodzillaMiniWidgetVersionType getVersionType() {
        return versionType;
    }

    public GodzillaMiniWidgetStyle getWidgetStyle() {
        return widgetStyle;
    }

    public boolean isCheckOk() {
        return isCheckOk;
    }

    public boolean isInterceptTouch() {
        return isInterceptTouch;
    }

    public boolean isMiniDisablePadding() {
        return isMiniDisablePadding;
    }

    public boolean isOnLoad() {
        return isOnLoad;
    }

    public boolean isScanQRCode() {
        return isScanQRCode;
    }

    public boolean miniAutoCache() {
        return miniAutoCache;
    }

    @Override
    public void remove(int code) {
        // Without an inner callback set, removal is a no-op.
        if (mInnerWidgetCallback != null) {
            mInnerWidgetCallback.onRemove(code);
        }
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public void setCheckOk(boolean checkOk) {
        isCheckOk = checkOk;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setErrorCallback(@Nullable IGodzillaMiniWidgetErrorCallback errorCallback) {
        this.errorCallback = errorCallback;
    }

    public void setEventCallback(@Nullable IGodzillaMiniWidgetEventCallback eventCallback) {
        this.eventCallback = eventCallback;
    }

    public void setExperienceCode(String experienceCode) {
        this.experienceCode = experienceCode;
    }

    public void setExtraParams(List<Pair<String, String>> extraParams) {
        this.extraParams = extraParams;
    }

    public void setGroupId(long groupId) {
        this.groupId = groupId;
    }

    public void setInnerWidgetCallback(IGZLInnerWidgetCallback innerWidgetCallback) {
        this.mInnerWidgetCallback = innerWidgetCallback;
    }

    public void setInterceptTouch(boolean interceptTouch) {
        isInterceptTouch = interceptTouch;
    }

    public void setLangData(JSONObject langData) {
        this.langData = langData;
    }

    public void setLifecycleCallback(@Nullable IGodzillaMiniWidgetLifecycleCallback lifecycleCallback) {
        this.lifecycleCallback = lifecycleCallback;
    }

    public void setLogManager(GZLLogManager logManager) {
        this.logManager = logManager;
    }

    public void setMiniAppId(String miniAppId) {
        this.miniAppId = miniAppId;
    }

    /**
     * Call this once the app info and widget config are available, because both the page path
     * fallback and the size cache write depend on the config.
     */
    public void setMiniAppInfo(@Nullable MiniAppInfo miniAppInfo, MiniWidgetConfig miniWidgetConfig) {
        this.miniAppInfo = miniAppInfo;
        this.miniWidgetConfig = miniWidgetConfig;
        if (this.miniWidgetConfig != null){
            // The path is resolved before the size lookup, so both the lookup and the cache key
            // below use the resolved page path.
            if (TextUtils.isEmpty(realPagePath)) {
                realPagePath = this.miniWidgetConfig.getEntryWidgetPath();
            }
            String widgetSize = miniWidgetConfig == null ? null : miniWidgetConfig.getWidgetSize(realPagePath);
            if (!TextUtils.isEmpty(widgetSize)) {
                GodzillaMiniWidgetStyle realStyle = GodzillaMiniWidgetStyle.getStyleByName(widgetSize);
                if (realStyle != null) {
                    GZLLog.i("GodzillaMiniWidgetDeploy", " updateWidgetSizeName: " + widgetSize);
                    // The entry is stored under the requested style name, which is the same key
                    // getRealStyle reads. firstWidgetStyle is not reset, so a style already
                    // memoized on this instance is kept.
                    GZLMiniWidgetSizeCacheUtils.INSTANCE.updateWidgetSizeName(getMiniAppId(), getRealPagePath(), getWidgetStyle().getName(), widgetSize);
                }
            }
        }
    }

    public void setMiniAppVersion(String miniAppVersion) {
        this.miniAppVersion = miniAppVersion;
    }

    public void setMiniDisablePadding(boolean miniDisablePadding) {
        isMiniDisablePadding = miniDisablePadding;
    }

    public void setOnLoad(boolean onLoad) {
        isOnLoad = onLoad;
    }

    /**
     * Replaces the page parameters and the extra bundle together. A null or empty list leaves both
     * untouched.
     */
    public void setParams(List<Pair<String, String>> list) {
        if (list == null || list.size() == 0) {
            return;
        }
        Bundle bundle = new Bundle();
        for (Pair<String, String> pair : list) {
            // With duplicate keys, the bundle keeps the last value while pageParamsPairs keeps
            // every pair.
            bundle.putString(pair.first, pair.second);
        }
        // Copies the list into a new one, so later changes to the caller's list are not reflected
        // in the stored pairs.
        pageParamsPairs = new ArrayList<>();
        pageParamsPairs.addAll(list);
        extraBundle = bundle;
    }


    public void setScanQRCode(boolean scanQRCode) {
        isScanQRCode = scanQRCode;
    }

    public int widgetDisplayMode() {
        return widgetDisplayMode;
    }
}
