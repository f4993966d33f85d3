/*
 * Downloads a list of encrypted files, decrypts each with the given key into a cache directory,
 * and reports per-file progress and one completion to a callback. The constructor creates the
 * directories and, when a file list is given, starts the batch at once. The batch reports start,
 * then fails each entry whose name leaves the cache directories, reuses any decrypted file already
 * present, or hands the rest to IO tasks that enqueue HTTP calls concurrently. Every outcome
 * passes through downloadSuccess or downloadFail into sendEvent, which counts results against the
 * total. In-flight calls sit in a synchronized list so cancelTask and onDestroy can cancel them.
 */
package com.calverex.smart.plugin.tuniimageencryptuploadmanager.file;

import android.text.TextUtils;

import com.calverex.android.universal.base.TUNIContext;
import com.calverex.smart.android.common.utils.L;
import com.calverex.smart.android.network.ThingSmartNetWork;
import com.calverex.smart.asynclib.schedulers.ThreadEnv;
import com.calverex.smart.plugin.tuniimageencryptuploadmanager.bean.FileInfoBean;
import com.calverex.smart.plugin.tuniimageencryptuploadmanager.bean.UploadFileCb;
import com.calverex.smart.plugin.tuniimageencryptuploadmanager.bean.downloadFileListBean;
import com.calverex.smart.plugin.tuniimageencryptuploadmanager.utils.EncryptUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class DownloadFile {

  private static final String TAG = "DownloadFile";
  private static final String MINIAPP_DOWNLOAD_SOLUTION = "thingfile://store/download_files/";
  private TUNIContext mContext;
  protected String mHomeId;
  protected String mDevId;
  private File mDir;
  /**
   * Calls are added before enqueue and removed when their callback runs, so cancelTask can still
   * reach a call that has not answered yet; the list is synchronized because callbacks run on IO
   * and UI threads.
   */
  private List<Call> mDownloadCallList = Collections.synchronizedList(new ArrayList<>());
  /**
   * mSuccess and mFail are only used for their sizes, which sendEvent compares against
   * mTotalImageCount; failures store appFileUrl, which may be null.
   */
  private List<String> mSuccess = Collections.synchronizedList(new ArrayList<>(9));
  private List<String> mFail = Collections.synchronizedList(new ArrayList<>(9));
  /**
   * Set by cancelTask; once true, the next sendEvent sends completion whatever the counts are.
   */
  private boolean isCancel;
  /**
   * Read and written only inside the synchronized sendEvent, which keeps onDownloadComplete to a
   * single call.
   */
  private boolean mCompleteSent;
  private int mTotalImageCount;
  private String mFileEncryptCache;
  private byte[] mTcKey;
  private String mTaskId;
  private String mFormat;
  private List<FileInfoBean> mFileInfoBeans;
  private downloadFileListBean mFileListBean;
  private IDownloadFileCallback mCallback;

  /**
   * Callers see onDownloadStart once, then one onDownloadProgress per file with filePath null on
   * failure, then onDownloadComplete; these may arrive on the constructing thread, an IO thread or
   * the UI thread.
   */
  public interface IDownloadFileCallback {
    void onDownloadStart(UploadFileCb upCallback);
    void onDownloadProgress(FileInfoBean successCallback);
    void onDownloadComplete(downloadFileListBean downloadList);
  }

  public DownloadFile(
      TUNIContext context,
      String taskId,
      downloadFileListBean fileList,
      List<FileInfoBean> fileInfoBeans,
      byte[] tcKey,
      ArrayList<String> imgType,
      IDownloadFileCallback callback) {
    mContext = context;
    mTaskId = taskId;
    mHomeId = fileList.homeId;
    mDevId = fileList.deviceId;
    mFileListBean = fileList;
    // The cache root is built by plain string concatenation with "download_files"; encrypted
    // downloads go to its "encrypt" subdirectory and decrypted files to the root.
    String cacheDir = mContext.getExtraEnv().getCacheDir() + "download_files";
    mFileEncryptCache = cacheDir + "/encrypt";
    new File(mFileEncryptCache).mkdirs();
    mDir = new File(cacheDir);
    mDir.mkdirs();
    // Only the first image type is used, e.g. ["png"] gives ".png"; an empty list falls back to
    // ".jpg".
    mFormat = imgType.isEmpty() ? ".jpg" : "." + imgType.get(0);
    // With a null list the callback is never stored and nothing is started, so no event is ever
    // reported.
    if (fileInfoBeans == null) {
      return;
    }
    mTotalImageCount = fileInfoBeans.size();
    mCallback = callback;
    mFileInfoBeans = fileInfoBeans;
    mTcKey = tcKey;
    L.i(TAG, "mTcKey:" + mTcKey);
    // The batch starts inside the constructor, so onDownloadStart and the events for
    // already-present files fire before the constructor returns.
    batchUploadFiles();
  }

  private void batchUploadFiles() {
    UploadFileCb upCallback = new UploadFileCb();
    upCallback.taskId = mTaskId;
    if(mCallback != null){
      L.i(TAG,"["+Thread.currentThread().getId()+"]notify onDownloadStart,taskId="+mTaskId);
      mCallback.onDownloadStart(upCallback);
    }
    // Entries are handled in list order on the calling thread; only the network work is moved to
    // IO tasks.
    for (FileInfoBean fileInfoBean : mFileInfoBeans) {
      String fileName = fileInfoBean.fileId + mFormat;
      File file = new File(mDir, fileName);
      File encryptDir = new File(mFileEncryptCache);
      // The canonical-path check rejects ids that resolve outside the cache directories, such as
      // ones containing "../"; they count as failures so the total can still be reached.
      if (!isInsideDir(mDir, file) || !isInsideDir(encryptDir, new File(encryptDir, fileName))) {
        L.i(TAG, "invalid file name, skip download:" + fileInfoBean.fileId);
        downloadFail(fileInfoBean);
        continue;
      }
      // An existing decrypted file is reported as success without a request.
      if (file.exists()) {
        L.i(TAG, "file is exists,skip download:"+fileInfoBean.fileId);
        downloadSuccess(fileInfoBean, MINIAPP_DOWNLOAD_SOLUTION + file.getName());
        continue;
      }
      // Each remaining file gets its own IO task, so downloads run concurrently and finish in any
      // order.
      ThreadEnv.io().execute(new Runnable() {
        @Override
        public void run() {
          realDownloadFile(fileInfoBean, file);
        }
      });
    }
  }

  /**
   * Appending the separator stops a sibling such as "download_files2" from matching the prefix
   * "download_files", and makes the directory itself not count as inside; a failed canonical
   * lookup counts as outside.
   */
  private static boolean isInsideDir(File dir, File file) {
    try {
      String base = dir.getCanonicalPath() + File.separator;
      return file.getCanonicalPath().startsWith(base);
    } catch (IOException e) {
      return false;
    }
  }

  /**
   * The encrypted source is deleted only after EncryptUtils.decryptFile returns; a missing source
   * is rethrown as an unchecked exception.
   */
  private void decryptFile(File srcFile, File targetFile){
    try {
      InputStream inputStream = new FileInputStream(srcFile);
      EncryptUtils.decryptFile(mTcKey, inputStream, targetFile);
      delFile(srcFile);
    }catch (FileNotFoundException e){
      throw new RuntimeException(e);
    }
  }

  private void delFile(File file) {
    if (file != null && file.exists()) {
      file.delete();
    }
  }

  /**
   * Deletes only the direct children; a null listing, returned when the path is not a readable
   * directory, ends quietly.
   */
  private void delImageCacheFile(File fileCacheDir) {
    if (fileCacheDir == null || !fileCacheDir.exists()) {
      return;
    }
    File[] files = fileCacheDir.listFiles();
    if (files == null) {
      return;
    }
    for (File f : files) {
      delFile(f);
    }
  }

  /**
   * A null URL is reported as a failure for this file.
   */
  private void realDownloadFile(FileInfoBean fileInfoBean, File file) {
    // The ciphertext is first written to the encrypt cache under the same file name and then
    // decrypted into the target file.
    String url = fileInfoBean.appFileUrl;
    if (url == null) {
      downloadFail(fileInfoBean);
      return;
    }
    L.i(TAG,"["+Thread.currentThread().getId()+"]decrypt file path="+file.getAbsolutePath());
    File encryptedCacheFile = new File(mFileEncryptCache, fileInfoBean.fileId + mFormat);
    Request.Builder builder =
        new Request.Builder().url(url).addHeader("Content-Type", "application/octet-stream");
    Headers.Builder headerBuilder = new Headers.Builder();
    // The Referer header is added only when the extra bundle holds a non-empty value.
    String referer = mContext.getExtraBundle().getString("miniapp_inner_referer", "");
    if(!TextUtils.isEmpty(referer)){
      headerBuilder.add("Referer",referer);
    }
    builder.headers(headerBuilder.build());
    // A derived client with 60-second write, read and connect timeouts is built for each file.
    Call call = ThingSmartNetWork.getOkHttpClient().newBuilder()
            .writeTimeout(60,TimeUnit.SECONDS)
            .readTimeout(60,TimeUnit.SECONDS)
            .connectTimeout(60,TimeUnit.SECONDS)
            .build()
            .newCall(builder.build());
    // Registered before enqueue so a cancel issued while the request is pending can still reach
    // it.
    mDownloadCallList.add(call);
    call.enqueue(
        new Callback() {
          @Override
          public void onFailure(Call call, IOException e) {
            // OkHttp reports cancelled calls here too, so each cancelled file becomes a failure,
            // and with isCancel set its sendEvent triggers completion.
            ThreadEnv.ui().execute(new Runnable() {
              @Override
              public void run() {
                mDownloadCallList.remove(call);
                L.i(TAG, "["+Thread.currentThread().getId()+"]download oss file fail=" + e.getMessage());
                downloadFail(fileInfoBean);
              }
            });
          }

          @Override
          public void onResponse(Call call, Response response) {
            // Reading the body and decrypting block, so the success path is moved off the OkHttp
            // callback thread onto an IO task.
            ThreadEnv.io().execute(new Runnable() {
              @Override
              public void run() {
                mDownloadCallList.remove(call);
                L.i(TAG, "["+Thread.currentThread().getId()+"]download oss file success=" + response.isSuccessful() +",message="+response.message()+",code="+response.code());
                if(response.isSuccessful()){
                  try(InputStream inputStream = response.body().byteStream()){
                    try(FileOutputStream fileOutStream = new FileOutputStream(encryptedCacheFile)) {
                      byte[] buffer = new byte[4096];
                      int len;
                      while ((len = inputStream.read(buffer)) != -1) {
                        fileOutStream.write(buffer, 0, len);
                      }
                      fileOutStream.flush();
                      // Decryption runs only after the whole ciphertext is written and flushed;
                      // whether the decrypted file then exists decides success or failure.
                      decryptFile(encryptedCacheFile, file);
                      if(file.exists()){
                        String filePath = MINIAPP_DOWNLOAD_SOLUTION + file.getName();
                        downloadSuccess(fileInfoBean,filePath);
                      }else{
                        downloadFail(fileInfoBean);
                      }
                    }
                  }catch (IOException e){
                    e.printStackTrace();
                    downloadFail(fileInfoBean);
                  }
                }else{
                  // The body is never read on an HTTP error, so the response is closed explicitly.
                  response.close();
                  downloadFail(fileInfoBean);
                }
              }
            });
          }
        });
  }

  /**
   * Synchronized because results arrive from IO and UI threads at once; e.g. with a total of 3,
   * the event that brings success plus fail to 3 sends completion and later events do not.
   */
  private synchronized void sendEvent(FileInfoBean fileInfoBean, String path) {
    // The bean is mutated in place, so a failure sets filePath to null on the caller's object.
    fileInfoBean.filePath = path;
    if (mCallback != null) {
      L.i(TAG,"["+Thread.currentThread().getId()+"]notify uploadProgress,path="+fileInfoBean.filePath+",taskId="+mTaskId);
      mCallback.onDownloadProgress(fileInfoBean);
    }
    // Completion is sent once, when every file is counted or at the first event after
    // cancellation.
    if (!mCompleteSent && (mSuccess.size() + mFail.size() == mTotalImageCount || isCancel)) {
      mCompleteSent = true;
      L.i(TAG,"["+Thread.currentThread().getId()+"]notify onDownloadComplete,taskId="+mTaskId);
      if (mCallback != null) {
        mCallback.onDownloadComplete(mFileListBean);
      }
    }
  }

  public void cancelTask(String taskId) {
    if (taskId.equals(mTaskId)) {
      L.i(TAG,"["+Thread.currentThread().getId()+"]cancelTask");
      isCancel = true;
      // Iterating a synchronized list requires holding its lock, or a concurrent remove from a
      // callback could break the loop.
      synchronized (mDownloadCallList) {
        for (Call call : mDownloadCallList) {
          if (call != null) {
            call.cancel();
          }
        }
        mDownloadCallList.clear();
      }
      // Only the encrypted cache is cleared; decrypted files stay and are reused by later batches.
      File encryptCacheDir = new File(mFileEncryptCache);
      delImageCacheFile(encryptCacheDir);
    }
  }

  public void downloadFail(FileInfoBean fileInfoBean) {
    L.i(TAG,"["+Thread.currentThread().getId()+"]notify downloadFail,path="+fileInfoBean.appFileUrl);
    mFail.add(fileInfoBean.appFileUrl);
    sendEvent(fileInfoBean, null);
  }

  public void downloadSuccess(FileInfoBean fileInfoBean, String path) {
    L.i(TAG,"["+Thread.currentThread().getId()+"]notify downloadSuccess,path="+path);
    mSuccess.add(path);
    sendEvent(fileInfoBean, path);
  }

  /**
   * Cancels pending calls without setting isCancel, so completion still depends on the result
   * counts.
   */
  public void onDestroy() {
    for (Call call : mDownloadCallList) {
      if (call != null) {
        call.cancel();
      }
    }
    mDownloadCallList.clear();
  }
}
