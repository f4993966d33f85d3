// Stand-in for the device SDK's common toolbar: a row of icon actions above a thin bottom line.
package com.calverex.smart.widget.common.toolbar;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.InsetDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.calverex.smart.widget.common.toolbar.bean.ToolbarBean;

public class ThingCommonToolbar extends LinearLayout {
    private int leftCount;

    public ThingCommonToolbar(Context context) {
        this(context, null);
    }

    public ThingCommonToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        GradientDrawable line = new GradientDrawable();
        line.setStroke(1, Color.LTGRAY);
        // Only the bottom edge of the stroke stays inside the bounds.
        setBackground(new InsetDrawable(line, -2, -2, -2, 0));
    }

    public ThingCommonToolbar hideTitleBarLine() {
        setBackground(null);
        return this;
    }

    /** Adds an icon action after the left actions already there. */
    public ThingCommonToolbar addLeftAction(ToolbarBean bean) {
        addView(actionView(bean), leftCount++, actionParams());
        return this;
    }

    /** Adds an icon action at the right end, after a gap that fills the row. */
    public ThingCommonToolbar addRightAction(ToolbarBean bean) {
        if (getChildCount() == leftCount) {
            addView(new android.view.View(getContext()), new LayoutParams(0, 1, 1f));
        }
        addView(actionView(bean), actionParams());
        return this;
    }

    public ThingCommonToolbar setToolbarBackgroundColor(int color) {
        setBackgroundColor(color);
        return this;
    }

    /** The left action at the given index, or null. */
    public android.view.View getLeftAction(int index) {
        return index >= 0 && index < leftCount ? getChildAt(index) : null;
    }

    private ImageView actionView(ToolbarBean bean) {
        ImageView icon = new com.calverex.smart.widget.ThingImageView(getContext());
        icon.setImageResource(bean.resId);
        icon.setOnClickListener(bean.listener);
        return icon;
    }

    private LayoutParams actionParams() {
        int size = (int) (48 * getResources().getDisplayMetrics().density);
        return new LayoutParams(size, size);
    }
}
