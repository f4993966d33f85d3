package com.base.baseus.api;

import com.base.baseus.model.EmptyBean;
import com.base.baseus.net.response.HttpResponse;
import com.valvodex.model.control.OwnShareDeviceBean;
import com.valvodex.model.my.DeviceAvailableShareBean;
import com.valvodex.model.my.DeviceShareBean;
import com.valvodex.model.my.SharedDeviceBean;

import io.reactivex.rxjava3.core.Flowable;

import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.PATCH;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * Device Share APIs
 */
public interface DeviceShareApi {

    /**
     * 处理分享
     */
    @Headers("Content-Type: application/json")
    @PATCH("/app/deviceshare/dealShare")
    Flowable<HttpResponse<EmptyBean>> dealShare(@Body() String body);

    /**
     * 取消分享
     */
    @DELETE("/app/deviceshare/cancelShare/{id}")
    Flowable<HttpResponse<EmptyBean>> cancelShare(@Path("id") int id);

    /**
     * 查询可以分享的设备
     */
    @GET("/app/deviceshare/canShareDevice")
    Flowable<HttpResponse<List<DeviceAvailableShareBean>>> getShareableDevices();

    /**
     * 查询分享的设备
     */
    @GET("/app/deviceshare/listShare")
    Flowable<HttpResponse<SharedDeviceBean>> getSharedDevices(@Query("sn") String sn, @Query("page") Integer page, @Query("size") Integer size);

    /**
     * 分享设备
     */
    @FormUrlEncoded
    @POST("/app/deviceshare/share")
    Flowable<HttpResponse<EmptyBean>> shareDevice(@Field("accountTo") String accountTo,
                                @Field("sn") String sn,
                                @Field("loginFrom") int loginFrom,
                                @Field("model") String model);

    /**
     * 获取设备的共享列表
     */
    @GET("/app/deviceshare/listDeviceShare")
    Flowable<HttpResponse<DeviceShareBean>> getDeviceShares(@Query("page") Integer page, @Query("size") Integer size);

    /**
     * 获取接收到的分享设备
     */
    @GET("/app/deviceshare/receiveShareList")
    Flowable<HttpResponse<List<OwnShareDeviceBean>>> getReceivedShares();
}
