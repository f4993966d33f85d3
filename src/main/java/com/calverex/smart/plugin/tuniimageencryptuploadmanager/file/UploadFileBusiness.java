package com.calverex.smart.plugin.tuniimageencryptuploadmanager.file;

import android.text.TextUtils;

import com.calverex.smart.android.base.ApiParams;
import com.calverex.smart.android.network.Business;
import com.calverex.smart.plugin.tuniimageencryptuploadmanager.bean.Config;
import com.calverex.smart.plugin.tuniimageencryptuploadmanager.bean.InitProfileBean;
import com.calverex.smart.plugin.tuniimageencryptuploadmanager.bean.Key;
import com.calverex.smart.plugin.tuniimageencryptuploadmanager.bean.StorageSign;
import com.calverex.smart.plugin.tuniimageencryptuploadmanager.bean.UploadSaveBean;

import java.util.HashMap;
import java.util.Set;

/**
 * Wraps the m.tc upload APIs. The *Unified methods choose between the regular and HomeKey versions
 * using homeKeySource.
 */
public class UploadFileBusiness extends Business {

    private static final String API_GET_CONFIG = "m.tc.config.get";
    private static final String API_GET_KEY = "m.tc.key.get";
    private static final String API_GET_INIT_KEY = "m.tc.key.init.get";
    private static final String API_GET_URL_SIGN = "m.tc.upload.url.sign";
    private static final String API_UPLOAD_SAVE = "m.tc.upload.url.save";

    /**
     * 判断调用是否来源于 HomeKey 模式
     *
     * @param homeKeySource 来源标识
     * @return homeKeySource == 1 时为 true
     */
    public static boolean isHomeKeySource(Integer homeKeySource) {
        // null and any value other than 1 give false, and the null check comes before unboxing.
        // For example, 1 gives true, while 0 or null gives false.
        return homeKeySource != null && homeKeySource == 1;
    }

    /**
     * 获取上传需要的信息, type 为空时用 1.0 接口, 否则用 2.0 接口
     *
     * @param devId    设备id
     * @param type     type为空时获取主配置
     * @param listener 结果回调
     */
    public void getConfig(String devId, String type, ResultListener<Config> listener) {
        // TextUtils.isEmpty treats null and "" alike, so either one selects version 1.0 and omits
        // the type field.
        String version = "1.0";
        if (!TextUtils.isEmpty(type)) {
            version = "2.0";
        }
        ApiParams apiParams = new ApiParams(API_GET_CONFIG, version);
        apiParams.putPostData("devId", devId);
        // sid is devId followed by the millisecond time, for example "dev1" and 1234 give
        // "dev11234". A null devId becomes "null1234" here but "1234" in getConfigV3.
        apiParams.putPostData("sid", devId + System.currentTimeMillis());
        apiParams.putPostData("action", 1);
        //调度的时候区分type
        if (!TextUtils.isEmpty(type)) {
            apiParams.putPostData("type", type);
        }


        asyncRequest(apiParams, Config.class, listener);
    }

    /**
     * 获取上传需要的信息, 按 homeKeySource 选择接口。
     *
     * @param devId         设备 ID
     * @param type          type为空时获取主配置
     * @param fileType      文件类型, 如 "IMAGE"; 当为空时在 homeKey 模式下默认走 IMAGE
     * @param homeKeySource 为 1 表示 HomeKey 模式; 此时调 v3.0 接口
     * @param listener      结果回调
     */
    public void getConfigUnified(String devId,
                                 String type,
                                 String fileType,
                                 Integer homeKeySource,
                                 ResultListener<Config> listener) {
        // HomeKey calls go to v3.0 and ignore version selection by type. All other calls go to
        // getConfig, where fileType is dropped.
        if (isHomeKeySource(homeKeySource)) {
            getConfigV3(devId, type, fileType, listener);
            return;
        }
        getConfig(devId, type, listener);
    }

    /**
     * HomeKey 模式: 获取上传信息接口 (V3.0)
     * <p>
     * sid 采用 devId + 时间戳
     *
     * @param devId    设备 ID, 为 null 时传 ""
     * @param type     请求附带的分组参数
     * @param fileType 文件类型, 为 null 时为 "IMAGE"
     * @param listener 结果回调
     */
    public void getConfigV3(String devId,
                            String type,
                            String fileType,
                            ResultListener<Config> listener) {
        ApiParams apiParams = new ApiParams(API_GET_CONFIG, "3.0");
        String safeDevId = devId == null ? "" : devId;
        apiParams.putPostData("sid", safeDevId + System.currentTimeMillis());
        apiParams.putPostData("devId", safeDevId);
        // Unlike getConfig, a missing type is still sent, as "".
        apiParams.putPostData("type", type == null ? "" : type);
        // Only null defaults to "IMAGE". An empty string is sent as it is.
        apiParams.putPostData("fileType", fileType == null ? "IMAGE" : fileType);
        asyncRequest(apiParams, Config.class, listener);
    }

    //版本1.0
    public void getKey(String devId, ResultListener<Key> listener) {
        ApiParams apiParams = new ApiParams(API_GET_KEY, "1.0");
        apiParams.putPostData("devId", devId);

        asyncRequest(apiParams, Key.class, listener);
    }

    // 获取云厂商上传签名
    public void getUrlSign(String devId,
                           int action,
                           String credentials,
                           String fileName,
                           ResultListener<StorageSign> listener) {
        ApiParams apiParams = new ApiParams(API_GET_URL_SIGN, "1.0");
        // Only the v1.0 signing call requires a session.
        apiParams.setSessionRequire(true);
        apiParams.putPostData("devId", devId);
        apiParams.putPostData("action", action);
        apiParams.putPostData("credentials", credentials);
        apiParams.putPostData("fileName", fileName);
        apiParams.putPostData("contentType", "application/octet-stream");

        asyncRequest(apiParams, StorageSign.class, listener);
    }

    /**
     * 获取上传所需的签名信息 (统一入口)。
     * <p>
     * homeKeySource == 1 时路由到 v2.0 签名接口, 否则走 {@link #getUrlSign}。
     *
     * @param devId         设备 ID
     * @param action        v2.0 不透传
     * @param credentials   credentials 字符串
     * @param fileName      文件名
     * @param homeKeySource 来源标识, 1 表示 HomeKey 模式
     * @param listener      结果回调
     */
    public void getUrlSignUnified(String devId,
                                  int action,
                                  String credentials,
                                  String fileName,
                                  Integer homeKeySource,
                                  ResultListener<StorageSign> listener) {
        if (isHomeKeySource(homeKeySource)) {
            // Despite its name, getUrlSignV3 calls signing API version 2.0 and drops action.
            getUrlSignV3(devId, credentials, fileName, listener);
            return;
        }
        getUrlSign(devId, action, credentials, fileName, listener);
    }

    /**
     * HomeKey 模式: 签名接口 v2.0
     * <p>
     * 与 v1.0 的差异:
     * <ul>
     *   <li>不要求 session</li>
     *   <li>不传 action 字段</li>
     * </ul>
     *
     * @param devId       设备 ID, 为 null 时传 ""
     * @param credentials credentials 字符串, 透传给服务端
     * @param fileName    文件名
     * @param listener    结果回调
     */
    public void getUrlSignV3(String devId,
                             String credentials,
                             String fileName,
                             ResultListener<StorageSign> listener) {
        ApiParams apiParams = new ApiParams(API_GET_URL_SIGN, "2.0");
        apiParams.putPostData("credentials", credentials);
        apiParams.putPostData("fileName", fileName);
        apiParams.putPostData("contentType", "application/octet-stream");
        apiParams.putPostData("devId", devId == null ? "" : devId);
        asyncRequest(apiParams, StorageSign.class, listener);
    }

    public void initKey(String deviceId, Object param, ResultListener<Key> listener) {
        ApiParams apiParams = new ApiParams(API_GET_INIT_KEY, "2.0");
        apiParams.putPostData("devId", deviceId);
        // Entries are copied only from a HashMap. Other Map types and null add nothing. A
        // non-String key throws a ClassCastException during iteration.
        if (param instanceof HashMap) {
            HashMap map = (HashMap) param;
            for (String key : (Set<String>) map.keySet()) {
                apiParams.putPostData(key, map.get(key));
            }
        }
        asyncRequest(apiParams, Key.class, listener);
    }

    /**
     * HomeKey 模式: 获取 Key 的 v3.0 接口
     *
     * @param deviceId       设备 ID, 为 null 时传 ""
     * @param param          透传参数, 类型为 HashMap
     * @param resultListener 结果回调
     */
    public void initKeyV3(String deviceId, Object param, ResultListener<InitProfileBean> resultListener) {
        ApiParams apiParams = new ApiParams(API_GET_INIT_KEY, "3.0");
        apiParams.putPostData("devId", deviceId == null ? "" : deviceId);
        // This follows the same HashMap-only rule as initKey. Here the response is parsed as
        // InitProfileBean rather than Key.
        if (param instanceof HashMap) {
            HashMap map = (HashMap) param;
            for (String key : (Set<String>) map.keySet()) {
                apiParams.putPostData(key, map.get(key));
            }
        }
        asyncRequest(apiParams, InitProfileBean.class, resultListener);
    }

    // 存储图片与云端路径关系
    public void saveUploadFile(
            String sid,
            String type,
            String contentType,
            String credentials,
            String fileName,
            String deviceId,
            long homeId, int action, int subAction,
            ResultListener<UploadSaveBean> listener) {

        // All arguments are sent as given, with no null defaults.
        ApiParams apiParams = new ApiParams(API_UPLOAD_SAVE, "2.0");
        apiParams.putPostData("sid", sid);
        apiParams.putPostData("type", type);
        apiParams.putPostData("contentType", contentType);
        apiParams.putPostData("credentials", credentials);
        apiParams.putPostData("fileName", fileName);
        apiParams.putPostData("devId", deviceId);
        apiParams.putPostData("homeId", homeId);
        apiParams.putPostData("action", action);
        apiParams.putPostData("subAction", subAction);

        asyncRequest(apiParams, UploadSaveBean.class, listener);
    }

}
