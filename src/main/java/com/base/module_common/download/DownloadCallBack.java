/*
 * Callback contract for a download: the raw body on success, optionally with a name, or a failure
 * reason.
 */
package com.base.module_common.download;

import okhttp3.ResponseBody;

public interface DownloadCallBack {
    void onSuccess(ResponseBody responseBody);
    void onFailure(String reason);
    void onSuccessNamed(ResponseBody responseBody, String name);
}
