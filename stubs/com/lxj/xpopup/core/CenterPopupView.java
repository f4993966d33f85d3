// Stand-in for XPopup's CenterPopupView: a popup whose content sits in the middle of the window.
package com.lxj.xpopup.core;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class CenterPopupView extends BasePopupView {
    protected FrameLayout centerPopupContainer;

    public CenterPopupView(Context context) {
        super(context);
        addContainer(context);
    }

    public CenterPopupView(Context context, AttributeSet attrs) {
        super(context, attrs);
        addContainer(context);
    }

    /**
     * XPopup inflates this container from a layout resource; this stub builds a bare centred
     * FrameLayout instead.
     */
    private void addContainer(Context context) {
        centerPopupContainer = new FrameLayout(context);
        addView(centerPopupContainer, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    @Override
    public FrameLayout getPopupContentView() {
        return centerPopupContainer;
    }
}
