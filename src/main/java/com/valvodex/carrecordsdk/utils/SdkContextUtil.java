/*
 * Holds one app-wide Context in a static field; VideoUtils reads it to start media scanning.
 */
package com.valvodex.carrecordsdk.utils;

import android.content.Context;

public class SdkContextUtil {

    public static Context context;

    public static Context getContext() {
        return context;
    }

    public static void setContext(Context context) {
        SdkContextUtil.context = context;
    }


}
