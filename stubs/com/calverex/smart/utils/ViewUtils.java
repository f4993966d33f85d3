// Stand-in for the UI kit's ViewUtils: shows or hides a view, and sets or clears a text's right-hand drawable.
package com.calverex.smart.utils;

import android.view.View;
import android.widget.TextView;

public final class ViewUtils {
    private ViewUtils() {
    }

    public static void setViewVisible(View view) {
        view.setVisibility(View.VISIBLE);
    }

    public static void setViewGone(View view) {
        view.setVisibility(View.GONE);
    }

    public static void setTextViewDrawableRight(TextView textView, int drawableResId) {
        textView.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, drawableResId, 0);
    }

    public static void setTextViewDrawableGone(TextView textView) {
        textView.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);
    }
}
