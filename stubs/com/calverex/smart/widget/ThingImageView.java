// Stand-in for the device SDK's UI kit ThingImageView: an AppCompatImageView that can tint its
// image and clip it to a circle or to rounded corners.
package com.calverex.smart.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class ThingImageView extends AppCompatImageView {
    /** How the image is clipped. */
    public enum DisplayType {
        NORMAL, CIRCLE, ROUND_CORNER
    }

    private final Path clipPath = new Path();
    private final RectF bounds = new RectF();
    private DisplayType displayType = DisplayType.NORMAL;
    private float[] radii;

    public ThingImageView(Context context) {
        super(context);
    }

    public ThingImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ThingImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** The theme id picks the kit's theme; here there is one theme. */
    public ThingImageView(Context context, AttributeSet attrs, int defStyleAttr, String themeId) {
        super(context, attrs, defStyleAttr);
    }

    public void setImageResource(int resId, int color) {
        setImageResource(resId);
        setColorFilter(color, PorterDuff.Mode.SRC_IN);
    }

    public void setImageDrawable(Drawable drawable, int color) {
        setImageDrawable(drawable);
        setColorFilter(color, PorterDuff.Mode.SRC_IN);
    }

    public void setDisplayType(DisplayType type) {
        displayType = type == null ? DisplayType.NORMAL : type;
        invalidate();
    }

    /** Rounds the four corners: top-left, top-right, bottom-left, bottom-right. */
    public void setCornerRadius(float topLeft, float topRight, float bottomLeft, float bottomRight) {
        radii = new float[]{topLeft, topLeft, topRight, topRight, bottomRight, bottomRight, bottomLeft, bottomLeft};
        displayType = DisplayType.ROUND_CORNER;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (displayType == DisplayType.NORMAL || (displayType == DisplayType.ROUND_CORNER && radii == null)) {
            super.onDraw(canvas);
            return;
        }
        bounds.set(0, 0, getWidth(), getHeight());
        clipPath.reset();
        if (displayType == DisplayType.CIRCLE) {
            clipPath.addOval(bounds, Path.Direction.CW);
        } else {
            clipPath.addRoundRect(bounds, radii, Path.Direction.CW);
        }
        int save = canvas.save();
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
        canvas.restoreToCount(save);
    }
}
