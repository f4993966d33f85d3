/*
 * TextView whose rounded background is managed by a RoundViewDelegate built from its attributes.
 * After each layout the delegate gets a corner radius or its background selector, and measuring
 * can force a square of the larger side.
 */
package com.ralbenia.intelligent.view.fragment.ear.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.flyco.roundview.RoundViewDelegate;

@SuppressLint("AppCompatCustomView")
public class ValvoDexRoundTextView extends TextView {

    public RoundViewDelegate delegate;

    public ValvoDexRoundTextView(Context context) {
        this(context, null);
    }

    public ValvoDexRoundTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ValvoDexRoundTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // All constructors chain here, passing null attrs and defStyleAttr 0 when these are not
        // given, so the delegate exists before any layout or measuring.
        delegate = new RoundViewDelegate(this, context, attrs);
    }

    public RoundViewDelegate getDelegate() {
        return delegate;
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Runs after each layout so the current height is known; when delegate.isRadiusHalfHeight() holds, half of
        // it is passed, e.g. 60 px gives 30.
        if (delegate.isRadiusHalfHeight()) {
            delegate.setCornerRadius(getHeight() / 2);
        } else {
            delegate.setBgSelector();
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The check uses the size from the previous layout, so the first measure goes through the
        // given specs. Later, a 200×50 view becomes EXACTLY 200×200.
        if (delegate.isWidthHeightEqual() && getWidth() > 0 && getHeight() > 0) {
            int max = Math.max(getWidth(), getHeight());
            int measureSpec = MeasureSpec.makeMeasureSpec(max, MeasureSpec.EXACTLY);
            super.onMeasure(measureSpec, measureSpec);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
