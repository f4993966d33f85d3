// Stand-in for the device SDK activator core's result callback: a result, or an error code and message.
package com.calverex.smart.activator.core.kit.listener;

public interface IResultResponse<T> {
    void onSuccess(T result);

    void onError(String errorCode, String errorMessage);
}
