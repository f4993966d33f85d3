/*
 * Rounded-background RelativeLayout that hands its attributes to a RoundViewDelegate. After each
 * layout it gives the delegate a corner radius or its background selector, and during measuring it
 * can force a square size.
 */
package com.ralbenia.intelligent.view.fragment.ear.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.flyco.roundview.RoundViewDelegate;

public class ValvoDexRoundRelativeLayout extends RelativeLayout {
    /**
     * Built from the same attributes in the two-argument constructor, which the one-argument
     * constructor reaches with null attrs.
     */
    public RoundViewDelegate delegate;

    public ValvoDexRoundRelativeLayout(Context context) {
        this(context, null);
    }

    public ValvoDexRoundRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        delegate = new RoundViewDelegate(this, context, attrs);
    }

    public RoundViewDelegate getDelegate() {
        return delegate;
    }


    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Runs after every layout so the delegate sees the final height; when delegate.isRadiusHalfHeight() holds
        // it gets half of it, e.g. 80 px gives 40.
        if (delegate.isRadiusHalfHeight()) {
            delegate.setCornerRadius(getHeight() / 2);
        } else {
            delegate.setBgSelector();
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // getWidth and getHeight are the sizes from the last layout, so before the first layout
        // they are 0 and the square pass is skipped. After that, a 120×80 view is re-measured
        // EXACTLY as 120×120.
        if (delegate.isWidthHeightEqual() && getWidth() > 0 && getHeight() > 0) {
            int max = Math.max(getWidth(), getHeight());
            int measureSpec = MeasureSpec.makeMeasureSpec(max, MeasureSpec.EXACTLY);
            super.onMeasure(measureSpec, measureSpec);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
