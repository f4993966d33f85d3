/*
 * Builds request parameters for the mini-app backend and passes them to GZLWrapper together with
 * an API action name and version string. Asynchronous methods deliver the parsed result to an
 * OnResponseListener, while synchronous ones return a BusinessResultWrapper directly. The class
 * keeps no state: each call assembles a fresh map, and many calls add the app's package name as
 * bundleId. The normal and preview info requests share getMiniAppInfoApiParams, which splits
 * values into top-level keys and a nested JSON string, so all four variants change together when a
 * field is added.
 */
package com.zenlanex.smart.gzlminiapp.core.download;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zenlanex.smart.gzlminiapp.core.bean.CodeConfigResult;
import com.zenlanex.smart.gzlminiapp.core.bean.MiniAppFrameworkInfo;
import com.zenlanex.smart.gzlminiapp.core.bean.MiniAppInfo;
import com.zenlanex.smart.gzlminiapp.core.bean.MiniWhiteListInfoBean;
import com.zenlanex.smart.gzlminiapp.core.bean.PermissionKitBean;
import com.zenlanex.smart.gzlminiapp.core.utils.GZLMiniAppUtil;
import com.zenlanex.smart.gzlminiapp.core.version.GZLMiniAppVersion;
import com.zenlanex.smart.gzlminiapp.smart_api.GZLWrapper;
import com.zenlanex.smart.gzlminiapp.smart_api.adapter.BusinessResultWrapper;
import com.zenlanex.smart.gzlminiapp.smart_api.adapter.OnResponseListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.Nullable;

/**
 * Has no fields, so creating a new instance per call behaves the same as reusing one.
 */
public class GZLAtopRequest {
    /*小程序框架信息*/
    private static final String MINI_APP_FRAMEWORK_GET_INFO = "thing.m.miniprogram.basiclibrary.get";
    /*小程序信息*/
    private static final String MINI_APP_GET_INFO = "thing.m.miniprogram.info.get";

    /**
     * Unlike the other action names these two are public, so code outside this class can refer to
     * them.
     */
    public static final String GLOBAL_CONFIG_GET = "m.iot.miniprogram.system.config";
    public static final String MINI_APP_WHITELIST_GET = "thing.m.miniprogram.kit.whitelist.query";
    //请求权限信息
    private static final String MINI_APP_GET_PERMISSION_CONFIG = "thing.m.miniprogram.kit.list.query";
    //获取小程序语言
    private static final String MINI_APP_LANGUAGE = "thing.m.miniprogram.i18n.get";
    //获取小程序基础语言
    private static final String MINI_APP_BASE_LANGUAGE = "thing.m.miniprogram.i18n.base.get";
    //根据小程序的code获取对应小程序配置信息
    private static final String MINI_APP_GET_CONFIG = "thing.m.miniprogram.entrance.config.get";
    //获取面板国际化信息
    private static final String PANEL_API_I18N_GET = "thing.m.i18n.get";
    //获取小程序体验版信息
    private static final String MINI_APP_CHECK_PREVIEW_TOKEN = "thing.m.miniprogram.experience.info.get";

    //小程序是否需要授权
    private static final String MINI_APP_AUTH_CHECK = "thing.m.miniprogram.auth.check";


    /**
     * Sends only the program id; the response is parsed as a Boolean for the listener.
     */
    public void queryMiniAppNeedAuth(String miniProgramId, OnResponseListener<Boolean> onResponseListener) {
        Map<String, Object> urlParams = new HashMap<>();
        urlParams.put("miniProgramId", miniProgramId);
        GZLWrapper.INSTANCE.asyncRequest(MINI_APP_AUTH_CHECK, "1.0", urlParams, Boolean.class, onResponseListener);
    }

    /**
     * Sends an empty parameter map; the response is parsed into MiniWhiteListInfoBean.
     */
    public void queryWhiteList(OnResponseListener<MiniWhiteListInfoBean> onResponseListener) {
        HashMap<String, Object> map = new HashMap<>();
        GZLWrapper.INSTANCE.asyncRequest(MINI_APP_WHITELIST_GET, "1.0", map, MiniWhiteListInfoBean.class, onResponseListener);
    }

    /**
     * The config comes back as a raw String, so any parsing is left to the listener.
     */
    public void queryGlobalConfig(OnResponseListener<String> onResponseListener) {
        HashMap<String, Object> map = new HashMap<>();
        GZLWrapper.INSTANCE.asyncRequest(GLOBAL_CONFIG_GET, "1.0", map, String.class, onResponseListener);
    }

    /**
     * Parameters are nested: the kit list and queryType 2 go into an inner map stored under
     * paramJson. The list objects are placed in that map as they are, without conversion here.
     */
    public void queryPermissionConfig(ArrayList<PermissionKitBean> permissionKitBeans, OnResponseListener<JSONObject> onResponseListener) {
        Map<String, Object> params = new HashMap<>();
        Map<String, Object> data = new HashMap<>();
        data.put("kitVersionList", permissionKitBeans);
        data.put("queryType", 2);
        params.put("paramJson", data);
        GZLWrapper.INSTANCE.asyncRequest(MINI_APP_GET_PERMISSION_CONFIG, "1.0", params, JSONObject.class, onResponseListener);
    }

    /**
     * Uses API version 2.0 and sends the program id, language key, version and app package name.
     */
    public void requestMiniAppLanguage(String miniProgramId, @Nullable String channelId, String langKey, String version, OnResponseListener<String> onResponseListener) {
        Map<String, Object> params = new HashMap<>();
        params.put("miniProgramId", miniProgramId);
        params.put("langKey", langKey);
        params.put("version", version);
        params.put("bundleId", GZLMiniAppUtil.getAppContext().getPackageName());
        GZLWrapper.INSTANCE.asyncRequest(MINI_APP_LANGUAGE, "2.0", params, String.class, onResponseListener);
    }

    /**
     * Sends the same parameters as requestMiniAppLanguage but returns the wrapper instead of
     * calling back; keep both parameter sets identical.
     */
    public BusinessResultWrapper<String> requestMiniAppLanguageSync(String miniProgramId, @Nullable String channelId, String langKey, String version) {
        Map<String, Object> params = new HashMap<>();
        params.put("miniProgramId", miniProgramId);
        params.put("langKey", langKey);
        params.put("version", version);
        params.put("bundleId", GZLMiniAppUtil.getAppContext().getPackageName());
        return GZLWrapper.INSTANCE.syncRequest(MINI_APP_LANGUAGE, "2.0", params, String.class);
    }

    /**
     * Sends only the language key and version, with no program id or package name.
     */
    public void requestMiniAppBaseLanguage(String langKey, String version, OnResponseListener<String> onResponseListener) {
        Map<String, Object> params = new HashMap<>();
        params.put("langKey", langKey);
        params.put("version", version);
        GZLWrapper.INSTANCE.asyncRequest(MINI_APP_BASE_LANGUAGE, "1.0", params, String.class, onResponseListener);
    }


    /**
     * whiteMark carries the same user marker that the info helper sends as userMark inside
     * paramsJson.
     */
    public BusinessResultWrapper<MiniAppFrameworkInfo> requestMiniAppFrameworkInfoSync(String containerVersion) {
        Map<String, Object> params = new HashMap<>();
        params.put("containerVersion", containerVersion);
        params.put("bundleId", GZLMiniAppUtil.getAppContext().getPackageName());
        params.put("whiteMark", GZLMiniAppUtil.getUserMarker());
        return GZLWrapper.INSTANCE.syncRequest(MINI_APP_FRAMEWORK_GET_INFO, "1.0", params, MiniAppFrameworkInfo.class);
    }


    /**
     * Only the program id, jssdkVersion, bundleId and the optional miniprogramVersion and
     * experienceCode are top-level; the rest go into a JSON object serialized under paramsJson.
     * The top-level key is spelled miniprogramId here, unlike the miniProgramId used by other
     * requests. Optional values are added only when non-empty, so null and "" behave the same.
     */
    @NonNull
    private Map<String, Object> getMiniAppInfoApiParams(String miniProgramId, String channelId, @Nullable String cityCode, String jssdkVersion, @Nullable String version, @Nullable String code, @Nullable String deviceId, @Nullable String cachedMiniprogramVersion) {
        Map<String, Object> params = new HashMap<>();
        params.put("miniprogramId", miniProgramId);
        params.put("jssdkVersion", jssdkVersion);
        params.put("bundleId", GZLMiniAppUtil.getAppContext().getPackageName());//包名
        if (!TextUtils.isEmpty(version)) {
            params.put("miniprogramVersion", version);//小程序版本，通常用于预览小程序
        }
        if (!TextUtils.isEmpty(code)) {
            params.put("experienceCode", code);//小程序预览后台返回的token
        }
        JSONObject paramsJson = new JSONObject();
        paramsJson.put("dependencies", GZLMiniAppVersion.getCBTGroupVersion());
        paramsJson.put("userMark", GZLMiniAppUtil.getUserMarker());
        paramsJson.put("channelId", channelId);//渠道
        // cityCode is sent under the key productId.
        if (!TextUtils.isEmpty(cityCode)) {
            paramsJson.put("productId", cityCode);
        }
        if (!TextUtils.isEmpty(deviceId)) {
            paramsJson.put("deviceId", deviceId);
        }
        if (!TextUtils.isEmpty(cachedMiniprogramVersion)) {
            paramsJson.put("cachedMiniprogramVersion", cachedMiniprogramVersion);
        }
        // Serialized to a string so that paramsJson reaches the wrapper as one plain value rather
        // than as an object.
        params.put("paramsJson", paramsJson.toJSONString());
        return params;
    }

    /**
     * 获取小程序详情
     */
    public void requestMiniAppInfo(String miniProgramId, String channelId, @Nullable String cityCode, String jssdkVersion, @Nullable String version, @Nullable String deviceId, @Nullable String cachedMiniprogramVersion, OnResponseListener<MiniAppInfo> onResponseListener) {
        // Passes null as code, so experienceCode is never sent. That key is the only difference
        // from the preview requests, which use the same action and version 4.0.
        Map<String, Object> params = getMiniAppInfoApiParams(miniProgramId, channelId, cityCode, jssdkVersion, version, null, deviceId, cachedMiniprogramVersion);
        GZLWrapper.INSTANCE.asyncRequest(MINI_APP_GET_INFO, "4.0", params, MiniAppInfo.class, onResponseListener);
    }

    /**
     * Synchronous twin of requestMiniAppInfo with identical parameters.
     */
    public BusinessResultWrapper<MiniAppInfo> requestMiniAppInfoSync(String miniProgramId, String channelId, @Nullable String cityCode, String jssdkVersion, @Nullable String version, @Nullable String deviceId, @Nullable String cachedMiniprogramVersion) {
        Map<String, Object> params = getMiniAppInfoApiParams(miniProgramId, channelId, cityCode, jssdkVersion, version, null, deviceId, cachedMiniprogramVersion);
        return GZLWrapper.INSTANCE.syncRequest(MINI_APP_GET_INFO, "4.0", params, MiniAppInfo.class);
    }

    /**
     * 获取预览小程序详情
     */
    public void requestPreviewMiniAppInfo(String miniProgramId, String channelId, @Nullable String cityCode, String jssdkVersion, @Nullable String version, @Nullable String code, @Nullable String deviceId, @Nullable String cachedMiniprogramVersion, OnResponseListener<MiniAppInfo> onResponseListener) {
        // Forwards code, which becomes experienceCode when non-empty. With an empty code, this
        // request is the same as requestMiniAppInfo.
        Map<String, Object> params = getMiniAppInfoApiParams(miniProgramId, channelId, cityCode, jssdkVersion, version, code, deviceId, cachedMiniprogramVersion);
        GZLWrapper.INSTANCE.asyncRequest(MINI_APP_GET_INFO, "4.0", params, MiniAppInfo.class, onResponseListener);
    }

    public BusinessResultWrapper<MiniAppInfo> requestPreviewMiniAppInfoSync(String miniProgramId, String channelId, @Nullable String cityCode, String jssdkVersion, @Nullable String version, @Nullable String code, @Nullable String deviceId, @Nullable String cachedMiniprogramVersion) {
        Map<String, Object> params = getMiniAppInfoApiParams(miniProgramId, channelId, cityCode, jssdkVersion, version, code, deviceId, cachedMiniprogramVersion);
        return GZLWrapper.INSTANCE.syncRequest(MINI_APP_GET_INFO, "4.0", params, MiniAppInfo.class);
    }

    /**
     * Drops null or empty codes before sending, and the Set already excludes duplicates. An empty
     * or fully filtered set still sends the request, with entranceCodes "[]". For example, {"a",
     * "", "b"} sends ["a","b"] in the set's iteration order.
     */
    public void getConfigByCode(@NonNull Set<String> codeList, OnResponseListener<CodeConfigResult> onResponseListener) {
        JSONArray jsonArray = new JSONArray();
        for (String item : codeList) {
            if (!TextUtils.isEmpty(item)) {
                jsonArray.add(item);
            }
        }
        Map<String, Object> params = new HashMap<>();
        params.put("entranceCodes", jsonArray.toJSONString());
        params.put("bundleId", GZLMiniAppUtil.getAppContext().getPackageName());
        GZLWrapper.INSTANCE.asyncRequest(MINI_APP_GET_CONFIG, "1.0", params, CodeConfigResult.class, onResponseListener);
    }

    /**
     * A null array returns null without any request, so callers must check for null as well as for
     * a failed wrapper. Unlike getConfigByCode, entries are sent without filtering.
     */
    public BusinessResultWrapper<CodeConfigResult> getConfigByCodeSync(JSONArray jsonArray) {
        if (jsonArray == null) {
            return null;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("entranceCodes", jsonArray.toJSONString());
        params.put("bundleId", GZLMiniAppUtil.getAppContext().getPackageName());
        return GZLWrapper.INSTANCE.syncRequest(MINI_APP_GET_CONFIG, "1.0", params, CodeConfigResult.class);
    }

    /**
     * 获取面板国际化信息H5
     */
    public void getPanelI18n(String productId, OnResponseListener<String> onResponseListener) {
        // moduleName, endId and osId are fixed values repeated in getPanelI18nSync; change them in
        // both methods together.
        Map<String, Object> params = new HashMap<>();
        params.put("productId", productId);
        params.put("moduleName", "h5");
        params.put("endId", 2);
        params.put("osId", 0);
        GZLWrapper.INSTANCE.asyncRequest(PANEL_API_I18N_GET, "2.0", params, String.class, onResponseListener);
    }

    /**
     * Synchronous twin of getPanelI18n that returns the wrapper instead of using a listener.
     */
    public BusinessResultWrapper<String> getPanelI18nSync(String productId) {
        Map<String, Object> params = new HashMap<>();
        params.put("productId", productId);
        params.put("moduleName", "h5");
        params.put("endId", 2);
        params.put("osId", 0);
        return GZLWrapper.INSTANCE.syncRequest(PANEL_API_I18N_GET, "2.0", params, String.class);
    }


}
