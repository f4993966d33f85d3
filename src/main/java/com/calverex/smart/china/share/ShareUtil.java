package com.calverex.smart.china.share;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Checks for the share apps on the phone.
 */
public final class ShareUtil {
    private ShareUtil() {
    }

    /** Whether WeChat is installed. */
    public static boolean isWeixinAvilible(Context context) {
        try {
            context.getPackageManager().getPackageInfo("com.tencent.mm", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
