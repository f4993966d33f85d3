/*
 * Device-side calls, exposed as an ARouter IProvider. They cover binding and unbinding devices,
 * firmware and model parameters, reports and location, log and file upload, account linking,
 * dictionary lookups, and washing or power statistics. Most methods return a raw Flowable that
 * callers must cast. Only uploadDeviceFiles, uploadLogFiles and canUploadLog carry a bean type and
 * Retrofit parameter annotations. Many methods take several adjacent Strings or ints, so a swapped
 * argument compiles without error.
 */
package com.base.valvodex.router.provider;

import com.alibaba.android.arouter.facade.template.IProvider;
import com.base.baseus.model.EmptyBean;
import com.valvodex.model.control.ChargingRecordsBean;
import com.valvodex.model.control.DeviceFileLogBean;
import com.valvodex.model.control.ReportFirmwareBean;
import com.valvodex.model.control.ResRequest;
import com.valvodex.model.control.mimi.req.MimiAccountParam;
import com.valvodex.model.control.mimi.req.MimiUnbindParam;
import com.valvodex.model.control.req.QuerySessionBean;
import com.valvodex.model.control.req.ReqCarRecordSdkLogBean;
import com.valvodex.model.control.req.ReqDeviceFileLogBean;

import io.reactivex.rxjava3.core.Flowable;

import java.io.File;
import java.util.List;

import retrofit2.http.Part;
import retrofit2.http.Query;

public interface ControlServices extends IProvider {

    /**
     * version and fqa are both ints, so swapping them compiles. getDeviceCategories takes only a
     * versionId.
     */
    Flowable getDeviceCategoriesFiltered(int version,int fqa);

    Flowable getGoogleAuthUrl();

    /**
     * The simplest bind variant, taking just model and serial. bindDeviceWithSerial,
     * bindDeviceWithColor and bindDeviceWithSoftVersion each add a name plus firmware, colour or
     * software-version fields.
     */
    Flowable bindDevice(String deviceModel,String deviceSerial);

    /**
     * clearData is an int flag rather than a boolean. unbindDeviceClearingData and
     * applyUnbindDevice take only the serial and model.
     */
    Flowable unbindDevice(String sn,int clearData,String model);

    Flowable uploadChargingRecords(ChargingRecordsBean chargingRecordsBean);

    Flowable linkAlexaAccount(String account);

    /**
     * After the serial come three ints in the order page, pageSize, deviceStatus. Misordering them
     * is not caught by the compiler.
     */
    Flowable getDeviceReports(String deviceSerialNumber,int page,int pageSize,int deviceStatus);

    Flowable getSessionQaPage(String conversationId,int current,int pageSize);

    Flowable getQuestionActivity(String deviceModel,String deviceSerialNumber);

    /**
     * Eight positional arguments; deviceStatus is an int and the others are Strings.
     */
    Flowable reportDeviceLocation(String latitude, String longitude,String position,String detailPosition,String sn,int deviceStatus,String type,String model);

    Flowable uploadCarRecordLog(ReqCarRecordSdkLogBean carRecordSdkLogBean);
    Flowable bindDeviceWithSerial(String deviceModel, String deviceName,String deviceSerial,String firmwareVersion,String colorSerial);
    Flowable querySession(QuerySessionBean querySessionBean);
    Flowable getDeviceRealColor(String deviceModel, String deviceSerial);
    Flowable reportFirmwareUpgrade(ReportFirmwareBean reportFirmwareBean);
    /**
     * One of four dictionary lookups. getDictByName and getNgrDict take only a name, this one adds
     * a string of detail names, and getVerifyDict takes a value and a config.
     */
    Flowable getDictDetails(String dictName,String dictDetailNames);
    Flowable getNotificationSettings();
    Flowable getModelDefaults();
    Flowable getProductResource(ResRequest resRequest);
    Flowable getWashingRank(int week);
    Flowable getMqttReceipt();
    Flowable submitQuestionActivity(String activityId, String deviceSerialNumber);
    Flowable getDeviceLocationBySn(String sn, String model);
    Flowable getElectricityToday(String model,String sn);
    Flowable getFirmwareInfoByVersion(String deviceModel,String firmwareVersion);
    Flowable checkComment();
    Flowable getDictByName(String dictName);
    /**
     * Shares sn, name, params and model with updateDeviceStatus. That method inserts the int
     * started between name and params, so the two calls are not interchangeable positionally.
     */
    Flowable updateDeviceParams(String sn, String name,String params, String model);
    Flowable getMallHomeIcon();
    Flowable setGestureSetting(String sn, String params,String model);
    /**
     * getModelParams, getModelParamsByChannel and this method form a series that adds channel,
     * then deviceVersion, to deviceModel.
     */
    Flowable getModelParamsByChannelVersion(String deviceModel, String channel,String deviceVersion);
    Flowable getAlexaUrl();
    Flowable unlinkAlexaAccount(String account);
    /**
     * firmwareType is an int here, whereas getFirmwareInfoByVersion takes the version as a String.
     */
    Flowable getFirmwareInfoByType(String deviceModel, int firmwareType);
    Flowable getModelParamsByChannel(String deviceModel, String channel);
    Flowable updateDeviceStatus(String sn, String name,int started, String params, String model);
    /**
     * commentId is a boxed Long and status a primitive int, so only status is guaranteed
     * non-null.
     */
    Flowable  updateCommentStatus(Long commentId, int status);
    Flowable getFileStatus(String fileId);
    Flowable bindDeviceWithColor(String model, String name,String sn,int color,int resVersion);
    Flowable getModelSkuList(String deviceModel);
    /**
     * The order is week, sn, model. submitWashingReport instead takes an int useTime followed by
     * sn.
     */
    Flowable getWashingWeekData(int week, String sn,String model);
    Flowable linkAlexaAccountWithCode(String account, String code);
    Flowable getDeviceCategories(int versionId);
    Flowable submitWashingReport(int useTime, String sn);
    Flowable unlinkGoogleAccount();
    Flowable getVerifyDict(String value, String config);
    Flowable getNgrDict(String dictName);
    Flowable<DeviceFileLogBean> uploadDeviceFiles(@Part("type") int type, @Part List<File> data);
    /**
     * relieveBind is an int flag placed between the serial and the model.
     */
    Flowable checkDeviceBound(String deviceSerial, int relieveBind, String deviceModel);
    Flowable renameDevice(String deviceSerial, String deviceName, String deviceModel);
    Flowable getFirmwareInfo(String deviceModel);
    Flowable bindMimiAccount(MimiAccountParam param);
    Flowable getModelParams(String deviceModel);
    Flowable<DeviceFileLogBean> uploadLogFiles(@Part List<File> data);
    Flowable getGoogleLinkedState();
    Flowable applyUnbindDevice(String deviceSerial, String deviceModel);
    Flowable getPowerStatistics(String model, String sn);
    Flowable unbindMimiAccount(MimiUnbindParam param);
    Flowable getDeviceStatus(String deviceModel);
    Flowable bindDeviceWithSoftVersion(String model, String name,String sn,String softVersion,int resVersion);
    Flowable getGuideInfo();
    Flowable createDeviceFileLog(ReqDeviceFileLogBean reqDeviceFileLogBean);
    Flowable<EmptyBean> canUploadLog(@Query("model") String model, @Query("sn") String sn);
    Flowable unbindDeviceClearingData(String sn, String model);
    Flowable getAccessToken();
    Flowable index();

    Flowable getEF8MonthData(String sn, String model);
    /**
     * The bean is written with its full package name because it is not imported. getEF8MonthData,
     * by contrast, reads by sn and model.
     */
    Flowable batchReportEF8(com.valvodex.model.control.EF8BatchReportBean bean);

    Flowable getUserDevicesList();

}
