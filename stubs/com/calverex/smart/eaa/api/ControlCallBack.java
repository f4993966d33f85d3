// Stand-in for the accessibility (EAA) bundle's result callback.
package com.calverex.smart.eaa.api;

public interface ControlCallBack {
    void onSuccess(String payloads);

    void onFailure(String errorCode, String errorMsg);
}
