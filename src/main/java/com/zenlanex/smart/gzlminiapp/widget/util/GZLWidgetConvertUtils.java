package com.zenlanex.smart.gzlminiapp.widget.util;

import android.view.Gravity;

import androidx.annotation.GravityInt;
import androidx.annotation.Nullable;

/** Converts the widget parameters of a url into what the views take. */
public final class GZLWidgetConvertUtils {
    private GZLWidgetConvertUtils() {
    }

    /** The gravity of a pop-up widget for its miniPosition: "top", "center", else the bottom. */
    @GravityInt
    public static int convertWidgetPosition(@Nullable String position) {
        if ("top".equals(position)) {
            return Gravity.TOP;
        }
        if ("center".equals(position)) {
            return Gravity.CENTER;
        }
        return Gravity.BOTTOM;
    }
}
