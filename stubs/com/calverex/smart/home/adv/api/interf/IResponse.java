// Stand-in for the home bundle's cloud response callback.
package com.calverex.smart.home.adv.api.interf;

public interface IResponse<T> {
    void onSuccess(T result);

    void onError(String errorCode, String errorMsg);
}
