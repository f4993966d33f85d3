/*
 * Draws an editable line chart: each SlideYLine's points are mapped from data coordinates into a
 * centred plot box and drawn as smooth cubic Bezier curves with ringed markers, over vertical grid
 * lines and axis labels. The plot box (chartWidth, chartHeight, offsetX, offsetY) is recomputed
 * from the measured size on every draw. drawGrid must run before drawLabels because it sets yGap
 * and xGap. A touch down picks the nearest point inside a hit box, a move drags its y value by the
 * finger's vertical travel clamped to ±6, and lifting shows a popup with the point's values.
 */
package com.base.module_common.widget.chart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.base.module_common.R;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class SlideYChartView extends View {

    public static String TAG = "SlideYChartView";

    public Context context;
    /**
     * Raw list holding SlideYLine objects, so each use casts the elements; setData replaces it
     * with the caller's list.
     */
    public ArrayList lines = new ArrayList();
    public float chartHeight;
    public float chartWidth;
    public float offsetX;
    public float offsetY;
    /**
     * -1 marks a gap as not yet computed; drawLabels draws nothing until drawGrid has set both
     * gaps.
     */
    public float yGap = -1f;
    public float xGap = -1f;
    public float labelTextSize;
    /**
     * Starts inverted with maxX so that the first point examined by updateBounds sets both X
     * bounds.
     */
    public float minX = Float.MAX_VALUE;
    public float maxX = -Float.MAX_VALUE;
    /**
     * Y bounds start at ±6, the same range the move handler clamps to; updateBounds only ever
     * widens them.
     */
    public float minY = -6f;
    public float maxY = 6f;
    public float lastTouchY;
    public SlideYChartPoint selectedPoint;
    public PopupWindow popupWindow;
    public int yLabelCount = 3;
    public int xLabelCount = 8;
    /**
     * One label per vertical grid line; drawLabels indexes this array up to xLabelCount, so it
     * needs at least that many entries.
     */
    public String[] xLabels = {"100", "200", "400", "800", "1K", "3k", "6k", "10k"};
    /**
     * Fraction of the neighbour-to-neighbour vector used to place each Bezier control point; 0
     * gives straight segments.
     */
    public float smoothness = 0.2f;
    public Path curvePath;

    public SlideYChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initLayout();
    }

    /**
     * Maps a data point to pixels, with x growing right from offsetX and y flipped so maxY sits at
     * offsetY and minY at the box bottom. With minY -6, maxY 6, chartHeight 300 and offsetY 50, a
     * y of 0 maps to 350 - 0.5 * 300 = 200. A zero range falls back to half the chart size.
     */
    public final SlideYChartPoint toScreenPoint(SlideYChartPoint slidePoint) {
        float x, y;
        if (maxX - minX == 0) {
            x = chartWidth * 0.5f;
        } else {
            x = offsetX + (slidePoint.getX() - minX) / (maxX - minX) * chartWidth;
        }

        if (maxY - minY == 0) {
            y = chartHeight * 0.5f;
        } else {
            y = (offsetY + chartHeight) - (slidePoint.getY() - minY) / (maxY - minY) * chartHeight;
        }

        return new SlideYChartPoint(x, y);
    }

    /**
     * Converts a pixel distance into data units along y: with a range of 12 over a chartHeight of
     * 300, 25 pixels gives 1 unit.
     */
    public final float scaleValueToPixels(float value) {
        return (maxY - minY) / chartHeight * value;
    }

    /**
     * Draws yLabelCount value labels down the left edge, starting at maxY, and the fixed xLabels
     * under each vertical grid line.
     */
    public final void drawLabels(Canvas canvas) {
        if (yGap == -1 || xGap == -1) {
            Log.d(TAG, "drawLabel: 出错了, 没有算出间距？");
            return;
        }

        Paint paint = new Paint();
        paint.setColor(Color.BLACK);
        paint.setTextSize(labelTextSize);
        Rect bounds = new Rect();

        float xInterval = (maxX - minX) / (xLabelCount - 1);
        // With 3 labels and a range of -6..6, yInterval is 6, giving labels 6, 0 and -6.
        float yInterval = (maxY - minY) / (yLabelCount - 1);

        if (xInterval == 0) {
            maxX = 5;
            minX = -5;
        }
        // A zero range would repeat one label, so the bounds are reset to ±5 and the interval
        // recomputed; x labels come from the fixed strings, not the range.
        if (yInterval == 0) {
            maxY = 5;
            minY = -5;
            yInterval = (maxY - minY) / (yLabelCount - 1);
        }

        for (int i = 0; i < yLabelCount; i++) {
            String text = formatValue(maxY - i * yInterval);
            paint.getTextBounds(text, 0, text.length(), bounds);
            // Right-aligned 60 px left of the plot and vertically centred on row i, rows spaced
            // yGap apart.
            canvas.drawText(text,
                    offsetX - bounds.width() - 60,
                    offsetY + bounds.height() / 2 + yGap * i,
                    paint);
        }

        for (int i = 0; i < xLabelCount; i++) {
            String text = xLabels[i];
            paint.getTextBounds(text, 0, text.length(), bounds);
            // Centred under grid line i and placed 60 px below the plot bottom.
            canvas.drawText(text,
                    offsetX - bounds.width() / 2 + xGap * i,
                    offsetY + chartHeight + bounds.height() + 60,
                    paint);
        }

    }

    public final void drawLines(Canvas canvas) {
        Paint linePaint = new Paint();
        // Stroke width scales with the view: content width / 7.5 / 25, e.g. 750 px gives 4 px.
        float lineWidth = (getMeasuredWidth() - getPaddingLeft() - getPaddingRight()) / 7.5f / 25;
        linePaint.setStrokeWidth(lineWidth);
        for (int i = 0; i < lines.size(); i++) {
            // Color.parseColor throws for a string it cannot parse, so each line's colour must be
            // a valid colour string such as "#999999".
            linePaint.setColor(Color.parseColor(((SlideYLine) lines.get(i)).getColor()));
            linePaint.setStyle(Paint.Style.STROKE);
            ArrayList<SlideYChartPoint> points = ((SlideYLine) lines.get(i)).getPoints();
            drawSmoothCurve(points, canvas, linePaint);
        }
    }

    /**
     * Builds one path through all points, with a cubic segment from each previous point to the
     * current one. The window previousPrevious, previous, current, next holds screen coordinates;
     * NaN marks a slot not yet filled, so only the first pass converts earlier points and later
     * passes shift values down. At the ends a missing neighbour is replaced by the endpoint
     * itself, which flattens the tangent there.
     */
    public final void drawSmoothCurve(ArrayList<SlideYChartPoint> points, Canvas canvas, Paint paint) {
        curvePath = new Path();
        int size = points.size();
        float currentX = Float.NaN, currentY = Float.NaN, previousPreviousX = Float.NaN, previousPreviousY = Float.NaN, previousX = Float.NaN, previousY = Float.NaN;
        float nextX, nextY;

        for (int i = 0; i < size; i++) {
            if (Float.isNaN(currentX)) {
                SlideYChartPoint currentScreenPoint = toScreenPoint(points.get(i));
                currentX = currentScreenPoint.getX();
                currentY = currentScreenPoint.getY();
            }

            if (Float.isNaN(previousX)) {
                if (i > 0) {
                    SlideYChartPoint previousScreenPoint = toScreenPoint(points.get(i - 1));
                    previousX = previousScreenPoint.getX();
                    previousY = previousScreenPoint.getY();
                } else {
                    previousX = currentX;
                    previousY = currentY;
                }
            }

            if (Float.isNaN(previousPreviousX)) {
                if (i > 1) {
                    SlideYChartPoint previousPreviousScreenPoint = toScreenPoint(points.get(i - 2));
                    previousPreviousX = previousPreviousScreenPoint.getX();
                    previousPreviousY = previousPreviousScreenPoint.getY();
                } else {
                    previousPreviousX = previousX;
                    previousPreviousY = previousY;
                }
            }

            if (i < size - 1) {
                SlideYChartPoint nextScreenPoint = toScreenPoint(points.get(i + 1));
                nextX = nextScreenPoint.getX();
                nextY = nextScreenPoint.getY();
            } else {
                nextX = currentX;
                nextY = currentY;
            }

            if (i == 0) {
                curvePath.moveTo(currentX, currentY); // Start the path at the first point
            } else {
                // The start handle follows previousPrevious to current and the end handle previous
                // to next, each scaled by smoothness: with points 100 px apart, 200 px * 0.2 gives
                // 40 px handles.
                float controlX1 = previousX + (currentX - previousPreviousX) * smoothness; // First control point
                float controlY1 = previousY + (currentY - previousPreviousY) * smoothness;
                float controlX2 = currentX - (nextX - previousX) * smoothness; // Second control point
                float controlY2 = currentY - (nextY - previousY) * smoothness;

                curvePath.cubicTo(controlX1, controlY1, controlX2, controlY2, currentX, currentY); // Add the Bezier curve
            }

            // Shifts the window one step; current takes the next point already converted, so each
            // point is mapped once here.
            previousPreviousX = previousX;
            previousPreviousY = previousY;
            previousX = currentX;
            previousY = currentY;
            currentX = nextX;
            currentY = nextY;
        }

        canvas.drawPath(curvePath, paint); // Draw the entire path
    }


    /**
     * Each point is a 30 px black disc under a 25 px white disc, leaving a 5 px ring; the radii
     * are fixed pixels and do not scale with the view.
     */
    public final void drawPoints(Canvas canvas) {
        float width = (getMeasuredWidth() - getPaddingLeft() - getPaddingRight()) / 7.5f;
        Paint pointPaint = new Paint();
        pointPaint.setStrokeCap(Paint.Cap.ROUND); // 设置圆头
        for (int i = 0; i < lines.size(); i++) {
            ArrayList<SlideYChartPoint> points = ((SlideYLine) lines.get(i)).getPoints();
            for (int j = 0; j < points.size(); j++) {
                pointPaint.setColor(Color.BLACK);
                SlideYChartPoint point = toScreenPoint(points.get(j));
                canvas.drawCircle(point.getX(), point.getY(), 30, pointPaint);
                pointPaint.setColor(Color.WHITE);
                canvas.drawCircle(point.getX(), point.getY(), 25, pointPaint);
            }
        }
    }

    /**
     * Sets yGap and xGap, which drawLabels and its -1 check rely on; only vertical lines are
     * drawn, one per x label, xGap apart.
     */
    public final void drawGrid(Canvas canvas) {
        yGap = chartHeight / (yLabelCount - 1);
        Paint gridPaint = new Paint();
        gridPaint.setStrokeWidth(1);
        xGap = chartWidth / (xLabelCount - 1);
        for (int i = 0; i < xLabelCount; i++) {
            canvas.drawLine(offsetX + xGap * i, offsetY,
                    offsetX + xGap * i, offsetY + chartHeight, gridPaint);
        }
    }

    /**
     * Pattern "#" gives a whole number with no fraction, e.g. 2.6 becomes "3"; a result starting
     * with a dot gets a leading zero.
     */
    public final String formatValue(float value) {
        DecimalFormat format = new DecimalFormat("#");
        String s = format.format(value);
        if (s.startsWith(".")) {
            s = "0" + s;
        }
        return s;
    }

    public ArrayList<SlideYLine> getData() {
        return lines;
    }

    /**
     * Recomputes the geometry, then asks for a new layout and a redraw; postInvalidate may be
     * called from any thread.
     */
    public void refresh() {
        initLayout();
        requestLayout();
        postInvalidate();
    }

    public final void initLayout() {
        // With no data, a grey placeholder line is made of eight points at x -10, -8 ... 4, all
        // with y 0, and the bounds are widened to them.
        if (lines.size() == 0) {
            SlideYLine line1 = new SlideYLine();
            line1.setColor("#999999");
            for (int i = -5; i < 3; i++) {
                line1.addPoint(new SlideYChartPoint(i * 2, 0f));
            }
            lines.add(line1);
            updateBounds();
        }
        int paddingHorizontal = getPaddingLeft() + getPaddingRight();
        int paddingVertical = getPaddingTop() + getPaddingBottom();

        int widthWithoutPadding = getMeasuredWidth() - paddingHorizontal;
        int heightWithoutPadding = getMeasuredHeight() - paddingVertical;

        // The plot takes 75% of the content area each way and is centred, leaving 12.5% per side
        // for labels: 800 px of content gives chartWidth 600 and offsetX paddingLeft + 100.
        chartWidth = widthWithoutPadding * 0.75f;
        chartHeight = heightWithoutPadding * 0.75f;

        offsetX = getPaddingLeft() + (widthWithoutPadding - chartWidth) / 2;
        offsetY = getPaddingTop() + (heightWithoutPadding - chartHeight) / 2;

        // Text size is content width / 7.5 / 5, e.g. 750 px gives 20 px.
        labelTextSize = (float) (widthWithoutPadding / 7.5 / 5);
    }

    /**
     * Widens the stored bounds to cover every point but never shrinks them, so the bounds keep the
     * extremes of all data seen so far.
     */
    public final void updateBounds() {
        for (int i = 0; i < lines.size(); i++) {
            SlideYLine line = ((SlideYLine) lines.get(i));
            for (int j = 0; j < line.getPoints().size(); j++) {
                SlideYChartPoint point = line.getPoints().get(j);
                if (point.getX() > maxX) maxX = point.getX();
                if (point.getX() < minX) minX = point.getX();
                if (point.getY() > maxY) maxY = point.getY();
                else if (point.getY() < minY) minY = point.getY();
            }
        }
    }

    /**
     * Keeps the caller's list by reference; later edits to it are drawn but do not update the
     * bounds without another call.
     */
    public void setData(ArrayList<SlideYLine> dataList) {
        lines = dataList;
        updateBounds();
    }

    /**
     * Replaces any open popup with a label showing the selected point's raw x and rounded y,
     * coloured like the first line that contains the point; selectedPoint must be set.
     */
    public final void showPopup() {
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
        TextView textView = new TextView(getContext());
        textView.setTextColor(Color.WHITE);
        // The cast below needs this resource to give a GradientDrawable background.
        textView.setBackgroundResource(R.drawable.shape_pop_bg);
        //设置drawable的颜色，使用纯色填充
        GradientDrawable bg = (GradientDrawable) textView.getBackground();
        for (int i = 0; i < lines.size(); i++) {
            if (((SlideYLine) lines.get(i)).getPoints().contains(selectedPoint)) {
                bg.setColor(Color.parseColor(((SlideYLine) lines.get(i)).getColor()));
                break;
            }
        }
        textView.setPadding(20, 0, 20, 0);
        textView.setGravity(Gravity.CENTER);
        textView.setText("x:" + selectedPoint.getX() + ",y:" + formatValue(selectedPoint.getY()));
        popupWindow = new PopupWindow(
                textView, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        // 设置背景
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // 设置 PopupWindow 不获取焦点
        popupWindow.setFocusable(false);
        SlideYChartPoint screenPoint = toScreenPoint(selectedPoint);
        float width = (getMeasuredWidth() - getPaddingLeft() - getPaddingRight()) / 7.5f;
        float height = (getMeasuredHeight() - getPaddingTop() - getPaddingBottom()) / 7.5f;

        // Shifts the popup left by half of content width / 7.5 so it is centred on the point.
        int x = (int) (screenPoint.getX() - width * 0.5);
        // showAsDropDown places the popup below the view's bottom edge, so this negative offset
        // lifts it by the point's distance to the bottom plus three quarters of a height unit,
        // putting it above the point.
        int y = -(int) ((getHeight() - screenPoint.getY()) + 0.75f * height);
        popupWindow.showAsDropDown(this, x, y);
        popupWindow.update();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawColor(Color.WHITE); // 设置背景颜色为白色
        // Geometry is recomputed each frame because in the constructor the measured size is still
        // zero.
        initLayout();
        drawGrid(canvas);    //先画出网格线
        drawLabels(canvas);  //绘制 x y轴坐标
        drawLines(canvas);   //绘制多折线
        drawPoints(canvas);  //绘制折线上的点
    }

    @Override
    protected void onDetachedFromWindow() {
        // Dismissed here so the popup does not stay on screen after the view leaves its window.
        if (popupWindow != null) {
            popupWindow.dismiss();
            popupWindow = null;
        }
        super.onDetachedFromWindow();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Raw screen y is used so the drag delta is measured on the screen rather than
                // inside the view.
                lastTouchY = event.getRawY();
                float width = (getMeasuredWidth() - getPaddingLeft() - getPaddingRight()) / 7.5f;
                float height = (getMeasuredHeight() - getPaddingTop() - getPaddingBottom()) / 7.5f;
                ArrayList<SlideYChartPoint> selectedPoints = new ArrayList<>();
                for (int i = 0; i < lines.size(); i++) {
                    ArrayList<SlideYChartPoint> points = ((SlideYLine) lines.get(i)).getPoints();
                    for (int j = 0; j < points.size(); j++) {
                        SlideYChartPoint screenPoint = toScreenPoint(points.get(j));
                        double distanceX = Math.abs(x - screenPoint.getX());
                        double distanceY = Math.abs(y - screenPoint.getY());
                        // The hit box reaches a fifth of content size / 7.5 each way, e.g. ±20 px
                        // for 750 px of content width.
                        if (distanceX < width / 5 && distanceY < height / 5) {
                            selectedPoints.add(points.get(j));
                        }
                    }
                }
                if (selectedPoints.size() > 1) {
                    //点中了多个点时，取距离最近的点
                    double minDistance = Double.MAX_VALUE;
                    for (int i = 0; i < selectedPoints.size(); i++) {
                        SlideYChartPoint chartPoint = selectedPoints.get(i);
                        SlideYChartPoint chartScreenPoint = toScreenPoint(chartPoint);
                        // Points are ranked by Manhattan distance; only a strictly smaller one
                        // replaces the choice, so ties keep the first point found.
                        double oldMih = Math.abs(x - chartScreenPoint.getX()) + Math.abs(y - chartScreenPoint.getY());
                        if (oldMih < minDistance) {
                            minDistance = oldMih;
                            selectedPoint = chartPoint;
                        }
                    }
                } else if (selectedPoints.size() == 1) {
                    selectedPoint = selectedPoints.get(0);
                } else {
                    // Returning false when no point is hit means the view gets no further events
                    // of this gesture.
                    return false;
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (selectedPoint == null) {
                    return false;
                }
                // Screen y grows downward, so subtracting the converted delta raises the value
                // when the finger moves up: dragging 25 px up over a range of 12 in 300 px adds 1.
                float diff = event.getRawY() - lastTouchY;
                // The point object is changed in place, so the line holding it changes too.
                selectedPoint.setY(selectedPoint.getY() - scaleValueToPixels(diff));
                //越界检查
                if (selectedPoint.getY() >= 6) {
                    selectedPoint.setY(6f);
                }
                if (selectedPoint.getY() <= -6) {
                    selectedPoint.setY(-6f);
                }
                // A shallow clone still holds the same SlideYLine objects, and setData reruns
                // updateBounds on them before the redraw.
                setData((ArrayList<SlideYLine>) lines.clone());
                refresh();
                // Stored with full precision.
                lastTouchY = event.getRawY();
                break;
            case MotionEvent.ACTION_UP:
                Log.d(TAG, "onTouchEvent: up");
                // Shows the popup for the dragged point, then clears the selection so later moves
                // do nothing until a new point is hit.
                showPopup();
                selectedPoint = null;
                break;
        }
        return super.onTouchEvent(event);
    }
}
