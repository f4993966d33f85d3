// Stand-in for material 1.3's LinearProgressIndicator, which the served material 1.2.1 lacks: a horizontal ProgressBar tinted with its indicator colour.
package com.google.android.material.progressindicator;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.widget.ProgressBar;

public class LinearProgressIndicator extends ProgressBar {

    public LinearProgressIndicator(Context context) {
        this(context, null);
    }

    public LinearProgressIndicator(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.progressBarStyleHorizontal);
    }

    /** The first colour tints the progress; the indicator shows one colour at a time. */
    public void setIndicatorColor(int... indicatorColors) {
        if (indicatorColors.length > 0) {
            setProgressTintList(ColorStateList.valueOf(indicatorColors[0]));
        }
    }
}
