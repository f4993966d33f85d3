/*
 * Draws a horizontal two-thumb range slider: a track with a selected middle segment, two thumb
 * bitmaps, a label at each thumb and optional tick marks. The constructor reads XML attributes,
 * and initImages then sizes the thumbs and sets the starting range. onMeasure lays the track out
 * in pixels. Touches move lowX or highX, and updateRange turns those pixels into rangeLow and
 * rangeHigh, notifies the listener and leads to a redraw. In right-to-left layouts the
 * pixel-to-value mapping runs in reverse, and labels show either plain numbers or values read as
 * minutes, depending on showType.
 */
package com.valvodex.carrecordsdk.widget.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;

import com.valvodex.carrecordsdk.R;
import com.valvodex.carrecordsdk.utils.CarUtils;

import java.util.Locale;

public class DoubleSlideSeekBar extends View {

    public int inColor = 0xff0000ff; // 线条选中颜色
    public int outColor = 0xff0000ff; // 线条未选中颜色
    public int textColor;  // 文字的颜色
    public int textSize;  //文字大小
    public Bitmap lowImage;  // 滑块强制替换为图片
    public Bitmap highImage;  // 滑块强制替换为图片
    public int imageHeight; // 滑块大小
    public int imageWidth; // 滑块宽
    public int lineHeight;  //线条高度
    public boolean hasRule; // 是否有标尺
    public int ruleColor = 0xff0000ff; // 标尺颜色
    public int ruleTextColor = 0xff0000ff; // 标尺文本颜色
    public int trackLength = 400;
    /**
     * Field initializers run after the View super constructor returns, so getContext() inside
     * dpToPx is already set here. Both paddings are 30dp in pixels, for example 60 at density 2.
     */
    public final int paddingStart = dpToPx(30);
    public final int paddingEnd = dpToPx(30);
    public int contentHeight = 50; //控件高度
    public int bottomMargin  = 10; //底部间隔
    /**
     * trackStart and trackEnd hold only provisional values until measureHeight recomputes them
     * from the measured width and the thumb size.
     */
    public int trackStart = paddingStart; // 线条坐标起点轴坐标
    public int trackEnd = trackLength + paddingStart;

    public int maxValue = 100; // 最大百分比，默认100
    public int minValue = 0; // 最小百分比，默认0
    public String lowText = "00:00";
    public String highText = "23:59";
    public String unit = " ";
    public int tickCount = 20; // n等分
    public String ruleUnit = " ";
    public int ruleTextSize = 20;
    public int ruleLineHeight = 20;
    public int showType;// 1：显示数值，0：显示时间

    public int trackY;
    public int labelY;
    public int lowX;
    public int highX;

    /**
     * These are the values of the two thumbs: rangeLow belongs to the lowX thumb and rangeHigh to
     * the highX thumb. In a right-to-left layout, after the first change, the left thumb maps to
     * the larger value, so rangeLow can exceed rangeHigh.
     */
    public float rangeLow;
    public float rangeHigh;

    /**
     * Set on ACTION_DOWN when a press lands on a thumb and cleared on ACTION_UP or ACTION_CANCEL;
     * ACTION_MOVE checks draggingLow first.
     */
    public boolean draggingLow;
    public boolean draggingHigh;

    public Paint textPaint;
    public Paint linePaint;
    public Paint imagePaint;
    public Paint rulePaint;

    public int imageHeightPx;
    public int imageWidthPx;

    public boolean showAbove = true; // 是否显示在上方
    public int labelMargin; // 文本与底部滑块的间隔距离
    /**
     * Records the thumb last picked by a press on it, so a press on two overlapping thumbs can
     * choose between them.
     */
    public int activeThumb = 0; // 0：低，1：高

    public onRangeListener rangeListener;

    /**
     * True until updateRange first runs. While it is true, measureHeight puts the thumbs at the
     * track ends and the right-to-left branch of onDraw swaps the labels.
     */
    public boolean firstDraw = true;

    /**
     * onRange receives both values on every change. onRangeStr has an empty default and receives
     * the formatted strings only when showType is 0.
     */
    public interface onRangeListener {
        void onRange(float low, float high);

        default void onRangeStr(String lowText, String highText) {

        }
    }

    public DoubleSlideSeekBar(Context context) {
        this(context, null);
    }

    public DoubleSlideSeekBar(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @SuppressLint("NonConstantResourceId")
    public DoubleSlideSeekBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // getIndex visits only attributes that are actually set, so an absent attribute never
        // reaches these getters and its field keeps its initializer value.
        TypedArray arr = context.getTheme().obtainStyledAttributes(attrs, R.styleable.DoubleSlideSeekBar, defStyleAttr, 0);
        int count = arr.getIndexCount();

        for (int i = 0; i < count; i++) {
            int index = arr.getIndex(i);
            if (index == R.styleable.DoubleSlideSeekBar_dsb_inColor) {
                inColor = arr.getColor(index, Color.BLACK);
            } else if (index == R.styleable.DoubleSlideSeekBar_dsb_lineHeight) {
                lineHeight = (int) arr.getDimension(index, contextDpToPx(getContext(), 10));
            } else if (index == R.styleable.DoubleSlideSeekBar_dsb_outColor) {
                outColor = arr.getColor(index, Color.YELLOW);
            } else if (index == R.styleable.DoubleSlideSeekBar_dsb_textColor) {
                textColor = arr.getColor(index, Color.BLUE);
            } else if (index == R.styleable.DoubleSlideSeekBar_dsb_textSize) {
                textSize = arr.getDimensionPixelSize(index,
                        (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, getResources().getDisplayMetrics()));
            } else if (index == R.styleable.DoubleSlideSeekBar_dsb_imageLow) { // 图像
                // The bitmap is decoded at full size here; initImages later rescales it to the
                // configured thumb size.
                lowImage = BitmapFactory.decodeResource(getResources(), arr.getResourceId(index, 0));
            } else if (index == R.styleable.DoubleSlideSeekBar_dsb_imageBig) {
                highImage = BitmapFactory.decodeResource(getResources(), arr.getResourceId(index, 0));
            } else if (index == R.styleable.DoubleSlideSeekBar_dsb_imageheight) {
                imageHeight = (int) arr.getDimension(index, contextDpToPx(getContext(), 20));
            } else if (index == R.styleable.DoubleSlideSeekBar_dsb_imagewidth) {
                imageWidth = (int) arr.getDimension(index, contextDpToPx(getContext(), 20));
            } else if (index == R.styleable.DoubleSlideSeekBar_dsb_hasRule) {
                hasRule = arr.getBoolean(index, false);
            } else if (index == R.styleable.DoubleSlideSeekBar_dsb_ruleColor) {
                ruleColor = arr.getColor(index, Color.BLUE);
            } else if (index == R.styleable.DoubleSlideSeekBar_dsb_ruleTextColor) {
                ruleTextColor = arr.getColor(index, Color.BLUE);
            } else if (index == R.styleable.DoubleSlideSeekBar_dsb_unit) {
                unit = arr.getString(index);
            } else if (index == R.styleable.DoubleSlideSeekBar_dsb_equal) {
                tickCount = arr.getInt(index, 10);
            } else if (index == R.styleable.DoubleSlideSeekBar_dsb_ruleUnit) {
                ruleUnit = arr.getString(index);
            } else if (index == R.styleable.DoubleSlideSeekBar_dsb_ruleTextSize) {
                ruleTextSize = arr.getDimensionPixelSize(index,
                        (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, getResources().getDisplayMetrics()));
            } else if (index == R.styleable.DoubleSlideSeekBar_dsb_ruleLineHeight) {
                ruleLineHeight = (int) arr.getDimension(index, contextDpToPx(getContext(), 10));
            } else if (index == R.styleable.DoubleSlideSeekBar_dsb_bigValue) {// 最大值
                maxValue = arr.getInteger(index, 100);
            } else if (index == R.styleable.DoubleSlideSeekBar_dsb_smallValue) {// 最小值
                minValue = arr.getInteger(index, 100);
            } else if (index == R.styleable.DoubleSlideSeekBar_dsb_isShowUp) {// 文本是否绘制在上方
                showAbove = arr.getBoolean(index, true);
            } else if (index == R.styleable.DoubleSlideSeekBar_dsb_marginValue) {// 文本与底部滑块的间隔距离
                labelMargin = (int) arr.getDimension(index, contextDpToPx(getContext(), 10));
            } else if (index == R.styleable.DoubleSlideSeekBar_dsb_showType) {
                showType = arr.getInteger(index, 1);
            }
        }
        // initImages must run after this loop because it reads imageWidth, imageHeight, hasRule,
        // textSize and the min and max values set above.
        arr.recycle();
        initImages();
    }

    /**
     * Maps an x coordinate linearly to a value, with minValue at the left end. Example: range 0 to
     * 100, trackStart 80, trackLength 840; x 290 gives 210 * 100 / 840 = 25.
     */
    public final float positionToValue(float x) {
        return minValue + (x - trackStart) * (maxValue - minValue) / trackLength;
    }

    /**
     * Mirror of positionToValue for right-to-left layouts, where the left end is maxValue. With
     * the same numbers, x 290 gives 100 - 25 = 75.
     */
    public final float positionToReverseValue(float x) {
        return maxValue - (x - trackStart) * (maxValue - minValue) / trackLength;
    }

    /**
     * Inverse of the two mappings above, rounded to whole pixels; measureHeight uses it to put the
     * thumbs back at their values after a relayout. Continuing the example, value 25 left-to-right
     * and value 75 right-to-left both give 80 + round(25 * 840 / 100) = 290.
     */
    private int valueToPosition(float value) {
        float offset = CarUtils.INSTANCE.isRtlLayout(getContext()) ? maxValue - value : value - minValue;
        return trackStart + Math.round(offset * trackLength / (maxValue - minValue));
    }

    /**
     * Rounds dp times density half up. For example, 10dp at density 2.625 gives 26.25 + 0.5 =
     * 26.75, which the cast truncates to 26.
     */
    public int contextDpToPx(Context context, float dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }

    /**
     * dip转换px
     */
    public final int dpToPx(float dip) {
        // Adding or subtracting 0.5 before the cast, which truncates toward zero, rounds half away
        // from zero for negative values as well: -1.5dp at density 1 gives -2.
        final float scale = getContext().getResources().getDisplayMetrics().density;
        return (int) (dip * scale + (dip >= 0 ? 0.5f : -0.5f));
    }

    /**
     * Draws a tick and a value label at each step from minValue to maxValue, rising ruleLineHeight
     * above the track. It reads trackY, so onDraw sets trackY before calling it.
     */
    public void drawRule(Canvas canvas) {
        if (rulePaint == null) {
            rulePaint = new Paint();
        }
        rulePaint.setStrokeWidth(1);
        rulePaint.setTextSize(ruleTextSize);
        rulePaint.setTextAlign(Paint.Align.CENTER);
        rulePaint.setAntiAlias(true);

        // The step is the integer quotient of the range by tickCount, and at least 1. With 0 to
        // 100 and 20 parts the step is 5, giving 21 ticks; with 30 parts it is 3, and the last
        // tick is 99 because 102 passes maxValue.
        for (int i = minValue; i <= maxValue; i += Math.max(1, (maxValue - minValue) / tickCount)) {
            // The product and quotient are computed in int arithmetic before widening to float, so
            // each x is truncated to a whole pixel.
            float x = trackStart + trackLength * (i - minValue) / (maxValue - minValue);
            float y = trackY - ruleLineHeight;

            rulePaint.setColor(ruleColor);
            canvas.drawLine(x, trackY, x, y, rulePaint);
            rulePaint.setColor(ruleTextColor);
            // The label baseline sits on the top of the tick and is centred on it by the CENTER
            // alignment set above.
            canvas.drawText(i + ruleUnit, x, y, rulePaint);
        }
    }

    /**
     * Computes the view height from the height spec. The content height is bottomMargin, the label
     * area, the thumb height and 10 pixels, and EXACTLY never goes below it.
     */
    public final int measureWidth(int heightMeasureSpec) {
        int specMode = MeasureSpec.getMode(heightMeasureSpec);
        int specSize = MeasureSpec.getSize(heightMeasureSpec);
        int width;
        if (specMode == MeasureSpec.EXACTLY) {
            width = Math.max(specSize, bottomMargin + contentHeight + imageHeightPx + 10);
        } else {
            // 根据具体内容设置高度
            int measuredWidth = bottomMargin + contentHeight + imageHeightPx + 10;
            // 如果设置了 wrap_content，则需要根据具体内容来决定尺寸
            if (!showAbove) {
                // Side effect read by onDraw: with labels below the thumbs, bottomMargin widens to
                // labelMargin + 50, which raises trackY and leaves room under the thumbs. This
                // happens only when the height spec is not EXACTLY.
                bottomMargin = labelMargin + 50;
                measuredWidth = bottomMargin + contentHeight + imageHeightPx + 10;
            }
            // AT_MOST caps the content height at the spec size; UNSPECIFIED uses the content
            // height unchanged.
            width = specMode == MeasureSpec.AT_MOST ? Math.min(specSize, measuredWidth) : measuredWidth;
        }
        return width;
    }

    /**
     * Computes the view width from the width spec. It also lays out the track and places both
     * thumbs at the track ends until the range first changes, and at the current range after that.
     */
    public final int measureHeight(int widthMeasureSpec) {
        int height;
        int specMode = MeasureSpec.getMode(widthMeasureSpec);
        int specSize = MeasureSpec.getSize(widthMeasureSpec);
        if (specMode == MeasureSpec.EXACTLY) {
            height = Math.max(specSize, paddingStart + paddingEnd + imageWidthPx * 2);
        } else {
            // 根据具体内容设置宽度
            int measuredHeight = paddingStart + paddingEnd + imageWidthPx * 2;
            // 如果设置了 wrap_content，则需要根据具体内容来决定尺寸
            height = Math.min(specSize, measuredHeight);
        }
        // Reserves both paddings and one thumb width, half at each end, so thumbs centred on the
        // track ends stay within the padding. Example: width 1000, paddings 60, thumb 40 gives
        // length 840, start 80, end 920.
        trackLength = height - paddingStart - paddingEnd - imageWidthPx; // 线段长度
        trackEnd = trackLength + paddingStart + imageWidthPx / 2;
        trackStart = paddingStart + imageWidthPx / 2;
        // Before any range change the thumbs sit at the ends; afterwards they are placed from the
        // stored values, so a relayout keeps the selection.
        if (firstDraw) {
            highX = trackEnd;
            lowX = trackStart;
        } else {
            lowX = valueToPosition(rangeLow);
            highX = valueToPosition(rangeHigh);
        }
        return height;
    }

    /**
     * Loads the default thumb for any image not set in XML and scales the low thumb to imageWidth
     * by imageHeight where those are positive. It then gives the high thumb the same size, selects
     * the full range and grows contentHeight by the label area.
     */
    public final void initImages() {
        if (lowImage == null) {
            lowImage = BitmapFactory.decodeResource(getResources(), R.mipmap.icon_slide_circle);
        }
        if (highImage == null) {
            highImage = BitmapFactory.decodeResource(getResources(), R.mipmap.icon_slide_circle);
        }

        //scale
        imageHeightPx = lowImage.getHeight();
        imageWidthPx = lowImage.getWidth();
        int newWidth = imageWidth > 0 ? imageWidth : imageWidthPx;
        int newHeight = imageHeight > 0 ? imageHeight : imageHeightPx;

        // 计算缩放比例
        float scaleWidth = (float) newWidth / imageWidthPx;
        float scaleHeight = (float) newHeight / imageHeightPx;

        // 创建缩放的 Matrix
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);

        // 缩放位图
        lowImage = Bitmap.createBitmap(lowImage, 0, 0, imageWidthPx, imageHeightPx, matrix, true);
        // The high thumb takes the scaled low thumb's size, so both share imageWidthPx and
        // imageHeightPx, which every hit test and draw offset uses.
        highImage = Bitmap.createScaledBitmap(highImage, lowImage.getWidth(), lowImage.getHeight(), true);

        imageHeightPx = lowImage.getHeight();
        imageWidthPx = lowImage.getWidth();

        // At construction these are the provisional field values; measureHeight replaces them once
        // the width is known.
        lowX = trackStart;
        highX = trackEnd;

        rangeLow = minValue;
        rangeHigh = maxValue;

        // Adds the taller of the label and the rule (tick plus its text) to contentHeight, which
        // measureWidth uses for the view height. Because it adds rather than assigns, each call
        // grows contentHeight further.
        if (hasRule) {
            contentHeight += Math.max(textSize, ruleLineHeight + ruleTextSize);
        } else {
            contentHeight += textSize;
        }
    }

    /**
     * In time mode (showType 0), reads both values as minutes and formats them as hours and
     * minutes; the (int) cast binds before the division. Example: 615.7 becomes 615, giving 10 and
     * 15, so "10:15"; 1439 gives "23:59".
     */
    public final void updateRangeText() {
        if (showType == 0) {
            lowText = String.format(Locale.ENGLISH, "%02d", (int) rangeLow / 60) + ":" + String.format(Locale.ENGLISH, "%02d", (int) rangeLow % 60);
            highText = String.format(Locale.ENGLISH, "%02d", (int) rangeHigh / 60) + ":" + String.format(Locale.ENGLISH, "%02d", (int) rangeHigh % 60);
            if (rangeListener != null) {
                rangeListener.onRangeStr(lowText, highText);
            }
        }
    }

    /**
     * Converts the thumb pixels into values using the mapping for the layout direction and clears
     * firstDraw. It then sends the numbers through onRange and, in time mode, the strings through
     * onRangeStr. Every touch that moves a thumb calls this before postInvalidate.
     */
    public final void updateRange() {
        if (CarUtils.INSTANCE.isRtlLayout(getContext())) {
            rangeLow = positionToReverseValue(lowX);
            rangeHigh = positionToReverseValue(highX);
        } else {
            rangeLow = positionToValue(lowX);
            rangeHigh = positionToValue(highX);
        }
        firstDraw = false;
        if (rangeListener != null) {
            rangeListener.onRange(rangeLow, rangeHigh);
        }
        updateRangeText();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // 计算线条与文字的纵坐标
        trackY = getHeight() - bottomMargin - imageHeightPx / 2;
        labelY = trackY - imageHeightPx / 2 - 10; // 文本偏上

        if (hasRule) {
            drawRule(canvas);
        }

        if (linePaint == null) {
            linePaint = new Paint();
        }
        linePaint.setAntiAlias(true);
        linePaint.setStrokeWidth(lineHeight);

        // 绘制线条
        linePaint.setColor(inColor);
        linePaint.setStrokeCap(Paint.Cap.ROUND);
        // The segment between the thumbs is drawn in inColor, then the two outer segments in
        // outColor. Round caps extend each segment by half the stroke width past its ends.
        canvas.drawLine(lowX, trackY, highX, trackY, linePaint);
        linePaint.setColor(outColor);
        linePaint.setStrokeCap(Paint.Cap.ROUND);
        canvas.drawLine(trackStart, trackY, lowX, trackY, linePaint);
        canvas.drawLine(highX, trackY, trackEnd, trackY, linePaint);
        // 绘制图片
        if (imagePaint == null) {
            imagePaint = new Paint();
        }
        // Thumbs are drawn after the track so they cover it, offset by half their size to centre
        // them on lowX or highX and on trackY.
        canvas.drawBitmap(lowImage, lowX - imageWidthPx / 2, trackY - imageHeightPx / 2, imagePaint);
        canvas.drawBitmap(highImage, highX - imageWidthPx / 2, trackY - imageHeightPx / 2, imagePaint);

        //绘制文字
        if (textPaint == null) {
            textPaint = new Paint();
        }
        textPaint.setColor(textColor);
        textPaint.setTextSize(textSize);
        textPaint.setAntiAlias(true);
        Log.e("xsc_text_paint", "ascent=" + textPaint.ascent() + "/descent=" + textPaint.descent() + "/bitmapHeight=" + imageHeightPx);

        if (!showAbove) {
            // Moves the baseline below the thumbs: down by one text line height, one thumb height
            // and labelMargin from its position above the thumb.
            labelY += (textPaint.descent() - textPaint.ascent() + imageHeightPx + labelMargin);
        }

        boolean isRtl = CarUtils.INSTANCE.isRtlLayout(getContext());

        // Numeric labels start at the thumb's left edge; time labels start one full thumb width
        // left of the thumb centre.
        if (isRtl) {
            if (showType == 1) {
                // Before any touch, rangeLow/rangeHigh still hold minValue/maxValue. In RTL the
                // left thumb maps to maxValue, so frames before the first range change swap the
                // labels to match. Later frames use values from the reversed mapping.
                if (firstDraw) {
                    canvas.drawText(String.format(Locale.ENGLISH, "%.0f" + unit, rangeHigh), lowX - imageWidthPx / 2, labelY, textPaint);
                    canvas.drawText(String.format(Locale.ENGLISH, "%.0f" + unit, rangeLow), highX - imageWidthPx / 2, labelY, textPaint);
                } else {
                    canvas.drawText(String.format(Locale.ENGLISH, "%.0f" + unit, rangeLow), lowX - imageWidthPx / 2, labelY, textPaint);
                    canvas.drawText(String.format(Locale.ENGLISH, "%.0f" + unit, rangeHigh), highX - imageWidthPx / 2, labelY, textPaint);
                }
            } else {
                // Time mode swaps the strings the same way before the first change. Until then,
                // lowText and highText still hold their initial literals, because updateRangeText
                // has not yet run.
                if (firstDraw) {
                    canvas.drawText(String.format(Locale.ENGLISH, "%1$s" + unit, highText), lowX - imageWidthPx, labelY, textPaint);
                    canvas.drawText(String.format(Locale.ENGLISH, "%1$s" + unit, lowText), highX - imageWidthPx, labelY, textPaint);
                } else {
                    canvas.drawText(String.format(Locale.ENGLISH, "%1$s" + unit, lowText), lowX - imageWidthPx, labelY, textPaint);
                    canvas.drawText(String.format(Locale.ENGLISH, "%1$s" + unit, highText), highX - imageWidthPx, labelY, textPaint);
                }
            }
        } else {
            if (showType == 1) {
                canvas.drawText(String.format(Locale.ENGLISH, "%.0f" + unit, rangeLow), lowX - imageWidthPx / 2, labelY, textPaint);
                canvas.drawText(String.format(Locale.ENGLISH, "%.0f" + unit, rangeHigh), highX - imageWidthPx / 2, labelY, textPaint);
            } else {
                canvas.drawText(String.format(Locale.ENGLISH, "%1$s" + unit, lowText), lowX - imageWidthPx, labelY, textPaint);
                canvas.drawText(String.format(Locale.ENGLISH, "%1$s" + unit, highText), highX - imageWidthPx, labelY, textPaint);
            }
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // measureHeight runs first, with the width spec, because it returns the view width and
        // lays out the track; measureWidth then returns the height from the height spec.
        int width = measureHeight(widthMeasureSpec);// 控件宽度
        int height = measureWidth(heightMeasureSpec); //控件高度
        setMeasuredDimension(width, height);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The base handler's result is ignored. Returning true below keeps this view receiving the
        // rest of each gesture.
        super.onTouchEvent(event);
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A press hits a thumb when it is within half a thumb horizontally. The vertical
                // half-height test applies in every branch except the overlap case.
                boolean isOnTrack = Math.abs(y - trackY) < imageHeightPx / 2;
                boolean isCloseToLow = Math.abs(x - lowX) < imageWidthPx / 2;
                boolean isCloseToHigh = Math.abs(x - highX) < imageWidthPx / 2;
                // When the thumbs overlap, the press picks the thumb recorded in activeThumb.
                // Example: after the high thumb is dragged onto the low one, the next press there
                // drags the high thumb again.
                if (isCloseToLow && isCloseToHigh) {
                    if (activeThumb == 0) {
                        draggingLow = true;
                    } else if (activeThumb == 1) {
                        draggingHigh = true;
                    }
                } else if (isOnTrack && isCloseToLow) {
                    draggingLow = true;
                    activeThumb = 0;
                } else if (isOnTrack && isCloseToHigh) {
                    draggingHigh = true;
                    activeThumb = 1;
                } else if (x >= trackStart && x <= lowX - imageWidthPx / 2 && isOnTrack) {
                    lowX = (int) x;
                    updateRange();
                    postInvalidate();
                } else if (x <= trackEnd && x >= highX + imageWidthPx / 2 && isOnTrack) {
                    highX = (int) x;
                    updateRange();
                    postInvalidate();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (draggingLow) {
                    // The low thumb may reach highX but not pass it. A finger up to half a thumb
                    // left of trackStart still moves it and is clamped to trackStart. Moves
                    // outside these bounds are ignored, so the thumb stays where it was.
                    if (x <= highX && x >= trackStart - imageWidthPx / 2) {
                        lowX = (int) x;
                        lowX = lowX < trackStart ? trackStart : lowX;
                        updateRange();
                        postInvalidate();
                    }
                } else if (draggingHigh) {
                    // Mirror rule for the high thumb: it never goes below lowX, and a finger up to
                    // half a thumb past trackEnd is clamped to trackEnd.
                    if (x >= lowX && x <= trackEnd + imageWidthPx / 2) {
                        highX = (int) x;
                        highX = highX > trackEnd ? trackEnd : highX;
                        updateRange();
                        postInvalidate();
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // Ending or cancelling a gesture stops both drags; activeThumb is kept for the
                // next overlap.
                draggingLow = false;
                draggingHigh = false;
                break;
        }
        return true;
    }

    public void setOnRangeListener(onRangeListener rangeListener) {
        this.rangeListener = rangeListener;
    }
}
