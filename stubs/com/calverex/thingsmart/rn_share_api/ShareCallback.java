// Stand-in for the device SDK's RN share callback: how a share asked by a panel ended.
package com.calverex.thingsmart.rn_share_api;

public interface ShareCallback {
    void onSuccess();

    void onError(String code, String message);

    void onCancel();
}
