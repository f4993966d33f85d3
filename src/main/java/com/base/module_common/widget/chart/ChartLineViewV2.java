/*
 * Draws one or more data series as smoothed curves over a vertical gradient fill, inside a scaled
 * sub-rectangle of the view. Data arrives through setData or setyValues, and computeMinMax derives
 * the X and Y ranges. computeLayout sizes the chart area from the measured size and builds a
 * default series from yValues when none is set. onDraw paints the background, recomputes the
 * layout and draws: convertPoint maps each point into pixels, drawCurve chains the points into
 * cubic Bézier segments, and drawChart fills the area under the last curve. Curves and fill are
 * skipped while showConnectLine is false.
 */
package com.base.module_common.widget.chart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

import com.orhanobut.logger.Logger;

import java.util.ArrayList;

public class ChartLineViewV2 extends View {
    public static String TAG = "ChartLineViewV2";
    public OnTouchChangeListener touchChangeListener;
    /**
     * marginLeft and contentRight bound the chart horizontally, tableY is its top offset, and
     * chartWidth/chartHeight are its size. computeLayout recomputes all of them except tableY.
     */
    public float marginLeft, tableY = 30f, contentRight, chartWidth, chartHeight;
    /**
     * Raw list of SlideYLine, cast on every read.
     */
    public ArrayList lines = new ArrayList<>();
    public float defaultMinX = -1;
    public float defaultMaxX = -1;
    /**
     * Placeholder extremes that computeMinMax overwrites with a range starting at 0..0.
     */
    public float minX = Float.MAX_VALUE;
    public float maxX = Float.MIN_VALUE;
    /**
     * The Y range starts at ±6. computeMinMax only ever widens it, and setYRange is the only code
     * here that narrows it again.
     */
    public float minY = -6;
    public float maxY = 6;
    public float unitWidth;
    public int yLabelCount = 5;
    public int xLabelCount = 8;
    public String[] axisLabels = {"100", "200", "400", "800", "1K", "3k", "6k", "10k"};
    /**
     * Fraction of the neighbouring points' horizontal spread used to offset the Bézier control
     * points; 0 yields straight segments.
     */
    public float smoothness = 0.2f;
    /**
     * -1 is the ARGB int for opaque white, painted over the whole canvas on each draw.
     */
    public int chartBackgroundColor = -1;
    public int lineColor = Color.GRAY;// 折线颜色
    public int gradientColor = Color.GRAY;// 渐变色
    public float lineWidth = 1;// 折线宽度
    public int outCircleRadius = 22;// 外圆半径
    public int outCircleColor = Color.GRAY;// 外圆颜色
    public int innerCircleRadius = 20;// 内圆半径
    public int connectLineWidth = 2;// 连接线宽度
    public int connectLineColor = Color.GRAY;// 连接线颜色
    public int xLabelSize = 15; // 横坐标文字大小
    public int xLabelColor = Color.GRAY; // 横坐标文字颜色
    public int yLabelSize = 15;// 纵坐标文字大小
    public int yLabelColor = Color.GRAY; // 纵坐标文字颜色
    public float[] dashPattern = {5, 5};
    /**
     * Eight zeros by default. When no series is set, these become a flat default line at x = 0, 2,
     * …, 14.
     */
    public float[] yValues = {
            0f, 0f, 0f, 0f, 0f,
            0f, 0f, 0f};// 默认的坐标

    public Context context;

    public boolean showConnectLine = true;
    /**
     * Path from the most recent drawCurve call. drawChart reuses it to build the fill, so the fill
     * follows the last series drawn.
     */
    public Path curvePath;

    public Handler handler = new Handler();
    public Path tempPath = new Path();
    public Path clipPath = new Path();
    /**
     * Fractions of the padded content size given to the chart; the remaining width is split evenly
     * into left and right margins.
     */
    public float widthScale = 0.85f;
    public float heightScale = 0.8f;

    public ChartLineViewV2(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    /**
     * Sets a symmetric range, e.g. 6 gives -6..6, replacing any range that computeMinMax has
     * widened.
     */
    public void setYRange(int range) {
        this.maxY = range;
        this.minY = -range;
    }

    /**
     * point映射到canvas上并且计算好对应的高度和宽低值
     */
    public final SlideYChartPoint convertPoint(SlideYChartPoint chartPoint) {
        float x;
        float y;
        // value 到 canvas width
        if (maxX - minX == 0) {
            // With a single distinct X value there is no range to scale by, so the point is
            // placed at the chart's horizontal center.
            x = marginLeft + chartWidth * 0.5f;
        } else {
            // Linear map into pixels: with minX 0, maxX 14, chartWidth 850 and marginLeft 75, x =
            // 7 lands at 75 + 0.5 × 850 = 500.
            x = marginLeft + (chartPoint.getX() - minX) / (maxX - minX) * chartWidth;
        }
        if (maxY - minY == 0) {
            y = chartHeight * 0.5f;

        } else {
            // Inverted because canvas Y grows downward. With a range of -6..6, tableY 30 and
            // chartHeight 800, y = 0 maps to 30 + 800 − 400 = 430, and maxY maps to tableY.
            y = tableY + chartHeight - (chartPoint.getY() - minY) / (maxY - minY) * chartHeight;
        }
        Logger.d(TAG
                + " coordinateConversion x :" + x
                + ",y :" + y
                + ",maxX:" + maxX
                + ",minX :" + minX
                + ",hLength=" + chartWidth
                + ",vLength=" + chartHeight);

        return new SlideYChartPoint(x, y);
    }

    public final void drawChart(Canvas canvas) {
        // Strokes every series, leaving curvePath as the last one's outline.
        if (showConnectLine) {// 显示连接线
            Paint paint = new Paint();
            paint.setStrokeWidth(connectLineWidth);
            for (int i = 0; i < lines.size(); i++) {
                paint.setColor(connectLineColor);
                paint.setStyle(Paint.Style.STROKE);
                drawCurve(((SlideYLine) lines.get(i)).getPoints(), canvas, paint);
            }
            // The fill copies that outline, runs to the bottom-right and bottom-left corners of
            // the chart area and closes. This shades the region between the curve and the chart's
            // bottom edge.
            Path path = new Path();
            path.addPath(curvePath);
            path.lineTo(marginLeft + chartWidth, tableY + chartHeight);
            path.lineTo(marginLeft, tableY + chartHeight);
            path.close();
            // The gradient fades gradientColor to transparent from the canvas top down to the
            // chart's bottom edge; CLAMP holds the end colours outside that span.
            Shader shader =
                    new LinearGradient(
                            0, 0, 0, tableY + chartHeight, gradientColor, Color.TRANSPARENT, Shader.TileMode.CLAMP);
            Paint shaderPain = new Paint();
            shaderPain.setShader(shader);
            shaderPain.setStyle(Paint.Style.FILL);
            canvas.drawPath(path, shaderPain);
        }
    }

    /**
     * 图表数据更新时重置相关数据
     */
    public void refresh() {
        // computeLayout works from the current measured size, and onDraw recomputes it anyway
        // after the requested layout pass.
        computeLayout();
        requestLayout();
        postInvalidate();
    }

    public final void computeLayout() {
        // With no series set, builds one from yValues at x = 0, 2, 4, … and derives the ranges.
        // This branch is the only place computeMinMax is called from here.
        if (lines.size() == 0) {
            SlideYLine line = new SlideYLine();
            line.setColor("#999999");
            for (int i = 0; i < yValues.length; i++) {
                line.addPoint(new SlideYChartPoint(i * 2, yValues[i]));
            }
            lines.add(line);
            computeMinMax();
        }
        int contentWidth = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
        int contentHeight = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
        // Example: a 1000px-wide content area with widthScale 0.85 gives chartWidth 850,
        // marginLeft 75 and contentRight 925.
        chartWidth = contentWidth * widthScale;
        chartHeight = contentHeight * heightScale;
        marginLeft = (contentWidth -chartWidth)/2;
        contentRight = contentWidth-marginLeft;
        // Floating-point division: 1000px of content gives 1000 / 7.5 / 5 ≈ 26.67.
        unitWidth = (float) (contentWidth / 7.5/5);
    }

    public final void drawCurve(ArrayList list, Canvas canvas, Paint paint) {
        // Keeps a rolling window of previous-previous, previous, current and next pixel points.
        // After the first iteration only the next point is converted; the others shift down at the
        // end of each loop.
        curvePath = new Path();
        final int size = list.size();
        float prevDx = Float.NaN;
        float prevDy = Float.NaN;
        float curDx = Float.NaN;
        float curDy = Float.NaN;
        float nextDx;
        float nextDy;
        float previousPreviousDx = Float.NaN;
        float previousPreviousDy = Float.NaN;
        SlideYChartPoint nextChartPoint;
        SlideYChartPoint prevChartPoint;
        SlideYChartPoint curChartPoint;
        SlideYChartPoint prevPreviousChartPoint;
        // 曲线路径
        for (int i = 0; i < size; i++) {
            Logger.d(TAG + " measurePath getX() =" + ((SlideYChartPoint) list.get(i)).getX());
            // 得到前两个控制点，后两个控制点，三阶贝塞尔曲线有两个控制点
            if (Float.isNaN(curDx)) {
                curChartPoint = convertPoint(((SlideYChartPoint) list.get(i)));
                curDx = curChartPoint.getX();
                curDy = curChartPoint.getY();
            }
            if (Float.isNaN(prevDx)) {
                if (i > 0) {
                    prevChartPoint = convertPoint(((SlideYChartPoint) list.get(i - 1)));
                    prevDx = prevChartPoint.getX();
                    prevDy = prevChartPoint.getY();
                } else {
                    prevDx = curDx;
                    prevDy = curDy;
                }
            }
            if (Float.isNaN(previousPreviousDx)) {
                if (i > 1) {
                    prevPreviousChartPoint = convertPoint(((SlideYChartPoint) list.get(i - 2)));
                    previousPreviousDx = prevPreviousChartPoint.getX();
                    previousPreviousDy = prevPreviousChartPoint.getY();
                } else {
                    previousPreviousDx = prevDx;
                    previousPreviousDy = prevDy;
                }
            }
            // The last point has no successor, so it uses itself as next.
            if (i < size - 1) {
                nextChartPoint = convertPoint(((SlideYChartPoint) list.get(i + 1)));
                nextDx = nextChartPoint.getX();
                nextDy = nextChartPoint.getY();
            } else {
                nextDx = curDx;
                nextDy = curDy;
            }
            if (i == 0) {
                curvePath.moveTo(curDx, curDy);
            } else {
                // Each control point's Y equals the Y of its nearer endpoint, so the curve is flat
                // at every data point. X offsets: with smoothness 0.2 and points at 100, 200, 300
                // and 400, the segment ending at 300 uses controls at 240 and 260.
                curvePath.cubicTo(
                        prevDx + (curDx - previousPreviousDx) * smoothness,
                        prevDy, // 前一个控制点
                        curDx - (nextDx - prevDx) * smoothness,
                        curDy, // 后一个控制点
                        curDx, // 终点坐标
                        curDy);
            }
            previousPreviousDx = prevDx;
            previousPreviousDy = prevDy;
            prevDx = curDx;
            prevDy = curDy;
            curDx = nextDx;
            curDy = nextDy;
        }
        canvas.drawPath(curvePath, paint);
    }

    /**
     * 求出整个表格中的最大值和最小值
     */
    public final void computeMinMax() {
        // The X range is reset once and starts at 0, so it always includes 0 and covers every
        // line. The Y range only ever grows.
        minX = 0f;
        maxX = 0f;
        for (int i = 0; i < lines.size(); i++) {
            SlideYLine line = (SlideYLine) lines.get(i);
            // 遍历寻找点需要的x值
            for (int m = 0; m < line.getPoints().size(); m++) {
                SlideYChartPoint point = line.getPoints().get(m);
                Logger.d(TAG
                        + "searchMinAndMax "
                        + "getX = "
                        + point.getX()
                        + ",maxX="
                        + maxX
                        + ",minX="
                        + minX);
                // else-if is enough because the X range starts at 0..0, so a point above maxX
                // cannot also be below minX.
                if (point.getX() > maxX) {
                    maxX = point.getX();
                } else if (point.getX() < minX) {
                    minX = point.getX();
                }
                if (point.getY() > maxY) {
                    maxY = point.getY();
                } else if (point.getY() < minY) {
                    minY = point.getY();
                }
            }
        }
        Logger.d(TAG
                + "searchMinAndMax "
                + "minX = "
                + minX
                + ",maxX="
                + maxX
                + ",minY="
                + minY
                + ",maxY="
                + maxY);
    }

    /**
     * 获取曲线的数据点
     */
    public ArrayList<SlideYLine> getData() {
        // Returns the list the view draws from, so edits to it show at the next draw without a
        // range update.
        return lines;
    }

    public float[] getYValues() {
        return yValues;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Layout is recomputed for the current size on every draw, so size changes are picked up
        // without an explicit refresh.
        canvas.drawColor(chartBackgroundColor);
        computeLayout();
        drawChart(canvas);
    }

    /**
     * 设置背景色
     */
    public void setChartBackgroundColor(int chartBackgroundColor) {
        this.chartBackgroundColor = chartBackgroundColor;
    }

    /**
     * 设置连接线的颜色
     */
    public void setConnectLineColor(int connectLineColor) {
        this.connectLineColor = connectLineColor;
    }

    /**
     * 设置连接线的宽度
     */
    public void setConnectLineWidth(int connectLineWidth) {
        this.connectLineWidth = connectLineWidth;
    }

    /**
     * 绘制曲线的数据
     */
    public void setData(ArrayList<SlideYLine> data) {
        // Keeps the caller's list and recomputes the ranges, but does not invalidate; a refresh or
        // other redraw is needed to show the data.
        this.lines = data;
        computeMinMax();
    }

    /**
     * 设置初始图表
     */
    public void setEmptyPoint() {
        // With curves and fill turned off, the next draw shows only the background colour.
        showConnectLine = false;
        refresh();
    }

    /**
     * 设置渐变色
     */
    public void setGradientColor(int gradientColor) {
        this.gradientColor = gradientColor;
    }

    /**
     * 设置内圆半径
     */
    public void setInnerCircleRadis(int innerCircleRadis) {
        this.innerCircleRadius = innerCircleRadis;
    }

    /**
     * 设置曲线颜色
     */
    public void setLineColor(int lineColor) {
        this.lineColor = lineColor;
    }

    /**
     * 设置曲线宽度
     */
    public void setLineWidth(float lineWidth) {
        this.lineWidth = lineWidth;
    }

    public void setOnTouchChangeListener(OnTouchChangeListener touchChangeListener) {
        this.touchChangeListener = touchChangeListener;
    }

    /**
     * 设置外圆颜色
     */
    public void setOutCircleColor(int outCircleColor) {
        this.outCircleColor = outCircleColor;
    }

    /**
     * 设置外圆半径
     */
    public void setOutCircleRadis(int outCircleRadis) {
        this.outCircleRadius = outCircleRadis;
    }

    /**
     * Fractions of the padded content size, applied at the next computeLayout.
     */
    public void setScalingFactor(float widthScale, float heightScale) {
        this.widthScale = widthScale;
        this.heightScale = heightScale;
    }

    /**
     * Moves the chart's top edge, and with it the gradient's end, down by this many pixels.
     */
    public void setTableY(int tableY) {
        this.tableY = tableY;
    }

    /**
     * 设置X轴上字符串的颜色
     */
    public void setxLabelColor(int xLabelColor) {
        this.xLabelColor = xLabelColor;
    }

    /**
     * 设置X轴字符串的大小
     */
    public void setxLableSize(int xLabelSize) {
        this.xLabelSize = xLabelSize;
    }

    /**
     * 设置Y轴上字符串的颜色
     */
    public void setyLabelColor(int yLabelColor) {
        this.yLabelColor = yLabelColor;
    }

    /**
     * 设置Y轴字符串的大小
     */
    public void setyLabelSize(int yLabelSize) {
        this.yLabelSize = yLabelSize;
    }

    /**
     * 设置Y轴的值的数组
     */
    public void setyValues(float[] yValues) {
        // Clearing lines makes the next computeLayout rebuild the default series from these
        // values. The computeMinMax call on the empty list resets X to 0..0 before refresh
        // rebuilds the series.
        this.yValues = yValues;
        lines = new ArrayList<>();
        showConnectLine = true;
        computeMinMax();
        refresh();
    }

    public interface OnTouchChangeListener {
    }
}
