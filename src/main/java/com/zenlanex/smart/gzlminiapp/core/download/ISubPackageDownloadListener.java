package com.zenlanex.smart.gzlminiapp.core.download;

/** The end of a subpackage download: an error code (as the downloader reports it) or success. */
public interface ISubPackageDownloadListener {
    void onDownloadError(int errorCode, String message);

    void onDownloadSuccess(String message);
}
