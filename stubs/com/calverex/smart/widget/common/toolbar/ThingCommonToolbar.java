// Stand-in for the device SDK's common toolbar: a row of icon or text actions, with a title, above a thin bottom line.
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
    private final java.util.List<android.view.View> rightActions = new java.util.ArrayList<>();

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
        android.view.View action = actionView(bean);
        rightActions.add(action);
        addView(action, bean.type == com.calverex.smart.widget.common.toolbar.bean.ToolbarActionType.Text
                ? new LayoutParams(LayoutParams.WRAP_CONTENT, actionParams().height) : actionParams());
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

    /** The right action at the given index, in the order added, or null. */
    public android.view.View getRightAction(int index) {
        return index >= 0 && index < rightActions.size() ? rightActions.get(index) : null;
    }

    private android.widget.TextView title;

    /** Shows the title between the left and the right actions. */
    public ThingCommonToolbar setTitle(int resId) {
        return setTitle(getContext().getString(resId));
    }

    public ThingCommonToolbar setTitle(CharSequence text) {
        if (title == null) {
            title = new android.widget.TextView(getContext());
            title.setGravity(Gravity.CENTER);
            addView(title, leftCount, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        }
        title.setText(text);
        return this;
    }

    private android.view.View actionView(ToolbarBean bean) {
        if (bean.type == com.calverex.smart.widget.common.toolbar.bean.ToolbarActionType.Text) {
            android.widget.TextView text = new android.widget.TextView(getContext());
            text.setText(bean.text);
            text.setGravity(Gravity.CENTER);
            if (bean.textType == com.calverex.smart.widget.common.toolbar.bean.TextType.Bold) {
                text.setTypeface(android.graphics.Typeface.DEFAULT_BOLD);
            }
            text.setOnClickListener(bean.listener);
            return text;
        }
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
