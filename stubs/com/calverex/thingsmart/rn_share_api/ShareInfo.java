// Stand-in for the device SDK's ShareInfo: the platform a share goes to and its parameters.
package com.calverex.thingsmart.rn_share_api;

import android.os.Bundle;

public class ShareInfo {
    private final SharePlatform platform;
    private final Bundle params;

    public ShareInfo(SharePlatform platform, Bundle params) {
        this.platform = platform;
        this.params = params == null ? new Bundle() : params;
    }

    public SharePlatform getPlatform() {
        return platform;
    }

    public Bundle getParams() {
        return params;
    }
}
