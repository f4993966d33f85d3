// Stand-in for the device SDK's IThingResultCallback: told the result of an SDK call, or its error.
package com.calverex.smart.home.sdk.callback;

public interface IThingResultCallback<T> {
    void onSuccess(T result);

    void onError(String errorCode, String errorMessage);
}
