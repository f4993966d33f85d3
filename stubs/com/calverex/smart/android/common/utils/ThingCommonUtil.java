// Stand-in for the device SDK's common utils: opens the app's page in an app store, tells a Chinese UI, turns dp into pixels.
package com.calverex.smart.android.common.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public final class ThingCommonUtil {
    private ThingCommonUtil() {
    }

    /** Opens the store page of this app; false when no store app can show it. */
    public static boolean goToMarket(Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (intent.resolveActivity(context.getPackageManager()) == null) {
            return false;
        }
        context.startActivity(intent);
        return true;
    }

    /** Whether the app's language is Chinese. */
    public static boolean isZh(Context context) {
        return "zh".equals(context.getResources().getConfiguration().getLocales().get(0).getLanguage());
    }

    /** dp in pixels, as the size utils count them. */
    public static int dip2px(Context context, float dp) {
        return com.calverex.smart.base.utils.ThingSizeUtils.dip2px(context, dp);
    }

    /** The language of the app's current locale ("en", "zh" ...). */
    public static String getLang(Context context) {
        return context.getResources().getConfiguration().getLocales().get(0).getLanguage();
    }
}
