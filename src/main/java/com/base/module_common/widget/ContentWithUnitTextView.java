package com.base.module_common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

/**
 * A reading shown as its value followed by a smaller unit, e.g. "12.5" "W". Colours are given as
 * colour resource ids.
 */
public class ContentWithUnitTextView extends LinearLayout {

    private final TextView contentView;
    private final TextView unitView;

    public ContentWithUnitTextView(Context context) {
        this(context, null);
    }

    public ContentWithUnitTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ContentWithUnitTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.BOTTOM);
        contentView = new TextView(context);
        contentView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        unitView = new TextView(context);
        unitView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        addView(contentView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(unitView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public String getTvContent() {
        CharSequence text = contentView.getText();
        return text == null ? null : text.toString();
    }

    public void setTvContent(String content) {
        contentView.setText(content);
    }

    public String getTvUnit() {
        CharSequence text = unitView.getText();
        return text == null ? null : text.toString();
    }

    public void setTvUnit(String unit) {
        unitView.setText(unit);
    }

    /** Colours the value and its unit. */
    public void setTvTextColor(int colorRes) {
        int color = ContextCompat.getColor(getContext(), colorRes);
        contentView.setTextColor(color);
        unitView.setTextColor(color);
    }

    /** Colours the value only. */
    public void setContentColor(int colorRes) {
        contentView.setTextColor(ContextCompat.getColor(getContext(), colorRes));
    }

    /** Hides the unit, leaving the value alone. */
    public void setIsHideUnit(boolean hide) {
        unitView.setVisibility(hide ? GONE : VISIBLE);
    }

    /** Offline values show disabled. */
    public void setOnline(boolean online) {
        setEnabled(online);
        contentView.setEnabled(online);
        unitView.setEnabled(online);
    }
}
