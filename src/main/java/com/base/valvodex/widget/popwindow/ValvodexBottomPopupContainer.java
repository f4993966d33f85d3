/*
 * FrameLayout that, once enableSystemBarInsets is called, pads itself by the system bar and
 * display cutout insets and paints the navigation bar area in a chosen color. Enabling captures
 * the current padding, turns on drawing and installs an insets listener. Each insets pass adds the
 * insets to that captured padding, stores the navigation bar insets, consumes the bar and cutout
 * insets for its children and triggers a redraw. onDraw then fills strips along the bottom, left
 * and right edges using the stored navigation bar sizes.
 */
package com.base.valvodex.widget.popwindow;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

public class ValvodexBottomPopupContainer extends FrameLayout {

    public final Paint insetPaint = new Paint();

    public boolean systemBarInsetsEnabled;
    public Insets navigationBarInsets = Insets.NONE;

    public ValvodexBottomPopupContainer(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Repeat calls only change the paint color and redraw. The systemBarInsetsEnabled guard means
     * the listener is installed, and the padding captured, once.
     */
    public void enableSystemBarInsets(@ColorInt int backgroundColor) {
        insetPaint.setColor(backgroundColor);
        invalidate();
        if (systemBarInsetsEnabled) {
            return;
        }

        systemBarInsetsEnabled = true;

        // Padding is captured once, so each insets pass adds to the original values instead of
        // stacking. With a bottom padding of 10 and a 48 px bottom inset, the padding is 58 on
        // every pass.
        final int initialPaddingLeft = getPaddingLeft();
        final int initialPaddingTop = getPaddingTop();
        final int initialPaddingRight = getPaddingRight();
        final int initialPaddingBottom = getPaddingBottom();

        setFitsSystemWindows(false);
        // ViewGroup subclasses skip onDraw by default, and without this call the navigation bar
        // strips would not be painted.
        setWillNotDraw(false);
        ViewCompat.setOnApplyWindowInsetsListener(
                this,
                (view, windowInsets) -> applySystemBarPadding(
                        initialPaddingLeft,
                        initialPaddingTop,
                        initialPaddingRight,
                        initialPaddingBottom,
                        view,
                        windowInsets
                )
        );
    }

    public final WindowInsetsCompat applySystemBarPadding(
            int initialPaddingLeft,
            int initialPaddingTop,
            int initialPaddingRight,
            int initialPaddingBottom,
            View view,
            WindowInsetsCompat windowInsets
    ) {
        int insetTypes = WindowInsetsCompat.Type.systemBars()
                | WindowInsetsCompat.Type.displayCutout();
        Insets insets = windowInsets.getInsets(insetTypes);
        navigationBarInsets = windowInsets.getInsets(WindowInsetsCompat.Type.navigationBars());
        setPadding(
                initialPaddingLeft + insets.left,
                initialPaddingTop + insets.top,
                initialPaddingRight + insets.right,
                initialPaddingBottom + insets.bottom
        );
        invalidate();
        // Children receive these insets with system bars and cutout set to zero, so a child that
        // pads by them gets nothing added.
        return new WindowInsetsCompat.Builder(windowInsets)
                .setInsets(insetTypes, Insets.NONE)
                .setInsetsIgnoringVisibility(insetTypes, Insets.NONE)
                .setDisplayCutout(null)
                .build();
    }

    @Override
    public void onDraw(android.graphics.Canvas canvas) {
        super.onDraw(canvas);
        if (!systemBarInsetsEnabled) {
            return;
        }

        int containerWidth = getWidth();
        int containerHeight = getHeight();

        if (navigationBarInsets.bottom > 0) {
            // Example: a height of 800 with a 48 px bottom inset fills rows 752 to 800 across the
            // full width.
            canvas.drawRect(
                    0,
                    containerHeight - navigationBarInsets.bottom,
                    containerWidth,
                    containerHeight,
                    insetPaint
            );
        }

        if (navigationBarInsets.left > 0) {
            canvas.drawRect(0, 0, navigationBarInsets.left, containerHeight, insetPaint);
        }

        if (navigationBarInsets.right > 0) {
            canvas.drawRect(
                    containerWidth - navigationBarInsets.right,
                    0,
                    containerWidth,
                    containerHeight,
                    insetPaint
            );
        }
    }
}
