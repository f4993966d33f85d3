/*
 * Static helpers: density-based dp-to-pixel conversion using the SDK context's resources, and a
 * null-or-empty collection check.
 */
package com.galnevex.businesssdk.player.util;

import android.content.res.Resources;

import com.galnevex.businesssdk.BusinessSDK;

import java.util.Collection;

public class CommonUtils {

    public static int dp2Px(float dp) {
        final float scale = getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds positive values. Example: 10dp at density 2.75 gives
        // 27.5 + 0.5 = 28.
        return (int) (dp * scale + 0.5f);
    }

    private static Resources getResources() {
        return BusinessSDK.Companion.getContext().getResources();
    }

    /**
     * Validate that a collection is not null or zero length
     */
    public static boolean isNullOrEmpty(Collection collection) {
        return collection == null || collection.isEmpty();
    }
}
