/*
 * Draws a scrollable two-series line chart: a horizontal grid with a dashed reference line and
 * axis labels, then up to two smoothed curves with optional gradient fills, whose values are
 * looked up in maps keyed by the x-axis label strings. The constructor sets sizes and colors from
 * dp defaults and XML attributes before building the paints. onLayout then derives the axis
 * position, point spacing and scroll range that the draw and touch methods read. scrollOffset is
 * the shared x of the first point, moved by an animator listener between minOffset and maxOffset.
 * A tap on release selects a nearby point and sets a flag that a timer clears after three seconds.
 */
package com.base.module_common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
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

import com.base.baseus.utils.AppState;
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

public class WaveView extends View {
    /**
     * Tag for the shadow-gradient debug logs written by drawLeftLine and drawRightLine.
     */
    public final String logTag = "CommonChartView";

    /**
     * 坐标轴及线的颜色
     */
    public int axisColor = 0xFFE2E2E2;
    /**
     * 坐标轴线的宽度
     */
    public int axisWidth;
    /**
     * 线的宽度
     */
    public int lineWidth;
    /**
     * 坐标轴文字颜色
     */
    public int textColor = 0xFF7E7E7E;
    /**
     * 坐标轴文字大小
     */
    public int textSize;
    /**
     * 线的颜色
     */
    public int lineColor = 0xFFFF0000;
    /**
     * Color of the second series; its default also seeds the right shadow colors below.
     */
    public int rightLineColor = 0xFF000000;
    /**
     * 左竖坐标轴的X坐标
     */
    public int axisX;
    /**
     * 横坐标最大刻度值之间间隔x px
     */
    public float interval;
    /**
     * 默认颜色
     */
    public int defaultColor = 0x60D27D;
    /**
     * 背景颜色
     */
    public int bgColor = 0xffffffff;
    /**
     * 是否可滑动
     */
    public boolean isScroll = false;
    /***********相关参数变量************/
    /**
     * 可绘制区域的宽度
     */
    public int viewWidth;
    /**
     * 控件高度
     */
    public int viewHeight;
    /**
     * 图表最底部（X轴处）的边界
     */
    public int chartBottom;
    //底部坐标轴间距
    public int bottomMargin;
    /**
     * 左侧边距
     */
    public int leftMargin;
    /**
     * Gap kept between the grid's right end and the view's right edge; also a term in the point
     * spacing computed in onLayout.
     */
    public int rightMargin;
    public int extraMargin;
    //x轴已存在的刻度
    public List<String> xLabels = new ArrayList<>();
    //左边y轴已存在的刻度
    public List<Integer> leftValueY = new ArrayList<>();
    //右边y轴已存在的刻度
    public List<Integer> rightValueY = new ArrayList<>();
    //左边y轴最大的刻度
    public int maxLeftY = 5;
    //右边y轴最大的刻度
    public int maxRightY = 5;
    //左边y轴刻度的值
    public Map<String, Float> leftData = new HashMap<>();
    //右边y轴刻度的值
    public Map<String, Float> rightData = new HashMap<>();
    //选中状态index
    public int selectIndex = 1;
    /**
     * Number of point spacings that fit across the plot width in onLayout, and the highest index
     * each curve draws, so each series shows at most pointCount + 1 points.
     */
    public int pointCount = 10;
    /**
     * 左边y轴标题
     */
    public String leftTopText = "";
    /**
     * 右边y轴标题
     */
    public String rightTopText = "";
    /**
     * 图表标题
     */
    public String chartTitle = "";
    /**
     * Pending three-second timer from scheduleHideTip; disposed and replaced on each new selection
     * so that only the latest one clears showSelectLabel.
     */
    public Disposable hideTimer;
    /**
     * Set when a tap selects a point and cleared by hideTimer.
     */
    public boolean showSelectLabel = false;
    /**
     * 最大刻度标签的尺寸
     */
    public Rect maxLabelBounds;
    /**
     * Paints shared across draw steps. Several steps change color, size, style, width or shader
     * and reset them afterwards, so the order of steps in onDraw matters. shadowPaint exists only
     * if a shadow flag was true when initPaints ran.
     */
    public Paint textPaint, gridPaint, linePaint, dashPaint, shadowPaint;
    /**
     * Share of the width from axisX to the right edge that stays empty after the last point when
     * scrolled fully left; used only for minOffset.
     */
    public final float ratio = 0.22f;
    /**
     * 最小滚动距离
     */
    public float minOffset;
    //最大滚动距离
    public float maxOffset;
    /**
     * x轴滚动距离
     */
    public float scrollOffset;
    /**
     * True between start and end or cancel of the animation WaveView$2 listens to.
     */
    public boolean animating;
    public float downX;
    /**
     * Exists only during a gesture while isScroll is true; obtained lazily and recycled on up or
     * cancel.
     */
    public VelocityTracker velocityTracker;
    /**
     * Touch position from the previous event, used to tell horizontal from vertical moves.
     */
    public int lastX;
    public int lastY;
    /**
     * Color for horizontal grid lines; gridPaint switches to it for the grid and back to axisColor
     * afterwards.
     */
    public final int gridColor = ContextCompatUtils.getColor(R.color.c_086C7B8A);
    /**
     * Field initializers run before the constructor reads attributes, so these four defaults
     * derive from the default line colors, not from the linecolor or rightlinecolor attributes.
     * For example, alpha 0.4 on 0xFFFF0000 gives 0x66FF0000.
     */
    public int leftShadowStart = applyAlpha(0.4f, lineColor);
    public int leftShadowEnd = applyAlpha(0.1f, lineColor);
    public int rightShadowStart = applyAlpha(0.4f, rightLineColor);
    public int rightShadowEnd = applyAlpha(0.1f, rightLineColor);
    /**
     * Optional gradient colors for the curves. A value of 0, the result when the attribute is
     * absent, leaves the plain line color, and both colors of a pair must be non-zero for the
     * gradient to apply.
     */
    public int leftLineStart;
    public int leftLineEnd;
    public int rightLineStart;
    public int rightLineEnd;
    public int leftLineDot;
    public int rightLineDot;
    /**
     * Must be set before initPaints runs, since shadowPaint is only created when one of the two
     * shadow flags is true.
     */
    public boolean showLeftShadow = false;
    public boolean showRightShadow = false;
    //是否绘制左侧Y轴具体数值
    public boolean showLeftValue = false;
    public boolean chartLeftMargin = false;
    /**
     * Number of horizontal grid bands; it is a divisor in drawGridAndLabels, so it must be
     * positive.
     */
    public int intervalCount = 6;

    public WaveView(Context context) {
        this(context, null);
    }

    public WaveView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Defaults are converted from dp and sp first because readAttributes uses the current values
     * as fallbacks. initPaints must run last, since it copies sizes, colors and the shadow flags
     * into the paints.
     */
    public WaveView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        axisWidth =dpToPx(1f);
        lineWidth = dpToPx(1f);
        textSize = spToPx(12);
        interval = dpToPx(50f);
        bottomMargin = dpToPx(29f);
        leftMargin = dpToPx(22f);
        rightMargin = dpToPx(22f);
        extraMargin = dpToPx(23f);
        readAttributes(context, attrs, defStyleAttr);
        initPaints();
    }

    /**
     * Static accessors let WaveView$1 and WaveView$2 read and write the scroll bounds, the offset
     * and the animating flag.
     */
    public static float getMaxOffset(WaveView view) {
        return view.maxOffset;
    }

    public static float getMinOffset(WaveView view) {
        return view.minOffset;
    }

    public static float getScrollOffset(WaveView view) {
        return view.scrollOffset;
    }

    public static void setAnimating(WaveView view, boolean animating) {
        view.animating = animating;
    }

    public static void setShowSelectLabel(WaveView view, boolean showSelectLabel) {
        view.showSelectLabel = showSelectLabel;
    }

    public static void setScrollOffset(WaveView view, float scrollOffset) {
        view.scrollOffset = scrollOffset;
    }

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

    /**
     * Replaces the maps by reference. Keys must equal xLabels entries exactly to be found by
     * getLeftValue and getRightValue.
     */
    public void setLRValue(Map<String, Float> leftData, Map<String, Float> rightData) {
        this.leftData = leftData;
        this.rightData = rightData;
        invalidate();
    }

    /**
     * Maxima are divisors in the value-to-y mapping and caps for larger values, so they must be
     * positive.
     */
    public void setMaxLRYValue(int maxLeftY, int maxRightY) {
        this.maxLeftY = maxLeftY;
        this.maxRightY = maxRightY;
        invalidate();
    }

    /**
     * Replacing xLabels here does not redo the label measurement or minOffset, which onLayout
     * computes only when the layout changes.
     */
    public void setValue(Map<String, Float> leftData, Map<String, Float> rightData, List<String> xValue, List<Integer> leftValueY) {
        this.leftData = leftData;
        this.rightData = rightData;
        this.xLabels = xValue;
        this.leftValueY = leftValueY;
        invalidate();
    }

    public void setmChartTit(String mChartTit) {
        this.chartTitle = mChartTit;
        invalidate();
    }

    public void setmLeftData(Map<String, Float> mLeftData) {
        this.leftData = mLeftData;
        invalidate();
    }

    public void setmLeftValueY(List<Integer> mLeftValueY) {
        this.leftValueY = mLeftValueY;
        invalidate();
    }

    public void setmMaxRightYValue(int maxRightYValue) {
        this.maxRightY = maxRightYValue;
        invalidate();
    }

    public void setmMaxYValue(int mMaxYValue) {
        this.maxLeftY = mMaxYValue;
        invalidate();
    }

    public void setmNumberOfInterval(int numberOfInterval) {
        this.intervalCount = numberOfInterval;
        invalidate();
    }

    public void setmRightValueY(List<Integer> mRightValueY) {
        this.rightValueY = mRightValueY;
        invalidate();
    }

    /**
     * Unlike most setters here, this does not invalidate, so the new text appears on the next
     * redraw from any cause.
     */
    public void setmRightYAxisTopText(String mRightYAxisTopText) {
        this.rightTopText = mRightYAxisTopText;
    }

    /**
     * The index is 1-based, matching selectNearestPoint, which stores i + 1.
     */
    public void setmSelectIndex(int mSelectIndex) {
        this.selectIndex = mSelectIndex;
        invalidate();
    }

    /**
     * Neither invalidates nor reruns onLayout: drawing uses the new labels at the next redraw,
     * while minOffset still reflects the old label count.
     */
    public void setmVlaueX(List<String> mVlaueX) {
        this.xLabels = mVlaueX;
    }

    /**
     * 配置文件读取设置参数
     *
     * @param context
     * @param attrs
     * @param defStyleAttr
     */
    public final void readAttributes(Context context, AttributeSet attrs, int defStyleAttr) {
        // getIndexCount covers only the attributes actually set, so every other field keeps its
        // constructor default.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.DoubleLineChartView, defStyleAttr, 0);
        int n = a.getIndexCount();//遍历自定义属性集合
        for (int i = 0; i < n; i++) {
            int attr = a.getIndex(i);
            if (attr == R.styleable.DoubleLineChartView_xylinecolor) {//xy坐标轴颜色
                axisColor = a.getColor(attr, axisColor);
            } else if (attr == R.styleable.DoubleLineChartView_xylinewidth) {//xy坐标轴线宽
                // applyDimension with COMPLEX_UNIT_PX returns the value unchanged, so the fallback
                // is the current pixel value. The cast truncates, so 2.7 px becomes 2.
                axisWidth = (int) a.getDimension(attr, TypedValue
                        .applyDimension(TypedValue.COMPLEX_UNIT_PX, axisWidth, getResources().getDisplayMetrics()));
            } else if (attr == R.styleable.DoubleLineChartView_xytextcolor) {//xy坐标文字颜色
                textColor = a.getColor(attr, textColor);
            } else if (attr == R.styleable.DoubleLineChartView_xytextsize) {//xy坐标文字大小
                textSize = (int) a.getDimension(attr, TypedValue
                        .applyDimension(TypedValue.COMPLEX_UNIT_PX, textSize, getResources().getDisplayMetrics()));
            } else if (attr == R.styleable.DoubleLineChartView_linecolor) {//左折线颜色
                lineColor = a.getColor(attr, lineColor);
            } else if (attr == R.styleable.DoubleLineChartView_rightlinecolor) {//右折线颜色
                rightLineColor = a.getColor(attr, rightLineColor);
            } else if (attr == R.styleable.DoubleLineChartView_interval) {//数据刻度间隔
                interval = a.getDimension(attr, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, interval, getResources().getDisplayMetrics()));
            } else if (attr == R.styleable.DoubleLineChartView_bgcolor) {//背景颜色
                bgColor = a.getColor(attr, bgColor);
            } else if (attr == R.styleable.DoubleLineChartView_isScroll) {//滑动
                isScroll = a.getBoolean(attr, isScroll);
            } else if (attr == R.styleable.DoubleLineChartView_leftYAxisTopText) {//左y轴标题
                // getString may return null; later reads of these titles go through
                // TextUtils.isEmpty, which treats null as empty.
                leftTopText = a.getString(attr);
            } else if (attr == R.styleable.DoubleLineChartView_rightYAxisTopText) {//右y轴标题
                rightTopText = a.getString(attr);
            } else if (attr == R.styleable.DoubleLineChartView_chartTit) {//图表标题
                chartTitle = a.getString(attr);
            } else if (attr == R.styleable.DoubleLineChartView_isShowLeftShadow) {
                showLeftShadow = a.getBoolean(attr, false);
            } else if (attr == R.styleable.DoubleLineChartView_isShowRightShadow) {
                showRightShadow = a.getBoolean(attr, false);
            } else if (attr == R.styleable.DoubleLineChartView_pointCount) {
                pointCount = a.getInt(attr, pointCount);
            } else if (attr == R.styleable.DoubleLineChartView_linewidth) {
                lineWidth = (int) a.getDimension(attr, TypedValue
                        .applyDimension(TypedValue.COMPLEX_UNIT_PX, lineWidth, getResources().getDisplayMetrics()));
            } else if (attr == R.styleable.DoubleLineChartView_left_shadow_start_color) {
                leftShadowStart = a.getColor(attr, leftShadowStart);
            } else if (attr == R.styleable.DoubleLineChartView_left_shadow_end_color) {
                leftShadowEnd = a.getColor(attr, leftShadowEnd);
            } else if (attr == R.styleable.DoubleLineChartView_right_shadow_start_color) {
                rightShadowStart = a.getColor(attr, rightShadowStart);
            } else if (attr == R.styleable.DoubleLineChartView_right_shadow_end_color) {
                rightShadowEnd = a.getColor(attr, rightShadowEnd);
            } else if (attr == R.styleable.DoubleLineChartView_left_line_start_color) {
                // A default of 0 marks the color as unset; the draw methods check for it before
                // calling setGradient.
                leftLineStart = a.getColor(attr, 0);
            } else if (attr == R.styleable.DoubleLineChartView_left_line_end_color) {
                leftLineEnd = a.getColor(attr, 0);
            } else if (attr == R.styleable.DoubleLineChartView_right_line_start_color) {
                rightLineStart = a.getColor(attr, 0);
            } else if (attr == R.styleable.DoubleLineChartView_right_line_end_color) {
                rightLineEnd = a.getColor(attr, 0);
            } else if (attr == R.styleable.DoubleLineChartView_left_line_dot_color) {
                leftLineDot = a.getColor(attr, 0);
            } else if (attr == R.styleable.DoubleLineChartView_right_line_dot_color) {
                rightLineDot = a.getColor(attr, 0);
            }else if (attr == R.styleable.DoubleLineChartView_left_distance) {
                leftMargin = (int) a.getDimension(attr, TypedValue
                        .applyDimension(TypedValue.COMPLEX_UNIT_PX, interval, getResources().getDisplayMetrics()));
            }else if (attr == R.styleable.DoubleLineChartView_isShowLeftValue) {
                showLeftValue= a.getBoolean(attr, false);
            }
        }
        // Recycling returns the TypedArray to the framework pool, so it must not be read after
        // this.
        a.recycle();
    }

    /**
     * 初始化一些画笔
     */
    public final void initPaints() {
        gridPaint = new Paint();
        gridPaint.setAntiAlias(true);
        gridPaint.setStrokeWidth(axisWidth);
        gridPaint.setStrokeCap(Paint.Cap.ROUND);
        gridPaint.setColor(axisColor);

        // Draws a 3 px stroke with 15 px dashes and 5 px gaps for the reference line.
        dashPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        dashPaint.setColor(getResources().getColor(R.color.c_60D27D));
        dashPaint.setStyle(Paint.Style.STROKE);
        dashPaint.setStrokeWidth(3);
        dashPaint.setPathEffect(new DashPathEffect(new float[]{15, 5}, 0));


        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(textSize);
        textPaint.setStrokeCap(Paint.Cap.ROUND);
        textPaint.setColor(textColor);
        textPaint.setStyle(Paint.Style.FILL);

        // Starts at axis width; drawLeftLine and drawRightLine switch it to lineWidth for the
        // curve and back.
        linePaint = new Paint();
        linePaint.setAntiAlias(true);
        linePaint.setStrokeWidth(axisWidth);
        linePaint.setStrokeCap(Paint.Cap.ROUND);
        linePaint.setColor(lineColor);
        linePaint.setStyle(Paint.Style.STROKE);
        // Both branches build the same paint, so with both flags on, the left and right shadows
        // share one paint whose shader is replaced before each fill.
        if (showLeftShadow){
            shadowPaint = new Paint();
            shadowPaint.setAlpha(255);
            shadowPaint.setAntiAlias(true);
            shadowPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        }
        if (showRightShadow){
            shadowPaint = new Paint();
            shadowPaint.setAlpha(255);
            shadowPaint.setAntiAlias(true);
            shadowPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        }

    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Only a changed layout recomputes geometry. This also resets scrollOffset to axisX,
        // discarding any scroll.
        if (changed) {
            viewWidth = getWidth();//可绘制区域的宽度
            viewHeight = getHeight();
            // In RTL the axis sits leftMargin in from the right edge instead of the left.
            if (AppState.isRtl()){
                axisX = viewWidth - leftMargin + axisWidth;
            }else {
                axisX = leftMargin + axisWidth;
            }
            // Widest label bounds, starting from "000" and replaced by any wider x label.
            maxLabelBounds = measureText("000", textPaint);
            float maxLabelHeight = maxLabelBounds.height();

            for (int i = 0; i < xLabels.size(); i++) {
                Rect labelBounds = measureText("" + xLabels.get(i), textPaint);//X轴刻度宽 高
                if (labelBounds.height() > maxLabelHeight) {
                    //找到高度最大值
                    maxLabelHeight = labelBounds.height();
                }
                if (labelBounds.width() > maxLabelBounds.width()) {
                    //找到最大宽度
                    maxLabelBounds = labelBounds;
                }
            }
            //底部坐标轴的Y坐标
            chartBottom = viewHeight - bottomMargin - axisWidth;
            // Spacing splits the plot width into pointCount steps. Example LTR: width 1080,
            // margins 66 and axisWidth 3 give axisX 69; integer halving gives 69 - 1 = 68, so
            // (1080 - 66 - 68) / 10 = 94.6 px.
            if (AppState.isRtl()){
                interval = (viewWidth - rightMargin - leftMargin - axisWidth * 2) / (float) pointCount;
            }else {
                interval = (viewWidth - rightMargin - (axisX - axisWidth/2)) / (float) pointCount;//横坐标最大刻度值之间间隔
            }
            // The first point starts at the axis, which is also the largest allowed offset.
            scrollOffset = axisX;
            // At this offset the last point lands ratio of the plot width short of the right edge.
            // With the numbers above and 20 labels: 1080 - 1011 * 0.22 - 94.6 * 19 = -939.82.
            minOffset = viewWidth - (viewWidth - axisX) * ratio - interval * (xLabels.size() - 1);//最小滚动距离
            maxOffset = scrollOffset;
        }
        super.onLayout(changed, left, top, right, bottom);
    }

    /**
     * Grid and labels go first so that curves and shadows paint over them.
     */
    @Override
    public void onDraw(Canvas canvas) {
        //绘制网格及Y轴内容
        drawGridAndLabels(canvas);
        drawLines(canvas);
    }

    /***********绘制网格及Y轴内容*****************/
    public final void drawGridAndLabels(Canvas canvas) {
        // The grid covers the bottom 78% of chartBottom in equal bands, the same 0.78 factor the
        // curves use for values. With chartBottom 1000 and 6 bands, each band is 130 px and the
        // lines sit at y 1000, 870, ..., 220.
        int intervalCount = this.intervalCount;
        float labelInterval = chartBottom * 0.78f / intervalCount;
        //画水平网格线（从下往上）
        float intervals = chartBottom * 0.78f / intervalCount;
        for (int i = 0; i <= intervalCount; i++) {

            // Grid lines use gridColor; gridPaint is set back to axisColor after the labels.
            gridPaint.setColor(gridColor);
            //横坐标刻度值之间间隔为intervals，进行平行实线绘制（从图形的最底部开始）
            canvas.drawLine(axisX, chartBottom - i * intervals, viewWidth-rightMargin, chartBottom - i * intervals, gridPaint);

        }

        // The reference line sits 4.5 bands up, which on the curve scale is the value 4.5 /
        // intervalCount × maxLeftY. With 6 bands and maxLeftY 120 that is 90; the label text
        // itself is fixed.
        String str = "90°";
        Rect rect = measureText(str, textPaint);
        //左侧温度标签区域
        float leftWidth = (leftMargin - rect.width()) / 2f;

        /**
         * 绘制90°参考虚线
         */
        textPaint.setColor(getResources().getColor(R.color.c_60D27D));

        // RTL draws the label at axisX and the dash from half a rightMargin inside axisX leftward
        // to x = rightMargin. LTR centers the label in the left margin and dashes across the grid.
        if (AppState.isRtl()){
            canvas.drawText(str, 0, str.length(), axisX, chartBottom - intervals * 4 - intervals / 2, textPaint);
            Path path = new Path();
            path.moveTo(axisX - rightMargin/2f, chartBottom - intervals * 4 - intervals / 2f);
            path.lineTo(rightMargin, chartBottom - intervals * 4 - intervals / 2f);
            canvas.drawPath(path, dashPaint);
        }else {
            canvas.drawText(str, 0, str.length(), axisX - axisWidth - leftWidth - rect.width(), chartBottom - intervals * 4 - intervals / 2, textPaint);
            Path path = new Path();
            path.moveTo(axisX, chartBottom - intervals * 4 - intervals / 2f);
            path.lineTo(viewWidth - rightMargin, chartBottom - intervals * 4 - intervals / 2f);
            canvas.drawPath(path, dashPaint);
        }

        /**
         * 绘制左侧Y轴标签
         */
        textPaint.setColor(textColor);
        // Only the bottom label ("0") and top label (maxLeftY) are drawn. Each baseline is pushed
        // down half the text height so the label centers on its grid line.
        for (int i = 0; i <= intervalCount; i++) {
            if (i == 0 || i == intervalCount) {
                //只绘制第一个labe和最后一个label
                String label = "";
                if (i == 0) {
                    label = "0";
                } else if (i == intervalCount) {
                    label = maxLeftY +"";
                }
                Rect r = measureText(label, textPaint);//Y轴刻度宽
                float labelLeftWidth = (leftMargin - r.width()) / 2f;
                if (AppState.isRtl()){
                    canvas.drawText(label, 0, label.length(), axisX, chartBottom - i * labelInterval + r.height() / 2, textPaint);
                }else {
                    canvas.drawText(label, 0, label.length(), axisX - axisWidth - labelLeftWidth - r.width(), chartBottom - i * labelInterval + r.height() / 2, textPaint);
                }
            }
        }
        // Axis title from a string resource, placed above the top grid line by its text height
        // plus 18 dp. In LTR it starts left of the axis by axisWidth, the width of "100" and 12
        // dp.
        String tag = getContext().getResources().getString(R.string.str_temperature);
        Rect tagRect = measureText("100", textPaint);
        float width = tagRect.width();
        if (AppState.isRtl()){
            canvas.drawText(tag, 0, tag.length(), axisX,  chartBottom - intervals * intervalCount - tagRect.height() - dpToPx(18f), textPaint);
        }else {
            canvas.drawText(tag, 0, tag.length(), axisX - axisWidth - width - dpToPx(12f),  chartBottom - intervals * intervalCount - tagRect.height() - dpToPx(18f), textPaint);
        }
        /**
         * 测量右侧Y轴标签
         */
        textPaint.setColor(textColor);
        for (int i = 0; i <= intervalCount; i++) {
            if (i == 0 || i == intervalCount) {
                //只处理第一个labe和最后一个label
                String label = "";
                if (i == 0) {
                    label = "0";
                } else if (i == intervalCount) {
                    label = maxRightY + "";
                }
                measureText(label, textPaint).width();
            }
        }
        //恢复网格画笔颜色
        gridPaint.setColor(axisColor);

        /**
         * 绘制Legend文字
         */
        if (!TextUtils.isEmpty(leftTopText) && !TextUtils.isEmpty(rightTopText)) {
            // The legend is drawn only when both titles are set: a 3 dp dot per series at x 11 dp
            // and y 24 dp or 47 dp, with its title starting at x 20 dp.
            textPaint.setColor(ContextCompatUtils.getColor(R.color.c_000000));
            Rect leftRect = measureText(leftTopText, textPaint);//左y轴标题文字
            Rect rightRect = measureText(rightTopText, textPaint);//右y轴标题文字
            linePaint.setColor(lineColor);
            // The dots need a fill; the style goes back to STROKE after the legend so the curves
            // draw as lines.
            linePaint.setStyle(Paint.Style.FILL);//将画笔设置为实心状态
            canvas.drawCircle((dpToPx(8f) + dpToPx(3f)), (dpToPx(21f) + dpToPx(3f)), dpToPx(3), linePaint);
            textPaint.setTextSize(spToPx(12));
            textPaint.setColor(ContextCompatUtils.getColor(R.color.c_140F26));

            canvas.drawText(leftTopText, 0, leftTopText.length(), (dpToPx(20f)), (dpToPx(21f) + dpToPx(1f)) + leftRect.height() / 2f, textPaint);

            linePaint.setColor(rightLineColor);
            canvas.drawCircle((dpToPx(8f) + dpToPx(3f)), (dpToPx(44f) + dpToPx(3f)), dpToPx(3), linePaint);
            canvas.drawText(rightTopText, 0, rightTopText.length(), (dpToPx(20f)), (dpToPx(44f) + dpToPx(1f)) + rightRect.height() / 2f, textPaint);
            linePaint.setStyle(Paint.Style.STROKE);
            // Restores textPaint for later users such as the value label in drawLeftLine.
            textPaint.setTextSize(textSize);
            textPaint.setColor(textColor);
        }

        /**
         * 绘制图表标题带背景
         */
        if (!TextUtils.isEmpty(chartTitle)) {
            // The title sits in a rounded pill 15 dp from the right edge: a fill first, then a 0.5
            // dp border in the same paint, then the text, and the paint is reset at the end.
            textPaint.setTextSize(spToPx(13));
            Rect toptextRect = measureText(chartTitle, textPaint);//右上角标题
            int topLeft = viewWidth - toptextRect.width() - dpToPx(15f);
            float topTop = (dpToPx(26) + dpToPx(1)) + toptextRect.height() / 2f;
            RectF rectF = new RectF();
            rectF.left = topLeft - dpToPx(7);
            rectF.right = topLeft + toptextRect.width() + dpToPx(7);
            // The pill extends 5 dp above the text top and 5 dp below the baseline, both shifted
            // down by dpToPx(0.5).
            rectF.top = topTop - toptextRect.height() - dpToPx(5) + dpToPx(0.5f);
            rectF.bottom = topTop + dpToPx(5) + dpToPx(0.5f);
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
            canvas.drawText(chartTitle, 0, chartTitle.length(), topLeft, topTop, textPaint);

            textPaint.setTextSize(textSize);
            textPaint.setColor(textColor);
            textPaint.setStrokeWidth(0);
            textPaint.setStyle(Paint.Style.FILL);
        }
    }

    /**
     * CLAMP holds the end colors beyond the two points, so pixels past either end take the nearest
     * color. The new shader replaces any earlier one on the paint.
     */
    public final void setGradient(Paint paint, float x, float y, float x2, float y2, int color1, int color2) {
        //设置线性渐变
        Shader lGradient = new LinearGradient(x, y, x2, y2, new int[]{color1, color2}, null, Shader.TileMode.CLAMP);
        paint.setShader(lGradient);
    }

    public final void drawLines(Canvas canvas) {
        // Nothing is drawn without x labels, since every value lookup indexes xLabels.
        if (xLabels.size() <= 0) return;
        // An offscreen layer over the whole view holds both series; restoreToCount composites it
        // back and pops any save left by the draw calls.
        int layerId = canvas.saveLayer(0, 0, viewWidth, viewHeight, null, Canvas.ALL_SAVE_FLAG);
        /******************绘制左侧数据曲线*********************/
        drawLeftLine(canvas);

        /******************绘制右侧数据曲线*********************/
        drawRightLine(canvas);

        canvas.restoreToCount(layerId);
    }

    //绘制左侧数据曲线及阴影
    public final void drawLeftLine(Canvas canvas) {
        if (leftData.size() == 0) return;
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setColor(lineColor);
        Path leftPath = new Path();
        Path leftShaderPath = new Path();
        float thisY;
        float thisXNum,thisX;
        float lastY;
        float lastXNum,lastX;
        float minY,maxY;
        float endY, endX;
        // Point i sits at scrollOffset plus i intervals in LTR, or minus in RTL, so the whole
        // curve shifts with scrollOffset.
        thisXNum = (float) (0);
        if (AppState.isRtl()){
            // In RTL the first point is moved a further half rightMargin to the left.
            thisX = scrollOffset - interval * thisXNum - rightMargin/2f;
        }else {
            thisX = scrollOffset + interval * thisXNum;
        }
        // A missing first value starts the line at chartBottom. Values
        // above the max are clamped, but negatives are not, so they fall below chartBottom.
        // Example: chartBottom 1000, max 120, value 60 gives 1000 - 780 * 0.5 = 610.
        Float firstVal = getLeftValue(0);
        thisY = chartBottom - chartBottom * 0.78f * (firstVal == null ? 0f : firstVal) / (float) (maxLeftY);
        // Optional value label for the first point, drawn beside the axis at the curve's start
        // height with textPaint as the grid step left it.
        if (showLeftValue){
            String str = getLeftValue(0) + "°";
            Rect rect = measureText(str, textPaint);
            float width = (leftMargin - rect.width()) / 2f;
            if (AppState.isRtl()){
                canvas.drawText(str, 0, str.length(), axisX, thisY, textPaint);
            }else {
                canvas.drawText(str, 0, str.length(), axisX - axisWidth - width - rect.width(), thisY, textPaint);
            }
        }
        leftPath.moveTo(thisX, thisY);
        // 记录起点，用于渐变和阴影
        float startX = thisX;
        float startY = thisY;
        // minY ends as the largest y (the lowest point on screen) and maxY as the smallest y (the
        // highest point); the shadow gradient runs between them.
        minY =maxY = thisY;
        endX = thisX;
        endY = thisY;
        // Walks indexes from 1 up to the smaller of xLabels.size() - 1 and pointCount.
        for (int i = 1; i < xLabels.size() && i <= pointCount; i++) {
            if (AppState.isRtl()){
                thisXNum = i;
                thisX = scrollOffset - interval * thisXNum;
            }else {
                thisXNum = i;
                thisX = scrollOffset + interval * thisXNum;
            }
            Float thisVal = getLeftValue(i);
            lastXNum = i - 1;
            if (AppState.isRtl()){
                lastX = scrollOffset - interval * lastXNum;
            }else {
                lastX = scrollOffset + interval * lastXNum;
            }
            Float lastVal = getLeftValue(i-1);
            // A segment is added only when both neighbors have values. Across a gap thisY keeps
            // the last computed y, which still feeds the end point and the min/max tracking.
            if (thisVal!= null && lastVal!= null) {
                // Both control points sit at the horizontal midpoint, at the old and new y, so the
                // curve leaves and arrives flat. From (100, 610) to (194.6, 480) the controls are
                // (147.3, 610) and (147.3, 480).
                thisY = chartBottom - chartBottom * 0.78f * thisVal / (float) (maxLeftY);
                lastY = chartBottom - chartBottom * 0.78f * lastVal / (float) (maxLeftY);
                //cubicTo为绘制三阶贝塞尔曲线
                leftPath.cubicTo(((lastX + thisX) / 2f), lastY, ((lastX + thisX) / 2f), thisY, thisX, thisY);
            }
            // The end point is the index leftData.size() - 1; if the loop never reaches that
            // index, the end stays at the start point.
            if (i == leftData.size() - 1) {
                // 记录结束点的位置
                endY = thisY;
                endX = thisX;
            }
            if (minY<thisY){
                minY = thisY;
            }
            if (maxY>thisY){
                maxY = thisY;
            }
        }
        // BUTT caps apply only when the map holds exactly pointCount entries; the cap goes back to
        // ROUND after drawing.
        if (leftData.size()==pointCount){
            linePaint.setStrokeCap(Paint.Cap.BUTT);
        }
        linePaint.setStrokeWidth(lineWidth);
        // The gradient runs from the start point to the end point and is cleared right after, so
        // the right series and the legend dots draw without a shader.
        if (leftLineStart!=0&&leftLineEnd != 0)
            setGradient(linePaint, startX, startY, endX, endY, leftLineStart, leftLineEnd);
        canvas.drawPath(leftPath, linePaint);
        linePaint.setShader(null);
        linePaint.setStrokeWidth(axisWidth);
        linePaint.setStrokeCap(Paint.Cap.ROUND);

        if (showLeftShadow){
            leftShaderPath.addPath(leftPath);
            // Closes the area under the curve straight down to chartBottom at both ends.
            leftShaderPath.lineTo(endX, chartBottom);
            leftShaderPath.lineTo(startX, chartBottom);
            leftShaderPath.close();
            // A flat curve would give a zero-length gradient, so it instead runs from chartBottom
            // up to the line with the colors swapped, keeping the start color at the line.
            if (maxY==minY){
                maxY = chartBottom;
                setGradient(shadowPaint, axisX, maxY, axisX, minY,leftShadowEnd,leftShadowStart);
            }else {
                // Otherwise the start color is at the highest point and the end color at the
                // lowest, and CLAMP holds it below that.
                setGradient(shadowPaint, axisX, maxY, axisX, minY,leftShadowStart,leftShadowEnd);
            }
            Log.e(logTag,"drawBrokenLine startX = " + axisX + ", minY = " + maxY + ", endX = " + axisX + ", endY = " + minY );
            canvas.drawPath(leftShaderPath, shadowPaint);
        }
    }

    /**
     * Mirrors drawLeftLine for rightData and maxRightY, without the RTL placement or the value
     * label.
     */
    public final void drawRightLine(Canvas canvas) {
        if (rightData.size() == 0) return;
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setColor(rightLineColor);
        Path rightPath = new Path();
        Path rightShaderPath = new Path();
        float thisY;
        float thisX, thisXNum;
        float lastY;
        float lastX, lastXNum;
        float minY,maxY;
        float endY, endX;
        thisXNum = (float) (0);
        thisX = scrollOffset + interval * thisXNum;
        Float firstVal = getRightValue(0);
        // A missing first value starts the line at chartBottom; values above maxRightY are already
        // capped by getRightValue.
        thisY = chartBottom - chartBottom * 0.78f * (firstVal == null ? 0f : firstVal) / (float) (maxRightY);
        rightPath.moveTo(thisX, thisY);
        // 记录起点，用于渐变和阴影
        float startX = thisX;
        float startY = thisY;
        minY =maxY = thisY;
        endX = thisX;
        endY = thisY;
        for (int i = 1; i < xLabels.size() && i <= pointCount; i++) {
            thisXNum = (float) (i);
            thisX = scrollOffset + interval * thisXNum;
            Float thisVal = getRightValue(i);
            lastXNum = (float) (i - 1);
            lastX = scrollOffset + interval * lastXNum;
            Float lastVal = getRightValue(i-1);
            if (thisVal!= null && lastVal!= null) {
                thisY = chartBottom - chartBottom * 0.78f * thisVal / (float) (maxRightY);
                lastY = chartBottom - chartBottom * 0.78f * lastVal / (float) (maxRightY);
                //cubicTo为绘制三阶贝塞尔曲线
                rightPath.cubicTo(((lastX + thisX) / 2f), lastY, ((lastX + thisX) / 2f), thisY, thisX, thisY);
            }
            // Same end-point rule as the left series, keyed on rightData.size().
            if (i == rightData.size() - 1) {
                // 记录结束点的位置
                endY = thisY;
                endX = thisX;
            }
            if (minY<thisY){
                minY = thisY;
            }
            if (maxY>thisY){
                maxY = thisY;
            }
        }
        if (rightData.size()==pointCount){
            linePaint.setStrokeCap(Paint.Cap.BUTT);
        }
        linePaint.setStrokeWidth(lineWidth);
        if (rightLineStart!=0&&rightLineEnd != 0)
            setGradient(linePaint, startX, startY, endX, endY,rightLineStart,rightLineEnd);
        canvas.drawPath(rightPath, linePaint);
        linePaint.setShader(null);
        linePaint.setStrokeWidth(axisWidth);
        linePaint.setStrokeCap(Paint.Cap.ROUND);

        if (showRightShadow){
            rightShaderPath.addPath(rightPath);
            rightShaderPath.lineTo(endX, chartBottom);
            rightShaderPath.lineTo(startX, chartBottom);
            rightShaderPath.close();
            // Same flat-curve color swap as on the left side, using the right shadow colors.
            if (maxY==minY){
                maxY = chartBottom;
                setGradient(shadowPaint, axisX, maxY, axisX, minY,rightShadowEnd,rightShadowStart);
            }else {
                setGradient(shadowPaint, axisX, maxY, axisX, minY,rightShadowStart,rightShadowEnd);
            }
            Log.e(logTag,"drawBrokenRightLine startX = " + axisX + ", minY = " + maxY + ", endX = " + axisX + ", endY = " + minY );
            canvas.drawPath(rightShaderPath, shadowPaint);
        }
    }

    /**
     * 根据索引获取Y值
     *
     * @param index x轴刻度索引
     * @return 对应的值，超过最大刻度时取最大刻度
     */
    public final Float getLeftValue(int index) {
        // Looks up the value by label text, so index must lie within xLabels. A null passes
        // through unchanged, and values above maxLeftY are capped, so 150 with a max of 120
        // returns 120.
        Float cost = leftData.get(xLabels.get(index));
        if (cost == null)
            return cost;
        if (cost > (float) (maxLeftY))
            cost = (float) (maxLeftY);
        return cost;
    }

    public final Float getRightValue(int index) {
        // Same lookup and cap as getLeftValue, against rightData and maxRightY.
        Float max = rightData.get(xLabels.get(index));
        if (max == null)
            return max;
        if (max > (float) (maxRightY))
            max = (float) (maxRightY);
        return max;
    }



    /***************** 用于响应选中数据线的触摸事件的处理********************/
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Coordinates are truncated to int for the move-direction test.
        int x = (int) event.getX();
        int y = (int) event.getY();

        // 动画过程中不处理触摸事件
        if (animating)
            return super.onTouchEvent(event);

        // Claims the gesture on every event so that a scrolling parent does not intercept; a
        // mostly horizontal move hands interception back.
        getParent().requestDisallowInterceptTouchEvent(true);

        // 跟踪滑动速度
        trackVelocity(event);

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // 记录初始触摸位置
                downX = event.getX();
                break;

            case MotionEvent.ACTION_MOVE:
                // lastX and lastY come from the previous event, DOWN included, so this compares
                // only the step just taken.
                int dx = x - lastX;
                int dy = y - lastY;
                if (Math.abs(dx) > Math.abs(dy)) {
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
                break;
            // A release is treated as a tap: the nearest point is selected, interception returns
            // to the parent and the tracker is freed.
            case MotionEvent.ACTION_UP:
                // 处理点击选中点的逻辑
                selectNearestPoint(event);
                getParent().requestDisallowInterceptTouchEvent(false);
                // 释放速度跟踪器
                releaseVelocityTracker();
                break;
            case MotionEvent.ACTION_CANCEL:
                getParent().requestDisallowInterceptTouchEvent(false);
                releaseVelocityTracker();
                break;
        }
        lastX = x;
        lastY = y;
        // Returning true keeps this view receiving the rest of the gesture.
        return true;
    }

    /**
     * 找到点击范围内最近的折线点进行选择
     *
     * @param event
     */
    public final void selectNearestPoint(MotionEvent event) {
        // 点击范围的一半
        final int halfRange = dpToPx(20f);
        // 获取触摸点的坐标
        float touchX = event.getX();
        float touchY = event.getY();


        // 遍历所有折线点，检查是否有点在触摸点的范围内
        for (int i = 0; i < xLabels.size(); i++) {
            // Only points with a left-series value can be chosen. Point x uses the LTR formula,
            // and the touch's y is never compared.
            Float lpointValue = leftData.get(xLabels.get(i));
            if (lpointValue != null) {
                // Two bands are tested per point in index order, so the first point whose band
                // holds the touch wins. With halfRange 60, label width 40 and pointX 200, the
                // first band is 140..260 and the label band 120..270.
                float pointX = scrollOffset + interval * i;

                float pointY = lpointValue;

                // 检查触摸点是否在折线点的水平范围内
                if (touchX >= (pointX - halfRange)
                        && touchX <= (pointX + halfRange)
                ) {
                    // 更新选中点的状态
                    if (selectIndex != i +1){
                        // selectIndex is 1-based. If this point is already selected, this branch
                        // is skipped and the wider label band below selects it again, restarting
                        // the hide timer.
                        selectIndex = i + 1;
                        showSelectLabel = true;
                        //3秒后隐藏选中标签
                        scheduleHideTip();
                        invalidate(); // 重新绘制视图以显示选中点
                        break;
                    }
                }
                //处理当前X轴刻度的范围
                Rect rect = measureText(xLabels.get(i), textPaint);//X轴刻度宽
                pointX = scrollOffset + interval * i;
                dpToPx(2f);
                // The label band spans half the label width plus halfRange to the left, and the
                // full width plus half of halfRange to the right, with integer halving.
                if (touchX >= (pointX - rect.width() / 2 - halfRange)
                        && touchX <= (pointX + rect.width() + halfRange / 2)
                ) {
                    // 更新选中点的状态
                    selectIndex = i + 1;
                    showSelectLabel = true;
                    //3秒后隐藏选中标签
                    scheduleHideTip();
                    invalidate(); // 重新绘制视图以显示选中点
                    break;
                }
            }
        }
    }

    /**
     * Disposing the previous timer keeps only one pending, so an older timer cannot hide a label
     * from a newer tap early.
     */
    public final void scheduleHideTip() {
        if (hideTimer != null) {

            hideTimer.dispose();
        }
        // Emits once after 3000 ms; the callback only clears the flag.
        hideTimer = Observable.timer(3000, TimeUnit.MILLISECONDS)
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Throwable {
                        showSelectLabel = false;
                    }
                });
    }

    /**
     * Returns pixels per second along x, using units of 1000 ms, or 0 when no tracker exists, as
     * when isScroll is false.
     */
    private float getVelocity() {
        // 获取当前滑动速度
        if (velocityTracker != null) {
            velocityTracker.computeCurrentVelocity(1000); // 1000表示计算1秒内的速度
            return velocityTracker.getXVelocity(); // 获取水平方向的速度
        }
        return 0;
    }


    /**
     * The scaled alpha is clamped to 0..255, so 0.4 gives 102. The shift can make the int
     * negative, which is still the correct ARGB bit pattern because the low 24 bits never carry
     * into it.
     */
    public static int applyAlpha(float alpha, int color) {
        int alphaByte = (int) (255 * alpha);
        alphaByte = Math.min(255, Math.max(0, alphaByte));
        return (alphaByte << 24) + (color & 0x00FFFFFF);
    }

    /**
     * 跟踪滑动速度
     *
     * @param event
     */
    public final void trackVelocity(MotionEvent event) {
        // Velocity is tracked only when scrolling is enabled, and the tracker is created on first
        // use in a gesture.
        if (!isScroll) return;
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
    }

    /**
     * 释放VelocityTracker
     */
    public final void releaseVelocityTracker() {
        if (velocityTracker != null) {
            // Setting the field to null after recycle makes trackVelocity obtain a fresh tracker
            // for the next gesture.
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    /**
     * Returns the tight glyph bounds from getTextBounds, which can differ from the advance width,
     * in a new Rect on each call.
     */
    public final Rect measureText(String str, Paint paint) {
        Rect rect = new Rect();
        paint.getTextBounds(str, 0, str.length(), rect);
        return rect;
    }

    public final int dpToPx(float dp) {
        final float scale = getContext().getResources().getDisplayMetrics().density;
        // Rounds half away from zero, so 29 dp at density 2.75 gives 79.75 + 0.5, which truncates
        // to 80.
        return (int) (dp * scale + (dp >= 0 ? 0.5f : -0.5f));
    }

    public final int spToPx(int sp) {
        // scaledDensity includes the user's font scale, so text sizes follow system settings; 12
        // sp at 3.0 gives 36.
        float fontScale = getContext().getResources().getDisplayMetrics().scaledDensity;
        return (int) (sp * fontScale + (sp >= 0 ? 0.5f : -0.5f));
    }

}
