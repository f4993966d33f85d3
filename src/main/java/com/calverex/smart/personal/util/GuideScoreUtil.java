package com.calverex.smart.personal.util;

import android.content.Context;

import com.calverex.smart.android.base.utils.PreferencesUtil;

/**
 * When to ask for a rating: once a guide period has passed since the first check, or since the
 * last time the guide was shown.
 */
public final class GuideScoreUtil {
    private static final String KEY_GUIDE_TIME = "personal_guide_score_time";
    /** The time between two rating guides. */
    private static final long GUIDE_INTERVAL = 30L * 24 * 60 * 60 * 1000;

    private GuideScoreUtil() {
    }

    public static boolean checkNeedGuide(Context context) {
        long last = PreferencesUtil.getLong(KEY_GUIDE_TIME, 0L);
        if (last == 0L) {
            // The first check starts the period.
            resetGuideTime();
            return false;
        }
        return System.currentTimeMillis() - last >= GUIDE_INTERVAL;
    }

    public static void resetGuideTime() {
        PreferencesUtil.set(KEY_GUIDE_TIME, System.currentTimeMillis());
    }
}
