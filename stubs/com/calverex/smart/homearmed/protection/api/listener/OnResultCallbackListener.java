// Stand-in for the device SDK's home security bundle: the answer of an entrance check.
package com.calverex.smart.homearmed.protection.api.listener;

public interface OnResultCallbackListener {
    void onError(String errorCode, String errorMessage);

    void onSuccess(boolean entrance);
}
