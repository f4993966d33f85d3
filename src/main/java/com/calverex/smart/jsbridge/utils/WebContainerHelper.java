package com.calverex.smart.jsbridge.utils;

import android.content.Context;
import android.content.Intent;

import com.calverex.smart.jsbridge.data.WhiteListData;

/** The web container's switches and its records of opened pages. */
public final class WebContainerHelper {
    private WebContainerHelper() {
    }

    /** Whether links outside the white list are closed, as the cloud's lists say. */
    public static boolean isUrlOutsideClosed() {
        WhiteListData data = WhiteListDataManageUtils.getCurrentWhiteListData();
        return data != null && data.isUrlOutsideClosed();
    }

    public static void statOpenWebAct(Context context, Intent intent) {
        WebLog.i("open web page " + intent.getStringExtra("Uri"));
    }

    public static void statOpenOutSideWebAct(Context context, String url, int safeType) {
        WebLog.i("open outside web page " + url + " type " + safeType);
    }
}
