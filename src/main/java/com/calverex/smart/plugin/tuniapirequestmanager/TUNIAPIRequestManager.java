/*
 * Bridges two kinds of asynchronous HTTP calls from a container to the network layer.
 * apiRequestByAtop sends through a lazily created Business using MiniAtopApiParams.
 * apiRequestByHighwayRestful sends through a lazily created FusionBusiness with method, host,
 * query, headers and body. Both validate input, map an optional cache setting to a CachePolicy,
 * and report failures through fail, tagged with the request id. A success is either passed to the
 * GZLWrapper request-cache callback keyed by the caller's requestId, or delivered through success
 * with parsed JSON.
 */
package com.calverex.smart.plugin.tuniapirequestmanager;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.zenlanex.smart.gzlminiapp.smart_api.GZLWrapper;
import com.calverex.android.universal.base.ITUNIChannelCallback;
import com.calverex.android.universal.base.TUNIChannelType;
import com.calverex.android.universal.base.TUNIContext;
import com.calverex.android.universal.base.TUNIExtraEnv;
import com.calverex.android.universal.base.TUNIResultUtil;
import com.calverex.android.universal.base.ThingBaseUniPlugin;
import com.calverex.android.universal.base.ThingPluginResult;
import com.calverex.smart.android.base.ApiParams;
import com.calverex.smart.android.network.Business;
import com.calverex.smart.android.network.cache.CachePolicy;
import com.calverex.smart.android.network.fusion.FusionApiParams;
import com.calverex.smart.android.network.fusion.FusionBusiness;
import com.calverex.smart.android.network.http.BusinessResponse;
import com.calverex.smart.plugin.tuniapirequestmanager.bean.ApiRequestByAtopParams;
import com.calverex.smart.plugin.tuniapirequestmanager.bean.ApiRequestByAtopResponse;
import com.calverex.smart.plugin.tuniapirequestmanager.bean.HighwayReq;
import com.calverex.smart.plugin.tuniapirequestmanager.bean.HighwayResp;
import com.calverex.smart.plugin.tuniapirequestmanager.bean.MiniAtopApiParams;
import com.calverex.smart.plugin.tunicode.bean.TUNIPluginError;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TUNIAPIRequestManager extends ThingBaseUniPlugin implements ITUNIAPIRequestManagerSpec {
    /**
     * Error codes in this list turn a failure into NETWORK_REQUEST_ERROR; any other code becomes
     * ATOP_REQUEST_ERROR.
     */
    public static final List<String> ERROR_CODES_NETWORK = Arrays.asList("50501", "103", "50408", "50504", "50503", "108", "50505", "50506", "50507", "50508", "50509", "50510", "50511", "50515", "50500", "101", "106", "50502", "206008", "206001", "50516", "206002", "206003", "206004", "206005", "206006", "206007");
    /**
     * Header keys that apiRequestByHighwayRestful fills from the container environment.
     */
    public static String MINI_APP_ID = "miniAppId";
    public static String MINI_APP_VERSION = "miniAppVersion";
    public static String CHANNEL_TYPE = "channelType";
    private static final String KEY_REQUEST_ID = "requestId";
    /**
     * Both clients are created on first use and reused for later calls on this plugin instance.
     */
    private Business mBusiness;
    private FusionBusiness mFusionBusiness;

    public TUNIAPIRequestManager(TUNIContext uniSDKInstance) {
        super(uniSDKInstance);
    }

    private FusionBusiness getFusionBusiness() {
        if (this.mFusionBusiness == null) {
            this.mFusionBusiness = new FusionBusiness();
        }

        return this.mFusionBusiness;
    }

    /**
     * Validates api and version, builds session-bound ATOP params, then sends asynchronously; the
     * listener reports through exactly one of success, fail or the request-cache callback.
     */
    @Override
    public void apiRequestByAtop(@NonNull final ApiRequestByAtopParams params, final ITUNIChannelCallback<ThingPluginResult<ApiRequestByAtopResponse>> success, final ITUNIChannelCallback<ThingPluginResult> fail) {
        // Checks run in order, so only the first missing field, api before version, is reported.
        if (TextUtils.isEmpty(params.api)) {
            TUNIResultUtil.error(fail, TUNIPluginError.INCORRECT_PARAM, "api is empty");
        } else if (TextUtils.isEmpty(params.version)) {
            TUNIResultUtil.error(fail, TUNIPluginError.INCORRECT_PARAM, "api version is empty");
        } else {
            final ApiParams apiParams = new MiniAtopApiParams(params.api, params.version, this.getUniContext());
            // Round-tripping postData through JSON turns whatever object the caller passed into
            // the JSONObject the params expect.
            apiParams.setPostData(JSON.parseObject(JSON.toJSONString(params.postData)));
            apiParams.setSessionRequire(true);
            Map<String, Object> extData = params.extData;
            if (extData != null) {
                // gid must be a String holding a decimal number, e.g. "123" becomes 123L;
                // Long.parseLong throws NumberFormatException otherwise.
                String gid = (String)extData.get("gid");
                if (gid != null) {
                    apiParams.setGid(Long.parseLong(gid));
                }
            }

            // A cache object alone enables caching; its policy defaults to CACHE_THEN_NETWORK, so
            // a null or unknown value such as "FOO" keeps that default. timeout must be non-null
            // because intValue is called on it.
            if (params.cache != null) {
                apiParams.setEnableCache(true);
                CachePolicy cachePolicy = CachePolicy.CACHE_THEN_NETWORK;
                String policy = params.cache.policy;
                // A null policy is mapped to "" because switching on a null String throws
                // NullPointerException.
                switch(policy == null ? "" : policy) {
                    case "NETWORK_ONLY":
                        cachePolicy = CachePolicy.NETWORK_ONLY;
                        break;
                    case "CACHE_ELSE_NETWORK":
                        cachePolicy = CachePolicy.CACHE_ELSE_NETWORK;
                        break;
                }

                apiParams.setCachePolicy(cachePolicy);
                apiParams.setCacheTime(params.cache.timeout.intValue());
            }

            this.getBusiness().asyncRequest(apiParams, String.class, new Business.ResultListener<String>() {
                @Override
                public void onFailure(BusinessResponse error, String errResponse, String url) {
                    // For example, error code "103" is listed and yields NETWORK_REQUEST_ERROR.
                    // The request id is attached as extra data, or null when apiParams has none.
                    TUNIResultUtil.error(fail, TUNIAPIRequestManager.ERROR_CODES_NETWORK.contains(error.getErrorCode()) ? TUNIPluginError.NETWORK_REQUEST_ERROR : TUNIPluginError.ATOP_REQUEST_ERROR, null, error.getErrorCode(), error.getErrorMsg(), TUNIAPIRequestManager.this.buildRequestIdExtData(apiParams.getRequestId()));
                }

                @Override
                public void onSuccess(BusinessResponse response, String dataStr, String url) {
                    // Cached responses are delivered through the mini-app request cache callback
                    if (response != null && response.isFormCache() && apiParams.getCachePolicy() != CachePolicy.CACHE_ELSE_NETWORK && !TextUtils.isEmpty(params.requestId)) {
                        Map<String, Object> resultMap = new HashMap();

                        // The map carries the raw string under "data", the url under "api" and the
                        // parsed value under "thing_json_". If parsing throws, "thing_json_" is
                        // set to null while the first two entries remain.
                        try {
                            resultMap.put("data", dataStr);
                            resultMap.put("api", url);
                            resultMap.put("thing_json_", JSON.parse(dataStr));
                        } catch (Exception e) {
                            resultMap.put("thing_json_", (Object)null);
                        }

                        GZLWrapper.INSTANCE.getRequestCacheManager().triggerRequestCacheCallback(resultMap, params.requestId);
                        // Returning here means success is not called for this delivery.
                        return;
                    }

                    // A non-cache result, or a result under CACHE_ELSE_NETWORK, drops the callback
                    // registered under this requestId before answering through success.
                    if (params.requestId != null) {
                        GZLWrapper.INSTANCE.getRequestCacheManager().removeRequestCacheCallback(params.requestId);
                    }

                    ApiRequestByAtopResponse apiRequestByAtopResponse = new ApiRequestByAtopResponse();

                    // Unparseable data leaves thing_json_ null, but data still holds the raw
                    // string.
                    try {
                        apiRequestByAtopResponse.thing_json_ = JSON.parse(dataStr);
                    } catch (Exception e) {
                        apiRequestByAtopResponse.thing_json_ = null;
                    }

                    apiRequestByAtopResponse.data = dataStr;
                    TUNIResultUtil.success(success, apiRequestByAtopResponse);
                }
            });
        }
    }

    /**
     * Only api is required, and a missing api reports LACK_OF_PARAM. The params then take the
     * method, host, query, headers, body and cache setting, and the request goes through
     * FusionBusiness.
     */
    @Override
    public void apiRequestByHighwayRestful(@NonNull final HighwayReq highwayParams, final ITUNIChannelCallback<ThingPluginResult<HighwayResp>> success, final ITUNIChannelCallback<ThingPluginResult> fail) {
        if (TextUtils.isEmpty(highwayParams.api)) {
            TUNIResultUtil.error(fail, TUNIPluginError.LACK_OF_PARAM);
        } else {
            final FusionApiParams params = new FusionApiParams(highwayParams.api);
            // Only the exact uppercase values POST, PUT and DELETE are kept; anything else,
            // including null or "post", becomes GET.
            params.setHttpMethod("POST".equals(highwayParams.method) ? "POST" : ("PUT".equals(highwayParams.method) ? "PUT" : ("DELETE".equals(highwayParams.method) ? "DELETE" : "GET")));
            if (!TextUtils.isEmpty(highwayParams.host)) {
                params.setServerHostUrl(highwayParams.host);
            }

            // Empty or null query maps are skipped rather than sent as an empty object.
            if (highwayParams.query != null && highwayParams.query.size() > 0) {
                params.setQueryParams(JSON.parseObject(JSON.toJSONString(highwayParams.query)));
            }

            // With caller headers, environment values are added only for keys the caller did not
            // set, and they are written into the caller's own header map.
            if (highwayParams.header != null && highwayParams.header.size() > 0) {
                if (this.getUniContext() != null && this.getUniContext().getExtraEnv() != null) {
                    TUNIExtraEnv extraEnv = this.getUniContext().getExtraEnv();
                    if (!highwayParams.header.containsKey(MINI_APP_ID) && !TextUtils.isEmpty(extraEnv.getEnvId())) {
                        highwayParams.header.put(MINI_APP_ID, extraEnv.getEnvId());
                    }

                    if (!highwayParams.header.containsKey(MINI_APP_VERSION) && !TextUtils.isEmpty(extraEnv.getEnvVersion())) {
                        highwayParams.header.put(MINI_APP_VERSION, extraEnv.getEnvVersion());
                    }

                    // RN channels get "RN" and MiniAppWeb gets "MiniApp"; any other channel adds
                    // no channelType.
                    if (!highwayParams.header.containsKey(CHANNEL_TYPE) && this.getUniContext().getChannel() == TUNIChannelType.RN) {
                        highwayParams.header.put(CHANNEL_TYPE, "RN");
                    } else if (!highwayParams.header.containsKey(CHANNEL_TYPE) && this.getUniContext().getChannel() == TUNIChannelType.MiniAppWeb) {
                        highwayParams.header.put(CHANNEL_TYPE, "MiniApp");
                    }
                }

                params.setHeaderParams(JSON.parseObject(JSON.toJSONString(highwayParams.header)));
            } else {
                // Without caller headers a fresh map is built from the environment. If nothing
                // ends up in it, no header params are set at all.
                Map<String, String> headerParams = new HashMap();
                if (this.getUniContext() != null && this.getUniContext().getExtraEnv() != null) {
                    TUNIExtraEnv extraEnv = this.getUniContext().getExtraEnv();
                    if (!TextUtils.isEmpty(extraEnv.getEnvId())) {
                        headerParams.put(MINI_APP_ID, extraEnv.getEnvId());
                    }

                    if (!TextUtils.isEmpty(extraEnv.getEnvVersion())) {
                        headerParams.put(MINI_APP_VERSION, extraEnv.getEnvVersion());
                    }

                    if (this.getUniContext().getChannel() == TUNIChannelType.RN) {
                        headerParams.put(CHANNEL_TYPE, "RN");
                    } else if (this.getUniContext().getChannel() == TUNIChannelType.MiniAppWeb) {
                        headerParams.put(CHANNEL_TYPE, "MiniApp");
                    }
                }

                if (headerParams.size() > 0) {
                    params.setHeaderParams(JSON.parseObject(JSON.toJSONString(headerParams)));
                }
            }

            // The body is attached only when it is non-empty and the method field is not exactly
            // "GET".
            if (!"GET".equals(highwayParams.method) && highwayParams.body != null && highwayParams.body.size() > 0) {
                params.setBodyParams(JSON.parseObject(JSON.toJSONString(highwayParams.body)));
            }

            // Maps the cache setting the same way as apiRequestByAtop, with the same default and
            // the same non-null timeout requirement.
            if (highwayParams.cache != null) {
                params.setEnableCache(true);
                CachePolicy cachePolicy = CachePolicy.CACHE_THEN_NETWORK;
                String policy = highwayParams.cache.policy;
                switch(policy == null ? "" : policy) {
                    case "NETWORK_ONLY":
                        cachePolicy = CachePolicy.NETWORK_ONLY;
                        break;
                    case "CACHE_ELSE_NETWORK":
                        cachePolicy = CachePolicy.CACHE_ELSE_NETWORK;
                        break;
                }

                params.setCachePolicy(cachePolicy);
                params.setCacheTime(highwayParams.cache.timeout.intValue());
            }

            this.getFusionBusiness().asyncRequest(params, String.class, new com.calverex.smart.android.network.fusion.FusionBusiness.ResultListener<String>() {
                @Override
                public void onFailure(BusinessResponse error, @Nullable String errResponse, @Nullable String url) {
                    // Classified the same way as ATOP failures, using the request id of the
                    // FusionApiParams.
                    TUNIResultUtil.error(fail, TUNIAPIRequestManager.ERROR_CODES_NETWORK.contains(error.getErrorCode()) ? TUNIPluginError.NETWORK_REQUEST_ERROR : TUNIPluginError.ATOP_REQUEST_ERROR, null, error.getErrorCode(), error.getErrorMsg(), TUNIAPIRequestManager.this.buildRequestIdExtData(params.getRequestId()));
                }

                @Override
                public void onSuccess(BusinessResponse bizResponse, String dataStr, String url) {
                    // Answers through success when the response is not from cache, the policy is
                    // CACHE_ELSE_NETWORK, or no requestId was given. Only a cached response with a
                    // requestId under another policy goes to the request-cache callback.
                    if (!bizResponse.isFormCache() || (highwayParams.cache != null && "CACHE_ELSE_NETWORK".equals(highwayParams.cache.policy)) || highwayParams.requestId == null || TextUtils.isEmpty(highwayParams.requestId)) {
                        if (highwayParams.requestId != null) {
                            GZLWrapper.INSTANCE.getRequestCacheManager().removeRequestCacheCallback(highwayParams.requestId);
                        }

                        HighwayResp highwayResp = new HighwayResp();

                        try {
                            // Null or empty data is passed through unchanged; non-empty data is
                            // parsed, and a JSONException falls back to the raw string.
                            if (!TextUtils.isEmpty(dataStr)) {
                                highwayResp.result = JSON.parse(dataStr);
                            } else {
                                highwayResp.result = dataStr;
                            }
                        } catch (JSONException e) {
                            highwayResp.result = dataStr;
                        }

                        highwayResp.api = url;
                        TUNIResultUtil.success(success, highwayResp);
                    } else {
                        // Cached delivery for the caller's requestId: "data" and "api" hold the
                        // raw string and url, and "result" holds the parsed value or the raw
                        // string if parsing throws JSONException. success is not called on this
                        // path.
                        Map<String, Object> resultMap = new HashMap();

                        try {
                            resultMap.put("data", dataStr);
                            resultMap.put("api", url);
                            resultMap.put("result", JSON.parse(dataStr));
                        } catch (JSONException e) {
                            resultMap.put("result", dataStr);
                        }

                        GZLWrapper.INSTANCE.getRequestCacheManager().triggerRequestCacheCallback(resultMap, highwayParams.requestId);
                    }

                }
            });
        }
    }

    /**
     * Public lazy accessor; every ATOP request on this instance shares the one Business it
     * creates.
     */
    public Business getBusiness() {
        if (this.mBusiness == null) {
            this.mBusiness = new Business();
        }

        return this.mBusiness;
    }

    /**
     * Returns null for a null or empty id, otherwise a one-entry map such as {"requestId":"r1"}
     * that is attached to error results.
     */
    private Map<String, Object> buildRequestIdExtData(String requestId) {
        if (TextUtils.isEmpty(requestId)) {
            return null;
        } else {
            Map<String, Object> extData = new HashMap();
            extData.put("requestId", requestId);
            return extData;
        }
    }

    /**
     * After the base cleanup, the Business is destroyed only if an ATOP request ever created it.
     */
    @Override
    public void onContainerDestroy() {
        super.onContainerDestroy();
        if (this.mBusiness != null) {
            this.mBusiness.onDestroy();
        }

    }
}
