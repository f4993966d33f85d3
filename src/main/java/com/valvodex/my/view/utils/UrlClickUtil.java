package com.valvodex.my.view.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.android.arouter.launcher.ARouter;

/**
 * Opens the link a message carries: an in-app route ("/group/…") through ARouter, a web page in the
 * app's web view, anything else (a market or mail link) with the system's handler. Failures are
 * left to the caller.
 */
public final class UrlClickUtil {

    private UrlClickUtil() {
    }

    public static void openUrl(Context context, String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        String link = url.trim();
        if (link.startsWith("/")) {
            ARouter.getInstance().build(link).navigation(context);
        } else if (link.startsWith("http://") || link.startsWith("https://")) {
            ARouter.getInstance().build("/my/activities/WebViewActivity")
                    .withString("p_webview_tit", "")
                    .withString("p_webview_url", link)
                    .navigation(context);
        } else {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }
}
