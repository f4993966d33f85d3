// Stand-in for the device OTA SDK's callback of a firmware query.
package com.calverex.smart.sdk.api;

public interface IFirmwareInfoCallback<T> {
    void onSuccess(T result);

    void onFailure(String code, String error);
}
