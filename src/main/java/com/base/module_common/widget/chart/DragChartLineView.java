/*
 * Draws an equalizer-style chart: a dashed and solid grid, dB and Hz axis labels, one smoothed
 * curve with a drop shadow, and a circle at each data point, mirrored when AppState reports a
 * right-to-left layout. The lines list holds the data, and the min/max fields hold its value
 * bounds; updateLayout and updateBounds fill these before onDraw runs the layers in a fixed order.
 * drawGrid sets the step fields that drawAxisLabels needs, and drawAxisLabels may reset the x
 * bounds that the curve and point layers then use. A touch that lands near a point lets the finger
 * drag that point's y value within ±6. Lifting the finger shows a popup with the rounded value for
 * one second and passes the first line to the listener.
 */
package com.base.module_common.widget.chart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.base.baseus.utils.AppState;
import com.base.module_common.R;
import com.blankj.utilcode.util.ColorUtils;
import com.orhanobut.logger.Logger;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class DragChartLineView extends View {
    public static String logTag = "DragChartLineView";
    public Context context;
    public ArrayList<SlideYLine> lines = new ArrayList<SlideYLine>();

    // 默认参数
    public float verticalStep = -1;  // 默认纵向间隙
    public float horizontalStep = -1; // 默认横向间隙
    /**
     * Extreme starting values, so that the first point updateBounds sees replaces both the minimum
     * and the maximum x.
     */
    public float minX = Float.MAX_VALUE; // 最小x值
    public float maxX = -Float.MAX_VALUE;  // 最大x值
    /**
     * The y range starts at ±6, and updateBounds only widens it, so the value axis always covers
     * at least -6 to +6.
     */
    public float minY = -6; // 最小y值
    public float maxY = 6;  // 最大y值
    public int yLabelCount = 5; // y标签个数
    public int xLabelCount = 8; // x标签个数
    /**
     * drawAxisLabels reads one entry per x column, so the array needs at least xLabelCount
     * entries.
     */
    public String[] xLabels = new String[]{"100", "200", "400", "800", "1K", "3k", "6k", "10k"};

    public float curveTension = 0.2f; // 曲线平滑度


    // 表格大小
    public float horizontalLength; // 横向长度
    public float verticalLength; // 纵向长度
    public float tableLeft;  // 左边起始位置
    /**
     * Right edge of the table, the point where right-to-left labels start.
     */
    public float rtlTableLeft;  // 阿语左边起始位置
    public float tableTop; // 顶部起始位置
    /**
     * Derived in updateLayout as content width / 37.5.
     */
    public float tickSize; // x轴间隙，1的长度

    // 颜色样式
    public int chartBackgroundColor = Color.WHITE; // 图表背景色
    public int gridColor = Color.GRAY; // 网格线颜色
    public float lineWidth = 3.0f; // 线条宽度
    public int outCircleRadius = 22; // 外圆半径
    public int outCircleColor = Color.GRAY; // 外圆颜色
    public int innerCircleRadius = 20; // 内圆半径
    public int connectLineWidth = 2; // 连接线宽度
    public int connectLineColor = Color.GRAY; // 连接线颜色
    public int xLabelSize = 15; // x标签大小
    public int xLabelColor = Color.GRAY; // x标签颜色
    public int yLabelSize = 15; // y标签大小
    public int yLabelColor = Color.GRAY; // y标签颜色

    public float[] dashIntervals = {5, 5};// 虚线间隔

    public OnTouchChangeListener touchChangeListener; // 选中点事件监听

    /**
     * Default y values for the eight points that updateLayout builds when lines is empty; it reads
     * indexes 0 to 7.
     */
    public float[] yValues = new float[]{0, 0, 0, 0, 0, 0, 0, 0};

    public boolean showLines = true;

    public PopupWindow popupWindow;
    /**
     * Refers to the point object inside lines, not to a copy, so dragging changes the chart data
     * itself.
     */
    public SlideYChartPoint selectPoint;
    /**
     * Holds a raw screen y, so the drag delta does not depend on where the view sits.
     */
    public float lastTouchY;
    public Path linePath;

    /**
     * Bound to the looper of the thread that builds the view; it runs the delayed popup dismissal.
     */
    public Handler handler = new Handler();
    public Runnable dismissRunnable = new Runnable() {
        @Override
        public void run() {
            if (popupWindow != null) {
                popupWindow.dismiss();
            }
        }
    };

    // 添加网格层方法
    public final void drawGrid(Canvas canvas) {
        // y轴
        verticalStep = verticalLength / (yLabelCount - 1);

        Paint mPaint = new Paint();
        mPaint.setColor(gridColor);
        mPaint.setStrokeWidth(lineWidth);

        // 虚线
        Paint dottedLinePaint = new Paint();
        dottedLinePaint.setAntiAlias(true);
        dottedLinePaint.setStyle(Paint.Style.STROKE);
        dottedLinePaint.setColor(gridColor);
        dottedLinePaint.setStrokeWidth(2);
        // 虚线效果
        PathEffect effect = new DashPathEffect(dashIntervals, 0);
        dottedLinePaint.setPathEffect(effect);


        for (int i = 0; i < yLabelCount; i++) {
            // 仅绘制表格两端虚线
            if (i == 0 || i == yLabelCount - 1) {
                canvas.drawLine(tableLeft, tableTop + verticalStep * i, tableLeft + horizontalLength, tableTop + verticalStep * i, dottedLinePaint);
            }
        }

        // x轴
        horizontalStep = horizontalLength / (xLabelCount - 1);
        for (int i = 0; i < xLabelCount; i++){
            canvas.drawLine(tableLeft + (horizontalStep * i), tableTop - 100, tableLeft + (horizontalStep * i), tableTop + verticalLength + 100, mPaint);
        }
    }

    // 绘制阴影线
    public final void drawShadowLines(Canvas canvas) {
        if (showLines) {
            Paint mPaint = new Paint();
            //设置画笔宽度
            mPaint.setStrokeWidth(connectLineWidth);
            // The paint is the same for every line; the shadow is offset 15 px right and down with
            // a 5 px blur.
            for (int i = 0; i < lines.size(); i++) {
                mPaint.setColor(connectLineColor);
                mPaint.setStyle(Paint.Style.STROKE);
                mPaint.setShadowLayer(5.0F, 15.0F, 15.0F, Color.parseColor("#1a000000"));
                drawSmoothCurve(lines.get(i).getPoints(), canvas, mPaint);
            }
        }
    }

    // 绘制label层方法
    public final void drawAxisLabels(Canvas canvas) {
        // drawGrid must have run first to set the steps, which onDraw's call order ensures.
        if (verticalStep == -1 || horizontalStep == -1) {
            Log.d(logTag, "drawLabel: 出错了, 没有算出间距？");
            return;
        }

        Paint mPaint = new Paint();
        // 设置文字颜色和大小
        mPaint.setColor(yLabelColor);
        mPaint.setTextSize(yLabelSize);
        Rect bounds = new Rect();
        // With the default ±6 range and five labels, the distance is 3, so the labels read +6, +3,
        // 0, -3, -6 from the top.
        float verticalDistance = (maxY - minY) / (yLabelCount - 1); // y轴的标签间距
        float horizontalDistance = (maxX - minX) / (xLabelCount - 1);  // x轴标签间距

        //如果 horizontalDistance 为0，表明可能只有一个点或者x轴的值都是相同的
        if (horizontalDistance == 0) {
            //画一个假的
            minX = -5;
            maxX = 5;
        }

        //如果 verticalDistance 为0，表明可能只有一个点或者y轴的值都是相同的
        if (verticalDistance == 0) {
            verticalDistance = (5f - (-5f)) / (yLabelCount - 1); // +-5的间距
            minY = -5;
            maxY = 5;
        }

        //画y轴上的标签
        for (int i = 0; i < yLabelCount; i++) {
            // Label i goes on grid row i, so values run downward from maxY. Adding half the text
            // height centres the text on the row.
            float f = maxY - verticalDistance * i ;
            String labelString = formatLabel(f);
            mPaint.getTextBounds(labelString, 0, labelString.length(), bounds);
            Logger.d("label=" + labelString);
            // In right-to-left layouts the labels start right of the table, and "0" moves one
            // extra text width out. Otherwise the right edge of each label sits 60 px left of the
            // table.
            if (AppState.isRtl()) {
                if (labelString.equals("0")){
                    canvas.drawText(labelString, rtlTableLeft + bounds.width() * 2, tableTop + bounds.height() / 2 + verticalStep * i, mPaint);
                } else {
                    canvas.drawText(labelString, rtlTableLeft + bounds.width(), tableTop + bounds.height() / 2 + verticalStep * i, mPaint);
                }
            } else {
                canvas.drawText(labelString, tableLeft - bounds.width() - 60, tableTop + bounds.height() / 2 + verticalStep * i, mPaint);
            }
        }
        Logger.d("tableX=" + tableLeft + ",tableY=" + tableTop +
                ",hMargin=" + verticalStep +
                ",tableY=" + tableTop + ",vLength=" + verticalLength + ",hLength" + horizontalLength + ",bounds.width()=" + bounds.width());
        // The "dB" unit is drawn just above the top row, in the same column as the y labels.
        mPaint.getTextBounds("dB", 0, 2, bounds);
        Logger.d("tableX_RTL + bounds.width()=" + rtlTableLeft + bounds.width());
        if (AppState.isRtl()) {
            canvas.drawText("dB", rtlTableLeft + bounds.width(), tableTop + bounds.height() / 2 - bounds.height() - 5, mPaint);
        } else {
            canvas.drawText("dB", tableLeft - bounds.width() - 60, tableTop + bounds.height() / 2 - bounds.height() - 5, mPaint);
        }

        //画x轴的标签
        mPaint.setColor(xLabelColor);
        mPaint.setTextSize(xLabelSize);
        // The loop runs one step past the labels; the extra index draws "HZ" to the right of the
        // last column, or to its left when right-to-left.
        for (int i = 0; i < xLabelCount + 1; i++) {
            if (i == xLabelCount) {
                mPaint.getTextBounds("HZ", 0, 2, bounds);
                if (AppState.isRtl()) {
                    canvas.drawText("HZ", rtlTableLeft - (bounds.width() / 2) - horizontalStep * (i-1) - 60, tableTop + verticalLength + bounds.height() + 128, mPaint);
                } else {
                    canvas.drawText("HZ", tableLeft + horizontalStep * (i-1) + 35, tableTop + verticalLength + bounds.height() + 128, mPaint);
                }
            } else {
                // 使用传入的标签列表文本
                String str = xLabels[i];
                mPaint.getTextBounds(xLabels[i], 0, str.length(), bounds);
                // Right-to-left labels are centred on columns counted leftward from rtlTableLeft,
                // so the first label lands at the right edge. All x labels sit 128 px below the
                // table plus the text height.
                if (AppState.isRtl()) {
                    canvas.drawText(str, rtlTableLeft - (bounds.width() / 2) - horizontalStep * i, tableTop + verticalLength + bounds.height() + 128, mPaint);
                } else {
                    canvas.drawText(str, tableLeft - (bounds.width() / 2) + horizontalStep * i, tableTop + verticalLength + bounds.height() + 128, mPaint);
                }

            }

        }
    }

    // 画点
    public final void drawPoints(Canvas canvas) {
        if (!showLines) {
            return;
        }
        Paint mPaint = new Paint();
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        for (int i = 0; i < lines.size(); i++) {
            SlideYLine singleLine = lines.get(i);

            ArrayList<SlideYChartPoint> points = singleLine.getPoints();
            for (int j = 0; j < points.size(); j++) {
                // 画外圈点
                mPaint.setColor(outCircleColor);
                SlideYChartPoint point = points.get(j);
                point = toScreenPoint(point);
                // The shadow layer stays on the paint, so the inner circle also gets it. With the
                // default radii, 22 and 20, the outer colour shows as a 2 px ring.
                mPaint.setShadowLayer(20.0F, 0.0F,0.0F, Color.parseColor("#26000000"));
                canvas.drawCircle(point.getX(), point.getY(), outCircleRadius, mPaint);

                // 画中心点
                mPaint.setColor(ColorUtils.getColor(R.color.c_fff000));
                canvas.drawCircle(point.getX(), point.getY(), innerCircleRadius, mPaint);
            }
        }
    }

    public DragChartLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(dismissRunnable);
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
        super.onDetachedFromWindow();
    }

    // 将真实坐标转化为屏幕坐标
    public final SlideYChartPoint toScreenPoint(SlideYChartPoint p) {
        float x;
        if (maxX - minX == 0) {
            // A zero span puts every point at half the length, measured from the view edge instead
            // of from tableLeft or tableTop.
            x = horizontalLength*0.5f; // 如果span是0的情况，就画一条线在中间
        } else {
            x = tableLeft + (p.getX() - minX) / (maxX - minX) * horizontalLength;
        }

        float y;
        if (maxY - minY == 0) {
            y = verticalLength*0.5f;
        } else {
            y = tableTop + verticalLength - (p.getY() - minY) / (maxY - minY) * verticalLength;
        }


        return new SlideYChartPoint(x, y);
    }

    // 将y轴像素距离转化为真实值
    public final float pixelToValue(float pixels) {
        float valuePerPixel = (maxY - minY) / verticalLength;
        return valuePerPixel * pixels;
    }

    // 绘制
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawColor(chartBackgroundColor);
        // Rebuilds the default line and the geometry before drawing, so the layers always use the
        // current size. The order matters: the grid sets the steps, the labels may reset the x
        // bounds, and the points are drawn on top of the curve.
        updateLayout();
        drawGrid(canvas);
        drawAxisLabels(canvas);
        drawShadowLines(canvas);
        drawPoints(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        boolean ret = false;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastTouchY = event.getRawY();

                // This hit test uses content size / 7.5 and ignores the table geometry, so the
                // tolerance is one fifth of that in each direction. For example, an 750 px content
                // width gives a horizontal tolerance of 20 px.
                float horizontalLength = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
                float verticalLength = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
                float horizontalStep = horizontalLength / 7.5f;
                float verticalStep = verticalLength / 7.5f;
                ArrayList<SlideYChartPoint> list = new ArrayList<>();
                for (int i = 0; i < lines.size(); i++) {
                    ArrayList<SlideYChartPoint> lineChartPoints = lines.get(i).getPoints();
                    for (int j = 0; j < lineChartPoints.size(); j++) {
                        SlideYChartPoint point = lineChartPoints.get(j);
                        point = toScreenPoint(point);
                        if (Math.abs(x - point.getX()) < horizontalStep / 5 && Math.abs(y - point.getY()) < verticalStep / 5) {
                            list.add(lineChartPoints.get(j));
                        }
                    }
                }
                // 有多个候选点时，取最后一个与触点不重合的点
                if (list.size() > 1) {
                    for (int i = 0; i < list.size(); i++) {
                        SlideYChartPoint point = list.get(i);
                        if (0 < Math.abs(x - point.getX()) + Math.abs(y - point.getY())) {
                            selectPoint = list.get(i);
                        }

                    }
                } else if (list.size() == 1) {
                    selectPoint = list.get(0);
                } else {
                    // Returning false when no point is near leaves the gesture unclaimed, so this
                    // view gets no MOVE or UP events for it.
                    return false;
                }
                ret = true;
                break;
            case MotionEvent.ACTION_MOVE:
                if (selectPoint == null) {
                    return false;
                }
                float currentY = event.getRawY();
                // A drag down gives a positive delta, which lowers the value. The result is then
                // clamped to ±6, the same range the y axis starts with.
                float suff = currentY - lastTouchY;
                selectPoint.setY(selectPoint.getY() - pixelToValue(suff));
                if (selectPoint.getY() >= 6) {
                    selectPoint.setY(6);
                }
                if (selectPoint.getY() <= -6) {
                    selectPoint.setY(-6);
                }
                // Passing a shallow copy through setData reruns updateBounds on the same point
                // objects before the redraw.
                setData((ArrayList<SlideYLine>) lines.clone());
                refresh();
                // The reference resets after each move, so each delta measures only the motion
                // since the last event.
                lastTouchY = event.getRawY();
                break;
            case MotionEvent.ACTION_UP:
                Log.d(logTag, "onTouchEvent: up");
                showPopup();
                // Removing the pending dismissal first means only one timer runs, so each lift
                // keeps the popup visible for a full second.
                handler.removeCallbacks(dismissRunnable);
                handler.postDelayed(dismissRunnable, 1000);
                touchChangeListener.onLineTouched(lines.get(0));
                selectPoint = null;
                break;
        }
        return ret || super.onTouchEvent(event);
    }

    // 更新数据，计算各种参数
    public final void updateBounds() {
        // The bounds only widen: the x extremes grow from their sentinels, and y grows beyond the
        // ±6 start. Only setyValues resets them.
        for (int i = 0; i < lines.size(); i++) {
            SlideYLine line = lines.get(i);
            for (int j = 0; j < line.getPoints().size(); j++) {
                SlideYChartPoint point = line.getPoints().get(j);
                if (point.getX() > maxX) {
                    maxX = point.getX();
                }
                if (point.getX() < minX) {
                    minX = point.getX();
                }

                // Because of the else-if, a point that raises maxY is not also checked against
                // minY.
                if (point.getY() > maxY) {
                    maxY = point.getY();
                } else if (point.getY() < minY) {
                    minY = point.getY();
                }
            }
        }
    }

    /**
     * Must run while selectPoint is set; the caller, ACTION_UP, gets there only after a DOWN that
     * hit a point.
     */
    public final void showPopup() {
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
        TextView textView = new TextView(getContext());
        textView.setTextColor(getResources().getColor(R.color.c_feb72c));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimension(R.dimen.dp12));
        textView.setPadding(5, 0, 4, 0);
        textView.setGravity(Gravity.CENTER);
        String show=formatLabel(selectPoint.getY());
        // Maps a rounded negative zero to a plain "0" before it is shown.
        if ("-0".equals(show)){
            show="0";
        }

        textView.setText(show);
        popupWindow = new PopupWindow(textView,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置PopupWindow的背景为透明，以便自定义PopupWindow的形状
        popupWindow.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        // 设置PopupWindow的焦点
        popupWindow.setFocusable(false);

        SlideYChartPoint point = toScreenPoint(selectPoint);
        // 获取内边距
        int leftPadding = getPaddingLeft();
        int rightPadding = getPaddingRight();
        int bottomPadding = getPaddingBottom();
        int topPadding = getPaddingTop();

        // 计算horizontalLength和verticalLength
        float horizontalLength = getMeasuredWidth() - leftPadding - rightPadding;
        float verticalLength = getMeasuredHeight() - topPadding - bottomPadding;
        float verticalStep = verticalLength / 7.5f;
        int x = (int) (point.getX() - outCircleRadius);

        // showAsDropDown measures from the view's bottom, so the negative offset lifts the popup.
        // For example, with a height of 1000, a point at y=400 and a step of 133.3, the offset is
        // -(600 + 100 - 10) = -690, so the popup's top lands 90 px above the point.
        int yOffset = -(int) (getHeight() - point.getY() + verticalStep * 0.75f - 10);

        popupWindow.showAsDropDown(this, x, yOffset);
        popupWindow.update();
    }

    /**
     * 格式化标签内容
     *
     * @param labelValue y轴的取值，作为标签内容
     * @return a number string without useles 0
     */
    public final String formatLabel(float labelValue) {
        // 使用DecimalFormat来格式化数字
        DecimalFormat format = new DecimalFormat("#");
        String formattedNumberString = format.format(labelValue);
        if (formattedNumberString.startsWith(".")) {
            formattedNumberString = "0" + formattedNumberString;
        }

        try {
            float formattedNumber = format.parse(formattedNumberString).floatValue();

            if (formattedNumber > 0) {
                formattedNumberString = "+" + formattedNumberString;
            } else if (formattedNumber == 0) {
                formattedNumberString = format.format(0);
            }

        } catch (Exception e) {
            Logger.d(logTag + e.getMessage());
        }
        return formattedNumberString;
    }

    /**
     * 下面是公开API
     */

    public void setData(ArrayList<SlideYLine> mLines) {
        this.lines = mLines;
        updateBounds();
    }

    public ArrayList<SlideYLine> getData() {
        return this.lines;
    }

    public void setOutCircleRadis(int mOutCircleRadis) {
        this.outCircleRadius = mOutCircleRadis;
    }

    public void setInnerCircleRadis(int mInnerCircleRadis) {
        this.innerCircleRadius = mInnerCircleRadis;
    }

    public void setConnectLineColor(int mConnectLineColor) {
        this.connectLineColor = mConnectLineColor;
    }

    public void setChartBackgroundColor(int mChartBackgroundColor) {
        this.chartBackgroundColor = mChartBackgroundColor;
    }

    public void setLineWidth(float mLineWidth) {
        this.lineWidth = mLineWidth;
    }

    public void setOutCircleColor(int mOutCircleColor) {
        this.outCircleColor = mOutCircleColor;
    }

    /**
     * Despite the name, this sets the grid colour used by drawGrid.
     */
    public void setLineColor(int mLineColor) {
        this.gridColor = mLineColor;
    }

    public void setConnectLineWidth(int connectLineWidth) {
        this.connectLineWidth = connectLineWidth;
    }

    public void setOnTouchChangeListener(OnTouchChangeListener listener) {
        touchChangeListener = listener;
    }

    public void setEmptyPoint() {
        // Hides the curve and the points; the grid and the labels still draw.
        showLines = false;
        refresh();
    }

    public void getYValues(){

    }

    /**
     * Values are stored reversed in right-to-left layouts so the points line up with the mirrored
     * x labels. Clearing lines and resetting the bounds makes the next updateLayout rebuild the
     * default line from these values.
     */
    public void setyValues(float[] values) {
        if (AppState.isRtl()) {
            float[] reverse = reverseForRtl(values);
            yValues = reverse;
        } else {
            yValues = values;
        }
        lines = new ArrayList<>();
        minX = Float.MAX_VALUE;
        maxX = -Float.MAX_VALUE;
        minY = -6;
        maxY = 6;
        showLines = true;
        refresh();
    }

    public void setyLabelColor(int yLabelColor) {
        this.yLabelColor = yLabelColor;
    }

    public void setyLabelSize(int yLabelSize) {
        this.yLabelSize = yLabelSize;
    }

    public void setxLableSize(int xLabelSize) {
        this.xLabelSize = xLabelSize;
    }

    public void setxLabelColor(int xLabelColor) {
        this.xLabelColor = xLabelColor;
    }

    public void setTableY(int tableY) {
        this.tableTop = tableY;
    }

    /**
     * Returns a new reversed array; a null or empty input is returned unchanged.
     */
    public final float[] reverseForRtl(float[] yValues) {
        float[] reversedArray = null;
        if (yValues != null && yValues.length != 0) {
            reversedArray = new float[yValues.length]; // 新建一个与原数组同等大小的结果数组

            // 反转数组：将原数组从尾部开始，逐一赋值给结果数组
            for (int i = 0; i < yValues.length; i++) {
                reversedArray[yValues.length - 1 - i] = yValues[i];
            }
            for (int j = 0; j < yValues.length; j++) {
                Logger.d("getYValueRtl " + "j=" + j +",yValues[j]" + yValues[j]);
                Logger.d("getYValueRtl " + "j=" + j +",yValuesTem[j]" + reversedArray[j]);
            }
        } else {
            reversedArray = yValues;
        }
        return reversedArray;
    }


    /**
     * Recomputes the geometry right away, then asks for a new layout and a redraw; postInvalidate
     * may also be called off the UI thread.
     */
    public void refresh() {
        updateLayout();
        this.requestLayout();
        this.postInvalidate();
    }

    public final void updateLayout() {
        // 一开始绘制图表的时候没有点，这时候一个空的点可以辅助我们绘制和计算各个参数
        if (lines.size() == 0) {
            SlideYLine slideYLine = new SlideYLine();
            slideYLine.setColor("#999999");
            for (int i = 0; i < 8; i++) {
                slideYLine.addPoint(new SlideYChartPoint(i*2, yValues[i]));
            }
            lines.add(slideYLine);
            updateBounds();
        }

        int paddingLeft = getPaddingLeft();
        int paddingRight = getPaddingRight();
        int paddingTop = getPaddingTop();
        int paddingBottom = getPaddingBottom();
        int horLength = getMeasuredWidth() - paddingLeft - paddingRight;
        int vertLength = getMeasuredHeight() - paddingTop - paddingBottom;

        // The table takes 75% of the content width, centred horizontally, and 60% of the height,
        // starting 120 px from the top. For example, a content width of 800 gives a length of 600,
        // tableLeft 100 and rtlTableLeft 700.
        horizontalLength = horLength * 0.75f;

        verticalLength = vertLength *0.6f;

        tableLeft = (horLength - horizontalLength) / 2.0f;
        tableTop = 120f;
        tickSize = (float) (horLength / 7.5 / 5);
        rtlTableLeft = horLength - tableLeft;
    }


    /**
     * 自定义接口
     */
    public interface OnTouchChangeListener {
        /**
         * Called when the finger lifts after a drag, with the first line, whose points then hold
         * the dragged values.
         */
        void onLineTouched(SlideYLine l);
    }

    /**
     * Builds a cubic Bézier through the screen points: each segment's first control point is prev
     * + (cur - prev2)*tension, and the second is cur - (next - prev)*tension. Missing neighbours
     * at the two ends repeat the nearest point. For example, from (0,0) to (100,50) with next
     * point (200,0), the control points are (20,10) and (60,50).
     */
    public final void drawSmoothCurve(ArrayList<SlideYChartPoint> points, Canvas canvas, Paint paint) {
        linePath = new Path();

        int n = points.size();
        float per1x = Float.NaN, per1y = Float.NaN, per2x = Float.NaN, per2y = Float.NaN, cur1x = Float.NaN, cur1y = Float.NaN, nex1x = Float
                .NaN, nex1y = Float.NaN;

        for (int i = 0; i < n; i++) {
            // After the first pass, cur comes from the previous pass's next point, so each point
            // is mapped only once here.
            if (Float.isNaN(cur1x)) {
                SlideYChartPoint p = points.get(i);
                SlideYChartPoint point = toScreenPoint(p);
                cur1x = point.getX();
                cur1y = point.getY();
            } else {
                cur1x = nex1x;
                cur1y = nex1y;
            }

            // The NaN checks fire only on the first pass; after that, the shift at the end of each
            // pass keeps prev and prev2 filled.
            if (Float.isNaN(per1x)) {
                if (i > 0) {
                    SlideYChartPoint p = points.get(i - 1);
                    SlideYChartPoint point = toScreenPoint(p);
                    per1x = point.getX();
                    per1y = point.getY();
                } else {
                    per1x = cur1x;
                    per1y = cur1y;
                }
            }

            if (Float.isNaN(per2x)) {
                if (i > 1) {
                    SlideYChartPoint p = points.get(i - 2);
                    SlideYChartPoint point = toScreenPoint(p);
                    per2x = point.getX();
                    per2y = point.getY();
                } else {
                    per2x = per1x;
                    per2y = per1y;
                }
            }

            if (i < n - 1) {
                SlideYChartPoint p = points.get(i + 1);
                SlideYChartPoint point = toScreenPoint(p);
                nex1x = point.getX();
                nex1y = point.getY();
            } else {
                nex1x = cur1x;
                nex1y = cur1y;
            }

            if (i == 0) {
                linePath.moveTo(cur1x, cur1y);
            } else {
                linePath.cubicTo(per1x + (cur1x - per2x) * curveTension, per1y + (cur1y - per2y) * curveTension,
                        cur1x - (nex1x - per1x) * curveTension, cur1y - (nex1y - per1y) * curveTension, cur1x, cur1y);
            }

            // 前移一个点
            per2x = per1x;
            per2y = per1y;
            per1x = cur1x;
            per1y = cur1y;
        }
        canvas.drawPath(linePath, paint);
    }
}
