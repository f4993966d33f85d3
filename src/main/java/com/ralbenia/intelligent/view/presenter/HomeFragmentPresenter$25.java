/*
 * Download callback for a car-record OTA image. On success it reads the whole response body into
 * memory and writes it as ota.bin in a car_record folder under the app root directory. Any failure
 * while reading or writing removes the partial file and is reported through onFailure, which only
 * logs the message. The context field must be set before onSuccess runs, because it locates the
 * root directory.
 */
package com.ralbenia.intelligent.view.presenter;

import android.content.Context;

import com.base.valvodex.utils.FileUtils;
import com.base.module_common.download.DownloadCallBack;
import com.orhanobut.logger.Logger;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.ResponseBody;

    class HomeFragmentPresenter$25 implements DownloadCallBack {
        public Context context;

        @Override
        public void onFailure(String str) {
            Logger.d(str);
        }

        @Override
        public void onSuccessNamed(ResponseBody responseBody, String str) {
        }

        @Override
        public void onSuccess(ResponseBody responseBody) {
            File otaFile = null;
            try {
                InputStream stream = FileUtils.toStream(responseBody.bytes());
                StringBuilder stringBuilder = new StringBuilder();
                // Builds "<app root>/car_record/"; the trailing separator is part of the directory
                // string passed to the write helper.
                stringBuilder.append(FileUtils.getAppRootDir(this.context));
                stringBuilder.append(File.separator);
                stringBuilder.append("car_record");
                stringBuilder.append(File.separator);
                Logger.d("car record ota file dir = " + stringBuilder);
                otaFile = new File(stringBuilder.toString(), "ota.bin");
                // A false return from the write helper becomes an exception, so it takes the same
                // cleanup path as an I/O error.
                if (!FileUtils.writeStreamToFile(stringBuilder.toString(), "ota.bin", stream)) {
                    throw new IOException("ota.bin not written");
                }
            } catch (Exception e) {
                e.printStackTrace();
                // otaFile is still null if bytes() or the stream conversion failed; in that case
                // nothing was written and nothing is deleted.
                if (otaFile != null) {
                    otaFile.delete();
                }
                onFailure("car record ota file write failed: " + e.getMessage());
            }
        }
    }
