/*
 * Draws two value series, left and right, as smoothed curves over a horizontal grid, with each
 * value looked up by its x label and scaled against its own maximum. Setters store data and
 * request a redraw. onLayout, only on a changed layout, fixes the origin, the point spacing and
 * the scroll range. onDraw paints the grid, scale labels, legend and title, then both curves and
 * the selected-point markers. A 1-based selection index is shared by drawing and touch code: a tap
 * near a point selects it and shows a value bubble that an RxJava timer hides after three seconds.
 * RTL layouts mirror x positions around scrollOffsetX.
 */
package com.base.module_common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;

import com.base.baseus.utils.AppState;
import com.base.valvodex.utils.ContextCompatUtils;
import com.base.module_common.R;
import com.orhanobut.logger.Logger;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.disposables.Disposable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class ChartView extends View {

    /**
     * Paints shared by all draw steps and changed in place: steps set the color, style, width or
     * shader they need and some restore values afterwards, so reordering draw calls can change how
     * later steps render. shadowPaint is only created in initPaints, when a shadow flag was read
     * from attributes.
     */
    public Paint axisPaint, textPaint, linePaint, shadowPaint;
    /**
     * Set in onLayout only when the layout changed; drawing before such a layout sees zeros.
     */
    public int viewWidth, viewHeight;
    /**
     * originX is the left edge of the plot area (the right side in RTL) and originY the pixel row
     * of value zero. Example at density 3: leftPadding 66 and xyLineWidth 3 give originX 69; a 600
     * px tall view with bottomPadding 87 gives originY 510.
     */
    public int originX, originY;
    public int xyLineColor = 0xFFE2E2E2;
    /**
     * Field initializers run after View's constructor has stored the context, which dpToPx and
     * spToPx read, so these sizes follow the device density.
     */
    public int xyLineWidth = dpToPx(1);
    public int lineWidth = dpToPx(1);
    //文字大小
    public int xyTextSize = spToPx(12);
    public int xyTextColor = 0xFF7E7E7E;
    public int lineColor = 0xFFFF0000;
    public int rightLineColor = 0xFF000000;
    // 相邻数据点的间距（px）
    public float pointInterval = dpToPx(50);
    public int bgColor = 0xFFFFFFFF;
    /**
     * Only turns on velocity tracking in onTouchEvent; drawing does not read it.
     */
    public boolean isScroll = false;
    /**
     * Scroll range for scrollOffsetX, used by the scroll animation listener to clamp each step;
     * both are recomputed on a changed layout.
     */
    public float scrollLowerBound;
    public float scrollUpperBound;
    /**
     * X position of the first data point; point i sits at scrollOffsetX + i * pointInterval, or
     * minus that in RTL.
     */
    public float scrollOffsetX;
    public VelocityTracker velocityTracker;
    public float touchDownX;

    /**
     * X labels in display order; each one is the key used to look up the left and right values,
     * and onLayout and handleSelectTouch cast entries to String.
     */
    public List xValues = new ArrayList();
    public List yValues = new ArrayList();
    public List rightYValues = new ArrayList();
    /**
     * Top of each value scale: values above it are drawn at the top line, and y is computed by
     * dividing by it, so it must be positive.
     */
    public int maxYValue = 5;
    public int maxRightYValue = 5;

    /**
     * Values keyed by x label; a label with no entry gets no dot and no segment of its own, and
     * the map sizes drive selection and curve end points.
     */
    public Map<String, Float> leftValues = new HashMap<>();
    public Map<String, Float> rightValues = new HashMap<>();

    /**
     * 1-based selected point, read as xValues.get(selectIndex - 1), so it must stay within
     * 1..xValues.size() whenever content is drawn. Draw steps, taps and setSelectIndex all write
     * it.
     */
    public int selectIndex = 1;
    /**
     * Bounds of the widest x label, with "000" as the minimum width, refreshed on each changed
     * layout.
     */
    public Rect maxLabelRect;

    /**
     * Number of point intervals that fit across the plot width; the curves draw at most pointCount
     * + 1 points.
     */
    public int pointCount = 10;
    public String leftYAxisTopText = "";
    public String rightYAxisTopText = "";


    public String chartTitle = ""; // 图表标题
    public boolean isShowCurrent = true; // 右侧数值单位：true 为电流(A)，false 为功率(W)
    /**
     * While true, the selected point shows a value bubble; taps set it and scheduleHideTip clears
     * it.
     */
    public boolean showTip = false;

    public int bottomPadding = dpToPx(29);
    //左侧间距，右侧间距
    public int leftPadding = dpToPx(22);
    public int rightPadding = dpToPx(22);

    // X轴边距
    public int xAxisMargin = dpToPx(23);

    /**
     * Share of the height above originY kept free of data: values span originY * (1 - ratio)
     * pixels. Example: originY 300 with 0.324 gives a 202.8 px range, so the maximum value sits at
     * y 97.2.
     */
    public float chartHeightRatio = 0.324f;

    public int gridColor = ContextCompatUtils.getColor(R.color.c_086C7B8A); // 网格颜色

    /**
     * Derived from the default line colors when the view is built, before attributes are read, so
     * a linecolor attribute does not change them; each has its own attribute instead.
     */
    public int leftShadowStartColor = applyAlpha(0.1F, lineColor);
    public int leftShadowEndColor = applyAlpha(0.5F, lineColor);
    public int rightShadowStartColor = applyAlpha(0.1F, rightLineColor);
    public int rightShadowEndColor = applyAlpha(0.5F, rightLineColor);
    /**
     * Zero means unset: a curve gets a gradient only when both its start and end colors are
     * non-zero. leftLineEndColor and rightLineEndColor also color the value bubbles, where zero
     * gives a fully transparent box.
     */
    public int leftLineStartColor = 0;
    public int leftLineEndColor = 0;
    public int rightLineStartColor = 0;
    public int rightLineEndColor = 0;
    /**
     * A dot color of zero draws the outer ring fully transparent, leaving only the white center.
     */
    public int leftDotColor = 0;
    public int rightDotColor = 0;

    public boolean isShowLeftShadow = false;
    public boolean isShowRightShadow = false;


    /**
     * Stores the given collections themselves rather than copies, so later edits to them show on
     * the next draw. The scroll range and label bounds depend on xValues but are only recomputed
     * on a changed layout.
     */
    public void setValue(Map<String, Float> leftValue, Map<String, Float> rightValue, List<String> xValue, List<Integer> yValue) {
        this.leftValues = leftValue;
        this.rightValues = rightValue;
        this.xValues = xValue;
        this.yValues = yValue;
        invalidate();
    }

    /**
     * Number of grid bands between the zero line and the top line; drawAxes divides the value
     * range by it.
     */
    public int numberOfInterval = 4;

    public ChartView(Context context) {
        this(context, null);
    }

    public ChartView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Attributes must be read before initPaints, which takes the line widths, colors and shadow
     * flags from the fields they set.
     */
    public ChartView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        readAttributes(context, attrs, defStyleAttr);
        initPaints();
    }

    /**
     * Replaces only the left series.
     */
    public void setValue(Map<String, Float> value) {
        this.leftValues = value;
        invalidate();
    }

    /**
     * Static accessors through which the animation listener classes read and write the scroll and
     * fling state.
     */
    public static float getScrollUpperBound(ChartView view) {
        return view.scrollUpperBound;
    }

    public static float getScrollLowerBound(ChartView view) {
        return view.scrollLowerBound;
    }

    public static float getScrollOffsetX(ChartView view) {
        return view.scrollOffsetX;
    }

    public static void setFlinging(ChartView view, boolean flinging) {
        view.isFlinging = flinging;
    }

    public static void setShowTip(ChartView view, boolean showTip) {
        view.showTip = showTip;
    }

    public static void setScrollOffsetX(ChartView view, float offsetX) {
        view.scrollOffsetX = offsetX;
    }

    /**
     * Whether the left series covered every x label on the previous draw; while false, the first
     * draw with full coverage resets the selection to the first point.
     */
    public boolean isDataComplete = false;

    /**
     * Set by the fling listener while its animator runs; onTouchEvent hands events to View while
     * it is true.
     */
    public boolean isFlinging = false;

    /**
     * Pending auto-hide timer, disposed and replaced by each scheduleHideTip call.
     */
    public Disposable autoHideDisposable;

    public Map<String, Float> getValue() {
        return this.leftValues;
    }

    public List<String> getxValue() {
        return this.xValues;
    }

    public List<Integer> getyValue() {
        return this.yValues;
    }

    public int getSelectIndex() {
        return this.selectIndex;
    }

    public boolean isTipHidden() {
        return !showTip;
    }


    /**
     * Iterates only the attributes actually present (getIndexCount), so fields with no attribute
     * keep their initializer values. Dimensions come back in pixels from getDimension and are
     * truncated to int.
     */
    public final void readAttributes(Context context, AttributeSet attrs, int defStyleAttr) {
        TypedArray typedArray = context.obtainStyledAttributes(
                attrs, R.styleable.DoubleLineChartView, defStyleAttr, 0);
        int indexCount = typedArray.getIndexCount();
        for (int i = 0; i < indexCount; i++) {
            int attr = typedArray.getIndex(i);
            if (attr == R.styleable.DoubleLineChartView_xylinecolor) {
                xyLineColor = typedArray.getColor(attr, xyLineColor);
            } else if (attr == R.styleable.DoubleLineChartView_xylinewidth) {
                xyLineWidth = (int) typedArray.getDimension(attr, TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_PX, xyLineWidth, getResources().getDisplayMetrics()));
            } else if (attr == R.styleable.DoubleLineChartView_xytextcolor) {
                xyTextColor = typedArray.getColor(attr, xyTextColor);
            } else if (attr == R.styleable.DoubleLineChartView_xytextsize) {
                xyTextSize = (int) typedArray.getDimension(attr, TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_PX, xyTextSize, getResources().getDisplayMetrics()));
            } else if (attr == R.styleable.DoubleLineChartView_linecolor) {
                lineColor = typedArray.getColor(attr, lineColor);
            } else if (attr == R.styleable.DoubleLineChartView_rightlinecolor) {
                rightLineColor = typedArray.getColor(attr, rightLineColor);
            } else if (attr == R.styleable.DoubleLineChartView_interval) {
                pointInterval = typedArray.getDimension(attr, TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_PX, pointInterval, getResources().getDisplayMetrics()));
            } else if (attr == R.styleable.DoubleLineChartView_bgcolor) {
                bgColor = typedArray.getColor(attr, bgColor);
            } else if (attr == R.styleable.DoubleLineChartView_isScroll) {
                isScroll = typedArray.getBoolean(attr, isScroll);
            } else if (attr == R.styleable.DoubleLineChartView_leftYAxisTopText) {
                // getString may yield null; the drawing code tests these strings with
                // TextUtils.isEmpty, which accepts null.
                leftYAxisTopText = typedArray.getString(attr);
            } else if (attr == R.styleable.DoubleLineChartView_rightYAxisTopText) {
                rightYAxisTopText = typedArray.getString(attr);
            } else if (attr == R.styleable.DoubleLineChartView_chartTit) {
                chartTitle = typedArray.getString(attr);
            } else if (attr == R.styleable.DoubleLineChartView_isShowLeftShadow) {
                isShowLeftShadow = typedArray.getBoolean(attr, false);
            } else if (attr == R.styleable.DoubleLineChartView_isShowRightShadow) {
                isShowRightShadow = typedArray.getBoolean(attr, false);
            } else if (attr == R.styleable.DoubleLineChartView_pointCount) {
                pointCount = typedArray.getInt(attr, pointCount);
            } else if (attr == R.styleable.DoubleLineChartView_linewidth) {
                lineWidth = (int) typedArray.getDimension(attr, TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_PX, lineWidth, getResources().getDisplayMetrics()));
            } else if (attr == R.styleable.DoubleLineChartView_left_shadow_start_color) {
                leftShadowStartColor = typedArray.getColor(attr, leftShadowStartColor);
            } else if (attr == R.styleable.DoubleLineChartView_left_shadow_end_color) {
                leftShadowEndColor = typedArray.getColor(attr, leftShadowEndColor);
            } else if (attr == R.styleable.DoubleLineChartView_right_shadow_start_color) {
                rightShadowStartColor = typedArray.getColor(attr, rightShadowStartColor);
            } else if (attr == R.styleable.DoubleLineChartView_right_shadow_end_color) {
                rightShadowEndColor = typedArray.getColor(attr, rightShadowEndColor);
            } else if (attr == R.styleable.DoubleLineChartView_left_line_start_color) {
                leftLineStartColor = typedArray.getColor(attr, 0);
            } else if (attr == R.styleable.DoubleLineChartView_left_line_end_color) {
                leftLineEndColor = typedArray.getColor(attr, 0);
            } else if (attr == R.styleable.DoubleLineChartView_right_line_start_color) {
                rightLineStartColor = typedArray.getColor(attr, 0);
            } else if (attr == R.styleable.DoubleLineChartView_right_line_end_color) {
                rightLineEndColor = typedArray.getColor(attr, 0);
            } else if (attr == R.styleable.DoubleLineChartView_left_line_dot_color) {
                leftDotColor = typedArray.getColor(attr, 0);
            } else if (attr == R.styleable.DoubleLineChartView_right_line_dot_color) {
                rightDotColor = typedArray.getColor(attr, 0);
            }
        }
        // A TypedArray must be recycled after use so the framework can reuse it.
        typedArray.recycle();
    }

    public final void initPaints() {
        axisPaint = new Paint();
        axisPaint.setAntiAlias(true);
        axisPaint.setStrokeWidth(xyLineWidth);
        axisPaint.setStrokeCap(Paint.Cap.ROUND);
        axisPaint.setColor(xyLineColor);

        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(xyTextSize);
        textPaint.setStrokeCap(Paint.Cap.ROUND);
        textPaint.setColor(xyTextColor);
        textPaint.setStyle(Paint.Style.FILL);

        // linePaint starts with the axis width; drawLeftLine and drawRightLine raise it to
        // lineWidth only while stroking the curve.
        linePaint = new Paint();
        linePaint.setAntiAlias(true);
        linePaint.setStrokeWidth(xyLineWidth);
        linePaint.setStrokeCap(Paint.Cap.ROUND);
        linePaint.setColor(lineColor);
        linePaint.setStyle(Paint.Style.STROKE);

        // shadowPaint exists only if a shadow flag was set; both branches build the same paint,
        // and its shader is assigned on each draw.
        if (isShowLeftShadow) {
            shadowPaint = new Paint();
            shadowPaint.setAlpha(255);
            shadowPaint.setAntiAlias(true);
            shadowPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        }
        if (isShowRightShadow) {
            shadowPaint = new Paint();
            shadowPaint.setAlpha(255);
            shadowPaint.setAntiAlias(true);
            shadowPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        }

    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Geometry is recomputed only when size or position changed; data set later keeps the old
        // scroll range.
        if (changed) {
            viewWidth = getWidth();
            viewHeight = getHeight();

            originX = leftPadding + xyLineWidth;
            // In RTL the plot starts leftPadding in from the right edge and points run leftward.
            if (AppState.isRtl()) {
                originX = viewWidth - leftPadding + xyLineWidth;
            }

            // Widest x label, at least as wide as "000"; each entry goes through a String cast,
            // which throws on other types.
            maxLabelRect = measureText("000", textPaint);
            float maxHeight = maxLabelRect.height();
            for (int i = 0; i < xValues.size(); i++) {
                Rect rect = measureText((String) xValues.get(i) + "", textPaint);
                if (rect.height() > maxHeight) {
                    maxHeight = rect.height();
                }
                if (rect.width() > maxLabelRect.width()) {
                    maxLabelRect = rect;
                }
            }

            originY = viewHeight - bottomPadding - xyLineWidth;
            // Width from the origin to the right padding, shared by the pointCount intervals.
            // Example: 1080 px wide, rightPadding 66, originX 69 and xyLineWidth 3 give 1080 - 66
            // - 68 = 946, so 10 points give an interval of 94.6 px.
            int distanceToRight = viewWidth - rightPadding - (originX - xyLineWidth / 2);
            if (AppState.isRtl()) {
                // In RTL the width excludes both paddings and two axis widths.
                distanceToRight = viewWidth - rightPadding - leftPadding - xyLineWidth * 2;
            }

            pointInterval = (float) distanceToRight / pointCount;
            // Each changed layout resets the scroll so the first point sits at the origin, which
            // is also the upper bound; the lower bound takes the view width, less a
            // chartHeightRatio share of the width right of the origin, less the length of all
            // label intervals.
            scrollOffsetX = originX;
            // 左移
            scrollLowerBound = viewWidth - ((viewWidth - originX) * chartHeightRatio) - pointInterval * (xValues.size() - 1);
            // 右移
            scrollUpperBound = scrollOffsetX;

        }

        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    public void onDraw(Canvas canvas) {

        // Grid and labels first so the curves and dots paint over them.
        drawAxes(canvas);

        drawContent(canvas);

    }

    /**
     * Draws a box 36 dp wide and 18 dp tall whose 6 dp pointer tip touches (point_x, point_y), in
     * whatever style linePaint has; both callers set FILL first. It leaves linePaint white with a
     * 10 sp text size.
     */
    public final void drawValueBubble(Canvas canvas, float point_x, float point_y, String dText, int myLineColor) {
        int unitWidth = dpToPx(6);
        int unitHeight = dpToPx(18);

        Path path = new Path();
        path.moveTo(point_x, point_y);
        path.lineTo(point_x - unitWidth, point_y - unitWidth);
        path.lineTo(point_x - unitHeight, point_y - unitWidth);
        path.lineTo(point_x - unitHeight, point_y - unitWidth - unitHeight);
        path.lineTo(point_x + unitHeight, point_y - unitWidth - unitHeight);
        path.lineTo(point_x + unitHeight, point_y - unitWidth);
        path.lineTo(point_x + unitWidth, point_y - unitWidth);
        path.lineTo(point_x, point_y);

        linePaint.setColor(myLineColor);
        canvas.drawPath(path, linePaint);


        linePaint.setColor(0xFFFFFFFF);
        linePaint.setTextSize(spToPx(10));
        Rect rect = measureText(dText, linePaint);
        // Text is centered horizontally on the point, and the baseline sits half the spare box
        // height above the box bottom, which centers the text vertically.
        canvas.drawText(dText, point_x - 0 - rect.width() / 2, point_y - unitWidth - 0 - (unitHeight - rect.height()) / 2, linePaint);
    }

    public final void drawContent(Canvas canvas) {

        // Nothing to plot without x labels; this also keeps the dot steps from indexing an empty
        // list.
        if (xValues.size() <= 0) return;
        // Curves and dots draw into an offscreen layer that restoreToCount composites onto the
        // canvas in one step.
        int layer = canvas.saveLayer(0, 0, viewWidth, viewHeight, null, Canvas.ALL_SAVE_FLAG);

        // Lines before dots keeps the dots on top. The left dot comes before the right dot because
        // drawRightCurrentDot may advance selectIndex, so both dots mark the same point in one
        // frame.
        drawLeftLine(canvas);
        drawRightLine(canvas);

        drawLeftCurrentDot(canvas);

        drawRightCurrentDot(canvas);

        canvas.restoreToCount(layer);
    }

    /**
     * Marks the selected point on the left curve, first adjusting selectIndex to the amount of
     * left data.
     */
    public final void drawLeftCurrentDot(Canvas canvas) {


        float cur_y = 0;
        int cur_point_x = dpToPx(2);
        int cur_point_y = dpToPx(2);
        int cur_point_y_circle = dpToPx(4);


        // With fewer left values than labels and no tip showing, the selection follows the data: 4
        // values for 10 labels selects point 4, index 3.
        if (xValues.size() > leftValues.size() && leftValues.size() > 0 && !showTip) {
            selectIndex = leftValues.size();
        }
        // When the left values first cover every label, the selection restarts at the first point.
        if (!isDataComplete && (xValues.size() == leftValues.size()) && leftValues.size() > 0) {
            selectIndex = 1;
        }

        // An empty left series also counts as complete.
        if (xValues.size() > leftValues.size() && leftValues.size() > 0) {
            isDataComplete = false;
        } else {
            isDataComplete = true;
        }

        // selectIndex must be in range here, since xValues.get throws otherwise; a label without a
        // left value draws no dot.
        if (leftValues.get(xValues.get(selectIndex - 1)) != null) {
            float i = selectIndex - 1;
            float cur_x;
            if (AppState.isRtl()) {
                cur_x = scrollOffsetX - (pointInterval * i);
            } else {
                cur_x = scrollOffsetX + (pointInterval * i);
            }
            // Same y mapping as the curve, using the clamped value so the dot never rises above
            // the top grid line.
            cur_y = originY - originY * (1 - chartHeightRatio) * getLeftValue(selectIndex - 1) / maxYValue;

            Logger.d("ChartView --------------------------- currrent: " + leftValues.get(xValues.get(selectIndex - 1)) + "maxYValue: " + maxYValue);

            // A 4 dp dot in leftDotColor with a 2 dp white center; linePaint is left in FILL style
            // with lineColor.
            linePaint.setStyle(Paint.Style.FILL);
            linePaint.setColor(leftDotColor);
            canvas.drawCircle(cur_x, cur_y, cur_point_y_circle, linePaint);

            linePaint.setColor(ContextCompatUtils.getColor(R.color.c_FFFFFF));
            canvas.drawCircle(cur_x, cur_y, cur_point_x, linePaint);
            linePaint.setColor(lineColor);

            // The label shows the raw map value, so a value above maxYValue reads its true amount
            // while the dot sits at the top line.
            String dText = leftValues.get(xValues.get(selectIndex - 1)) + "V";
            if (showTip)
                drawValueBubble(canvas, cur_x, cur_y - cur_point_y_circle, dText, leftLineEndColor);

        }


    }


    public final void drawLeftLine(Canvas canvas) {

        // No left values, no curve.
        if (leftValues.size() == 0) {
            return;
        }
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setColor(lineColor);
        Path path = new Path();
        Path path2 = new Path();
        float x = scrollOffsetX + pointInterval * 0;
        Logger.d("ChartView x =" + x + ",xInit=" + scrollOffsetX + ",interval=" + pointInterval);
        if (AppState.isRtl()) {
            x = scrollOffsetX + (pointInterval * 0) - rightPadding / 2f;
            Logger.d("ChartView Rtl x =" + x);
        }
        // The first label must have a left value, since the result is unboxed to compute y.
        Float value = getLeftValue(0);
        float y = originY - originY * (1 - chartHeightRatio) * value / maxYValue;
        path.moveTo(x, y);
        float point_x, point_y, point_x2, point_y2;
        point_y = y;
        // 曲线终点坐标及纵向最小、最大值
        float xEnd = x, yEnd = y, yMin = y, yMax = y;
        // Draws at most pointCount + 1 points, however many labels exist or however far the view
        // is scrolled. Example: 24 labels with pointCount 10 draw points 0 to 10.
        for (int i = 1; i < xValues.size() && i <= pointCount; i++) {
            point_x = scrollOffsetX + (pointInterval * i);
            value = getLeftValue(i);
            point_x2 = scrollOffsetX + (pointInterval * (i - 1));
            Logger.d("ChartView x =" + point_x + ",xLast=" + point_x2);
            if (AppState.isRtl()) {
                point_x = scrollOffsetX - (pointInterval * i);
                value = getLeftValue(i);
                point_x2 = scrollOffsetX - (pointInterval * (i - 1));
                Logger.d("ChartView Rtl x =" + point_x + ",xLast=" + point_x2);
            }
            Float value2 = getLeftValue(i - 1);
            // A segment is added only when both neighbours have values; cubicTo starts from the
            // path's last point, so after a gap the next segment is drawn from the last point
            // before it. Control points at the midpoint x with the previous and current y flatten
            // each point: from (100, 200) to (200, 150) the controls are (150, 200) and (150,
            // 150).
            if (value != null && value2 != null) {
                point_y = originY - originY * (1 - chartHeightRatio) * value / maxYValue;
                point_y2 = originY - originY * (1 - chartHeightRatio) * value2 / maxYValue;
                path.cubicTo((point_x2 + point_x) / 2, point_y2, (point_x2 + point_x) / 2, point_y, point_x, point_y);
            }

            // The point with index leftValues.size() - 1 becomes the end for the gradient and the
            // fill; if that index is outside the drawn range they stay at the first point.
            if (i == leftValues.size() - 1) {
                xEnd = point_x;
                yEnd = point_y;
            }
            // Screen y grows downward, so yMin tracks the highest value on screen and yMax the
            // lowest.
            if (yMax < point_y) {
                yMax = point_y;
            }
            if (yMin > point_y) {
                yMin = point_y;
            }
        }

        if (rightValues.size() == pointCount) {
            linePaint.setStrokeCap(Paint.Cap.BUTT);
        }
        // The curve uses lineWidth; afterwards the shader is cleared and the width restored, so
        // the dots and later axis drawing are not affected.
        linePaint.setStrokeWidth(lineWidth);
        if (leftLineStartColor != 0 && leftLineEndColor != 0) {
            applyGradient(linePaint, x, y, xEnd, yEnd, leftLineStartColor, leftLineEndColor);
        }
        canvas.drawPath(path, linePaint);
        linePaint.setShader(null);
        linePaint.setStrokeWidth(xyLineWidth);


        // The fill closes the curve down to the zero line at its end and start points, and paints
        // it with a gradient whose two stops are both leftLineEndColor.
        if (isShowLeftShadow) {
            path2.addPath(path);
            path2.lineTo(xEnd, originY);
            path2.lineTo(x, originY);
            path2.close();

            Logger.d("ChartView 阴影 left_01 lx =" + xEnd + ",fx=" + x + ",yOri=" + originY + ",xOri=" + originX);
            // For a flat curve the gradient runs from the zero line to the curve instead, so its
            // two end points do not coincide.
            if (yMin == yMax) {
                applyGradient(shadowPaint, originX, originY, originX, yMax, leftLineEndColor, leftLineEndColor);
            } else {
                applyGradient(shadowPaint, originX, yMin, originX, yMax, leftLineEndColor, leftLineEndColor);
            }

            canvas.drawPath(path2, shadowPaint);
        }
    }

    /**
     * Mirrors drawLeftLine for rightValues, scaling by maxRightYValue and taking its stroke
     * gradient from the right line colors.
     */
    public final void drawRightLine(Canvas canvas) {

        if (rightValues.size() == 0) {
            return;
        }
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setColor(rightLineColor);
        Path path = new Path();
        Path path2 = new Path();
        float x = scrollOffsetX + pointInterval * 0;
        if (AppState.isRtl()) {
            x = scrollOffsetX + (pointInterval * 0) - rightPadding / 2f;
            Logger.d("ChartView Rtl x =" + x);
        }
        // The first label must have a right value, since the result is unboxed to compute y.
        Float value = getRightValue(0);
        float y = originY - originY * (1 - chartHeightRatio) * value / maxRightYValue;
        path.moveTo(x, y);
        float point_x, point_y, point_x2, point_y2;
        point_y = y;
        // 曲线终点坐标及纵向最小、最大值
        float xEnd = x, yEnd = y, yMin = y, yMax = y;
        for (int i = 1; i < xValues.size() && i <= pointCount; i++) {
            point_x = scrollOffsetX + (pointInterval * i);
            value = getRightValue(i);
            point_x2 = scrollOffsetX + (pointInterval * (i - 1));
            Float value2 = getRightValue(i - 1);
            if (AppState.isRtl()) {
                point_x = scrollOffsetX - (pointInterval * i);
                value = getRightValue(i);
                point_x2 = scrollOffsetX - (pointInterval * (i - 1));
                Logger.d("ChartView Rtl x =" + point_x + ",xLast=" + point_x2);
            }
            if (value != null && value2 != null) {
                point_y = originY - originY * (1 - chartHeightRatio) * value / maxRightYValue;
                point_y2 = originY - originY * (1 - chartHeightRatio) * value2 / maxRightYValue;
                path.cubicTo((point_x2 + point_x) / 2, point_y2, (point_x2 + point_x) / 2, point_y, point_x, point_y);
            }

            // End point for the gradient and fill, chosen by the right series size.
            if (i == rightValues.size() - 1) {
                yEnd = point_y;
                xEnd = point_x;
            }
            if (yMax < point_y) {
                yMax = point_y;
            }
            if (yMin > point_y) {
                yMin = point_y;
            }
        }

        if (rightValues.size() == pointCount) {
            linePaint.setStrokeCap(Paint.Cap.BUTT);
        }
        linePaint.setStrokeWidth(lineWidth);
        if (rightLineStartColor != 0 && rightLineEndColor != 0) {
            applyGradient(linePaint, x, y, xEnd, yEnd, rightLineStartColor, rightLineEndColor);
        }
        canvas.drawPath(path, linePaint);
        linePaint.setShader(null);
        linePaint.setStrokeWidth(xyLineWidth);

        if (isShowLeftShadow) {
            path2.addPath(path);
            path2.lineTo(xEnd, originY);
            path2.lineTo(x, originY);
            path2.close();

            applyGradient(shadowPaint, originX, yMin, originX, yMax, leftLineEndColor, leftLineEndColor);
            Logger.d("ChartView 阴影 left lx =" + xEnd + ",fx=" + x + ",yOri=" + originY + ",xOri=" + originX);
            if (yMin == yMax) {
                applyGradient(shadowPaint, originX, originY, originX, yMax, leftLineEndColor, leftLineEndColor);
            } else {
                applyGradient(shadowPaint, originX, yMin, originX, yMax, leftLineEndColor, leftLineEndColor);
            }

            canvas.drawPath(path2, shadowPaint);
        }
    }

    /**
     * 渐变
     */
    public final void applyGradient(Paint paint, float start_x, float start_y, float end_x, float end_y, int colorStart, int colorEnd) {
        // A new shader is built on every call; CLAMP extends the end colors beyond the given
        // segment.
        paint.setShader(new LinearGradient(start_x, start_y, end_x, end_y, new int[]{colorStart, colorEnd}, null, Shader.TileMode.CLAMP));
    }

    /**
     * Marks the selected point on the right curve like drawLeftCurrentDot, without adjusting the
     * selection first.
     */
    public final void drawRightCurrentDot(Canvas canvas) {


        float cur_y = 0;
        int cur_point_x = dpToPx(2);
        int cur_point_y = dpToPx(2);
        int cur_point_y_circle = dpToPx(4);


        int index = selectIndex - 1;
        // xValues.get throws when selectIndex is outside 1..xValues.size().
        if (xValues.get(index) != null && rightValues.get(xValues.get(index)) != null) {
            float cur_x;
            float i = index;
            if (AppState.isRtl()) {
                cur_x = scrollOffsetX - (pointInterval * i);
            } else {
                cur_x = scrollOffsetX + (pointInterval * i);
            }
            cur_y = originY - originY * (1 - chartHeightRatio) * getRightValue(index) / maxRightYValue;

            linePaint.setStyle(Paint.Style.FILL);
            linePaint.setColor(rightDotColor);
            canvas.drawCircle(cur_x, cur_y, cur_point_y_circle, linePaint);

            linePaint.setColor(ContextCompatUtils.getColor(R.color.c_FFFFFF));
            canvas.drawCircle(cur_x, cur_y, cur_point_x, linePaint);
            linePaint.setColor(lineColor);

            // isShowCurrent picks the unit appended to the bubble text.
            String t_name = (!isShowCurrent) ? "W" : "A";

            String dText = rightValues.get(xValues.get(index)) + t_name;
            if (showTip)
                drawValueBubble(canvas, cur_x, cur_y - cur_point_y_circle, dText, rightLineEndColor);

            // With right values for every label, each draw that marks a dot moves the selection
            // one point on and wraps after the last: with 5 labels, 5 becomes 1. The next draw
            // therefore marks the following point.
            if (selectIndex > 0 && xValues.size() == rightValues.size() && selectIndex < rightValues.size()) {
                selectIndex += 1;
            } else if (selectIndex > 0 && xValues.size() == rightValues.size() && selectIndex == rightValues.size()) {
                selectIndex = 1;
            }
        }

    }

    public final void drawAxes(Canvas canvas) {

        // 横向网格线
        float interval_line_y = (originY * (1 - chartHeightRatio)) / numberOfInterval;
        // numberOfInterval + 1 horizontal lines from the origin to the right padding, evenly
        // spaced over the value range: originY 300, ratio 0.324 and 4 intervals put them 50.7 px
        // apart.
        for (int i = 0; i <= numberOfInterval; i++) {
            axisPaint.setColor(gridColor);
            canvas.drawLine(originX, originY - (i * interval_line_y), viewWidth - rightPadding, originY - (i * interval_line_y), axisPaint);
        }

        interval_line_y = (originY * (1 - chartHeightRatio)) / numberOfInterval;
        // Only the zero and maximum rows get labels; each baseline sits half the label height
        // below its grid line so the text centers on it.
        for (int i = 0; i <= numberOfInterval; i++) {
            if (i == 0 || i == numberOfInterval) {
                String t_name = "";
                if (i == 0) {
                    t_name = "0";
                } else if (i == numberOfInterval) {
                    t_name = maxYValue + "";
                }

                Rect rect = measureText(t_name, textPaint);
                // Half the space left in leftPadding, which in LTR centers the label within
                // leftPadding: padding 66 and a 20 px label put it at x 23.
                float crossoverPadding = (leftPadding - rect.width()) / 2f;
                Logger.d("ChartView width=" + viewWidth + ",distanceToRight=" + rightPadding + ",rect.width()=" + rect.width());
                if (AppState.isRtl()) {
                    canvas.drawText(t_name, 0, t_name.length(), (rect.width() + crossoverPadding), originY - (i * interval_line_y) + rect.height() / 2, textPaint);
                } else {
                    canvas.drawText(t_name, 0, t_name.length(), originX - xyLineWidth - crossoverPadding - rect.width(), originY - (i * interval_line_y) + rect.height() / 2, textPaint);

                }
            }
        }


        interval_line_y = (originY * (1 - chartHeightRatio)) / numberOfInterval;
        textPaint.setColor(xyTextColor);
        // Right-series scale labels use maxRightYValue; in LTR they start half the spare padding
        // width past the right padding line.
        for (int i = 0; i <= numberOfInterval; i++) {
            if (i == 0 || i == numberOfInterval) {
                String t_name = "";
                if (i == 0) {
                    t_name = "0";
                } else if (i == numberOfInterval) {
                    t_name = maxRightYValue + "";
                }

                Rect rect = measureText(t_name, textPaint);

                float crossoverPadding = (leftPadding - rect.width()) / 2f;
                if (AppState.isRtl()) {
                    canvas.drawText(t_name, 0, t_name.length(), originX - xyLineWidth - crossoverPadding - rect.width(), originY - (i * interval_line_y) + rect.height() / 2, textPaint);
                } else {
                    canvas.drawText(t_name, 0, t_name.length(), viewWidth - rightPadding + crossoverPadding, originY - (i * interval_line_y) + rect.height() / 2, textPaint);
                }
            }
        }
        // Restores the axis color, since the grid loop left axisPaint on gridColor.
        axisPaint.setColor(xyLineColor);


        // A legend with a colored dot and a label for each series, drawn only when both texts are
        // non-empty; rows sit 21 dp and 44 dp from the top, on the left in LTR and near the right
        // edge in RTL.
        if (!TextUtils.isEmpty(leftYAxisTopText) && !TextUtils.isEmpty(rightYAxisTopText)) {
            // 绘制字体和标识
            textPaint.setColor(ContextCompatUtils.getColor(R.color.c_000000));

            Rect ySize = measureText(leftYAxisTopText, textPaint);
            Rect ySize2 = measureText(leftYAxisTopText, textPaint);
            if (AppState.isRtl()) {
                linePaint.setColor(lineColor);
                linePaint.setStyle(Paint.Style.FILL);
                canvas.drawCircle(viewWidth - rightPadding, dpToPx(21) + (dpToPx(3)), dpToPx(3), linePaint);

                textPaint.setTextSize(spToPx(12));
                textPaint.setColor(ContextCompatUtils.getColor(R.color.c_140F26));
                canvas.drawText(leftYAxisTopText, 0, leftYAxisTopText.length(), viewWidth - rightPadding - dpToPx(50), dpToPx(21) + dpToPx(1) + ySize.height() / 2f, textPaint);


                linePaint.setColor(rightLineColor);
                canvas.drawCircle(viewWidth - rightPadding, dpToPx(44) + (dpToPx(3)), dpToPx(3), linePaint);

                canvas.drawText(rightYAxisTopText, 0,
                        rightYAxisTopText.length(), viewWidth - rightPadding - dpToPx(50),
                        dpToPx(44) + dpToPx(1) + ySize2.height() / 2f,
                        textPaint);
            } else {
                linePaint.setColor(lineColor);
                linePaint.setStyle(Paint.Style.FILL);
                canvas.drawCircle(dpToPx(8) + (dpToPx(3)), dpToPx(21) + (dpToPx(3)), dpToPx(3), linePaint);

                textPaint.setTextSize(spToPx(12));
                textPaint.setColor(ContextCompatUtils.getColor(R.color.c_140F26));
                canvas.drawText(leftYAxisTopText, 0, leftYAxisTopText.length(), dpToPx(20), dpToPx(21) + dpToPx(1) + ySize.height() / 2f, textPaint);


                linePaint.setColor(rightLineColor);
                canvas.drawCircle(dpToPx(8) + (dpToPx(3)), dpToPx(44) + (dpToPx(3)), dpToPx(3), linePaint);

                canvas.drawText(rightYAxisTopText, 0,
                        rightYAxisTopText.length(), dpToPx(20),
                        dpToPx(44) + dpToPx(1) + ySize2.height() / 2f,
                        textPaint);
            }

            // Restores the paints changed for the legend so the next frame's axis labels use the
            // configured size and color.
            linePaint.setStyle(Paint.Style.STROKE);

            textPaint.setTextSize(xyTextSize);
            textPaint.setColor(xyTextColor);
        }

        // The title sits in a rounded badge whose right edge is 8 dp from the view's right edge:
        // the text starts 15 dp plus its width from that edge, and the badge adds 7 dp on either
        // side. The badge is filled, then outlined at 0.5 dp, and the paint returns to FILL before
        // the text so the glyphs are not only outlined.
        if (!TextUtils.isEmpty(chartTitle)) {
            textPaint.setTextSize(spToPx(13));

            Rect ySize = measureText(chartTitle, textPaint);
            int b = dpToPx(1f);

            int l = viewWidth - ySize.width() - dpToPx(15);
            float t = dpToPx(26) + b + ySize.height() / 2f;


            RectF yRectF = new RectF();
            yRectF.left = l - dpToPx(7);
            yRectF.right = l + dpToPx(7) + ySize.width();
            yRectF.top = t - ySize.height() - dpToPx(5) + dpToPx(0.5f);
            yRectF.bottom = t + dpToPx(5) + dpToPx(0.5f);

            textPaint.setColor(ContextCompatUtils.getColor(R.color.c_FBFDFE));
            textPaint.setStyle(Paint.Style.FILL);
            canvas.drawRoundRect(yRectF, dpToPx(13), dpToPx(13), textPaint);

            textPaint.setColor(ContextCompatUtils.getColor(R.color.c_e8e8e8));
            textPaint.setStrokeWidth(dpToPx(0.5f));
            textPaint.setStyle(Paint.Style.STROKE);
            canvas.drawRoundRect(yRectF, dpToPx(13), dpToPx(13), textPaint);
            textPaint.setStrokeWidth(0);
            textPaint.setStyle(Paint.Style.FILL);

            textPaint.setColor(ContextCompatUtils.getColor(R.color.c_111115));
            canvas.drawText(chartTitle, 0,
                    chartTitle.length(), l,
                    t,
                    textPaint);
            // Restores textPaint so the next draw's axis labels are not drawn at the title size.
            textPaint.setTextSize(xyTextSize);
            textPaint.setColor(xyTextColor);

            textPaint.setStrokeWidth(0);
            textPaint.setStyle(Paint.Style.FILL);
        }

    }

    /**
     * 设置标题
     */
    public void setChartTit(String chartTit) {
        this.chartTitle = chartTit;
        invalidate();
    }

    /**
     * 设置右侧数值单位：true 为电流(A)，false 为功率(W)
     */
    public void setIsShowCurrent(boolean b) {
        // Does not request a redraw, so the new unit shows on the next draw.
        this.isShowCurrent = b;
    }

    /**
     * 1-based; must be in 1..xValues.size() for the dot steps to index xValues.
     */
    public void setSelectIndex(int selectIndex) {
        this.selectIndex = selectIndex;
        invalidate();
    }


    public void setLRValue(Map<String, Float> leftValues, Map<String, Float> rightValues) {
        this.leftValues = leftValues;
        this.rightValues = rightValues;
        invalidate();
    }


    /**
     * Sets both scale tops with a single redraw; each must be positive because y divides by it.
     */
    public void setMaxLRYValue(int maxLeftYValue, int maxRightYValue) {
        this.maxYValue = maxLeftYValue;
        this.maxRightYValue = maxRightYValue;
        invalidate();
    }

    public void setMaxRightYValue(int maxRightYValue) {
        this.maxRightYValue = maxRightYValue;
        invalidate();
    }


    /**
     * Neither redraws nor relayouts, so the scroll range and label bounds keep their old values
     * until the next changed layout.
     */
    public void setxValue(List<String> xValue) {
        this.xValues = xValue;
    }

    public void setyValue(List<Integer> yValue) {
        this.yValues = yValue;
        invalidate();
    }

    public void setRightYValue(List<Integer> yValue) {
        this.rightYValues = yValue;
        invalidate();
    }

    public void setMaxYValue(int maxYValue) {
        this.maxYValue = maxYValue;
        invalidate();
    }

    /**
     * Must be positive, as it divides the value range into grid bands.
     */
    public void setNumberOfInterval(int numberOfInterval) {
        this.numberOfInterval = numberOfInterval;
        invalidate();
    }

    /**
     * No redraw is requested; the legend changes on the next draw.
     */
    public void setRightYAxisTopText(String rightYAxisTopText) {
        this.rightYAxisTopText = rightYAxisTopText;
    }

    /**
     * 获取文字宽高
     */
    public final Rect measureText(String text, Paint paint) {
        // getTextBounds gives the ink bounds of the glyphs, which can be smaller than the advance
        // width the text takes.
        Rect bounds = new Rect();
        paint.getTextBounds(text, 0, text.length(), bounds);
        return bounds;
    }

    /**
     * dp转px
     */
    public final int dpToPx(float dp) {
        // Rounds half away from zero: 22 dp at density 2.75 is 60.5 and returns 61, while -1 dp
        // returns -3.
        float density = getContext().getResources().getDisplayMetrics().density;
        return (int) (dp * density + (dp >= 0 ? 1 : -1) * 0.5f);
    }

    /**
     * sp转px
     */
    public final int spToPx(int sp) {
        // scaledDensity includes the user's font scale, so text sizes follow the system font
        // setting.
        float scaledDensity = getContext().getResources().getDisplayMetrics().scaledDensity;
        return (int) (sp * scaledDensity + (sp >= 0 ? 1 : -1) * 0.5f);
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {

        int touchX = (int) event.getX();
        int touchY = (int) event.getY();

        // While the fling animation runs, events go to View's default handling and are not
        // tracked.
        if (isFlinging) {
            // 如果正在滑动中，忽略触摸事件，防止冲突
            return super.onTouchEvent(event);
        }


        // Each event first claims the gesture from the parent; the MOVE case may hand it back.
        getParent().requestDisallowInterceptTouchEvent(true);  // 禁止父布局拦截事件
        trackVelocity(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchDownX = event.getX();
                break;

            case MotionEvent.ACTION_MOVE:
                // lastTouchX and lastTouchY hold the previous event's position and are updated
                // after the switch.
                int dxMove = touchX - lastTouchX;
                int dyMove = touchY - lastTouchY;

                // 水平滑动时允许父布局拦截事件
                if (Math.abs(dxMove) > Math.abs(dyMove)) {
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
                break;
            case MotionEvent.ACTION_UP:
                // A release selects the point near the touch, lets the parent intercept again and
                // frees the tracker.
                handleSelectTouch(event);
                getParent().requestDisallowInterceptTouchEvent(false);
                releaseVelocityTracker();
                break;
            case MotionEvent.ACTION_CANCEL:
                getParent().requestDisallowInterceptTouchEvent(false);
                releaseVelocityTracker();
                break;


        }

        lastTouchX = touchX;
        lastTouchY = touchY;

        // Returning true keeps this view receiving the rest of the gesture.
        return true;
    }

    /**
     * Looks up the value for a label index and clamps it to maxYValue: 7.5 with a maximum of 5
     * returns 5. A missing value returns null, which callers must check before unboxing.
     */
    public final Float getLeftValue(int index) {
        Float y = leftValues.get(xValues.get(index));
        if (y == null) return y;
        if (y > maxYValue) {
            y = Float.valueOf(maxYValue);
        }
        return y;
    }

    /**
     * Same as getLeftValue, for the right series and maxRightYValue.
     */
    public final Float getRightValue(int index) {
        Float y = rightValues.get(xValues.get(index));
        if (y == null) return y;
        if (y > maxRightYValue) {
            y = Float.valueOf(maxRightYValue);
        }
        return y;
    }

    public int lastTouchX, lastTouchY;

    /**
     * The tracker is obtained on the first event of a gesture and released on UP or CANCEL.
     */
    public final void trackVelocity(MotionEvent event) {
        if (isScroll) {
            if (velocityTracker == null) {  // 获取VelocityTracker对象实例
                velocityTracker = VelocityTracker.obtain();
            }
            velocityTracker.addMovement(event); // 添加触摸事件进行计算
        }
    }

    /**
     * 释放
     */
    public final void releaseVelocityTracker() {
        // Recycling returns the tracker to its pool; clearing the field lets trackVelocity obtain
        // a fresh one on the next gesture.
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    private float getVelocity() {
        if (velocityTracker != null) {
            velocityTracker.computeCurrentVelocity(1000); // 1000表示1秒内移动的像素点个数
            return velocityTracker.getXVelocity();
        }
        return 0;
    }

    /**
     * 设置透明度
     *
     * @param alphaPercentage 透明度，0.0 - 1.0
     * @return 输出颜色色值
     */
    public static int applyAlpha(float alphaPercentage, int inputColor) {
        // Replaces the alpha byte with the clamped percentage, keeping the RGB: 0.5 gives 127.
        // Because the RGB is masked to the low 24 bits, adding the shifted alpha sets the top byte
        // without carrying.
        int alpha = Math.min(255, Math.max(0, (int) (255 * alphaPercentage)));
        int alphaInputColor = (alpha << 24) + (inputColor & 0x00FFFFFF);
        return alphaInputColor;
    }


    /**
     * 用于解析用户点击选点
     */
    public final void handleSelectTouch(MotionEvent touchEvent) {
        // Finds the first label, in order, that has a left value and whose point or label area
        // contains the touch x; touch y is not compared.
        int delX = dpToPx(20);
        float x = touchEvent.getX(), y = touchEvent.getY();
        for (int i = 0; i < xValues.size(); i++) {
            if (leftValues.get(xValues.get(i)) == null) {
                continue;
            }
            float point_x = (scrollOffsetX + (pointInterval * i));
            if (AppState.isRtl()) {
                point_x = (scrollOffsetX - (pointInterval * i));
            }
            float point_y = leftValues.get(xValues.get(i));
            // A touch within 20 dp of a point selects it only if it is not already selected.
            if (x >= point_x - delX && x <= point_x + delX) {

                if (selectIndex != i + 1) {
                    selectIndex = i + 1;
                    showTip = true;
                    scheduleHideTip();
                    invalidate();
                    return;
                }
            }
            Rect rect = measureText((String) xValues.get(i), textPaint);
            float x_move = (pointInterval * i);
            float point_x2 = scrollOffsetX + x_move;
            if (AppState.isRtl()) {
                point_x2 = (scrollOffsetX - (pointInterval * i));
            }
            dpToPx(2);
            // A second test around the label's text can also match, including the already selected
            // point, which then re-shows the tip and restarts its timer.
            if (x >= point_x2 - rect.width() / 2 - delX && x <= point_x2 + rect.width() + delX / 2) {
                selectIndex = i + 1;
                showTip = true;
                scheduleHideTip();
                invalidate();
                return;
            }
        }
    }


    public final void scheduleHideTip() {
        // Disposing the pending timer means only the latest tap counts: taps at 0 s and 2 s hide
        // the tip at 5 s.
        if (autoHideDisposable != null) {
            autoHideDisposable.dispose();
        }

        // Observable.timer emits on RxJava's computation scheduler, so the emission moves to the
        // main thread before the view state changes and invalidate runs.
        autoHideDisposable = Observable.timer(3000, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(aLong -> {
                    showTip = false;
                    invalidate();
                });
    }

}
