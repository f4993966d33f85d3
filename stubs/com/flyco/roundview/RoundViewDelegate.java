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
    private boolean radiusHalfHeight;
    private boolean widthHeightEqual;
    // Per-corner radii in px (top-left, top-right, bottom-right, bottom-left); -1 while unset.
    private final float[] cornerRadiiPx = {-1, -1, -1, -1};

    public RoundViewDelegate(View view) {
        this.view = view;
    }

    /** The layout attributes are not read here: no half-height radius, no square sizing. */
    public RoundViewDelegate(View view, android.content.Context context, android.util.AttributeSet attrs) {
        this(view);
    }

    /** Whether the corner radius follows half the view's height. */
    public boolean isRadiusHalfHeight() {
        return radiusHalfHeight;
    }

    /** Whether the view is measured as a square of its larger side. */
    public boolean isWidthHeightEqual() {
        return widthHeightEqual;
    }

    /** Paints the background with the current settings. */
    public void setBgSelector() {
        apply();
    }

    /** Background colour. */
    public void setBackgroundColor(int color) {
        backgroundColor = color;
        apply();
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public int getStrokeColor() {
        return strokeColor;
    }

    public void setCornerRadius_TL(int radiusPx) {
        cornerRadiiPx[0] = radiusPx;
        apply();
    }

    public void setCornerRadius_TR(int radiusPx) {
        cornerRadiiPx[1] = radiusPx;
        apply();
    }

    public void setCornerRadius_BR(int radiusPx) {
        cornerRadiiPx[2] = radiusPx;
        apply();
    }

    public void setCornerRadius_BL(int radiusPx) {
        cornerRadiiPx[3] = radiusPx;
        apply();
    }

    /** Corner radius in dp. */
    public void setCornerRadius(int radiusDp) {
        cornerRadiusDp = radiusDp;
        apply();
    }

    /** Stroke colour. */
    public void setStrokeColor(int color) {
        strokeColor = color;
        apply();
    }

    /** Stroke width in dp. */
    public void setStrokeWidth(int widthDp) {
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
        if (cornerRadiiPx[0] >= 0 || cornerRadiiPx[1] >= 0 || cornerRadiiPx[2] >= 0 || cornerRadiiPx[3] >= 0) {
            float[] radii = new float[8];
            for (int i = 0; i < 4; i++) {
                float r = cornerRadiiPx[i] >= 0 ? cornerRadiiPx[i] : dp(cornerRadiusDp);
                radii[2 * i] = r;
                radii[2 * i + 1] = r;
            }
            drawable.setCornerRadii(radii);
        }
        drawable.setStroke(dp(strokeWidthDp), strokeColor);
        view.setBackground(drawable);
    }
}
