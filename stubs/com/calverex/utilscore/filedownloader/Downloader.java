// Stand-in for the device SDK's file downloader listener type (Downloader.OnDownloaderListener).
package com.calverex.utilscore.filedownloader;

public class Downloader {
    public interface OnDownloaderListener {
        void onDownloadProgress(int process);

        void onDownloadFinish(String path);

        void onDownloadError(int errorCode, String msg);
    }
}
