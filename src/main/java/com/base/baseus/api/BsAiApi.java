/*
 * Declares HTTP endpoints as a Retrofit service interface. Each method maps to one path and
 * returns a Flowable of HttpResponse that wraps the typed payload. POST methods send their
 * argument as the JSON request body and set the Content-Type header explicitly, while GET methods
 * take query parameters or nothing. Because every path starts with a slash, Retrofit resolves it
 * from the host root of the base URL and drops any path segment on that URL. No request is sent
 * until the returned Flowable is subscribed.
 */
package com.base.baseus.api;

import com.base.baseus.model.EmptyBean;
import com.base.baseus.net.response.HttpResponse;
import com.valvodex.model.control.AIAgentRightsData;
import com.valvodex.model.control.AiConversationBean;
import com.valvodex.model.control.AiConversationResultBean;
import com.valvodex.model.control.AiLabelBean;
import com.valvodex.model.control.AiQuestParamBean;
import com.valvodex.model.control.AiRightsBean;
import com.valvodex.model.control.AiRightsParamBean;
import com.valvodex.model.control.CMContentBean;
import com.valvodex.model.control.CMCreateParamBean;
import com.valvodex.model.control.CMCreateRecordBean;
import com.valvodex.model.control.CMDeviceInfoBean;
import com.valvodex.model.control.CMDeviceParamBean;
import com.valvodex.model.control.CMRecordParamBean;
import com.valvodex.model.control.DeviceHeartInfoBean;
import com.valvodex.model.control.RightState;
import com.valvodex.model.control.ai.AiSupportLangData;
import com.valvodex.model.control.ai.AiTranslationRecordDetailPage;
import com.valvodex.model.control.ai.AiTranslationRecordPage;
import com.valvodex.model.control.ai.DeleteRecordParam;
import com.valvodex.model.control.ai.RenameRecordParam;
import com.valvodex.model.control.ai.TranslatedRecordParam;
import com.valvodex.model.control.ai.UseTimeRecordParamBean;

import io.reactivex.rxjava3.core.Flowable;

import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface BsAiApi {

    @Headers({"Content-Type: application/json"})
    @POST("/app/ydAi/queryUserDrawRecordPage")
    Flowable<HttpResponse<CMCreateRecordBean>> queryUserDrawRecordPage(@Body CMRecordParamBean bean);

    /**
     * getAgent and getSupportLang are the only calls here with neither a body nor query
     * parameters, so they set no Content-Type header.
     */
    @GET("/app/agent/getAgent")
    Flowable<HttpResponse<List<AiLabelBean>>> getAgent();

    /**
     * Posts a CMDeviceInfoBean and gets back a DeviceHeartInfoBean, while getDeviceInfo below
     * returns a CMDeviceInfoBean for a CMDeviceParamBean, so the two calls use the device-info
     * type in opposite directions.
     */
    @Headers({"Content-Type: application/json"})
    @POST("/app/ydAi/ydAiDeviceHeartbeat")
    Flowable<HttpResponse<DeviceHeartInfoBean>> deviceHeartbeat(@Body CMDeviceInfoBean deviceInfoBean);

    @Headers({"Content-Type: application/json"})
    @POST("/app/ydAi/getYdAiDeviceInfo")
    Flowable<HttpResponse<CMDeviceInfoBean>> getDeviceInfo(@Body CMDeviceParamBean bean);

    @Headers({"Content-Type: application/json"})
    @POST("/app/ydAi/ydAiDraw")
    Flowable<HttpResponse<CMContentBean>> aiDraw(@Body CMCreateParamBean bean);

    /**
     * Takes the same AiRightsParamBean body and returns the same AiRightsBean type as getRights,
     * but posts to a different path.
     */
    @Headers({"Content-Type: application/json"})
    @POST("/app/agent/expirationTime")
    Flowable<HttpResponse<AiRightsBean>> getExpirationTime(@Body AiRightsParamBean bean);

    //删除对话
    @Headers({"Content-Type: application/json"})
    @POST("/app/agentTranslateRecord/delete")
    Flowable<HttpResponse<EmptyBean>> deleteRecord(@Body DeleteRecordParam record);

    //保存翻译记录
    @Headers({"Content-Type: application/json"})
    @POST("/app/agentTranslateRecord")
    Flowable<HttpResponse<EmptyBean>> saveTranslatedRecord(@Body TranslatedRecordParam record);

    //获取对话列表
    @GET("/app/agentTranslateRecord/pageRecord")
    Flowable<HttpResponse<AiTranslationRecordPage>> pageRecord(@Query("tranType") int type,
                                                               @Query("page") int page,
                                                               @Query("size") int size);

    /**
     * updateTalk returns a String payload while saveTalk returns a Long, so callers of these two
     * calls read different result types from the same AiConversationBean body.
     */
    @Headers({"Content-Type: application/json"})
    @POST("/app/agent/updateTalk")
    Flowable<HttpResponse<String>> updateTalk(@Body AiConversationBean bean);


    /**
     * getRights and getRightsByAgent post to the same /app/agent/getRights path with different
     * body types. This one parses the payload as AiRightsBean, and the other leaves it as an
     * untyped Object for the caller to convert.
     */
    @Headers({"Content-Type: application/json"})
    @POST("/app/agent/getRights")
    Flowable<HttpResponse<AiRightsBean>> getRights(@Body AiRightsParamBean bean);

    @Headers({"Content-Type: application/json"})
    @POST("/app/agent/getRights")
    Flowable<HttpResponse<Object>> getRightsByAgent(@Body AIAgentRightsData bean);


    //更新领取权益状态
    @Headers({"Content-Type: application/json"})
    @POST("/app/open/xmly/updateReceiveState")
    Flowable<HttpResponse<EmptyBean>> updateReceiveState(@Body RightState state);

    //获取对话详情
    @GET("/app/agentTranslateRecord/pageRecordDetail")
    Flowable<HttpResponse<AiTranslationRecordDetailPage>> pageRecordDetail(@Query("conversationId") String conversationId,
                                                                           @Query("page") int page,
                                                                           @Query("size") int size,
                                                                           @Query("sort") String orderType);

    //保存对话
    @Headers({"Content-Type: application/json"})
    @POST("/app/agent/saveTalk")
    Flowable<HttpResponse<Long>> saveTalk(@Body AiConversationBean bean);

    //更新用时
    @Headers({"Content-Type: application/json"})
    @POST("/app/agent/translateUseTime")
    Flowable<HttpResponse<EmptyBean>> translateUseTime(@Body UseTimeRecordParamBean timeRecord);

    @GET("/app/agentTranslateRecord/supportLangV2")
    Flowable<HttpResponse<AiSupportLangData>> getSupportLang();

    /**
     * renameRecord and deleteRecord send their record parameters in a JSON body, while the paged
     * record reads pass theirs as query parameters.
     */
    @Headers({"Content-Type: application/json"})
    @POST("/app/agentTranslateRecord/renameRecord")
    Flowable<HttpResponse<EmptyBean>> renameRecord(@Body RenameRecordParam param);

    @Headers({"Content-Type: application/json"})
    @POST("/app/agent/getTalk")
    Flowable<HttpResponse<AiConversationResultBean>> getTalk(@Body AiQuestParamBean bean);
}
