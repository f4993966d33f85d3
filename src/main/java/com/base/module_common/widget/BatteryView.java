/*
 * Custom view that draws a battery icon whose fill tracks power as a percent. Styled attributes
 * set stroke, color, orientation, power and the low-power threshold. onMeasure caches width and
 * height, and onDraw passes those sizes to drawHorizontal for orientation 0 or drawVertical
 * otherwise. setColor and setPower store a value and call invalidate to redraw.
 */
package com.base.module_common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.base.valvodex.utils.ContextCompatUtils;
import com.base.module_common.R;

public class BatteryView extends View {
    public int color;
    public int orientation;
    public int power = 100; //电池电量
    public int strokeWidth;
    public int width, height;
    public int minPower = 10;

    public BatteryView(Context context) {
        super(context);
    }

    public BatteryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.Battery);
        // Stroke width is read as a plain int, defaulting to about 1.5dp converted to pixels.
        strokeWidth = typedArray.getInt(R.styleable.Battery_batteryStrokeWidth, dpToPx(1.5f));
        color = typedArray.getColor(R.styleable.Battery_batteryColor, Color.WHITE);
        orientation = typedArray.getInt(R.styleable.Battery_batteryOrientation, 0);
        power = typedArray.getInt(R.styleable.Battery_batteryPower, 100);
        minPower = typedArray.getInt(R.styleable.Battery_batteryMinPower, 10);

        // Measurement has not run during construction, so these start at 0 until onMeasure sets
        // them.
        width = getMeasuredWidth();
        height = getMeasuredHeight();
        typedArray.recycle();
    }

    public int dpToPx(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getContext().getResources().getDisplayMetrics());
    }


    public final void drawHorizontal(Canvas canvas) {
        Paint paint = new Paint();

        /***********电池壳 START****************/
        paint.setColor(this.color);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        float stroke = strokeWidth / 2.0f;
        paint.setStrokeWidth(strokeWidth);

        // The outline is inset by half a stroke to stay inside the view, and the right edge gives
        // up another strokeWidth for the cap.
        RectF rectFOuter = new RectF(stroke, stroke, width - strokeWidth - stroke, height - stroke);

        // The shell color depends only on power here: c_ff3100 at or below minPower, black
        // otherwise.
        if (power <= minPower) {
            paint.setColor(ContextCompatUtils.getColor(R.color.c_ff3100));

        } else {
            paint.setColor(Color.BLACK);
        }

        canvas.drawRoundRect(rectFOuter, dpToPx(1.0f), dpToPx(1.0f), paint);
        /***********电池壳 END****************/


        /***********电池芯 START****************/
        paint.setStrokeWidth(0.0f);
        paint.setStyle(Paint.Style.FILL);

        // The fill width scales with power: width 100, stroke 2 and power 50 give oneWidth 92 and
        // right = 3 + 92*50/100 = 49.
        float oneWidth = width - strokeWidth * 4;
        float right = strokeWidth * 1.5f + (oneWidth * power) / 100;
        RectF rectFInner = new RectF(strokeWidth + stroke, strokeWidth + stroke * 0.8f, right, height
                - strokeWidth - stroke * 0.8f);

        // The core is c_ff3100 at or below minPower and black from 30 up. Between minPower and 30,
        // no branch runs and the paint keeps the shell's black.
        if (power <= minPower) {
            paint.setColor(ContextCompatUtils.getColor(R.color.c_ff3100));

        } else if (power >= 30 && power < 50) {
            paint.setColor(Color.BLACK);

        } else if (power >= 50) {
            paint.setColor(Color.BLACK);
        }
        canvas.drawRoundRect(rectFInner, dpToPx(1.0f), dpToPx(1.0f), paint);
        /***********电池芯 END****************/


        /***********电帽 START****************/
        // line cap
        RectF rectFCap = new RectF(width - strokeWidth - stroke, height * 0.25f, width,
                height * 0.75f);

        // The cap sits at the right edge over the middle half of the height, drawn filled because
        // the style is still FILL.
        if (power <= minPower) {
            paint.setColor(ContextCompatUtils.getColor(R.color.c_ff3100));

        } else {
            paint.setColor(Color.BLACK);
        }
        canvas.drawRoundRect(rectFCap, dpToPx(1.0f), dpToPx(1.0f), paint);
        /***********电帽 END****************/

        /***********电帽 START****************/
        RectF capInner = new RectF(width - strokeWidth * 2 - stroke, height * 0.25f
                + strokeWidth, width - strokeWidth, height * 0.75f - strokeWidth);
        // Paints white over the region from width-2.5 strokes to width-1 stroke horizontally,
        // inset one strokeWidth from the cap's top and bottom.
        paint.setColor(Color.WHITE);
        canvas.drawRect(capInner, paint);
        /***********电帽 END****************/

    }

    public final void drawVertical(Canvas canvas) {
        Paint paint = new Paint();

        /***********电池壳 START****************/
        paint.setColor(this.color);
        // Unlike the horizontal form, every part here uses the color field, with no separate
        // low-power color.
        paint.setStyle(Paint.Style.STROKE);
        // Sizes scale with height: the stroke is height/20 and the cap height is that stroke
        // rounded, so height 50 gives stroke 2.5 and cap 3.
        float oneStroke = height / 20.0f;
        float stroke = oneStroke / 2.0f;
        paint.setStrokeWidth(oneStroke);

        // 帽盖高度取边框宽度四舍五入
        int rectCapHeight = (int) (0.5f + oneStroke);
        RectF rectFBatteryOuter = new RectF(stroke, rectCapHeight + stroke, width - stroke,
                height - stroke);
        canvas.drawRect(rectFBatteryOuter, paint);
        /***********电池壳 END****************/

        /***********电池芯 START****************/
        paint.setStrokeWidth(0.0f);
        // The core fills upward, with its top lowered by (100-power)% of the inner height. Height
        // 50 gives oneHeight 44.5, and power 60 puts the top at 3+2.5+17.8 = 23.3.
        float oneHeight = height - rectCapHeight - oneStroke;

        //计算电池芯的顶部位置
        float top = rectCapHeight + oneStroke + (oneHeight * (100 - power)) / 100;
        RectF rectFBatteryInner = new RectF(oneStroke, top, width - oneStroke, height
                - oneStroke);
        paint.setStyle(Paint.Style.FILL);//若设置填充，则内部全填充
        canvas.drawRect(rectFBatteryInner, paint);
        /***********电池芯 END****************/


        /***********电帽 START****************/
        // line cap
        RectF rectFCap = new RectF(width / 4.0f, 0.0f, width * 0.75f, rectCapHeight);
        // The cap covers the middle half of the width above the shell, drawn filled.
        canvas.drawRect(rectFCap, paint);
        /***********电帽 END*********************/
    }


    public int getPower() {
        return this.power;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Orientation 0 draws horizontally; any other value draws vertically.
        if (orientation == 0) {
            drawHorizontal(canvas);
        } else {
            drawVertical(canvas);
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        width = getMeasuredWidth();
        height = getMeasuredHeight();
    }

    public void setColor(int color) {
        this.color = color;
        invalidate();
    }

    public void setPower(int power) {
        this.power = power;
        // A negative power is replaced by 100, while values above 100 are stored as given.
        if (power < 0) {
            this.power = 100;
        }
        invalidate();
    }
}
