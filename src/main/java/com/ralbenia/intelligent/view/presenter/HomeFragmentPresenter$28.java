/*
 * Download callback that saves a named image from a response body into a fixed subfolder of the
 * app cache directory. onSuccessNamed rejects any name that does not resolve inside that folder,
 * then creates the file through FileUtils.createFreshFile and writes all the bytes. onSuccess does
 * nothing, and failures are only logged.
 */
package com.ralbenia.intelligent.view.presenter;

import com.base.baseus.base.application.BaseApplication;
import com.base.valvodex.utils.FileUtils;
import com.base.module_common.download.DownloadCallBack;
import com.orhanobut.logger.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import okhttp3.ResponseBody;

    class HomeFragmentPresenter$28 implements DownloadCallBack {
        public final HomeFragmentPresenter presenter;

        public HomeFragmentPresenter$28(HomeFragmentPresenter homeFragmentPresenter) {
            this.presenter = homeFragmentPresenter;
        }

        @Override
        public void onFailure(String str) {
            Logger.d("downloadPicToSd--->" + str);
        }

        @Override
        public void onSuccessNamed(ResponseBody responseBody, String str) {
            Logger.d("图片下载成功");
            Logger.d("picName--->" + str);
            FileOutputStream stream = null;
            try {
                String dir = FileUtils.getAppCacheDir(BaseApplication.getCompanionContext())
                        + "/com.valvodex.intelligent/";
                // A null name, or one such as "../x.png" that climbs out of dir, is logged and
                // skipped before any file is created.
                if (str == null || !isInsideDir(dir, str)) {
                    Logger.d("picName--->" + str + " is not inside " + dir);
                    return;
                }
                File file = FileUtils.createFreshFile(dir, str);
                byte[] bytes = responseBody.bytes();
                stream = new FileOutputStream(file);
                stream.write(bytes);
                stream.flush();
                stream.close();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // Closes the stream when write or flush threw before the explicit close; closing a
                // FileOutputStream a second time after success has no effect.
                if (stream != null) {
                    try {
                        stream.close();
                    } catch (Exception e) {
                        Logger.d(e.getMessage());
                    }
                }
            }
        }

        @Override
        public void onSuccess(ResponseBody responseBody) {
        }

        /**
         * Compares canonical paths, which resolve ".." segments and symbolic links. The separator
         * appended to basePath stops a sibling such as "com.valvodex.intelligentX" from passing as
         * a prefix match.
         */
        private static boolean isInsideDir(String dir, String name) throws IOException {
            String basePath = new File(dir).getCanonicalPath();
            String targetPath = new File(dir, name).getCanonicalPath();
            return targetPath.startsWith(basePath + File.separator);
        }
    }
