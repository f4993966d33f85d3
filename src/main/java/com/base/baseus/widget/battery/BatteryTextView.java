package com.base.baseus.widget.battery;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * One earbud's battery as text, "80%"; side 0 is the left bud, drawn at the start, 1 the right,
 * drawn at the end.
 */
public class BatteryTextView extends AppCompatTextView {

    public BatteryTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBattery(Context context, int level, int side) {
        setGravity((side == 0 ? Gravity.START : Gravity.END) | Gravity.CENTER_VERTICAL);
        setText(level + "%");
    }
}
