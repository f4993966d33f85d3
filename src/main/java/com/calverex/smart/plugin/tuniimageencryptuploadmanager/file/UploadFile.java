/*
 * Uploads a batch of local files or content URIs to signed storage URLs for one task, reporting
 * progress through IUploadFileCallback. The constructor starts an asynchronous config request, and
 * its success runs batchUploadFiles. That method sends a start event, resolves each file's path,
 * and either signs the whole file or first splits it into chunk files on disk. Each file or chunk
 * then gets a signed URL, is turned into a copy by EncryptUtils.encryptFile with the task key, is
 * sent by an OkHttp PUT, and is registered through saveUploadSuccess to obtain a picId. Results
 * flow into synchronized bookkeeping methods that update the success and failure lists and each
 * parent's chunk lists, and a complete event follows once every input file has a result or the
 * task was cancelled. cancelTask stops in-flight calls and empties the encrypt cache.
 */
package com.calverex.smart.plugin.tuniimageencryptuploadmanager.file;

import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.calverex.android.universal.base.TUNIContext;
import com.calverex.smart.android.common.utils.L;
import com.calverex.smart.android.network.Business;
import com.calverex.smart.android.network.ThingSmartNetWork;
import com.calverex.smart.android.network.http.BusinessResponse;
import com.calverex.smart.api.service.MicroServiceManager;
import com.calverex.smart.asynclib.schedulers.ThreadEnv;
import com.calverex.smart.commonbiz.api.family.AbsFamilyService;
import com.calverex.smart.plugin.tuniimageencryptuploadmanager.bean.Config;
import com.calverex.smart.plugin.tuniimageencryptuploadmanager.bean.FileBean;
import com.calverex.smart.plugin.tuniimageencryptuploadmanager.bean.FragInfoBean;
import com.calverex.smart.plugin.tuniimageencryptuploadmanager.bean.StorageSign;
import com.calverex.smart.plugin.tuniimageencryptuploadmanager.bean.UploadCompleteEvent;
import com.calverex.smart.plugin.tuniimageencryptuploadmanager.bean.UploadFileBean;
import com.calverex.smart.plugin.tuniimageencryptuploadmanager.bean.UploadFragProgressEvent;
import com.calverex.smart.plugin.tuniimageencryptuploadmanager.bean.UploadProgressEvent;
import com.calverex.smart.plugin.tuniimageencryptuploadmanager.bean.UploadSaveBean;
import com.calverex.smart.plugin.tuniimageencryptuploadmanager.bean.UploadStartEvent;
import com.calverex.smart.plugin.tuniimageencryptuploadmanager.utils.EncryptUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * One instance handles one task id. Its work runs on ThreadEnv.io() threads, business-request
 * callbacks and OkHttp callback threads, so result bookkeeping is done inside the synchronized
 * upload methods, apart from the config-failure path, which fills mFail before any upload has
 * started.
 */
public class UploadFile {

    /**
     * Bridges the save request back to realUploadFile. Each save reply calls one of these, and
     * onSaveSuccess is only reached with a non-null picId.
     */
    public interface SaveUploadCallback {
        void onSaveSuccess(Long picId);
        void onSaveFailure(String errorCode, String errorMsg);
    }

    private static final String TAG = "UploadFile";
    private static final String LEVEL_TRACE_TAG = "LEVEL_TRACE";

    private TUNIContext mContext;
    /**
     * Stays null when fileBeans is null, because the constructor returns before assigning it;
     * every notification below checks it for null first.
     */
    private IUploadFileCallback mCallback;
    private String mSid;
    /**
     * Number of input files, taken from fileBeans. sendEvent compares it with mSuccess plus mFail
     * to decide whether the task is complete.
     */
    private int mTotalImageCount;
    private List<FileBean> mFileBeans;
    /**
     * Hold the imagePath of each finished input file, successes here and failures in mFail. Chunks
     * never add entries themselves; their parent adds one entry once all its chunks have reported.
     */
    private List<String> mSuccess;
    private List<String> mFail;
    /**
     * Set by the config request's success callback before batchUploadFiles runs. Later steps read
     * the prefix, credentials and skill from it.
     */
    Config mConfig;
    /**
     * Set by cancelTask. It makes the next sendEvent emit the complete event even while files are
     * still outstanding.
     */
    private boolean isCancel;
    /**
     * Lets sendEvent emit the complete event at most once for this instance.
     */
    private boolean mCompleteSent;
    private String mTaskId;
    private Object mExtData;
    /**
     * Passed unchanged to the config and URL-sign requests and written to the trace log.
     */
    Integer mKeySource;

    /**
     * Device id sent with the config, sign and save requests.
     */
    protected String mDevId;
    int mAction = 1;//1上传
    /**
     * Issues the config, URL-sign and save requests. Both cancelTask and onDestroy call its
     * onDestroy.
     */
    protected UploadFileBusiness mUploadBusiness;

    /**
     * Chunk files go into a subdirectory of the frag directory named after the source file, while
     * encrypted copies sit flat in the encrypt directory.
     */
    private String mFileFragCache;
    private String mFileEncryptCache;
    /**
     * The default chunk size, 10 * 1024 * 1024 = 10485760 bytes. A non-zero maxFs in a task's own
     * config replaces it for that task only.
     */
    private static final int mChunkSize = 10 * 1024 * 1024;//分片大小
    /**
     * Key bytes handed to EncryptUtils.encryptFile for every file and chunk of the task.
     */
    private byte[] mTcKey;
    /**
     * Security level passed to encryptFile. The level read back from the encrypted header is only
     * logged.
     */
    private int mInitSecurityLevel;
    private String mFileType;
    /**
     * In-flight PUT calls. Each call is added before it is enqueued and removed in either
     * callback, so cancelTask can reach whatever is still running. Iterating over it needs the
     * list's own lock, which cancelTask takes.
     */
    List<Call> mUploadCallList = Collections.synchronizedList(new ArrayList<>());

    /**
     * Creates both cache directories, then, unless fileBeans is null, stores the task data and
     * starts the config request. The upload itself begins in that request's callback, so the
     * constructor returns before any file is touched. With null fileBeans nothing is requested and
     * no event is ever sent.
     */
    public UploadFile(TUNIContext context, String taskId, UploadFileBean uploadFileBean, List<FileBean> fileBeans, byte[] tcKey, int initSecurityLevel, IUploadFileCallback callback) {
        mSuccess = new ArrayList<>(9);
        mFail = new ArrayList<>(9);
        mContext = context;
        mTaskId = taskId;
        mSid = uploadFileBean.sid;
        mDevId = uploadFileBean.deviceId;
        mUploadBusiness = new UploadFileBusiness();

        // The frag and encrypt directories are created under this path; mkdirs also creates any
        // missing parents.
        String uploadImageCachePth = mContext.getExtraEnv().getCacheDir() + "uploadImage";
        mFileFragCache = uploadImageCachePth + "/frag";
        mFileEncryptCache = uploadImageCachePth + "/encrypt";

        new File(mFileFragCache).mkdirs();
        new File(mFileEncryptCache).mkdirs();
        if (fileBeans == null) {
            return;
        }
        mTotalImageCount = fileBeans.size();
        mCallback = callback;

        mFileBeans = fileBeans;
        mTcKey = tcKey;
        mInitSecurityLevel = initSecurityLevel;
        mExtData = uploadFileBean.extData;
        mKeySource = uploadFileBean.keySource;
        mFileType = uploadFileBean.fileType;
        // Must stay last, because the config callbacks read mFileBeans, mCallback and the other
        // fields assigned above.
        getConfig(uploadFileBean.type);
    }

    /**
     * 批量上传文件，如果是大文件分段上传
     */
    private void batchUploadFiles() {
        //通知开始上传
        UploadStartEvent startEvent = new UploadStartEvent();
        startEvent.taskId = mTaskId;
        startEvent.sid = mSid;
        startEvent.prefix = mConfig.getPrefix();
        startEvent.fileCount = mFileBeans.size();
        startEvent.extData = mExtData;

        // Only the bucket name from the credentials is put in the start event; when credentials
        // are null, an empty map is sent.
        HashMap<String, String> configInfoMap = new HashMap<>();
        if (mConfig.getCredentials() != null) {
            configInfoMap.put("bucket", mConfig.getCredentials().getBucket());
        }
        startEvent.configInfo = configInfoMap;

        if (mCallback != null) {
            L.i(TAG, "[" + Thread.currentThread().getId() + "]notify uploadStart,prefix=" + startEvent.prefix + ",taskId=" + mTaskId);
            mCallback.onUploadCbStart(startEvent);
        }

        // Each file is dispatched on its own: small files go straight to signing, while large ones
        // are first split on an I/O thread. Files can therefore finish in any order.
        for(FileBean willSplitFileBean : mFileBeans) {

            if (!TextUtils.isEmpty(willSplitFileBean.imagePath) && willSplitFileBean.imagePath.startsWith("file://")) {
                willSplitFileBean.realPath = willSplitFileBean.imagePath.replace("file://", "");
            } else if (!TextUtils.isEmpty(willSplitFileBean.imagePath) && !willSplitFileBean.imagePath.startsWith("file://")) {
                willSplitFileBean.realPath = getImagePath(Uri.parse(willSplitFileBean.imagePath));
            }

            // When the lookup yields no path, the raw imagePath is used as a file path, and the
            // existence check in getFileUrlSign then decides whether it can be uploaded.
            if (!TextUtils.isEmpty(willSplitFileBean.imagePath) && TextUtils.isEmpty(willSplitFileBean.realPath)) {
                willSplitFileBean.realPath = willSplitFileBean.imagePath;
            }

            // A maxFs of 0 or a missing skill keeps the default chunk size.
            final int chunkSize = (null != mConfig.getSkill() && mConfig.getSkill().getMaxFs() != 0)
                    ? mConfig.getSkill().getMaxFs() : mChunkSize;
            File file = new File(willSplitFileBean.realPath != null ? willSplitFileBean.realPath : willSplitFileBean.imagePath);
            // fileSize is recorded here on both paths; splitFileIntoChunks sets it again from the
            // same file.
            willSplitFileBean.fileSize = file.length();

            if (isNeedSplitFile(chunkSize, willSplitFileBean)) {
                ThreadEnv.io().execute(new Runnable() {
                    @Override
                    public void run() {
                        splitFileIntoChunks(chunkSize, willSplitFileBean);
                    }
                });
            } else {
                getFileUrlSign(willSplitFileBean, null);
            }
        }

    }

    /**
     * 删除缓存文件
     */
    private void delFile(File file) {
        // The result of delete is ignored, so a file that cannot be removed simply stays in the
        // cache.
        if (file != null && file.exists()) {
            file.delete();
        }
    }

    /**
     * Deletes only the direct children of the directory. The directory itself is kept, and
     * File.delete fails on any non-empty subdirectory.
     */
    private void delImageCacheFile(File fileEncryptCache) {
        if (fileEncryptCache != null && fileEncryptCache.exists()) {
            File[] encryptFiles = fileEncryptCache.listFiles();
            if (encryptFiles != null) {
                for (File file : encryptFiles) {
                    delFile(file);
                }
            }
        }
    }

    /**
     * Routes a failure that has no server response. A chunk fails through its parent's chunk
     * accounting, and a whole file fails directly.
     */
    private void reportFail(FileBean willUploadFile, FileBean parentFile) {
        if (willUploadFile.isFrag) {
            uploadFragFail(willUploadFile, parentFile, null);
        } else {
            uploadFail(willUploadFile, null);
        }
    }

    /**
     * 根据文件啊名称获取文件后缀名
     */
    private static String getFileExtension(File file) {
        String fileName = file.getName();
        // A name with no dot, or with its only dot in front, has no extension. For example,
        // a.b.png gives png, while .hidden and README both give an empty string.
        if (((fileName.lastIndexOf(".") == -1) || fileName.lastIndexOf(".") == 0)) {
            return "";
        }
        return fileName.substring(fileName.lastIndexOf(".") + 1);
    }

    /**
     * 获取文件上传地址前签
     * @param willUploadFile 将要上传的文件
     * @param parentFile 大文件分段上传时需要，原始文件，os不需要
     */
    private void getFileUrlSign(FileBean willUploadFile, FileBean parentFile) {
        // All of the work moves to an I/O thread. The sign callback then schedules realUploadFile
        // as a further I/O task instead of uploading on the callback thread.
        ThreadEnv.io().execute(new Runnable() {
            @Override
            public void run() {
                File originFile = new File(willUploadFile.realPath);
                // A missing or non-regular file is reported as failed before returning.
                if (!originFile.exists() || originFile.isFile() == false) {
                    L.e(TAG, "[" + Thread.currentThread().getId() + "]originFile no exist");
                    reportFail(willUploadFile, parentFile);
                    return;
                }

                String credentialsStr = JSON.toJSONString(mConfig.getCredentials());
                // The cloud name is prefix, underscore, uploadFileIndex, and a chunk's index
                // already ends in -frag-<i>: prefix p, index 3, chunk 1 gives p_3-frag-1. It is
                // stored on the bean because saveUploadSuccess and the events read it later.
                String cloudFileName = mConfig.getPrefix() + "_" + willUploadFile.uploadFileIndex;
                willUploadFile.cloudFileName = cloudFileName;
                L.i(TAG, "[" + Thread.currentThread().getId() + "]cloudFileName=" + cloudFileName);

                // The credentials are sent as the JSON string of the config's credentials object,
                // and mAction is passed as the action code.
                mUploadBusiness.getUrlSignUnified(mDevId, mAction, credentialsStr, cloudFileName, mKeySource, new Business.ResultListener<StorageSign>() {
                    @Override
                    public void onFailure(BusinessResponse businessResponse, StorageSign urlSignBean, String apiName) {
                        L.i(TAG, "[" + Thread.currentThread().getId() + "]getFileUrlSign fail,code=" + businessResponse.getErrorCode()+ ",cloudFileName"+cloudFileName);
                        if (willUploadFile.isFrag) {
                            uploadFragFail(willUploadFile, parentFile, businessResponse);
                        } else {
                            uploadFail(willUploadFile, businessResponse);
                        }

                    }

                    @Override
                    public void onSuccess(BusinessResponse businessResponse, StorageSign urlSignBean, String apiName) {
                        L.i(TAG, "[" + Thread.currentThread().getId() + "]getFileUrlSign success, cloudFileName=" + cloudFileName);
                        // realUploadFile encrypts and uploads the file, so it runs on an I/O
                        // thread rather than inside the sign callback.
                        ThreadEnv.io().execute(new Runnable() {
                            @Override
                            public void run() {
                                realUploadFile(willUploadFile, parentFile, originFile, urlSignBean);
                            }
                        });

                    }
                });
            }
        });

    }



    private String getImagePath(Uri uri) {
        String path = null;
        // Only the first row of the query result is read, and the cursor is closed after reading.
        Cursor cursor = mContext.getContext().getContentResolver().query(uri, null, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                // Returns null when the query returns no cursor, no rows, or no data column.
                int dataIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                if (dataIndex != -1) {
                    path = cursor.getString(dataIndex);
                }
            }
            cursor.close();
        }
        return path;
    }

    /**
     * 根据文件大小和分片大小，判断是否需要分片
     */
    private boolean isNeedSplitFile(int chunkSize, FileBean imageBean) {
        // Uses realPath when it is set and imagePath otherwise, the same choice the caller and
        // splitFileIntoChunks make.
        File file = new File(imageBean.realPath != null ? imageBean.realPath : imageBean.imagePath);
        // A 25 MiB file with 10 MiB chunks gives ceil(2.5) = 3 chunks. One chunk or fewer
        // skips splitting, so an empty file is uploaded whole.
        int totalChunks = (int) Math.ceil((double) file.length() / chunkSize);
        L.i(TAG, "is need split file,totalChunks=" + totalChunks + ",chunkSize=" + chunkSize + ",fileSize=" + file.length());
        if (totalChunks <= 1) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * 进行文件分片
     * @param chunkSize 分片大小
     */
    private boolean splitFileIntoChunks(int chunkSize, FileBean originFileBean) {
        File file = new File(originFileBean.realPath != null ? originFileBean.realPath : originFileBean.imagePath);
        int totalChunks = (int) Math.ceil((double) file.length() / chunkSize);
        // The chunk list is rebuilt on each call. The parent's totalFragments later decides when
        // the upload and failure callbacks treat this file as finished.
        originFileBean.fragmentFiles = new ArrayList<FileBean>();
        originFileBean.fileSize = file.length();
        originFileBean.totalFragments = totalChunks;

        // One input stream feeds every chunk in order, so each chunk continues exactly where the
        // previous one stopped.
        try (FileInputStream fis = new FileInputStream(file)) {
            byte[] buffer = new byte[1024];
            int bytesRead = 0;
            String fileName = file.getName();
            // The chunk directory is named after the file with its last extension removed:
            // clip.v2.mp4 gives clip.v2, with chunks clip.v2-part-0, clip.v2-part-1 and so on.
            int lastDotIndex = fileName.lastIndexOf('.');
            if (lastDotIndex != -1) {
                fileName = fileName.substring(0, lastDotIndex);
            }
            File subFilePath = new File(mFileFragCache + "/" + fileName);

            subFilePath.mkdirs();

            int i = 0;
            while (i < totalChunks) {
                File chunkFile = new File(subFilePath.toString(), fileName + "-part-" + i);
                long fragSize = 0;
                try (FileOutputStream fos = new FileOutputStream(chunkFile)) {
                    // Reads 1024-byte blocks until fragSize reaches chunkSize or the stream ends.
                    // With the default 10485760-byte chunk size, a full chunk is exactly 10240
                    // blocks.
                    while (fragSize < chunkSize && (bytesRead = fis.read(buffer)) != -1) {
                        fos.write(buffer, 0, bytesRead);
                        fragSize += bytesRead;
                    }
                }
                // pos is the stream position after this chunk, which is the chunk's end offset.
                // For a 26214400-byte file split into 10 MiB chunks, the values are 10485760,
                // 20971520 and 26214400, and this value becomes fragmentOffset and the frag
                // event's fragPos.
                long pos = fis.getChannel().position();
                L.i(TAG, "splitFileIntoChunks,name=" + chunkFile.getName() + ",pos=" + pos + ",fragSize=" + fragSize);

                // Each chunk bean keeps the parent's imagePath and total fileSize, so events and
                // the parent's result entry name the original file.
                FileBean fileFrag = new FileBean();
                fileFrag.imagePath = originFileBean.imagePath;
                fileFrag.fileSize = originFileBean.fileSize;
                fileFrag.realPath = chunkFile.getAbsolutePath();
                fileFrag.totalFragments = originFileBean.totalFragments;
                fileFrag.fragmentSize = fragSize;
                fileFrag.fragmentOffset = pos;
                fileFrag.fragmentIndex = i;
                fileFrag.uploadFileIndex = originFileBean.uploadFileIndex + "-frag-" + i;
                fileFrag.isFrag = true;
                originFileBean.fragmentFiles.add(fileFrag);
                i++;
            }
        } catch (IOException e) {
            // The whole file fails once through uploadFail with no response, so mFail gets its
            // imagePath and its progress event carries no code.
            e.printStackTrace();
            uploadFail(originFileBean, null);
            return false;
        }

        // Signing starts only after every chunk is written. An IOException fails the whole file
        // before any fragment is signed.
        for (FileBean fragFile : originFileBean.fragmentFiles) {
            getFileUrlSign(fragFile, originFileBean);
        }

        return true;
    }


    /**
     * 加密文件并上传
     * @param willUploadFile 将要上传的文件
     * @param parentFile 大文件分段上传时需要，原始文件，os不需要
     * @param originFile 原始文件
     * @param urlSignBean 文件地址前签名参数
     */
    final void realUploadFile(final FileBean willUploadFile, FileBean parentFile, final File originFile, final StorageSign urlSignBean) {
        if (urlSignBean == null) {
            return;
        }
        // The Content-Type signed into the URL is reused for both the body and the header. A
        // missing value becomes an empty string, which MediaType.parse turns into null.
        String contentType = urlSignBean.getHeaders().get("Content-Type");

        // All encrypted copies share one cache directory, named encrypt-<upload index>-<original name>.
        // cancelTask empties that directory.
        String encryptFile = mFileEncryptCache + File.separator + "encrypt-" + willUploadFile.uploadFileIndex + "-" + originFile.getName();

        int originLevel = mInitSecurityLevel;
        L.i(LEVEL_TRACE_TAG, "[UploadFile] encrypt start, taskId=" + mTaskId + ", file=" + originFile.getName()
                + ", keySource=" + mKeySource + ", initSkillLevel=" + originLevel);

        File encryptFilePath = EncryptUtils.encryptFile(mTcKey, originFile, encryptFile, originLevel);
        // If encryption returns null, no request is made and the file is reported as failed.
        if (encryptFilePath != null) {
            // The security level is read back from the encrypted file's header only for the trace
            // log.
            int headerLevelAfterEncrypt = EncryptUtils.readHeaderSecurityLevel(encryptFilePath);
            L.i(LEVEL_TRACE_TAG, "[UploadFile] encrypt done, taskId=" + mTaskId + ", file=" + originFile.getName()
                    + ", headerSecurityLevel=" + headerLevelAfterEncrypt
                    + ", encryptSize=" + encryptFilePath.length());
            L.i(TAG, "[" + Thread.currentThread().getId() + "]encrypt file path=" + encryptFile);
            RequestBody body = RequestBody.create(MediaType.parse(contentType == null ? "" : contentType), encryptFilePath);

            Request.Builder request = new Request.Builder()
                    .url(urlSignBean.getUrl())
                    .put(body)
                    .addHeader("Content-Type", contentType == null ? "" : contentType);

            // A per-upload client built from the shared network client, keeping its setup but with
            // 60-second connect, read and write timeouts.
            OkHttpClient okClient = ThingSmartNetWork.getOkHttpClient().newBuilder()
                    .writeTimeout(60, TimeUnit.SECONDS)
                    .readTimeout(60, TimeUnit.SECONDS)
                    .connectTimeout(60,TimeUnit.SECONDS)
                    .build();

            Call call = okClient.newCall(request.build());
            // The call is registered before it is enqueued, so a cancelTask that runs while the
            // request is in flight can cancel it.
            mUploadCallList.add(call);
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call call,  IOException e) {
                    // The encrypted copy is deleted first in both callbacks, whatever the outcome,
                    // and then the call's list entry is dropped.
                    delFile(encryptFilePath);
                    if (mUploadCallList != null && call != null && mUploadCallList.contains(call)) {
                        mUploadCallList.remove(call);
                    }

                    // Network failures carry an empty code and message. For a chunk, these are
                    // also copied onto the parent bean.
                    BusinessResponse businessResponse = new BusinessResponse();
                    businessResponse.setErrorCode("");
                    businessResponse.setErrorMsg("");
                    if (willUploadFile.isFrag) {
                        parentFile.code = businessResponse.getErrorCode();
                        parentFile.error = businessResponse.getErrorMsg();
                        uploadFragFail(willUploadFile, parentFile, businessResponse);
                    } else {
                        uploadFail(willUploadFile, businessResponse);
                    }

                }

                @Override
                public void onResponse(Call call, final Response response) {
                    delFile(encryptFilePath);
                    if (mUploadCallList != null && call != null && mUploadCallList.contains(call)) {
                        mUploadCallList.remove(call);
                    }
                    try {
                        if (response.isSuccessful()) {
                            // The reported cloud path is the signed URL with its query string cut
                            // off, so base?sig=x gives base.
                            String cloudPath = urlSignBean.getUrl().split("\\?")[0];
                            final String finalResult = new String(urlSignBean.getUrl().split("\\?")[0]);
                            L.i(TAG, "[" + Thread.currentThread().getId() + "]upload success cloudPath=" + cloudPath);

                            // A successful PUT is not yet reported as success; success is reported
                            // only once the save request returns a picId.
                            saveUploadSuccess(willUploadFile, new SaveUploadCallback() {
                                @Override
                                public void onSaveSuccess(Long picId) {
                                    if (willUploadFile.isFrag) {
                                        uploadFragSuccess(willUploadFile, parentFile, finalResult, picId);
                                    } else {
                                        uploadSuccess(willUploadFile, finalResult, picId);
                                    }
                                }

                                @Override
                                public void onSaveFailure(String errorCode, String errorMsg) {
                                    BusinessResponse businessResponse = new BusinessResponse();
                                    businessResponse.setErrorCode(errorCode);
                                    businessResponse.setErrorMsg(errorMsg);
                                    if (willUploadFile.isFrag) {
                                        uploadFragFail(willUploadFile, parentFile, businessResponse);
                                    } else {
                                        uploadFail(willUploadFile, businessResponse);
                                    }
                                }
                            });
                        } else {
                            BusinessResponse businessResponse = new BusinessResponse();
                            businessResponse.setErrorCode("");
                            businessResponse.setErrorMsg("");
                            if (willUploadFile.isFrag) {
                                parentFile.code = businessResponse.getErrorCode();
                                parentFile.error = businessResponse.getErrorMsg();
                                uploadFragFail(willUploadFile, parentFile, businessResponse);
                            } else {
                                uploadFail(willUploadFile, businessResponse);
                            }
                        }
                    } finally {
                        // Closing in finally releases the connection on both branches. The save
                        // request runs asynchronously and never reads this body.
                        response.close();
                    }
                }
            });



        } else {
            reportFail(willUploadFile, parentFile);
        }
    }

    /**
     * Sends the save request for an uploaded object and returns its picId through the callback.
     * homeId is -1 when no family service is found, the business type defaults to default, picType
     * defaults to 0, and the media kind comes from isImgOrVideo on the original imagePath, not the
     * chunk path.
     */
    final void saveUploadSuccess(FileBean willUploadFile, SaveUploadCallback saveUploadCallback) {

        AbsFamilyService mFamilyService = MicroServiceManager.getInstance().findServiceByInterface(AbsFamilyService.class.getName());
        long homeId = mFamilyService != null ? mFamilyService.getCurrentHomeId() : -1;

        String cloudFileName = willUploadFile.cloudFileName;
        String credentialsStr = String.valueOf(JSON.toJSON(mConfig.getCredentials()));
        int imgOrVideo = isImgOrVideo(willUploadFile.imagePath);
        int picType = willUploadFile.picType != null ? willUploadFile.picType.intValue() : 0;
        String businessesType = willUploadFile.businessType;
        businessesType = TextUtils.isEmpty(businessesType) ? "default" : businessesType;
        mUploadBusiness.saveUploadFile(mSid, businessesType, "application/octet-stream", credentialsStr, cloudFileName, mDevId, homeId, imgOrVideo, picType, new Business.ResultListener<UploadSaveBean>() {
            @Override
            public void onFailure(BusinessResponse businessResponse, UploadSaveBean uploadSaveBean, String s) {
                saveUploadCallback.onSaveFailure(businessResponse.getErrorCode(), businessResponse.getErrorMsg());
            }

            @Override
            public void onSuccess(BusinessResponse businessResponse, UploadSaveBean uploadSaveBean, String s) {
                // A reply with no bean or no picId counts as a failure and passes on whatever code
                // and message the success response holds.
                if (uploadSaveBean == null || uploadSaveBean.getPicId() == null) {
                    saveUploadCallback.onSaveFailure(businessResponse.getErrorCode(), businessResponse.getErrorMsg());
                    return;
                }
                saveUploadCallback.onSaveSuccess(uploadSaveBean.getPicId());
            }
        });
    }

   /**
    * Builds one progress event for a finished input file, then checks whether the task is
    * complete. It runs only from the synchronized uploadFail and uploadSuccess, so mCompleteSent
    * is checked and set under the instance lock.
    */
   private void sendEvent(FileBean fileBean, BusinessResponse businessResponse, String result, Long picId) {
        UploadProgressEvent pgEvent = new UploadProgressEvent();
        pgEvent.taskId = mTaskId;
        pgEvent.filePath = fileBean.imagePath;
        pgEvent.sid = mSid;
        pgEvent.cloudUrl = result;
        pgEvent.prefix = mConfig.getPrefix();
        pgEvent.fileSize = fileBean.fileSize;
        pgEvent.extData = mExtData;
        pgEvent.name = fileBean.cloudFileName;
        pgEvent.picId = picId;

        // A split file lists every chunk with its cloud name, URL, path and code, failed chunks
        // included. uploadFragSuccess is where this class sets a chunk's cloudUrl.
        if (fileBean.totalFragments > 1) {
            pgEvent.frags = new ArrayList<FragInfoBean>(fileBean.totalFragments);
            for(FileBean fileFrag : fileBean.fragmentFiles) {
                FragInfoBean frag = new FragInfoBean();
                frag.fragCloudUrl = fileFrag.cloudUrl;
                frag.fragName = fileFrag.cloudFileName;
                frag.fragPath = fileFrag.realPath;
                frag.code = fileFrag.code;
                frag.error = fileFrag.error;
                pgEvent.frags.add(frag);
            }

        }

        // Failures without a server response pass null, which leaves code and error unset on the
        // event.
        if (businessResponse != null) {
            pgEvent.code = businessResponse.getErrorCode();
            pgEvent.error = businessResponse.getErrorMsg();
        }

        if (mCallback != null) {
            L.i(TAG, "[" + Thread.currentThread().getId() + "]notify uploadProgress,path=" +  fileBean.imagePath + ",taskId=" + mTaskId);
            mCallback.onUploadCbProgress(pgEvent);
        }

        // The complete event fires once, when the success and failure lists together cover every
        // input file, or after cancelTask has set isCancel. A split file counts once, through its
        // parent's imagePath.
        if (!mCompleteSent && (mSuccess.size() + mFail.size() == mTotalImageCount || isCancel)) {
            mCompleteSent = true;
            UploadCompleteEvent upCompleteEvent = new UploadCompleteEvent();
            upCompleteEvent.taskId = mTaskId;
            // The complete event refers to the live mSuccess and mFail lists rather than to copies
            // of them.
            upCompleteEvent.uploaded = mSuccess;
            upCompleteEvent.failed = mFail;
            upCompleteEvent.sid = mSid;
            upCompleteEvent.prefix = mConfig.getPrefix();

            HashMap<String,Object> extDataMap = new HashMap<>();
            // extData is copied only when it is a HashMap. When credentials exist, they are added
            // under the key credentials as a parsed JSON object.
            if(mExtData instanceof  HashMap) {
                extDataMap.putAll((HashMap) mExtData);
            }

            if (null != mConfig && null != mConfig.getCredentials()) {
                extDataMap.put("credentials", JSON.parseObject(JSON.toJSONString(mConfig.getCredentials())));
            }
            upCompleteEvent.extData = extDataMap;
            L.i(TAG, "[" + Thread.currentThread().getId() + "]notify uploadComplete,taskId=" + mTaskId);
            if (mCallback != null) {
                mCallback.onUploadCbComplete(upCompleteEvent);
            }
        }
    }

    /**
     * Reports one chunk's result with its index, size and end offset, plus the parent's size and
     * chunk count. It never triggers completion, which is left to the parent's uploadSuccess or
     * uploadFail.
     */
    private void sendFragEvent(FileBean frag, FileBean fileBean, BusinessResponse businessResponse, String result, Long picId) {
        UploadFragProgressEvent fragProgressEvent = new UploadFragProgressEvent();
        fragProgressEvent.taskId = mTaskId;
        fragProgressEvent.filePath = frag.imagePath;
        fragProgressEvent.sid = mSid;
        fragProgressEvent.fragCloudUrl = result;
        fragProgressEvent.prefix = mConfig.getPrefix();
        fragProgressEvent.extData = mExtData;
        fragProgressEvent.fragName = frag.cloudFileName;
        fragProgressEvent.code = frag.code;
        fragProgressEvent.error = frag.error;
        fragProgressEvent.fileSize = fileBean.fileSize;
        fragProgressEvent.fragCount = fileBean.totalFragments;
        fragProgressEvent.fragIndex = frag.fragmentIndex;
        fragProgressEvent.fragSize = frag.fragmentSize;
        fragProgressEvent.fragPos = frag.fragmentOffset;
        fragProgressEvent.picId = picId;

        L.i(TAG, "sendFragEvent,filePath=" + fragProgressEvent.filePath+ ",fileSize=" + fragProgressEvent.fileSize
                + ",fragName=" + fragProgressEvent.fragName + ",fragPos=" + fragProgressEvent.fragPos
                + ",fragSize=" + fragProgressEvent.fragSize + ",fragIndex=" + fragProgressEvent.fragIndex
                + ",fragCount=" + fragProgressEvent.fragCount);

        // The chunk's stored code and error are used unless a response is passed, in which case
        // the response's values replace them.
        if (businessResponse != null) {
            fragProgressEvent.code = businessResponse.getErrorCode();
            fragProgressEvent.error = businessResponse.getErrorMsg();
        }

        if (mCallback != null) {
            L.i(TAG, "[" + Thread.currentThread().getId() + "]notify uploadFragProgress,path=" +  frag.imagePath + ",taskId=" + mTaskId);
            mCallback.onUploadFragCbProgress(fragProgressEvent);
        }
    }



    public void cancelTask(String taskId) {
        // Calls for any other task id are ignored.
        if (taskId.equals(mTaskId) == false) {
            return;
        }

        L.i(TAG, "[" + Thread.currentThread().getId() + "]cancelTask");
        // Set before the calls are cancelled, so when OkHttp reports the cancelled calls through
        // onFailure, those failures reach sendEvent with isCancel true and trigger the complete
        // event.
        isCancel = true;
        // Iterating over a synchronizedList needs its lock. A cancelled call's onFailure, which
        // removes itself from the list, waits here until the clear is done.
        synchronized (mUploadCallList) {
            for (Call call : mUploadCallList) {
                if (null != call) {
                    call.cancel();
                }
            }
            mUploadCallList.clear();
        }

        if (null != mUploadBusiness) {
            mUploadBusiness.onDestroy();
        }

        // Only the files in the encrypt directory are removed; chunk files in the frag directory
        // are left in place.
        File encryptCachePth = new File(mFileEncryptCache);
        delImageCacheFile(encryptCachePth);
    }

    /**
     * 获取图片上传的前置参数
     */
    public void getConfig(String type) {
        // The config request runs on an I/O thread. On success it stores mConfig and starts
        // batchUploadFiles, and on failure it fails every input file at once.
        ThreadEnv.io().execute(new Runnable() {
            @Override
            public void run() {
                //异步执行
                mUploadBusiness.getConfigUnified(mDevId, type, mFileType, mKeySource, new Business.ResultListener<Config>() {
                    @Override
                    public void onFailure(BusinessResponse businessResponse, Config config, String s) {
                        L.i(TAG, "[" + Thread.currentThread().getId() + "]getConfig fail,code=" + businessResponse.getErrorCode() + ",error=" + businessResponse.getErrorMsg());
                        // This failure path builds the complete event directly, without progress
                        // events and without the mCompleteSent flag. Its prefix is left unset
                        // because mConfig was never assigned.
                        UploadCompleteEvent event = new UploadCompleteEvent();
                        event.taskId = mTaskId;
                        for (FileBean fileBean : mFileBeans) {
                            mFail.add(fileBean.imagePath);
                        }

                        event.failed = mFail;
                        event.sid = mSid;
                        event.extData = mExtData;
                        L.i(TAG, "[" + Thread.currentThread().getId() + "]notify uploadComplete,taskId=" + mTaskId);
                        if (mCallback != null) {
                            mCallback.onUploadCbComplete(event);
                        }
                    }

                    @Override
                    public void onSuccess(BusinessResponse businessResponse, Config config, String s) {
                        mConfig = config;
                        L.i(TAG, "[" + Thread.currentThread().getId() + "]getConfig success, config=" + config);
                        batchUploadFiles();
                    }
                });
            }
        });

    }

    /**
     * Returns 1 for jpg, jpeg, png and gif and 2 for mp4, avi and mov, compared
     * case-insensitively, and 0 otherwise. For example, IMG.JPG gives 1, and a content URI without
     * an extension gives 0.
     */
    public int isImgOrVideo(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return 0;
        }

        int imgOrVideo = 0;
        File file = new File(filePath);
        String fileExtension = getFileExtension(file).toLowerCase();
        if (fileExtension.equals("jpg")
                || fileExtension.equals("jpeg")
                || fileExtension.equals("png")
                || fileExtension.equals("gif")) {
            imgOrVideo = 0x01;
        } else if (fileExtension.equals("mp4")
                || fileExtension.equals("avi")
                || fileExtension.equals("mov")) {
            imgOrVideo = 0x02;
        }

        return imgOrVideo;
    }

    /**
     * Cancels in-flight calls and the business requests but, unlike cancelTask, sets no cancel
     * flag and leaves the cache files in place.
     */
    public void onDestroy() {
        for (Call call : mUploadCallList) {
            if (null != call) {
                call.cancel();
            }
        }
        mUploadCallList.clear();



        mUploadBusiness.onDestroy();
    }



    /**
     * Records a whole-file failure and sends its progress event. It shares the instance lock with
     * the other result methods, so list updates and the completion check do not interleave.
     */
    public synchronized void uploadFail(FileBean willUploadFile, BusinessResponse businessResponse) {
        L.i(TAG, "[" + Thread.currentThread().getId() + "]notify uploadFail,path=" + willUploadFile.imagePath);
        mFail.add(willUploadFile.imagePath);
        sendEvent(willUploadFile, businessResponse, null, null);
    }

    /**
     * Records one failed chunk under its parent, then fails the parent once every chunk has
     * reported. With 3 chunks and 2 successes, the third call gives 2 + 1 = 3, and the parent goes
     * to uploadFail with the message frag upload fail.
     */
    public synchronized void uploadFragFail(FileBean willUploadFile, FileBean fileBean, BusinessResponse businessResponse) {
        L.i(TAG, "[" + Thread.currentThread().getId() + "]notify uploadFragFail,path=" + willUploadFile.imagePath);
        if (fileBean.sendFailFrags == null) {
            fileBean.sendFailFrags = new ArrayList<>();
        }
        fileBean.sendFailFrags.add(willUploadFile.realPath);

        if (businessResponse != null) {
            willUploadFile.code = businessResponse.getErrorCode();
            willUploadFile.error = businessResponse.getErrorMsg();
        }

        sendFragEvent(willUploadFile, fileBean, businessResponse, "", null);


        int fragSendCount = 0;
        if (fileBean.sendSuccessFrags != null) {
            fragSendCount += fileBean.sendSuccessFrags.size();
        }
        fragSendCount += fileBean.sendFailFrags.size();
        if (fragSendCount == fileBean.totalFragments) {
            BusinessResponse fragFailResponse = new BusinessResponse();
            fragFailResponse.setErrorCode("");
            fragFailResponse.setErrorMsg("frag upload fail");
            uploadFail(fileBean, fragFailResponse);
        }
    }

    /**
     * Records a succeeded chunk; when the last of the parent's chunks reports, the parent succeeds
     * only if all of them did. With 3 chunks that all succeed, the third call reaches 3 and calls
     * uploadSuccess with an empty cloud URL and that last chunk's picId.
     */
    public synchronized void uploadFragSuccess(FileBean willUploadFile, FileBean fileBean, String realPath, Long picId) {
        L.i(TAG, "[" + Thread.currentThread().getId() + "]notify uploadFragSuccess,path=" + willUploadFile.imagePath);
        if (fileBean.sendSuccessFrags == null) {
            fileBean.sendSuccessFrags = new ArrayList<>();
        }
        fileBean.sendSuccessFrags.add(willUploadFile.realPath);

        if (willUploadFile.encryptPath != null) {
            delFile(new File(willUploadFile.encryptPath));
        }

        // The chunk file at realPath is removed only when encryptPath is set.
        if (willUploadFile.encryptPath != null) {
            delFile(new File(willUploadFile.realPath));
        }

        // These values become the chunk's entry in the parent's final progress event.
        willUploadFile.code = "0";
        willUploadFile.error = "success";
        willUploadFile.cloudUrl = realPath;

        sendFragEvent(willUploadFile, fileBean, null, realPath, picId);

        int fragSendCount = 0;
        int successCount = 0;
        if (fileBean.sendSuccessFrags != null) {
            successCount = fileBean.sendSuccessFrags.size();
            fragSendCount += successCount;
        }

        if (fileBean.sendFailFrags != null) {
            fragSendCount += fileBean.sendFailFrags.size();
        }

        if (fragSendCount == fileBean.totalFragments) {
            if (successCount == fileBean.totalFragments) {
                uploadSuccess(fileBean, "", picId);
            } else {
                BusinessResponse fragFailResponse = new BusinessResponse();
                fragFailResponse.setErrorCode("");
                fragFailResponse.setErrorMsg("frag upload fail");
                uploadFail(fileBean, fragFailResponse);
            }

        }
    }

    /**
     * Records a whole-file success with code 0 and sends its progress event, which may also
     * complete the task.
     */
    public synchronized void uploadSuccess(FileBean willUploadFile, String cloudUrl, Long picId) {
        L.i(TAG, "[" + Thread.currentThread().getId() + "]notify uploadSuccess,path=" + willUploadFile.imagePath);
        mSuccess.add(willUploadFile.imagePath);
        if (willUploadFile.encryptPath != null) {
            delFile(new File(willUploadFile.encryptPath));
        }

        BusinessResponse businessResponse = new BusinessResponse();
        businessResponse.setErrorCode("0");
        businessResponse.setErrorMsg("success");
        sendEvent(willUploadFile, businessResponse, cloudUrl, picId);
    }

    /**
     * Receives the task's events: the start event after config, progress events for file results,
     * frag events for chunk results, and the complete event.
     */
    public interface IUploadFileCallback {

        void onUploadCbProgress(UploadProgressEvent event);

        void onUploadCbComplete(UploadCompleteEvent event);

        void onUploadCbStart(UploadStartEvent event);

        void onUploadFragCbProgress(UploadFragProgressEvent event);

    }
}
