/*
 * Downloads the files of a v2 bean one after another on a single IO task: each entry reuses a
 * cached .png or .jpg named after its sanitized id, or is fetched to a temporary ciphertext file,
 * decrypted and format-converted. Start, one progress event per file and a final completion go to
 * the callback shared with DownloadFile, with beans converted to the v1 types. Completion follows
 * the loop even after cancellation, and an empty list still yields start and completion.
 * cancelTask sets a flag checked between files and cancels the blocking call in progress.
 */
package com.calverex.smart.plugin.tuniimageencryptuploadmanager.file;

import android.text.TextUtils;

import com.calverex.android.universal.base.TUNIContext;
import com.calverex.smart.android.common.utils.L;
import com.calverex.smart.android.network.ThingSmartNetWork;
import com.calverex.smart.asynclib.schedulers.ThreadEnv;
import com.calverex.smart.plugin.tuniimageencryptuploadmanager.bean.DownloadFileBeanV2;
import com.calverex.smart.plugin.tuniimageencryptuploadmanager.bean.FileInfoBean;
import com.calverex.smart.plugin.tuniimageencryptuploadmanager.bean.FileInfoBeanV2;
import com.calverex.smart.plugin.tuniimageencryptuploadmanager.bean.UploadFileCb;
import com.calverex.smart.plugin.tuniimageencryptuploadmanager.bean.downloadFileListBean;
import com.calverex.smart.plugin.tuniimageencryptuploadmanager.utils.FileUtils;
import com.calverex.smart.plugin.tuniimageencryptuploadmanager.utils.KmDecryptUtils;
import com.calverex.smart.plugin.tuniimageencryptuploadmanager.utils.KmImageFormatUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * v2 下载器：在一个 IO 线程上串行下载、解密并转换每张图，
 * 每张图处理完后立即回调；已有本地缓存的图直接复用。
 */
public class KmDownloadFile {

    private static final String TAG = "KmDownloadFile";
    private static final String MINIAPP_DOWNLOAD_SOLUTION = "thingfile://store/download_files/";

    private final String mTaskId;
    private final DownloadFileBeanV2 mBeanV2;
    private final List<FileInfoBeanV2> mFileList;
    private final byte[] mKey;
    private final DownloadFile.IDownloadFileCallback mCallback;
    private final File mDownloadDir;
    private final String mEncryptCacheDir;
    private final String mReferer;
    /**
     * Passed unchanged to KmImageFormatUtils.processFile for each file.
     */
    private final Integer mTargetFormat;

    /**
     * Volatile because cancelTask writes it on the caller's thread while the download loop reads
     * it on the IO thread.
     */
    private volatile boolean isCancel;
    /**
     * Holds only the call currently executing and is null between files, so cancelTask cancels at
     * most that one request.
     */
    private volatile Call mCurrentDownloadCall;

    // 统计
    private final List<String> mSuccess = new ArrayList<>();
    /**
     * Both lists are appended only on the download thread and read only for the completion log; a
     * failure without a URL is stored as an empty string.
     */
    private final List<String> mFail = new ArrayList<>();

    public KmDownloadFile(TUNIContext context,
                          String taskId,
                          DownloadFileBeanV2 beanV2,
                          byte[] tcKey,
                          DownloadFile.IDownloadFileCallback callback) {
        mTaskId = taskId;
        mBeanV2 = beanV2;
        mKey = tcKey;
        mCallback = callback;
        // A null file list becomes an empty one, so the loop runs zero times and start and
        // completion are still reported.
        mFileList = beanV2.fileList != null ? beanV2.fileList : new ArrayList<>();

        // The decrypted files share the "download_files" root with DownloadFile, while ciphertext
        // goes to a separate "encrypt_v2" subdirectory.
        String cacheRoot = context.getExtraEnv().getCacheDir() + "download_files";
        mDownloadDir = new File(cacheRoot);
        mDownloadDir.mkdirs();
        mEncryptCacheDir = cacheRoot + "/encrypt_v2";
        new File(mEncryptCacheDir).mkdirs();
        // The Referer is read once here and reused for every request.
        mReferer = context.getExtraBundle().getString("miniapp_inner_referer", "");
        mTargetFormat = beanV2.format;
        startDownload();
    }

    private void startDownload() {
        // Running the whole batch in one task keeps files in list order; the cancel flag is
        // checked only before each file, so a file already under way runs to success or failure
        // first.
        ThreadEnv.io().execute(() -> {
            notifyStart();
            for (FileInfoBeanV2 file : mFileList) {
                if (isCancel) break;
                downloadSingleFile(file);
            }
            notifyComplete();
        });
    }

    /**
     * 同步下载单张图：delegate 给 OkHttp 同步 execute，通过 mCurrentDownloadCall
     * 让 cancelTask 能 call.cancel() 打断阻塞。
     * 命中本地缓存时直接调 onFileSuccess；下载、解密或格式转换失败时调 onFileFail。
     */
    private void downloadSingleFile(FileInfoBeanV2 file) {
        // A missing URL counts as a failure and the loop continues.
        if (TextUtils.isEmpty(file.appFileUrl)) {
            L.w(TAG, "skip file, appFileUrl is empty, fileId=" + file.fileId);
            onFileFail(file);
            return;
        }

        String fileName = buildFileName(file);

        // 本地缓存命中
        File cached = findCachedFile(fileName);
        // A hit is reported with the cached file's own name, which may end in .png or .jpg.
        if (cached != null) {
            L.i(TAG, "cache hit, skip download: " + file.fileId);
            onFileSuccess(file, MINIAPP_DOWNLOAD_SOLUTION + cached.getName());
            return;
        }

        File destFile = new File(mDownloadDir, fileName);
        // The "enc_" prefix separates the temporary ciphertext from the decrypted output.
        File encryptedCacheFile = new File(mEncryptCacheDir, "enc_" + fileName);
        try {
            syncDownloadFile(file.appFileUrl, encryptedCacheFile);

            File decrypted = KmDecryptUtils.decryptFile(mKey, encryptedCacheFile, destFile);
            // A null or missing result is turned into an IOException so every failure takes the
            // same cleanup path below.
            if (decrypted == null || !decrypted.exists()) {
                throw new IOException("decrypt failed, fileId=" + file.fileId);
            }
            FileUtils.delFile(encryptedCacheFile);

            // Conversion may produce a file under a different name, so the reported path uses the
            // processed file's name, not destFile's.
            File processed = KmImageFormatUtils.processFile(decrypted, mTargetFormat);
            if (processed == null || !processed.exists()) {
                throw new IOException("processFile failed, fileId=" + file.fileId);
            }

            onFileSuccess(file, MINIAPP_DOWNLOAD_SOLUTION + processed.getName());
        } catch (Exception e) {
            L.e(TAG, "downloadSingleFile failed, fileId=" + file.fileId + ", error=" + e.getMessage());
            FileUtils.delFile(encryptedCacheFile);
            FileUtils.delFile(destFile);
            onFileFail(file);
        }
    }

    /** 同步下载：URL → 密文临时文件。调用方用 try-catch 兜底。 */
    private void syncDownloadFile(String url, File outputFile) throws IOException {
        Request.Builder builder = new Request.Builder()
                .url(url)
                .addHeader("Content-Type", "application/octet-stream");
        if (!TextUtils.isEmpty(mReferer)) {
            builder.addHeader("Referer", mReferer);
        }
        // A derived client with 60-second timeouts is built for each file.
        Call call = ThingSmartNetWork.getOkHttpClient().newBuilder()
                .writeTimeout(60, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .connectTimeout(60, TimeUnit.SECONDS)
                .build()
                .newCall(builder.build());
        // Published before execute so cancelTask can interrupt the blocking request; a cancelled
        // execute throws IOException, which the caller turns into a failure.
        mCurrentDownloadCall = call;
        try {
            Response response = call.execute();
            if (!response.isSuccessful()) {
                response.close();
                // The body is unread on an HTTP error, so the response is closed first; the
                // message carries code and reason, e.g. "HTTP 404: Not Found".
                throw new IOException("HTTP " + response.code() + ": " + response.message());
            }
            writeResponseToFile(response, outputFile);
        } finally {
            // 下载结束后（不论成功失败）才清空引用，在此之前 cancelTask 能 call.cancel() 中断阻塞读
            mCurrentDownloadCall = null;
        }
    }

    /** OkHttp Response body → File。 */
    private void writeResponseToFile(Response response, File target) throws IOException {
        // Try-with-resources closes both streams, and closing the body stream releases the
        // response.
        try (InputStream input = response.body().byteStream();
             FileOutputStream output = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            int len;
            while ((len = input.read(buffer)) != -1) {
                output.write(buffer, 0, len);
            }
            output.flush();
        }
    }

    /**
     * 用 fileId 作文件名主键——同一张图不同次 download 调用稳定复用。
     * fileId 为空时用当前时间戳；对文件系统非法字符做替换。
     */
    private String buildFileName(FileInfoBeanV2 file) {
        // Every character other than letters, digits, underscore and hyphen becomes "_", e.g.
        // "a/b.c" gives "a_b_c", so no path separator survives; a timestamp name differs per call
        // and cannot hit the cache.
        String name = TextUtils.isEmpty(file.fileId) ? String.valueOf(System.currentTimeMillis()) : file.fileId;
        return name.replaceAll("[^a-zA-Z0-9_\\-]", "_");
    }

    private File findCachedFile(String fileName) {
        // The name arrives without an extension; .png is checked before .jpg, so .png wins when
        // both exist.
        File f = new File(mDownloadDir, fileName + ".png");
        if (f.exists()) return f;
        f = new File(mDownloadDir, fileName + ".jpg");
        if (f.exists()) return f;
        return null;
    }

    /**
     * filePath is stored on the v2 bean so the completion list built later carries it too.
     */
    private void onFileSuccess(FileInfoBeanV2 file, String filePath) {
        mSuccess.add(filePath);
        file.filePath = filePath;
        L.i(TAG, "downloadSuccess, fileId=" + file.fileId + ", path=" + filePath);
        if (mCallback != null) {
            mCallback.onDownloadProgress(toV1(file));
        }
    }

    private void onFileFail(FileInfoBeanV2 file) {
        // filePath is cleared so the progress event and the completion list both show this file as
        // failed.
        mFail.add(file.appFileUrl != null ? file.appFileUrl : "");
        file.filePath = null;
        L.w(TAG, "downloadFail, fileId=" + file.fileId);
        if (mCallback != null) {
            mCallback.onDownloadProgress(toV1(file));
        }
    }

    private void notifyStart() {
        // Runs on the IO task, so onDownloadStart reaches the callback after the constructor has
        // returned.
        UploadFileCb callback = new UploadFileCb();
        callback.taskId = mTaskId;
        L.i(TAG, "notify downloadStart, taskId=" + mTaskId + ", fileCount=" + mFileList.size());
        if (mCallback != null) {
            mCallback.onDownloadStart(callback);
        }
    }

    private void notifyComplete() {
        L.i(TAG, "notify downloadComplete, taskId=" + mTaskId
                + ", success=" + mSuccess.size()
                + ", fail=" + mFail.size());
        if (mCallback != null) {
            // Sent once after the loop ends, including after cancellation, with every entry of the
            // list.
            mCallback.onDownloadComplete(toV1ListBean());
        }
    }

    /** v2 → v1 单文件转换。 */
    private static FileInfoBean toV1(FileInfoBeanV2 v2) {
        // A new v1 bean is built on each call by copying fields, so changes the callback makes do
        // not reach the v2 list.
        FileInfoBean v1 = new FileInfoBean();
        v1.recordId = v2.recordId;
        v1.fileId = v2.fileId;
        v1.appFileUrl = v2.appFileUrl;
        v1.devFileId = v2.devFileId;
        v1.devFileUrl = v2.devFileUrl;
        v1.uid = v2.uid;
        v1.bizType = v2.bizType;
        v1.memo = v2.memo;
        v1.gmtCreate = v2.gmtCreate;
        v1.filePath = v2.filePath;
        return v1;
    }

    /** v2 → v1 批量转换（v1 下载回调用）。 */
    private downloadFileListBean toV1ListBean() {
        downloadFileListBean v1 = new downloadFileListBean();
        v1.deviceId = mBeanV2.deviceId;
        v1.homeId = mBeanV2.homeId;
        v1.tckey = mBeanV2.tckey;
        // Entries skipped by cancellation are included with whatever filePath their bean already
        // held.
        List<FileInfoBean> v1List = new ArrayList<>(mFileList.size());
        for (FileInfoBeanV2 f : mFileList) {
            v1List.add(toV1(f));
        }
        v1.fileList = v1List;
        return v1;
    }

    public void cancelTask(String cancelTaskId) {
        if (!cancelTaskId.equals(mTaskId)) return;
        L.i(TAG, "cancelTask, taskId=" + mTaskId);
        isCancel = true;
        // Read into a local because the download thread may set the field to null between the
        // check and the cancel.
        Call call = mCurrentDownloadCall;
        if (call != null) call.cancel();
        // Removes the temporary ciphertext; decrypted files in the shared root stay for later
        // cache hits.
        FileUtils.delCacheFiles(new File(mEncryptCacheDir));
    }
}
