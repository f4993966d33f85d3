// Stand-in for the device SDK's foldable-screen check: a foldable's large screen is one at least 600dp wide on its short side.
package com.calverex.basic.split;

import android.content.res.Resources;

public final class ThingSplitController {
    private ThingSplitController() {
    }

    public static boolean isFoldableLargeScreen() {
        return Resources.getSystem().getConfiguration().smallestScreenWidthDp >= 600;
    }

    /** Whether the app can show its split window here: on a large screen. */
    public static boolean isSplitConfigOk(android.content.Context context) {
        return isFoldableLargeScreen();
    }
}
