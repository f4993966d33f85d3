// Stand-in for the device SDK's badge view of its UI kit: a small text label (a count).
package com.calverex.smart.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class ThingBadge extends AppCompatTextView {
    public ThingBadge(Context context) {
        super(context);
    }

    public ThingBadge(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ThingBadge(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
