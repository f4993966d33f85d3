package com.base.baseus.api;

import com.base.baseus.model.EmptyBean;
import com.base.baseus.net.response.HttpResponse;

import io.reactivex.rxjava3.core.Flowable;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

/**
 * 数据统计 API 接口
 */
public interface StatSDKApi {

    /**
     * 上报设备数据
     * @param requestBody JSON 请求体
     * @return 统一响应结果
     */
    @POST("/app/statsdk/device")
    @Headers("Content-Type: application/json;charset=UTF-8")
    Flowable<HttpResponse<EmptyBean>> reportDevice(@Body RequestBody requestBody);

    /**
     * 上报埋点事件 (V1)
     * @param requestBody JSON 请求体
     * @return 统一响应结果
     */
    @POST("/app/statsdk")
    @Headers("Content-Type: application/json;charset=UTF-8")
    Flowable<HttpResponse<EmptyBean>> reportStats(@Body RequestBody requestBody);

    /**
     * 上报埋点事件 (V2)
     * @param requestBody JSON 请求体
     * @return 统一响应结果
     */
    @POST("/app/statsdk/v2")
    @Headers("Content-Type: application/json;charset=UTF-8")
    Flowable<HttpResponse<EmptyBean>> reportStatsV2(@Body RequestBody requestBody);
}
