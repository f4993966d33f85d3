/*
 * OkHttp callback that saves a downloaded video through VideoUtils.saveVideo into the directory
 * and file name held in its fields, and then reports through the listener. Each path reports at
 * most one outcome: a network error, a non-2xx status, a missing body or a save error goes to
 * onDownloadFailed, and a successful save passes the written path to onDownloadCompleted. When the
 * listener is null, results are dropped.
 */
package com.valvodex.carrecordsdk.utils;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

class VideoUtils$1 implements Callback {
    public VideoUtils.VideoDownloadListener listener;
    public String directory;
    public String fileName;

    @Override
    public void onFailure(Call call, IOException e) {
        // 下载失败处理
        if (listener != null) {
            listener.onDownloadFailed(e.getMessage());
        }
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        // isSuccessful is false for any status outside 200 to 299; the response is closed before
        // returning.
        if (!response.isSuccessful()) {
            // 下载失败处理
            if (listener != null) {
                listener.onDownloadFailed("Unexpected code");
            }
            response.close();
            return;
        }
        // 下载成功，处理获取的响应数据
        ResponseBody body = response.body();
        if (body != null) {
            // If saving throws, the listener is told that the download failed.
            String path;
            try {
                path = VideoUtils.saveVideo(body.byteStream(), directory, fileName);
            } catch (IOException e) {
                if (listener != null) {
                    listener.onDownloadFailed(e.getMessage());
                }
                response.close();
                return;
            }
            // 下载完成处理
            if (listener != null) {
                listener.onDownloadCompleted(path);
            }
        } else {
            // 下载失败处理
            if (listener != null) {
                listener.onDownloadFailed("Response body is null");
            }
        }
    }
}
