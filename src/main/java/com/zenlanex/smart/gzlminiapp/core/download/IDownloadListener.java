package com.zenlanex.smart.gzlminiapp.core.download;

/**
 * Result of a download: the path of the downloaded file, or why it failed.
 */
public interface IDownloadListener {
    void onDownloadSuccess(String filePath);

    void onDownloadError(String error);
}
