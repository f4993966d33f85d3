// Stand-in for the device SDK's data callback: the result of a cloud or device query, or an error code and message.
package com.calverex.smart.sdk.api;

public interface IThingDataCallback<T> {
    void onSuccess(T result);

    void onError(String errorCode, String errorMessage);
}
