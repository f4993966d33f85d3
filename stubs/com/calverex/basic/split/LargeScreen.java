// Stand-in for the device SDK's large-screen (split window) helper: the app runs in one full window, never split.
package com.calverex.basic.split;

import android.content.Context;
import android.util.DisplayMetrics;

import com.calverex.basic.ISafeSizeScreenOnChangeListener;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public final class LargeScreen {
    private static final Set<ISafeSizeScreenOnChangeListener> LISTENERS = new CopyOnWriteArraySet<>();

    private LargeScreen() {
    }

    public static void registerSafeSizeOnChange(ISafeSizeScreenOnChangeListener listener) {
        LISTENERS.add(listener);
    }

    public static void unregisterSafeSizeOnChange(ISafeSizeScreenOnChangeListener listener) {
        LISTENERS.remove(listener);
    }

    public static boolean isSplitMode(Context context) {
        return false;
    }

    /** A tablet: a screen at least 600dp wide on its short side. */
    public static boolean isPad() {
        return android.content.res.Resources.getSystem().getConfiguration().smallestScreenWidthDp >= 600;
    }

    /** Whether pages show in their tablet form: a tablet whose window is not split. */
    public static boolean showAsNormalPad(Context context) {
        return isPad() && !isSplitMode(context);
    }

    /** Width and height of the window in pixels. */
    public static int[] getMaxWindowSizeInt(Context context) {
        DisplayMetrics m = context.getResources().getDisplayMetrics();
        return new int[]{m.widthPixels, m.heightPixels};
    }

    /** Whether the window is split or the device is a tablet. */
    public static boolean isSplitOrPad(Context context) {
        return isSplitMode(context) || isPad();
    }
}
