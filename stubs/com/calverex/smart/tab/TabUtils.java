// Stand-in for the device SDK's tab helpers: a tab icon that switches picture when selected.
package com.calverex.smart.tab;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

import androidx.core.content.ContextCompat;

public final class TabUtils {
    private TabUtils() {
    }

    public static Drawable makeTabDrawable(Context context, int normalRes, int selectedRes) {
        StateListDrawable d = new StateListDrawable();
        d.addState(new int[]{android.R.attr.state_selected}, ContextCompat.getDrawable(context, selectedRes));
        d.addState(new int[]{}, ContextCompat.getDrawable(context, normalRes));
        return d;
    }
}
