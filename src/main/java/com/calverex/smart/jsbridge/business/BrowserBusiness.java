package com.calverex.smart.jsbridge.business;

import com.alibaba.fastjson.JSONObject;
import com.calverex.smart.android.base.ApiParams;
import com.calverex.smart.android.network.Business;
import com.calverex.smart.jsbridge.data.WhiteListData;

/**
 * The web container's cloud requests, made when a user signs in. The API names are inferred, as the
 * tree names none.
 */
public class BrowserBusiness extends Business {

    private static final String API_GET_TOKEN = "m.life.web.token.get";
    private static final String API_GET_HOST_WHITE_LIST = "m.life.web.host.whitelist";
    private static final String API_GET_CACHE_HOST_LIST = "m.life.web.cache.host.list";

    /** The token the web pages are given; the answer holds it under "token". */
    public void getToken(ResultListener<JSONObject> listener) {
        asyncRequest(new ApiParams(API_GET_TOKEN, "1.0"), JSONObject.class, listener);
    }

    public void getHostWhiteList(ResultListener<WhiteListData> listener) {
        asyncRequest(new ApiParams(API_GET_HOST_WHITE_LIST, "1.0"), WhiteListData.class, listener);
    }

    /** The hosts whose pages may be cached, as the cloud gives them. */
    public void getCacheHostList(ResultListener<String> listener) {
        asyncRequest(new ApiParams(API_GET_CACHE_HOST_LIST, "1.0"), String.class, listener);
    }
}
