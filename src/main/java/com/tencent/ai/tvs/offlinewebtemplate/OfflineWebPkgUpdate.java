/*
 * Checks for, downloads and installs new offline web template packages. requestPkgUpdate sends a
 * check-update request through the manager's callback, passing this object as the response
 * listener; of the downloader callbacks, only onTaskCompletedSubloop acts, by calling
 * onDownloadCompleted. That method renames the download to webtemplate.zip and compares its MD5
 * with updateInfo. On a match it replaces basePath/webtemplate with the unpacked package, keeping
 * a backup until unzip succeeds, and then reloads templates through OfflineWebManager. On a
 * mismatch it deletes the zip and asks again.
 */
package com.tencent.ai.tvs.offlinewebtemplate;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.halley.downloader.DownloaderTask;
import com.tencent.halley.downloader.DownloaderTaskListener;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 离线web更新类。
 * 
 */
public class OfflineWebPkgUpdate implements IOfflineWebUniAccessCallback, DownloaderTaskListener {

    private static final String TAG = "OfflineWebPkgUpdate";

    // 实例
    public static volatile OfflineWebPkgUpdate instance;

    /**
     * Expected package data; a downloaded zip is installed only when its MD5 equals
     * updateInfo.getMd5().
     */
    public OfflineWebUpdateInfo updateInfo = null; //升级信息

    /**
     * 构造方法。
     */
    public OfflineWebPkgUpdate(){

        updateInfo = new OfflineWebUpdateInfo();
    }

    /**
     * 获取单例对象。
     */
    public static OfflineWebPkgUpdate getInstance() {

        if(instance == null) {

            // Locks on OfflineWebManager.class, the same monitor the manager's own singleton uses.
            synchronized(OfflineWebManager.class) {

                if(instance == null) {

                    instance = new OfflineWebPkgUpdate();
                }
            }
        }

        return instance;

    }

    /**
     * 删除文件。
     */
    public static void deleteFileIfExists(String sFilePath) {
        // Logs only when the file existed; nothing happens for a missing path.
        File f = new File(sFilePath);
        if(OfflineWebPkgUpdate.fileExists(sFilePath)){
            f.delete();
            Log.d(TAG, "sFilePath =" + sFilePath + " deleted !!");
        }
    }

    /**
     * 获取离线web包下载目录。
     */
    public static File getPkgDir() {
        // Always the fixed directory /sdcard/nativeweb/files, created with mkdirs when absent.
        File d = new File("/sdcard/nativeweb/files");
        if (!OfflineFileUtil.fileExists(d.getPath())) {
            d = new File("/sdcard/nativeweb/files");
            if (!d.exists()) {
                d.mkdirs();
            }
        }
        return d;
    }

    /**
     * 下载成功之后，重命名升级zip包名字为 webtemplate.zip
     */
    public static void renameDownloadedPkg(Context context, String updateZipFileName) {

        // Moves the file within the package directory; a failed rename is only logged, and
        // onDownloadCompleted still goes on to hash webtemplate.zip.
        Log.d(TAG, "renameOtaPkg updateZipFileName=" + updateZipFileName);
        String sOriFilePath = getPkgDir().getAbsolutePath() + "/" + updateZipFileName;
        File oSourceFile= new File(sOriFilePath);
        String sDistFilePath = getPkgDir().getAbsolutePath() + "/webtemplate.zip";
        File oDistFile = new File(sDistFilePath);
        boolean bRenameRet = oSourceFile.renameTo(oDistFile);
        if(bRenameRet){
            Log.d(TAG, " distPath=" + sDistFilePath);

        } else {
            Log.d(TAG, "distPath false !!!");
        }
    }

    /**
     * 判断文件是否存在
     */
    public static boolean fileExists(String sFilePath) {
        File file=new File(sFilePath);
        return file.exists();
    }

    /**
     * The Mainloop callbacks and most Subloop callbacks only log the task.
     */
    @Override
    public void onTaskPendingMainloop(DownloaderTask downloaderTask) {
        Log.d(TAG, "onTaskPendingMainloop()... " + describeTask(downloaderTask));

    }

    @Override
    public void onTaskStartedMainloop(DownloaderTask downloaderTask) {
        Log.d(TAG, "onTaskStartedMainloop()..." + describeTask(downloaderTask));

    }

    @Override
    public void onTaskReceivedMainloop(DownloaderTask downloaderTask) {

        Log.d(TAG, "onTaskReceivedMainloop()..." + describeTask(downloaderTask));

    }

    @Override
    public void onTaskPausedMainloop(DownloaderTask downloaderTask) {

        Log.d(TAG, "onTaskPausedMainloop()..." + describeTask(downloaderTask));
    }

    @Override
    public void onTaskFailedMainloop(DownloaderTask downloaderTask) {
        Log.d(TAG, "onTaskFailedMainloop()..." + describeTask(downloaderTask));

    }

    @Override
    public void onTaskCompletedMainloop(DownloaderTask downloaderTask) {
        Log.d(TAG, "onTaskCompletedMainloop()..." + describeTask(downloaderTask));

    }

    @Override
    public void onTaskStartedSubloop(DownloaderTask downloaderTask) {
        Log.d(TAG, "onTaskStartedSubloop()..." + describeTask(downloaderTask));

    }

    @Override
    public void onTaskReceivedSubloop(DownloaderTask downloaderTask) {

        Log.d(TAG, "onTaskReceivedSubloop()..." + describeTask(downloaderTask));

    }

    @Override
    public void onTaskPausedSubloop(DownloaderTask downloaderTask) {
        Log.d(TAG, "onTaskPausedSubloop()..." + describeTask(downloaderTask));

    }

    @Override
    public void onTaskFailedSubloop(DownloaderTask downloaderTask) {

        Log.d(TAG, "onTaskFailedSubloop()..." + describeTask(downloaderTask));

    }

    @Override
    public void onTaskCompletedSubloop(DownloaderTask downloaderTask) {

        Log.d(TAG, "onTaskCompletedSubloop()..." + describeTask(downloaderTask));

        //下载成功
        onDownloadCompleted(downloaderTask);

    }

    @Override
    public void onTaskDetectedMainloop(DownloaderTask downloaderTask) {
        Log.d(TAG, "onTaskDetectedMainloop()..." + describeTask(downloaderTask));
    }

    @Override
    public void onTaskDetectedSubloop(DownloaderTask downloaderTask) {
        Log.d(TAG, "onTaskDetectedSubloop()..." + describeTask(downloaderTask));

    }

    /**
     * 请求离线web包升级(发送升级请求)。
     */
    public void requestPkgUpdate(String version) {

        // Body for version "1": {"businessName":"NATIVE_WEB","channel":"7001","version":1}. A
        // non-numeric version throws NumberFormatException, which the JSONException catch does not
        // take.
        Log.d(TAG, "localVersionCode =" + version);
        JSONObject reqBodyJson = new JSONObject();
        try {
            reqBodyJson.put("businessName", "NATIVE_WEB");
            reqBodyJson.put("channel", "7001");
            reqBodyJson.put("version", Long.parseLong(version));

        } catch (JSONException je) {
            Log.e(TAG, je.getMessage());
        }

        // With no callback registered, nothing is sent and no retry is scheduled here.
        OfflineWebCallback callback = OfflineWebManager.getInstance().getCallback();
        if (callback != null) {
            Log.d(TAG, "reqNativeWebDownloadPkg call req");
            // 请求升级
            callback.requestUniAccess("__app_logic__",
                    "check-update", reqBodyJson.toString(), "applogicnativewebupdate", this);
        }

    }

    // 任务描述信息
    public final String describeTask(DownloaderTask task) {

        // A null task gives an empty string, so the log calls above accept null.
        return task == null ? "":
                "taskId = "+task.getId() +", name ="+task.getRealSaveName()+ ", percent = " +  task.getPercentage();
    }

    /**
     * OTA下载成功。
     * @param downloaderTask downloaderTask.
     */
    public final void onDownloadCompleted(DownloaderTask downloaderTask) {

        Log.d(TAG, "downloadCompleted downloaderTask.getRealSaveName()=" +
                downloaderTask.getRealSaveName() +
                " downloaderTask.getKnownSize()=" + downloaderTask.getKnownSize());

        // The downloaded name is taken from the task, then the fixed webtemplate.zip path is
        // rebuilt for hashing.
        renameDownloadedPkg(OfflineWebManager.getInstance().getContext(), downloaderTask.getRealSaveName());
        //压缩包存放目录
        String sDistFilePath = getPkgDir().getAbsolutePath() + "/webtemplate.zip";
        String sMd5 = OfflineFileUtil.getFileMd5(sDistFilePath);

        Log.i(TAG, "downloadCompleted md5Local=" + sMd5);

        // A null updateInfo or a different MD5 takes the else branch.
        if (updateInfo != null && TextUtils.equals(sMd5, updateInfo.getMd5())) {

            // 删除旧的zip解压包
            String sNativeFilePath = OfflineWebManager.getInstance().getBasePath() + "/" + "webtemplate" + "/";
            // The backup sits beside webtemplate as webtemplate_bak; any older backup is deleted
            // first so the rename can succeed.
            File oBackupDir = new File(OfflineWebManager.getInstance().getBasePath() + "/" + "webtemplate_bak");
            boolean bMoved = false;

            try {

                // Unpacks into basePath, so the archive must hold a top-level webtemplate
                // directory for the manager to find its config.
                Log.i(TAG, "downloadCompleted sNativeFilePath=" + sNativeFilePath);
                // The old directory is moved aside before unpacking, so files dropped from the new
                // package do not stay behind; it is restored if unpacking fails.
                OfflineFileUtil.deleteDir(oBackupDir.getAbsolutePath());
                // False when there is no old webtemplate directory, in which case a failed unzip
                // has nothing to restore.
                bMoved = new File(sNativeFilePath).renameTo(oBackupDir);
                // 解压新的zip包。
                OfflineFileUtil.unZipFile(new File(sDistFilePath), OfflineWebManager.getInstance().getBasePath());
                // 解压成功，删除旧目录备份
                bMoved = false;
                // bMoved is cleared first, so a failure while deleting the backup does not restore
                // the old files over the new ones.
                OfflineFileUtil.deleteDir(oBackupDir.getAbsolutePath());

            } catch(Exception e) {
                // The reload below still runs after a failed unzip, re-reading whichever directory
                // is then in place.
                Log.e(TAG, "downloadCompleted unzip failed", e);
                if (bMoved) {
                    // Removes whatever the failed unzip wrote, then moves the backup back into
                    // place.
                    OfflineFileUtil.deleteDir(sNativeFilePath);
                    oBackupDir.renameTo(new File(sNativeFilePath));
                }
            }

            // 重新加载所有模板
            OfflineWebManager.getInstance().loadCachedTemplatesAsync();
        } else {
            deleteFileIfExists(sDistFilePath);

            // Requests the update again with the current version, restarting the
            // check-and-download path.
            requestPkgUpdate(OfflineWebManager.getInstance().getVersion());

        }

    }

}
