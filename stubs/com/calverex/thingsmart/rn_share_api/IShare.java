// Stand-in for the device SDK's IShare: one share channel (WeChat, QQ, SMS …).
package com.calverex.thingsmart.rn_share_api;

import android.app.Activity;

import com.calverex.share.api.ShareCallback;

public interface IShare {
    void share(Activity activity, ShareInfo shareInfo, ShareCallback callback);

    void onDestroy();
}
