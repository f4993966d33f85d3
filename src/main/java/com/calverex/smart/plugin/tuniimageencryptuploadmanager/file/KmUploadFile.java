/*
 * Runs one encrypted image upload task, handed to the ThreadEnv.io() executor as soon as the
 * object is built. It fetches an upload config once, then takes the file tasks in list order: it
 * resolves each local path, asks for a signed URL named from the config prefix and the task index,
 * encrypts the file into a cache directory and PUTs the copy. Each file's result goes to the
 * callback as a progress event, and a final complete event carries the success and fail path
 * lists. cancelTask shares two things with the IO thread, the volatile cancel flag and the PUT in
 * flight, which a cancel aborts. mConfig must be set before any notify method that reads its
 * prefix runs.
 */
package com.calverex.smart.plugin.tuniimageencryptuploadmanager.file;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.calverex.android.universal.base.TUNIContext;
import com.calverex.smart.android.common.utils.L;
import com.calverex.smart.android.network.Business;
import com.calverex.smart.android.network.ThingSmartNetWork;
import com.calverex.smart.android.network.http.BusinessResponse;
import com.calverex.smart.asynclib.schedulers.ThreadEnv;
import com.calverex.smart.plugin.tuniimageencryptuploadmanager.bean.KmConfig;
import com.calverex.smart.plugin.tuniimageencryptuploadmanager.bean.KmFileTask;
import com.calverex.smart.plugin.tuniimageencryptuploadmanager.bean.StorageSign;
import com.calverex.smart.plugin.tuniimageencryptuploadmanager.bean.UploadCompleteEvent;
import com.calverex.smart.plugin.tuniimageencryptuploadmanager.bean.UploadProgressEvent;
import com.calverex.smart.plugin.tuniimageencryptuploadmanager.bean.UploadStartEvent;
import com.calverex.smart.plugin.tuniimageencryptuploadmanager.utils.BusinessException;
import com.calverex.smart.plugin.tuniimageencryptuploadmanager.utils.FileUtils;
import com.calverex.smart.plugin.tuniimageencryptuploadmanager.utils.KmEncryptUtils;
import com.calverex.smart.plugin.tuniimageencryptuploadmanager.utils.SyncCall;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 加密图片上传执行器。
 *
 * <p>流程：m.tc.config.get v3.0 获取配置 → 逐个文件：m.tc.upload.url.sign v2.0 获取签名 →
 * encryptFile → PUT 上传 → 清理加密缓存。</p>
 */
public class KmUploadFile {

    private static final String TAG = "KmUploadFile";
    private static final String DEFAULT_CONTENT_TYPE = "application/octet-stream";

    /** 打印 configLevel / headerSecurityLevel 的日志 tag */
    private static final String LEVEL_TRACE_TAG = "LEVEL_TRACE";

    private final KmUploadFileBusiness mBusiness;
    private final String mTaskId;
    private final String mSid;
    private final String mDevId;
    private final String mFileType;
    private final byte[] mKey;
    private final UploadFile.IUploadFileCallback mCallback;

    /**
     * Original imagePath values, filled on the IO thread; the complete event gets these same list
     * objects, not copies.
     */
    private final List<String> mSuccess = new ArrayList<>(9);
    private final List<String> mFail = new ArrayList<>(9);

    private final Context mAppContext;
    /**
     * Encrypted copies are written under this directory, and cancelTask clears it.
     */
    private final String mFileEncryptCache;

    /**
     * Written by cancelTask from another thread and read by the IO loop before each file; volatile
     * so the loop sees the write without locking.
     */
    private volatile boolean isCancel;
    /**
     * The PUT in progress, kept so cancelTask can abort it; null between uploads.
     */
    private volatile Call mCurrentUploadCall;

    private final List<KmFileTask> mFileTasks;
    private final Object mExtData;

    /** startUpload 时拿 getConfig 一次结果，给 prefix 用 */
    private KmConfig mConfig;

    public KmUploadFile(TUNIContext tuniContext,
                        String taskId,
                        String devId,
                        String sid,
                        String fileType,
                        Object extData,
                        List<KmFileTask> fileTasks,
                        byte[] key,
                        UploadFile.IUploadFileCallback callback) {
        this.mAppContext = tuniContext.getContext().getApplicationContext();
        this.mTaskId = taskId;
        this.mDevId = devId;
        this.mSid = sid;
        this.mFileType = fileType;
        this.mExtData = extData;
        this.mKey = key;
        this.mCallback = callback;
        this.mBusiness = new KmUploadFileBusiness();
        // Joined by plain string concatenation, with no separator added after the cache dir.
        this.mFileEncryptCache = tuniContext.getExtraEnv().getCacheDir() + "kmUploadFile/encrypt";
        this.mFileTasks = fileTasks;
        // Upload begins inside the constructor; the work is queued on the IO executor, so the
        // constructor returns at once.
        startUpload();
    }

    /**
     * Writes a copy named "encrypt-" plus the source name into the cache dir, so two sources with
     * the same file name share one target path. Returns null when KmEncryptUtils returns null.
     */
    private File encryptFile(File sourceFile) {
        File targetFile = new File(mFileEncryptCache
                + File.separator + "encrypt-" + sourceFile.getName());
        // 把 config.getLevel() 透传给 KmEncryptUtils，无配置时为 0
        int configLevel = (mConfig != null) ? mConfig.getLevel() : 0;
        L.i(LEVEL_TRACE_TAG, "[KmUploadFile] encrypt start, taskId=" + mTaskId
                + ", file=" + sourceFile.getName()
                + ", configLevel=" + configLevel);
        File encrypted = KmEncryptUtils.encryptFile(mKey, sourceFile,
                targetFile.getAbsolutePath(), configLevel);
        if (encrypted != null) {
            // The level is read back from the written file only for the log; it does not change
            // the return value.
            int hdrLevel = KmEncryptUtils.readHeaderSecurityLevel(encrypted);
            L.i(LEVEL_TRACE_TAG, "[KmUploadFile] encrypt done, taskId=" + mTaskId
                    + ", file=" + sourceFile.getName()
                    + ", headerSecurityLevel=" + hdrLevel
                    + ", encryptSize=" + encrypted.length());
        }
        return encrypted;
    }

    /**
     * Sent once at the end of the IO job, after the loop or after a config failure; mConfig is
     * still null in the config-failure case, hence the empty prefix fallback.
     */
    private void notifyComplete() {
        UploadCompleteEvent event = new UploadCompleteEvent();
        event.taskId = mTaskId;
        event.uploaded = mSuccess;
        event.failed = mFail;
        event.sid = mSid;
        // 所有文件共享同一 prefix，从 config 取一次即可
        event.prefix = mConfig != null ? mConfig.getPrefix() : "";
        event.extData = mExtData;
        if (mCallback != null) {
            mCallback.onUploadCbComplete(event);
        }
    }

    /**
     * Sends a progress event for the first task with code "0" and an empty name. It returns early
     * with no callback or no tasks, and it needs mConfig to be non-null.
     */
    private void notifyInitialProgress() {
        if (mCallback == null || mFileTasks.isEmpty()) {
            return;
        }
        KmFileTask firstTask = mFileTasks.get(0);
        UploadProgressEvent event = new UploadProgressEvent();
        event.taskId = mTaskId;
        event.sid = mSid;
        event.prefix = mConfig.getPrefix();
        // 仅通知初始进度，透传第一个文件的本地原始路径
        event.filePath = firstTask.imagePath;
        event.name = "";
        event.code = "0";
        event.extData = mExtData;
        if (mConfig.getCredentials() != null) {
            event.path = mConfig.getCredentials().getPath();
        }
        mCallback.onUploadCbProgress(event);
    }

    /**
     * Runs right after syncGetConfig returns, so mConfig is set here.
     */
    private void notifyStart() {
        UploadStartEvent event = new UploadStartEvent();
        event.taskId = mTaskId;
        event.sid = mSid;
        event.prefix = mConfig.getPrefix();
        event.fileCount = mFileTasks.size();
        event.extData = mExtData;
        // Holds only "bucket", and only when credentials exist; otherwise the event carries an
        // empty map.
        HashMap<String, String> configInfo = new HashMap<>();
        if (mConfig.getCredentials() != null) {
            configInfo.put("bucket", mConfig.getCredentials().getBucket());
        }
        event.configInfo = configInfo;
        if (mCallback != null) {
            L.i(TAG, "notify uploadStart, prefix=" + event.prefix + ", taskId=" + mTaskId);
            mCallback.onUploadCbStart(event);
        }
    }

    /**
     * The encrypted copy is deleted here only on success. encryptPath is set only after a
     * successful PUT; a failed PUT deletes its copy in uploadSingleFile.
     */
    private void onFileComplete(KmFileTask task, boolean success, BusinessResponse response) {
        if (success) {
            mSuccess.add(task.imagePath);
            if (task.encryptPath != null) {
                FileUtils.delFile(new File(task.encryptPath));
            }
        } else {
            mFail.add(task.imagePath);
        }
        // Code and error come only from response: on success uploadSingleFile passes code "0" and
        // "success", on failure the exception's response.
        UploadProgressEvent event = new UploadProgressEvent();
        event.taskId = mTaskId;
        // 通过 filePath 透传原始本地路径
        event.filePath = task.imagePath;
        event.sid = mSid;
        // Failed files report no cloud URL, but name still carries cloudFileName if it was set
        // before the failure.
        event.cloudUrl = success ? task.cloudUrl : null;
        event.prefix = mConfig.getPrefix();
        event.fileSize = task.fileSize;
        event.extData = mExtData;
        // 直接传生成的云端文件名
        event.name = task.cloudFileName;
        event.picId = task.picId;
        // 透传卷存储路径
        if (mConfig.getCredentials() != null) {
            event.path = mConfig.getCredentials().getPath();
        }
        if (response != null) {
            event.code = response.getErrorCode();
            event.error = response.getErrorMsg();
        }
        if (mCallback != null) {
            mCallback.onUploadCbProgress(event);
        }
    }

    private void startUpload() {
        ThreadEnv.io().execute(() -> {
            try {
                // 1. 获取上传配置（prefix + credentials）
                mConfig = syncGetConfig();
                L.d(TAG, "getConfig success, config=" + mConfig);
                notifyStart();
                // 2. 逐个：getUrlSign → encryptFile → 上传
                for (KmFileTask task : mFileTasks) {
                    // Cancel is checked between files, so tasks not reached land in neither list
                    // and the complete event may list fewer paths than there are tasks.
                    if (isCancel) {
                        break;
                    }
                    // Fills task.realPath, which uploadSingleFile reads; this call has to come
                    // first.
                    task.resolveRealPath(mAppContext.getContentResolver());
                    // Per-file failures are caught inside uploadSingleFile, so one bad file does
                    // not stop the loop.
                    uploadSingleFile(task);
                }
            } catch (BusinessException e) {
                // getConfig 失败导致整体无法继续
                L.e(TAG, "getConfig failed, code=" + e.getErrorCode());
                // Every task is marked failed, and none gets a progress event.
                for (KmFileTask task : mFileTasks) {
                    mFail.add(task.imagePath);
                }
                // 全部走 fail，直接 complete
            }
            notifyComplete();
        });
    }

    /**
     * Turns the listener-based request into a blocking call on the IO thread by waiting on
     * SyncCall.
     */
    private KmConfig syncGetConfig() throws BusinessException {
        SyncCall<KmConfig> call = new SyncCall<>();
        mBusiness.getConfig(mSid, mDevId, mFileType, call.listener());
        return call.await();
    }

    /**
     * 获取上传签名。
     */
    private StorageSign syncGetUrlSign(String credentialsJson, String fileName) throws BusinessException {
        SyncCall<StorageSign> call = new SyncCall<>();
        mBusiness.getUrlSign(credentialsJson, fileName, DEFAULT_CONTENT_TYPE, call.listener());
        return call.await();
    }

    /**
     * PUTs the encrypted bytes to the signed URL with 60-second connect, read and write timeouts.
     * A status outside 200–299 becomes a BusinessException whose code is the HTTP status as a
     * string. An IOException, including the one a cancel causes, becomes one with an empty code.
     */
    private void syncPutFileToCloud(File file, StorageSign sign) throws BusinessException {
        RequestBody requestBody = RequestBody.create(MediaType.parse(DEFAULT_CONTENT_TYPE), file);
        Request request = new Request.Builder()
                .url(sign.getUrl())
                .put(requestBody)
                .addHeader("Content-Type", DEFAULT_CONTENT_TYPE)
                .build();

        // newBuilder keeps the shared client's settings and pools and changes only the timeouts.
        OkHttpClient client = ThingSmartNetWork.getOkHttpClient().newBuilder()
                .writeTimeout(60, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .connectTimeout(60, TimeUnit.SECONDS)
                .build();
        Call call = client.newCall(request);
        // Published before execute so cancelTask can reach the blocking call; the finally block
        // clears it on every outcome.
        mCurrentUploadCall = call;
        try (Response response = call.execute()) {
            if (!response.isSuccessful()) {
                throw new BusinessException(response.code() + "", response.message());
            }
        } catch (IOException e) {
            throw new BusinessException("", e.getMessage());
        } finally {
            mCurrentUploadCall = null;
        }
    }

    /**
     * 单文件处理：getUrlSign → encryptFile → 上传。
     */
    private void uploadSingleFile(KmFileTask task) {
        try {
            // Returning here skips onFileComplete, so this task lands in neither list.
            if (isCancel) {
                return;
            }
            // realPath is filled by resolveRealPath in startUpload, which runs before this. It
            // stays null when a content link gives no file path.
            File sourceFile = task.realPath == null ? null : new File(task.realPath);
            // A null realPath, a missing path or a directory all fail the task through the catch
            // below.
            if (sourceFile == null || !sourceFile.exists() || !sourceFile.isFile()) {
                throw new BusinessException("", "file not exist: " + task.realPath);
            }

            // The sign API takes credentials as a JSON string, so the config object is serialized
            // here.
            String credentialsJson = com.alibaba.fastjson.JSON.toJSONString(mConfig.getCredentials());
            // 用 prefix + 文件序号生成云端文件名
            String nameSuffix = mConfig.getPrefix() + "_" + task.uploadFileIndex;
            // Set before the sign request, so a later failure still reports this name.
            task.cloudFileName = nameSuffix;   // 记录到 task, 后续进度回调透传
            StorageSign sign = syncGetUrlSign(credentialsJson, nameSuffix);
            L.d(TAG, "getUrlSign success, fileName=" + nameSuffix);

            // encryptFile
            File encrypted = encryptFile(sourceFile);
            if (encrypted == null) {
                throw new BusinessException("", "encrypt failed");
            }

            // uploadFile（PUT）
            try {
                syncPutFileToCloud(encrypted, sign);
            } catch (BusinessException e) {
                // A failed PUT deletes its copy here, since encryptPath is never set for it.
                FileUtils.delFile(encrypted);
                throw e;
            }
            task.encryptPath = encrypted.getAbsolutePath();
            task.cloudUrl = sign.getUrl();
            // A success response is built by hand so that onFileComplete reports code "0" the same
            // way it reports failures.
            BusinessResponse ok = new BusinessResponse();
            ok.setErrorCode("0");
            ok.setErrorMsg("success");
            onFileComplete(task, true, ok);
        } catch (BusinessException e) {
            L.e(TAG, "uploadSingleFile failed, file=" + task.imagePath + ", error=" + e.getMessage());
            onFileComplete(task, false, e.toResponse());
        }
    }

    /**
     * Acts only for a matching taskId; a null taskId throws. It sets the flag first so the loop
     * stops at the next file, then aborts the current PUT, which fails that file with an
     * IOException. It then calls onDestroy on the business object and clears the encrypt cache.
     */
    public void cancelTask(String taskId) {
        if (taskId.equals(mTaskId)) {
            L.i(TAG, "cancelTask");
            isCancel = true;
            Call currentUploadCall = mCurrentUploadCall;
            if (currentUploadCall != null) {
                currentUploadCall.cancel();
            }
            if (mBusiness != null) {
                mBusiness.onDestroy();
            }
            FileUtils.delCacheFiles(new File(mFileEncryptCache));
        }
    }
}
