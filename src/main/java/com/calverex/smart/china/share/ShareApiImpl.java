/*
 * Implements the generic ShareApi by delegating to the ThingShare and ShareHelper singletons. init
 * translates integer platform codes into SharePlatform keys before initialising ThingShare.
 * onActivityResult and onResponse forward platform results to ShareHelper. share packs its string
 * arguments into a ShareInfoWrapper and hands it to ThingShare with an optional relaying callback.
 */
package com.calverex.smart.china.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.calverex.ShareInfoWrapper;
import com.calverex.share.ThingShare;
import com.calverex.share.api.ShareApi;
import com.calverex.share.api.ShareCallback;
import com.calverex.share.core.ShareHelper;
import com.calverex.smart.thingmodule_annotation.ThingService;
import com.calverex.thingsmart.rn_share_api.SharePlatform;

import java.util.HashMap;
import java.util.Map;

@ThingService("com.calverex.share.api.ShareApi")
@Keep
public class ShareApiImpl extends ShareApi {

    /**
     * Codes 0 to 4 map to WeChat session, WeChat timeline, QQ, QZone and SMS; for example an entry
     * 2 -> "key" becomes QQ -> "key". Any other code is dropped without error. Each code maps to a
     * distinct platform, so no entry overwrites another.
     */
    @Override
    public void init(@NonNull Context context, @NonNull Map<Integer, String> supportedApps) {
        Map<SharePlatform, String> sharedMaps = new HashMap<>();
        for (Map.Entry<Integer, String> entry : supportedApps.entrySet()) {
            int code = entry.getKey();
            switch (code) {
                case 0:
                    sharedMaps.put(SharePlatform.WECHAT_SESSION, entry.getValue());
                    break;
                case 1:
                    sharedMaps.put(SharePlatform.WECHAT_TIMELINE, entry.getValue());
                    break;
                case 2:
                    sharedMaps.put(SharePlatform.QQ, entry.getValue());
                    break;
                case 3:
                    sharedMaps.put(SharePlatform.QZONE, entry.getValue());
                    break;
                case 4:
                    sharedMaps.put(SharePlatform.SMS, entry.getValue());
                    break;
                default:
                    break;
            }
        }
        ThingShare.INSTANCE.init(context, sharedMaps);
    }

    /**
     * Results from a platform's Activity must reach ShareHelper for a pending share to complete.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        ShareHelper.INSTANCE.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onResponse(@NonNull Context context, int errorCode) {
        ShareHelper.INSTANCE.onResponse(context, errorCode);
    }

    /**
     * All text fields are copied as given with no validation; a null shareCallback means
     * ThingShare receives a null callback.
     */
    @Override
    public void share(@NonNull Activity activity, @NonNull String appName, @NonNull String title, @NonNull String text, @NonNull String imgUrl, @NonNull String summary, @NonNull String targetUrl, @Nullable ShareCallback shareCallback) {
        ShareInfoWrapper shareInfoWrapper = new ShareInfoWrapper();
        shareInfoWrapper.appName = appName;
        shareInfoWrapper.title = title;
        shareInfoWrapper.text = text;
        shareInfoWrapper.imgUrl = imgUrl;
        shareInfoWrapper.summary = summary;
        shareInfoWrapper.targetUrl = targetUrl;
        com.calverex.share.api.ShareCallback wrapperCallback = null;
        if (shareCallback != null) {
            // The adapter relays each event unchanged, including the numeric error code and
            // message.
            wrapperCallback = new com.calverex.share.api.ShareCallback() {
                @Override
                public void onCancel() {
                    shareCallback.onCancel();
                }

                @Override
                public void onError(int errorCode, String msg) {
                    shareCallback.onError(errorCode, msg);
                }

                @Override
                public void onSuccess() {
                    shareCallback.onSuccess();
                }
            };
        }
        ThingShare.INSTANCE.share(activity, shareInfoWrapper, wrapperCallback);
    }

}
