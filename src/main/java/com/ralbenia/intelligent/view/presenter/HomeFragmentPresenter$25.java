package com.ralbenia.intelligent.view.presenter;

import android.content.Context;

import com.base.valvodex.utils.FileUtils;
import com.base.module_common.download.DownloadCallBack;
import com.orhanobut.logger.Logger;

import java.io.File;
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
            try {
                InputStream stream = FileUtils.toStream(responseBody.bytes());
                StringBuilder stringBuilder = new StringBuilder();
                stringBuilder.append(FileUtils.getAppRootDir(this.context));
                stringBuilder.append(File.separator);
                stringBuilder.append("car_record");
                stringBuilder.append(File.separator);
                Logger.d("car record ota file dir = " + stringBuilder);
                FileUtils.writeStreamToFile(stringBuilder.toString(), "ota.bin", stream);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
