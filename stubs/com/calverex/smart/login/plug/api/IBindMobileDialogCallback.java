// Stand-in for the device SDK's login bundle callback: how the bind-mobile dialog ended.
package com.calverex.smart.login.plug.api;

public interface IBindMobileDialogCallback {
    void onSuccess();

    void onFailure();
}
