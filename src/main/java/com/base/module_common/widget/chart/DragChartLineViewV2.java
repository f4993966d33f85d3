/*
 * Draws a line chart whose nodes can be dragged up and down, as a custom View. onDraw runs
 * computeLayout, drawGrid, drawLabel, drawFillArea and drawPoints in that order. These steps share
 * fields: computeLayout sets the chart box, updateRange sets the min and max values, convertPoint
 * maps data to pixels with both, and drawCurve leaves curvePath for the fill. On touch,
 * ACTION_DOWN picks a node near the finger and ACTION_MOVE shifts its Y value within -6..6 and
 * redraws. ACTION_UP stores the value as an int in yValues, notifies the listener with the first
 * line and schedules the popup dismissal.
 */
package com.base.module_common.widget.chart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.Rect;
import android.graphics.Shader;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;

import com.base.module_common.R;
import com.blankj.utilcode.util.ColorUtils;
import com.orhanobut.logger.Logger;

import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * 绘制一个折线图
 */

public class DragChartLineViewV2 extends View {
    /**
     * Prefix for every log message written by this view.
     */
    public static String TAG = "DragChartLineViewV2";

    public Context context;

    /**
     * 图表最大X值
     */
    public float maxX = Float.MIN_VALUE;
    /**
     * 图表最大Y值
     */
    public float maxY = 6;
    /**
     * 图表最小X值
     */
    public float minX = Float.MAX_VALUE;
    /**
     * 图表最小Y值
     */
    public float minY = -6;
    /**
     * 图表的实际宽度
     */
    public float chartWidth;
    /**
     * 图表的实际高度
     */
    public float chartHeight;
    /**
     * 图表右坐标值
     */
    public float chartRight;
    /**
     * 图表距离左边的距离
     */
    public float chartX;
    /**
     * 图表距离顶部的距离
     */
    public float tableY;
    /**
     * X轴最小显示单元的宽度
     */
    public float unitWidth;
    /**
     * Y轴显示刻度的总个数
     */
    public int yLabelCount = 5;
    /**
     * X轴显示字体的总个数
     */
    public int xLabelCount = 8;
    /**
     * Y间的间距
     */
    public float gridStepY = -1;
    /**
     * X间的间距
     */
    public float gridStepX = -1;
    /**
     * X轴字体
     */
    public String[] labels = {"100", "200", "400", "800", "1K", "3k", "6k", "10k"};
    /**
     * 曲线的弧度
     */
    public float curveTension = 0.2f;
    /**
     * 图表的背景颜色
     */
    public int chartBackgroundColor = Color.WHITE;
    /**
     * 网格线的颜色
     */
    public int lineColor = Color.GRAY;
    /**
     * 填充区域的渐变颜色
     */
    public int gradientColor = Color.GRAY;
    /**
     * 网格线的宽度
     */
    public float lineWidth = 1;
    /**
     * 最外层圆点的半径
     */
    public int outCircleRadis = 22;
    /**
     * 最外层圆点的颜色
     */
    public int outCircleColor = Color.GRAY;
    /**
     * 内层圆点的半径
     */
    public int innerCircleRadis = 20;
    /**
     * 节点连线的宽度
     */
    public int connectLineWidth = 2;
    /**
     * 节点连线的颜色
     */
    public int connectLineColor = Color.GRAY;
    /**
     * X轴字体的大小
     */
    public int xLabelSize = 15;
    /**
     * X轴字体的颜色
     */
    public int xLabelColor = Color.GRAY;
    /**
     * Y轴字体的大小
     */
    public int yLabelSize = 15;
    /**
     * Y轴字体的颜色
     */
    public int yLabelColor = Color.GRAY;
    /**
     * 网格虚线的绘制，第一个参数是实线的长度，第二个参数是虚线的长度
     */
    public float[] dashIntervals = {25, 25};
    /**
     * 各点的Y值
     */
    public float[] yValues = {0f, 0, 0, 0, 0, 0, 0, 0};
    /**
     * 曲线路径
     */
    public Path curvePath;
    /**
     * 图表数据
     */
    public ArrayList data = new ArrayList();
    /**
     * 折线和点是否显示
     */
    public boolean lineVisible = true;
    /**
     * 控制是否允许拖动操作
     */
    public boolean dragEnabled = true;
    /**
     * 弹窗显示
     */
    public PopupWindow popupWindow;
    /**
     * Created on the thread that builds the view; it runs dismissTask one second after a drag
     * ends.
     */
    public Handler handler = new Handler();
    public Path fillPath = new Path();
    public Path tempPath = new Path();
    /**
     * 上一次记录点的位置
     */
    public float lastY;
    /**
     * 移动的点的坐标记录
     */
    public SlideYChartPoint movePoint;
    /**
     * 点的位置
     */
    public int movePointIndex;
    /**
     * touch监控
     */
    public OnTouchChangeListener touchChangeListener;

    /**
     * The only constructor shown, taking the attribute set passed in by layout inflation; the
     * chart itself is built lazily in computeLayout.
     */
    public DragChartLineViewV2(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    /**
     * 计算图表的基础布局信息
     */
    public final void computeLayout() {
        // With no data, a default line of eight points is built from yValues at X = 0, 2, …, 14,
        // so minX becomes 0 and maxX becomes 14; yValues must hold at least eight entries.
        if (data.size() == 0) {
            SlideYLine slideYLine = new SlideYLine();
            slideYLine.setColor("#999999");
            for (int j = 0; j < 8; j++) {
                slideYLine.addPoint(new SlideYChartPoint(j * 2, yValues[j]));
            }
            data.add(slideYLine);
            // Recomputing the range here lets the default line widen the Y bounds if a stored
            // value lies outside -6..6.
            updateRange();
        }

        //图表的总宽度
        int width = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
        //图表的总高度
        int height = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
        //图表的实际宽度
        chartWidth = width * .90f;
        //图表的实高度
        chartHeight = height * .93f;
        //图表的X坐标
        chartX = (width - chartWidth) / 2;
        //图表的右坐标
        chartRight = width - chartX;
        //图表距离顶部的距离
        tableY = 35;
        //X轴最小显示单元的宽度
        unitWidth = (float) ((width / 7.5) / 5);
    }

    /**
     * 绘制网格
     *
     * @param canvas 画布
     */
    public final void drawGrid(Canvas canvas) {
        // Example: a measured height of 1000 with no padding gives chartHeight 930 (93%), and with
        // five labels gridStepY = 930 / 4 = 232.5; the chart spans from tableY 35 down to 965.
        gridStepY = chartHeight / (yLabelCount - 1);
        Paint gridPaint = new Paint();
        gridPaint.setColor(lineColor);
        gridPaint.setStrokeWidth(lineWidth);
        //绘制中间的水平虚线
        for (int i = 0; i < yLabelCount; i++) {
            // Only the middle row is drawn, at i = 5 / 2 = 2, which is tableY + chartHeight / 2;
            // with the symmetric range -6..6 that is where convertPoint places the value 0.
            if (i == yLabelCount / 2) {
                Logger.d(TAG + " ,横线 i :" + i);
                Paint paint2 = new Paint();
                paint2.setAntiAlias(true);
                paint2.setStyle(Paint.Style.STROKE);
                // The dashed line uses a resource colour, not lineColor, and a fixed 2 px stroke.
                paint2.setColor(getResources().getColor(R.color.c_f4f4f8));
                paint2.setStrokeWidth(2);
                //第一个参数是实线的长度，第二个参数是虚线的长度
                PathEffect effects = new DashPathEffect(dashIntervals, 0);
                paint2.setPathEffect(effects);
                canvas.drawLine(chartX, tableY + i * gridStepY, chartX + chartWidth, tableY + i * gridStepY, paint2);
            }
        }
        //绘制垂直网格线
        gridStepX = chartWidth / (xLabelCount - 1);
        // Eight labels give seven gaps, so a chartWidth of 900 gives gridStepX ≈ 128.57. The
        // default points at X 0..14 step 2 map to j / 7 of the width, so each one falls on a
        // vertical line.
        for (int i = 0; i < xLabelCount; i++) {
            canvas.drawLine(i * gridStepX + chartX, tableY, i * gridStepX
                            + chartX, tableY + chartHeight,
                    gridPaint);
        }
    }

    /**
     * 绘制刻度标签
     *
     * @param canvas 画布
     */
    public final void drawLabel(Canvas canvas) {
        // gridStepX and gridStepY start at -1 and are set only by drawGrid, so this method must
        // run after it, as onDraw does.
        if (gridStepY == -1 || gridStepX == -1) {
            Log.d(TAG, "drawLabel: 出错了, 没有算出间距？");
            return;
        }
        Paint labelPaint = new Paint();
        labelPaint.setColor(xLabelColor);
        labelPaint.setTextSize(xLabelSize);
        Rect rect = new Rect();
        // A unit of zero means every point shares one X or one Y value. The matching range is then
        // reset to -5..5, which convertPoint uses from then on.
        float unitX = (maxX - minX) / (xLabelCount - 1);
        float unitY = (maxY - minY) / (yLabelCount - 1);
        if (unitX == 0) {
            maxX = 5;
            minX = -5;
        }
        if (unitY == 0) {
            maxY = 5;
            minY = -5;
        }
    }

    /**
     * 绘制填充区域
     *
     * @param canvas 画布
     */
    public final void drawFillArea(Canvas canvas) {
        // setEmptyPoint clears lineVisible, which skips both the curve and its fill while the grid
        // is still drawn.
        if (!lineVisible) {
            return;
        }

        Paint linePaint = new Paint();
        linePaint.setStrokeWidth(connectLineWidth);
        // drawCurve replaces curvePath on each call, so the fill below follows the last line in
        // data.
        for (int i = 0; i < data.size(); i++) {
            linePaint.setColor(connectLineColor);
            linePaint.setStyle(Paint.Style.STROKE);
            drawCurve(((SlideYLine) data.get(i)).getPoints(), canvas, linePaint);
        }
        // The fill runs from the curve's last point to the bottom-right corner, then to the
        // bottom-left corner, and close() joins it back to the first point.
        Path backgroudPath = new Path();
        backgroudPath.addPath(curvePath);
        backgroudPath.lineTo(chartX + chartWidth, tableY + chartHeight);
        backgroudPath.lineTo(chartX, tableY + chartHeight);
        backgroudPath.close();

        // The gradient goes from gradientColor at the top of the view to fully transparent at the
        // chart's bottom edge; CLAMP keeps the end colours beyond that span.
        LinearGradient gradient = new LinearGradient(0, 0, 0, tableY + chartHeight, gradientColor, 0x00000000, Shader.TileMode.CLAMP);
        Paint backgroudPaint = new Paint();
        backgroudPaint.setShader(gradient);
        backgroudPaint.setStyle(Paint.Style.FILL);
        canvas.drawPath(backgroudPath, backgroudPaint);
    }

    /**
     * 根据原始点坐标，换算成在图表中的实际位置坐标
     *
     * @param point 原始点
     * @return 图表中的坐标点
     */
    public final SlideYChartPoint convertPoint(SlideYChartPoint point) {
        //换算X轴坐标
        float x;
        // When all X values are equal, every point is placed at half of chartWidth.
        if ((maxX - minX) == 0) {
            x = chartWidth * .5f;
        } else {
            // Example: minX 0, maxX 14, chartX 50, chartWidth 900; a point at X 2 maps to 50 + (2
            // / 14) × 900 ≈ 178.6.
            x = chartX + ((point.getX() - minX) / (maxX - minX)) * chartWidth;
        }

        //换算Y轴坐标
        float y;
        if ((maxY - minY) == 0) {
            y = chartHeight * .5f;
        } else {
            // Y is flipped so larger values sit higher. With -6..6, tableY 35 and chartHeight 930,
            // the value 6 maps to 35, 0 maps to 500 and -6 maps to 965.
            y = (tableY + chartHeight) - ((point.getY() - minY) / (maxY - minY)) * chartHeight;
        }

        return new SlideYChartPoint(x, y);
    }

    /**
     * 根据点坐标绘制贝塞尔曲线
     *
     * @param chartPoints 原始点
     * @param canvas      画布
     * @param linePaint   画笔
     */
    public final void drawCurve(ArrayList<SlideYChartPoint> chartPoints, Canvas canvas, Paint linePaint) {
        // A new path is stored in the field on each call so drawFillArea can reuse it after the
        // stroke.
        curvePath = new Path();
        //计算每个点的坐标
        float x1 = Float.NaN, cur_x = Float.NaN, cur_y = Float.NaN, x2 = Float.NaN, y2 = Float.NaN, x3 = Float.NaN, y3 = Float.NaN;
        int i = 0, len = chartPoints.size();
        // Sliding window: x3 is the X of point i-2, x1/y3 is point i-1, cur_x/cur_y is point i and
        // x2/y2 is point i+1. At either end, a missing neighbour is replaced by the current or
        // previous point, and the NaN checks only fire on the first pass.
        for (; i < len; i++) {
            if (Float.isNaN(cur_x)) {
                SlideYChartPoint point = convertPoint(chartPoints.get(i));
                cur_x = point.getX();
                cur_y = point.getY();
            }
            if (Float.isNaN(x1)) {
                if (i > 0) {
                    SlideYChartPoint point = convertPoint(chartPoints.get(i - 1));
                    x1 = point.getX();
                    y3 = point.getY();
                } else {
                    x1 = cur_x;
                    y3 = cur_y;
                }
            }
            if (Float.isNaN(x3)) {
                if (i > 1) {
                    SlideYChartPoint point = convertPoint(chartPoints.get(i - 2));
                    x3 = point.getX();
                } else {
                    x3 = x1;
                }
            }
            if (i < len - 1) {
                SlideYChartPoint point = convertPoint(chartPoints.get(i + 1));
                x2 = point.getX();
                y2 = point.getY();
            } else {
                x2 = cur_x;
                y2 = cur_y;
            }
            if (i == 0) {//第一个点
                curvePath.moveTo(cur_x, cur_y);
            } else {
                // Cubic segment from the previous point to the current one. The first control
                // point is the previous point moved by tension × (cur_x − x3), and the second is
                // the current point moved back by tension × (x2 − x1). Each control point keeps
                // its node's Y, so tangents are horizontal at nodes; for X spaced 128.57 apart and
                // tension 0.2, interior offsets are 0.2 × 257.14 ≈ 51.4 px.
                curvePath.cubicTo(x1 + curveTension * (cur_x - x3), y3, cur_x - curveTension * (x2 - x1), cur_y, cur_x, cur_y);
            }
            // Shift the window one point forward; the next point was already converted above, so
            // it becomes the current one without converting it again.
            x3 = x1;
            x1 = cur_x;
            y3 = cur_y;
            cur_x = x2;
            cur_y = y2;
        }
        canvas.drawPath(curvePath, linePaint);
    }

    /**
     * 绘制各点
     *
     * @param canvas 画布
     */
    public final void drawPoints(Canvas canvas) {
        if (!lineVisible) {
            return;
        }
        Paint pointPaint = new Paint();
        pointPaint.setStrokeCap(Paint.Cap.ROUND);
        for (int i = 0; i < data.size(); i++) {
            ArrayList<SlideYChartPoint> points = ((SlideYLine) data.get(i)).getPoints();
            for (int j = 0; j < points.size(); j++) {
                pointPaint.setColor(outCircleColor);
                SlideYChartPoint point = convertPoint(points.get(j));
                // The shadow is set once and never cleared, so the inner circle is drawn with it
                // too.
                pointPaint.setShadowLayer(20f, 0, 0, Color.parseColor("#26000000"));
                canvas.drawCircle(point.getX(), point.getY(), outCircleRadis, pointPaint);
                // The inner circle covers the outer one, leaving a ring outCircleRadis −
                // innerCircleRadis wide, 2 px by default.
                pointPaint.setColor(ColorUtils.getColor(R.color.black));
                canvas.drawCircle(point.getX(), point.getY(), innerCircleRadis, pointPaint);
            }
        }
    }

    /**
     * 刷新重绘
     */
    public void refreshChart() {
        // computeLayout updates the size fields at once, requestLayout asks for a new measure, and
        // postInvalidate schedules onDraw, which computes the layout again.
        computeLayout();
        requestLayout();
        postInvalidate();
    }

    /**
     * 边界点遍历
     */
    public final void updateRange() {
        // Bounds are only widened, never reset, so the initial Y bounds of -6..6 and any earlier
        // extremes stay in effect.
        for (int i = 0; i < data.size(); i++) {
            SlideYLine line = ((SlideYLine) data.get(i));
            for (int j = 0; j < line.getPoints().size(); j++) {
                SlideYChartPoint point = line.getPoints().get(j);
                if (point.getX() > maxX) {
                    maxX = point.getX();
                }
                if (point.getX() < minX) {
                    minX = point.getX();
                }
                if (point.getY() > maxY) {
                    maxY = point.getY();
                } else if (point.getY() < minY) {
                    minY = point.getY();
                }
            }
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawColor(chartBackgroundColor);
        // Layout is recomputed every frame from the current measured size, so a size change needs
        // no other call.
        computeLayout();
        drawGrid(canvas);
        drawLabel(canvas);
        drawFillArea(canvas);
        drawPoints(canvas);

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // _x and _y are view-relative, while lastY uses the raw screen Y, so drag deltas do not
        // depend on where the view sits.
        float _x = event.getX(), _y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (!dragEnabled) {
                    return false;
                }
                lastY = event.getRawY();
                // Hit box per axis is one fifth of size / 7.5. Example: a width of 1000 gives
                // 133.3 / 5 ≈ 26.7 px either side of a node.
                float eventWidth = (getMeasuredWidth() - getPaddingLeft() - getPaddingRight()) / (float) (7.5);
                float cellHeight = (getMeasuredHeight() - getPaddingTop() - getPaddingBottom()) / (float) (7.5);
                ArrayList temp = new ArrayList();
                for (int i = 0; i < data.size(); i++) {
                    ArrayList<SlideYChartPoint> points = ((SlideYLine) data.get(i)).getPoints();
                    for (int j = 0; j < points.size(); j++) {
                        SlideYChartPoint point = convertPoint(points.get(j));
                        // The list keeps the unconverted data point, so later setY calls change
                        // the chart data itself. movePointIndex ends as the index of the last hit
                        // within its line.
                        boolean xTog = Math.abs(_x - point.getX()) < eventWidth / 5;
                        boolean yTog = Math.abs(_y - point.getY()) < cellHeight / 5;
                        if (xTog && yTog) {
                            temp.add(points.get(j));
                            movePointIndex = j;
                        }
                    }
                }
                //多个候选点时取最后一个距离不为0的点
                if (temp.size() > 1) {
                    float distance = 0;
                    for (int i = 0; i < temp.size(); i++) {
                        SlideYChartPoint _temp = (SlideYChartPoint) temp.get(i);
                        float _distance = (Math.abs(_x - _temp.getX())) + (Math.abs(_y - _temp.getY()));
                        if (distance < _distance) {
                            movePoint = _temp;
                        }
                    }
                } else if (temp.size() == 1) {
                    movePoint = (SlideYChartPoint) temp.get(0);
                } else {
                    // Returning false on the down event means this view gets no MOVE or UP for
                    // that gesture.
                    return false;
                }
                // Returning true claims the gesture so MOVE and UP events arrive.
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragEnabled) {
                    return false;
                }
                if (movePoint == null) {
                    return false;
                }
                // dy is positive when the finger moves down, so subtracting its data-unit
                // equivalent raises the value when dragging up. Example: range 12, chartHeight
                // 930, dy −93 px gives convertY −1.2, and the value rises by 1.2.
                float dy = (event.getRawY() - lastY);
                Logger.d(TAG + " ACTION_MOVE event.getRawY()=" + event.getRawY() + ",lastY=" + lastY);
                movePoint.setY(movePoint.getY() - convertY(dy));
                Logger.d(TAG + " ACTION_MOVE movePoint.getY=" + movePoint.getY() + ",dy=" + dy + ",coordinateConversionY(dy)=" + convertY(dy));
                // The clamp matches the initial minY and maxY, so dragging never widens the
                // default range.
                if (movePoint.getY() >= 6) {
                    movePoint.setY(6f);
                }
                if (movePoint.getY() <= -6) {
                    movePoint.setY(-6f);
                }
                // The clone is a new list holding the same line objects, and setData runs
                // updateRange on it before the redraw.
                setData((ArrayList) data.clone());
                refreshChart();
                // lastY is updated after each move so the next dy is measured from here, not from
                // the down event.
                lastY = event.getRawY();
                break;
            case MotionEvent.ACTION_UP:
                Log.d(TAG, "onTouchEvent: up");
                if (!dragEnabled) {
                    return false;
                }
                Logger.d(TAG + " (int) movePoint.getY() =" + (int) movePoint.getY() + ",format2Bit =" + formatValue(movePoint.getY()) + ",movePointIndex=" + movePointIndex);
                // The popup, if one is set, is closed one second after release.
                handler.postDelayed(dismissTask, 1000);
                // The listener is called without a null check, so setOnTouchChangeListener must be
                // called before a drag ends; it receives only the first line.
                touchChangeListener.onLineChanged((SlideYLine) data.get(0));
                // The int cast truncates toward zero (2.7 → 2, −2.7 → −2). The data point keeps
                // its fractional value until the line is rebuilt from yValues.
                yValues[movePointIndex] = (int) movePoint.getY();
                // With movePoint cleared, MOVE events return false until the next successful down
                // event picks a node.
                movePoint = null;
                refreshChart();
                break;
        }
        // MOVE and UP also fall through to the default View handling.
        return super.onTouchEvent(event);
    }

    public final float convertY(float dy) {
        Logger.d(TAG + " ACTION_MOVE maxY =" + maxY + ",minY=" + minY + ",vLength=" + chartHeight + ",y=" + dy);
        // Data units per pixel are (maxY − minY) / chartHeight; with range 12 and height 930, each
        // pixel is about 0.0129 units.
        float coordinateConversionY = (maxY - minY) / chartHeight * dy;
        Logger.d(TAG + " ACTION_MOVE coordinateConversionY =" + coordinateConversionY);
        return coordinateConversionY;
    }

    /**
     * 格式化为整数，正数前加+号
     *
     * @param value 数值
     * @return 格式化后的字符串
     */
    public final String formatValue(float value) {
        // The "#" pattern has no fraction digits, so the value is rounded to a whole number with
        // DecimalFormat's default half-even rounding: 2.5 → "2", 3.5 → "4".
        DecimalFormat decimalFormat = new DecimalFormat("#");
        String p = decimalFormat.format(value);//format 返回的是字符串
        if (p.startsWith(".")) {
            p = "0" + p;
        }
        try {
            // Only positive results get a plus sign: 3 → "+3", 0 → "0", −2 → "−2". A parse failure
            // is logged and the unprefixed text is returned.
            if (Float.valueOf(p) > 0) {
                p = "+" + p;
            }
        } catch (Exception e) {
            Logger.d(TAG + e.getMessage());
        }
        return p;
    }

    public void setChartBackgroundColor(int color) {
        this.chartBackgroundColor = color;
    }

    public void setLineColor(int color) {
        this.lineColor = color;
    }

    public void setGradientColor(int color) {
        this.gradientColor = color;
    }

    public void setLineWidth(float width) {
        this.lineWidth = width;
    }

    public void setOutCircleRadis(int radis) {
        this.outCircleRadis = radis;
    }

    public void setOutCircleColor(int color) {
        this.outCircleColor = color;
    }

    public void setInnerCircleRadis(int radis) {
        this.innerCircleRadis = radis;
    }

    public void setxLableSize(int size) {
        this.xLabelSize = size;
    }

    public void setxLabelColor(int color) {
        this.xLabelColor = color;
    }

    public void setyLabelSize(int size) {
        this.yLabelSize = size;
    }

    public void setyLabelColor(int color) {
        this.yLabelColor = color;
    }

    /**
     * The list is stored as given, and the range is recomputed from it, though only ever widened.
     */
    public void setData(ArrayList<SlideYLine> data) {
        this.data = data;
        updateRange();
    }

    public void setConnectLineWidth(int width) {
        connectLineWidth = width;
    }

    public void setConnectLineColor(int color) {
        this.connectLineColor = color;
    }

    /**
     * The array is kept by reference, so ACTION_UP writes drag results into the caller's array.
     * Clearing data makes the next computeLayout rebuild the default line from it.
     */
    public void setyValues(float[] yValues) {
        this.yValues = yValues;
        data = new ArrayList();
        lineVisible = true;
        refreshChart();
    }

    public void setTableY(int tableY) {
        this.tableY = tableY;
    }

    /**
     * When false, onTouchEvent returns false for DOWN, MOVE and UP, so nodes cannot be picked or
     * moved.
     */
    public void setDragPoint(boolean dragPoint) {
        this.dragEnabled = dragPoint;
    }

    /**
     * Hides the curve, fill and nodes while the grid is still drawn; setyValues makes them visible
     * again.
     */
    public void setEmptyPoint() {
        lineVisible = false;
        refreshChart();
    }

    /**
     * Returns the live list, so changes made by a caller affect the next draw.
     */
    public ArrayList<SlideYLine> getData() {
        return data;
    }

    public void getYValues() {

    }
    public static PopupWindow getPopupWindow(DragChartLineViewV2 dragChartLineViewV2) {
        return dragChartLineViewV2.popupWindow;
    }

    /**
     * Posted from ACTION_UP; it closes popupWindow only when one has been assigned.
     */
    public Runnable dismissTask = new Runnable() {
        @Override
        public void run() {
            if (popupWindow != null) {
                popupWindow.dismiss();
            }
        }
    };
    /**
     * 设置监听Touch移动
     */
    public interface OnTouchChangeListener {
        /**
         * Called on ACTION_UP with the first line in data, after the dragged point's value has
         * changed.
         */
        void onLineChanged(SlideYLine line);
    }

    public void setOnTouchChangeListener(OnTouchChangeListener onTouchChangeListener) {
        this.touchChangeListener = onTouchChangeListener;
    }

}
