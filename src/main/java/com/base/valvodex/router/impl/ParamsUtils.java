/*
 * Builds request parameters for the router implementations. The helpers fill a LinkedHashMap, so
 * keys keep the order they were inserted in. They then either return the map or serialize it with
 * the shared Gson into a JSON string, which toJsonBody wraps as a UTF-8 JSON RequestBody.
 */
package com.base.valvodex.router.impl;

import com.google.gson.Gson;

import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class ParamsUtils {

    /**
     * Both JSON helpers use this one shared Gson instance; the field is public and not final, so
     * reassigning it changes their output for every caller.
     */
    public static Gson gson=new Gson();

    public static String cartNumJson(int num,Long skuId,int selected) {
        Map<String,Object> params=createParams();
        params.put("num",num);
        params.put("skuId",skuId);
        params.put("selected",selected);
        return gson.toJson(params);
    }

    public static Map searchPageParams(String query, int page, int size) {
        Map<String,Object> params=newParamMap();
        params.put("query",query);
        params.put("page",page);
        params.put("size",size);
        return params;
    }

    public static Map orderPageParams(int status, int page, int size) {
        Map<String,Object> params=newParamMap();
        // A status of 0 means no filter, so (0, 1, 10) yields {page=1, size=10} and (2, 1, 10)
        // yields {status=2, page=1, size=10}.
        if (status!=0){
            params.put("status",status);
        }
        params.put("page",page);
        params.put("size",size);
        return params;
    }

    /**
     * Same layout as cartNumJson, except that the first key is totalNum.
     */
    public static String cartTotalNumJson(int totalNum,Long skuId,int selected) {
        Map<String,Object> params=createParams();
        params.put("totalNum",totalNum);
        params.put("skuId",skuId);
        params.put("selected",selected);
        return gson.toJson(params);
    }

    /**
     * Delegates to newParamMap, so each call returns a new, empty LinkedHashMap.
     */
    public static Map createParams() {
        return newParamMap();
    }

    public static Map newParamMap(){
        return new LinkedHashMap();
    }

    public static RequestBody toJsonBody(String param){
        // Because the media type names a charset, OkHttp encodes the string as UTF-8.
        return RequestBody.create(MediaType.parse("application/json; charset=utf-8"),param);
    }

}
