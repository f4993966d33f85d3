// Stand-in for the device SDK's SharePlatform: where a share goes.
package com.calverex.thingsmart.rn_share_api;

public enum SharePlatform {
    WECHAT_SESSION,
    WECHAT_TIMELINE,
    QQ,
    QZONE,
    SMS
}
