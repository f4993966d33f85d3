// Stand-in for MPAndroidChart (not served by the registry): the data sets a bar chart shows, and the bar width.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import java.util.ArrayList;
import java.util.List;

public class BarData {
    private final List<IBarDataSet> mDataSets;
    private float mBarWidth = 0.85f;
    private float mYMax = 0f;
    private float mYMin = 0f;

    public BarData(List<IBarDataSet> dataSets) {
        mDataSets = dataSets == null ? new ArrayList<>() : dataSets;
        notifyDataChanged();
    }

    public BarData(IBarDataSet... dataSets) {
        this(new ArrayList<>(java.util.Arrays.asList(dataSets)));
    }

    private int mValueTextColor = 0xFF000000;
    private float mValueTextSize = 10f;

    /** Sets the formatter of every data set. */
    public void setValueFormatter(com.github.mikephil.charting.formatter.ValueFormatter formatter) {
        for (IBarDataSet set : mDataSets) {
            if (set instanceof BarDataSet) {
                ((BarDataSet) set).setValueFormatter(formatter);
            }
        }
    }

    /**
     * The value text colour and size are stored but never passed to the data sets or read by the
     * chart here, whereas MPAndroidChart applies them to every data set.
     */
    public void setValueTextColor(int color) {
        mValueTextColor = color;
    }

    public void setValueTextSize(float size) {
        mValueTextSize = size;
    }

    public int getDataSetCount() {
        return mDataSets.size();
    }

    public IBarDataSet getDataSetByIndex(int index) {
        return index < 0 || index >= mDataSets.size() ? null : mDataSets.get(index);
    }

    public List<IBarDataSet> getDataSets() {
        return mDataSets;
    }

    public void setBarWidth(float width) {
        mBarWidth = width;
    }

    public float getBarWidth() {
        return mBarWidth;
    }

    /** Recomputes the value range after the entries changed. */
    public void notifyDataChanged() {
        boolean first = true;
        for (IBarDataSet set : mDataSets) {
            for (int i = 0; i < set.getEntryCount(); i++) {
                float y = set.getEntryForIndex(i).getY();
                if (first) {
                    mYMax = y;
                    mYMin = y;
                    first = false;
                } else {
                    mYMax = Math.max(mYMax, y);
                    mYMin = Math.min(mYMin, y);
                }
            }
        }
    }

    public float getYMax() {
        return mYMax;
    }

    public float getYMin() {
        return mYMin;
    }
}
