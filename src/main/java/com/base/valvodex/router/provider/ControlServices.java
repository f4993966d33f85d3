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

/**
 * ARouter provider contract for device calls. Most methods return raw Flowable, so emitted items
 * need a cast.
 */
public interface ControlServices extends IProvider {

    /**
     * endTime comes before startTime here, while queryDeviceLogs takes startTime then endTime; the
     * compiler cannot catch a swap.
     */
    Flowable getChargeRecordPage(int endTime,int startTime);

    Flowable getDeviceList();

    Flowable bindDevice(String carNo,String mac);

    Flowable updateDeviceSetting(String version,int limit,String deviceName);

    Flowable uploadChargingRecords(ChargingRecordsBean chargingRecordBean);

    Flowable getDeviceDetail(String ext);

    Flowable queryDeviceLogs(String deviceNo,int firmware,int startTime,int endTime);

    Flowable getFirmwareVersion(String mac,int hash,int deviceNo);

    Flowable renameDevice(String ping,String token);

    /**
     * Eight positional arguments; deviceName is an int and limit a String, so pass values by
     * position, not by what the name suggests.
     */
    Flowable registerDevice(String sn, String deviceId,String iccid,String mac,String imsi,int deviceName,String limit,String model);

    Flowable uploadCarRecordLog(ReqCarRecordSdkLogBean beyond);
    Flowable createDeviceGroup(String sn, String type,String description,String category,String md);
    Flowable querySession(QuerySessionBean prepare);
    Flowable unbindDevice(String sign, String code);
    Flowable reportFirmwareUpgrade(ReportFirmwareBean bean);
    Flowable setDeviceAlias(String gatewayId,String name);
    Flowable getNotificationSettings();
    Flowable getRegionList();
    Flowable getProductResource(ResRequest regionId);
    Flowable getDeviceCategory(int firmware);
    Flowable getAppConfig();
    Flowable verifyDeviceSecret(String model, String signature);
    Flowable updateDeviceName(String key, String signature);
    Flowable checkDeviceOnline(String code,String type);
    Flowable queryDeviceVersion(String port,String token);
    Flowable getStorageInfo();
    Flowable getDeviceByToken(String id);
    Flowable setWifiConfig(String ext, String code,String modalId, String key);
    Flowable getSystemTime();
    Flowable bindDeviceByCode(String hash, String account,String secret);
    Flowable unbindDeviceByCode(String packageId, String userId,String key);
    Flowable getCloudServiceStatus();
    Flowable deleteDevice(String data);
    Flowable setDeviceMode(String md, int data);
    Flowable updateDeviceOwner(String field, String prev);
    Flowable uploadDeviceLog(String ext, String appid,int expires, String sign, String md);
    /**
     * pageSize is a boxed Long and pageNum a primitive int, so only pageNum is guaranteed
     * non-null.
     */
    Flowable  getDeviceRecordCount(Long pageSize, int pageNum);
    Flowable getDeviceOnlineStatus(String model);
    Flowable setDeviceSchedule(String lat, String startTime,String endTime,int lon,int targetList);
    Flowable getDeviceFirmwareInfo(String groupId);
    Flowable sendDeviceCommand(int model, String value,String mac);
    Flowable checkFirmwareUpdate(String min, String max);
    Flowable getDeviceTypeInfo(int parentMode);
    Flowable getDeviceSetting(int value, String reportTimeFormat);
    Flowable getDeviceCount();
    Flowable saveDeviceSetting(String value, String config);
    Flowable getDeviceInfoBySn(String number);
    /**
     * The part name comes from the annotation "type", not the parameter name.
     */
    Flowable<DeviceFileLogBean> uploadDeviceFiles(@Part("type") int md, @Part List<File> data);
    Flowable updateUserDevice(String userId, int addrComponent, String fw);
    Flowable syncDeviceData(String url, String body, String method);
    Flowable removeDevice(String modalId);
    Flowable bindMimiAccount(MimiAccountParam settings);
    Flowable getDeviceQrCode(String userId);
    Flowable<DeviceFileLogBean> uploadLogFiles(@Part List<File> data);
    Flowable getDeviceSnapshot();
    Flowable getDevicePlayUrl(String subject, String gatewayID);
    Flowable getDeviceTimeline(String subject, String prev);
    Flowable unbindMimiAccount(MimiUnbindParam dto);
    Flowable getDeviceStatus(String topic);
    Flowable setDeviceLocation(String param, String path,String pk,String key,int number);
    Flowable getDeviceLog();
    Flowable queryDeviceFileLog(ReqDeviceFileLogBean reqDeviceFileLogBean);
    /**
     * Field names come from the annotations, not the parameter names: the first argument goes with
     * "model", the second with "sn".
     */
    Flowable<EmptyBean> getDeviceModelInfo(@Query("model") String sn, @Query("sn") String sku);
    Flowable getDeviceParams(String ext, String token);
    Flowable getAccessToken();
    Flowable index();

    Flowable getEF8MonthData(String sn, String model);
    Flowable batchReportEF8(com.valvodex.model.control.EF8BatchReportBean bean);

    Flowable getUserDevicesList();

}
