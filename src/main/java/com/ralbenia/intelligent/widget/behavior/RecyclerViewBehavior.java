/*
 * Keeps a RecyclerView directly under an AppBarLayout in a CoordinatorLayout: it depends on any
 * AppBarLayout sibling and, whenever the bar changes, places the list at the bar's bottom edge.
 */
package com.ralbenia.intelligent.widget.behavior;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;

/**
 * 让RecyclerView跟随AppBarLayout的底部移动
 */
public class RecyclerViewBehavior extends CoordinatorLayout.Behavior<RecyclerView> {

    public RecyclerViewBehavior() {

    }

    public RecyclerViewBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, RecyclerView child, View dependency) {
        return dependency instanceof AppBarLayout;
    }

    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent, RecyclerView child, View dependency) {
        // Height plus translation is the bar's visible bottom: height 400 moved by -150 puts the
        // list at 250, and a bar fully off screen clamps it to 0.
        float y = dependency.getHeight() + dependency.getTranslationY();
        child.setY(y < 0 ? 0 : y);
        return true;
    }
}
