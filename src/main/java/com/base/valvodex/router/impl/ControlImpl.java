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
 * ARouter finds this provider by the path string, so changing it breaks every lookup that uses the
 * old path. The class keeps no fields. Each network method gets a ControlApi proxy from
 * NetWorkManager on every call, so calls do not share per-instance state.
 */
@Route(path = "/provider/services/ControlServices", name = "设备请求")
public class ControlImpl implements ControlServices {
    /**
     * ARouter calls init when it creates the provider. Nothing here keeps the context, so this can
     * stay empty.
     */
    @Override
    public void init(Context context) {
    }


    /**
     * Calls that need more than one request go through the ControlMediator singleton. The other
     * methods call ControlApi directly.
     */
    /**
     * The charging product (name, icon) of a power bank model, for the dialog shown when one is
     * plugged in.
     */
    public Flowable<ChargeProdInfo> queryTokenInfo(String productName) {
        return NetWorkManager.getInstance().builder(ControlApi.class).getChargeProductInfo(productName).compose(new DefaultTransformer<>());
    }

    @Override
    public Flowable index() {
        return ControlMediator.instance.getHomeData();
    }

    @Override
    public Flowable setWifiConfig(String sn, String userId, String ssid, String pwd) {
        return ControlMediator.instance.updateDeviceParams(sn, userId, ssid, pwd);
    }


    /**
     * Every direct ControlApi call ends with compose(new DefaultTransformer<>()). A new method
     * should do the same so its stream matches the rest.
     */
    @Override
    public Flowable getDeviceList() {
        return NetWorkManager.getInstance().builder(ControlApi.class).getGoogleAuthUrl().compose(new DefaultTransformer<>());
    }

    @Override
    public Flowable updateUserDevice(String userId, int type, String status) {
        return NetWorkManager.getInstance().builder(ControlApi.class).checkDeviceBound(userId, type, status).compose(new DefaultTransformer<>());
    }

    @Override
    public Flowable bindDeviceByCode(String userId, String type, String deviceName) {
        return ControlMediator.instance.setGestureSetting(userId, type, deviceName);
    }

    @Override
    public Flowable unbindDeviceByCode(String userId, String alexaToken, String deviceName) {
        return NetWorkManager.getInstance().builder(ControlApi.class).getModelParamsByChannelVersion(userId, alexaToken, deviceName).compose(new DefaultTransformer<>());
    }

    @Override
    public Flowable getDeviceByToken(String userId) {
        return NetWorkManager.getInstance().builder(ControlApi.class).getDictByName(userId).compose(new DefaultTransformer<>());
    }

    @Override
    public Flowable queryDeviceLogs(String userId, int type, int page, int pageSize) {
        return NetWorkManager.getInstance().builder(ControlApi.class).getDeviceReports(userId, type, page, pageSize).compose(new DefaultTransformer<>());
    }

    @Override
    public Flowable sendDeviceCommand(int commandType, String sn, String command) {
        return NetWorkManager.getInstance().builder(ControlApi.class).getWashingWeekData(commandType, sn, command).compose(new DefaultTransformer<>());
    }

    @Override
    public Flowable getDeviceFirmwareInfo(String sn) {
        return NetWorkManager.getInstance().builder(ControlApi.class).getModelSkuList(sn).compose(new DefaultTransformer<>());
    }

    /**
     * The region code is read from NetWorkApi on each call, not cached, so a region change applies
     * to the next request.
     */
    @Override
    public Flowable checkFirmwareUpdate(String sn, String key) {
        return NetWorkManager.getInstance().builder(ControlApi.class).linkAlexaAccountWithCode(sn, key, NetWorkApi.getRegionCode()).compose(new DefaultTransformer<>());
    }

    /**
     * The request object carries the token, both ints and the constant "page". It is turned into
     * JSON with Gson and sent as the request body.
     */
    @Override
    public Flowable getFirmwareVersion(String tk, int o, int p) {
        AiRecordSessionQaPageRequest request = new AiRecordSessionQaPageRequest(tk, o, p, "page");
        return NetWorkManager.getInstance().builder(ControlApi.class).getSessionQaPage(ParamsUtils.toJsonBody(GsonUtils.toJson(request))).compose(new DefaultTransformer<>());
    }

    /**
     * The bean is sent as a JSON body. Every field that Gson serializes goes to the server as it
     * is.
     */
    @Override
    public Flowable queryDeviceFileLog(ReqDeviceFileLogBean device_url) {
        return NetWorkManager.getInstance().builder(ControlApi.class).createDeviceFileLog(ParamsUtils.toJsonBody(GsonUtils.toJson(device_url))).compose(new DefaultTransformer<>());
    }

    /**
     * The third argument is always the fixed 2, so callers cannot choose it.
     */
    @Override
    public Flowable getDeviceTimeline(String channel, String from_at) {
        return NetWorkManager.getInstance().builder(ControlApi.class).getPowerStatistics(channel, from_at, 2).compose(new DefaultTransformer<>());
    }

    @Override
    public Flowable getDevicePlayUrl(String key, String url) {
        return NetWorkManager.getInstance().builder(ControlApi.class).applyUnbindDevice(key, url).compose(new DefaultTransformer<>());
    }


    @Override
    public Flowable renameDevice(String user_id, String setting_key) {
        return NetWorkManager.getInstance().builder(ControlApi.class).getQuestionActivity(user_id, setting_key).compose(new DefaultTransformer<>());
    }

    @Override
    public Flowable getDeviceSetting(int device_id, String param_name) {
        return NetWorkManager.getInstance().builder(ControlApi.class).submitWashingReport(device_id, param_name).compose(new DefaultTransformer<>());
    }

    /**
     * The two ids are joined with no separator. For example, ("A", "12") gives "A12", and ("A1",
     * "2") gives the same "A12". A null id becomes the text "null" through Java string
     * concatenation.
     */
    @Override
    public Flowable saveDeviceSetting(String expID, String variantID) {
        // both values are joined into one lookup value
        return NetWorkManager.getInstance().builder(ControlApi.class).getVerifyDict("app_store_check_page", expID + variantID).compose(new DefaultTransformer<>());
    }

    /**
     * Hands all five values, in the same order, to ControlMediator, which builds the request.
     */
    @Override
    public Flowable setDeviceSchedule(String passpay, String period, String user_id, int rw, int bindFlag) {
        return ControlMediator.instance.bindDeviceWithColor(passpay, period, user_id, rw, bindFlag);
    }

    @Override
    public Flowable setDeviceAlias(String passpay, String channel) {
        return NetWorkManager.getInstance().builder(ControlApi.class).getDictDetails(passpay, channel).compose(new DefaultTransformer<>());
    }

    /**
     * All eight values pass through to ControlMediator unchanged and in order. Reordering the
     * parameters here reorders them in the request.
     */
    @Override
    public Flowable registerDevice(String region, String stor_type, String exp_code, String passpay, String mobile, int user_id, String zip_code, String logo_uri_path) {
        return ControlMediator.instance.reportDeviceLocation(region, stor_type, exp_code, passpay, mobile, user_id, zip_code, logo_uri_path);
    }

    @Override
    public Flowable getDeviceInfoBySn(String sn) {
        return NetWorkManager.getInstance().builder(ControlApi.class).getNgrDict(sn).compose(new DefaultTransformer<>());
    }

    @Override
    public Flowable queryDeviceVersion(String serial_num, String q) {
        return NetWorkManager.getInstance().builder(ControlApi.class).getFirmwareInfoByVersion(serial_num, q).compose(new DefaultTransformer<>());
    }

    @Override
    public Flowable getAppConfig() {
        return NetWorkManager.getInstance().builder(ControlApi.class).getMqttReceipt().compose(new DefaultTransformer<>());
    }

    /**
     * The token goes as its own argument and only the upload data is serialized into the JSON
     * body.
     */
    public Flowable uploadOfflineRecord(String tk, AiRecordOffLineUploadData offLineUploadRequest) {
        return NetWorkManager.getInstance().builder(ControlApi.class).markConversation(tk, ParamsUtils.toJsonBody(GsonUtils.toJson(offLineUploadRequest))).compose(new DefaultTransformer<>());
    }

    /**
     * order_id is a boxed Integer, so null is passed on as null and is not turned into 0.
     */
    public Flowable queryPaymentInfo(String fromDate, String endDate, String s, Integer order_id, String i, String rw) {
        return NetWorkManager.getInstance().builder(ControlApi.class).getMonthlyChargeData(fromDate, endDate, s, order_id, i, rw).compose(new DefaultTransformer<>());
    }

    @Override
    public Flowable getDeviceTypeInfo(int versionId) {
        return NetWorkManager.getInstance().builder(ControlApi.class).getDeviceCategories(versionId).compose(new DefaultTransformer<>());
    }

    @Override
    public Flowable getDeviceCount() {
        return NetWorkManager.getInstance().builder(ControlApi.class).unlinkGoogleAccount().compose(new DefaultTransformer<>());
    }

    @Override
    public Flowable createDeviceGroup(String sku, String keyword, String clientType, String userId, String password) {
        return NetWorkManager.getInstance().builder(ControlApi.class).bindDeviceWithSerial(sku, keyword, clientType, userId, password).compose(new DefaultTransformer<>());
    }

    @Override
    public Flowable checkDeviceOnline(String dt, String statusMemo) {
        return NetWorkManager.getInstance().builder(ControlApi.class).getElectricityToday(dt, statusMemo).compose(new DefaultTransformer<>());
    }

    @Override
    public Flowable getDeviceLog() {
        return NetWorkManager.getInstance().builder(ControlApi.class).getGuideInfo().compose(new DefaultTransformer<>());
    }

    /**
     * propertyKey is a boxed Long, and null is passed through unchanged.
     */
    @Override
    public Flowable getDeviceRecordCount(Long propertyKey, int days) {
        return NetWorkManager.getInstance().builder(ControlApi.class).updateCommentStatus(propertyKey, days).compose(new DefaultTransformer<>());
    }

    @Override
    public Flowable getRegionList() {
        return NetWorkManager.getInstance().builder(ControlApi.class).getModelDefaults().compose(new DefaultTransformer<>());
    }

    /**
     * Delegates to ControlMediator with the arguments in their declared order.
     */
    @Override
    public Flowable uploadDeviceLog(String passpay, String mobile, int user_id, String phone, String rw) {
        return ControlMediator.instance.updateDeviceStatus(passpay, mobile, user_id, phone, rw);
    }

    /**
     * The callback request is serialized to JSON with Gson and sent as the body.
     */
    public Flowable reportUploadCallback(UploadCallbackRequest deviceFileRequest) {
        return NetWorkManager.getInstance().builder(ControlApi.class).uploadFileCallback(ParamsUtils.toJsonBody(GsonUtils.toJson(deviceFileRequest))).compose(new DefaultTransformer<>());
    }

    @Override
    public Flowable getDeviceStatus(String serial_num) {
        return NetWorkManager.getInstance().builder(ControlApi.class).getProductProperty(serial_num).compose(new DefaultTransformer<>());
    }

    @Override
    public Flowable setDeviceMode(String serial_num, int status) {
        return NetWorkManager.getInstance().builder(ControlApi.class).getFirmwareInfoByType(serial_num, status).compose(new DefaultTransformer<>());
    }

    /**
     * Passes through to ControlMediator, and the int favorite keeps its position as the fifth
     * argument.
     */
    @Override
    public Flowable setDeviceLocation(String tr, String company_intro, String img, String wt, int favorite) {
        return ControlMediator.instance.bindDeviceWithSoftVersion(tr, company_intro, img, wt, favorite);
    }

    public Flowable getDevicePayload(String languageId) {
        return NetWorkManager.getInstance().builder(ControlApi.class).saveChargeCard(languageId).compose(new DefaultTransformer<>());
    }

    @Override
    public Flowable getStorageInfo() {
        return NetWorkManager.getInstance().builder(ControlApi.class).checkComment().compose(new DefaultTransformer<>());
    }

    /**
     * Both ints go straight to the API with no range check here, so zero or negative values reach
     * the server.
     */
    @Override
    public Flowable getChargeRecordPage(int position, int mItemMCItemMaxCount) {
        return NetWorkManager.getInstance().builder(ControlApi.class).getDeviceCategoriesFiltered(position, mItemMCItemMaxCount).compose(new DefaultTransformer<>());
    }

    public Flowable getDeviceModelInfo(String familyId, String serialNum) {
        return NetWorkManager.getInstance().builder(ControlApi.class).canUploadLog(familyId, serialNum).compose(new DefaultTransformer<>());
    }

    /**
     * ControlMediator gets the three strings in the same order as they arrive.
     */
    @Override
    public Flowable syncDeviceData(String userId, String passpay, String mobile) {
        return ControlMediator.instance.renameDevice(userId, passpay, mobile);
    }

    /**
     * The whole ChargingRecordsBean is sent in one JSON body, so all its records go in a single
     * request.
     */
    @Override
    public Flowable uploadChargingRecords(ChargingRecordsBean chargingRecordsBean) {
        return NetWorkManager.getInstance().builder(ControlApi.class).batchUploadElectricity(ParamsUtils.toJsonBody(GsonUtils.toJson(chargingRecordsBean))).compose(new DefaultTransformer<>());
    }

    @Override
    public Flowable getCloudServiceStatus() {
        return NetWorkManager.getInstance().builder(ControlApi.class).getAlexaUrl().compose(new DefaultTransformer<>());
    }

    @Override
    public Flowable getDeviceSnapshot() {
        return NetWorkManager.getInstance().builder(ControlApi.class).getGoogleLinkedState().compose(new DefaultTransformer<>());
    }

    @Override
    public Flowable getDeviceDetail(String url) {
        return NetWorkManager.getInstance().builder(ControlApi.class).linkAlexaAccount(url).compose(new DefaultTransformer<>());
    }

    @Override
    public Flowable deleteDevice(String passpay) {
        return NetWorkManager.getInstance().builder(ControlApi.class).unlinkAlexaAccount(passpay).compose(new DefaultTransformer<>());
    }

    @Override
    public Flowable getDeviceQrCode(String user_id) {
        return NetWorkManager.getInstance().builder(ControlApi.class).getModelParams(user_id).compose(new DefaultTransformer<>());
    }

    @Override
    public Flowable getNotificationSettings() {
        return NetWorkManager.getInstance().builder(ControlApi.class).checkTokenExist().compose(new DefaultTransformer<>());
    }

    /**
     * Always sends the fixed type 2. This method takes no caller input.
     */
    @Override
    public Flowable getSystemTime() {
        return NetWorkManager.getInstance().builder(ControlApi.class).getMallHomeIcon(2).compose(new DefaultTransformer<>());
    }

    @Override
    public Flowable getAccessToken() {
        return NetWorkManager.getInstance().builder(ControlApi.class).getAccessToken().compose(new DefaultTransformer<>());
    }

    /**
     * The list is a raw type, so the compiler does not check its elements.
     * RetrofitPostUtils.getFile converts them before the upload.
     */
    @Override
    public Flowable uploadLogFiles(List list) {
        return NetWorkManager.getInstance().builder(ControlApi.class).uploadDeviceFileLog(RetrofitPostUtils.getFile(list)).compose(new DefaultTransformer<>());
    }

    /**
     * The int i goes alongside the converted file list. Both lists pass through
     * RetrofitPostUtils.getFile in the same way.
     */
    @Override
    public Flowable uploadDeviceFiles(int i, List carFiles) {
        return NetWorkManager.getInstance().builder(ControlApi.class).uploadDeviceFile(i, RetrofitPostUtils.getFile(carFiles)).compose(new DefaultTransformer<>());
    }

    /**
     * ControlMediator gets the ResRequest object itself, not a JSON body built here.
     */
    @Override
    public Flowable getProductResource(ResRequest resRequest) {
        return ControlMediator.instance.getProductResource(resRequest);
    }

    @Override
    public Flowable updateDeviceName(String device_sn, String new_name) {
        return NetWorkManager.getInstance().builder(ControlApi.class).getDeviceLocationBySn(device_sn, new_name).compose(new DefaultTransformer<>());
    }

    @Override
    public Flowable unbindDevice(String user_id, String passpay) {
        return NetWorkManager.getInstance().builder(ControlApi.class).getDeviceRealColor(user_id, passpay).compose(new DefaultTransformer<>());
    }

    @Override
    public Flowable removeDevice(String device_sn) {
        return NetWorkManager.getInstance().builder(ControlApi.class).getFirmwareInfo(device_sn).compose(new DefaultTransformer<>());
    }

    @Override
    public Flowable updateDeviceOwner(String user_id, String owner_name) {
        return NetWorkManager.getInstance().builder(ControlApi.class).getModelParamsByChannel(user_id, owner_name).compose(new DefaultTransformer<>());
    }

    public Flowable queryErrorCard(String serial_num, String name, String key) {
        return NetWorkManager.getInstance().builder(ControlApi.class).getDictWithModel(serial_num, name, key).compose(new DefaultTransformer<>());
    }

    @Override
    public Flowable bindDevice(String st, String call_circle) {
        return NetWorkManager.getInstance().builder(ControlApi.class).getDeviceParams(st, call_circle).compose(new DefaultTransformer<>());
    }

    public Flowable getDeviceOnlineStatus(String mime_type) {
        return NetWorkManager.getInstance().builder(ControlApi.class).getFileStatus(mime_type).compose(new DefaultTransformer<>());
    }

    public Flowable reportSession(String passpay, String call_content, int user_id, long mobile) {
        return NetWorkManager.getInstance().builder(ControlApi.class).getTuningRecordsPaged(passpay, call_content, user_id, mobile).compose(new DefaultTransformer<>());
    }

    @Override
    public Flowable getDeviceCategory(int mobile) {
        return NetWorkManager.getInstance().builder(ControlApi.class).getWashingRank(mobile).compose(new DefaultTransformer<>());
    }

    @Override
    public Flowable verifyDeviceSecret(String keyword, String person_name) {
        return NetWorkManager.getInstance().builder(ControlApi.class).submitQuestionActivity(keyword, person_name).compose(new DefaultTransformer<>());
    }

    /**
     * Serializes the param with Gson into the JSON body. unbindMimiAccount and queryMimiAccount
     * follow the same pattern.
     */
    @Override
    public Flowable bindMimiAccount(MimiAccountParam param) {
        return NetWorkManager.getInstance().builder(ControlApi.class).bindMimiAccount(ParamsUtils.toJsonBody(GsonUtils.toJson(param))).compose(new DefaultTransformer<>());
    }

    @Override
    public Flowable unbindMimiAccount(MimiUnbindParam param) {
        return NetWorkManager.getInstance().builder(ControlApi.class).unbindMimiAccount(ParamsUtils.toJsonBody(GsonUtils.toJson(param))).compose(new DefaultTransformer<>());
    }

    public Flowable queryMimiAccount(MimiQueryParam param) {
        return NetWorkManager.getInstance().builder(ControlApi.class).getMimiAccountInfo(ParamsUtils.toJsonBody(GsonUtils.toJson(param))).compose(new DefaultTransformer<>());
    }

    public Flowable queryMimiStatus() {
        return NetWorkManager.getInstance().builder(ControlApi.class).getAlarmResourceTree().compose(new DefaultTransformer<>());
    }

    @Override
    public Flowable uploadCarRecordLog(ReqCarRecordSdkLogBean carRecordSdkLogBean) {
        return NetWorkManager.getInstance().builder(ControlApi.class).uploadLogFile(ParamsUtils.toJsonBody(GsonUtils.toJson(carRecordSdkLogBean))).compose(new DefaultTransformer<>());
    }

    public Flowable uploadRecordingUsage(RecordingUseRecordRequest recordingUseRecordRequest) {
        return NetWorkManager.getInstance().builder(ControlApi.class).addRecordingUseRecord(ParamsUtils.toJsonBody(GsonUtils.toJson(recordingUseRecordRequest))).compose(new DefaultTransformer<>());
    }

    public Flowable reportUploadResult(UploadCallbackRequest uploadCallbackRequest) {
        return NetWorkManager.getInstance().builder(ControlApi.class).uploadAttachmentCallback(ParamsUtils.toJsonBody(GsonUtils.toJson(uploadCallbackRequest))).compose(new DefaultTransformer<>());
    }

    public Flowable requestStsToken(GetStsUploadTokenRequest getStsUploadTokenRequest) {
        return NetWorkManager.getInstance().builder(ControlApi.class).getAttachmentUploadToken(ParamsUtils.toJsonBody(GsonUtils.toJson(getStsUploadTokenRequest))).compose(new DefaultTransformer<>());
    }

    public Flowable deleteRecording(String recordId) {
        return NetWorkManager.getInstance().builder(ControlApi.class).checkModelActive(recordId).compose(new DefaultTransformer<>());
    }

    /**
     * This is the only body here built with GsonUtils.toJsonString rather than toJson. Keep that
     * call if the serialized form must stay the same.
     */
    @Override
    public Flowable querySession(QuerySessionBean querySessionBean) {
        return NetWorkManager.getInstance().builder(ControlApi.class).querySession(ParamsUtils.toJsonBody(GsonUtils.toJsonString(querySessionBean))).compose(new DefaultTransformer<>());
    }

    /**
     * This goes through updateDeviceSetting, so overriding that method changes this one too. key
     * fills the deviceSn slot, the fixed 1 fills groupA, and device_sn fills statusMemo.
     */
    @Override
    public Flowable getDeviceParams(String key, String device_sn) {
        return updateDeviceSetting(key, 1, device_sn);
    }

    public Flowable requestUploadToken(GetStsUploadTokenRequest getStsUploadTokenRequest) {
        return NetWorkManager.getInstance().builder(ControlApi.class).getStsUploadToken(ParamsUtils.toJsonBody(GsonUtils.toJson(getStsUploadTokenRequest))).compose(new DefaultTransformer<>());
    }

    public Flowable queryRecordPage(GetPageRequest getPageRequest) {
        return NetWorkManager.getInstance().builder(ControlApi.class).getAiRecordFiles(ParamsUtils.toJsonBody(GsonUtils.toJson(getPageRequest))).compose(new DefaultTransformer<>());
    }

    public Flowable queryRecordDetail(String id) {
        return NetWorkManager.getInstance().builder(ControlApi.class).getProductProperty(id).compose(new DefaultTransformer<>());
    }

    /**
     * The second argument is always the string "1", never a number.
     */
    public Flowable queryRecordCount(String device_sn) {
        return NetWorkManager.getInstance().builder(ControlApi.class).getModelParamsByDeskCharge(device_sn, "1").compose(new DefaultTransformer<>());
    }

    /**
     * The id is a primitive long, so it cannot be null.
     */
    public Flowable queryTuningRecord(long id) {
        return NetWorkManager.getInstance().builder(ControlApi.class).deleteTuningRecord(id).compose(new DefaultTransformer<>());
    }

    public Flowable queryRecordInfo(String deviceSn, String key, String value) {
        return NetWorkManager.getInstance().builder(ControlApi.class).updateDevicePosition(deviceSn, key, value).compose(new DefaultTransformer<>());
    }

    /**
     * The entries dictDetailNames of the dictionary dictName, as set for the device model.
     */
    public Flowable queryRecordList(String dictName, String dictDetailNames, String model) {
        return NetWorkManager.getInstance().builder(ControlApi.class).getDictWithModel(dictName, dictDetailNames, model).compose(new DefaultTransformer<>());
    }

    public Flowable queryDeviceList() {
        return NetWorkManager.getInstance().builder(ControlApi.class).getAiTuningRadarList().compose(new DefaultTransformer<>());
    }

    public Flowable queryRecordSummary(String sn) {
        return NetWorkManager.getInstance().builder(ControlApi.class).getChargeDeviceCards(sn).compose(new DefaultTransformer<>());
    }

    public Flowable queryAudioDetail(String deviceId, String alexaToken, int tokenCache) {
        return NetWorkManager.getInstance().builder(ControlApi.class).getFirmwareInfoByVersionAndType(deviceId, alexaToken, tokenCache).compose(new DefaultTransformer<>());
    }

    /**
     * The id goes as a separate argument, and the JSON body carries only the state param.
     */
    public Flowable updateTuningState(long id, AiTuningRecordStateParam aiTuningRecordStateParam) {
        return NetWorkManager.getInstance().builder(ControlApi.class).updateTuningRecord(id, ParamsUtils.toJsonBody(GsonUtils.toJson(aiTuningRecordStateParam))).compose(new DefaultTransformer<>());
    }

    public Flowable queryBatteryHistory() {
        return NetWorkManager.getInstance().builder(ControlApi.class).generateThemeId().compose(new DefaultTransformer<>());
    }

    public Flowable submitRadarEq(RadarEqParam radarEqParam) {
        return NetWorkManager.getInstance().builder(ControlApi.class).parseCustomEq(ParamsUtils.toJsonBody(GsonUtils.toJson(radarEqParam))).compose(new DefaultTransformer<>());
    }

    public Flowable queryTrialStatus() {
        return NetWorkManager.getInstance().builder(ControlApi.class).getAccountVoice().compose(new DefaultTransformer<>());
    }

    public Flowable queryAccountInfo() {
        return NetWorkManager.getInstance().builder(ControlApi.class).getAccountInfo().compose(new DefaultTransformer<>());
    }

    public Flowable updateLanguageConfig(AiRecordLanguageConfigData aiRecordLanguageConfigData) {
        return NetWorkManager.getInstance().builder(ControlApi.class).saveAccountInfo(ParamsUtils.toJsonBody(GsonUtils.toJson(aiRecordLanguageConfigData))).compose(new DefaultTransformer<>());
    }

    public Flowable queryAgentRights() {
        return NetWorkManager.getInstance().builder(ControlApi.class).getSupportedLanguages().compose(new DefaultTransformer<>());
    }

    public Flowable queryAgentAccount(AgentVoiceAccountDto agentVoiceAccountDto) {
        return NetWorkManager.getInstance().builder(ControlApi.class).saveAccountVoice(ParamsUtils.toJsonBody(GsonUtils.toJson(agentVoiceAccountDto))).compose(new DefaultTransformer<>());
    }

    public Flowable queryVoiceAccount(String deviceId, String phoneNum) {
        return NetWorkManager.getInstance().builder(ControlApi.class).getModelParamsByColor(deviceId, phoneNum).compose(new DefaultTransformer<>());
    }

    public Flowable queryAgentVoice(AgentVoiceQueryDto agentVoiceQueryDto) {
        return NetWorkManager.getInstance().builder(ControlApi.class).fetchAgentVoice(ParamsUtils.toJsonBody(GsonUtils.toJson(agentVoiceQueryDto))).compose(new DefaultTransformer<>());
    }

    public Flowable queryUserRights() {
        return NetWorkManager.getInstance().builder(ControlApi.class).getAgentColumns().compose(new DefaultTransformer<>());
    }

    public Flowable queryAgentRightsDetail(QueryAIAgentRightsRequest aiAgentRightsRequest) {
        return NetWorkManager.getInstance().builder(ControlApi.class).getRecordingRights(ParamsUtils.toJsonBody(GsonUtils.toJson(aiAgentRightsRequest))).compose(new DefaultTransformer<>());
    }

    /**
     * deviceId and fileKey go as plain arguments, and only the update request object becomes the
     * JSON body.
     */
    public Flowable updateTodoItem(String deviceId, String fileKey, UpdateTodoItemRequest getTodoPageRequest) {
        return NetWorkManager.getInstance().builder(ControlApi.class).updateFileTodo(deviceId, fileKey, ParamsUtils.toJsonBody(GsonUtils.toJson(getTodoPageRequest))).compose(new DefaultTransformer<>());
    }

    public Flowable queryTodoPage(GetTodoPageRequest getTodoPageRequest) {
        return NetWorkManager.getInstance().builder(ControlApi.class).getTodoPage(ParamsUtils.toJsonBody(GsonUtils.toJson(getTodoPageRequest))).compose(new DefaultTransformer<>());
    }

    public Flowable queryFirmwareStatus(String deviceSn, String statusMemo, String rw) {
        return NetWorkManager.getInstance().builder(ControlApi.class).clearElectricityData(deviceSn, statusMemo, rw).compose(new DefaultTransformer<>());
    }

    public Flowable queryRecordFlag(String key, String familyId) {
        return NetWorkManager.getInstance().builder(ControlApi.class).markQaItem(key, key, familyId).compose(new DefaultTransformer<>());
    }

    public Flowable queryRecordFile(String deviceSn, String musicModeCompatible, int rw) {
        return NetWorkManager.getInstance().builder(ControlApi.class).getTuningRecords(deviceSn, musicModeCompatible, rw).compose(new DefaultTransformer<>());
    }

    /**
     * A null id throws NullPointerException before any request is made. Only plain spaces are
     * replaced, so tabs stay. For example, "Robot Vac" gives "app_device_banner_robot_vac".
     * Lower-casing uses the device's default locale.
     */
    public Flowable queryDeviceBanner(String id) {
        // lookup key is built from the lower-cased id with spaces replaced by underscores
        String key = "app_device_banner_" + id.replaceAll(" ", "_").toLowerCase();
        return NetWorkManager.getInstance().builder(ControlApi.class).getWallPaperDict(key).compose(new DefaultTransformer<>());
    }

    public Flowable fetchDetail(String id) {
        return NetWorkManager.getInstance().builder(ControlApi.class).saveChargeCard(id).compose(new DefaultTransformer<>());
    }

    /**
     * The firmware report goes through ControlMediator with the bean object itself.
     */
    @Override
    public Flowable reportFirmwareUpgrade(ReportFirmwareBean reportFirmwareBean) {
        return ControlMediator.instance.reportFirmware(reportFirmwareBean);
    }

    /**
     * The third argument is always the string "1".
     */
    public Flowable markDeviceRead(String key, String familyId) {
        return NetWorkManager.getInstance().builder(ControlApi.class).getModelParamsByAlarm(key, familyId, "1").compose(new DefaultTransformer<>());
    }

    /**
     * The whole tuning record param is serialized into one JSON body.
     */
    public Flowable submitTuningRecord(AiTuningRecordParamData aiTuningRecordParamData) {
        return NetWorkManager.getInstance().builder(ControlApi.class).createTuningRecord(ParamsUtils.toJsonBody(GsonUtils.toJson(aiTuningRecordParamData))).compose(new DefaultTransformer<>());
    }

    public Flowable queryServerTime() {
        return NetWorkManager.getInstance().builder(ControlApi.class).getDashCamProducts().compose(new DefaultTransformer<>());
    }

    /**
     * The device param is serialized to JSON with Gson and sent as the body.
     */
    public Flowable queryTuningState(BaseDeviceParam baseDeviceParam) {
        return NetWorkManager.getInstance().builder(ControlApi.class).clearTuningRecords(ParamsUtils.toJsonBody(GsonUtils.toJson(baseDeviceParam))).compose(new DefaultTransformer<>());
    }

    public Flowable queryPromotion(String sn) {
        return NetWorkManager.getInstance().builder(ControlApi.class).getInspireCare(sn).compose(new DefaultTransformer<>());
    }

    public Flowable queryRecordByToken(String deviceSn, String statusMemo, String rw, String streetName) {
        return NetWorkManager.getInstance().builder(ControlApi.class).getChargeStatistics(deviceSn, statusMemo, rw, streetName).compose(new DefaultTransformer<>());
    }

    /**
     * ControlMediator gets all three values in order.
     */
    public Flowable getDeviceData(String deviceSn, String key, int type) {
        return ControlMediator.instance.resetName(deviceSn, key, type);
    }

    /**
     * getDeviceParams calls this method, so changing the parameter order here also changes what
     * getDeviceParams sends.
     */
    @Override
    public Flowable updateDeviceSetting(String deviceSn, int groupA, String statusMemo) {
        return ControlMediator.instance.unbindDevice(deviceSn, groupA, statusMemo);
    }

    @Override
    public Flowable getEF8MonthData(String sn, String model) {
        return NetWorkManager.getInstance().builder(ControlApi.class).getEF8MonthData(sn, model).compose(new DefaultTransformer<>());
    }

    /**
     * The batch goes out as one JSON body, the records with the device's model and sn.
     */
    @Override
    public Flowable batchReportEF8(com.valvodex.model.control.EF8BatchReportBean bean) {
        return NetWorkManager.getInstance().builder(ControlApi.class).batchReportEF8(ParamsUtils.toJsonBody(GsonUtils.toJson(bean))).compose(new DefaultTransformer<>());
    }

    @Override
    public Flowable getUserDevicesList() {
        return NetWorkManager.getInstance().builder(ControlApi.class).getUserDevicesList().compose(new DefaultTransformer<>());
    }
}
