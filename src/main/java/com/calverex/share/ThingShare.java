/*
 * Turns a share request into a platform-specific ShareInfo and hands it to ShareHelper. platformOf
 * resolves the app name; share then builds a WeChat text or page share, an SMS body or a QQ-style
 * bundle. init passes the context and the app map to the same ShareHelper.
 */
package com.calverex.share;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.calverex.ShareInfoWrapper;
import com.calverex.share.api.ShareCallback;
import com.calverex.share.core.ShareHelper;
import com.calverex.share.core.model.WechatShareInfo;
import com.calverex.thingsmart.rn_share_api.ShareInfo;
import com.calverex.thingsmart.rn_share_api.SharePlatform;

import java.util.Map;

/**
 * Entry of the share library: sets up the platforms and sends a share, named by its app, to the
 * platform helper.
 */
public enum ThingShare {
    /**
     * The single instance, reached as ThingShare.INSTANCE.
     */
    INSTANCE;

    public void init(Context context, Map<SharePlatform, String> supportedApps) {
        ShareHelper.INSTANCE.init(context, supportedApps);
    }

    /**
     * appName is the platform's name ("WeChat", "WechatMoments", "QQ", "QZone", "SMS", any case).
     * Another name is reported as an error.
     */
    public void share(Activity activity, ShareInfoWrapper info, ShareCallback callback) {
        SharePlatform platform = platformOf(info.appName);
        if (platform == null) {
            // With no callback, an unknown app name is dropped silently.
            if (callback != null) {
                callback.onError(10003, "unsupported app: " + info.appName);
            }
            return;
        }
        ShareInfo shareInfo;
        if (platform == SharePlatform.WECHAT_SESSION || platform == SharePlatform.WECHAT_TIMELINE) {
            boolean timeline = platform == SharePlatform.WECHAT_TIMELINE;
            // Without targetUrl, WeChat gets plain text and title, summary and imgUrl go unused;
            // with it, WeChat gets a web page whose imgUrl becomes the thumbnail path.
            shareInfo = TextUtils.isEmpty(info.targetUrl)
                    ? WechatShareInfo.createTextInfo(timeline, info.text)
                    : WechatShareInfo.createPageInfo(timeline, info.title, info.summary, info.targetUrl, info.imgUrl);
        } else if (platform == SharePlatform.SMS) {
            Bundle params = new Bundle();
            // The link is appended after a space: text "Hi" and a target URL u give "Hi u".
            params.putString("CONTENT", TextUtils.isEmpty(info.targetUrl) ? info.text : info.text + " " + info.targetUrl);
            shareInfo = new ShareInfo(platform, params);
        } else {
            // The QQ SDK's share keys.
            Bundle params = new Bundle();
            // QQ and QZone get the same bundle and differ only in the platform and the appName
            // value.
            params.putInt("req_type", 1);
            params.putString("title", info.title);
            params.putString("summary", info.summary);
            params.putString("targetUrl", info.targetUrl);
            params.putString("imageUrl", info.imgUrl);
            params.putString("appName", info.appName);
            shareInfo = new ShareInfo(platform, params);
        }
        ShareHelper.INSTANCE.share(activity, shareInfo, callback);
    }

    private static SharePlatform platformOf(String appName) {
        if (appName == null) {
            return null;
        }
        // Lower-casing makes the match ignore case: "WeChatMoments" becomes "wechatmoments" and
        // selects the timeline.
        switch (appName.toLowerCase()) {
            case "wechat":
                return SharePlatform.WECHAT_SESSION;
            case "wechatmoments":
                return SharePlatform.WECHAT_TIMELINE;
            case "qq":
                return SharePlatform.QQ;
            case "qzone":
                return SharePlatform.QZONE;
            case "sms":
                return SharePlatform.SMS;
            default:
                return null;
        }
    }
}
