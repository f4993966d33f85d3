/*
 * Clips each child of this LinearLayout to a rounded rectangle over the child's own bounds, using
 * the eight radii its RadiusLinearLayout.LayoutParams carry, and draws children whose params hold
 * no positive radius as usual. The layout-params overrides give every added child this class's
 * LayoutParams. drawChild reads them on each draw, so a setRadius call shows on the next redraw of
 * this layout.
 */
package com.zenlanex.smart.gzlminiapp.widget.radiuslayout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * A LinearLayout that clips each child to the rounded corners its LayoutParams give (top-left,
 * top-right, bottom-right, bottom-left, an x and a y radius each, in px).
 */
public class RadiusLinearLayout extends LinearLayout {
    /**
     * Shared by all children and rebuilt for each one in drawChild, so it is reset before every
     * use.
     */
    private final Path clipPath = new Path();
    private final RectF clipRect = new RectF();

    public RadiusLinearLayout(Context context) {
        super(context);
    }

    public RadiusLinearLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected boolean drawChild(@NonNull Canvas canvas, View child, long drawingTime) {
        ViewGroup.LayoutParams params = child.getLayoutParams();
        // If the params are of another type, or all eight radii are zero or below (the state
        // before setRadius), the clip path is skipped.
        if (!(params instanceof LayoutParams) || !((LayoutParams) params).hasRadius()) {
            return super.drawChild(canvas, child, drawingTime);
        }
        clipRect.set(child.getLeft(), child.getTop(), child.getRight(), child.getBottom());
        clipPath.reset();
        clipPath.addRoundRect(clipRect, ((LayoutParams) params).radii, Path.Direction.CW);
        // The save count lets restoreToCount drop exactly this clip, so the siblings drawn after
        // this child are not narrowed by it.
        int save = canvas.save();
        canvas.clipPath(clipPath);
        boolean result = super.drawChild(canvas, child, drawingTime);
        canvas.restoreToCount(save);
        return result;
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        // Returning false makes ViewGroup.addView convert other params through
        // generateLayoutParams, including the LinearLayout params that inflation from XML gives.
        return p instanceof LayoutParams;
    }

    @Override
    protected LinearLayout.LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(super.generateDefaultLayoutParams());
    }

    @Override
    protected LinearLayout.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return new LayoutParams(p);
    }

    /** The child's layout params with the radii of its corners. */
    public static class LayoutParams extends LinearLayout.LayoutParams {
        /**
         * Starts all zero, so a child is not clipped until setRadius gives a corner a positive
         * radius.
         */
        final float[] radii = new float[8];

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }

        /** Radii of the top-left, top-right, bottom-right and bottom-left corners, x then y. */
        public void setRadius(float topLeftX, float topLeftY, float topRightX, float topRightY,
                              float bottomRightX, float bottomRightY, float bottomLeftX, float bottomLeftY) {
            radii[0] = topLeftX;
            radii[1] = topLeftY;
            radii[2] = topRightX;
            radii[3] = topRightY;
            radii[4] = bottomRightX;
            radii[5] = bottomRightY;
            radii[6] = bottomLeftX;
            radii[7] = bottomLeftY;
        }

        /**
         * True as soon as one of the eight values is positive; e.g. setRadius(12, 12, 12, 12, 0,
         * 0, 0, 0) rounds only the top two corners, and that is enough to clip.
         */
        boolean hasRadius() {
            for (float r : radii) {
                if (r > 0) {
                    return true;
                }
            }
            return false;
        }
    }
}
