/*
 * Caps the height of a RelativeLayout at a dimension read from its layout attributes. It does this
 * by shrinking the height spec before RelativeLayout measures its children.
 */
package com.ralbenia.intelligent.view.fragment.ear.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.base.intelligent.resources.R;

public class MaxAbleRelative extends RelativeLayout {

    /**
     * Holds a pixel value resolved by getDimension. The one-argument constructor skips initAttrs,
     * so in that case it stays 0 unless assigned.
     */
    public float maxHeight = 0;

    public MaxAbleRelative(Context context) {
        super(context);
    }

    public MaxAbleRelative(Context context, AttributeSet attrs) {
        super(context, attrs);

        initAttrs(context, attrs);
    }

    public MaxAbleRelative(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttrs(context, attrs);
    }

    public final void initAttrs(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MaxAbleRelativeLayout);
        maxHeight = a.getDimension(R.styleable.MaxAbleRelativeLayout_rl_max_height, 0);
        a.recycle();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // Only the size is compared, not the mode. The default max of 0 means no cap is applied.
        float realHeight = View.MeasureSpec.getSize(heightMeasureSpec);
        if (maxHeight > 0 && realHeight > maxHeight) {
            // With maxHeight 300 and an offered size of 500, the spec becomes AT_MOST 300, so the
            // layout can still end up shorter than the cap.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec((int) maxHeight, MeasureSpec.AT_MOST);
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
