// Stand-in for the ShadowLayout library: a FrameLayout that casts a soft shadow around its children.
package com.lihang;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewOutlineProvider;
import android.widget.FrameLayout;

public class ShadowLayout extends FrameLayout {
    public ShadowLayout(Context context) {
        this(context, null);
    }

    public ShadowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOutlineProvider(ViewOutlineProvider.BOUNDS);
        setElevation(4 * context.getResources().getDisplayMetrics().density);
    }

    public void setShadowColor(int color) {
        if (android.os.Build.VERSION.SDK_INT >= 28) {
            setOutlineAmbientShadowColor(color);
            setOutlineSpotShadowColor(color);
        }
    }

    /** The colour behind the children. */
    public void setLayoutBackground(int color) {
        setBackgroundColor(color);
    }
}
