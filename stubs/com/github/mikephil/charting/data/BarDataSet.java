// Stand-in for MPAndroidChart (not served by the registry): a labelled list of bars with their colours.
package com.github.mikephil.charting.data;

import android.graphics.Color;

import com.github.mikephil.charting.formatter.DefaultValueFormatter;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import java.util.ArrayList;
import java.util.List;

public class BarDataSet implements IBarDataSet {
    private List<BarEntry> mValues;
    private final String mLabel;
    private List<Integer> mColors = new ArrayList<>();
    private ValueFormatter mValueFormatter;

    public BarDataSet(List<BarEntry> yVals, String label) {
        mValues = yVals == null ? new ArrayList<>() : yVals;
        mLabel = label;
        mColors.add(Color.rgb(140, 234, 255));
    }

    public void setValues(List<BarEntry> values) {
        mValues = values == null ? new ArrayList<>() : values;
    }

    public List<BarEntry> getValues() {
        return mValues;
    }

    /**
     * A null or empty list keeps the current colours in this stub; MPAndroidChart takes the list
     * as given.
     */
    public void setColors(List<Integer> colors) {
        mColors = colors == null || colors.isEmpty() ? mColors : colors;
    }

    /** One colour for every bar. */
    public void setColor(int color) {
        mColors = new ArrayList<>();
        mColors.add(color);
    }

    public void setDrawIcons(boolean enabled) {
    }

    public void setValueFormatter(ValueFormatter formatter) {
        mValueFormatter = formatter;
    }

    @Override
    public ValueFormatter getValueFormatter() {
        return mValueFormatter != null ? mValueFormatter : new DefaultValueFormatter(1);
    }

    @Override
    public int getEntryCount() {
        return mValues.size();
    }

    @Override
    public BarEntry getEntryForIndex(int index) {
        return mValues.get(index);
    }

    /** Colours repeat when there are fewer colours than bars. */
    @Override
    public int getColor(int index) {
        return mColors.get(index % mColors.size());
    }

    @Override
    public String getLabel() {
        return mLabel;
    }

    private boolean mDrawValues = true;

    public void setDrawValues(boolean enabled) {
        mDrawValues = enabled;
    }

    @Override
    public boolean isDrawValuesEnabled() {
        return mDrawValues;
    }

    /** The bars take the start colour of their gradient, one gradient per bar in turn. */
    public void setGradientColors(List<com.github.mikephil.charting.model.GradientColor> gradientColors) {
        // MPAndroidChart keeps the gradients and paints each bar with its gradient; this stub
        // keeps only their colours.
        if (gradientColors == null || gradientColors.isEmpty()) {
            return;
        }
        List<Integer> colors = new ArrayList<>();
        for (com.github.mikephil.charting.model.GradientColor g : gradientColors) {
            colors.add(g.getStartColor());
        }
        setColors(colors);
    }
}
