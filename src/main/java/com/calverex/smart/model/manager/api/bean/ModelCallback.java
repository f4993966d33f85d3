package com.calverex.smart.model.manager.api.bean;

/**
 * Told the local path of a model once it is ready, its download progress, or an error.
 */
public interface ModelCallback {
    void onSuccess(String result);

    void onError(String errorCode, String errorMessage);

    void onProgress(String path, int progress);
}
