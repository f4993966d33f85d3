/*
 * Gathers the settings for a mini-program widget deploy, either through chained setters or by
 * parsing a full mini-program URL, and hands itself to GodzillaMiniWidgetDeploy in build. URL
 * parsing maps the host to both the app id and the channel id, and the path to the page path.
 * Known query keys fill typed fields, and every other query pair goes into params for the page.
 * Version information is held twice: versionType as the enum and orginVersionType as the string it
 * came from. experienceCode combines the two on each call. build yields no deploy while miniAppId
 * is empty.
 */
package com.zenlanex.smart.gzlminiapp.widget.sdk;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.Px;

import com.zenlanex.smart.gzlminiapp.core.api.utils.GZLLog;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * 小程序组件的部署参数
 */
public class GZLMiniWidgetDeployBuilder {
    public static final String TAG = "GZLMiniWidgetDeployBuilder";
    //类参数配置
    private String  miniAppId;
    private String  channelId;
    private String  pagePath = "";
    /**
     * Filled either from unrecognised URL keys or from the query split off by setPagePath,
     * whichever ran last, since each replaces the whole list.
     */
    @Nullable
    private List<Pair<String, String>> params;  //用于表示pagePath携带的参数
    @Nullable
    private List<Pair<String, String>> extraParams; //用于缓存一些额外的补充参数
    private String   deviceId;          //miniDeviceId
    /**
     * Stays 0 when a URL gives no value or a non-numeric one.
     */
    private long  groupId;          //miniGroupId
    private boolean  isInterceptTouch;   //isInterceptTouch
    // 小程序版本信息
    private GodzillaMiniWidgetVersionType versionType = GodzillaMiniWidgetVersionType.VERSION_RELEASE;
    @Nullable
    private String miniAppVersion; //miniAppVersion、miniprogramVersion

    /**
     * Written by experienceCode() on every call for release and preview types. A value from
     * setExperienceCode survives only for other types while orginVersionType is empty.
     */
    private String experienceCode; //体验码
    private String orginVersionType; //原始传入的版本类型参数
    private GodzillaMiniWidgetStyle widgetStyle = GodzillaMiniWidgetStyle.MIDDLE;  //widgetStyle
    //部署类配置
    private int              widgetDisplayMode = 1;
    private boolean miniAutoCache = true;   //是否自动缓存到本地

    private boolean miniDisablePadding; //是否关闭组件的padding

    @Px
    private int                contentWidth   = 0; //单位像素
    @Px
    private int                contentHeight  = 0; //单位像素


    /**
     * Starts from field defaults only, so miniAppId must be set before build or build returns
     * null.
     */
    public static GZLMiniWidgetDeployBuilder newBuilderByParams() {
        return new GZLMiniWidgetDeployBuilder();
    }

    private GZLMiniWidgetDeployBuilder() {

    }

    public static GZLMiniWidgetDeployBuilder newBuilderByUrl(String fullMiniUrl) {
        return new GZLMiniWidgetDeployBuilder(fullMiniUrl);
    }

    public static GZLMiniWidgetDeployBuilder newBuilderByUrl(String fullMiniUrl, int widgetDisplayMode) {
        return new GZLMiniWidgetDeployBuilder(fullMiniUrl, widgetDisplayMode);
    }

    public GZLMiniWidgetDeployBuilder(String fullMiniUrl) {
        this(fullMiniUrl, 1);
    }

    /**
     * 已经提取了各种参数，但是并没有提取到的参数，全部当做paths往下一步传递
     */
    public GZLMiniWidgetDeployBuilder(String fullMiniUrl, int widgetDisplayMode) {
        // Set before the query loop so that a valid miniDisplayMode in the URL can override the
        // argument.
        setWidgetDisplayMode(widgetDisplayMode);

        // The whole URL is decoded once before parsing, so a percent-encoded '&', '=' or '?'
        // inside a value becomes a real separator, and '+' becomes a space. If decoding fails, the
        // undecoded string is parsed instead.
        try {
            fullMiniUrl = URLDecoder.decode(fullMiniUrl, "utf-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        boolean isInterceptTouch = false;
        String miniAppVersion = "";//miniprogramVersion
        String deviceId = "";
        long miniGroupId = 0;
        String miniVersionType = "";//miniVersionType:develop || preview || release 是否是体验版
        GodzillaMiniWidgetStyle miniWidgetStyle = GodzillaMiniWidgetStyle.MIDDLE;//组件样式
        GodzillaMiniWidgetVersionType versionType = GodzillaMiniWidgetVersionType.VERSION_RELEASE;
        List<Pair<String, String>> pathParams = new ArrayList<>();
        Uri uri = Uri.parse(fullMiniUrl);
        // A URL without a host leaves miniAppId null, so build returns null.
        String host = uri.getHost();//gzl.mp.temperature
        Set<String> keys = uri.getQueryParameterNames();
        // getQueryParameterNames yields each name once, in order of first appearance, and
        // getQueryParameter returns the first value. A repeated key therefore contributes only its
        // first value.
        if (keys != null && !keys.isEmpty()) {
            for (String key : keys) {
                String value = uri.getQueryParameter(key);
                // Keys with empty values are skipped entirely: "miniGroupId=" keeps 0, and an
                // empty custom key never reaches params.
                if (TextUtils.isEmpty(value)) {
                    continue;
                }
                if ("miniDeviceId".equals(key)) {
                    deviceId = value;
                } else if ("miniGroupId".equals(key)) {
                    try {
                        miniGroupId = Long.parseLong(value);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if ("isInterceptTouch".equals(key)) {
                    // Only the exact lowercase "true" turns this on. miniAutoCache and
                    // miniDisablePadding use Boolean.parseBoolean, which ignores case.
                    isInterceptTouch = TextUtils.equals(value, "true");
                } else if ("miniWidgetStyle".equals(key)) {
                    miniWidgetStyle = GodzillaMiniWidgetStyle.getStyleByName(value);
                } else if ("miniVersionType".equals(key)) {
                    versionType = GodzillaMiniWidgetVersionType.getMiniVersionType(value);
                    // Keeping the string as well as the enum lets experienceCode reuse it for
                    // types other than release and preview.
                    miniVersionType = value;
                } else if ("miniprogramVersion".equals(key)
                        || "miniAppVersion".equals(key)) {
                    miniAppVersion = value;
                } else if ("miniAutoCache".equals(key)) {//默认为true
                    setMiniAutoCache(Boolean.parseBoolean(value));
                } else if ("miniDisplayMode".equals(key)) {
                    // A non-numeric display mode keeps the value passed to the constructor.
                    try {
                        setWidgetDisplayMode(Integer.parseInt(value));
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                } else if ("miniContentWidth".equals(key)) {
                    // A non-numeric width or height leaves the field at 0.
                    setContentWidth(value);
                } else if ("miniContentHeight".equals(key)) {
                    setContentHeight(value);
                } else if ("miniDisablePadding".equals(key)) {
                    try {
                        setMiniDisablePadding(Boolean.parseBoolean(value));
                    } catch (Exception e) {
                        GZLLog.e("miniDisablePadding params error = ", e.toString());
                    }
                } else {
                    // Any other key, including a misspelled known one, is passed on to the page.
                    pathParams.add(new Pair<>(key, value));
                }
            }
        }

        GodzillaMiniWidgetStyle finalMiniWidgetStyle = miniWidgetStyle;
        GodzillaMiniWidgetVersionType finalVersionType = versionType;
        boolean finalIsInterceptTouch = isInterceptTouch;

        // Records the type string first. An absent key stores "", leaves versionType alone, and
        // the setVersionType below then sets VERSION_RELEASE.
        setMiniVersionType(miniVersionType);

        // setParams runs after setPagePath, so the unrecognised query pairs always end up as
        // params. After Uri.parse the path holds no '?', so setPagePath only stores it, leading
        // '/' included.
        setMiniAppId(host)
                .setChannelId(host)
                .setMiniAppVersion(miniAppVersion)
                .setPagePath(uri.getPath())
                .setParams(pathParams);
        setDeviceId(deviceId)
                .setGroupId(miniGroupId)
                .isInterceptTouch(finalIsInterceptTouch)
                .setVersionType(finalVersionType)
                .setWidgetStyle(finalMiniWidgetStyle);
    }


    /**
     * Logs an error and returns null when miniAppId is null or empty; otherwise it passes this
     * builder to the deploy constructor.
     */
    @Nullable
    public GodzillaMiniWidgetDeploy build() {
        if (TextUtils.isEmpty(miniAppId)) {
            GZLLog.e(TAG, "miniProgramId can not be null!!!");
            return null;
        }
        return new GodzillaMiniWidgetDeploy(this);
    }

    public GZLMiniWidgetDeployBuilder isInterceptTouch(boolean isInterceptTouch) {
        this.isInterceptTouch = isInterceptTouch;
        return this;
    }

    public String channelId() {
        return channelId;
    }

    public String deviceId() {
        return deviceId;
    }

    /**
     * Recomputed from versionType on each call and stored in the field. Release gives "", and
     * preview gives "experience". Any other type gives the string passed to setMiniVersionType. If
     * that string is empty or was never set, the previous field value stays: null, or whatever
     * setExperienceCode stored.
     */
    public String experienceCode() {
        switch (versionType) {
            case VERSION_RELEASE: //正式版本没有体验类型
                experienceCode = "";
                break;
            case VERSION_PREVIEW: //体验版本只有一种命名
                experienceCode = "experience";
                break;
            default:
                if (!TextUtils.isEmpty(orginVersionType)) {
                    experienceCode = orginVersionType;
                }
                break;
        }
        return experienceCode;
    }

    public int getContentHeight() {
        return contentHeight;
    }

    public int getContentWidth() {
        return contentWidth;
    }

    @Nullable
    public List<Pair<String, String>> getExtraParams() {
        return extraParams;
    }

    public String getPagePath() {
        return pagePath;
    }

    @Nullable
    public List<Pair<String, String>> getParams() {
        return params;
    }

    public int getWidgetDisplayMode() {
        return widgetDisplayMode;
    }

    public GodzillaMiniWidgetStyle getWidgetStyle() {
        return widgetStyle;
    }

    public long groupId() {
        return groupId;
    }

    public boolean isInterceptTouch() {
        return isInterceptTouch;
    }

    public GZLMiniWidgetDeployBuilder setContentHeight(int contentHeight) {
        this.contentHeight = contentHeight;
        return this;
    }

    public GZLMiniWidgetDeployBuilder setContentWidth(@Px int contentWidth) {
        this.contentWidth = contentWidth;
        return this;
    }

    /**
     * 解析字符串形式的高度，非数字时保持原值
     */
    public GZLMiniWidgetDeployBuilder setContentHeight(String contentHeight) {
        // A null or empty string also keeps the current height.
        if (!TextUtils.isEmpty(contentHeight)) {
            try {
                this.contentHeight = Integer.parseInt(contentHeight);
            } catch (NumberFormatException e) {
                // 非数字时保持原值
            }
        }
        return this;
    }

    /**
     * 解析字符串形式的宽度，非数字时保持原值
     */
    public GZLMiniWidgetDeployBuilder setContentWidth(String contentWidth) {
        if (!TextUtils.isEmpty(contentWidth)) {
            try {
                this.contentWidth = Integer.parseInt(contentWidth);
            } catch (NumberFormatException e) {
                // 非数字时保持原值
            }
        }
        return this;
    }

    public boolean isMiniDisablePadding() {
        return miniDisablePadding;
    }

    public GZLMiniWidgetDeployBuilder setMiniDisablePadding(boolean miniDisablePadding) {
        this.miniDisablePadding = miniDisablePadding;
        return this;
    }

    public GZLMiniWidgetDeployBuilder setWidgetStyle(GodzillaMiniWidgetStyle widgetStyle) {
        this.widgetStyle = widgetStyle;
        return this;
    }

    public GZLMiniWidgetDeployBuilder setWidgetStyle(String widgetStyle) {
        this.widgetStyle = GodzillaMiniWidgetStyle.getStyleByName(widgetStyle);
        return this;
    }

    public String miniAppId() {
        return miniAppId;
    }

    /**
     * 隔绝小程序版本被设置为null的情况
     */
    @NonNull
    public String miniAppVersion() {
        if (TextUtils.isEmpty(miniAppVersion)) {
            return "";
        }
        return miniAppVersion;
    }

    public boolean miniAutoCache() {
        return miniAutoCache;
    }

    public String pagePath() {
        return pagePath;
    }

    public GZLMiniWidgetDeployBuilder setChannelId(String channelId) {
        this.channelId = channelId;
        return this;
    }

    public GZLMiniWidgetDeployBuilder setDeviceId(String deviceId) {
        this.deviceId = deviceId;
        return this;
    }

    public GZLMiniWidgetDeployBuilder setExperienceCode(String experienceCode) {
        this.experienceCode = experienceCode;
        return this;
    }

    public GZLMiniWidgetDeployBuilder setExtraParams(@Nullable List<Pair<String, String>> extraParams) {
        this.extraParams = extraParams;
        return this;
    }

    public GZLMiniWidgetDeployBuilder setGroupId(long groupId) {
        this.groupId = groupId;
        return this;
    }

    public GZLMiniWidgetDeployBuilder setMiniAppId(String miniAppId) {
        this.miniAppId = miniAppId;
        return this;
    }

    public GZLMiniWidgetDeployBuilder setMiniAppVersion(@Nullable String miniAppVersion) {
        this.miniAppVersion = miniAppVersion;
        return this;
    }

    public GZLMiniWidgetDeployBuilder setMiniAutoCache(boolean miniAutoCache) {
        this.miniAutoCache = miniAutoCache;
        return this;
    }

    /**
     * Always records the string, even when empty, which clears what experienceCode falls back on.
     * Only a non-empty string changes versionType, through getMiniVersionType.
     */
    public GZLMiniWidgetDeployBuilder setMiniVersionType(String miniVersionType) {
        this.orginVersionType = miniVersionType;
        if (!TextUtils.isEmpty(this.orginVersionType)) {
            setVersionType(GodzillaMiniWidgetVersionType.getMiniVersionType(this.orginVersionType));
        }
        return this;
    }

    public GZLMiniWidgetDeployBuilder setPagePath(String pagePath) {
        //pagePath带有参数时拆分为路径和参数，如pages/index/index?arg0=test0&arg1=test1
        if (!TextUtils.isEmpty(pagePath) && pagePath.contains("?")) {
            // Only the text before the first '?' is kept as the page path.
            this.pagePath = pagePath.substring(0, pagePath.indexOf("?"));
            if (TextUtils.isEmpty(this.pagePath)) {
                // With nothing before the '?', as in "?a=1", parsing uses "fake?a=1", so the query
                // is still read while pagePath stays "".
                pagePath = "fake" + pagePath;
            }
            // Unlike the URL constructor, this keeps pairs with empty values. The new list
            // replaces any params set before.
            List<Pair<String, String>> paramList = new ArrayList<>();

            Uri uri = Uri.parse(pagePath);
            Set<String> keys = uri.getQueryParameterNames();
            if (keys != null && !keys.isEmpty()) {
                for (String key : keys) {
                    paramList.add(new Pair<>(key, uri.getQueryParameter(key)));
                }
            }
            setParams(paramList);
            return this;
        }
        // A path without '?' is stored as given, null included, and params are left untouched.
        this.pagePath = pagePath;
        return this;
    }

    /**
     * Returns void, so it can only end a setter chain; the list is kept by reference.
     */
    public void setParams(List<Pair<String, String>> params) {
        this.params = params;
    }

    public GZLMiniWidgetDeployBuilder setVersionType(GodzillaMiniWidgetVersionType versionType) {
        this.versionType = versionType;
        return this;
    }

    public GZLMiniWidgetDeployBuilder setWidgetDisplayMode(int widgetDisplayMode) {
        this.widgetDisplayMode = widgetDisplayMode;
        return this;
    }

    public GodzillaMiniWidgetVersionType versionType() {
        return versionType;
    }

    public GodzillaMiniWidgetStyle widgetStyle() {
        return widgetStyle;
    }
}
