/*
 * Draws a vertical level bar made of a rounded background, a fill rising from the bottom in
 * proportion to progressRate, the percentage as text near the top, and an optional sun with ten
 * rays that can grow with the level. onDraw paints these in order inside an offscreen layer, so
 * the fill is clipped to the rounded shape. Vertical drags change progressRate by the pixel
 * distance moved and report the percentage to the listener. The attributes and setProgress set the
 * rate from progressValue over maxProgress.
 */
package com.valvodex.carrecordsdk.widget.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.valvodex.carrecordsdk.R;

public class MySeekBar extends View {

    public Paint paint;

    public float progressValue = 10; // 百分比
    public float maxProgress = 100; // 最大百分比，默认100
    /**
     * Fill fraction from 0 to 1, read by every draw step. Drags change it directly without
     * touching progressValue.
     */
    public double progressRate = 0; // 最后比率
    public int progressColor; //进度条占位颜色
    public int bgColor; //未进度条占位颜色
    public boolean showSun = true; //是否显示太阳图标
    public float circleRadius = 15; // 小太阳的半径
    /**
     * Pixels moved since the previous ACTION_MOVE; positive means the finger moved up.
     */
    public float touchDeltaY;
    public float lastTouchY;
    public float radiusXY = 40; // 圆角

    public boolean showText = true; // 是否显示文字
    public int sunColor; //太阳颜色
    public int textHeight = -1;// 文字的高度
    public float textSize = 15;// 字体大小
    public int textColor = Color.BLACK;// 文字颜色
    public String progressText = "";

    public boolean canDrag; //是否可以拖拽
    public boolean zoomSun = true;

    /**
     * Distance the zoomed sun is lifted, reset to one tenth of the width in onMeasure.
     */
    public int sunOffset = 10;

    public MySeekBar(Context context) {
        this(context, null);
    }

    public MySeekBar(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MySeekBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs);
    }

    private double getProgressRate() {
        return (double) progressValue / maxProgress;
    }

    /**
     * Converts the fraction into pixels of the view height, adds the drag distance, converts back
     * and clamps to 0 through 1. Example: height 400, rate 0.5, finger up 40 pixels gives (200 +
     * 40) / 400 = 0.6.
     */
    public final void updateProgressRate() {
        progressRate = ((progressRate * getHeight()) + touchDeltaY) / getHeight();
        if (progressRate >= 1) {
            progressRate = 1;
        }
        if (progressRate <= 0) {
            progressRate = 0;
        }
    }


    public final void readAttributes(Context context, AttributeSet attrs) {

        // The 15sp default is converted to pixels before the attribute is read. A set attribute
        // replaces it with a dimension already in pixels.
        textSize = spToPx(context, textSize);
        TypedArray arr = context.obtainStyledAttributes(attrs, R.styleable.MySeekBar);
        //设置背景颜色
        bgColor = arr.getColor(R.styleable.MySeekBar_msb_bgColor, ContextCompat.getColor(getContext(), R.color.c_f2f4f8));
        progressColor = arr.getColor(R.styleable.MySeekBar_msb_progressColor, ContextCompat.getColor(getContext(), R.color.c_00c123));

        // With the defaults of 10 out of 100, the bar starts 10 percent full.
        progressValue = arr.getFloat(R.styleable.MySeekBar_msb_progressValue, 10);
        maxProgress = arr.getFloat(R.styleable.MySeekBar_msb_maxProgress, 100);

        //设置是否显示太阳
        showSun = arr.getBoolean(R.styleable.MySeekBar_msb_showSun, showSun);

        //设置太阳是否随进度缩放
        zoomSun = arr.getBoolean(R.styleable.MySeekBar_msb_zoomSun, zoomSun);

        //设置太阳颜色
        sunColor = arr.getColor(R.styleable.MySeekBar_msb_sunColor, ContextCompat.getColor(getContext(), R.color.c_ff3c19));

        //设置太阳位半径。
        circleRadius = arr.getDimension(R.styleable.MySeekBar_msb_circleRadius, circleRadius);
        //圆角
        radiusXY = arr.getDimension(R.styleable.MySeekBar_msb_radiusXY, radiusXY);

        //设置是否显示文字
        showText = arr.getBoolean(R.styleable.MySeekBar_msb_showText, showText);

        //文字颜色
        textColor = arr.getColor(R.styleable.MySeekBar_msb_setTextColor, textColor);

        //获取文字高度
        textHeight = arr.getInt(R.styleable.MySeekBar_msb_setTextHeight, textHeight);

        //获取文字大小
        textSize = arr.getDimension(R.styleable.MySeekBar_msb_setTextSize, textSize);

        canDrag = arr.getBoolean(R.styleable.MySeekBar_msb_isCanDrag, false);

        arr.recycle();
        // initPaint runs last because it derives progressRate from the progressValue and
        // maxProgress just read.
        initPaint();
    }

    public final void initPaint() {
        progressRate = getProgressRate();
        paint = new Paint();
        paint.setAntiAlias(true);// 抗锯齿
        paint.setDither(true);   // 防抖动
        paint.setColor(bgColor);
        paint.setStyle(Paint.Style.FILL);   // 填充模式
        paint.setStrokeWidth(0);            // 线宽
        paint.setStrokeCap(Paint.Cap.ROUND);// 设置线性或者块状笔触处理形状:圆头形状扩展
        paint.setTextSize(textSize);        //设置文字大小
    }

    public final void drawBackground(Canvas canvas) {
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(bgColor);

        int width = getWidth();
        int height = getHeight();
        RectF rectF = new RectF(0, 0, width, height);
        canvas.drawRoundRect(rectF, radiusXY, radiusXY, paint);
    }

    public final void drawProgress(Canvas canvas) {
        // 绘制背景和进度条
        paint.setStyle(Paint.Style.FILL);
        // SRC_ATOP paints the fill only where the layer already holds the background, so the bar
        // keeps the rounded corners. The mode is cleared afterwards so the text and sun paint
        // normally.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));
        int width = getWidth();
        int height = getHeight();
        // 绘制进度条
        paint.setColor(progressColor);
        Log.i("打印比率：", "progressRate = " + progressRate);
        // The fill's top is the height minus the filled part. For example, height 400 at rate 0.25
        // fills from 300 down to the bottom.
        canvas.drawRect(0, canvas.getHeight() - (int) (canvas.getHeight() * progressRate), width, height, paint);
        paint.setXfermode(null);
    }

    public final void drawSun(Canvas canvas) {
        if (showSun) {
            paint.setStyle(Paint.Style.FILL);// 设置填充样式
            paint.setStrokeWidth(4);// 设置线宽
            paint.setColor(sunColor);// 设置太阳颜色
            if (zoomSun) {
                // The zoomed radius runs from the square root of the width up to 1.5 times that as
                // the rate goes from 0 to 1: width 100 at rate 0.5 gives 10 + 5 * 0.5 = 12.5. It
                // overwrites circleRadius, which drawRays then reads.
                final float MAX_RADIUS = (float) (1.5 * Math.sqrt(canvas.getWidth()));
                final float MIN_RADIUS = (float) (1.0 * Math.sqrt(canvas.getWidth()));
                circleRadius = MIN_RADIUS + (MAX_RADIUS - MIN_RADIUS) * (float) progressRate;
                // The centre sits at 85 percent of the height, lifted by sunOffset in zoom mode.
                canvas.drawCircle(canvas.getWidth() / 2, (float) (canvas.getHeight() * 0.85 - sunOffset), circleRadius, paint);
                drawRays(canvas, canvas.getWidth() / 2, (float) (canvas.getHeight() * 0.85 - sunOffset));
            } else {
                canvas.drawCircle(canvas.getWidth() / 2, (float) (canvas.getHeight() * 0.85), circleRadius, paint);
                drawRays(canvas, canvas.getWidth() / 2, (float) (canvas.getHeight() * 0.85));
            }
        }
    }

    /**
     * Draws ten diagonal strokes 36 degrees apart around (x, y). Each starts at (radius, radius),
     * outside the circle, and spans 5 pixels per axis, or 5 times the rate when zooming. The
     * rotations total 360 degrees, but the translation lasts until onDraw restores the canvas,
     * which is why the sun is drawn last.
     */
    public final void drawRays(Canvas canvas, float x, float y) {
        paint.setStrokeCap(Paint.Cap.ROUND);
        canvas.translate(x, y);
        for (int i = 0; i < 10; i++) {
            if (zoomSun) {
                // 在这里绘制每个射线
                canvas.drawLine(circleRadius, circleRadius, (float) (circleRadius + progressRate * 5), (float) (circleRadius + progressRate * 5), paint); // 绘制斜向下45度方向的线段
            } else {
                // 在这里绘制每个射线
                canvas.drawLine(circleRadius, circleRadius, circleRadius + 5, circleRadius + 5, paint); // 绘制斜向下45度方向的线段
            }
            canvas.rotate(36); // 旋转画布36度
        }
    }

    /**
     * Returns progressValue as set by the attribute or setProgress, truncated; drags show up only
     * in progressRate and the listener.
     */
    public int getProgress() {
        return (int) progressValue;

    }

    public final void drawProgressText(Canvas canvas) {
        if (showText) {
            paint.setStyle(Paint.Style.FILL);
            // 绘制百分比
            progressText = "" + (int) (progressRate * 100);
            paint.setColor(textColor);
            canvas.drawText(progressText, canvas.getWidth() / 2 - paint.measureText(progressText) / 2.0f, textHeight < 0 ? getHeight() / 6 : textHeight, paint);
        }
    }

    /**
     * Example: 15sp at scaledDensity 3 gives 45.5, which the cast truncates to 45.
     */
    public int spToPx(Context context, float sp) {
        final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (sp * fontScale + 0.5f);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Example: a width spec of 120 lifts the zoomed sun by 12 pixels.
        sunOffset = MeasureSpec.getSize(widthMeasureSpec) / 10;
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // 保存当前画布的状态到栈中，并指定一个标志来标识这个状态
        int saveCount = canvas.saveLayer(0, 0, canvas.getWidth(), canvas.getHeight(), null, Canvas.ALL_SAVE_FLAG);
        drawBackground(canvas);
        drawProgress(canvas);
        drawProgressText(canvas);
        drawSun(canvas);
        canvas.restoreToCount(saveCount);// 恢复画布状态
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // 处理触摸事件
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Only the start point is stored; progress changes on ACTION_MOVE.
                lastTouchY = event.getY();
                break;

            case MotionEvent.ACTION_MOVE:
                if (!canDrag) {
                    // Moves are refused when dragging is off, although ACTION_DOWN has already
                    // returned true.
                    return false;
                }
                // 下上 ↓ -↑ -
                touchDeltaY = lastTouchY - event.getY();

                updateProgressRate();

                lastTouchY = event.getY();
                if (progressListener != null) {
                    // Reports a whole percentage, truncated from the rate.
                    progressListener.onProgressChanged((int) (progressRate * 100));
                }
                break;
        }

        // Every other action, including up, still redraws and consumes the event.
        invalidate();
        return true;
    }

    public void setProgressColor(int color) {
        // Takes effect on the next draw; no invalidate is issued here.
        this.progressColor = color;
    }

    public OnProgressChangedListener progressListener = null;

    public void setOnProgressChangedListener(OnProgressChangedListener listener) {
        this.progressListener = listener;
    }

    public interface OnProgressChangedListener {
        void onProgressChanged(int progress);
    }

    public void setProgress(int progress) {
        // progress is taken relative to maxProgress, so 30 with maxProgress 60 gives a rate of
        // 0.5. Unlike drag updates, this path does not clamp the rate.
        this.progressValue = progress;
        progressRate = getProgressRate();
        invalidate();
    }

}
