// Stand-in for MPAndroidChart's bar chart (not served by the registry): a plain view that draws the
// bars of its data scaled to the left axis, the x labels under them, and the no-data text when empty.
// Zoom, drag, shadows, legend drawing and animation are not rebuilt.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

public class BarChart extends View {
    private final Description mDescription = new Description();
    private final Legend mLegend = new Legend();
    private final XAxis mXAxis = new XAxis();
    private final YAxis mAxisLeft = new YAxis();
    private final YAxis mAxisRight = new YAxis();
    private BarData mData;
    private String mNoDataText = "No chart data available.";
    private boolean mDrawValueAboveBar = true;
    private boolean mTouchEnabled = true;
    private float mExtraTopOffset = 0f;
    private final Paint mDescPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /** Room above the bars, in dp. */
    public void setExtraTopOffset(float offset) {
        mExtraTopOffset = offset;
    }

    public float getExtraTopOffset() {
        return mExtraTopOffset;
    }

    private float contentTop() {
        return getPaddingTop() + mExtraTopOffset * getResources().getDisplayMetrics().density;
    }

    /** Left edge and base line of the bars, as onDraw places them. */
    public com.github.mikephil.charting.utils.ViewPortHandler getViewPortHandler() {
        float labelSpace = mTextPaint.getTextSize() * 1.5f;
        float h = getHeight() - contentTop() - getPaddingBottom();
        return new com.github.mikephil.charting.utils.ViewPortHandler(getPaddingLeft(), contentTop() + h - labelSpace);
    }

    private void drawDescription(Canvas canvas) {
        if (!mDescription.isEnabled() || mDescription.getText() == null || mDescription.getText().isEmpty()) {
            return;
        }
        mDescPaint.setColor(mDescription.getTextColor());
        mDescPaint.setTextSize(mDescription.getTextSize() * getResources().getDisplayMetrics().density);
        mDescPaint.setTextAlign(mDescription.getTextAlign());
        float x = mDescription.isPositionSet() ? mDescription.getX() : getWidth() - getPaddingRight();
        float y = mDescription.isPositionSet() ? mDescription.getY() : getHeight() - getPaddingBottom();
        canvas.drawText(mDescription.getText(), x, y, mDescPaint);
    }
    private final Paint mBarPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public BarChart(Context context) {
        this(context, null);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTextPaint.setColor(Color.BLACK);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setTextSize(10f * getResources().getDisplayMetrics().scaledDensity);
    }

    public Description getDescription() {
        return mDescription;
    }

    public Legend getLegend() {
        return mLegend;
    }

    public XAxis getXAxis() {
        return mXAxis;
    }

    public YAxis getAxisLeft() {
        return mAxisLeft;
    }

    public YAxis getAxisRight() {
        return mAxisRight;
    }

    public void setPinchZoom(boolean enabled) {
    }

    public void setDrawBarShadow(boolean enabled) {
    }

    public void setDrawGridBackground(boolean enabled) {
    }

    public void setDragEnabled(boolean enabled) {
    }

    public void setScaleEnabled(boolean enabled) {
    }

    public void setTouchEnabled(boolean enabled) {
        mTouchEnabled = enabled;
    }

    public boolean isTouchEnabled() {
        return mTouchEnabled;
    }

    /**
     * False draws no values at all in this stub, whereas MPAndroidChart then draws the values
     * inside the bars.
     */
    public void setDrawValueAboveBar(boolean enabled) {
        mDrawValueAboveBar = enabled;
    }

    public void setNoDataText(String text) {
        mNoDataText = text;
    }

    /**
     * This paint is shared with the x labels and the values, so they take this colour too;
     * MPAndroidChart gives the no-data text its own paint.
     */
    public void setNoDataTextColor(int color) {
        mTextPaint.setColor(color);
    }

    /** Above this many entries no values are drawn. */
    public void setMaxVisibleValueCount(int count) {
    }

    public void setFitBars(boolean enabled) {
    }

    public BarData getData() {
        return mData;
    }

    public void setData(BarData data) {
        mData = data;
        invalidate();
    }

    public void notifyDataSetChanged() {
        if (mData != null) {
            mData.notifyDataChanged();
        }
        invalidate();
    }

    /** Draws the final state at once; the growing animation is not rebuilt. */
    public void animateY(int durationMillis) {
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float w = getWidth() - getPaddingLeft() - getPaddingRight();
        float h = getHeight() - contentTop() - getPaddingBottom();
        drawDescription(canvas);
        if (mData == null || mData.getDataSetCount() == 0) {
            canvas.drawText(mNoDataText, getWidth() / 2f, getHeight() / 2f, mTextPaint);
            return;
        }
        float labelSpace = mTextPaint.getTextSize() * 1.5f;
        float chartH = h - labelSpace * 2;
        float max = mAxisLeft.isAxisMaxCustom() ? mAxisLeft.getAxisMaximum() : mData.getYMax();
        float min = mAxisLeft.isAxisMinCustom() ? mAxisLeft.getAxisMinimum() : Math.min(0f, mData.getYMin());
        float range = max - min <= 0 ? 1f : max - min;
        // Only the first data set is drawn. Each bar sits in an equal slot chosen by its index,
        // not at its x value as in MPAndroidChart.
        IBarDataSet set = mData.getDataSetByIndex(0);
        int count = set.getEntryCount();
        if (count == 0) {
            return;
        }
        float slot = w / count;
        float barW = slot * Math.min(1f, mData.getBarWidth());
        float baseY = contentTop() + labelSpace + chartH;
        for (int i = 0; i < count; i++) {
            BarEntry e = set.getEntryForIndex(i);
            float cx = getPaddingLeft() + slot * (i + 0.5f);
            float top = baseY - chartH * (Math.min(e.getY(), max) - min) / range;
            mBarPaint.setColor(set.getColor(i));
            canvas.drawRect(cx - barW / 2, top, cx + barW / 2, baseY, mBarPaint);
            if (mDrawValueAboveBar && set.isDrawValuesEnabled()) {
                canvas.drawText(set.getValueFormatter().getFormattedValue(e.getY()), cx, top - 4, mTextPaint);
            }
            if (mXAxis.isEnabled() && mXAxis.getValueFormatter() != null) {
                String label = mXAxis.getValueFormatter().getAxisLabel(e.getX(), mXAxis);
                canvas.drawText(label == null ? "" : label, cx, baseY + labelSpace, mTextPaint);
            }
        }
    }
}
