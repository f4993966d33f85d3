/*
 * Fades a view in as a RecyclerView in the same CoordinatorLayout moves up. The first change
 * records the gap between the list's top and the child's height, and each change sets alpha to one
 * minus the remaining gap over that first gap.
 */
package com.valvodex.mall.view.behavior;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

public class SampleTitleBehavior extends CoordinatorLayout.Behavior<View> {
    public SampleTitleBehavior() {
    }

    public SampleTitleBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public float startOffset=0;

    @Override
    public boolean layoutDependsOn(@NonNull CoordinatorLayout parent, @NonNull View child, @NonNull View dependency) {
        return dependency instanceof RecyclerView;
    }

    @Override
    public boolean onDependentViewChanged(@NonNull CoordinatorLayout parent, @NonNull View child, @NonNull View dependency) {
        float offset = 0f;
        // A value of 0 means not yet recorded, so a first gap of exactly 0 is captured again on
        // the next change.
        if (startOffset == 0) {
            startOffset=dependency.getY() - child.getHeight();
        }
        // A negative gap is clamped to 0, so alpha stays at 1. For example, a start gap of 300 and
        // a current gap of 150 give alpha 0.5.
        if (dependency.getY() - child.getHeight() < 0) {
            offset = 0;
        } else {
            offset = (dependency.getY() - child.getHeight());
        }
        child.setAlpha(1 - offset / startOffset);
        return true;
    }


}
