package com.base.intelligent.upgrade.download;

/**
 * Progress of one file download. Progress runs from 0 to 1.
 */
public interface DownloadListner {
    void onPause();

    void onProgress(float progress);

    void onCancel();

    void onFinished(String absolutePath);
}
