/*
 * Serves as the service behind one router path for device-related server requests. Each method
 * turns its arguments into a single call, either on a ControlApi built by NetWorkManager or on
 * ControlMediator.instance, and returns the Flowable that call gives. The ControlApi calls are all
 * composed with a new DefaultTransformer; the mediator calls are returned without adding one here.
 * Object arguments are serialized with GsonUtils and wrapped by ParamsUtils.toJsonBody, file lists
 * go through RetrofitPostUtils.getFile, and the few fixed values are written inline. The class has
 * no fields, so there is no shared state and no required call order; the one internal link is
 * unbindDeviceClearingData going through unbindDevice.
 */
package com.base.valvodex.router.impl;

import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.base.baseus.api.ControlApi;
import com.base.baseus.router.impl.ControlMediator;
import com.valvodex.model.control.charge.ChargeProdInfo;
import com.base.baseus.api.NetWorkApi;
import com.base.valvodex.net.RetrofitPostUtils;
import com.base.baseus.net.http.NetWorkManager;
import com.base.baseus.net.transformer.DefaultTransformer;
import com.base.valvodex.router.provider.ControlServices;
import com.base.baseus.utils.GsonUtils;
import com.valvodex.model.control.ChargingRecordsBean;
import com.valvodex.model.control.ReportFirmwareBean;
import com.valvodex.model.control.ResRequest;
import com.valvodex.model.control.agent.request.AgentVoiceAccountDto;
import com.valvodex.model.control.agent.request.AgentVoiceQueryDto;
import com.valvodex.model.control.ai.record.AiRecordLanguageConfigData;
import com.valvodex.model.control.ai.record.AiRecordOffLineUploadData;
import com.valvodex.model.control.ai.record.AiRecordSessionQaPageRequest;
import com.valvodex.model.control.ai.record.GetPageRequest;
import com.valvodex.model.control.ai.record.GetStsUploadTokenRequest;
import com.valvodex.model.control.ai.record.GetTodoPageRequest;
import com.valvodex.model.control.ai.record.QueryAIAgentRightsRequest;
import com.valvodex.model.control.ai.record.RecordingUseRecordRequest;
import com.valvodex.model.control.ai.record.UpdateTodoItemRequest;
import com.valvodex.model.control.ai.record.UploadCallbackRequest;
import com.valvodex.model.control.ai.tuning.request.AiTuningRecordParamData;
import com.valvodex.model.control.ai.tuning.request.AiTuningRecordStateParam;
import com.valvodex.model.control.ai.tuning.request.BaseDeviceParam;
import com.valvodex.model.control.ai.tuning.request.RadarEqParam;
import com.valvodex.model.control.mimi.req.MimiAccountParam;
import com.valvodex.model.control.mimi.req.MimiQueryParam;
import com.valvodex.model.control.mimi.req.MimiUnbindParam;
import com.valvodex.model.control.req.QuerySessionBean;
import com.valvodex.model.control.req.ReqCarRecordSdkLogBean;
import com.valvodex.model.control.req.ReqDeviceFileLogBean;

import io.reactivex.rxjava3.core.Flowable;

import java.util.List;

/**
 * The route path is the key that ARouter lookups use to reach this implementation of
 * ControlServices. Changing it here means any lookup by the old path no longer finds this class.
 * With no fields, one instance can serve every caller.
 */
@Route(path = "/provider/services/ControlServices", name = "设备请求")
public class ControlImpl implements ControlServices {
    /**
     * init does nothing and keeps nothing from the Context. Every method below works only from its
     * own arguments and the NetWorkManager and ControlMediator singletons.
     */
    @Override
    public void init(Context context) {
    }


    /**
     * The charging product (name, icon) of a power bank model, for the dialog shown when one is
     * plugged in.
     */
    public Flowable<ChargeProdInfo> getChargeProductInfo(String deviceModel) {
        // This is the only method whose return type keeps an element type, ChargeProdInfo. Every
        // other method returns a raw Flowable, so their callers must cast the emitted items
        // themselves.
        return NetWorkManager.getInstance().builder(ControlApi.class).getChargeProductInfo(deviceModel).compose(new DefaultTransformer<>());
    }

    @Override
    public Flowable index() {
        // The home data comes from ControlMediator.instance.getHomeData. Like every mediator call
        // in this class, no DefaultTransformer is added here, so the caller receives whatever
        // Flowable the mediator builds.
        return ControlMediator.instance.getHomeData();
    }

    @Override
    public Flowable updateDeviceParams(String sn, String name, String params, String model) {
        // params is a string that is passed through untouched. This method neither parses nor
        // checks it, so its format is set by whoever builds it and by the mediator.
        return ControlMediator.instance.updateDeviceParams(sn, name, params, model);
    }


    @Override
    public Flowable getGoogleAuthUrl() {
        // Every plain request follows this pattern: ask NetWorkManager for a ControlApi, call one
        // method on it, and compose a fresh DefaultTransformer. All of these requests therefore
        // get the same handling from that transformer.
        return NetWorkManager.getInstance().builder(ControlApi.class).getGoogleAuthUrl().compose(new DefaultTransformer<>());
    }

    @Override
    public Flowable checkDeviceBound(String deviceSerial, int relieveBind, String deviceModel) {
        // relieveBind is forwarded as a plain int. No check limits it to particular values.
        return NetWorkManager.getInstance().builder(ControlApi.class).checkDeviceBound(deviceSerial, relieveBind, deviceModel).compose(new DefaultTransformer<>());
    }

    @Override
    public Flowable setGestureSetting(String sn, String params, String model) {
        // The gesture settings go to the mediator as one params string, in the order sn, params,
        // model.
        return ControlMediator.instance.setGestureSetting(sn, params, model);
    }

    @Override
    public Flowable getModelParamsByChannelVersion(String deviceModel, String channel, String deviceVersion) {
        // The three strings are passed in the same order they arrive. A null is forwarded
        // unchanged rather than replaced.
        return NetWorkManager.getInstance().builder(ControlApi.class).getModelParamsByChannelVersion(deviceModel, channel, deviceVersion).compose(new DefaultTransformer<>());
    }

    @Override
    public Flowable getDictByName(String dictName) {
        return NetWorkManager.getInstance().builder(ControlApi.class).getDictByName(dictName).compose(new DefaultTransformer<>());
    }

    @Override
    public Flowable getDeviceReports(String deviceSerialNumber, int page, int pageSize, int deviceStatus) {
        // page, pageSize and deviceStatus are forwarded without range checks. A zero or negative
        // page number therefore reaches the request as given.
        return NetWorkManager.getInstance().builder(ControlApi.class).getDeviceReports(deviceSerialNumber, page, pageSize, deviceStatus).compose(new DefaultTransformer<>());
    }

    @Override
    public Flowable getWashingWeekData(int week, String sn, String model) {
        // week is sent exactly as received, before sn and model.
        return NetWorkManager.getInstance().builder(ControlApi.class).getWashingWeekData(week, sn, model).compose(new DefaultTransformer<>());
    }

    @Override
    public Flowable getModelSkuList(String deviceModel) {
        return NetWorkManager.getInstance().builder(ControlApi.class).getModelSkuList(deviceModel).compose(new DefaultTransformer<>());
    }

    @Override
    public Flowable linkAlexaAccountWithCode(String account, String code) {
        // The region code is read from NetWorkApi.getRegionCode on every call, so a region change
        // is picked up by the next link attempt. linkAlexaAccount, by contrast, sends the account
        // alone.
        return NetWorkManager.getInstance().builder(ControlApi.class).linkAlexaAccountWithCode(account, code, NetWorkApi.getRegionCode()).compose(new DefaultTransformer<>());
    }

    /**
     * The request object carries the conversation id, both ints and the constant "page". It is
     * turned into JSON with Gson and sent as the request body.
     */
    @Override
    public Flowable getSessionQaPage(String conversationId, int current, int pageSize) {
        // A new request object is built on each call, so nothing carries over between pages. To
        // move to the next page, the caller must pass a larger current itself.
        AiRecordSessionQaPageRequest request = new AiRecordSessionQaPageRequest(conversationId, current, pageSize, "page");
        return NetWorkManager.getInstance().builder(ControlApi.class).getSessionQaPage(ParamsUtils.toJsonBody(GsonUtils.toJson(request))).compose(new DefaultTransformer<>());
    }

    @Override
    public Flowable createDeviceFileLog(ReqDeviceFileLogBean reqDeviceFileLogBean) {
        // The bean is serialized as this method runs, before anything subscribes. Changes made to
        // the bean afterwards are therefore not in the body.
        return NetWorkManager.getInstance().builder(ControlApi.class).createDeviceFileLog(ParamsUtils.toJsonBody(GsonUtils.toJson(reqDeviceFileLogBean))).compose(new DefaultTransformer<>());
    }

    @Override
    public Flowable getPowerStatistics(String model, String sn) {
        // The fixed 2 fills the third argument, so callers cannot choose it. Note the order model
        // then sn here, while getEF8MonthData and getDeviceLocationBySn take sn first.
        return NetWorkManager.getInstance().builder(ControlApi.class).getPowerStatistics(model, sn, 2).compose(new DefaultTransformer<>());
    }

    @Override
    public Flowable applyUnbindDevice(String deviceSerial, String deviceModel) {
        // This request goes straight to ControlApi, whereas unbindDevice goes through
        // ControlMediator. They are separate requests, and calling one does not call the other.
        return NetWorkManager.getInstance().builder(ControlApi.class).applyUnbindDevice(deviceSerial, deviceModel).compose(new DefaultTransformer<>());
    }


    @Override
    public Flowable getQuestionActivity(String deviceModel, String deviceSerialNumber) {
        return NetWorkManager.getInstance().builder(ControlApi.class).getQuestionActivity(deviceModel, deviceSerialNumber).compose(new DefaultTransformer<>());
    }

    @Override
    public Flowable submitWashingReport(int useTime, String sn) {
        // useTime is forwarded as an int ahead of sn, with no unit conversion here.
        return NetWorkManager.getInstance().builder(ControlApi.class).submitWashingReport(useTime, sn).compose(new DefaultTransformer<>());
    }

    /**
     * The dictionary name is always "app_store_check_page", and the value is the plain
     * concatenation of expID and variantID. For example "e1" and "v2" send "e1v2". There is no
     * separator, so ("ab","c") and ("a","bc") both send "abc". By Java string concatenation, a
     * null argument becomes the text "null".
     */
    @Override
    public Flowable getVerifyDict(String expID, String variantID) {
        // both values are joined into one lookup value
        return NetWorkManager.getInstance().builder(ControlApi.class).getVerifyDict("app_store_check_page", expID + variantID).compose(new DefaultTransformer<>());
    }

    @Override
    public Flowable bindDeviceWithColor(String model, String name, String sn, int color, int resVersion) {
        // color and resVersion are ints passed in positions four and five to the mediator.
        return ControlMediator.instance.bindDeviceWithColor(model, name, sn, color, resVersion);
    }

    @Override
    public Flowable getDictDetails(String dictName, String dictDetailNames) {
        // dictDetailNames is a single string. Whatever list it holds is forwarded without being
        // split or checked.
        return NetWorkManager.getInstance().builder(ControlApi.class).getDictDetails(dictName, dictDetailNames).compose(new DefaultTransformer<>());
    }

    @Override
    public Flowable reportDeviceLocation(String latitude, String longitude, String position, String detailPosition, String sn, int deviceStatus, String type, String model) {
        // All eight arguments are positional, and latitude and longitude are strings. Swapping two
        // adjacent String parameters would still compile, so the order must match the mediator's
        // signature exactly.
        return ControlMediator.instance.reportDeviceLocation(latitude, longitude, position, detailPosition, sn, deviceStatus, type, model);
    }

    @Override
    public Flowable getNgrDict(String dictName) {
        // This is a separate ControlApi method from getDictByName, even though both take just the
        // dictionary name.
        return NetWorkManager.getInstance().builder(ControlApi.class).getNgrDict(dictName).compose(new DefaultTransformer<>());
    }

    @Override
    public Flowable getFirmwareInfoByVersion(String deviceModel, String firmwareVersion) {
        return NetWorkManager.getInstance().builder(ControlApi.class).getFirmwareInfoByVersion(deviceModel, firmwareVersion).compose(new DefaultTransformer<>());
    }

    @Override
    public Flowable getMqttReceipt() {
        // No arguments are taken. Any identity the request needs must come from the client that
        // NetWorkManager builds.
        return NetWorkManager.getInstance().builder(ControlApi.class).getMqttReceipt().compose(new DefaultTransformer<>());
    }

    /**
     * The conversation id goes as its own argument and only the upload data is serialized into the JSON
     * body.
     */
    public Flowable markConversation(String conversationId, AiRecordOffLineUploadData offLineUploadRequest) {
        return NetWorkManager.getInstance().builder(ControlApi.class).markConversation(conversationId, ParamsUtils.toJsonBody(GsonUtils.toJson(offLineUploadRequest))).compose(new DefaultTransformer<>());
    }

    /**
     * chargeType is a boxed Integer, so null is passed on as null and is not turned into 0.
     */
    public Flowable getMonthlyChargeData(String model, String sn, String accountOwner, Integer chargeType, String monthDate, String serial) {
        // The order here is model, sn, accountOwner, chargeType, monthDate, serial.
        // getChargeStatistics puts serial before monthDate, so each call must follow its own
        // order.
        return NetWorkManager.getInstance().builder(ControlApi.class).getMonthlyChargeData(model, sn, accountOwner, chargeType, monthDate, serial).compose(new DefaultTransformer<>());
    }

    @Override
    public Flowable getDeviceCategories(int versionId) {
        // versionId is forwarded as an int. getDeviceCategoriesFiltered adds a second int to the
        // same kind of query.
        return NetWorkManager.getInstance().builder(ControlApi.class).getDeviceCategories(versionId).compose(new DefaultTransformer<>());
    }

    @Override
    public Flowable unlinkGoogleAccount() {
        return NetWorkManager.getInstance().builder(ControlApi.class).unlinkGoogleAccount().compose(new DefaultTransformer<>());
    }

    @Override
    public Flowable bindDeviceWithSerial(String deviceModel, String deviceName, String deviceSerial, String firmwareVersion, String colorSerial) {
        // The five strings are forwarded in order, with colorSerial last. Unlike
        // bindDeviceWithColor, this bind goes straight to ControlApi rather than to the mediator.
        return NetWorkManager.getInstance().builder(ControlApi.class).bindDeviceWithSerial(deviceModel, deviceName, deviceSerial, firmwareVersion, colorSerial).compose(new DefaultTransformer<>());
    }

    @Override
    public Flowable getElectricityToday(String model, String sn) {
        // The order is model then sn, which matches getPowerStatistics but not getEF8MonthData.
        return NetWorkManager.getInstance().builder(ControlApi.class).getElectricityToday(model, sn).compose(new DefaultTransformer<>());
    }

    @Override
    public Flowable getGuideInfo() {
        return NetWorkManager.getInstance().builder(ControlApi.class).getGuideInfo().compose(new DefaultTransformer<>());
    }

    /**
     * commentId is a boxed Long, and null is passed through unchanged.
     */
    @Override
    public Flowable updateCommentStatus(Long commentId, int status) {
        return NetWorkManager.getInstance().builder(ControlApi.class).updateCommentStatus(commentId, status).compose(new DefaultTransformer<>());
    }

    @Override
    public Flowable getModelDefaults() {
        return NetWorkManager.getInstance().builder(ControlApi.class).getModelDefaults().compose(new DefaultTransformer<>());
    }

    @Override
    public Flowable updateDeviceStatus(String sn, String name, int started, String params, String model) {
        // started is an int placed between name and params. Keep this position when calling the
        // mediator.
        return ControlMediator.instance.updateDeviceStatus(sn, name, started, params, model);
    }

    public Flowable uploadFileCallback(UploadCallbackRequest deviceFileRequest) {
        // uploadFileCallback and uploadAttachmentCallback take the same request type but reach
        // different ControlApi methods. Pick the one that matches the kind of upload that
        // finished.
        return NetWorkManager.getInstance().builder(ControlApi.class).uploadFileCallback(ParamsUtils.toJsonBody(GsonUtils.toJson(deviceFileRequest))).compose(new DefaultTransformer<>());
    }

    @Override
    public Flowable getDeviceStatus(String deviceModel) {
        // This sends exactly the same ControlApi.getProductProperty request as getProductProperty
        // below, so both give the same data for the same deviceModel.
        return NetWorkManager.getInstance().builder(ControlApi.class).getProductProperty(deviceModel).compose(new DefaultTransformer<>());
    }

    @Override
    public Flowable getFirmwareInfoByType(String deviceModel, int firmwareType) {
        // firmwareType is an int that selects among firmware records.
        // getFirmwareInfoByVersionAndType adds a version to the same lookup.
        return NetWorkManager.getInstance().builder(ControlApi.class).getFirmwareInfoByType(deviceModel, firmwareType).compose(new DefaultTransformer<>());
    }

    /**
     * Passes through to ControlMediator, and the int resVersion keeps its position as the fifth
     * argument.
     */
    @Override
    public Flowable bindDeviceWithSoftVersion(String model, String name, String sn, String softVersion, int resVersion) {
        return ControlMediator.instance.bindDeviceWithSoftVersion(model, name, sn, softVersion, resVersion);
    }

    public Flowable getDevicePayload(String chargeCardJson) {
        // This sends the same ControlApi.saveChargeCard request as saveChargeCard below. The
        // string is passed raw, without ParamsUtils.toJsonBody, unlike the methods that take
        // request objects.
        return NetWorkManager.getInstance().builder(ControlApi.class).saveChargeCard(chargeCardJson).compose(new DefaultTransformer<>());
    }

    @Override
    public Flowable checkComment() {
        return NetWorkManager.getInstance().builder(ControlApi.class).checkComment().compose(new DefaultTransformer<>());
    }

    @Override
    public Flowable getDeviceCategoriesFiltered(int version, int fqa) {
        // version and fqa are forwarded unchanged as ints.
        return NetWorkManager.getInstance().builder(ControlApi.class).getDeviceCategoriesFiltered(version, fqa).compose(new DefaultTransformer<>());
    }

    public Flowable canUploadLog(String model, String sn) {
        return NetWorkManager.getInstance().builder(ControlApi.class).canUploadLog(model, sn).compose(new DefaultTransformer<>());
    }

    @Override
    public Flowable renameDevice(String deviceSerial, String deviceName, String deviceModel) {
        // The rename goes through the mediator with arguments in the order serial, name, model.
        // renameDevice is the only caller of that mediator method in this class.
        return ControlMediator.instance.renameDevice(deviceSerial, deviceName, deviceModel);
    }

    @Override
    public Flowable uploadChargingRecords(ChargingRecordsBean chargingRecordsBean) {
        // The whole ChargingRecordsBean goes to ControlApi.batchUploadElectricity as one JSON
        // body, serialized at call time.
        return NetWorkManager.getInstance().builder(ControlApi.class).batchUploadElectricity(ParamsUtils.toJsonBody(GsonUtils.toJson(chargingRecordsBean))).compose(new DefaultTransformer<>());
    }

    @Override
    public Flowable getAlexaUrl() {
        return NetWorkManager.getInstance().builder(ControlApi.class).getAlexaUrl().compose(new DefaultTransformer<>());
    }

    @Override
    public Flowable getGoogleLinkedState() {
        return NetWorkManager.getInstance().builder(ControlApi.class).getGoogleLinkedState().compose(new DefaultTransformer<>());
    }

    @Override
    public Flowable linkAlexaAccount(String account) {
        // Only the account is sent. No region code is added, unlike linkAlexaAccountWithCode.
        return NetWorkManager.getInstance().builder(ControlApi.class).linkAlexaAccount(account).compose(new DefaultTransformer<>());
    }

    @Override
    public Flowable unlinkAlexaAccount(String account) {
        // Unlinking also sends only the account, matching linkAlexaAccount.
        return NetWorkManager.getInstance().builder(ControlApi.class).unlinkAlexaAccount(account).compose(new DefaultTransformer<>());
    }

    @Override
    public Flowable getModelParams(String deviceModel) {
        // getModelParams is the base of a group of lookups: ByChannel, ByChannelVersion, ByColor,
        // ByDeskCharge and ByAlarm each call their own ControlApi method.
        return NetWorkManager.getInstance().builder(ControlApi.class).getModelParams(deviceModel).compose(new DefaultTransformer<>());
    }

    @Override
    public Flowable getNotificationSettings() {
        // The request actually sent is ControlApi.checkTokenExist, with no arguments.
        return NetWorkManager.getInstance().builder(ControlApi.class).checkTokenExist().compose(new DefaultTransformer<>());
    }

    @Override
    public Flowable getMallHomeIcon() {
        // The fixed 2 is the only argument, so callers cannot choose another value.
        return NetWorkManager.getInstance().builder(ControlApi.class).getMallHomeIcon(2).compose(new DefaultTransformer<>());
    }

    @Override
    public Flowable getAccessToken() {
        return NetWorkManager.getInstance().builder(ControlApi.class).getAccessToken().compose(new DefaultTransformer<>());
    }

    @Override
    public Flowable uploadLogFiles(List list) {
        // The raw List goes to RetrofitPostUtils.getFile, which converts it before the ControlApi
        // call. Its element type is not checked here because the parameter is a raw List.
        return NetWorkManager.getInstance().builder(ControlApi.class).uploadDeviceFileLog(RetrofitPostUtils.getFile(list)).compose(new DefaultTransformer<>());
    }

    /**
     * The int type goes alongside the converted file list. Both lists pass through
     * RetrofitPostUtils.getFile in the same way.
     */
    @Override
    public Flowable uploadDeviceFiles(int type, List carFiles) {
        return NetWorkManager.getInstance().builder(ControlApi.class).uploadDeviceFile(type, RetrofitPostUtils.getFile(carFiles)).compose(new DefaultTransformer<>());
    }

    @Override
    public Flowable getProductResource(ResRequest resRequest) {
        // resRequest is handed to the mediator unchanged, with no serialization in this class.
        return ControlMediator.instance.getProductResource(resRequest);
    }

    @Override
    public Flowable getDeviceLocationBySn(String sn, String model) {
        // The order is sn then model, the reverse of most methods here.
        return NetWorkManager.getInstance().builder(ControlApi.class).getDeviceLocationBySn(sn, model).compose(new DefaultTransformer<>());
    }

    @Override
    public Flowable getDeviceRealColor(String deviceModel, String deviceSerial) {
        return NetWorkManager.getInstance().builder(ControlApi.class).getDeviceRealColor(deviceModel, deviceSerial).compose(new DefaultTransformer<>());
    }

    @Override
    public Flowable getFirmwareInfo(String deviceModel) {
        return NetWorkManager.getInstance().builder(ControlApi.class).getFirmwareInfo(deviceModel).compose(new DefaultTransformer<>());
    }

    @Override
    public Flowable getModelParamsByChannel(String deviceModel, String channel) {
        // channel narrows the same kind of lookup that getModelParams does for the model alone.
        return NetWorkManager.getInstance().builder(ControlApi.class).getModelParamsByChannel(deviceModel, channel).compose(new DefaultTransformer<>());
    }

    public Flowable queryErrorCard(String dictName, String dictDetailNames, String deviceModel) {
        // queryErrorCard and queryRecordList send the same getDictWithModel request with the same
        // three arguments. Only the method names differ.
        return NetWorkManager.getInstance().builder(ControlApi.class).getDictWithModel(dictName, dictDetailNames, deviceModel).compose(new DefaultTransformer<>());
    }

    @Override
    public Flowable bindDevice(String deviceModel, String deviceSerial) {
        // The request actually sent is ControlApi.getDeviceParams with model then serial. No
        // binding is recorded locally.
        return NetWorkManager.getInstance().builder(ControlApi.class).getDeviceParams(deviceModel, deviceSerial).compose(new DefaultTransformer<>());
    }

    public Flowable getFileStatus(String fileId) {
        return NetWorkManager.getInstance().builder(ControlApi.class).getFileStatus(fileId).compose(new DefaultTransformer<>());
    }

    public Flowable getTuningRecordsPaged(String deviceModel, String deviceSerialNumber, int pageSize, long lastId) {
        // pageSize and lastId are forwarded unchanged, and lastId is a long. getTuningRecords
        // sends the same query without lastId.
        return NetWorkManager.getInstance().builder(ControlApi.class).getTuningRecordsPaged(deviceModel, deviceSerialNumber, pageSize, lastId).compose(new DefaultTransformer<>());
    }

    @Override
    public Flowable getWashingRank(int week) {
        return NetWorkManager.getInstance().builder(ControlApi.class).getWashingRank(week).compose(new DefaultTransformer<>());
    }

    @Override
    public Flowable submitQuestionActivity(String activityId, String deviceSerialNumber) {
        // activityId comes first, then the serial, which is the reverse of getQuestionActivity's
        // model-then-serial order.
        return NetWorkManager.getInstance().builder(ControlApi.class).submitQuestionActivity(activityId, deviceSerialNumber).compose(new DefaultTransformer<>());
    }

    @Override
    public Flowable bindMimiAccount(MimiAccountParam param) {
        // The MimiAccountParam becomes the JSON body. unbindMimiAccount and queryMimiAccount
        // follow the same path with their own parameter types.
        return NetWorkManager.getInstance().builder(ControlApi.class).bindMimiAccount(ParamsUtils.toJsonBody(GsonUtils.toJson(param))).compose(new DefaultTransformer<>());
    }

    @Override
    public Flowable unbindMimiAccount(MimiUnbindParam param) {
        return NetWorkManager.getInstance().builder(ControlApi.class).unbindMimiAccount(ParamsUtils.toJsonBody(GsonUtils.toJson(param))).compose(new DefaultTransformer<>());
    }

    public Flowable queryMimiAccount(MimiQueryParam param) {
        // The request actually sent is ControlApi.getMimiAccountInfo.
        return NetWorkManager.getInstance().builder(ControlApi.class).getMimiAccountInfo(ParamsUtils.toJsonBody(GsonUtils.toJson(param))).compose(new DefaultTransformer<>());
    }

    public Flowable getAlarmResourceTree() {
        return NetWorkManager.getInstance().builder(ControlApi.class).getAlarmResourceTree().compose(new DefaultTransformer<>());
    }

    @Override
    public Flowable uploadCarRecordLog(ReqCarRecordSdkLogBean carRecordSdkLogBean) {
        // The bean becomes a JSON body for ControlApi.uploadLogFile. uploadLogFiles instead sends
        // file parts built by RetrofitPostUtils.
        return NetWorkManager.getInstance().builder(ControlApi.class).uploadLogFile(ParamsUtils.toJsonBody(GsonUtils.toJson(carRecordSdkLogBean))).compose(new DefaultTransformer<>());
    }

    public Flowable uploadRecordingUsage(RecordingUseRecordRequest recordingUseRecordRequest) {
        // The usage record goes to ControlApi.addRecordingUseRecord as a JSON body.
        return NetWorkManager.getInstance().builder(ControlApi.class).addRecordingUseRecord(ParamsUtils.toJsonBody(GsonUtils.toJson(recordingUseRecordRequest))).compose(new DefaultTransformer<>());
    }

    public Flowable uploadAttachmentCallback(UploadCallbackRequest uploadCallbackRequest) {
        return NetWorkManager.getInstance().builder(ControlApi.class).uploadAttachmentCallback(ParamsUtils.toJsonBody(GsonUtils.toJson(uploadCallbackRequest))).compose(new DefaultTransformer<>());
    }

    public Flowable getAttachmentUploadToken(GetStsUploadTokenRequest getStsUploadTokenRequest) {
        // getAttachmentUploadToken and requestUploadToken take the same request type but reach
        // different ControlApi methods, getAttachmentUploadToken and getStsUploadToken.
        return NetWorkManager.getInstance().builder(ControlApi.class).getAttachmentUploadToken(ParamsUtils.toJsonBody(GsonUtils.toJson(getStsUploadTokenRequest))).compose(new DefaultTransformer<>());
    }

    public Flowable checkModelActive(String deviceModel) {
        return NetWorkManager.getInstance().builder(ControlApi.class).checkModelActive(deviceModel).compose(new DefaultTransformer<>());
    }

    @Override
    public Flowable querySession(QuerySessionBean querySessionBean) {
        // This is the only method that serializes with GsonUtils.toJsonString; every other method
        // in this class uses GsonUtils.toJson.
        return NetWorkManager.getInstance().builder(ControlApi.class).querySession(ParamsUtils.toJsonBody(GsonUtils.toJsonString(querySessionBean))).compose(new DefaultTransformer<>());
    }

    /**
     * This goes through unbindDevice, so overriding that method changes this one too. The
     * fixed 1 fills clearData.
     */
    @Override
    public Flowable unbindDeviceClearingData(String sn, String model) {
        return unbindDevice(sn, 1, model);
    }

    public Flowable requestUploadToken(GetStsUploadTokenRequest getStsUploadTokenRequest) {
        return NetWorkManager.getInstance().builder(ControlApi.class).getStsUploadToken(ParamsUtils.toJsonBody(GsonUtils.toJson(getStsUploadTokenRequest))).compose(new DefaultTransformer<>());
    }

    public Flowable queryRecordPage(GetPageRequest getPageRequest) {
        // The page request goes to ControlApi.getAiRecordFiles as a JSON body.
        return NetWorkManager.getInstance().builder(ControlApi.class).getAiRecordFiles(ParamsUtils.toJsonBody(GsonUtils.toJson(getPageRequest))).compose(new DefaultTransformer<>());
    }

    public Flowable getProductProperty(String deviceModel) {
        return NetWorkManager.getInstance().builder(ControlApi.class).getProductProperty(deviceModel).compose(new DefaultTransformer<>());
    }

    public Flowable getModelParamsByDeskCharge(String deviceModel) {
        // The fixed string "1" fills the second argument, so callers supply only the model.
        return NetWorkManager.getInstance().builder(ControlApi.class).getModelParamsByDeskCharge(deviceModel, "1").compose(new DefaultTransformer<>());
    }

    public Flowable deleteTuningRecord(long id) {
        // id is a long and is the only thing sent.
        return NetWorkManager.getInstance().builder(ControlApi.class).deleteTuningRecord(id).compose(new DefaultTransformer<>());
    }

    public Flowable updateDevicePosition(String deviceModel, String deviceSerial, String position) {
        // position is a string forwarded after model and serial, with no formatting here.
        return NetWorkManager.getInstance().builder(ControlApi.class).updateDevicePosition(deviceModel, deviceSerial, position).compose(new DefaultTransformer<>());
    }

    /**
     * The entries dictDetailNames of the dictionary dictName, as set for the device model.
     */
    public Flowable queryRecordList(String dictName, String dictDetailNames, String model) {
        return NetWorkManager.getInstance().builder(ControlApi.class).getDictWithModel(dictName, dictDetailNames, model).compose(new DefaultTransformer<>());
    }

    public Flowable getAiTuningRadarList() {
        return NetWorkManager.getInstance().builder(ControlApi.class).getAiTuningRadarList().compose(new DefaultTransformer<>());
    }

    public Flowable getChargeDeviceCards(String sn) {
        // Only the sn is sent, with no model.
        return NetWorkManager.getInstance().builder(ControlApi.class).getChargeDeviceCards(sn).compose(new DefaultTransformer<>());
    }

    public Flowable getFirmwareInfoByVersionAndType(String deviceModel, String firmwareVersion, int firmwareType) {
        // This combines the version lookup and the type lookup into one request, forwarding all
        // three arguments in order.
        return NetWorkManager.getInstance().builder(ControlApi.class).getFirmwareInfoByVersionAndType(deviceModel, firmwareVersion, firmwareType).compose(new DefaultTransformer<>());
    }

    public Flowable updateTuningState(long id, AiTuningRecordStateParam aiTuningRecordStateParam) {
        // id goes as a plain argument, and only the state object becomes the JSON body.
        return NetWorkManager.getInstance().builder(ControlApi.class).updateTuningRecord(id, ParamsUtils.toJsonBody(GsonUtils.toJson(aiTuningRecordStateParam))).compose(new DefaultTransformer<>());
    }

    public Flowable generateThemeId() {
        return NetWorkManager.getInstance().builder(ControlApi.class).generateThemeId().compose(new DefaultTransformer<>());
    }

    public Flowable parseCustomEq(RadarEqParam radarEqParam) {
        // The radar EQ parameters are serialized at call time and sent to
        // ControlApi.parseCustomEq.
        return NetWorkManager.getInstance().builder(ControlApi.class).parseCustomEq(ParamsUtils.toJsonBody(GsonUtils.toJson(radarEqParam))).compose(new DefaultTransformer<>());
    }

    public Flowable queryTrialStatus() {
        // The request actually sent is ControlApi.getAccountVoice, with no arguments.
        return NetWorkManager.getInstance().builder(ControlApi.class).getAccountVoice().compose(new DefaultTransformer<>());
    }

    public Flowable queryAccountInfo() {
        // This reads through ControlApi.getAccountInfo. updateLanguageConfig writes through
        // saveAccountInfo.
        return NetWorkManager.getInstance().builder(ControlApi.class).getAccountInfo().compose(new DefaultTransformer<>());
    }

    public Flowable updateLanguageConfig(AiRecordLanguageConfigData aiRecordLanguageConfigData) {
        // The language config object becomes the body of ControlApi.saveAccountInfo.
        return NetWorkManager.getInstance().builder(ControlApi.class).saveAccountInfo(ParamsUtils.toJsonBody(GsonUtils.toJson(aiRecordLanguageConfigData))).compose(new DefaultTransformer<>());
    }

    public Flowable queryAgentRights() {
        // The request actually sent is ControlApi.getSupportedLanguages, with no request object.
        // queryAgentRightsDetail instead sends a QueryAIAgentRightsRequest to getRecordingRights.
        return NetWorkManager.getInstance().builder(ControlApi.class).getSupportedLanguages().compose(new DefaultTransformer<>());
    }

    public Flowable saveAccountVoice(AgentVoiceAccountDto agentVoiceAccountDto) {
        return NetWorkManager.getInstance().builder(ControlApi.class).saveAccountVoice(ParamsUtils.toJsonBody(GsonUtils.toJson(agentVoiceAccountDto))).compose(new DefaultTransformer<>());
    }

    public Flowable getModelParamsByColor(String deviceModel, String deviceColor) {
        return NetWorkManager.getInstance().builder(ControlApi.class).getModelParamsByColor(deviceModel, deviceColor).compose(new DefaultTransformer<>());
    }

    public Flowable queryAgentVoice(AgentVoiceQueryDto agentVoiceQueryDto) {
        // The query object becomes the body of ControlApi.fetchAgentVoice.
        return NetWorkManager.getInstance().builder(ControlApi.class).fetchAgentVoice(ParamsUtils.toJsonBody(GsonUtils.toJson(agentVoiceQueryDto))).compose(new DefaultTransformer<>());
    }

    public Flowable queryUserRights() {
        // The request actually sent is ControlApi.getAgentColumns, with no arguments.
        return NetWorkManager.getInstance().builder(ControlApi.class).getAgentColumns().compose(new DefaultTransformer<>());
    }

    public Flowable queryAgentRightsDetail(QueryAIAgentRightsRequest aiAgentRightsRequest) {
        return NetWorkManager.getInstance().builder(ControlApi.class).getRecordingRights(ParamsUtils.toJsonBody(GsonUtils.toJson(aiAgentRightsRequest))).compose(new DefaultTransformer<>());
    }

    /**
     * fileId and taskId go as plain arguments, and only the update request object becomes the
     * JSON body.
     */
    public Flowable updateTodoItem(String fileId, String taskId, UpdateTodoItemRequest updateTodoItemRequest) {
        return NetWorkManager.getInstance().builder(ControlApi.class).updateFileTodo(fileId, taskId, ParamsUtils.toJsonBody(GsonUtils.toJson(updateTodoItemRequest))).compose(new DefaultTransformer<>());
    }

    public Flowable queryTodoPage(GetTodoPageRequest getTodoPageRequest) {
        return NetWorkManager.getInstance().builder(ControlApi.class).getTodoPage(ParamsUtils.toJsonBody(GsonUtils.toJson(getTodoPageRequest))).compose(new DefaultTransformer<>());
    }

    public Flowable clearElectricityData(String model, String serial, String sn) {
        // The order is model, serial, sn. Both serial and sn are sent, and neither is derived from
        // the other here.
        return NetWorkManager.getInstance().builder(ControlApi.class).clearElectricityData(model, serial, sn).compose(new DefaultTransformer<>());
    }

    public Flowable markQaItem(String qaId, String mark) {
        return NetWorkManager.getInstance().builder(ControlApi.class).markQaItem(qaId, qaId, mark).compose(new DefaultTransformer<>());
    }

    public Flowable getTuningRecords(String deviceModel, String deviceSerialNumber, int pageSize) {
        // No lastId is sent here. Paging past the first page uses getTuningRecordsPaged.
        return NetWorkManager.getInstance().builder(ControlApi.class).getTuningRecords(deviceModel, deviceSerialNumber, pageSize).compose(new DefaultTransformer<>());
    }

    /**
     * For example, an id of "Pro Max 2" gives "app_device_banner_pro_max_2". replaceAll swaps each
     * single space separately, so two spaces in a row become two underscores. A null id throws
     * NullPointerException before any request is built.
     */
    public Flowable queryDeviceBanner(String id) {
        // lookup key is built from the lower-cased id with spaces replaced by underscores
        String key = "app_device_banner_" + id.replaceAll(" ", "_").toLowerCase();
        return NetWorkManager.getInstance().builder(ControlApi.class).getWallPaperDict(key).compose(new DefaultTransformer<>());
    }

    public Flowable saveChargeCard(String chargeCardJson) {
        // The string is sent raw, without ParamsUtils.toJsonBody. The caller must pass text in the
        // form ControlApi.saveChargeCard expects.
        return NetWorkManager.getInstance().builder(ControlApi.class).saveChargeCard(chargeCardJson).compose(new DefaultTransformer<>());
    }

    @Override
    public Flowable reportFirmwareUpgrade(ReportFirmwareBean reportFirmwareBean) {
        // The bean goes to the mediator's reportFirmware method unchanged.
        return ControlMediator.instance.reportFirmware(reportFirmwareBean);
    }

    public Flowable getModelParamsByAlarm(String deviceModel, String deviceVersion) {
        // The fixed string "1" fills the third argument, after model and version.
        return NetWorkManager.getInstance().builder(ControlApi.class).getModelParamsByAlarm(deviceModel, deviceVersion, "1").compose(new DefaultTransformer<>());
    }

    public Flowable createTuningRecord(AiTuningRecordParamData aiTuningRecordParamData) {
        return NetWorkManager.getInstance().builder(ControlApi.class).createTuningRecord(ParamsUtils.toJsonBody(GsonUtils.toJson(aiTuningRecordParamData))).compose(new DefaultTransformer<>());
    }

    public Flowable getDashCamProducts() {
        return NetWorkManager.getInstance().builder(ControlApi.class).getDashCamProducts().compose(new DefaultTransformer<>());
    }

    public Flowable clearTuningRecords(BaseDeviceParam baseDeviceParam) {
        // Only model and serial level data in the BaseDeviceParam is sent, serialized at call time
        // into the body of ControlApi.clearTuningRecords.
        return NetWorkManager.getInstance().builder(ControlApi.class).clearTuningRecords(ParamsUtils.toJsonBody(GsonUtils.toJson(baseDeviceParam))).compose(new DefaultTransformer<>());
    }

    public Flowable getInspireCare(String model) {
        return NetWorkManager.getInstance().builder(ControlApi.class).getInspireCare(model).compose(new DefaultTransformer<>());
    }

    public Flowable getChargeStatistics(String model, String sn, String serial, String monthDate) {
        // serial comes before monthDate here, unlike getMonthlyChargeData.
        return NetWorkManager.getInstance().builder(ControlApi.class).getChargeStatistics(model, sn, serial, monthDate).compose(new DefaultTransformer<>());
    }

    public Flowable resetName(String model, String sn, int resVersion) {
        // Resetting the name goes through the mediator, with resVersion as the last int argument.
        return ControlMediator.instance.resetName(model, sn, resVersion);
    }

    /**
     * unbindDeviceClearingData calls this method, so changing the parameter order here also changes
     * what unbindDeviceClearingData sends.
     */
    @Override
    public Flowable unbindDevice(String sn, int clearData, String model) {
        return ControlMediator.instance.unbindDevice(sn, clearData, model);
    }

    @Override
    public Flowable getEF8MonthData(String sn, String model) {
        // The order is sn then model, so callers that also use getElectricityToday must swap the
        // two.
        return NetWorkManager.getInstance().builder(ControlApi.class).getEF8MonthData(sn, model).compose(new DefaultTransformer<>());
    }

    /**
     * The batch goes out as one JSON body, the records with the device's model and sn.
     */
    @Override
    public Flowable batchReportEF8(com.valvodex.model.control.EF8BatchReportBean bean) {
        // The parameter type is written fully qualified because it is not among the imports. The
        // bean is serialized at call time into one body.
        return NetWorkManager.getInstance().builder(ControlApi.class).batchReportEF8(ParamsUtils.toJsonBody(GsonUtils.toJson(bean))).compose(new DefaultTransformer<>());
    }

    @Override
    public Flowable getUserDevicesList() {
        return NetWorkManager.getInstance().builder(ControlApi.class).getUserDevicesList().compose(new DefaultTransformer<>());
    }
}
