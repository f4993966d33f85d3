/*
 * Exposes WeChat sharing to the React Native share API as a registered service. hasInstalled
 * answers whether the target app exists, and only the exact string "WeChat" leads to a real check.
 * share first registers the WeChat app key with ThingShare and then builds one WechatShareInfo
 * from the request's contentType. It hands that info to ShareHelper and translates the library's
 * callbacks into the RN callback, so the caller learns success, error or cancel exactly once per
 * path taken.
 */
package com.calverex.smart.china.share;

import android.app.Activity;
import android.text.TextUtils;

import com.calverex.share.ThingShare;
import com.calverex.share.core.ShareHelper;
import com.calverex.share.core.model.WechatShareInfo;
import com.calverex.smart.android.common.utils.L;
import com.calverex.smart.android.thirdparty.duck.ThirdPartyTool;
import com.calverex.smart.api.MicroContext;
import com.calverex.smart.thingmodule_annotation.ThingService;
import com.calverex.thingsmart.rn_share_api.MiniProgramData;
import com.calverex.thingsmart.rn_share_api.RNChinaShareService;
import com.calverex.thingsmart.rn_share_api.ShareCallback;
import com.calverex.thingsmart.rn_share_api.ShareData;
import com.calverex.thingsmart.rn_share_api.ShareInfo;
import com.calverex.thingsmart.rn_share_api.SharePlatform;

import java.util.HashMap;
import java.util.Map;

@ThingService("com.calverex.thingsmart.rn_share_api.RNChinaShareService")
public class ChinaShareServiceImpl extends RNChinaShareService {


    /**
     * The comparison is exact and case-sensitive: "wechat" or null goes to the QQ branch, which
     * reports not installed.
     */
    @Override
    public boolean hasInstalled(String type) {
        L.d("ChinaShareServiceImpl", "type1-->" + type);
        L.d("ChinaShareServiceImpl", "type2-->" + "WeChat");
        return "WeChat".equals(type) ? checkWeChatInstalled() : checkQQInstalled();
    }

    private boolean checkWeChatInstalled() {
        L.d("ChinaShareServiceImpl", "type inWeChat");
        return ShareUtil.isWeixinAvilible(MicroContext.getApplication());
    }

    /**
     * Always reports false, so any non-WeChat type is treated as unavailable.
     */
    private boolean checkQQInstalled() {
        L.d("ChinaShareServiceImpl", "type not inWeChat");
        return false;
    }

    @Override
    public void share(Activity activity, String type, ShareData shareData, ShareCallback shareCallback) {
        // A null payload is rejected before any share setup runs.
        if (shareData == null) {
            shareCallback.onError("EUNSUPPORTED", "shareData is null");
            return;
        }
        // Only the WeChat session platform is registered, keyed by the "wxAppKey" value from
        // ThirdPartyTool; init runs before the activity null check below.
        Map<SharePlatform, String> supportedApps = new HashMap<SharePlatform, String>();
        supportedApps.put(SharePlatform.WECHAT_SESSION, ThirdPartyTool.getString("wxAppKey"));
        ThingShare.INSTANCE.init(activity, supportedApps);
        if (activity == null) {
            shareCallback.onError("EUNSUPPORTED", "shared fail");
            return;
        }
        ShareInfo shareInfo = null;
        String sharType = shareData.contentType;
        String title = shareData.title;
        String message = shareData.message;
        String imagePath = shareData.imagePath;
        String url = shareData.webPageUrl;
        MiniProgramData miniProgramData = shareData.miniProgramInfo;
        // Each of the four recognised contentType values selects a builder; any other value leaves
        // shareInfo null, and it is still passed to shareWechat.
        if (TextUtils.equals(sharType, "image")) {
            shareInfo = WechatShareInfo.createImageInfo(false, imagePath);
        } else if (TextUtils.equals(sharType, "web")) {
            shareInfo = WechatShareInfo.createPageInfo(false, title, message, url, imagePath);
        } else if (TextUtils.equals(sharType, "text")) {
            // Text shares fall back to the title when message is null or empty, e.g. title "Hi"
            // with message "" sends "Hi".
            if (TextUtils.isEmpty(message)) {
                message = title;
            }
            shareInfo = WechatShareInfo.createTextInfo(false, message);
        } else if (TextUtils.equals(sharType, "miniProgram")) {
            // A mini-program share cannot be built without its details, so it fails early with its
            // own message.
            if (miniProgramData == null) {
                shareCallback.onError("EUNSUPPORTED", "shared miniProgram fail;miniProgram info is null");
                return;
            }
            shareInfo = WechatShareInfo.createMiniProgramInfo(title, message, miniProgramData.userName, miniProgramData.path, miniProgramData.webPageUrl, miniProgramData.withShareTicket, miniProgramData.miniProgramType, miniProgramData.hdImagePath);
        }
        L.d("ChinaShareServiceImpl", "shareWechat-->");
        // Library errors are reported under the fixed code "ESHAREWECHAT"; the numeric errorCode
        // only reaches the log.
        ShareHelper.INSTANCE.shareWechat(activity, shareInfo, new com.calverex.share.api.ShareCallback() {

            @Override
            public void onSuccess() {
                L.d("ChinaShareServiceImpl", "shareWechat onSuccess-->");
                shareCallback.onSuccess();
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                L.d("ChinaShareServiceImpl", "shareWechat onError-->" + errorCode + "," + errorMsg);
                shareCallback.onError("ESHAREWECHAT", errorMsg);
            }

            @Override
            public void onCancel() {
                L.d("ChinaShareServiceImpl", "shareWechat onCancel-->");
                shareCallback.onCancel();
            }
        });
    }
}
