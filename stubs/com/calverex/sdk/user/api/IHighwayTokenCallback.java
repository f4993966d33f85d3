// Stand-in for the device SDK's highway token callback: the token, or the code and message of why none was had.
package com.calverex.sdk.user.api;

public interface IHighwayTokenCallback {
    void onSuccess(String token);

    void onError(String errorCode, String errorMsg);
}
