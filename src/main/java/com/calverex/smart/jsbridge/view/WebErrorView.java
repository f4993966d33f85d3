/*
 * A RelativeLayout that shows a fixed error layout in its center over the theme's b1 background
 * color. All three constructors call init, so the view works the same whether it is created in
 * code or inflated from XML.
 */
package com.calverex.smart.jsbridge.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.calverex.smart.theme.R;

public class WebErrorView extends RelativeLayout {
    public WebErrorView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        init(context);
    }

    public WebErrorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public WebErrorView(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        setBackgroundColor(getResources().getColor(R.color.thing_theme_color_b1));
        View errorView = LayoutInflater.from(context)
                .inflate(com.calverex.smart.jsbridge.R.layout.error_content_ly, this, false);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(CENTER_IN_PARENT);
        addView(errorView, params);
    }
}
