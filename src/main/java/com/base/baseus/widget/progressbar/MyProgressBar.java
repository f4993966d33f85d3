/*
 * Draws a horizontal bar filled in proportion to progress over max, with both values and a colour
 * mode read from XML attributes at construction. onDraw passes the view's full bounds and that
 * fraction to drawBar, which strokes a black rounded outline and then fills from the left in
 * green, or in red in warning mode above 0.9. setProgress invalidates so the next draw uses the
 * new value.
 */
package com.base.baseus.widget.progressbar;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.base.baseus.R;

public class MyProgressBar extends View {
    private Paint paint;
    private int max;
    private int progress;
    /**
     * Colour mode compared against warningType (2); an unset attribute falls back to the default
     * mode 1.
     */
    private int type;
    private int defaultType, warningType;

    public MyProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        defaultType = 1;
        warningType = 2;
        max = 100;
        progress = 0;
        type = defaultType;
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.MyProgressBar);
        max = typedArray.getInteger(R.styleable.MyProgressBar_max, 100);
        progress = typedArray.getInteger(R.styleable.MyProgressBar_progress, 0);
        type = typedArray.getInt(R.styleable.MyProgressBar_type, defaultType);
        typedArray.recycle();
    }

    private void drawBar(Canvas canvas, Point p1, Point p2, double progress) {

        //绘制边框
        paint.setColor(Color.BLACK);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(1);
        RectF rect = new RectF(p1.x, p1.y, p2.x, p2.y);
        canvas.drawRoundRect(rect, 10, 10, paint);

        //绘制填充部分
        paint.setColor(Color.GREEN);
        if (type == warningType && progress > 0.9) {
            paint.setColor(Color.RED);
        }
        paint.setStyle(Paint.Style.FILL);
        // Right edge of the fill in pixels, e.g. width 200 with progress 45 of max 100 gives x =
        // 90, inset by one pixel to 89 so the outline stays visible.
        int x = (int) (p2.x * progress);
        RectF rectF1 = new RectF(p1.x + 1, p1.y + 1, x - 1, p2.y - 1);
        canvas.drawRoundRect(rectF1, 10, 10, paint);

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawBar(canvas, new Point(0, 0), new Point(getWidth(), getHeight()), ((double)progress) / ((double)max));
    }

    public void setProgress(int progress) {
        this.progress = progress;
        this.invalidate();
    }
}
