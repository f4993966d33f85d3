/*
 * Wraps three server APIs used by encrypted upload: one fetches the upload config for a session,
 * device and file type, one fetches a device secret, and one requests a signed upload URL for a
 * file name and content type. Each method fills an ApiParams with the API name, version and post
 * fields. It then passes the result bean class and the listener to the inherited asyncRequest.
 */
package com.calverex.smart.plugin.tuniimageencryptuploadmanager.file;

import com.calverex.smart.android.base.ApiParams;
import com.calverex.smart.android.network.Business;
import com.calverex.smart.plugin.tuniimageencryptuploadmanager.bean.DeviceSecretVO;
import com.calverex.smart.plugin.tuniimageencryptuploadmanager.bean.KmConfig;
import com.calverex.smart.plugin.tuniimageencryptuploadmanager.bean.StorageSign;

/**
 * 加密上传所用接口：
 * <ol>
 *   <li>{@code m.tc.config.get} v3.0：携带 {@code fileType}</li>
 *   <li>{@code m.tc.upload.url.sign} v2.0：上传签名</li>
 *   <li>{@code m.km.device.secret.get} v1.0：获取设备密钥</li>
 * </ol>
 */
public class KmUploadFileBusiness extends Business {

    /** m.tc.config.get v3.0 */
    private static final String API_GET_CONFIG = "m.tc.config.get";
    /**
     * Version 3.0 is the one that takes the fileType field.
     */
    private static final String API_GET_CONFIG_VERSION = "3.0";

    /** m.km.device.secret.get v1.0 */
    private static final String API_GET_DEVICE_SECRET = "m.km.device.secret.get";

    /** m.tc.upload.url.sign v2.0 */
    private static final String API_GET_URL_SIGN = "m.tc.upload.url.sign";
    /**
     * Version 2.0 of the sign API takes no devId or action field here.
     */
    private static final String API_GET_URL_SIGN_VERSION = "2.0";

    /**
     * 获取上传配置（带 fileType 字段）。
     *
     * @param sid      上传会话标识
     * @param devId    设备 ID
     * @param fileType 文件类型
     * @param listener 结果回调
     */
    public void getConfig(String sid,
                          String devId,
                          String fileType,
                          ResultListener<KmConfig> listener) {
        // sid, devId and fileType go to the server unchanged, with no null defaults.
        ApiParams apiParams = new ApiParams(API_GET_CONFIG, API_GET_CONFIG_VERSION);
        apiParams.putPostData("sid", sid);
        apiParams.putPostData("devId", devId);
        apiParams.putPostData("fileType", fileType);
        asyncRequest(apiParams, KmConfig.class, listener);
    }

    /**
     * 获取设备密钥。
     */
    public void getDeviceSecret(String devId,
                                ResultListener<DeviceSecretVO> listener) {
        // The version is written inline here, not as a constant like the other two APIs.
        ApiParams apiParams = new ApiParams(API_GET_DEVICE_SECRET, "1.0");
        apiParams.putPostData("devId", devId);
        asyncRequest(apiParams, DeviceSecretVO.class, listener);
    }

    /**
     * 申请云端上传签名，携带 credentials / fileName / contentType。
     */
    public void getUrlSign(String credentialsJson,
                           String fileName,
                           String contentType,
                           ResultListener<StorageSign> listener) {
        ApiParams apiParams = new ApiParams(API_GET_URL_SIGN, API_GET_URL_SIGN_VERSION);
        // credentials is already a JSON string; KmUploadFile serializes its config credentials
        // before calling this.
        apiParams.putPostData("credentials", credentialsJson);
        apiParams.putPostData("fileName", fileName);
        apiParams.putPostData("contentType", contentType);
        asyncRequest(apiParams, StorageSign.class, listener);
    }
}
