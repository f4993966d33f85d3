/*
 * Declares the Retrofit endpoints behind the message centre: paged lists for each message kind,
 * the list of message kinds, deletion, and status reporting. Each method returns an RxJava
 * Flowable that wraps the HttpResponse envelope around a bean. Only getPopupMessages and
 * updateMessageStatus send form fields. Every other call passes its arguments as query parameters.
 */
package com.base.baseus.api;

import com.base.baseus.model.EmptyBean;
import com.base.baseus.net.response.HttpResponse;
import com.valvodex.model.my.MessageCouponBean;
import com.valvodex.model.my.MessageDevBean;
import com.valvodex.model.my.MessageListBean;
import com.valvodex.model.my.MessageLogisticsBean;
import com.valvodex.model.my.MessagePersonalBean;
import com.valvodex.model.my.MessageSysBean;

import io.reactivex.rxjava3.core.Flowable;

import java.util.List;

import retrofit2.http.DELETE;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface MessageApi {

    /**
     * page and size are boxed Integers, and Retrofit leaves out a query parameter whose value is
     * null. Passing null therefore sends the request without that parameter.
     */
    @GET("/app/appMessageTip/coupon")
    Flowable<HttpResponse<MessageCouponBean>> getCouponMessages(@Query("page") Integer page, @Query("size") Integer size);

    @GET("/app/feedback")
    Flowable<HttpResponse<MessagePersonalBean>> getFeedbackMessages(@Query("page") Integer page, @Query("size") Integer size);

    @DELETE("/app/appMessageTip")
    Flowable<HttpResponse<EmptyBean>> deleteMessages(@Query("deleteState") String idsJson, @Query("type") int type);

    @GET("/app/appMessageTip")
    Flowable<HttpResponse<MessageSysBean>> getSysMessages(@Query("page") Integer page,
                                                          @Query("size") Integer size,
                                                          @Query("type") Integer type);

    @GET("/app/appMessageTip/logistics")
    Flowable<HttpResponse<MessageLogisticsBean>> getLogisticsMessages(@Query("page") Integer page, @Query("size") Integer size);

    @GET("/app/appMessageTip/messageType")
    Flowable<HttpResponse<List<MessageListBean>>> getMessageTypes();

    /**
     * Unlike the GET lists, this POST sends page, size and type as form-encoded body fields. A
     * null field is skipped, not sent empty.
     */
    @POST("/app/appMessageTip/queryInSiteMessagePopupList")
    @FormUrlEncoded
    Flowable<HttpResponse<MessageSysBean>> getPopupMessages(@Field("page") Integer page, 
                                                           @Field("size") Integer size,
                                                           @Field("type") Integer type);

    @GET("/app/appDeviceReport")
    Flowable<HttpResponse<MessageDevBean>> getDeviceReportMessages(@Query("page") Integer page, @Query("size") Integer size);

    @POST("/app/appMessageTip/messageStatusEcho")
    @FormUrlEncoded
    Flowable<HttpResponse<Object>> updateMessageStatus(
            @Field("type") String type,
            @Field("ids") List<Long> ids
    );
}
