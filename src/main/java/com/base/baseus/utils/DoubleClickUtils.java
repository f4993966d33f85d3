package com.base.baseus.utils;

import android.os.SystemClock;

/**
 * Both timestamps are shared process-wide, so a click anywhere counts against the next click
 * anywhere.
 */
public class DoubleClickUtils {
    /** 记录上一次点击事件 */
    public static long lastShortClickTime = 0L;
    public static long lastLongClickTime = 0L;
    public static long lastFastClickTime = 0L;
    /**
     * 防止快速点击
     * @return true-两次点击间隔不大于500ms，false-两次点击间隔大于500ms
     */
    public synchronized static boolean isShortDoubleClick() {
        // elapsedRealtime is used so that wall-clock changes do not shift the window.
        long currentTime = SystemClock.elapsedRealtime();
        // Zero means no click yet, so the first call returns false. A repeat leaves the timestamp
        // alone, so the window runs from the last accepted click. For example, after a click
        // accepted at 1000, a call at 1400 returns true and a call at 1600 returns false.
        if (currentTime - lastShortClickTime <= 500 && lastShortClickTime > 0) {
            return true;
        } else {
            lastShortClickTime = currentTime;
            return false;
        }
    }

    /**
     * Same 500 ms rule as the short click, on a timestamp of its own: BaseActivity runs it on every
     * touch-down, so sharing the short-click one would make each tap's own click handler see a
     * repeat.
     */
    public synchronized static boolean isFastDoubleClick() {
        long currentTime = SystemClock.elapsedRealtime();
        if (currentTime - lastFastClickTime <= 500 && lastFastClickTime > 0) {
            return true;
        } else {
            lastFastClickTime = currentTime;
            return false;
        }
    }

    public synchronized static boolean isLongDoubleClick() {
        long currentTime = SystemClock.elapsedRealtime();
        // Same rule as the short click, with an 800 ms window.
        if (currentTime - lastLongClickTime <= 800 && lastLongClickTime > 0) {
            return true;
        } else {
            lastLongClickTime = currentTime;
            return false;
        }
    }

}
