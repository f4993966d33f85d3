// Stand-in for the device SDK's ShareCallback: told how a share ended.
package com.calverex.share.api;

public interface ShareCallback {
    void onSuccess();

    void onCancel();

    void onError(int errorCode, String errorMsg);
}
