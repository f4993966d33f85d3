package com.calverex.smart.device.remove.api.callback;

/** Shows and hides the caller's loading state while a removal request runs. */
public interface RemoveLoadingStatusCallback {
    void showLoading();

    void hideLoading();
}
