/*
 * Draws a two-series line chart: a grid with bottom and top scale labels, a dashed line with the
 * criticality text, an optional legend and title pill, then smooth left and right curves that
 * share one x label list. Series values are looked up by x label in two maps and clamped to each
 * side's maximum. A value equal to the maximum lands 78% of plotBottom above the baseline, on the
 * top grid line. onLayout must run before drawing, since it derives the plot geometry, the point
 * spacing from pointCount, and the scroll bounds that ChartScrollUpdateListener reads through the
 * static accessors. Touch is consumed unless an animation has locked it; a finger lift selects a
 * point hit near the tap, shows the tip and starts a three-second timer that hides it.
 */
package com.base.module_common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.base.valvodex.utils.ContextCompatUtils;
import com.base.module_common.R;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.functions.Consumer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class CommonChartView extends View {

    public final String TAG = "CommonChartView";
    /*绘网格的画笔*/
    public Paint gridPaint;

    /**
     * Strokes the dashed line in drawAxes; its color comes from a resource, not from any
     * attribute.
     */
    public Paint dashPaint;
    /**
     * Shared by all text and by the title pill. drawAxes changes its size, color, style and stroke
     * width for the legend and title, then sets them back to textSize, textColor and FILL so later
     * text keeps the base look.
     */
    public Paint textPaint;

    /**
     * Created in initPaints only when showLeftShadow or showRightShadow is set; the curve methods
     * read it only under the same flags.
     */
    public Paint shadowPaint;

    /**
     * Strokes both curves and fills the legend dots. Its color, style and shader are set before
     * each use, and curve drawing returns the width to gridLineWidth and clears the shader
     * afterwards.
     */
    public Paint linePaint;

    /* 网格线的颜色*/
    public int gridColor = 0xffe2e2e2;

    /* 绘制XY轴网格的线宽*/
    public int gridLineWidth = dpToPx(1);

    /* 绘制曲线的线宽*/
    public int lineWidth = dpToPx(1);

    public int textColor = 0xff7e7e7e;

    /**
     * Base text size in pixels; drawAxes switches to 12 sp or 13 sp for the legend and title and
     * then returns to this.
     */
    public int textSize = spToPx(10);

    /*左边曲线的颜色*/
    public int leftLineColor = 0xffff0000;

    /*右边曲线的颜色*/
    public int rightLineColor = 0xff000000;

    /**
     * Field initializers run before the constructor body, so these four default shadow colors come
     * from the initial line colors, not from line colors read from attributes. Each keeps the RGB
     * and replaces the alpha; for example, 0.4 of red gives 0x66FF0000.
     */
    public int leftShadowStartColor = withAlpha(0.4f, leftLineColor);

    public int leftShadowEndColor = withAlpha(0.1f, leftLineColor);

    public int rightShadowStartColor = withAlpha(0.4f, rightLineColor);

    public int rightShadowEndColor = withAlpha(0.1f, rightLineColor);

    /**
     * Zero in these gradient colors means unset. A curve gets a gradient only when both its start
     * and end colors are nonzero.
     */
    public int leftLineStartColor = 0;

    public int leftLineEndColor = 0;

    public int leftDotColor = 0;

    public int rightLineStartColor = 0;

    public int rightLineEndColor = 0;

    public int rightDotColor = 0;

    public boolean showLeftShadow = false;

    public boolean showRightShadow = false;

    /*分割均等的X轴坐标*/
    public float interval = dpToPx(50);

    public int accentColor = 0x60D27D;

    /* 背景颜色 */
    public int bgColor = Color.WHITE;


    /*X轴坐标*/
    public List<String> xLabels = new ArrayList<>();

    /*左Y轴坐标*/
    public List<Integer> leftValueY = new ArrayList<>();

    /*右Y轴坐标*/
    public List<Integer> rightValueY = new ArrayList<>();



    /* 从左到右第一个数据点的X*/
    public float offsetX;

    /*左Y轴坐标最大值*/
    public int maxLeftY = 5;

    /*右Y轴坐标最大值*/
    public int maxRightY = 5;

    /**
     * Values keyed by x label string. A label with no entry gives null, which leaves a gap in that
     * curve; for leftData it also makes selectPoint skip the point.
     */
    public Map<String, Float> leftData = new HashMap<>();
    public Map<String, Float> rightData = new HashMap<>();

    /**
     * One-based index of the selected point, stored by selectPoint as i + 1.
     */
    public int selectIndex = 1;

    //显示多少个点，默认10
    public int pointCount = 10;

    /**
     * Legend texts; the legend is drawn only when both are non-empty.
     */
    public String leftTopText = "";
    public String rightTopText = "";
    public String chartTitle = "";

    /**
     * Set when a point is selected, and cleared by the timer from scheduleHideTip three seconds
     * later.
     */
    public boolean tipVisible = false;

    /**
     * Pending hide-tip timer, disposed and replaced on each new selection so only the latest one
     * clears the tip.
     */
    public Disposable timerDisposable;
    /**
     * Fixed pixel sizes computed from dp at construction. rightMargin and labelSlotWidth are the
     * same size, so right-side labels center inside the right margin just as left labels center in
     * the left slot.
     */
    public final int topMargin = dpToPx(23);
    public final int bottomMargin = dpToPx(29);
    public final int labelSlotWidth = dpToPx(25);
    public final int rightMargin = dpToPx(25);
    /**
     * Share of the width from plotStartX to the right edge that onLayout leaves clear when it
     * computes maxX.
     */
    public final float rightRatio = 0.22f;
    public final int axisColor = ContextCompatUtils.getColor(R.color.c_086C7B8A);
    public boolean isDragging = false;
    /**
     * String resource drawn as the left axis title above the top grid line; setLeftStrId changes
     * it.
     */
    public @StringRes int leftLabelResId = R.string.str_temp;
    /**
     * Text drawn beside the dashed line; its value has no effect on where the line sits.
     */
    public String criticality = "77";
    /**
     * True while a scroll animation runs, as set by ChartScrollAnimatorListener; onTouchEvent then
     * passes events to the base View.
     */
    public boolean touchLocked = false;

    public CommonChartView(Context context) {
        this(context, null);
    }

    public CommonChartView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Attributes must be read before initPaints, because initPaints copies the configured widths,
     * colors, text size and shadow flags into new Paint objects.
     */
    public CommonChartView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs, defStyleAttr);
        initPaints();
    }

    /**
     * Static accessors used by the scroll listeners in this package, which read offsetX and move
     * it within minX and maxX.
     */
    public static float getMinX(CommonChartView view) {
        return view.minX;
    }

    public static float getMaxX(CommonChartView view) {
        return view.maxX;
    }

    public static float getOffsetX(CommonChartView view) {
        return view.offsetX;
    }

    public static void setTouchLocked(CommonChartView view, boolean touchLocked) {
        view.touchLocked = touchLocked;
    }

    public static void setTipVisible(CommonChartView view, boolean tipVisible) {
        view.tipVisible = tipVisible;
    }

    public static void setOffsetX(CommonChartView view, float offsetX) {
        view.offsetX = offsetX;
    }

    public final void readAttributes(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        // Only attributes actually present in the XML or style are visited (getIndexCount), so any
        // attribute left out keeps its field initializer. For dimensions, applyDimension with
        // COMPLEX_UNIT_PX returns its input unchanged, so the fallback is the current pixel value.
        // String attributes come from getString and may be null. The TypedArray is recycled at the
        // end and must not be read afterwards.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.DoubleLineChartView, defStyleAttr, 0);
        int count = a.getIndexCount();
        for (int i = 0; i < count; i++) {
            int attr = a.getIndex(i);
            if (attr == R.styleable.DoubleLineChartView_xylinecolor) {
                gridColor = a.getColor(attr, gridColor);
            } else if (attr == R.styleable.DoubleLineChartView_xylinewidth) {
                gridLineWidth = (int) a.getDimension(attr, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, gridLineWidth, getResources().getDisplayMetrics()));
            } else if (attr == R.styleable.DoubleLineChartView_xytextcolor) {
                textColor = a.getColor(attr, textColor);
            } else if (attr == R.styleable.DoubleLineChartView_xytextsize) {
                textSize = (int) a.getDimension(attr, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, textSize, getResources().getDisplayMetrics()));
            } else if (attr == R.styleable.DoubleLineChartView_linecolor) {
                leftLineColor = a.getColor(attr, leftLineColor);
            } else if (attr == R.styleable.DoubleLineChartView_rightlinecolor) {
                rightLineColor = a.getColor(attr, rightLineColor);
            } else if (attr == R.styleable.DoubleLineChartView_interval) {
                interval = a.getDimension(attr, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, interval, getResources().getDisplayMetrics()));
            } else if (attr == R.styleable.DoubleLineChartView_bgcolor) {
                bgColor = a.getColor(attr, bgColor);
            } else if (attr == R.styleable.DoubleLineChartView_isScroll) {
                // isScroll is declared further down and only gates velocity gathering in
                // trackVelocity.
                isScroll = a.getBoolean(attr, isScroll);
            } else if (attr == R.styleable.DoubleLineChartView_leftYAxisTopText) {
                leftTopText = a.getString(attr);
            } else if (attr == R.styleable.DoubleLineChartView_rightYAxisTopText) {
                rightTopText = a.getString(attr);
            } else if (attr == R.styleable.DoubleLineChartView_chartTit) {
                chartTitle = a.getString(attr);
            } else if (attr == R.styleable.DoubleLineChartView_isShowLeftShadow) {
                showLeftShadow = a.getBoolean(attr, false);
            } else if (attr == R.styleable.DoubleLineChartView_isShowRightShadow) {
                showRightShadow = a.getBoolean(attr, false);
            } else if (attr == R.styleable.DoubleLineChartView_pointCount) {
                pointCount = a.getInt(attr, pointCount);
            } else if (attr == R.styleable.DoubleLineChartView_linewidth) {
                lineWidth = (int) a.getDimension(attr, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, lineWidth, getResources().getDisplayMetrics()));
            } else if (attr == R.styleable.DoubleLineChartView_left_shadow_start_color) {
                leftShadowStartColor = a.getColor(attr, leftShadowStartColor);
            } else if (attr == R.styleable.DoubleLineChartView_left_shadow_end_color) {
                leftShadowEndColor = a.getColor(attr, leftShadowEndColor);
            } else if (attr == R.styleable.DoubleLineChartView_right_shadow_start_color) {
                rightShadowStartColor = a.getColor(attr, rightShadowStartColor);
            } else if (attr == R.styleable.DoubleLineChartView_right_shadow_end_color) {
                rightShadowEndColor = a.getColor(attr, rightShadowEndColor);
            } else if (attr == R.styleable.DoubleLineChartView_left_line_start_color) {
                leftLineStartColor = a.getColor(attr, 0);
            } else if (attr == R.styleable.DoubleLineChartView_left_line_end_color) {
                leftLineEndColor = a.getColor(attr, 0);
            } else if (attr == R.styleable.DoubleLineChartView_right_line_start_color) {
                rightLineStartColor = a.getColor(attr, 0);
            } else if (attr == R.styleable.DoubleLineChartView_right_line_end_color) {
                rightLineEndColor = a.getColor(attr, 0);
            } else if (attr == R.styleable.DoubleLineChartView_left_line_dot_color) {
                leftDotColor = a.getColor(attr, 0);
            } else if (attr == R.styleable.DoubleLineChartView_right_line_dot_color) {
                rightDotColor = a.getColor(attr, 0);
            }
        }
        a.recycle();
    }


    public final void initPaints() {
        gridPaint = new Paint();
        gridPaint.setAntiAlias(true);
        gridPaint.setStrokeWidth(gridLineWidth);
        gridPaint.setStrokeCap(Paint.Cap.ROUND);
        gridPaint.setColor(gridColor);

        dashPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        dashPaint.setColor(getResources().getColor(R.color.c_60D27D));
        dashPaint.setStyle(Paint.Style.STROKE);
        dashPaint.setStrokeWidth(3);
        // Dashes of 15 px separated by 5 px gaps, in raw pixels rather than dp; the stroke is 3 px
        // wide.
        PathEffect pathEffect = new DashPathEffect(new float[]{15, 5}, 0);
        dashPaint.setPathEffect(pathEffect);

        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(textSize);
        textPaint.setStrokeCap(Paint.Cap.ROUND);
        textPaint.setColor(textColor);
        textPaint.setStyle(Paint.Style.FILL);

        linePaint = new Paint();
        linePaint.setAntiAlias(true);
        linePaint.setStrokeWidth(gridLineWidth);
        linePaint.setStrokeCap(Paint.Cap.ROUND);
        linePaint.setColor(leftLineColor);
        linePaint.setStyle(Paint.Style.STROKE);

        // Either flag creates the fill paint used for the area shadows. With neither set,
        // shadowPaint stays null, and the curve methods read it only under these flags.
        if (showLeftShadow) {
            shadowPaint = new Paint();
            shadowPaint.setAlpha(255);
            shadowPaint.setAntiAlias(true);
            shadowPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        }
        if (showRightShadow) {
            shadowPaint = new Paint();
            shadowPaint.setAlpha(255);
            shadowPaint.setAntiAlias(true);
            shadowPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        }
    }


    /* gesture*/
    public boolean isScroll = false;


    public int lastTouchX;

    public int lastTouchY;
    public float downX;

    /**
     * 速度跟踪器
     */
    public VelocityTracker velocityTracker;

    /**
     * Returns horizontal speed in pixels per second, since computeCurrentVelocity(1000) sets that
     * unit, from the events gathered by trackVelocity. Returns 0 when no tracker exists, as when
     * isScroll is false or after a lift or cancel released it.
     */
    private float getVelocity() {
        if (velocityTracker != null) {
            velocityTracker.computeCurrentVelocity(1000);
            return velocityTracker.getXVelocity();
        } else {
            return 0;
        }
    }

    // 最大x轴偏移值
    public float maxX;

    // 最小x轴偏移值
    public float minX;

    // view宽度
    public int width;

    // view高度
    public int height;

    /**
     * Set in onLayout to labelSlotWidth + gridLineWidth. Grid lines start here, and left labels
     * center in the slot to its left.
     */
    public int plotStartX;   // 左侧折线点的起点，即第一个点相对view边界的距离

    /**
     * Y of the baseline (value zero), set in onLayout to height - bottomMargin - gridLineWidth.
     * Values rise from it over 78% of its own size.
     */
    public int plotBottom;

    /**
     * Bounds of the widest x label, starting from the bounds of "000"; recomputed in onLayout.
     */
    public Rect maxLabelBounds;

    /**
     * Number of grid bands; intervalCount + 1 lines are drawn. The dashed line sits 4.5 bands
     * above the baseline, so it falls inside the grid only while this is at least 5.
     */
    public int intervalCount = 6;

    /**
     * Replaces the alpha byte of a color and keeps its RGB, dropping any alpha already in rgb.
     * percentage is scaled by 255, truncated and clamped to 0..255; for example, 0.1 gives 25
     * (0x19) and 0.4 gives 102 (0x66).
     */
    public static int withAlpha(float percentage, int rgb) {
        int red   = (rgb >> 16) & 0xFF;
        int green = (rgb >> 8) & 0xFF;
        int blue  = rgb & 0xFF;
        int alpha = Math.min(255, Math.max(0, (int)(percentage * 255)));
        return (alpha << 24) | (red << 16) | (green << 8) | blue;
    }

    public final void drawCurves(Canvas canvas) {
        // Nothing is drawn without x labels, since both curves index xLabels.
        if (xLabels.size() <= 0) {
            return;
        }
        // Both curves go into one offscreen layer the size of the view, which restoreToCount
        // composites onto the canvas.
        int layerId = canvas.saveLayer(0, 0, width, height, null, Canvas.ALL_SAVE_FLAG);
        drawLeftCurve(canvas);
        drawRightCurve(canvas);
        canvas.restoreToCount(layerId);
    }


    //左边的曲线
    public final void drawLeftCurve(Canvas canvas) {
        // Builds the left curve from point 0 up to point pointCount at most, also limited by the
        // label count, with each point at offsetX + interval * i. A value v maps to plotBottom -
        // plotBottom * 0.78 * v / maxLeftY; with plotBottom 600 and maxLeftY 5, v 2.5 lands at 366
        // and v 5 at 132. A null first value starts the path on the baseline.
        if(leftData.size() != 0){
            linePaint.setStyle(Paint.Style.STROKE);
            linePaint.setColor(leftLineColor);       // 设置left线条的颜色
            // 创建一条路径，用于绘制left线条
            Path path = new Path();
            Path area = new Path();
            float currentX;
            float currentY;
            float x;
            float y;
            float startY;
            Float currentValue;
            Float previousValue;
            currentX = offsetX + interval * 0; // 第一个点的X坐标
            Float firstLeftValue = getLeftValue(0);
            currentY = firstLeftValue == null ? plotBottom : plotBottom - (plotBottom * 0.78f * firstLeftValue) / maxLeftY;// 第一个点的Y坐标
            // Screen y grows downward, so yMin is the highest point on screen (the largest value)
            // and yMax the lowest; together they span the shadow gradient.
            float yMin = currentY; // 曲线上最小的Y坐标
            float yMax = currentY;

            // 移动到第一个点
            path.moveTo(currentX, currentY);
            float maxDegreeLeft = 0;
            float final_x = currentX;
            float final_y = currentY;
            for (int i = 1; i < xLabels.size(); i++) {
                if (i > pointCount) {
                    break;
                }
                x = offsetX + interval * i;
                currentValue = getLeftValue(i);
                // y holds the previous point's x. Both control points of cubicTo sit halfway
                // between the two points, so each segment leaves and enters horizontally; points
                // at x 100 and 200 get control x 150.
                y = offsetX + interval * (i - 1);     // 相邻点的偏移量
                previousValue = getLeftValue(i - 1);        // 相邻点的数据
                // 绘制线条
                if (currentValue != null && previousValue != null) {
                    // A segment needs values at both ends. When one is missing, nothing is added
                    // and the path stays at its last point, so the next complete pair joins from
                    // there; currentY also keeps its old value for a null point, and the yMin/yMax
                    // checks and end label use that value.
                    currentY = plotBottom - (plotBottom * 0.78f * currentValue) / maxLeftY;
                    startY = plotBottom - (plotBottom * 0.78f * previousValue) / maxLeftY;
                    // 绘制left曲线路径
                    path.cubicTo((y + x) / 2, startY, (y + x) / 2, currentY, x, currentY);
                }
                // The end label is taken at index leftData.size() - 1, so 7 entries put it at
                // point 6. If that index is 0 or beyond the loop, or the value there is null,
                // maxDegreeLeft stays 0 and no text is drawn.
                if (i == leftData.size()-1){
                    maxDegreeLeft = currentValue == null ? 0 : currentValue;
                    final_y = currentY;
                    final_x = x;
                }
                if (yMax < currentY) {
                    yMax = currentY;
                }
                if (yMin > currentY) {
                    yMin = currentY;
                }
            }
            // 绘制曲线末端的数值

            if (maxDegreeLeft > 0) {
                // Only a positive end value is written, as the float plus a degree sign, such as
                // "23.5°". It is centered in the right label slot and vertically on the end point.
                textPaint.setColor(leftLineColor);
                String degree = maxDegreeLeft + "°";
                Rect bounds = measureText(degree, textPaint);
                float leftX = (labelSlotWidth - bounds.width()) / 2.0f;
                canvas.drawText(degree, 0, degree.length(), width - rightMargin + leftX, final_y + bounds.height() / 2.0f, textPaint);
            }

            // Both curve methods switch to butt caps when the right series has exactly pointCount
            // entries; the cap then remains on linePaint for later strokes.
            if (rightData.size() == pointCount) {
                linePaint.setStrokeCap(Paint.Cap.BUTT);
            }
            linePaint.setStrokeWidth(lineWidth);

            // 设置梯度
            if (leftLineStartColor != 0 && leftLineEndColor != 0) {
                // The gradient runs along the straight line from the first point to the end-label
                // point, so colors change along that diagonal rather than per segment.
                setGradient(linePaint, offsetX + interval * 0, firstLeftValue == null ? plotBottom : plotBottom - (plotBottom * 0.78f * firstLeftValue) / maxLeftY, final_x, final_y, leftLineStartColor, leftLineEndColor);
            }
            canvas.drawPath(path, linePaint);
            // 移除着色器
            linePaint.setShader(null);
            // Width and shader are reset so the legend dots and the other curve start from the
            // base paint state.
            linePaint.setStrokeWidth(gridLineWidth);

            // 绘制恒填充颜色，区域阴影
            if(showLeftShadow){
                // 创建一条路径
                area.addPath(path);
                // 设置路径的下边界与X轴的坐标轴重合
                area.lineTo(final_x, plotBottom);
                // 设置起点位置
                area.lineTo(offsetX + interval * 0, plotBottom);
                // 闭合路径
                area.close();
                // create a gradient for the area fill
                if(yMin == yMax){
                    // A flat curve would give a zero-length gradient, so the gradient instead runs
                    // from the baseline up to the curve with the colors swapped. The start color
                    // stays at the curve and the end color at the base; a flat curve at y 366 with
                    // plotBottom 600 shades from 600 up to 366.
                    yMin = plotBottom;
                    setGradient(shadowPaint, plotStartX, yMin, plotStartX, yMax, leftShadowEndColor, leftShadowStartColor);
                } else {
                    // Otherwise the start color sits at the curve's top and fades to the end color
                    // at its lowest point; CLAMP keeps the end color below that, down to the
                    // baseline.
                    setGradient(shadowPaint, plotStartX, yMin, plotStartX, yMax, leftShadowStartColor, leftShadowEndColor);
                }
                Log.e(TAG, "drawBrokenLine startX = "+plotStartX + ", minY = "+yMin + ", endX = "+plotStartX + ", endY = "+yMax);
                // 绘制区域
                canvas.drawPath(area, shadowPaint);
            }
        }
    }


    //右边的曲线
    public final void drawRightCurve(Canvas canvas) {
        // Built like the left curve, but scaled by maxRightY and read through getRightValue, with
        // the same point mapping, gap and end-index rules.
        if(rightData.size() != 0){
            linePaint.setStyle(Paint.Style.STROKE);
            linePaint.setColor(rightLineColor);       // 设置right线条的颜色

            // 创建一条路径，用于绘制right线条
            Path path = new Path();
            Path area = new Path();
            float currentX;
            float currentY;
            float x;
            float y;
            float startY = 0;
            Float currentValue;
            Float previousValue;
            float yMin; // 曲线上最小的Y坐标
            float yMax;
            currentX = offsetX + interval * 0; // 第一个点的X坐标
            Float firstRightValue = getRightValue(0);
            currentY = firstRightValue == null ? plotBottom : plotBottom - (plotBottom * 0.78f * firstRightValue) / maxRightY;// 第一个点的Y坐标

            yMax = currentY;
            yMin = currentY;

            // 移动到第一个点
            path.moveTo(currentX, currentY);
            float maxDegreeRight = 0;
            float final_x = currentX;
            float final_y = currentY;
            for (int i = 1; i < xLabels.size(); i++) {
                if (i > pointCount) {
                    break;
                }
                x = offsetX + interval * i;
                currentValue = getRightValue(i);
                y = offsetX + interval * (i - 1);     // 相邻点的偏移量
                previousValue = getRightValue(i - 1);        // 相邻点的数据
                // 绘制线条
                if (currentValue != null && previousValue != null) {
                    currentY = plotBottom - (plotBottom * 0.78f * currentValue) / maxRightY;
                    startY = plotBottom - (plotBottom * 0.78f * previousValue) / maxRightY;
                    // 绘制right曲线路径
                    path.cubicTo((y + x) / 2, startY, (y + x) / 2, currentY, x, currentY);
                }
                if (i == rightData.size()-1){
                    maxDegreeRight = currentValue == null ? 0 : currentValue;
                    final_y = currentY;
                    final_x = x;
                }
                if (yMax < currentY) {
                    yMax = currentY;
                }

                if (yMin > currentY) {
                    yMin = currentY;
                }
            }
            // 绘制曲线末端的数值

            if (maxDegreeRight >= 0) {
                // Unlike the left label, this one is also drawn for zero, including when the end
                // index was never reached; in that case it prints "0" at the first point's height.
                // Nonzero values print as a float such as "42.0", and negative end values are not
                // drawn.
                textPaint.setColor(rightLineColor);
                String labelText = String.valueOf(maxDegreeRight == 0 ? 0 : maxDegreeRight);
                if (maxDegreeRight == 0) {
                    labelText = String.valueOf(0);
                }
                Rect bounds = measureText(labelText, textPaint);
                float leftX = (labelSlotWidth - bounds.width()) / 2.0f;
                canvas.drawText(labelText, 0, labelText.length(), width - rightMargin + leftX, final_y + bounds.height() / 2.0f, textPaint);
            }

            if (rightData.size() == pointCount) {
                linePaint.setStrokeCap(Paint.Cap.BUTT);
            }
            linePaint.setStrokeWidth(lineWidth);

            // 设置梯度
            if (rightLineStartColor != 0 && rightLineEndColor != 0) {
                setGradient(linePaint, offsetX + interval * 0, firstRightValue == null ? plotBottom : plotBottom - (plotBottom * 0.78f * firstRightValue) / maxRightY, final_x, final_y, rightLineStartColor, rightLineEndColor);
            }
            canvas.drawPath(path, linePaint);
            // 移除着色器
            linePaint.setShader(null);
            linePaint.setStrokeWidth(gridLineWidth);

            // 绘制恒填充颜色，区域
            if(showRightShadow){
                // 创建一条路径
                area.addPath(path);
                // 设置路径的下边界与X轴的坐标轴重合
                area.lineTo(final_x, plotBottom);
                // 设置起点位置
                area.lineTo(offsetX + interval * 0, plotBottom);
                // 闭合路径
                area.close();
                // Same flat-curve handling as for the left shadow.
                if(yMin == yMax){
                    yMin = plotBottom;
                    setGradient(shadowPaint, plotStartX, yMin, plotStartX, yMax, rightShadowEndColor, rightShadowStartColor);
                } else {
                    setGradient(shadowPaint, plotStartX, yMin, plotStartX, yMax, rightShadowStartColor, rightShadowEndColor);
                }
                Log.e(TAG, "drawBrokenRightLine startX = "+plotStartX + ", minY = "+yMin + ", endX = "+plotStartX + ", endY = "+yMax);
                // 绘制区域
                canvas.drawPath(area, shadowPaint);
            }
        }
    }

    /**
     * Installs a two-color linear shader from start to end; CLAMP extends the edge colors beyond
     * both ends. linePaint callers clear it afterwards, while shadowPaint gets a new one on each
     * draw.
     */
    public final void setGradient(Paint paint, float startX, float startY, float endX, float endY, int startColor, int endColor) {
        LinearGradient linearGradient = new LinearGradient(
                startX, startY, endX, endY,
                new int[] {startColor, endColor},
                null, Shader.TileMode.CLAMP);
        paint.setShader(linearGradient);
    }

    public final void drawAxes(Canvas canvas) {
        // Grid lines are spaced by plotBottom * 0.78 / intervalCount, so the top line sits where a
        // value equal to either side's maximum lands; intervalValue and intervalHeight hold the
        // same number. With plotBottom 600 and 6 bands, each band is 78 px and the top line is at
        // y 132.
        float intervalValue = (plotBottom * 0.78f) / intervalCount;
        float intervalHeight = (plotBottom * 0.78f) / intervalCount;

        // n条网格线
        for (int i = 0; i <= intervalCount; i++) {
            // Lines run from plotStartX to the start of the right margin; gridPaint's color is set
            // back to gridColor later in this method.
            gridPaint.setColor(axisColor);
            canvas.drawLine(plotStartX, plotBottom - i * intervalHeight, width - rightMargin, plotBottom - i * intervalHeight, gridPaint);
        }
        // The criticality text ends at the same right edge as the left scale labels. Its baseline
        // is at the dashed line's height of 4.5 bands, which is 600 - 312 - 39 = 249 with the
        // numbers above.
        Rect criticalityBounds = measureText(criticality, textPaint);
        float critialityLeftX = (labelSlotWidth - criticalityBounds.width()) / 2.0f;

        //draw criticality line
        textPaint.setColor(getResources().getColor(R.color.c_60D27D));
        canvas.drawText(criticality, 0, criticality.length(), plotStartX - gridLineWidth - critialityLeftX - criticalityBounds.width(), plotBottom - 4 * intervalHeight - intervalHeight/2, textPaint);
        Path path = new Path();
        path.moveTo(plotStartX, plotBottom - 4 * intervalHeight - intervalHeight/2);
        path.lineTo(width - rightMargin, plotBottom - 4 * intervalHeight - intervalHeight/2);
        canvas.drawPath(path, dashPaint);

        textPaint.setColor(textColor);
        // draw left text
        for (int i = 0; i < intervalCount+1; i++) {
            // Only the bottom and top lines get left labels, "0" and maxLeftY, each centered in
            // the slot left of plotStartX. With labelSlotWidth 75, gridLineWidth 3, plotStartX 78
            // and a 20 px wide text, leftX is 27.5 and x is 78 - 3 - 27.5 - 20 = 27.5, leaving
            // 27.5 px on each side. Adding half the text height centers the label on its line.
            String degree = "";
            if (i == 0 || i == intervalCount) {
                if (i == 0) {
                    degree = "0";
                } else if (i == intervalCount) {
                    degree = maxLeftY + "";
                }
                Rect bounds = measureText(degree, textPaint);
                float leftX = (labelSlotWidth - bounds.width()) / 2.0f;
                canvas.drawText(degree, 0, degree.length(), plotStartX - gridLineWidth - leftX - bounds.width(), plotBottom - i * intervalValue + bounds.height()/2 , textPaint);
            }
        }

        // The left and right axis titles are drawn their text height plus 18 dp above the top grid
        // line; the right one is placed to end 5 dp before the view's right edge.
        String powerStr = getContext().getString(leftLabelResId);
        String degreeStr = getContext().getString(R.string.nrg_power_tit);

        Rect powerBounds = measureText(powerStr, textPaint);
        Rect degreeBounds = measureText(degreeStr, textPaint);

        float rightLablePxGap = degreeBounds.width() + dpToPx(5);
        canvas.drawText(powerStr, 0, powerStr.length(), 0, plotBottom - intervalCount * intervalValue - powerBounds.height() - dpToPx(18),  textPaint);
        canvas.drawText(degreeStr, 0, degreeStr.length(), width - rightLablePxGap, plotBottom - intervalCount * intervalValue - degreeBounds.height() - dpToPx(18),  textPaint);

        float rightIntervalHeight = (plotBottom * 0.78f) / intervalCount;

        // 设置刻度颜色
        textPaint.setColor(textColor);

        // 绘制右侧刻度
        for (int i = 0; i < intervalCount + 1; i++) {
            // On the right only the top line shows a value. The bottom entry is an empty string,
            // which measures to zero size and draws nothing; labels center in the right margin
            // starting at width - rightMargin.
            String degree = "";
            if (i == 0 || i == intervalCount) {
                if (i == 0) {
                } else if (i == intervalCount) {
                    degree = maxRightY + "";
                }
                Rect bounds = measureText(degree, textPaint);
                float leftX = (labelSlotWidth - bounds.width()) / 2.0f;
                canvas.drawText(degree, 0, degree.length(), width - rightMargin + leftX, plotBottom - i * rightIntervalHeight + bounds.height()/2, textPaint);
            }
        }

        gridPaint.setColor(gridColor);
        // The legend is drawn only when both texts are non-empty, and TextUtils.isEmpty treats
        // null as empty. It draws 3 dp dots in the line colors at (11 dp, 24 dp) and (11 dp, 47
        // dp) with 12 sp text, then returns linePaint to STROKE and textPaint to its base size and
        // color.
        if (!TextUtils.isEmpty(leftTopText) && !TextUtils.isEmpty(rightTopText)) {
            textPaint.setColor(ContextCompatUtils.getColor(R.color.c_000000));
            Rect leftTopBounds = measureText(leftTopText, textPaint);
            Rect rightTopBounds = measureText(rightTopText, textPaint);

            linePaint.setColor(leftLineColor);
            linePaint.setStyle(Paint.Style.FILL);
            canvas.drawCircle(dpToPx(8) + dpToPx(3), dpToPx(21) + dpToPx(3), dpToPx(3), linePaint);
            int size12 = spToPx(12);
            textPaint.setTextSize(size12);
            textPaint.setColor(ContextCompatUtils.getColor(R.color.c_140F26));
            canvas.drawText(leftTopText, 0, leftTopText.length(), dpToPx(20), dpToPx(21) +dpToPx(1) + leftTopBounds.height()/2.0f, textPaint);

            linePaint.setColor(rightLineColor);
            canvas.drawCircle(dpToPx(8) + dpToPx(3), dpToPx(44) + dpToPx(3), dpToPx(3), linePaint);
            canvas.drawText(rightTopText, 0, rightTopText.length(), dpToPx(20) , dpToPx(44) + dpToPx(1) + rightTopBounds.height()/2.0f, textPaint);
            linePaint.setStyle(Paint.Style.STROKE);
            textPaint.setTextSize(textSize);
            textPaint.setColor(textColor);
        }

        // The title is right-aligned 15 dp from the edge inside a pill with 7 dp side padding and
        // 13 dp corner radius. textPaint itself fills the pill and then outlines it with a 0.5 dp
        // stroke, and is restored afterwards to base size, color, zero width and FILL.
        if (!TextUtils.isEmpty(chartTitle)) {
            textPaint.setTextSize(spToPx(13));
            Rect touchTitleLabelBounds = measureText(chartTitle, textPaint);

            int l = width - touchTitleLabelBounds.width() - dpToPx(15);
            float y = dpToPx(26) + dpToPx(1) + touchTitleLabelBounds.height()/2.0F;
            RectF rectF = new RectF();
            rectF.left = l - dpToPx(7);
            rectF.right = l + dpToPx(7) + touchTitleLabelBounds.width();
            rectF.top = y - touchTitleLabelBounds.height() - dpToPx(5) + dpToPx(0.5F);
            rectF.bottom = y + dpToPx(5) + dpToPx(0.5F);
            textPaint.setColor(ContextCompatUtils.getColor(R.color.c_FBFDFE));
            textPaint.setStyle(Paint.Style.FILL);
            canvas.drawRoundRect(rectF, dpToPx(13), dpToPx(13), textPaint);
            textPaint.setColor(ContextCompatUtils.getColor(R.color.c_e8e8e8));
            textPaint.setStrokeWidth(dpToPx(0.5f));
            textPaint.setStyle(Paint.Style.STROKE);
            canvas.drawRoundRect(rectF, dpToPx(13), dpToPx(13), textPaint);
            textPaint.setStrokeWidth(0);
            textPaint.setStyle(Paint.Style.FILL);

            textPaint.setColor(ContextCompatUtils.getColor(R.color.c_111115));
            canvas.drawText(chartTitle, 0, chartTitle.length(), l, y, textPaint);
            textPaint.setTextSize(textSize);
            textPaint.setColor(textColor);
            textPaint.setStrokeWidth(0);
            textPaint.setStyle(Paint.Style.FILL);
        }
    }

    /**
     * Looks up the value for the label at index; xLabels.get throws IndexOutOfBoundsException for
     * an index outside the list, and a label absent from leftData gives null. Values above
     * maxLeftY are clamped to it, so 7 with a maximum of 5 returns 5.0, while values below zero
     * pass through.
     */
    public final Float getLeftValue(int index) {
        Float v = leftData.get(xLabels.get(index));
        if (v == null) {
            return v;
        } else if (v > maxLeftY) {
            return (float) maxLeftY;
        } else {
            return v;
        }
    }

    /**
     * Same lookup and clamping as getLeftValue, for the right series and maxRightY.
     */
    public final Float getRightValue(int index) {
        Float v = rightData.get(xLabels.get(index));
        if (v == null) {
            return v;
        } else if (v > maxRightY) {
            return (float) maxRightY;
        } else {
            return v;
        }
    }

    /**
     * Axes are drawn first so the curve layer is composited over the grid and labels; both rely on
     * the geometry set in onLayout.
     */
    @Override
    public void onDraw(Canvas canvas) {
        drawAxes(canvas);
        drawCurves(canvas);
    }

    /**
     * Geometry is recomputed only when the bounds change, so data set later does not move
     * interval, minX or maxX until the next changed layout. On a 1080 px wide view at density 3,
     * plotStartX is 78 and the plotted width is 1080 - 75 - (78 - 1) = 928, so with pointCount 10
     * interval becomes 92.8 px.
     */
    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        if (changed) {
            width = getWidth();
            height = getHeight();
            plotStartX = labelSlotWidth + gridLineWidth;

            maxLabelBounds = measureText("000", textPaint);
            float maxTextHeight = maxLabelBounds.height();
            for (int i = 0; i < xLabels.size(); i++) {
                Rect bounds = measureText(xLabels.get(i) + "", textPaint);
                if (bounds.height() > maxTextHeight) {
                    maxTextHeight = bounds.height();
                }
                if (bounds.width() > maxLabelBounds.width()) {
                    maxLabelBounds = bounds;
                }
            }
            plotBottom = height - bottomMargin - gridLineWidth ;
            // gridLineWidth / 2 is integer division, so a width of 3 subtracts 1.
            float interval_width = width - rightMargin - (plotStartX - gridLineWidth/2);

            // 可绘制宽度按显示的点数均分
            interval = interval_width / pointCount;
            offsetX = plotStartX;
            // maxX places the offset so that rightRatio of the width to the right of plotStartX
            // stays clear past the last label's point. With the numbers above and 10 labels, this
            // is 1080 - 1002 * 0.22 - 92.8 * 9 = 24.36; minX is the starting offset, plotStartX.
            maxX = width - (width - plotStartX) * rightRatio - (interval * (xLabels.size() - 1));
            minX = offsetX;
        }
        super.onLayout(changed, left, top, right, bottom);
    }


    /**
     * Returns true to keep receiving the rest of the gesture unless touchLocked is set, in which
     * case the base View handles the event. The parent is asked not to intercept on every event,
     * and a move whose horizontal step since the previous event exceeds the vertical one releases
     * that request again. Lift and cancel also release it, and lastTouchX/Y are updated after the
     * switch so each move compares against the previous event.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();

        if (touchLocked) {
            return super.onTouchEvent(event);
        }

        getParent().requestDisallowInterceptTouchEvent(true);
        trackVelocity(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN://手指按下
                downX = event.getX();
                break;
            case MotionEvent.ACTION_MOVE:
                int dxMove = x - lastTouchX;
                int dyMove = y - lastTouchY;
                if (Math.abs(dxMove) > Math.abs(dyMove)) {
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
                break;
            case MotionEvent.ACTION_UP:
                // A lift selects a point before the tracker is released.
                selectPoint(event);
                getParent().requestDisallowInterceptTouchEvent(false);
                releaseVelocityTracker();
                break;
            case MotionEvent.ACTION_CANCEL:
                getParent().requestDisallowInterceptTouchEvent(false);
                releaseVelocityTracker();
                break;
        }
        lastTouchX = x;
        lastTouchY = y;
        return true;
    }

    // ------------------------------------------------------ gesture ------------------------------------------------------


    public final void trackVelocity(MotionEvent event) {
        // Velocity is gathered only when isScroll is set. The tracker is obtained lazily on the
        // first event and released on lift or cancel.
        if (!isScroll) {
            return;
        }
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
    }

    public final void releaseVelocityTracker() {
        // After recycle the reference is cleared, so the pooled tracker is not touched again and
        // trackVelocity obtains a fresh one.
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    /* ************************************************************tool************************************************************/

    public final Rect measureText(String text, Paint paint) {
        // Returns the tight bounds of the drawn glyphs at the paint's current size, not the
        // advance width, in a newly allocated Rect.
        Rect bounds = new Rect();
        paint.getTextBounds(text, 0, text.length(), bounds);
        return bounds;
    }

    /**
     * Rounds to the nearest pixel by adding 0.5 (subtracting for negatives) before truncating
     * toward zero. At density 2.75, 1 dp gives 3 and 50 dp gives 138 (137.5 + 0.5).
     */
    public final int dpToPx(float dp) {
        final float scale = getContext().getResources().getDisplayMetrics().density;
        return (int) (dp >= 0 ? (dp * scale + 0.5f) : (dp * scale - 0.5f));
    }

    /**
     * Same rounding using scaledDensity, which includes the user's font scale; 10 sp at 3.3 gives
     * 33.
     */
    public final int spToPx(int sp) {
        final float fontScale = getContext().getResources().getDisplayMetrics().scaledDensity;
        return (int) (sp >= 0 ? (sp * fontScale + 0.5f) : (sp * fontScale - 0.5f)); // add 0.5 for round
    }

    /* ************************************************************SET METHOD************************************************************/

    public void setmLeftData(Map<String, Float> leftData) {
        // Stores the given map itself and redraws; its keys must match entries of xLabels.
        this.leftData = leftData;
        invalidate(); // 重绘
    }

    public void setmRightValueY(List<Integer> rightValueY) {
        this.rightValueY = rightValueY;
        invalidate(); // 重绘
    }

    public void setmChartTit(String chartTit){
        this.chartTitle = chartTit;
        invalidate(); // 重绘
    }

    /**
     * Stores the legend text, which appears on the next redraw since this setter does not request
     * one.
     */
    public void setmRightYAxisTopText(String mTopTextRight){
        this.rightTopText = mTopTextRight;
    }

    public void setmMaxYValue(int max){
        this.maxLeftY = max;
        invalidate(); // 重绘
    }

    public void setmMaxRightYValue(int max){
        this.maxRightY = max;
        invalidate(); // 重绘
    }

    /**
     * Changes the number of grid bands, which also moves the dashed line because it sits 4.5 bands
     * up.
     */
    public void setmNumberOfInterval(int num){
        this.intervalCount = num;
        invalidate(); // 重绘
    }
    public void setmVlaueX(List<String> xValues){
        // Replaces the label list without redrawing; the spacing and scroll bounds from onLayout
        // are not updated here.
        this.xLabels = xValues;
    }

    public void setmLeftValueY(List<Integer> leftValueY){
        this.leftValueY = leftValueY;
        invalidate(); // 重绘
    }
    public void setmSelectIndex(int index){
        // The index is one-based, matching what selectPoint stores.
        this.selectIndex = index;
        this.invalidate();
    }

    /**
     * Replaces data and labels together and redraws, but keeps the geometry from onLayout,
     * including maxX, which was computed from the old label count.
     */
    public void setValue(Map<String, Float> leftData, Map<String, Float> rightData, List<String> xLabels, List<Integer> leftValueY) {
        this.leftData = leftData;
        this.rightData = rightData;
        this.xLabels = xLabels;
        this.leftValueY = leftValueY;
        this.invalidate();
    }

    public void setLRValue(Map<String, Float> leftData, Map<String, Float> rightData) {
        this.leftData = leftData;
        this.rightData = rightData;
        this.invalidate();
    }
    public void setMaxLRYValue(int maxYValue, int maxRightYValue) {
        this.maxLeftY = maxYValue;
        this.maxRightY = maxRightYValue;
        this.invalidate();
    }

    public final void scheduleHideTip() {
        // Disposing the previous timer first means repeated taps restart the countdown, so
        // tipVisible is cleared three seconds after the latest selection.
        if (this.timerDisposable != null) {
            this.timerDisposable.dispose();
        }

        Observable<Long> timerObservable = Observable.timer(3000, TimeUnit.MILLISECONDS);
        timerDisposable = timerObservable.subscribe(new Consumer<Long>() {
            @Override
            public void accept(Long aLong) {
                tipVisible = false;
            }
        });
    }

    public final void selectPoint(MotionEvent event) {
        // Walks labels in order, selects the first one hit as i + 1, and skips labels without a
        // left value; only x is compared. The first test covers 20 dp either side of the point. An
        // already selected point falls through to a label test from itemX - width / 2 - threshold
        // to itemX + width + threshold / 2. At density 3 (threshold 60), with itemX 300 and a 40
        // px label, these are 240..360 and 220..370.
        int threshold = dpToPx(20);
        float x = event.getX();
        float y = event.getY();

        for (int i = 0; i < xLabels.size(); i++) {
            Float left = leftData.get(xLabels.get(i));
            if (left == null) {
                continue;
            }

            float centerX = offsetX + interval * i;
            float dotY = left;

            if (x >= centerX - threshold && x <= centerX + threshold) {
                if (selectIndex != i + 1) {
                    selectIndex = i + 1;
                    tipVisible = true;
                    scheduleHideTip();
                    invalidate();
                    return;
                }
            }

            String label = xLabels.get(i);
            // 计算点击区域边界（以标签的中心为基准，向左右扩展一定范围）
            Rect bounds = measureText(label, textPaint);
            float itemX = offsetX + (interval * i);
            dpToPx(2);

            if (x >= itemX - bounds.width() / 2 - threshold && x <= itemX + bounds.width() + threshold / 2) {
                selectIndex = i + 1;
                tipVisible = true;
                scheduleHideTip();
                invalidate();
                return;
            }
        }
    }

    /**
     * Returns the stored map itself, so changes made through it show on the next redraw.
     */
    public Map<String, Float> getmLeftData() {
        return leftData;
    }

    public List<Integer> getmLeftValueY() {
        return leftValueY;
    }

    public int getmSelectIndex() {
        return selectIndex;
    }

    public List<String> getmVlaueX() {
        return xLabels;
    }

    public void setLeftStrId(@StringRes int leftLabelResId) {
        // Read in drawAxes as the left axis title; no redraw is requested here.
        this.leftLabelResId = leftLabelResId;
    }

    public void setCriticalityStr(String str) {
        // Only the text changes; the dashed line's position does not depend on it.
        criticality = str;
    }
}
