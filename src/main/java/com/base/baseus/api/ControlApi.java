/*
 * Declares the Retrofit HTTP endpoints for device binding and settings, model metadata and
 * dictionaries, home page data, tuning records, recording files, agent voice, electricity and
 * washing reports, log uploads and account linking. Each method maps one call to a request through
 * Retrofit annotations and returns a Flowable of an HttpResponse that wraps the parsed body type.
 * Several methods hit the same path with different parameter sets or different response types, so
 * the method chosen decides both which fields are sent and how the reply is parsed. Some calls
 * carry a Domain-Name header and the rest do not. The interface holds no state and imposes no call
 * order.
 */
package com.base.baseus.api;

import com.base.baseus.model.EmptyBean;
import com.base.baseus.net.response.HttpResponse;
import com.valvodex.model.control.AddDevicesListBean;
import com.valvodex.model.control.AlexaLinkResultDto;
import com.valvodex.model.control.AlexaUrlBean;
import com.valvodex.model.control.ChargingStationStatictisHistoryBeanV2;
import com.valvodex.model.control.ChargingStationStatictisTotalBean;
import com.valvodex.model.control.ClassicDeviceBean;
import com.valvodex.model.control.CommentBean;
import com.valvodex.model.control.DeviceCardBean;
import com.valvodex.model.control.DeviceFileLogBean;
import com.valvodex.model.control.ElectricityTodayDto;
import com.valvodex.model.control.EqRegulationBean;
import com.valvodex.model.control.FirmwareInfoBean;
import com.valvodex.model.control.GoogleUrlBean;
import com.valvodex.model.control.InspireCareBean;
import com.valvodex.model.control.MallHomeIconDto;
import com.valvodex.model.control.ModelSku;
import com.valvodex.model.control.MqttReceiptDto;
import com.valvodex.model.control.NgrDictBean;
import com.valvodex.model.control.PowerStatisticsDto;
import com.valvodex.model.control.ProductPropertyBean;
import com.valvodex.model.control.QueryColorBean;
import com.valvodex.model.control.QuestionActivityBean;
import com.valvodex.model.control.RecommentBean;
import com.valvodex.model.control.RequestSessionResultBean;
import com.valvodex.model.control.ResDataBean;
import com.valvodex.model.control.ResRequest;
import com.valvodex.model.control.ResultId;
import com.valvodex.model.control.ScentMachModeDTO;
import com.valvodex.model.control.SleepMusicUiData;
import com.valvodex.model.control.VerifyData;
import com.valvodex.model.control.WallPaperResponseBean;
import com.valvodex.model.control.WashingRankBean;
import com.valvodex.model.control.WashingWeekBean;
import com.valvodex.model.control.agent.response.AgentTitleBean;
import com.valvodex.model.control.agent.response.AgentTokenBean;
import com.valvodex.model.control.agent.response.AgentVoiceBean;
import com.valvodex.model.control.agent.response.SelectAgentBean;
import com.valvodex.model.control.ai.record.AiRecordFileListData;
import com.valvodex.model.control.ai.record.AiRecordLanguageData;
import com.valvodex.model.control.ai.record.AiRecordOfflineUploadResponse;
import com.valvodex.model.control.ai.record.AiRecordSessionQaPageData;
import com.valvodex.model.control.ai.record.AiRecordTodoPageData;
import com.valvodex.model.control.ai.record.FileStatusResponse;
import com.valvodex.model.control.ai.record.GetStsUploadTokenResponse;
import com.valvodex.model.control.ai.record.RecordingRightsResponse;
import com.valvodex.model.control.ai.record.SaveConfigResponse;
import com.valvodex.model.control.ai.record.UploadCallbackResponse;
import com.valvodex.model.control.ai.tuning.response.AiTuningRadarData;
import com.valvodex.model.control.ai.tuning.response.AiTuningRecordPageData;
import com.valvodex.model.control.ai.tuning.response.AiTuningRecordResponse;
import com.valvodex.model.control.charge.ChargeProdInfo;
import com.valvodex.model.control.mimi.res.MimiQueryData;
import com.valvodex.model.home.DeviceLocationInfoBean;
import com.valvodex.model.home.GuideInfoBean;
import com.valvodex.model.home.HomeAllBean;
import com.valvodex.model.my.MessageDevBean;

import io.reactivex.rxjava3.core.Flowable;

import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * Retrofit generates the implementation, and a request goes out only when the returned Flowable is
 * subscribed. Every path starts with a slash, so it resolves against the host of the base URL
 * instead of being appended to the base URL's path.
 */
public interface ControlApi {
    /**
     * The three bind methods post to the same path and differ only in their extra form field: none
     * here, serial in bindDeviceWithSerial, and smallColor in bindDeviceWithColor, which sends no
     * softVersion at all.
     */
    @FormUrlEncoded
    @POST("/app/devicebind/bind")
    Flowable<HttpResponse<Object>> bindDevice(@Field("model") String deviceModel, @Field("name") String deviceName, @Field("sn") String deviceSerial, @Field("softVersion") String firmwareVersion);

    /**
     * Retrofit omits a form field whose value is null, so passing null for colorSerial yields the
     * same body as bindDevice with the same four other arguments.
     */
    @FormUrlEncoded
    @POST("/app/devicebind/bind")
    Flowable<HttpResponse<Object>> bindDeviceWithSerial(@Field("model") String deviceModel, @Field("name") String deviceName, @Field("sn") String deviceSerial, @Field("softVersion") String firmwareVersion, @Field("serial") String colorSerial);

    /**
     * smallColor is a primitive int, so it is always present in the body; a color that is not set
     * has to be encoded by the caller as some number.
     */
    @FormUrlEncoded
    @POST("/app/devicebind/bind")
    Flowable<HttpResponse<Object>> bindDeviceWithColor(@Field("model") String deviceModel, @Field("name") String deviceName, @Field("sn") String deviceSerial, @Field("smallColor") int deviceColor);

    /**
     * The arguments run sn, name, model, while bindDevice takes model first. Check the argument
     * order when switching between the two.
     */
    @FormUrlEncoded
    @POST("/app/devicebind/rename")
    Flowable<HttpResponse<Object>> renameDevice(@Field("sn") String deviceSerial, @Field("name") String deviceName, @Field("model") String deviceModel);

    /**
     * As a GET, all three values travel in the query string. relieveBind is a primitive and is
     * sent on every call.
     */
    @GET("/app/devicebind/hasBind")
    Flowable<HttpResponse<Object>> checkDeviceBound(@Query("sn") String deviceSerial, @Query("relieveBind") int relieveBind, @Query("model") String deviceModel);

    /**
     * clearData is always sent as an int. Its accepted values are not defined in this interface.
     */
    @FormUrlEncoded
    @POST("/app/devicebind/unbind")
    Flowable<HttpResponse<Object>> unbindDevice(@Field("sn") String deviceSerial, @Field("clearData") int clearData, @Field("model") String deviceModel);

    /**
     * A POST that is not form-encoded and has no body, so sn and model go into the query string.
     */
    @POST("/app/devicebind/unbindApply")
    Flowable<HttpResponse<Object>> applyUnbindDevice(@Query("sn") String deviceSerial, @Query("model") String deviceModel);

    /**
     * Returns the nested HomeAllBean.ParamsDevice type, the same one the home page aggregate from
     * index() contains.
     */
    @GET("/app/devicebind/getParam")
    Flowable<HttpResponse<HomeAllBean.ParamsDevice>> getDeviceParams(@Query("model") String deviceModel, @Query("sn") String deviceSerial);

    /**
     * The three updateParam methods share one path. params is a single string, so callers
     * serialize the whole parameter set before passing it. This variant parses the reply as
     * Object, and the other two parse it as EmptyBean.
     */
    @FormUrlEncoded
    @POST("/app/devicebind/updateParam")
    Flowable<HttpResponse<Object>> updateDeviceParams(@Field("sn") String deviceSerial, @Field("params") String deviceParams, @Field("model") String deviceModel);

    @FormUrlEncoded
    @POST("/app/devicebind/updateParam")
    Flowable<HttpResponse<EmptyBean>> updateDeviceParamsWithName(@Field("sn") String deviceSerial, @Field("name") String deviceName, @Field("params") String deviceParams, @Field("model") String deviceModel);

    /**
     * started is a primitive int, so it is always in the form body. updateDeviceParamsWithName
     * sends the same fields without started.
     */
    @FormUrlEncoded
    @POST("/app/devicebind/updateParam")
    Flowable<HttpResponse<EmptyBean>> updateDeviceParamsWithStarted(@Field("sn") String deviceSerial, @Field("name") String deviceName, @Field("started") int started, @Field("params") String deviceParams, @Field("model") String deviceModel);

    @FormUrlEncoded
    @POST("/app/devicebind/reportFirmwareVersion")
    Flowable<HttpResponse<EmptyBean>> reportFirmwareVersion(@Field("model") String deviceModel, @Field("sn") String deviceSerial, @Field("version") String firmwareVersion);

    @GET("/app/devicebind/getDeviceLocationBySn")
    Flowable<HttpResponse<DeviceLocationInfoBean>> getDeviceLocationBySn(@Query("sn") String sn, @Query("model") String model);

    /**
     * Eight form fields, all strings except deviceStatus. Latitude and longitude are strings, so
     * the caller fixes their format and precision.
     */
    @FormUrlEncoded
    @POST("/app/devicebind/reportPosition")
    Flowable<HttpResponse<Object>> reportDevicePosition(@Field("latitude") String latitude, @Field("longitude") String longitude, @Field("position") String position, @Field("detailPosition") String detailPosition, @Field("sn") String sn, @Field("deviceStatus") int deviceStatus, @Field("type") String type, @Field("model") String model);

    @FormUrlEncoded
    @POST("/app/devicebind/updatePosition")
    Flowable<HttpResponse<EmptyBean>> updateDevicePosition(@Field("model") String deviceModel, @Field("sn") String deviceSerial, @Field("position") String position);

    /**
     * The four getFirmware methods combine two optional filters. For model X, this method sends
     * ?model=X, and getFirmwareInfoByVersionAndType(X, "v", 1) sends
     * ?model=X&version=v&firmwareType=1, with values appended in parameter order.
     */
    @GET("/app/devicebind/getFirmware")
    Flowable<HttpResponse<FirmwareInfoBean>> getFirmwareInfo(@Query("model") String deviceModel);

    @GET("/app/devicebind/getFirmware")
    Flowable<HttpResponse<FirmwareInfoBean>> getFirmwareInfoByVersion(@Query("model") String deviceModel, @Query("version") String firmwareVersion);

    @GET("/app/devicebind/getFirmware")
    Flowable<HttpResponse<FirmwareInfoBean>> getFirmwareInfoByType(@Query("model") String deviceModel, @Query("firmwareType") int firmwareType);

    @GET("/app/devicebind/getFirmware")
    Flowable<HttpResponse<FirmwareInfoBean>> getFirmwareInfoByVersionAndType(@Query("model") String deviceModel, @Query("version") String firmwareVersion, @Query("firmwareType") int firmwareType);

    /**
     * A POST whose inputs are query parameters. The reply body is a String, parsed by whichever
     * converter the Retrofit instance has installed.
     */
    @POST("/app/devicebind/resetName")
    Flowable<HttpResponse<String>> resetDeviceName(@Query("model") String deviceModel, @Query("sn") String deviceSerial);

    /**
     * The six getModelParams methods all parse into EqRegulationBean. Each adds one or two of
     * color, deskCharge, channel, version and alarm to the model query.
     */
    @GET("/app/category/getModelParams")
    Flowable<HttpResponse<EqRegulationBean>> getModelParams(@Query("model") String deviceModel);

    @GET("/app/category/getModelParams")
    Flowable<HttpResponse<EqRegulationBean>> getModelParamsByColor(@Query("model") String deviceModel, @Query("color") String deviceColor);

    @GET("/app/category/getModelParams")
    Flowable<HttpResponse<EqRegulationBean>> getModelParamsByDeskCharge(@Query("model") String deviceModel, @Query("deskCharge") String deskCharge);

    @GET("/app/category/getModelParams")
    Flowable<HttpResponse<EqRegulationBean>> getModelParamsByChannel(@Query("model") String deviceModel, @Query("channel") String channel);

    @GET("/app/category/getModelParams")
    Flowable<HttpResponse<EqRegulationBean>> getModelParamsByChannelVersion(@Query("model") String deviceModel, @Query("channel") String channel, @Query("version") String deviceVersion);

    /**
     * Arguments run model, version, alarm. In getModelParamsByChannelVersion, by contrast, version
     * comes last.
     */
    @GET("/app/category/getModelParams")
    Flowable<HttpResponse<EqRegulationBean>> getModelParamsByAlarm(@Query("model") String deviceModel, @Query("version") String deviceVersion, @Query("alarm") String alarm);

    @GET("/app/category/getModelSkuList")
    Flowable<HttpResponse<List<ModelSku>>> getModelSkuList(@Query("model") String deviceModel);

    @GET("/app/category/getChargeProdInfo")
    Flowable<HttpResponse<ChargeProdInfo>> getChargeProductInfo(@Query("model") String deviceModel);


    @GET("/app/homepage/index")
    Flowable<HttpResponse<HomeAllBean>> index();

    /**
     * The query key is version, but the argument holds an int version code rather than a version
     * string.
     */
    @GET("/app/homepage/getMallHomeIcon")
    Flowable<HttpResponse<MallHomeIconDto>> getMallHomeIcon(@Query("version") int deviceVersionCode);

    @GET("/app/homepage/getDeviceRealColor")
    Flowable<HttpResponse<QueryColorBean>> getDeviceRealColor(@Query("model") String deviceModel, @Query("sn") String deviceSerial);

    @GET("/app/homepage/guide")
    Flowable<HttpResponse<GuideInfoBean>> getGuideInfo();

    @GET("/app/category/checkModelActive")
    Flowable<HttpResponse<ClassicDeviceBean>> checkModelActive(@Query("model") String deviceModel);


    /**
     * Five methods share dictByName and differ in the bean the reply is parsed into. The path
     * alone does not fix the reply's shape, so the caller must pick the method whose type matches
     * the dictName it requests. getDictWithModel adds model to the same query.
     */
    @GET("/app/homepage/dictByName")
    Flowable<HttpResponse<EqRegulationBean>> getDictDetails(@Query("dictName") String dictName, @Query("dictDetailNames") String dictDetailNames);

    @GET("/app/homepage/dictByName")
    Flowable<HttpResponse<RecommentBean>> getDictByName(@Query("dictName") String dictName);

    @GET("/app/homepage/dictByName")
    Flowable<HttpResponse<VerifyData>> getVerifyDict(@Query("dictName") String dictName, @Query("dictDetailNames") String dictDetailNames);

    @GET("/app/homepage/dictByName")
    Flowable<HttpResponse<EqRegulationBean>> getDictWithModel(@Query("dictName") String dictName, @Query("dictDetailNames") String dictDetailNames, @Query("model") String deviceModel);

    @GET("/app/homepage/dictByName")
    Flowable<HttpResponse<WallPaperResponseBean>> getWallPaperDict(@Query("dictName") String dictName);

    /**
     * The path is the plural dictByNames, but the query key is still dictName.
     */
    @GET("/app/homepage/dictByNames")
    Flowable<HttpResponse<NgrDictBean>> getNgrDict(@Query("dictName") String dictName);

    /**
     * getDeviceCategoriesFiltered adds an fqa int to this same query. Both return the category
     * list.
     */
    @GET("/app/category")
    Flowable<HttpResponse<List<AddDevicesListBean>>> getDeviceCategories(@Query("version") int version);

    @GET("/app/category")
    Flowable<HttpResponse<List<AddDevicesListBean>>> getDeviceCategoriesFiltered(@Query("version") int version, @Query("fqa") int fqa);

    /**
     * Returns the nested AddDevicesListBean.AddDevicesRightTitBean rather than a list of
     * AddDevicesListBean.
     */
    @GET("/app/category/getDashCamProds")
    Flowable<HttpResponse<AddDevicesListBean.AddDevicesRightTitBean>> getDashCamProducts();

    @GET("/app/category/modelDefault")
    Flowable<HttpResponse<List<ScentMachModeDTO>>> getModelDefaults();

    @GET("/app/category/openProductProperty")
    Flowable<HttpResponse<ProductPropertyBean>> getProductProperty(@Query("model") String deviceModel);

    @GET("/app/comment/checkComment")
    Flowable<HttpResponse<CommentBean>> checkComment();

    /**
     * id and status are boxed types, and Retrofit drops a null form field, so passing null leaves
     * that key out of the body.
     */
    @FormUrlEncoded
    @POST("/app/comment/updateComment")
    Flowable<HttpResponse<EmptyBean>> updateCommentStatus(@Field("id") Long commentId, @Field("status") Integer status);


    /**
     * Shares its path with getQuestionActivity and is told apart by HTTP method: POST with form
     * fields here, GET with query values there.
     */
    @FormUrlEncoded
    @POST("/app/questionActivity")
    Flowable<HttpResponse<EmptyBean>> submitQuestionActivity(@Field("activityId") String activityId, @Field("sn") String deviceSerialNumber);

    @GET("/app/questionActivity")
    Flowable<HttpResponse<QuestionActivityBean>> getQuestionActivity(@Query("model") String deviceModel, @Query("sn") String deviceSerialNumber);

    /**
     * Pages by page number and size, unlike getTuningRecordsPaged, which pages with a lastId
     * cursor.
     */
    @GET("/app/appDeviceReport")
    Flowable<HttpResponse<MessageDevBean>> getDeviceReports(@Query("sn") String deviceSerialNumber, @Query("page") int page, @Query("size") int pageSize, @Query("deviceStatus") int deviceStatus);

    @GET("/app/alarmResource/tree")
    Flowable<HttpResponse<SleepMusicUiData>> getAlarmResourceTree();

    @GET("/app/tuningRecord/aiTuningRadarList")
    Flowable<HttpResponse<List<AiTuningRadarData>>> getAiTuningRadarList();

    /**
     * Sends no cursor. getTuningRecordsPaged sends the same query plus lastId to fetch later
     * records.
     */
    @GET("/app/tuningRecord")
    Flowable<HttpResponse<AiTuningRecordPageData>> getTuningRecords(@Query("model") String deviceModel, @Query("sn") String deviceSerialNumber, @Query("size") int pageSize);

    @GET("/app/tuningRecord")
    Flowable<HttpResponse<AiTuningRecordPageData>> getTuningRecordsPaged(@Query("model") String deviceModel, @Query("sn") String deviceSerialNumber, @Query("size") int pageSize, @Query("lastId") long lastId);

    @GET("/app/account/checkTokenExist")
    Flowable<HttpResponse<EmptyBean>> checkTokenExist();

    /**
     * The content type is set by header and the body is a raw String, so the caller supplies
     * finished JSON. How the String is written out depends on the converter on the Retrofit
     * instance.
     */
    @POST("/app/devicebind/device/saveOrUpdateDeviceChargeCard")
    @Headers("Content-Type: application/json")
    Flowable<HttpResponse<Object>> saveChargeCard(@Body String chargeCardJson);

    @GET("/app/devicebind/device/getChargeDeviceCard")
    Flowable<HttpResponse<List<DeviceCardBean>>> getChargeDeviceCards(@Query("sn") String deviceSerialNumber);

    /**
     * ResRequest is serialized by the installed converter, and the header marks the body as JSON.
     */
    @POST("/app/devicebind/getProductResource")
    @Headers("Content-Type: application/json")
    Flowable<HttpResponse<List<ResDataBean>>> getProductResource(@Body ResRequest resRequest);

    @GET("/app/devicebind/generateThemeId")
    Flowable<HttpResponse<ResultId>> generateThemeId();


    // AI Record APIs
    @Headers("Domain-Name: ai_record_domain")
    @POST("/api/v2/appsummary/file/getStsUploadToken")
    Flowable<HttpResponse<GetStsUploadTokenResponse>> getStsUploadToken(@Body RequestBody body);

    /**
     * Shares the file path prefix with getStsUploadToken and returns UploadCallbackResponse. The
     * attachment pair further down has the same shape under file/attachment.
     */
    @Headers("Domain-Name: ai_record_domain")
    @POST("/api/v2/appsummary/file/uploadCallback")
    Flowable<HttpResponse<UploadCallbackResponse>> uploadFileCallback(@Body RequestBody body);

    /**
     * Retrofit URL-encodes fileId into the {fileId} path segment.
     */
    @Headers("Domain-Name: ai_record_domain")
    @GET("/api/v2/appsummary/file/status/{fileId}")
    Flowable<HttpResponse<FileStatusResponse>> getFileStatus(@Path("fileId") String fileId);

    @Headers("Domain-Name: ai_record_domain")
    @POST("/api/v2/appsummary/files/page")
    Flowable<HttpResponse<AiRecordFileListData>> getAiRecordFiles(@Body RequestBody body);

    @Headers("Domain-Name: ai_record_domain")
    @POST("/api/v2/appsummary/todo/page")
    Flowable<HttpResponse<AiRecordTodoPageData>> getTodoPage(@Body RequestBody body);

    @Headers("Domain-Name: ai_record_domain")
    @POST("/api/v2/appsummary/qa/page")
    Flowable<HttpResponse<AiRecordSessionQaPageData>> getSessionQaPage(@Body RequestBody body);

    /**
     * A PUT with both ids in the path and the update in the body. The caller also sets the body's
     * media type.
     */
    @Headers("Domain-Name: ai_record_domain")
    @PUT("/api/v2/appsummary/file/{fileId}/todo/{taskId}")
    Flowable<HttpResponse<EmptyBean>> updateFileTodo(@Path("fileId") String fileId, @Path("taskId") String taskId, @Body RequestBody body);

    /**
     * qaId fills the {id} path segment, while id and mark go into the query string. They are
     * separate arguments, and nothing here ties them to the same value.
     */
    @Headers("Domain-Name: ai_record_domain")
    @POST("/api/v2/appsummary/qa/{id}/mark")
    Flowable<HttpResponse<EmptyBean>> markQaItem(@Path("id") String qaId, @Query("id") String id, @Query("mark") String mark);

    /**
     * The tuning-record calls carry no Domain-Name header, unlike the recording calls around them.
     * Update is a POST to the id path, delete is a DELETE on it, and create is a POST to the
     * collection path.
     */
    @POST("/app/tuningRecord/{id}")
    Flowable<HttpResponse<EmptyBean>> updateTuningRecord(@Path("id") long id, @Body RequestBody body);

    @DELETE("/app/tuningRecord/{id}")
    Flowable<HttpResponse<AiTuningRecordResponse>> deleteTuningRecord(@Path("id") long id);

    @POST("/app/tuningRecord")
    Flowable<HttpResponse<AiTuningRecordResponse>> createTuningRecord(@Body RequestBody body);

    /**
     * The reply is parsed as a list of integers. The request layout is whatever the caller puts in
     * the body.
     */
    @POST("/app/tuningRecord/customEQParse")
    Flowable<HttpResponse<List<Integer>>> parseCustomEq(@Body RequestBody body);

    @POST("/app/tuningRecord/clear")
    Flowable<HttpResponse<EmptyBean>> clearTuningRecords(@Body RequestBody body);

    // Agent APIs
    @GET("/app/agent/findAccountVoice")
    Flowable<HttpResponse<SelectAgentBean>> getAccountVoice();

    /**
     * Posts a body, while getAccountVoice above sends nothing. Saving goes through a separate
     * path.
     */
    @POST("/app/agent/getAgentVoice")
    Flowable<HttpResponse<AgentVoiceBean>> fetchAgentVoice(@Body RequestBody body);

    @POST("/app/agent/saveAndUpdateAccountVoice")
    Flowable<HttpResponse<EmptyBean>> saveAccountVoice(@Body RequestBody body);

    @GET("/app/agent/getAccessToken")
    Flowable<HttpResponse<AgentTokenBean>> getAccessToken();

    /**
     * A POST with a body that returns RecordingRightsResponse, a type from the ai.record model
     * package, even though the path is under agent.
     */
    @POST("/app/agent/recordingExpirationTime")
    Flowable<HttpResponse<RecordingRightsResponse>> getRecordingRights(@Body RequestBody body);

    @POST("/app/agent/recordingRighter/addUseRecord")
    Flowable<HttpResponse<EmptyBean>> addRecordingUseRecord(@Body RequestBody body);

    @GET("/app/agent/getAgentColumn")
    Flowable<HttpResponse<List<AgentTitleBean>>> getAgentColumns();

    @GET("/app/agent/office/supportLang")
    Flowable<HttpResponse<AiRecordLanguageData>> getSupportedLanguages();

    // Electricity & Report APIs
    @GET("/app/electricityReport/dashBoard")
    Flowable<HttpResponse<PowerStatisticsDto>> getPowerStatistics(@Query("model") String model, @Query("sn") String sn, @Query("version") Integer version);

    /**
     * monthDate is a plain string, so the caller fixes its format. serial is passed separately
     * from sn, as in getMonthlyChargeData and clearElectricityData.
     */
    @GET("/app/electricityReport/dashBoard/charge")
    Flowable<HttpResponse<ChargingStationStatictisTotalBean>> getChargeStatistics(@Query("model") String model, @Query("sn") String sn, @Query("serial") String serial, @Query("monthDate") String monthDate);

    /**
     * Six query values. chargeType is boxed, and Retrofit leaves null query values out, so
     * getMonthlyChargeData(m, s, o, null, d, r) omits chargeType entirely.
     */
    @GET("/app/electricityReport/monthChargeData")
    Flowable<HttpResponse<ChargingStationStatictisHistoryBeanV2>> getMonthlyChargeData(@Query("model") String model, @Query("sn") String sn, @Query("accountOwner") String accountOwner, @Query("chargeType") Integer chargeType, @Query("monthDate") String monthDate, @Query("serial") String serial);

    @GET("/app/electricityReport/electricityToday")
    Flowable<HttpResponse<ElectricityTodayDto>> getElectricityToday(@Query("model") String model, @Query("sn") String sn);

    /**
     * The only form-encoded electricity call. The others use query strings or a prebuilt body.
     */
    @FormUrlEncoded
    @POST("/app/electricityReport/clearData")
    Flowable<HttpResponse<EmptyBean>> clearElectricityData(@Field("model") String model, @Field("serial") String serial, @Field("sn") String sn);

    /**
     * Takes a prebuilt body, so the caller decides how many readings go into one request.
     */
    @POST("/app/electricityReport/batch")
    Flowable<HttpResponse<EmptyBean>> batchUploadElectricity(@Body RequestBody body);

    /**
     * All three devicemimiaccount calls post a caller-built body.
     */
    @POST("/app/devicemimiaccount/info")
    Flowable<HttpResponse<MimiQueryData>> getMimiAccountInfo(@Body RequestBody body);

    @POST("/app/devicemimiaccount/bind")
    Flowable<HttpResponse<EmptyBean>> bindMimiAccount(@Body RequestBody body);

    @POST("/app/devicemimiaccount/unbind")
    Flowable<HttpResponse<EmptyBean>> unbindMimiAccount(@Body RequestBody body);

    @POST("/app/logfile")
    Flowable<HttpResponse<EmptyBean>> uploadLogFile(@Body RequestBody body);

    /**
     * type is sent as its own named part next to the unnamed file parts. uploadDeviceFileLog posts
     * to the same path with only the parts list, so type is absent there.
     */
    @Multipart
    @POST("/app/deviceFileLog/uploadFile")
    Flowable<HttpResponse<DeviceFileLogBean>> uploadDeviceFile(@Part("type") int type, @Part List<MultipartBody.Part> part);

    @POST("/app/deviceFileLog")
    Flowable<HttpResponse<EmptyBean>> createDeviceFileLog(@Body RequestBody body);


    /**
     * week is an int. getWashingWeekData adds sn and model to the same week value.
     */
    @GET("/app/washReport/rank")
    Flowable<HttpResponse<WashingRankBean>> getWashingRank(@Query("week") int week);

    @GET("/app/washReport/weekData")
    Flowable<HttpResponse<WashingWeekBean>> getWashingWeekData(
            @Query("week") int week,
            @Query("sn") String sn,
            @Query("model") String model
    );

    /**
     * useTime is an int, so the caller fixes its unit. It goes in the form body together with sn.
     */
    @FormUrlEncoded
    @POST("/app/washReport")
    Flowable<HttpResponse<Object>> submitWashingReport(@Field("useTime") int useTime,
                                                       @Field("sn") String sn);

    /**
     * Tagged with the iot_domain header. querySession posts a body, while getMqttReceipt declares
     * no parameters at all.
     */
    @Headers("Domain-Name: iot_domain")
    @POST("/uac/acc/querySession")
    Flowable<HttpResponse<RequestSessionResultBean>> querySession(@Body RequestBody body);

    @Headers("Domain-Name: iot_domain")
    @POST("/uac/acc/mqtt")
    Flowable<HttpResponse<MqttReceiptDto>> getMqttReceipt();

    /**
     * conversationId fills the path and the body describes the mark. The reply is parsed as
     * AiRecordOfflineUploadResponse.
     */
    @Headers("Domain-Name: ai_record_domain")
    @POST("/api/v2/appsummary/conversation/{conversationId}/mark")
    Flowable<HttpResponse<AiRecordOfflineUploadResponse>> markConversation(
            @Path("conversationId") String conversationId,
            @Body RequestBody body
    );
    
    /**
     * Same shape as the file token and callback pair near the top but under file/attachment. It
     * reuses the same response types, so callers can share their handling.
     */
    @Headers("Domain-Name: ai_record_domain")
    @POST("/api/v2/appsummary/file/attachment/getStsUploadToken")
    Flowable<HttpResponse<GetStsUploadTokenResponse>> getAttachmentUploadToken(@Body RequestBody body);
    
    @Headers("Domain-Name: ai_record_domain")
    @POST("/api/v2/appsummary/file/attachment/uploadCallback")
    Flowable<HttpResponse<UploadCallbackResponse>> uploadAttachmentCallback(@Body RequestBody body);
    
    /**
     * A DELETE on the file/{fileId} path. getFileStatus reads the same id under file/status.
     */
    @Headers("Domain-Name: ai_record_domain")
    @DELETE("/api/v2/appsummary/file/{fileId}")
    Flowable<HttpResponse<EmptyBean>> deleteFile(@Path("fileId") String fileId);

    /**
     * The auth_domain calls cover two account links. One fetches a URL, reads linked state and
     * unlinks. The other fetches a URL, links by account with an optional code, and unlinks by
     * account.
     */
    @Headers("Domain-Name: auth_domain")
    @GET("/api/google/account/getGoogleUrl")
    Flowable<HttpResponse<GoogleUrlBean>> getGoogleAuthUrl();

    @Headers("Domain-Name: auth_domain")
    @DELETE("/api/google/account/unlinkToGoogle")
    Flowable<HttpResponse<EmptyBean>> unlinkGoogleAccount();

    @Headers("Domain-Name: auth_domain")
    @GET("/api/google/account/getGoogleLinkedState")
    Flowable<HttpResponse<EmptyBean>> getGoogleLinkedState();

    @Headers("Domain-Name: auth_domain")
    @GET("/api/alexa/account/getAlexaUrl")
    Flowable<HttpResponse<AlexaUrlBean>> getAlexaUrl();

    /**
     * Both link methods post to one path, and the code variant adds code and from. Null form
     * fields are dropped, so linkAlexaAccountWithCode(a, null, null) sends the same body as
     * linkAlexaAccount(a).
     */
    @Headers("Domain-Name: auth_domain")
    @FormUrlEncoded
    @POST("/api/alexa/account/linkToAlexa")
    Flowable<HttpResponse<AlexaLinkResultDto>> linkAlexaAccount(@Field("account") String account);

    @Headers("Domain-Name: auth_domain")
    @FormUrlEncoded
    @POST("/api/alexa/account/linkToAlexa")
    Flowable<HttpResponse<AlexaLinkResultDto>> linkAlexaAccountWithCode(@Field("account") String account, @Field("code") String code, @Field("from") String from);

    /**
     * account travels in the query string because this DELETE is not form-encoded.
     */
    @Headers("Domain-Name: auth_domain")
    @DELETE("/api/alexa/account/unlinkToAlexa")
    Flowable<HttpResponse<EmptyBean>> unlinkAlexaAccount(@Query("account") String account);

    /**
     * Saving and reading account info share SaveConfigResponse as their reply type.
     */
    @POST("/app/account/saveAccountInfo")
    Flowable<HttpResponse<SaveConfigResponse>> saveAccountInfo(@Body RequestBody body);

    @GET("/app/account/getAccountInfo")
    Flowable<HttpResponse<SaveConfigResponse>> getAccountInfo();

    @GET("/app/deviceFileLog/canUploadLog")
    Flowable<HttpResponse<EmptyBean>> canUploadLog(@Query("model") String model, @Query("sn") String sn);

    /**
     * Same path as uploadDeviceFile, but without the named type part.
     */
    @Multipart
    @POST("/app/deviceFileLog/uploadFile")
    Flowable<HttpResponse<DeviceFileLogBean>> uploadDeviceFileLog(@Part List<MultipartBody.Part> parts);

    @GET("/app/devicebind/showInspireCare")
    Flowable<HttpResponse<InspireCareBean>> getInspireCare(
            @Query("model") String model
    );

    /**
     * The reply type is referenced by its full name instead of an import. Arguments run sn then
     * model.
     */
    @GET("/app/ef8Report/monthData")
    Flowable<HttpResponse<com.valvodex.model.control.EF8Month>> getEF8MonthData(@Query("sn") String sn, @Query("model") String model);

    /**
     * Like the electricity batch call, takes a prebuilt body whose contents and size the caller
     * decides.
     */
    @POST("/app/ef8Report/batch")
    Flowable<HttpResponse<EmptyBean>> batchReportEF8(@Body RequestBody body);

    /**
     * The user's bound devices grouped by category, for the my-devices list. The path is inferred:
     * the tree names none.
     */
    @GET("/app/devicebind/userDevices")
    Flowable<HttpResponse<List<com.valvodex.model.control.UserDevicesListBean>>> getUserDevicesList();
}
