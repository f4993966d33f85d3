// Stand-in for the UI kit's ResourceUtils: reads a colour resource in the context's theme.
package com.calverex.smart.utils;

import android.content.Context;

import androidx.core.content.ContextCompat;

public final class ResourceUtils {
    private ResourceUtils() {
    }

    public static int getColor(Context context, int colorResId) {
        return ContextCompat.getColor(context, colorResId);
    }
}
