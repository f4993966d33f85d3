/*
 * Adds the app's common headers to every request and picks the OkHttp cache policy from the
 * connection state. Token, device, version, channel and region values are written with header(),
 * which replaces any header of the same name already on the request. When the device is offline
 * and either disk or memory caching is enabled, the request must be served from the cache.
 * Otherwise it must go to the network.
 */
package com.base.baseus.net.interceptor;

import com.base.baseus.api.NetWorkApi;
import com.base.baseus.model.UserLoginData;
import com.base.baseus.net.config.NetWorkConfiguration;
import com.base.baseus.net.http.NetWorkHeaderParamUtils;
import com.base.baseus.utils.NetworkUtil;
import com.base.baseus.utils.SystemInfoUtils;
import com.orhanobut.logger.Logger;

import java.io.IOException;

import okhttp3.CacheControl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 功能：网络请求拦截处理类
 * <p>
 * 说明：网络请求添加 公参信息 如平台，token，版本号 等。同时判断是否是否有网络，有网情况下  走服务器返回缓存，无网情况下 走本地缓存，结合缓存拦截器
 */
public class OkHttpCacheInterceptor implements Interceptor {
    private NetWorkConfiguration mNetWorkConfiguration;

    public OkHttpCacheInterceptor(NetWorkConfiguration netWorkConfiguration) {
        mNetWorkConfiguration = netWorkConfiguration;
    }

    /**
     * 过滤header中的中文字符
     */
    public static String filterChineseValue(String str) {
        // str must not be null, because length() would throw a NullPointerException.
        int length = str.length();
        for (int i = 0; i < length; i++) {
            char cr = str.charAt(i);
            // Any control character other than tab (9), or any character at 127 or above, replaces
            // the whole value with "unknow". For example "Mi 10" is kept, but a value with "é"
            // (233) becomes "unknow".
            if ((cr <= 31 && cr != 9) || cr >= 127) {
                return "unknow";
            }
        }
        return str;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Logger.d("请求方法：" + request.method() + "\n请求url:" + request.url().host() + request.url().encodedPath());
        Request.Builder builder = request.newBuilder();
        boolean isNetConnected = NetworkUtil.isNetworkConnected(mNetWorkConfiguration.context);
        // The login token is the default and is replaced by the access token once UserLoginData is
        // initialized. A null result is sent as an empty auth header.
        String auth = UserLoginData.getLoginToken();
        if (UserLoginData.isInitialized()) {
            auth = UserLoginData.getAccessToken();
        }
        builder.header("platform", String.valueOf(1))
                .header("auth", auth != null ? auth : "")
                .header("osVersion", SystemInfoUtils.getSystemVersion())
                .header("brand", filterChineseValue(SystemInfoUtils.getDeviceBrand()))
                .header("model", filterChineseValue(SystemInfoUtils.getSystemModel()))
                .header("lang", SystemInfoUtils.getSystemLanguage())
                .header("appVersion", NetWorkHeaderParamUtils.getAppVersionName())
                .header("versionCode", NetWorkHeaderParamUtils.getAppVersionCode())
                .header("channel", NetWorkHeaderParamUtils.getChannel())
                .header("env", NetWorkApi.getRegionCode());
        // This is a substring test on the URL string, so any host that appears inside
        // getAppaiUrl() gets userSource=0.
        if (NetWorkApi.getAppaiUrl().contains(request.url().host())) {
            builder.header("userSource","0");
        }
        Logger.d("request_header ===> lang = " + SystemInfoUtils.getSystemLanguage());

        // If reading the login info throws, the error is only logged and the request goes on
        // without the anonymous header.
        try {
            if (UserLoginData.getLoginInfo() != null) {
                builder.header("anonymous", "" + UserLoginData.getLoginInfo().getAuth());
            }
        } catch (Exception e) {
            Logger.d("intercept " + e.getMessage());
        }
        //缓存
        boolean offlineCacheTag = !isNetConnected && (mNetWorkConfiguration.isLoadDiskCache() || mNetWorkConfiguration.isLoadMemoryCache());
        if (offlineCacheTag) {
            //在无网情况下用缓存
            builder.cacheControl(CacheControl.FORCE_CACHE);
        } else {
            //有网络情况下返回服务器数据
            builder.cacheControl(CacheControl.FORCE_NETWORK);
        }
        Response proceed = chain.proceed(builder.build());
        if (isNetConnected && mNetWorkConfiguration.getIsMemoryCache()) {
            //有网络情况下,内存缓存
            Response.Builder newBuilder = proceed.newBuilder();
            String cacheControl = "public, max-age=" + mNetWorkConfiguration.getmemoryCacheTime();
            newBuilder.header("Cache-Control", cacheControl)
                    .removeHeader("Pragma")
                    .build();
        } else if (mNetWorkConfiguration.getIsDiskCache()) {
            Response.Builder newBuilder = proceed.newBuilder();
            String diskControl = "public, only-if-cached, max-stale=" + mNetWorkConfiguration.getDiskCacheTime();
            newBuilder.header("Cache-Control", diskControl)
                    .removeHeader("Pragma")
                    .build();
        }
        return proceed;
    }
}
