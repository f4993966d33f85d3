// Stand-in for XPopup's BottomPopupView: a popup whose content sits at the bottom of the window.
package com.lxj.xpopup.core;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class BottomPopupView extends BasePopupView {
    /**
     * A plain FrameLayout here, so the user can't drag this bottom popup down to close it as in
     * XPopup.
     */
    protected FrameLayout bottomPopupContainer;

    public BottomPopupView(Context context) {
        super(context);
        addContainer(context);
    }

    public BottomPopupView(Context context, AttributeSet attrs) {
        super(context, attrs);
        addContainer(context);
    }

    private void addContainer(Context context) {
        bottomPopupContainer = new FrameLayout(context);
        addView(bottomPopupContainer, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
    }

    @Override
    public FrameLayout getPopupContentView() {
        return bottomPopupContainer;
    }
}
