/*
 * Caller-supplied sink for overall OTA progress (a 0–100 value from BesOtaManager), for an error
 * code with its cause, and for completion.
 */
package com.ralbenia.intelligent.otatwo.besota.sdk.core;

/**
 * 回调OTA相关的信息
 */
public interface BesOtaCallback {

    void onProgress(float progress);//OTA升级进度

    void onError(int errorCode, Throwable throwable);//OTA错误信息

    void onSuccess();//OTA升级成功
}
