/*
 * Fades in a title view as a RelativeLayout sibling rises toward it. The first callback records
 * the gap between the dependency's y and the child's height, and each later change sets alpha from
 * how much of that gap is left.
 */
package com.ralbenia.intelligent.widget.behavior;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.ralbenia.intelligent.R;

/**
 * 顶部的标题栏的动画
 *
 */
public class SampleTitleBehavior extends CoordinatorLayout.Behavior<View> {

    public float startOffset = 0;

    public SampleTitleBehavior() {
    }

    public SampleTitleBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, View child, View dependency) {
        return dependency instanceof RelativeLayout;
    }

    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent, View child, View dependency) {
        // The first gap is the base for alpha; while the gap is exactly 0 it is taken again on the
        // next change.
        if (startOffset == 0)
            startOffset = dependency.getY() - child.getHeight();
        float offset = dependency.getY() - child.getHeight();
        // Once the gap falls to half the base, dp25 in pixels is subtracted, so the fade jumps
        // ahead; with base 400 and gap 200, alpha rises above 0.5.
        if (startOffset / 2.0 >= offset) {
            offset -= child.getContext().getResources().getDimensionPixelOffset(R.dimen.dp25);
        }
        if (offset < 0) {
            offset = 0;
        }
        float alpha = 1 - offset / startOffset;
        child.setAlpha(alpha);
        return true;
    }
}
