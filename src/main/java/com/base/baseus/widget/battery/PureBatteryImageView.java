/*
 * Draws a battery meter from two fields, level and charging, which setBatteryState stores before
 * calling invalidate so that onDraw runs again. setBattery only forwards to setBatteryState. Each
 * draw reuses one Paint and one RectF and resets their style, colour and bounds before each of
 * three shapes: outline, cap and fill.
 */
package com.base.baseus.widget.battery;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * A horizontal battery drawn in code: an outline with a cap, filled to the level in percent.
 * The fill is green while charging or above 20%, red at 20% and below.
 */
public class PureBatteryImageView extends AppCompatImageView {

    private static final int LOW_LEVEL = 20;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private int level = 100;
    private boolean charging;

    public PureBatteryImageView(Context context) {
        super(context);
    }

    public PureBatteryImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PureBatteryImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Level in percent (kept within 0..100) and whether the device is charging. */
    public void setBatteryState(int level, boolean charging) {
        // Clamping keeps the fill width in onDraw between zero and the inner body width, so 130
        // becomes 100 and -5 becomes 0.
        this.level = Math.max(0, Math.min(100, level));
        this.charging = charging;
        invalidate();
    }

    public void setBattery(int level, boolean charging) {
        setBatteryState(level, charging);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float w = getWidth() - getPaddingLeft() - getPaddingRight();
        float h = getHeight() - getPaddingTop() - getPaddingBottom();
        // With no room inside the padding, only what the superclass drew stays.
        if (w <= 0 || h <= 0) {
            return;
        }
        float left = getPaddingLeft();
        float top = getPaddingTop();
        float stroke = Math.max(1f, h / 10f);
        // The stroke scales with height but is never under 1 px, so h=40 gives a stroke of 4. The
        // cap takes 1/12 of the width.
        float capWidth = w / 12f;
        float bodyRight = left + w - capWidth;

        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(stroke);
        paint.setColor(Color.GRAY);
        // The rectangle is inset by half the stroke because a stroke is centred on its path;
        // without the inset, the outline would be clipped at the view's edges.
        rect.set(left + stroke / 2, top + stroke / 2, bodyRight - stroke / 2, top + h - stroke / 2);
        canvas.drawRoundRect(rect, stroke, stroke, paint);

        paint.setStyle(Paint.Style.FILL);
        // The cap spans the middle third of the height to the right of the body, still in the grey
        // set for the outline.
        rect.set(bodyRight, top + h / 3, left + w, top + h * 2 / 3);
        canvas.drawRect(rect, paint);

        paint.setColor(charging || level > LOW_LEVEL ? Color.rgb(0x22, 0x9B, 0x05) : Color.rgb(0xE9, 0x25, 0x25));
        float inner = stroke * 1.5f;
        // The fill keeps 1.5 strokes clear on each side. For example, w=120 and h=40 give stroke
        // 4, cap 10, a body 110 wide and inner 6, so 50% fills (110-12)*0.5 = 49.
        float fillWidth = (bodyRight - left - inner * 2) * level / 100f;
        rect.set(left + inner, top + inner, left + inner + fillWidth, top + h - inner);
        canvas.drawRect(rect, paint);
    }
}
