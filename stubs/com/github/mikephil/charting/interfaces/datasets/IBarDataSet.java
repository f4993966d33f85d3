// Stand-in for MPAndroidChart (not served by the registry): what a bar chart reads from a data set.
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.formatter.ValueFormatter;

public interface IBarDataSet {
    int getEntryCount();

    BarEntry getEntryForIndex(int index);

    int getColor(int index);

    ValueFormatter getValueFormatter();

    String getLabel();

    default boolean isDrawValuesEnabled() {
        return true;
    }
}
