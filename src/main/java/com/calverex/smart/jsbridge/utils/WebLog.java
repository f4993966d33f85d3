/*
 * Static wrappers that send error, warning and info messages to L under the one "thingwebview"
 * tag, so all container logs can be filtered together.
 */
package com.calverex.smart.jsbridge.utils;

import androidx.annotation.NonNull;

import com.calverex.smart.android.common.utils.L;

/**
 * 容器内日志输出，统一使用 thingwebview tag。
 */
public final class WebLog {

    /** thingwebview 容器内部日志 tag。 */
    static final String TAG = "thingwebview";

    public static void e(@NonNull String msg) {
        L.e(TAG, msg);
    }

    public static void w(@NonNull String msg) {
        L.w(TAG, msg);
    }

    public static void i(@NonNull String msg) {
        L.i(TAG, msg);
    }
}
