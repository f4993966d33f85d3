package com.base.baseus.widget.button;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.SwitchCompat;

/**
 * An on/off switch whose "on" track colour can be set per device.
 */
public class SwitchButton extends SwitchCompat {

    public SwitchButton(Context context) {
        super(context);
    }

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Colour of the track while checked; unchecked stays grey. */
    public void setCheckColor(int color) {
        int[][] states = {{android.R.attr.state_checked}, {}};
        setTrackTintList(new ColorStateList(states, new int[]{color, Color.LTGRAY}));
    }

    /** Asked on each press; returning true takes the press away from the switch (it does not toggle). */
    public interface OnPressInterceptListener {
        boolean onPressIntercept();
    }

    private OnPressInterceptListener pressInterceptListener;

    public void setOnPressInterceptListener(OnPressInterceptListener listener) {
        pressInterceptListener = listener;
    }

    private OnCheckedChangeListener checkedChangeListener;

    @Override
    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        checkedChangeListener = listener;
        super.setOnCheckedChangeListener(listener);
    }

    /** Sets the state without telling the checked-change listener. */
    public void setCheckedNoEvent(boolean checked) {
        super.setOnCheckedChangeListener(null);
        setChecked(checked);
        super.setOnCheckedChangeListener(checkedChangeListener);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (pressInterceptListener != null) {
            if (event.getActionMasked() == MotionEvent.ACTION_UP && !pressInterceptListener.onPressIntercept()) {
                toggle();
            }
            return true;
        }
        return super.onTouchEvent(event);
    }
}
