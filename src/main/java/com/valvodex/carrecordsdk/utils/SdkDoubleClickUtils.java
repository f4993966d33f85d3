/*
 * Detects taps that arrive within 500 ms of the last accepted tap, using one shared timestamp.
 */
package com.valvodex.carrecordsdk.utils;

public class SdkDoubleClickUtils {
    public static long lastClickTime;

    public synchronized static boolean isDoubleClick() {
        boolean flag = true;
        long currentTime = System.currentTimeMillis();

        // 判断当前时间与上次点击时间是否小于最小间隔
        if (currentTime - lastClickTime > 500 || lastClickTime <= 0) {
            lastClickTime = currentTime;
            flag = false;
        }

        return flag;
    }
}
