/*
 * Sends mini-program network requests through a gateway client and makes sure each one carries an
 * access token. A request enters at apiRequestByHighway. Without a token it goes to requestTicket,
 * which gets an auth code, and requestTokenByTicket then exchanges that code for a token; callers
 * that arrive meanwhile wait in listMethodsWhenGetToken and are resent once the token arrives.
 * With a token, tttRequestByHighway adds the token and app fields and sends the request through
 * requestByHighway, whose failure handler starts a new ticket fetch or a refresh when the gateway
 * returns a token error code. Failed fetches and refreshes retry up to MAX_RETRY_NUMBER times, and
 * after that the caller and every queued request get the error.
 */
package com.calverex.smart.plugin.tuniminihighwaymanager;

import android.text.TextUtils;
import android.util.Base64;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zenlanex.smart.gzlminiapp.core.api.utils.GZLLog;
import com.zenlanex.smart.gzlminiapp.smart_api.GZLWrapper;
import com.zenlanex.smart.gzlminiapp.smart_api.adapter.ApiRequestCacheBean;
import com.zenlanex.smart.gzlminiapp.smart_api.adapter.BusinessResponseWrapper;
import com.zenlanex.smart.gzlminiapp.smart_api.adapter.HighwayApiParams;
import com.zenlanex.smart.gzlminiapp.smart_api.adapter.OnResponseListener;
import com.calverex.android.universal.base.ITUNIChannelCallback;
import com.calverex.android.universal.base.TUNIChannelType;
import com.calverex.android.universal.base.TUNIContext;
import com.calverex.android.universal.base.TUNIExtraEnv;
import com.calverex.android.universal.base.TUNIResultUtil;
import com.calverex.android.universal.base.ThingBaseUniPlugin;
import com.calverex.android.universal.base.ThingPluginResult;
import com.calverex.smart.plugin.tunicode.bean.TUNIPluginError;
import com.calverex.smart.plugin.tuniminihighwaymanager.bean.HighwayRequestBean;
import com.calverex.smart.plugin.tuniminihighwaymanager.bean.HighwayRequestResponse;
import com.calverex.smart.plugin.tuniminihighwaymanager.bean.TicketBean;
import com.calverex.smart.plugin.tuniminihighwaymanager.bean.TokenBean;
import com.calverex.smart.plugin.tuniminihighwaymanager.cache.CacheInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 高速通道管理插件
 */
public class TUNIMiniHighwayManager extends ThingBaseUniPlugin implements ITUNIMiniHighwayManagerSpec {
    private final String TAG = TUNIMiniHighwayManager.class.getSimpleName() + "-H";
    /**
     * Both retry counters are incremented before they are compared with this, so each flow makes
     * one first attempt plus up to three retries before it gives up.
     */
    private final int MAX_RETRY_NUMBER = 3; // 最大重试次数
    /**
     * Token from the last successful fetch or refresh. It is null until the first fetch succeeds,
     * and it is set back to null when a request fails with an invalid-token code.
     */
    private TokenBean tokenBean;
    /**
     * Counts consecutive failed ticket or token-fetch attempts. It is reset to 0 only when
     * requestTokenByTicket succeeds.
     */
    private int iRequestTokenCount = 0; // 重试次数
    /**
     * Counts consecutive failed refresh attempts. It is reset to 0 only when a refresh succeeds.
     */
    private int iRefreshTokenCount = 0; // 刷新次数
    /**
     * requestTicket tests and sets this under the listMethodsWhenGetToken lock, so only one fetch
     * starts and later callers are queued instead.
     */
    private volatile boolean isRequestTokenIng = false; // 是否正在请求 token 标记
    private volatile boolean isRefreshTokenIng = false; // 是否正在刷新 token 标记
    /**
     * Entries are removed while the list is being iterated in the replay and error loops;
     * CopyOnWriteArrayList iterators walk a snapshot, so this does not break the loop.
     */
    private final List<CacheInfo> listMethodsWhenGetToken = new CopyOnWriteArrayList<>(); // Token未获取到时，请求的方法
    /**
     * Holds requests that arrived while a refresh was running. They are resent after a successful
     * refresh, or failed once retries run out, and then the list is cleared.
     */
    private final List<CacheInfo> listMethodsWhenRefreshToken = new CopyOnWriteArrayList<>(); // Token刷新时，请求的方法
    private static final String API_GET_TOKEN = "/v1.0/token"; // 获取Token
    /**
     * The refresh token is appended to this path, so a refresh token abc gives /v1.0/token/abc.
     */
    private static final String API_REFRESH_TOKEN = "/v1.0/token/"; // 刷新Token

    /**
     * Requested directly through the wrapper with version 1.0, not through requestByHighway.
     */
    private static final String GET_TICKET_API_URL = "m.iot.miniprogram.user.ticket"; //获取Ticket
    /**
     * Base64 text that requestByHighway decodes into the channel_type common parameter.
     */
    private static final String CHANNEL_TYPE_MINI_APP = "dHV5YV9taW5pcHJvZ3JhbQ=="; //小程序标识
    /**
     * Keys for the app fields that tttRequestByHighway adds to the common params, but only when
     * the key is not already present.
     */
    private static String CHANNEL_TYPE = "channelType";
    private static String MINI_APP_ID = "miniAppId";
    private static String MINI_APP_VERSION = "miniAppVersion";
    /**
     * requestByHighway answers this code with refreshToken instead of a new ticket fetch.
     */
    private static final String ERROR_TOKEN_EXPIRED = "1010"; //token 过期
    /**
     * This code and the next two make requestByHighway drop the token and start a new ticket
     * fetch.
     */
    private static final String ERROR_TOKEN_INVALID = "1011"; //无效的token
    private static final String ERROR_TOKEN_STATUS_INVALID = "1012"; //token 状态无效
    private static final String ERROR_TICKET_INVALID = "1107"; //无效的ticket
    /**
     * Key under which the native request id is placed in the extra data of an error.
     */
    private static final String KEY_REQUEST_ID = "requestId"; //客户端requestId

    public TUNIMiniHighwayManager(TUNIContext mUniContext) {
        super(mUniContext);
    }

    /**
     * 获取错误中的原生请求 ID
     * @param businessResponseWrapper 错误响应包装类
     * @return 请求 ID
     */
    private String getNativeRequestId(BusinessResponseWrapper businessResponseWrapper) {
        // Stays null when no wrapper is passed, and buildRequestIdExtData then adds no extra data.
        String requestId = null;
        if (businessResponseWrapper != null) {
            requestId = businessResponseWrapper.getRequestId();
        }
        return requestId;
    }

    /**
     * 构建 requestId 扩展数据
     * @param requestId 请求 ID
     * @return requestId 扩展数据
     */
    private Map<String, Object> buildRequestIdExtData(String requestId) {
        // A null or empty id gives null, so the error callback gets no extra data rather than a
        // map holding an empty requestId.
        if (TextUtils.isEmpty(requestId)) {
            return null;
        }
        Map<String, Object> independentData = new HashMap<>();
        independentData.put(KEY_REQUEST_ID, requestId);
        return independentData;
    }

    /**
     * 将获取到的token数据填入请求中
     */
    private void tttRequestByHighway(HighwayRequestBean highwayRequestBean, ITUNIChannelCallback<ThingPluginResult<HighwayRequestResponse>> success,
                                     ITUNIChannelCallback<ThingPluginResult> fail) {
        GZLLog.i(TAG, "----------tttRequestByHighway----------");
        // The gateway version is fixed at 1.0.0; the caller supplies only the API name and the
        // HTTP method.
        HighwayApiParams highwayApiParams = new HighwayApiParams(highwayRequestBean.api, "1.0.0");
        highwayApiParams.setHttpMethod(highwayRequestBean.method);

        Map<String, Object> data = highwayRequestBean.data;
        // Copies the caller's map entry by entry into a fastjson JSONObject. With null data no
        // business params are set.
        if (data != null) {
            JSONObject object = new JSONObject();
            for (Map.Entry<String, Object> entry : data.entrySet()) {
                object.put(entry.getKey(), entry.getValue());
            }
            highwayApiParams.setBusinessParams(object);
        }

        // Without a token the request is still sent, but it carries neither the access token nor
        // the app fields.
        if (tokenBean != null) {
            Map<String, String> commonParams = highwayApiParams.getCommonParams();
            if (commonParams == null) {
                commonParams = new HashMap<>();
            }
            // The access token goes under the key defined by the wrapper and overwrites any
            // existing value, while the app fields below keep values that are already present.
            commonParams.put(GZLWrapper.INSTANCE.get_CONST_ACCESS_TOKEN_KEY() , tokenBean.getAccess_token());
            // 补充小程序信息
            if (getUniContext() != null && getUniContext().getExtraEnv() != null) {
                TUNIExtraEnv extraEnv = getUniContext().getExtraEnv();
                if (!commonParams.containsKey(MINI_APP_ID) && !TextUtils.isEmpty(extraEnv.getEnvId())) {
                    commonParams.put(MINI_APP_ID, extraEnv.getEnvId());
                }
                if (!commonParams.containsKey(MINI_APP_VERSION) && !TextUtils.isEmpty(extraEnv.getEnvVersion())) {
                    commonParams.put(MINI_APP_VERSION, extraEnv.getEnvVersion());
                }
                // channelType is set only for the RN and MiniAppWeb channels; any other channel
                // leaves it unset.
                if (!commonParams.containsKey(CHANNEL_TYPE) && (getUniContext().getChannel() == TUNIChannelType.RN)) {
                    commonParams.put(CHANNEL_TYPE, "RN");
                } else if (!commonParams.containsKey(CHANNEL_TYPE) && (getUniContext().getChannel() == TUNIChannelType.MiniAppWeb)) {
                    commonParams.put(CHANNEL_TYPE, "MiniApp");
                }
            }
            // Set back explicitly because a new map was created when the params had none.
            highwayApiParams.setCommonParams(commonParams);
        }

        // isRetry is false, so requestByHighway recovers from token errors itself. The body is
        // read as a raw String so it can be returned both parsed and as text.
        requestByHighway(true, false, highwayRequestBean, success, fail, highwayApiParams, String.class, new OnResponseListener<String>() {
            @Override
            public void onSuccess(BusinessResponseWrapper businessResponseWrapper, String body, String origin) {
                HighwayRequestResponse result = new HighwayRequestResponse();
                try {
                    // If fastjson cannot parse the body, thing_json_ stays null while data still
                    // holds the raw text.
                    result.thing_json_ = JSON.parse(body);
                } catch (Exception e) {
                    result.thing_json_ = null;
                }
                result.data = body;
                TUNIResultUtil.success(success, result);
            }

            @Override
            public void onFailure(BusinessResponseWrapper businessResponseWrapper, String body, String origin) {
                String requestId = getNativeRequestId(businessResponseWrapper);
                // The failure is passed on with the gateway's own error code and message, plus the
                // request id when there is one.
                TUNIResultUtil.error(fail, TUNIPluginError.MINIAPP_HIGHWAY_REQUEST_ERROR, null,
                        businessResponseWrapper.getErrorCode(), businessResponseWrapper.getErrorMsg(), buildRequestIdExtData(requestId));
            }
        });
    }

    /**
     * 首次进入小程序，向云端请求token
     */
    private void requestTicket(@NonNull HighwayRequestBean highwayRequestBean, ITUNIChannelCallback<ThingPluginResult<HighwayRequestResponse>> success,
                               ITUNIChannelCallback<ThingPluginResult> fail) {
        GZLLog.i(TAG, "----------requestTicket----------");
        // The test and the set happen together under this lock. Of two threads arriving without a
        // token, only one starts the ticket call and the other is queued with its callbacks.
        synchronized (listMethodsWhenGetToken) {
            if (isRequestTokenIng) {
                listMethodsWhenGetToken.add(new CacheInfo(highwayRequestBean, success, fail));
                return;
            }
            isRequestTokenIng = true;
        }
        // The ticket request names the mini program by its env id; without a context the map is
        // sent empty.
        Map<String, String> map = new HashMap<>();
        TUNIContext uniContext = getUniContext();
        if (uniContext != null) {
            map.put("miniProgramId", uniContext.getExtraEnv().getEnvId());
        }

        // Because this call bypasses requestByHighway, no channel params are added and no
        // token-error recovery applies.
        GZLWrapper.INSTANCE.asyncRequest(GET_TICKET_API_URL, "1.0", map, TicketBean.class, new OnResponseListener<TicketBean>() {
            @Override
            public void onSuccess(BusinessResponseWrapper businessResponseWrapper, TicketBean ticketBean, String s) {
                // A null bean or an empty auth code counts as a failure and goes to the retry
                // path. The error code comes from the wrapper, or is empty when there is no
                // wrapper.
                String authCode = ticketBean == null ? "" : ticketBean.getAuth_code();
                // 拿 authCode 请求获取 token
                if (authCode != null && !TextUtils.isEmpty(authCode)) {
                    requestTokenByTicket(authCode, highwayRequestBean, success, fail);
                } else {
                    // The flag is cleared before retrying so that the retry's own requestTicket
                    // call does not queue itself behind a fetch that has already ended.
                    isRequestTokenIng = false;
                    // 在重试请求次数内，自动重试；超出次数后，仅抛出错误
                    retryRequestToken(highwayRequestBean, success, fail, businessResponseWrapper != null ? businessResponseWrapper.getErrorCode() : "",
                            "Ticket request success, but ticket content is null", null);
                }
            }

            @Override
            public void onFailure(BusinessResponseWrapper businessResponseWrapper, TicketBean ticketBean, String s) {
                // The flag is cleared here for the same reason before the retry. The ticket call
                // has no request id to pass on.
                isRequestTokenIng = false;
                // 在重试请求次数内，自动重试；超出次数后，仅抛出错误
                retryRequestToken(highwayRequestBean, success, fail, businessResponseWrapper.getErrorCode(), businessResponseWrapper.getErrorMsg(), null);
            }
        });
    }

    /**
     * 请求获取token
     * @param authCode ticket authCode
     */
    private void requestTokenByTicket(@NonNull String authCode, @NonNull HighwayRequestBean highwayRequestBean,
                                      ITUNIChannelCallback<ThingPluginResult<HighwayRequestResponse>> success,
                                      ITUNIChannelCallback<ThingPluginResult> fail) {
        GZLLog.i(TAG, "----------requestTokenByTicket----------");
        // Stays true during the exchange so that requests arriving meanwhile still go into the
        // queue.
        isRequestTokenIng = true;
        HighwayApiParams highwayApiParams = new HighwayApiParams(API_GET_TOKEN, "1.0.0");
        highwayApiParams.setHttpMethod("GET");
        JSONObject jsonObject = new JSONObject();
        // The grant_type value and the auth code are sent as business params of a GET call.
        jsonObject.put("grant_type", 2);
        jsonObject.put("code", authCode);
        highwayApiParams.setBusinessParams(jsonObject);

        // isRetry is true, so token error codes on this exchange come to onFailure below instead
        // of starting another ticket fetch.
        requestByHighway(true, true, highwayRequestBean, success, fail, highwayApiParams, TokenBean.class, new OnResponseListener<TokenBean>() {
            @Override
            public void onSuccess(BusinessResponseWrapper businessResponseWrapper, TokenBean result, String requestJson) {
                // The token is stored and the flag cleared before this request and the queued ones
                // run. Replayed requests then see a token in apiRequestByHighway and go straight
                // to tttRequestByHighway instead of queuing again.
                tokenBean = result;
                synchronized (listMethodsWhenGetToken) {
                    isRequestTokenIng = false;
                }
                // Only a successful exchange resets the fetch counter, so the next run of failures
                // starts counting again from zero.
                iRequestTokenCount = 0;
                // 响应请求
                tttRequestByHighway(highwayRequestBean, success, fail);
                // 处理其它方法请求
                whenRequestTokenFinish();
            }

            @Override
            public void onFailure(BusinessResponseWrapper businessResponseWrapper, TokenBean result, String requestJson) {
                // The request id of the failed exchange is passed on, so the final error carries
                // it if retries run out.
                isRequestTokenIng = false;
                // 在重试请求次数内，自动重试；超出次数后，仅抛出错误
                retryRequestToken(highwayRequestBean, success, fail, businessResponseWrapper.getErrorCode(),
                        businessResponseWrapper.getErrorMsg(), getNativeRequestId(businessResponseWrapper));
            }
        });
    }

    /**
     * 在获取 token 结束之后，重新处理等待中的原生请求
     */
    private void whenRequestTokenFinish() {
        // Each cached request goes back through apiRequestByHighway, which now finds the token and
        // sends the request directly; if the access token is empty it starts another fetch.
        if (listMethodsWhenGetToken == null || listMethodsWhenGetToken.isEmpty()) return;
        for (CacheInfo cacheInfo : listMethodsWhenGetToken) {
            // The entry is removed before it is resent, so a request that queues again during its
            // replay becomes a new entry and is not seen by this snapshot loop.
            listMethodsWhenGetToken.remove(cacheInfo);
            apiRequestByHighway(cacheInfo.highwayRequestBean, cacheInfo.success, cacheInfo.fail);
        }
    }

    /**
     * 刷新 token
     */
    private void refreshToken(@NonNull HighwayRequestBean highwayRequestBean, ITUNIChannelCallback<ThingPluginResult<HighwayRequestResponse>> success,
                              ITUNIChannelCallback<ThingPluginResult> fail) {
        // Without a current token there is no refresh token to send, so a new token is fetched
        // from a ticket instead.
        if (tokenBean == null) {
            requestTicket(highwayRequestBean, success, fail);
            return;
        }
        GZLLog.i(TAG, "----------refreshToken----------");
        // A caller that finds a refresh already running is queued, and later gets whatever result
        // that refresh ends with.
        if (isRefreshTokenIng) {
            listMethodsWhenRefreshToken.add(new CacheInfo(highwayRequestBean, success, fail));
            return;
        }
        isRefreshTokenIng = true;
        String refreshToken = tokenBean.getRefresh_token();
        HighwayApiParams highwayApiParams = new HighwayApiParams(API_REFRESH_TOKEN + refreshToken, "1.0.0");
        highwayApiParams.setHttpMethod("GET");
        if (tokenBean != null) {
            Map<String, String> params = highwayApiParams.getCommonParams();
            if (params == null) params = new HashMap<>();
            // Sends the current access token under the literal key access_token, not the wrapper
            // key that tttRequestByHighway uses.
            params.put("access_token", tokenBean.getAccess_token());
            highwayApiParams.setCommonParams(params);
        }

        // isRetry is true, so token error codes on the refresh itself go to onFailure and the
        // refresh retry path.
        requestByHighway(true, true, highwayRequestBean, success, fail, highwayApiParams, TokenBean.class, new OnResponseListener<TokenBean>() {
            @Override
            public void onSuccess(BusinessResponseWrapper businessResponseWrapper, TokenBean result, String requestJson) {
                // The new token replaces the old one before this request and the queued ones are
                // resent, so they all go out with it.
                isRefreshTokenIng = false;
                iRefreshTokenCount = 0;
                tokenBean = result;
                // 响应请求
                tttRequestByHighway(highwayRequestBean, success, fail);
                // 处理其它方法请求
                whenRefreshTokenFinish();
            }

            @Override
            public void onFailure(BusinessResponseWrapper businessResponseWrapper, TokenBean result, String requestJson) {
                // Retries the refresh. After the cap, the caller and every request in the refresh
                // queue get this error.
                isRefreshTokenIng = false;
                // 在重试请求次数内，自动重试；超出次数后，仅抛出错误
                retryRefreshToken(highwayRequestBean, success, fail, businessResponseWrapper.getErrorCode(),
                        businessResponseWrapper.getErrorMsg(), getNativeRequestId(businessResponseWrapper));
            }
        });
    }

    /**
     * 刷新 token 结束后，重新处理等待中的原生请求
     */
    private void whenRefreshTokenFinish() {
        if (listMethodsWhenRefreshToken == null || listMethodsWhenRefreshToken.isEmpty()) return;
        for (CacheInfo cacheInfo : listMethodsWhenRefreshToken) {
            // Each queued request goes through apiRequestByHighway and is sent with the new token.
            // The list is cleared once, after the loop.
            apiRequestByHighway(cacheInfo.highwayRequestBean, cacheInfo.success, cacheInfo.fail);
        }
        listMethodsWhenRefreshToken.clear();
    }

    /**
     * 获取 token 重试
     * @param successCallback 成功回调
     * @param failureCallback 失败回调
     */
    private void retryRequestToken(HighwayRequestBean highwayRequestBean, final ITUNIChannelCallback<ThingPluginResult<HighwayRequestResponse>> successCallback,
                                   final ITUNIChannelCallback<ThingPluginResult> failureCallback,
                                   String errorCode, String errorMsg, String requestId) {
        GZLLog.e(TAG, "---retryRequestToken: " + iRequestTokenCount);
        // The count is incremented before the check. With a cap of 3, counts 1 to 3 start a new
        // requestTicket and the fourth consecutive failure (count 4) ends retrying.
        iRequestTokenCount++;
        if (iRequestTokenCount > MAX_RETRY_NUMBER) {
            if (failureCallback != null) {
                // The error passed on is the last failure's code, message and request id.
                TUNIResultUtil.error(failureCallback, TUNIPluginError.MINIAPP_HIGHWAY_REQUEST_ERROR, null, errorCode, errorMsg, buildRequestIdExtData(requestId));
            }

            // 处理等待中的原生请求
            if (listMethodsWhenGetToken != null && !listMethodsWhenGetToken.isEmpty()) {
                // Every request queued during the failed fetch is removed, and those that have a
                // fail callback get the same error.
                for (CacheInfo cacheInfo : listMethodsWhenGetToken) {
                    listMethodsWhenGetToken.remove(cacheInfo);
                    if (cacheInfo.fail != null) {
                        TUNIResultUtil.error(cacheInfo.fail, TUNIPluginError.MINIAPP_HIGHWAY_REQUEST_ERROR, null, errorCode, errorMsg, buildRequestIdExtData(requestId));
                    }
                }
            }
            return;
        }
        // A retry starts over from the ticket. The caller has already cleared isRequestTokenIng,
        // so this call is not queued.
        requestTicket(highwayRequestBean, successCallback, failureCallback);
    }

    /**
     * 刷新 token 重试
     * @param successCallback 成功回调
     * @param failureCallback 失败回调
     */
    private void retryRefreshToken(HighwayRequestBean highwayRequestBean, final ITUNIChannelCallback<ThingPluginResult<HighwayRequestResponse>> successCallback,
                                   final ITUNIChannelCallback<ThingPluginResult> failureCallback,
                                   String errorCode, String errorMsg, String requestId) {
        GZLLog.e(TAG, "---retryRefreshToken: " + iRefreshTokenCount);
        // The same counting applies here: counts 1 to 3 call refreshToken again, and count 4 fails
        // the caller and the refresh queue.
        iRefreshTokenCount++;
        if (iRefreshTokenCount > MAX_RETRY_NUMBER) {
            if (failureCallback != null) {
                TUNIResultUtil.error(failureCallback, TUNIPluginError.MINIAPP_HIGHWAY_REQUEST_ERROR, null, errorCode, errorMsg, buildRequestIdExtData(requestId));
            }

            // 处理等待中的原生请求
            if (listMethodsWhenRefreshToken != null && !listMethodsWhenRefreshToken.isEmpty()) {
                // Waiting refresh callers get the same error, and the whole queue is cleared after
                // the loop.
                for (CacheInfo cacheInfo : listMethodsWhenRefreshToken) {
                    if (cacheInfo.fail != null) {
                        TUNIResultUtil.error(cacheInfo.fail, TUNIPluginError.MINIAPP_HIGHWAY_REQUEST_ERROR, null, errorCode, errorMsg, buildRequestIdExtData(requestId));
                    }
                }
                listMethodsWhenRefreshToken.clear();
            }
            return;
        }
        // If tokenBean is null by now, refreshToken turns this retry into a ticket fetch.
        refreshToken(highwayRequestBean, successCallback, failureCallback);
    }

    /**
     * 原生请求处理入口
     */
    @WorkerThread
    @Override
    public void apiRequestByHighway(@NonNull HighwayRequestBean highwayRequestBean, ITUNIChannelCallback<ThingPluginResult<HighwayRequestResponse>> success, ITUNIChannelCallback<ThingPluginResult> fail) {
        GZLLog.i(TAG, "----------apiRequestByHighway----------");
        // 无token，则先请求token
        String token = tokenBean == null ? "" : tokenBean.getAccess_token();
        if (TextUtils.isEmpty(token)) {
            // requestTicket either starts the fetch or queues this request behind one already
            // running; in both cases the request is sent once a token exists.
            requestTicket(highwayRequestBean, success, fail);
        }
        // 已有token，则直接响应请求
        else {
            tttRequestByHighway(highwayRequestBean, success, fail);
        }
    }

    /**
     * 通用请求方式
     * @param isCommonParam 是否添加通用参数
     * @param isRetry     为 true 时 token 类错误交给 onResponseListener 处理，不在此重新获取 token
     * @param successCallback 成功回调
     * @param failureCallback 失败回调
     * @param data 请求参数
     * @param clazz 返回的类型
     * @param <T> 类型
     */
    private <T> void requestByHighway(boolean isCommonParam, boolean isRetry, @NonNull HighwayRequestBean highwayRequestBean, final ITUNIChannelCallback<ThingPluginResult<HighwayRequestResponse>> successCallback,
                                      final ITUNIChannelCallback<ThingPluginResult> failureCallback,
                                      HighwayApiParams data,
                                      Class<T> clazz,
                                      OnResponseListener<T> onResponseListener) {
        // All three callers pass true. This adds channel_type, decoded from the Base64 constant,
        // and channel_key, the mini program's env id.
        if (isCommonParam) {
            Map<String, String> params = data.getCommonParams();
            if (params == null) params = new HashMap<>();
            params.put("channel_type", new String(Base64.decode(CHANNEL_TYPE_MINI_APP, Base64.DEFAULT)));
            TUNIContext uniContext = getUniContext();
            if (uniContext != null) {
                String miniAppId = uniContext.getExtraEnv().getEnvId();
                params.put("channel_key", miniAppId);
            }
            data.setCommonParams(params);
        }

        // Cache settings are copied only when the request has both a cache block and a requestId;
        // otherwise an empty cache bean is sent.
        ApiRequestCacheBean requestCacheBean = new ApiRequestCacheBean();
        if (highwayRequestBean.cache != null) {
            String bizRequestId = highwayRequestBean.requestId;
            if (bizRequestId != null) {
                requestCacheBean.setRequestId(bizRequestId);
                requestCacheBean.setPolicy(highwayRequestBean.cache.policy);
                // The int value of the timeout is widened to long for setTimestamp.
                requestCacheBean.setTimestamp((long) highwayRequestBean.cache.timeout.intValue());
            }
        }

        // The wrapper deserialises the response into clazz before passing it to the listener.
        GZLWrapper.INSTANCE.asyncRequest(data, requestCacheBean, clazz, new OnResponseListener<T>() {
            @Override
            public void onSuccess(BusinessResponseWrapper businessResponseWrapper, T result, String requestJson) {
                GZLLog.e(TAG, "--request--SUCCESS");
                if (onResponseListener != null) {
                    onResponseListener.onSuccess(businessResponseWrapper, result, requestJson);
                }
            }

            @Override
            public void onFailure(BusinessResponseWrapper businessResponseWrapper, T result, String requestJson) {
                String requestId = getNativeRequestId(businessResponseWrapper);
                GZLLog.e(TAG, "--FAIL--errorCode: " + businessResponseWrapper.getErrorCode() + ", MSG: " + businessResponseWrapper.getErrorMsg());
                // A failure with no error code skips recovery and goes straight to the listener's
                // onFailure.
                if (businessResponseWrapper.getErrorCode() != null) {
                    final String errorCode = businessResponseWrapper.getErrorCode();
                    switch (errorCode) {
                        case ERROR_TOKEN_INVALID:
                        case ERROR_TOKEN_STATUS_INVALID:
                        case ERROR_TICKET_INVALID:
                            // Token calls (fetch by ticket, refresh) pass isRetry = true, so a
                            // token error on those calls goes to that call's own onFailure
                            // instead of starting another token round here. Only ordinary requests from
                            // tttRequestByHighway pass false and may trigger recovery.
                            if (isRetry) {
                                break;
                            } else {
                                // Clearing tokenBean first makes later apiRequestByHighway calls
                                // fetch or queue instead of reusing the rejected token, and this
                                // request's callbacks travel along so it is resent after the
                                // fetch.
                                tokenBean = null;
                                requestTicket(highwayRequestBean, successCallback, failureCallback);
                            }
                            // The return skips onResponseListener, so this request's callbacks are
                            // answered only through the recovery path.
                            return;

                        // On this code the token is kept and refreshToken is asked for a new one.
                        // When isRetry is true, it falls through to the listener like other
                        // errors.
                        case ERROR_TOKEN_EXPIRED:
                            if (isRetry) {
                                break;
                            } else {
                                refreshToken(highwayRequestBean, successCallback, failureCallback);
                            }
                            return;
                        default:
                            break;
                    }
                }
                // Reached for codes not listed above, for token codes when isRetry is true, and
                // when there is no error code.
                if (onResponseListener != null) {
                    onResponseListener.onFailure(businessResponseWrapper, result, requestJson);
                }
            }
        });
    }
}
