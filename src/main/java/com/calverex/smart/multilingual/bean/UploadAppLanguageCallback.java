package com.calverex.smart.multilingual.bean;

/**
 * Told when the app language has been uploaded, whether or not the upload worked.
 */
public interface UploadAppLanguageCallback {
    void onFinish();
}
