/*
 * Resolves drawables, strings, dimensions and colors through BaseApplication's companion context,
 * converts dp to pixels, parses color strings with a resource fallback, and registers broadcast
 * receivers with the export flag that API 33 and later require.
 */
package com.base.valvodex.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.TypedValue;

import androidx.annotation.ColorRes;
import androidx.annotation.DimenRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;

import com.base.baseus.base.application.BaseApplication;
import com.orhanobut.logger.Logger;

public class ContextCompatUtils {

    public static Drawable getDrawable(@DrawableRes int id) {
        return ContextCompat.getDrawable(getContext(), id);
    }

    public static String getString2(@StringRes int id) {
        return BaseApplication.getCompanionContext().getString(id);
    }

    public static String getString(@StringRes int id) {
        return getString2(id);
    }

    public static int getDimensionPixelSize(@DimenRes int id) {
        // Casting getDimension truncates rather than rounds, so a dimension of 1.5 px becomes 1.
        return (int) getContext().getResources().getDimension(id);
    }

    public static int getColor(@ColorRes int id) {
        return ContextCompat.getColor(getContext(), id);
    }

    public static Context getContext() {
        return BaseApplication.getCompanionContext();
    }

    public static int dpToPx(float dp) {
        // Also truncates: 10 dp at density 2.75 gives 27.5, returned as 27.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, BaseApplication.getCompanionContext().getResources().getDisplayMetrics());
    }

    public static int parseColorOrDefault(String color, @ColorRes int defaultColor) {
        // Input starting with "#" is parsed as is, anything else gets a "#" prefix, so "ff0000"
        // parses as "#ff0000"; "000" is mapped to full black first because Color.parseColor does
        // not accept three hex digits.
        if (!TextUtils.isEmpty(color)) try {
            if (color.startsWith("#")) {
                return Color.parseColor(color);
            } else if ("000".equals(color)) {
                return Color.parseColor("#000000");
            } else return Color.parseColor("#" + color);
        } catch (Exception e) {
            Logger.d("--------------------exception:" + e);
        }
        // Reached for null or empty input and for any string Color.parseColor rejects, such as a
        // name that became "#red".
        return getColor(defaultColor);
    }

    public static void registerReceiverCompat(ContextWrapper wrapper, @Nullable BroadcastReceiver receiver, IntentFilter filter, Boolean exported) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // exported is unboxed here, so a null Boolean throws on API 33 and above, while older
            // versions ignore it.
            wrapper.registerReceiver(receiver, filter, exported ? Context.RECEIVER_EXPORTED : Context.RECEIVER_NOT_EXPORTED);
        } else {
            wrapper.registerReceiver(receiver, filter);
        }
    }
}
