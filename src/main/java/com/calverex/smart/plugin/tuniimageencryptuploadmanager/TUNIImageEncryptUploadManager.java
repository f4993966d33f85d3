/*
 * Wraps a device-bound, key-based file pipeline as a plugin: it fetches a per-device key, uploads
 * and downloads files to or from a device, and compresses or crops local images into cache
 * folders. One of the initialize methods must succeed first; it stores the decoded key, the
 * optional skill and the mGetKey flag, which the upload and download methods then read. Upload and
 * download calls build a task object, register it under a random UUID, return that id at once, and
 * relay the task's start, progress and completion callbacks as named event-bus events. Completion
 * removes the task from its map, and the cancel methods look it up by the same id.
 */
package com.calverex.smart.plugin.tuniimageencryptuploadmanager;

import android.graphics.Rect;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.calverex.android.universal.base.ITUNIChannelCallback;
import com.calverex.android.universal.base.TUNIContext;
import com.calverex.android.universal.base.TUNIEventBus;
import com.calverex.android.universal.base.TUNIResultUtil;
import com.calverex.android.universal.base.ThingBaseUniPlugin;
import com.calverex.android.universal.base.ThingPluginResult;
import com.calverex.bouncycastle.util.encoders.Base64;
import com.calverex.smart.android.common.utils.L;
import com.calverex.smart.android.network.Business;
import com.calverex.smart.android.network.http.BusinessResponse;
import com.calverex.smart.asynclib.schedulers.ThreadEnv;
import com.calverex.smart.gif.crop.GifProcessorUtilsKt;
import com.calverex.smart.plugin.tunicode.bean.TUNIPluginError;
import com.calverex.smart.plugin.tuniimageencryptuploadmanager.bean.CancelUploadBean;
import com.calverex.smart.plugin.tuniimageencryptuploadmanager.bean.CompressImageBean;
import com.calverex.smart.plugin.tuniimageencryptuploadmanager.bean.CompressImageCb;
import com.calverex.smart.plugin.tuniimageencryptuploadmanager.bean.CompressVideoBean;
import com.calverex.smart.plugin.tuniimageencryptuploadmanager.bean.CropImageBean;
import com.calverex.smart.plugin.tuniimageencryptuploadmanager.bean.CropImageCb;
import com.calverex.smart.plugin.tuniimageencryptuploadmanager.bean.CropImageItemBean;
import com.calverex.smart.plugin.tuniimageencryptuploadmanager.bean.DeviceSecretVO;
import com.calverex.smart.plugin.tuniimageencryptuploadmanager.bean.DownloadFileBeanV2;
import com.calverex.smart.plugin.tuniimageencryptuploadmanager.bean.FileBean;
import com.calverex.smart.plugin.tuniimageencryptuploadmanager.bean.FileInfoBean;
import com.calverex.smart.plugin.tuniimageencryptuploadmanager.bean.InitBean;
import com.calverex.smart.plugin.tuniimageencryptuploadmanager.bean.InitBeanV2;
import com.calverex.smart.plugin.tuniimageencryptuploadmanager.bean.InitProfileBean;
import com.calverex.smart.plugin.tuniimageencryptuploadmanager.bean.Key;
import com.calverex.smart.plugin.tuniimageencryptuploadmanager.bean.KmFileTask;
import com.calverex.smart.plugin.tuniimageencryptuploadmanager.bean.UploadCompleteEvent;
import com.calverex.smart.plugin.tuniimageencryptuploadmanager.bean.UploadFileBean;
import com.calverex.smart.plugin.tuniimageencryptuploadmanager.bean.UploadFileBeanV2;
import com.calverex.smart.plugin.tuniimageencryptuploadmanager.bean.UploadFileCb;
import com.calverex.smart.plugin.tuniimageencryptuploadmanager.bean.UploadFragProgressEvent;
import com.calverex.smart.plugin.tuniimageencryptuploadmanager.bean.UploadProgressEvent;
import com.calverex.smart.plugin.tuniimageencryptuploadmanager.bean.UploadStartEvent;
import com.calverex.smart.plugin.tuniimageencryptuploadmanager.bean.downloadFileListBean;
import com.calverex.smart.plugin.tuniimageencryptuploadmanager.file.DownloadFile;
import com.calverex.smart.plugin.tuniimageencryptuploadmanager.file.KmDownloadFile;
import com.calverex.smart.plugin.tuniimageencryptuploadmanager.file.KmUploadFile;
import com.calverex.smart.plugin.tuniimageencryptuploadmanager.file.KmUploadFileBusiness;
import com.calverex.smart.plugin.tuniimageencryptuploadmanager.file.UploadFile;
import com.calverex.smart.plugin.tuniimageencryptuploadmanager.file.UploadFileBusiness;
import com.calverex.smart.plugin.tuniimageencryptuploadmanager.utils.ImageUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The V1 and V2 entry points share one key and one skill but keep separate task maps, so a task id
 * is only found in the map of the API that created it.
 */
public class TUNIImageEncryptUploadManager extends ThingBaseUniPlugin implements ITUNIImageEncryptUploadManagerSpec {
    private static final String TAG = "TUNIImageEncryptUploadManager";
    /**
     * Client for the V1 key endpoints (getKey, initKey, initKeyV3), created in the constructor.
     */
    protected UploadFileBusiness mUploadBusiness;

    /**
     * Capabilities sent with the key; null until getKey or initKeyV3 returns one, and left as it
     * was by initKey and the V2 initializer.
     */
    @Nullable
    private Key.Skill mSkill;
    /**
     * Base64-decoded key bytes; the most recent successful initializer of either version
     * overwrites it, and both upload paths pass it to their tasks.
     */
    private byte[] mTcKey;
    /**
     * initializeUploadFile返回给业务层的tckey，SDK中实际上使用的是mTcKey
     */
    private String mUnDecodeKey;
    /**
     * Set only after a key has been decoded, and read by the upload and download paths on other
     * threads, which is why it is volatile.
     */
    private volatile boolean mGetKey= false;
    /**
     * V1 upload tasks keyed by task id; entries are added on start and removed on completion or
     * cancel, from different threads.
     */
    private Map<String, UploadFile> mUploadTask = new ConcurrentHashMap<>();

    private Map<String, KmUploadFile> mKmUploadTask = new ConcurrentHashMap<>();

    /**
     * V1 download tasks by id; mKmDownloadTask below holds the V2 ones, and the cancel method
     * looks in this map first.
     */
    private Map<String, DownloadFile> mDownloadTask = new ConcurrentHashMap<>();

    private Map<String, KmDownloadFile> mKmDownloadTask = new ConcurrentHashMap<>();

    /**
     * Created lazily by initializeUploadFileV2, so it stays null until the V2 initializer has run
     * once.
     */
    protected KmUploadFileBusiness mKmBusiness = null;


    /**
     * Running per-instance counter; each uploaded file, V1 or V2, takes the next value as its
     * index string.
     */
    private long uploadFileCount = 0;

    /**
     * Callbacks of the latest initialize call; a newer call replaces them, so a reply to an
     * earlier, still pending request is delivered to the newer caller.
     */
    private ITUNIChannelCallback<ThingPluginResult> initializeUploadFileSuccess;
    private ITUNIChannelCallback<ThingPluginResult> initializeUploadFileFail;

    public TUNIImageEncryptUploadManager(TUNIContext mUniContext) {
        super(mUniContext);
        mUploadBusiness = new UploadFileBusiness();
    }

    /**
     * Returns false rather than throwing when GIF processing fails, so cropImages can treat an
     * exception and a failed result the same way.
     */
    private boolean cropGif(String srcImagePath, String desImagePath,
                            Rect rect, int angle, int outputImageWidth,
                            int outputImageHeight) {
        try {
            return GifProcessorUtilsKt.processGifBlocking(srcImagePath,
                    desImagePath, rect, (float) angle, outputImageWidth, outputImageHeight).isSuccess();
        } catch (Exception e) {
            L.e(TAG, "cropGif with Glide error", e);
            return false;
        }
    }


    /**
     * Strips the directory and the last extension from a path, e.g. "/a/b/photo.v1.png" becomes
     * "photo.v1", "img" stays "img", and ".hidden" becomes an empty string.
     */
    private String getFileName(String path) {
        // 查找路径中的最后一个'/'的位置
        int slashIndex = path.lastIndexOf('/');
        // 如果找到了'/'，则提取最后一个'/'后面的文件名部分
        if (slashIndex != -1) {
            // Searching for the dot only after cutting the directory keeps a dot in a folder name,
            // as in "/a.b/c", from being treated as an extension.
            path = path.substring(slashIndex + 1);
        }
        // 查找文件名中的最后一个'.'的位置
        int dotIndex = path.lastIndexOf('.');
        // 如果找到了'.'，则提取到最后一个'.'之前的文件名部分
        if (dotIndex != -1) {
            path = path.substring(0, dotIndex);
        }
        return path;
    }

    /**
     * Builds the success reply for the getKey path and sends it as a JSON string to the stored
     * success callback, if one was given.
     */
    private void invokeGetKey() {
        Map<String,Object> data = new HashMap<>();
        // Unlike the other replies, this one carries the decoded key bytes rather than the string
        // the server returned.
        data.put("tckey",mTcKey);
        // The skill entry is added only when the server returned one.
        if (mSkill != null) {
            Map<String,Object> skill = new HashMap<>();
            skill.put("sdkVer",mSkill.getSdkVer());
            skill.put("resolution",mSkill.getResolution());
            skill.put("maxFs",mSkill.getMaxFs());
            skill.put("maxFc",mSkill.getMaxFc());
            skill.put("checksumAlg",mSkill.getChecksumAlg());
            skill.put("allowFormats",mSkill.getAllowFormats());
            data.put("skill",mSkill);
        }
        ThingPluginResult<Object> result = new ThingPluginResult<>();
        result.errorCode = 0;
        result.errorMsg = "success";
        result.data = data;
        if (initializeUploadFileSuccess != null) {
            initializeUploadFileSuccess.invoke(JSON.toJSONString(result));
        }
    }


    /**
     * Success reply for the initKey path; it returns the key string as the server sent it, without
     * skill data.
     */
    private void invokeInitKey() {
        Map<String,Object> data = new HashMap<>();
        data.put("tckey",mUnDecodeKey);
        ThingPluginResult<Object> result = new ThingPluginResult<>();
        result.errorCode = 0;
        result.errorMsg = "success";
        result.data = data;
        if (initializeUploadFileSuccess != null) {
            initializeUploadFileSuccess.invoke(JSON.toJSONString(result));
        }
    }

    /**
     * Success reply for the initKeyV3 path; it passes the server's key string and skill object
     * through as received.
     */
    private void invokeInitKeyV3(InitProfileBean response) {
        Map<String,Object> data = new HashMap<>();
        data.put("tckey", response.getTckey());
        if (response.getSkill() != null) {
            data.put("skill", response.getSkill());
        }
        ThingPluginResult<Object> result = new ThingPluginResult<>();
        result.errorCode = 0;
        result.errorMsg = "success";
        result.data = data;
        if (initializeUploadFileSuccess != null) {
            initializeUploadFileSuccess.invoke(JSON.toJSONString(result));
        }
    }

    /**
     * Copies an InitProfileBean skill into the Key.Skill type that mSkill and the upload path use;
     * a null input gives a null result, which clears mSkill.
     */
    private Key.Skill mapInitProfileSkill(InitProfileBean.Skill skill) {
        if (skill == null) {
            return null;
        }
        Key.Skill mappedSkill = new Key.Skill();
        mappedSkill.setSdkVer(skill.getSdkVer());
        mappedSkill.setResolution(skill.getResolution());
        mappedSkill.setChecksumAlg(skill.getChecksumAlg());
        mappedSkill.setMaxFc(skill.getMaxFc());
        mappedSkill.setAllowFormats(skill.getAllowFormats());
        mappedSkill.setSecurityLevel(skill.getSecurityLevel());
        // maxFs arrives as an untyped Object and is stored as its string form, e.g. an Integer
        // 1024 becomes "1024"; when it is null the field is left unset.
        Object maxFs = skill.getMaxFs();
        if (maxFs != null) {
            mappedSkill.setMaxFs(String.valueOf(maxFs));
        }
        return mappedSkill;
    }

    /**
     * Cancels a running download by the id that downloadFileFromDevice or downloadFileFromDeviceV2
     * returned, checking the V1 map before the V2 map; an unknown id is reported as
     * INCORRECT_PARAM.
     */
    @Override
    public void cancelDownloadFileFromDevice(
            @NonNull CancelUploadBean bean,
            ITUNIChannelCallback<ThingPluginResult> success,
            ITUNIChannelCallback<ThingPluginResult> error
    ) {
        if(mDownloadTask.containsKey(bean.taskId)){
            // A completion callback may remove the entry between containsKey and remove; remove
            // then returns null and the call reports INCORRECT_PARAM instead of cancelling.
            DownloadFile download = mDownloadTask.remove(bean.taskId);
            if (download == null) {
                TUNIResultUtil.error(error, TUNIPluginError.INCORRECT_PARAM);
                return;
            }
            // The entry is already out of the map at this point, so a later completion callback
            // finds nothing to remove.
            download.cancelTask(bean.taskId);
            TUNIResultUtil.success(success);
        }else if(mKmDownloadTask.containsKey(bean.taskId)){
            KmDownloadFile download = mKmDownloadTask.remove(bean.taskId);
            if (download == null) {
                TUNIResultUtil.error(error, TUNIPluginError.INCORRECT_PARAM);
                return;
            }
            download.cancelTask(bean.taskId);
            TUNIResultUtil.success(success);
        }else{
            TUNIResultUtil.error(error, TUNIPluginError.INCORRECT_PARAM);
        }
    }

    /**
     * Mirror of the download cancel for upload tasks: V1 map first, then V2, and the same null
     * handling if the task finishes in the meantime.
     */
    @Override
    public void cancelUploadFileToDevice(@NonNull CancelUploadBean bean, ITUNIChannelCallback<ThingPluginResult> success, ITUNIChannelCallback<ThingPluginResult> error) {
        if(mUploadTask.containsKey(bean.taskId)){
            UploadFile upload = mUploadTask.remove(bean.taskId);
            if (upload == null) {
                TUNIResultUtil.error(error, TUNIPluginError.INCORRECT_PARAM);
                return;
            }
            upload.cancelTask(bean.taskId);
            TUNIResultUtil.success(success);
        }else if(mKmUploadTask.containsKey(bean.taskId)){
            KmUploadFile upload = mKmUploadTask.remove(bean.taskId);
            if (upload == null) {
                TUNIResultUtil.error(error, TUNIPluginError.INCORRECT_PARAM);
                return;
            }
            upload.cancelTask(bean.taskId);
            TUNIResultUtil.success(success);
        }else{
            TUNIResultUtil.error(error, TUNIPluginError.INCORRECT_PARAM);
        }
    }

    /**
     * Writes one compressed copy per input path into the cache and returns the new paths; it
     * returns at once and reports the result later from an IO thread.
     */
    @Override
    public void compressImage(@NonNull CompressImageBean bean,
                              ITUNIChannelCallback<ThingPluginResult<CompressImageCb>> success,
                              ITUNIChannelCallback<ThingPluginResult> error) {
        // A null or empty list is rejected here.
        if (bean.fileList == null || bean.fileList.size() <= 0) {
            TUNIResultUtil.error(error, TUNIPluginError.INCORRECT_PARAM);
            return;
        }


        // The result is only ever delivered through success, so a missing callback is treated as a
        // bad argument.
        if (success == null) {
            TUNIResultUtil.error(error, TUNIPluginError.INCORRECT_PARAM);
            return;
        }

        ThreadEnv.io().execute(new Runnable() {
            @Override
            public void run() {
                // All outputs share one folder, and mkdirs is called on each run so the folder
                // exists before the first write.
                String cacheDir = context.getExtraEnv().getCacheDir() + "compress_image";
                new File(cacheDir).mkdirs();

                CompressImageCb cb = new CompressImageCb();
                cb.fileList = new ArrayList<>(bean.fileList.size());

                // Empty paths are skipped, so the result list can be shorter than the input and
                // its positions need not match the input.
                for (String imagePath : bean.fileList) {
                    if (TextUtils.isEmpty(imagePath)) {
                        continue;
                    }

                    String filename = getFileName(imagePath);
                    // Output names come from the base name alone, so "/x/a.png" and "/y/a.jpg"
                    // both map to "…/a.jpg" with the default format, and the later file overwrites
                    // the earlier one.
                    String dst = cacheDir + "/" + filename;
                    // Only a format of 1 gives PNG; null and every other value give JPEG.
                    if (bean.format != null && 1 == bean.format) {
                        //png
                        dst += ".png";
                    } else {
                        //Jpeg
                        dst += ".jpg";
                    }

                    // The bean is passed through so ImageUtil can read the remaining compression
                    // settings from it.
                    ImageUtil.compressImage(imagePath, dst, bean);

                    cb.fileList.add(dst);
                }

                TUNIResultUtil.success(success, cb);
            }
        });
    }

    /**
     * Does not compress anything: it returns the input list, or an empty list when it is null, and
     * the error callback is never used.
     */
    @Override
    public void compressVideo(@NonNull CompressVideoBean bean,
                              ITUNIChannelCallback<ThingPluginResult<CompressImageCb>> success,
                              ITUNIChannelCallback<ThingPluginResult> error) {
        List<String> fileList = bean.fileList;
        if (fileList == null) {
            fileList = new ArrayList<>();
        }
        CompressImageCb cb = new CompressImageCb();
        cb.fileList = fileList;

        TUNIResultUtil.success(success, cb);
    }

    /**
     * Crops each item into the cache folder on an IO thread and returns the output paths in input
     * order, with empty paths skipped.
     */
    @Override
    public void cropImages(@NonNull CropImageBean bean,
                           ITUNIChannelCallback<ThingPluginResult<CropImageCb>> success,
                           ITUNIChannelCallback<ThingPluginResult> error) {
        // A null or empty list is rejected.
        if (bean.cropFileList == null || bean.cropFileList.isEmpty()) {
            TUNIResultUtil.error(error, TUNIPluginError.INCORRECT_PARAM);
            return;
        }

        if (success == null) {
            TUNIResultUtil.error(error, TUNIPluginError.INCORRECT_PARAM);
            return;
        }

        // Every item is processed inside this one task, so a large batch runs in sequence on a
        // single IO thread.
        ThreadEnv.io().execute(() -> {
            String cacheDir = context.getExtraEnv().getCacheDir() + "crop_image";
            new File(cacheDir).mkdirs();

            CropImageCb cb = new CropImageCb();
            cb.fileList = new ArrayList<>(bean.cropFileList.size());

            for (CropImageItemBean cropImageItemBean : bean.cropFileList) {
                if (TextUtils.isEmpty(cropImageItemBean.filePath)) {
                    continue;
                }

                String filename = getFileName(cropImageItemBean.filePath);

                // The source type is judged only by a case-insensitive ".gif" suffix; such files
                // keep the .gif extension whatever format says.
                boolean isGif = cropImageItemBean.filePath.toLowerCase().endsWith(".gif");
                String dst = cacheDir + "/" + filename;
                if (isGif) {
                    dst += ".gif";
                } else {
                    // Defaults are written back into the caller's item, so after the call the bean
                    // holds the values that were actually used.
                    if (cropImageItemBean.format == null) {
                        cropImageItemBean.format = 0;
                    }
                    if (cropImageItemBean.format == 1) {
                        //png
                        dst += ".png";
                    } else {
                        //Jpeg
                        dst += ".jpg";
                    }
                }

                boolean ret = false;
                // The rectangle is built from the two corners, e.g. (10,20) to (110,70) gives a
                // 100 by 50 area, which also becomes the output size when none is given.
                Rect rect = new Rect();
                rect.left = cropImageItemBean.topLeftX;
                rect.top = cropImageItemBean.topLeftY;
                rect.right = cropImageItemBean.bottomRightX;
                rect.bottom = cropImageItemBean.bottomRightY;
                if (cropImageItemBean.outputImageWidth == null) {
                    cropImageItemBean.outputImageWidth = rect.width();
                }
                if (cropImageItemBean.outputImageHeight == null) {
                    cropImageItemBean.outputImageHeight = rect.height();
                }
                if (cropImageItemBean.rotate == null) {
                    cropImageItemBean.rotate = 0;
                }

                // GIFs go through the GIF processor, with rotate passed as a float; other images
                // go through ImageUtil, which also gets the format.
                if (isGif) {
                    ret = cropGif(cropImageItemBean.filePath, dst, rect, cropImageItemBean.rotate, cropImageItemBean.outputImageWidth, cropImageItemBean.outputImageHeight);
                } else {
                    ret = ImageUtil.cropImage(cropImageItemBean.filePath, dst, rect, cropImageItemBean.format, cropImageItemBean.rotate,
                            cropImageItemBean.outputImageWidth, cropImageItemBean.outputImageHeight);
                }
                L.i(TAG, "crop ret=" + ret + " crop rect=" + rect + ",dstPath=" + dst + ",srcPath=" + cropImageItemBean.filePath);
                // The first failed item ends the whole batch with INCORRECT_PARAM, success is
                // never called, and files already written for earlier items stay in the cache.
                if (!ret) {
                    TUNIResultUtil.error(error, TUNIPluginError.INCORRECT_PARAM);
                    return;
                }
                cb.fileList.add(dst);
            }

            TUNIResultUtil.success(success, cb);
        });

    }

    /**
     * Starts a V1 download task and returns its id at once; start, progress and completion then
     * arrive as events through the callback below.
     */
    @Override
    public void downloadFileFromDevice(@NonNull downloadFileListBean bean,
                                       ITUNIChannelCallback<ThingPluginResult<UploadFileCb>> success,
                                       ITUNIChannelCallback<ThingPluginResult> error) {
        L.i(TAG, "downloadFileFromDevice");
        // A key supplied in the call is enough on its own; without one, an earlier initialize call
        // must have succeeded.
        boolean exist = bean.tckey != null && !bean.tckey.isEmpty();
        if (!(exist || mGetKey)) {
            L.w(TAG, "downloadFileFromDevice, not call initializeUploadFile");
            TUNIResultUtil.error(error, TUNIPluginError.INTERNAL_ERROR,"not call initializeUploadFile");
            return ;
        }

        if (bean.deviceId == null || bean.deviceId.isEmpty()){
            TUNIResultUtil.error(error, TUNIPluginError.INCORRECT_PARAM);
            return ;
        }
        if (bean.homeId == null || bean.homeId.isEmpty()){
            TUNIResultUtil.error(error, TUNIPluginError.INCORRECT_PARAM);
            return ;
        }
        // Only an empty list is rejected here; a null fileList passes and is handed to
        // DownloadFile unchanged.
        if (bean.fileList != null && bean.fileList.size() <= 0) {
            TUNIResultUtil.error(error, TUNIPluginError.INCORRECT_PARAM);
            return ;
        }

        if (success == null) {
            TUNIResultUtil.error(error, TUNIPluginError.INCORRECT_PARAM);
            return ;
        }

        // 传入的tckey需要base64解码，否则使用初始化时获取的key
        byte[] decodedTcKey = null;
        // With a key supplied in the call, the list of allowed formats is just "jpg"; with the
        // stored key, it comes from the stored skill.
        ArrayList<String> allowFormats = new ArrayList<>();
        try {
            if (bean.tckey != null && !bean.tckey.isEmpty()) {
                // Bouncy Castle's decoder throws on malformed Base64, which the catch below turns
                // into INTERNAL_ERROR before any task is created.
                decodedTcKey = Base64.decode(bean.tckey);
                allowFormats.add("jpg");
            } else {
                decodedTcKey = mTcKey;
                // Without a skill the list stays empty, and DownloadFile falls back to ".jpg".
                if (mSkill != null) {
                    allowFormats = mSkill.getAllowFormats();
                }
            }
        }catch (Exception e) {
            L.i(TAG, "downloadFileFromDevice, tckey decode error");
            TUNIResultUtil.error(error, TUNIPluginError.INTERNAL_ERROR,"tckey decode error");
            return ;
        }

        // A random UUID gives each task a unique id for the task map, the cancel call and the
        // completion callback.
        final String taskId = UUID.randomUUID().toString();
        DownloadFile download = new DownloadFile(
                getUniContext(),
                taskId,
                bean,
                bean.fileList,
                decodedTcKey,
                allowFormats,
                new DownloadFile.IDownloadFileCallback() {
            @Override
            public void onDownloadStart(UploadFileCb cb) {
                TUNIImageEncryptUploadManager.this.onDownloadFileFromDeviceStart(cb);
            }


            @Override
            public void onDownloadProgress(FileInfoBean fileInfo) {
                TUNIImageEncryptUploadManager.this.onDownloadFileFromDeviceProgress(fileInfo);
            }


            @Override
            public void onDownloadComplete(downloadFileListBean downloadFileList) {
                // The entry may already have been removed by a cancel call, so the lookup comes
                // before the removal.
                if(mDownloadTask.containsKey(taskId)){
                    mDownloadTask.remove(taskId);
                }

                TUNIImageEncryptUploadManager.this.onDownloadFileFromDeviceComplete(downloadFileList);
            }
        });

        // The task is registered only after its constructor returns, and success is called after
        // that, so the caller's id can be cancelled.
        mDownloadTask.put(taskId,download);
        UploadFileCb cb = new UploadFileCb();
        cb.taskId = taskId;
        TUNIResultUtil.success(success,cb);
    }

    /**
     * V2 counterpart of the download; it does not need homeId, rejects a null or empty fileList,
     * and leaves format choice to KmDownloadFile.
     */
    @Override
    public void downloadFileFromDeviceV2(
            @NonNull DownloadFileBeanV2 bean,
            ITUNIChannelCallback<ThingPluginResult<UploadFileCb>> success,
            ITUNIChannelCallback<ThingPluginResult> error
    ) {
        L.i(TAG, "downloadFileFromDeviceV2");
        boolean exist = bean.tckey != null && !bean.tckey.isEmpty();
        // The error text names the V2 initializer, but mGetKey is shared, so a key stored by the
        // V1 initializer also passes this check.
        if (!(exist || mGetKey)) {
            L.w(TAG, "downloadFileFromDeviceV2, key not initialized");
            TUNIResultUtil.error(error, TUNIPluginError.INTERNAL_ERROR,"not call initializeUploadFileV2");
            return ;
        }

        if (bean.deviceId == null || bean.deviceId.isEmpty()){
            TUNIResultUtil.error(error, TUNIPluginError.INCORRECT_PARAM);
            return ;
        }
        if(bean.fileList == null || bean.fileList.isEmpty()){
            TUNIResultUtil.error(error, TUNIPluginError.INCORRECT_PARAM);
            return ;
        }
        
        // 传入的tckey需要base64解码，否则使用初始化时获取的key
        byte[] decodedTcKey = null;
        try {
            if (bean.tckey != null && !bean.tckey.isEmpty()) {
                decodedTcKey = Base64.decode(bean.tckey);
            } else {
                decodedTcKey = mTcKey;
            }
        }catch (Exception e) {
            L.e(TAG, "downloadFileFromDeviceV2, tckey decode error");
            TUNIResultUtil.error(error, TUNIPluginError.INTERNAL_ERROR,"tckey decode error");
            return ;
        }
        
        final String taskId = UUID.randomUUID().toString();
        // It reuses the V1 callback interface, so V2 downloads send the same event names as V1.
        KmDownloadFile download = new KmDownloadFile(
                getUniContext(),
                taskId,
                bean,
                decodedTcKey,
                new DownloadFile.IDownloadFileCallback() {
                    @Override
                    public void onDownloadStart(UploadFileCb cb) {
                        TUNIImageEncryptUploadManager.this.onDownloadFileFromDeviceStart(cb);
                    }
                    
                    
                    @Override
                    public void onDownloadProgress(FileInfoBean fileInfo) {
                        TUNIImageEncryptUploadManager.this.onDownloadFileFromDeviceProgress(fileInfo);
                    }
                    
                    
                    @Override
                    public void onDownloadComplete(downloadFileListBean downloadFileList) {
                        // ConcurrentHashMap.remove on an absent key just returns null, so no
                        // containsKey check is needed here.
                        mKmDownloadTask.remove(taskId);

                        TUNIImageEncryptUploadManager.this.onDownloadFileFromDeviceComplete(downloadFileList);
                    }
                });
        
        mKmDownloadTask.put(taskId,download);
        UploadFileCb cb = new UploadFileCb();
        cb.taskId = taskId;
        TUNIResultUtil.success(success,cb);
    }

    /**
     * Stores the callbacks, then fetches a key on an IO thread by one of three server calls chosen
     * from the request; the reply comes through the stored callbacks, not through a return value.
     */
    @Override
    public void initializeUploadFile(@NonNull InitBean bean, ITUNIChannelCallback<ThingPluginResult> success, ITUNIChannelCallback<ThingPluginResult> error) {
        this.initializeUploadFileSuccess = success;
        this.initializeUploadFileFail = error;

        // The fields are copied into finals so the IO-thread task does not read the bean after
        // this method returns.
        final String deiceId = bean.deviceId;
        final String type = bean.type;
        final Object extData = bean.extData;
        final Integer keySource = bean.keySource;

        ThreadEnv.io().execute(new Runnable() {
            @Override
            public void run() {
                // An empty or null type means the plain getKey lookup; otherwise keySource decides
                // between the home-profile call and initKey.
                if (TextUtils.isEmpty(type)) {
                    mUploadBusiness.getKey(deiceId, new Business.ResultListener<Key>() {
                        @Override
                        public void onFailure(BusinessResponse bizResponse, Key key, String s) {
                            L.i(TAG, "upload,getKey fail=" + bizResponse.getErrorMsg() + bizResponse.getErrorCode());
                            TUNIResultUtil.error(initializeUploadFileFail,TUNIPluginError.INTERNAL_ERROR,bizResponse.getErrorMsg());
                        }

                        @Override
                        public void onSuccess(BusinessResponse bizResponse, Key key, String s) {
                            L.i(TAG, "upload,getKey success");
                            String tckey = key.getTckey();
                            mSkill = key.getSkill();
                            // The key is decoded before mGetKey is set, so a thread that sees the
                            // flag also sees the key.
                            mTcKey = Base64.decode(tckey);
                            mGetKey = true;
                            invokeGetKey();
                        }
                    });
                } else if (UploadFileBusiness.isHomeKeySource(keySource)) {
                    mUploadBusiness.initKeyV3(deiceId, extData, new Business.ResultListener<InitProfileBean>() {
                        @Override
                        public void onFailure(BusinessResponse bizResponse, InitProfileBean initProfileBean, String s) {
                            L.i(TAG, "upload,initKeyV3 fail=" + bizResponse.getErrorMsg() + bizResponse.getErrorCode());
                            TUNIResultUtil.error(initializeUploadFileFail,TUNIPluginError.INTERNAL_ERROR,bizResponse.getErrorMsg());
                        }

                        @Override
                        public void onSuccess(BusinessResponse bizResponse, InitProfileBean initProfileBean, String s) {
                            L.i(TAG, "upload,initKeyV3 success");
                            mUnDecodeKey = initProfileBean.getTckey();
                            // Replaces any earlier skill with the mapped one, or clears it when
                            // the profile has no skill.
                            mSkill = mapInitProfileSkill(initProfileBean.getSkill());
                            //同步存储sdk
                            mTcKey = Base64.decode(mUnDecodeKey);
                            mGetKey = true;
                            invokeInitKeyV3(initProfileBean);
                        }
                    });
                } else {
                    // This path sets mTcKey and mUnDecodeKey but leaves mSkill as it was, so the
                    // security level and formats from an earlier call still apply.
                    mUploadBusiness.initKey(deiceId, extData, new Business.ResultListener<Key>() {
                        @Override
                        public void onFailure(BusinessResponse bizResponse, Key key, String s) {
                            L.i(TAG, "upload,initKey fail=" + bizResponse.getErrorMsg() + bizResponse.getErrorCode());
                            TUNIResultUtil.error(initializeUploadFileFail,TUNIPluginError.INTERNAL_ERROR,bizResponse.getErrorMsg());
                        }

                        @Override
                        public void onSuccess(BusinessResponse bizResponse, Key key, String s) {
                            L.i(TAG, "upload,initKey success");
                            mUnDecodeKey = key.getTckey();
                            //同步存储sdk
                            mTcKey = Base64.decode(mUnDecodeKey);
                            mGetKey = true;
                            invokeInitKey();
                        }
                    });
                }
            }
        });

    }

    /**
     * Gets the device secret through the V2 business object and stores its decoded form as the
     * shared key, so it also drives V1 uploads until another initializer runs.
     */
    @Override
    public void initializeUploadFileV2(
            @NonNull InitBeanV2 bean,
            ITUNIChannelCallback<ThingPluginResult> success,
            ITUNIChannelCallback<ThingPluginResult> error
    ) {
        this.initializeUploadFileSuccess = success;
        this.initializeUploadFileFail = error;

        final String deiceId = bean.deviceId;
        if (mKmBusiness == null) {
            mKmBusiness = new KmUploadFileBusiness();
        }
        ThreadEnv.io().execute(new Runnable() {
            @Override
            public void run() {
                mKmBusiness.getDeviceSecret(deiceId, new Business.ResultListener<DeviceSecretVO>() {
                    @Override
                    public void onFailure(BusinessResponse bizResponse, DeviceSecretVO deviceSecretVO, String s) {
                        L.i(TAG, "V2 getDeviceSecret fail=" + bizResponse.getErrorMsg() + bizResponse.getErrorCode());
                        TUNIResultUtil.error(initializeUploadFileFail,TUNIPluginError.INTERNAL_ERROR,bizResponse.getErrorMsg());
                    }
                    
                    @Override
                    public void onSuccess(BusinessResponse bizResponse, DeviceSecretVO deviceSecretVO, String s) {
                        L.i(TAG, "V2 getDeviceSecret success");
                        // The secret is returned to the caller as received, under "secretValue",
                        // while the SDK keeps only the decoded bytes.
                        String keyStr = deviceSecretVO.getSecretValue();
                        //同步存储sdk
                        mTcKey = Base64.decode(keyStr);
                        mGetKey = true;
                        
                        Map<String,Object> data = new HashMap<>();
                        data.put("secretValue",keyStr);
                        ThingPluginResult<Object> result = new ThingPluginResult<>();
                        result.errorCode = 0;
                        result.errorMsg = "success";
                        result.data = data;
                        if(initializeUploadFileSuccess != null){
                            initializeUploadFileSuccess.invoke(JSON.toJSONString(result));
                        }
                        
                    }
                });
            }
        });
    }

    /**
     * These on* methods only relay the task callbacks to the event bus, using the class name plus
     * the method name as the event name.
     */
    @Override
    public void onDownloadFileFromDeviceComplete(downloadFileListBean params) {
        TUNIEventBus.sendEvent(getUniContext(),
                "TUNIImageEncryptUploadManager.onDownloadFileFromDeviceComplete", params);
    }

    @Override
    public void onDownloadFileFromDeviceProgress(FileInfoBean params) {
        TUNIEventBus.sendEvent(getUniContext(),
                "TUNIImageEncryptUploadManager.onDownloadFileFromDeviceProgress", params);
    }

    @Override
    public void onDownloadFileFromDeviceStart(UploadFileCb params) {
        TUNIEventBus.sendEvent(getUniContext(),
                "TUNIImageEncryptUploadManager.onDownloadFileFromDeviceStart", params);
    }

    @Override
    public void onUploadFileFragToDeviceProgress(UploadFragProgressEvent params) {
        TUNIEventBus.sendEvent(getUniContext(),
                "TUNIImageEncryptUploadManager.onUploadFileFragToDeviceProgress", params);
    }

    @Override
    public void onUploadFileToDeviceComplete(UploadCompleteEvent params) {
        TUNIEventBus.sendEvent(getUniContext(),
                "TUNIImageEncryptUploadManager.onUploadFileToDeviceComplete", params);
    }

    @Override
    public void onUploadFileToDeviceProgress(UploadProgressEvent params) {
        TUNIEventBus.sendEvent(getUniContext(),
                "TUNIImageEncryptUploadManager.onUploadFileToDeviceProgress", params);
    }

    @Override
    public void onUploadFileToDeviceStart(UploadStartEvent params) {
        TUNIEventBus.sendEvent(getUniContext(),
                "TUNIImageEncryptUploadManager.onUploadFileToDeviceStart", params);
    }

    /**
     * Builds one FileBean per path, starts a V1 upload task with the stored key and security
     * level, and returns the task id at once.
     */
    @Override
    public void uploadFileToDevice(@NonNull UploadFileBean bean,
                                   ITUNIChannelCallback<ThingPluginResult<UploadFileCb>> success,
                                   ITUNIChannelCallback<ThingPluginResult> error) {
        L.i(TAG, "uploadFileToDevice");
        // A key passed in the call is not accepted here; only a stored key from a successful
        // initializer lets the upload run.
        if (!mGetKey) {
            L.w(TAG, "uploadFileToDevice, not call initializeUploadFile");
            TUNIResultUtil.error(error, TUNIPluginError.INTERNAL_ERROR,"not call initializeUploadFile");
            return ;
        }

        if (bean.deviceId.isEmpty()) {
            TUNIResultUtil.error(error, TUNIPluginError.INCORRECT_PARAM);
            return ;
        }

        if (bean.fileList == null || bean.fileList.size() <= 0) {
            TUNIResultUtil.error(error, TUNIPluginError.INCORRECT_PARAM);
            return ;
        }

        if (success == null) {
            TUNIResultUtil.error(error, TUNIPluginError.INCORRECT_PARAM);
            return ;
        }
        ArrayList<FileBean> fileList = new ArrayList<>();
        for (int i = 0; i < bean.fileList.size(); i++) {
            FileBean fileBean = new FileBean();
            fileBean.businessType = bean.businessType;
            String path = bean.fileList.get(i);
            fileBean.imagePath = path;
            // File types are looked up by path, so repeated paths in one call get the same type,
            // and paths missing from the map get null.
            if (bean.fileTypeList != null) {
                fileBean.picType = bean.fileTypeList.get(path);
            }

            // Indexes keep counting across calls, e.g. a first call with two files gives "1" and
            // "2", and a next call with one file gives "3".
            uploadFileCount += 1;
            fileBean.uploadFileIndex = uploadFileCount + "";

            fileList.add(fileBean);
        }

        final String taskId = UUID.randomUUID().toString();
        // When no skill is stored, the security level passed is 0.
        UploadFile upload = new UploadFile(
                getUniContext(),
                taskId,
                bean,
                fileList,
                mTcKey,
                mSkill != null ? mSkill.getSecurityLevel() : 0,
                new UploadFile.IUploadFileCallback() {
                    @Override
                    public void onUploadCbStart(UploadStartEvent cb) {
                        TUNIImageEncryptUploadManager.this.onUploadFileToDeviceStart(cb);
                    }

                    @Override
                    public void onUploadCbProgress(UploadProgressEvent cb) {
                        TUNIImageEncryptUploadManager.this.onUploadFileToDeviceProgress(cb);
                    }

                    @Override
                    public void onUploadCbComplete(UploadCompleteEvent cb) {
                        // The entry is removed by the id carried in the event rather than the
                        // local taskId.
                        if(mUploadTask.containsKey(cb.taskId)){
                            mUploadTask.remove(cb.taskId);
                        }
                        TUNIImageEncryptUploadManager.this.onUploadFileToDeviceComplete(cb);
                    }

                    @Override
                    public void onUploadFragCbProgress(UploadFragProgressEvent cb) {
                        TUNIImageEncryptUploadManager.this.onUploadFileFragToDeviceProgress(cb);
                    }
                });
        mUploadTask.put(taskId,upload);

        UploadFileCb cb = new UploadFileCb();
        cb.taskId = taskId;
        TUNIResultUtil.success(success, cb);
    }

    /**
     * V2 upload: each path becomes a KmFileTask with the next running index, and the device id,
     * sid, file type and extData go to KmUploadFile together with the shared key.
     */
    @Override
    public void uploadFileToDeviceV2(
            @NonNull UploadFileBeanV2 bean,
            ITUNIChannelCallback<ThingPluginResult<UploadFileCb>> success,
            ITUNIChannelCallback<ThingPluginResult> error
    ) {
        L.i(TAG, "uploadFileToDeviceV2");
        if (!mGetKey) {
            L.w(TAG, "uploadFileToDeviceV2, not call initializeUploadFileV2");
            TUNIResultUtil.error(error, TUNIPluginError.INTERNAL_ERROR,"not call initializeUploadFileV2");
            return ;
        }

        // As in V1, a null file list is rejected here too.
        if (bean.deviceId.isEmpty()
                || bean.fileList == null
                || bean.fileList.isEmpty()
        ) {
            TUNIResultUtil.error(error, TUNIPluginError.INCORRECT_PARAM);
            return ;
        }
        // Unlike V1, no file types and no security level are attached; the type applies to the
        // whole request.
        ArrayList<KmFileTask> kmFileTasks = new ArrayList<>();
        for (int i = 0; i < bean.fileList.size(); i++) {
            uploadFileCount += 1;
            kmFileTasks.add(new KmFileTask(bean.fileList.get(i), uploadFileCount + ""));
        }

        final String taskId = UUID.randomUUID().toString();
        KmUploadFile upload = new KmUploadFile(
                getUniContext(),
                taskId,
                bean.deviceId,
                bean.sid,
                bean.fileType,
                bean.extData,
                kmFileTasks,
                mTcKey,
                new UploadFile.IUploadFileCallback() {
                    @Override
                    public void onUploadCbStart(UploadStartEvent cb) {
                        TUNIImageEncryptUploadManager.this.onUploadFileToDeviceStart(cb);
                    }

                    @Override
                    public void onUploadCbProgress(UploadProgressEvent cb) {
                        L.d(TAG, "onUploadCbProgress " + cb);
                        TUNIImageEncryptUploadManager.this.onUploadFileToDeviceProgress(cb);
                    }

                    @Override
                    public void onUploadCbComplete(UploadCompleteEvent cb) {
                        // The success callback is not null-checked in V2, unlike V1.
                        mKmUploadTask.remove(cb.taskId);
                        TUNIImageEncryptUploadManager.this.onUploadFileToDeviceComplete(cb);
                    }

                    @Override
                    public void onUploadFragCbProgress(UploadFragProgressEvent cb) {
                        TUNIImageEncryptUploadManager.this.onUploadFileFragToDeviceProgress(cb);
                    }
                });
        // The task is registered before the id is returned, so cancelUploadFileToDevice finds it
        // in the V2 map.
        mKmUploadTask.put(taskId,upload);
        
        UploadFileCb cb = new UploadFileCb();
        cb.taskId = taskId;
        TUNIResultUtil.success(success, cb);
    }

}
