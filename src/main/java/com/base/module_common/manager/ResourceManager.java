/*
 * Keeps a local resource folder in step with a remote zip, using a stored md5 to skip downloads
 * that would change nothing. updateResource checks isMd5Different, then on a pool thread downloads
 * through the shared DownloadManager, unzips the bytes into <app root>/<folderName>, and records
 * the version and finally the new md5 in res_md5_value.txt. ResUpdateResult hears (name, true) on
 * success or false on failure. needsUpdate compares an offered version with the stored one.
 */
package com.base.module_common.manager;

import android.content.Context;
import android.text.TextUtils;

import com.base.valvodex.utils.FileUtils;
import com.base.valvodex.utils.ThreadPoolManager;
import com.base.module_common.callback.ResUpdateResult;
import com.base.module_common.download.DownloadCallBack1;
import com.base.module_common.download.DownloadManager;
import com.orhanobut.logger.Logger;

import java.io.File;
import java.io.IOException;

import okhttp3.ResponseBody;

public class ResourceManager {
    public static void updateResource(Context context, String folderName, String url,
                                      int version, String md5, ResUpdateResult result){
        // When the md5 already matches, result is never called.
        if (!isMd5Different(context, folderName, md5))return;

        // getInstance runs here, which builds the shared Retrofit that downloadModelResouce
        // depends on.
        ThreadPoolManager.getInstance().execute2(()->{
            DownloadManager.getInstance().downloadModelResouce(new DownloadCallBack1() {
                @Override
                public void onFailure(String reason) {
                    Logger.d("--downloadModelResouce--downloadFailure--" + reason);
                    // Download failures report an empty name, while success and IO failure report
                    // the folder name.
                    result.onUpdateResult("", false);
                }

                @Override
                public void onResourceSuccess(ResponseBody responseBody, String name, int version) {
                    Logger.d(name+"--downloadModelResouce--资源下载成功");
                    try {
                        // A null body or null data returns without calling result, so the caller
                        // hears nothing in that case.
                        if (responseBody == null) {
                            Logger.d(name+"--downloadModelResouce--资源数据为空");
                            return;
                        }

                        byte[] data = responseBody.bytes();
                        if (data == null){
                            Logger.d(name+"--downloadModelResouce--资源数据为空");
                            return;
                        }

                        //解压更新资源文件
                        FileUtils.unzipBytes(data, FileUtils.getAppRootDir(context)+ File.separator+name);
                        Logger.d(name+"--downloadModelResouce--资源文件更新成功");

                        //写入当前版本号值
                        FileUtils.writeResVersion(context, name, String.valueOf(version));
                        //更新Md5值至本地
                        FileUtils.writeStringToFile(FileUtils.getAppRootDir(context)+File.separator+folderName+File.separator,
                                "res_md5_value.txt", md5);
                        Logger.d(name+"--downloadModelResouce--资源版本号更新成功");
                        result.onUpdateResult(name, true);
                    } catch (IOException e) {
                        Logger.d(name+"--downloadModelResouce--exception--"+e.getMessage());
                        result.onUpdateResult(name, false);
                    }
                }
            }, folderName, version, url);
        });
    }

    /**
     * 判断版本号是否需要更新资源
     */
    public static boolean needsUpdate(Context context, String folderName, int version){
        int curResVersion = FileUtils.readResVersion(context, folderName);
        // -1 means no version is stored, so an update is needed. Otherwise equal versions count
        // too: with 3 stored, version 3 gives true and version 2 gives false.
        if (curResVersion == -1)return true;

        return version >= curResVersion;
    }

    /**判断与本地文件名Md5值是否相同
     * @param context 上下文
     * @param folderName 文件名
     * @param urlPathMd5 获取的Md5值
     * @return true 不同，false 相同
     */
    public static boolean isMd5Different(Context context, String folderName, String urlPathMd5){
        String mPathMd5Value = FileUtils.readFirstLine(FileUtils.getAppRootDir(context)
                +File.separator+folderName+File.separator,
                "res_md5_value.txt");

        // A missing or empty file becomes "" so the comparison never sees null. equalsIgnoreCase
        // treats "AB12" and "ab12" as the same, and a null urlPathMd5 always counts as different.
        mPathMd5Value = TextUtils.isEmpty(mPathMd5Value) ? "" : mPathMd5Value;
        if (mPathMd5Value.equalsIgnoreCase(urlPathMd5)){
            Logger.d("["+"method:downloadModelResouce]-资源下载-->"+"md5相同，无需下载更新资源");
            return false;
        }
        return true;
    }
}
