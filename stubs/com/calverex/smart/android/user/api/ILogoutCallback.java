// Stand-in for the device SDK's ILogoutCallback: told how a logout ended.
package com.calverex.smart.android.user.api;

public interface ILogoutCallback {
    void onSuccess();

    void onError(String code, String error);
}
