package com.ralbenia.intelligent.ota.besota.bessdk.service.base;

/**
 * Service callbacks. BesBaseService follows onError and onStatus with a disconnect.
 */
public interface BesServiceListener {

    /**
     * 过程中的错误会在这里回传
     * @param errorID 错误ID
     */
    void onError(int errorID);

    void onFailure(int feature, String successInfo);


    /**
     * 返回当前状态
     * @param status status
     */

    void onStatus(int status);

    void onConnectionChanged(boolean connected);
}
