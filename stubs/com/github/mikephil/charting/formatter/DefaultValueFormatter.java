// Stand-in for MPAndroidChart (not served by the registry): prints a value with a fixed number of decimals.
package com.github.mikephil.charting.formatter;

import java.util.Locale;

public class DefaultValueFormatter extends ValueFormatter {
    private final int mDecimalDigits;

    public DefaultValueFormatter(int digits) {
        mDecimalDigits = Math.max(0, digits);
    }

    @Override
    public String getFormattedValue(float value) {
        return String.format(Locale.getDefault(), "%." + mDecimalDigits + "f", value);
    }

    public int getDecimalDigits() {
        return mDecimalDigits;
    }
}
