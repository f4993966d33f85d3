// Stand-in for FlycoRoundView's RoundViewDelegate: paints a view's rounded, stroked background.
package com.flyco.roundview;

import android.graphics.drawable.GradientDrawable;
import android.view.View;

public class RoundViewDelegate {
    private final View view;
    private int backgroundColor;
    private int cornerRadiusDp;
    private int strokeColor;
    private int strokeWidthDp;

    public RoundViewDelegate(View view) {
        this.view = view;
    }

    /** Background colour. */
    public void g(int color) {
        backgroundColor = color;
        apply();
    }

    /** Corner radius in dp. */
    public void j(int radiusDp) {
        cornerRadiusDp = radiusDp;
        apply();
    }

    /** Stroke colour. */
    public void p(int color) {
        strokeColor = color;
        apply();
    }

    /** Stroke width in dp. */
    public void q(int widthDp) {
        strokeWidthDp = widthDp;
        apply();
    }

    private int dp(int value) {
        return Math.round(value * view.getResources().getDisplayMetrics().density);
    }

    private void apply() {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(backgroundColor);
        drawable.setCornerRadius(dp(cornerRadiusDp));
        drawable.setStroke(dp(strokeWidthDp), strokeColor);
        view.setBackground(drawable);
    }
}
