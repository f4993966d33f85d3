/*
 * Builds the parameter bundles that WeChat shares carry. The private constructor means instances
 * come only from the static factories. Each factory fills a Bundle with SHARE_TYPE and its own
 * keys, and picks chat or timeline from the timeline flag.
 */
package com.calverex.share.core.model;

import android.os.Bundle;
import android.text.TextUtils;

import com.calverex.thingsmart.rn_share_api.ShareInfo;
import com.calverex.thingsmart.rn_share_api.SharePlatform;

/**
 * A WeChat share: the platform (chat or timeline) and the parameters WechatShareHelper reads,
 * SHARE_TYPE 0 text, 1 image, 4 web page, 5 mini program.
 */
public class WechatShareInfo extends ShareInfo {

    private WechatShareInfo(boolean timeline, Bundle params) {
        super(timeline ? SharePlatform.WECHAT_TIMELINE : SharePlatform.WECHAT_SESSION, params);
    }

    public static WechatShareInfo createTextInfo(boolean timeline, String text) {
        Bundle params = new Bundle();
        params.putInt("SHARE_TYPE", 0);
        params.putString("TEXT", text);
        return new WechatShareInfo(timeline, params);
    }

    /**
     * The image share and the thumbnails of page and mini-program shares all use the same
     * LOCAL_IMG key.
     */
    public static WechatShareInfo createImageInfo(boolean timeline, String imagePath) {
        Bundle params = new Bundle();
        params.putInt("SHARE_TYPE", 1);
        params.putString("LOCAL_IMG", imagePath);
        return new WechatShareInfo(timeline, params);
    }

    /**
     * Each argument is stored as given under its own key, a null included; only the image goes
     * through putImage.
     */
    public static WechatShareInfo createPageInfo(boolean timeline, String title, String summary, String pageUrl, String imagePath) {
        Bundle params = new Bundle();
        params.putInt("SHARE_TYPE", 4);
        params.putString("TITLE", title);
        params.putString("SUMMARY", summary);
        params.putString("PAGE_URL", pageUrl);
        putImage(params, imagePath);
        return new WechatShareInfo(timeline, params);
    }

    /**
     * userName, path, webPageUrl, withShareTicket and miniProgramType are passed through unchanged
     * under their own keys.
     */
    public static WechatShareInfo createMiniProgramInfo(String title, String summary, String userName, String path, String webPageUrl,
                                                        boolean withShareTicket, int miniProgramType, String hdImagePath) {
        Bundle params = new Bundle();
        params.putInt("SHARE_TYPE", 5);
        params.putString("TITLE", title);
        params.putString("SUMMARY", summary);
        params.putString("USER_NAME", userName);
        params.putString("PATH", path);
        params.putString("WEB_PAGE_URL", webPageUrl);
        params.putBoolean("WITH_SHARE_TICKET", withShareTicket);
        params.putInt("MINI_PROGRAM_TYPE", miniProgramType);
        putImage(params, hdImagePath);
        // A mini-program share always goes to a chat, because the timeline flag is fixed to false.
        return new WechatShareInfo(false, params);
    }

    // The thumbnail is optional: without a path the key stays absent, so no image is loaded.
    private static void putImage(Bundle params, String imagePath) {
        // TextUtils.isEmpty treats null and "" alike, so either one leaves the key out.
        if (!TextUtils.isEmpty(imagePath)) {
            params.putString("LOCAL_IMG", imagePath);
        }
    }
}
