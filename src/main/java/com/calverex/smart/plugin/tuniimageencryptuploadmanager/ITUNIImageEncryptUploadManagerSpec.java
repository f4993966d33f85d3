/*
 * Each call takes a non-null parameter bean plus two channel callbacks, one for success and one
 * for error; calls that produce files type their success result with an answer bean, while cancels
 * and initialisations answer with an untyped result. The on methods take no callbacks: they carry
 * the events sent back, covering the start, progress and completion of uploads and downloads, plus
 * fragment progress for split uploads.
 */
package com.calverex.smart.plugin.tuniimageencryptuploadmanager;

import androidx.annotation.NonNull;
import com.calverex.android.universal.base.ITUNIChannelCallback;
import com.calverex.android.universal.base.ThingPluginResult;
import com.calverex.smart.plugin.tuniimageencryptuploadmanager.bean.CancelUploadBean;
import com.calverex.smart.plugin.tuniimageencryptuploadmanager.bean.CompressImageBean;
import com.calverex.smart.plugin.tuniimageencryptuploadmanager.bean.CompressImageCb;
import com.calverex.smart.plugin.tuniimageencryptuploadmanager.bean.CompressVideoBean;
import com.calverex.smart.plugin.tuniimageencryptuploadmanager.bean.CropImageBean;
import com.calverex.smart.plugin.tuniimageencryptuploadmanager.bean.CropImageCb;
import com.calverex.smart.plugin.tuniimageencryptuploadmanager.bean.DownloadFileBeanV2;
import com.calverex.smart.plugin.tuniimageencryptuploadmanager.bean.FileInfoBean;
import com.calverex.smart.plugin.tuniimageencryptuploadmanager.bean.InitBean;
import com.calverex.smart.plugin.tuniimageencryptuploadmanager.bean.InitBeanV2;
import com.calverex.smart.plugin.tuniimageencryptuploadmanager.bean.UploadCompleteEvent;
import com.calverex.smart.plugin.tuniimageencryptuploadmanager.bean.UploadFileBean;
import com.calverex.smart.plugin.tuniimageencryptuploadmanager.bean.UploadFileBeanV2;
import com.calverex.smart.plugin.tuniimageencryptuploadmanager.bean.UploadFileCb;
import com.calverex.smart.plugin.tuniimageencryptuploadmanager.bean.UploadFragProgressEvent;
import com.calverex.smart.plugin.tuniimageencryptuploadmanager.bean.UploadProgressEvent;
import com.calverex.smart.plugin.tuniimageencryptuploadmanager.bean.UploadStartEvent;
import com.calverex.smart.plugin.tuniimageencryptuploadmanager.bean.downloadFileListBean;

/**
 * Contract of the plugin: the calls a mini-app makes to it (compressing, cropping, and the encrypted
 * uploads to and downloads from a device's cloud storage) and the events it sends back.
 */
public interface ITUNIImageEncryptUploadManagerSpec {
    /**
     * Takes the task id of the download to cancel; success carries no data.
     */
    void cancelDownloadFileFromDevice(@NonNull CancelUploadBean bean, ITUNIChannelCallback<ThingPluginResult> success, ITUNIChannelCallback<ThingPluginResult> error);

    /**
     * Takes the task id of the upload to cancel; success carries no data.
     */
    void cancelUploadFileToDevice(@NonNull CancelUploadBean bean, ITUNIChannelCallback<ThingPluginResult> success, ITUNIChannelCallback<ThingPluginResult> error);

    /**
     * Format 1 gives PNG and any other value JPEG; success lists the output paths.
     */
    void compressImage(@NonNull CompressImageBean bean, ITUNIChannelCallback<ThingPluginResult<CompressImageCb>> success, ITUNIChannelCallback<ThingPluginResult> error);

    /**
     * Answers with the same CompressImageCb type as compressImage, holding the video paths.
     */
    void compressVideo(@NonNull CompressVideoBean bean, ITUNIChannelCallback<ThingPluginResult<CompressImageCb>> success, ITUNIChannelCallback<ThingPluginResult> error);

    /**
     * Each item has its own rectangle, output size, turn and format; success lists the cropped
     * files.
     */
    void cropImages(@NonNull CropImageBean bean, ITUNIChannelCallback<ThingPluginResult<CropImageCb>> success, ITUNIChannelCallback<ThingPluginResult> error);

    /**
     * Takes a downloadFileListBean, the same type later sent in onDownloadFileFromDeviceComplete;
     * success carries an UploadFileCb.
     */
    void downloadFileFromDevice(@NonNull downloadFileListBean bean, ITUNIChannelCallback<ThingPluginResult<UploadFileCb>> success, ITUNIChannelCallback<ThingPluginResult> error);

    /**
     * V2 takes an optional Base64 key and an output format, and each file's filePath is set once
     * decrypted.
     */
    void downloadFileFromDeviceV2(@NonNull DownloadFileBeanV2 bean, ITUNIChannelCallback<ThingPluginResult<UploadFileCb>> success, ITUNIChannelCallback<ThingPluginResult> error);

    /**
     * keySource 1 selects the home key; an empty type asks for getKey.
     */
    void initializeUploadFile(@NonNull InitBean bean, ITUNIChannelCallback<ThingPluginResult> success, ITUNIChannelCallback<ThingPluginResult> error);

    /**
     * V2 needs only a device id, whose device secret serves as the key.
     */
    void initializeUploadFileV2(@NonNull InitBeanV2 bean, ITUNIChannelCallback<ThingPluginResult> success, ITUNIChannelCallback<ThingPluginResult> error);

    /**
     * Success carries an UploadFileCb, the type also sent in onDownloadFileFromDeviceStart.
     */
    void uploadFileToDevice(@NonNull UploadFileBean bean, ITUNIChannelCallback<ThingPluginResult<UploadFileCb>> success, ITUNIChannelCallback<ThingPluginResult> error);

    void uploadFileToDeviceV2(@NonNull UploadFileBeanV2 bean, ITUNIChannelCallback<ThingPluginResult<UploadFileCb>> success, ITUNIChannelCallback<ThingPluginResult> error);

    void onDownloadFileFromDeviceComplete(downloadFileListBean params);

    void onDownloadFileFromDeviceProgress(FileInfoBean params);

    void onDownloadFileFromDeviceStart(UploadFileCb params);

    /**
     * Reports single fragments of a split file, apart from whole-file UploadProgressEvent.
     */
    void onUploadFileFragToDeviceProgress(UploadFragProgressEvent params);

    void onUploadFileToDeviceComplete(UploadCompleteEvent params);

    void onUploadFileToDeviceProgress(UploadProgressEvent params);

    void onUploadFileToDeviceStart(UploadStartEvent params);
}
