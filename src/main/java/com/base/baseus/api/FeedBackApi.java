package com.base.baseus.api;

import com.base.baseus.net.response.HttpResponse;
import com.valvodex.model.my.FeedBackBean;
import com.valvodex.model.my.FeedBackQuestionBean;

import io.reactivex.rxjava3.core.Flowable;

import java.util.List;

import okhttp3.MultipartBody;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

/**
 * 意见反馈，帮助中心api
 */
public interface FeedBackApi {

    /**
     * 获取意见反馈的常见问题参数
     */
    @GET("/app/feedback/getFeedbackParam")
    Flowable<HttpResponse<FeedBackQuestionBean>> getFeedbackParams();

    /**
     * 提交意见反馈信息
     */
    @Multipart
    @POST("/app/feedback")
    Flowable<HttpResponse<FeedBackBean>> submitFeedback(@Part("content") String content,
                                                        @Part("dataFrom") int dataFrom,
                                                        @Part() List<MultipartBody.Part> parts);

    /**
     * 提交意见反馈信息 V2
     */
    @FormUrlEncoded
    @POST("/app/feedback/v2")
    Flowable<HttpResponse<FeedBackBean>> submitFeedbackV2(@Field("content") String content,
                                                          @Field("country") String country,
                                                          @Field("countryAbb2") String countryAbb2,
                                                          @Field("platform") String platform,
                                                          @Field("mobileModel") String mobileModel,
                                                          @Field("model") String model,
                                                          @Field("phone") String phone,
                                                          @Field("dataFrom") int dataFrom,
                                                          @Field("pics") String pics,
                                                          @Header("anonymous") String anonymous,
                                                          @Field("categoryId") int categoryId,
                                                          @Field("feedbackCategoryId") int feedbackCategoryId,
                                                          @Field("feedbackQuestionId") int feedbackQuestionId,
                                                          @Field("type") String type,
                                                          @Field("email") String email
    );

}
