// Stand-in for the device SDK's IResultCallback: told whether a cloud call worked.
package com.calverex.smart.sdk.api;

public interface IResultCallback {
    void onError(String code, String error);

    void onSuccess();
}
