/*
 * Positions a view under an AppBarLayout and moves it over a span that differs from the bar's own
 * travel. It depends on an AppBarLayout sibling and gives the bar's measured height minus the
 * dp113 collapsed height as the scroll range. On every change of the bar it maps the bar's
 * translationY onto that range to set the child's y.
 */
package com.ralbenia.intelligent.widget.behavior;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.ralbenia.intelligent.R;
import com.google.android.material.appbar.AppBarLayout;

import java.util.List;

/**
 * 根据AppBarLayout的平移调整子View的位置
 */
public class XiamiCommentBehavior extends HeaderScrollingViewBehavior {

    /**
     * Set only by the attribute constructor; the dimension getters read resources through it.
     */
    public Context context;

    public XiamiCommentBehavior() {
    }

    public XiamiCommentBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public final int getHeaderOffset() {
        return context.getResources().getDimensionPixelOffset(R.dimen.header_offset);
    }

    public final int getCollapsedHeight() {
        return context.getResources().getDimensionPixelOffset(R.dimen.dp113);
    }

    public final boolean isAppBarLayout(View view) {
        return view instanceof AppBarLayout;
    }

    @Override
    public View findFirstDependency(List<View> views) {
        // Returns the first AppBarLayout in the list, or null when the list has none.
        int i = 0;
        for (int z = views.size(); i < z; i++) {
            View view = (View) views.get(i);
            if (isAppBarLayout(view)) {
                return view;
            }
        }
        return null;
    }

    @Override
    public int getScrollRange(View v) {
        if (isAppBarLayout(v)) {
            // Measured height 800 with collapsed height 300 gives 500; a bar shorter than the
            // collapsed height gives 0.
            return Math.max(0, v.getMeasuredHeight() - getCollapsedHeight());
        }
        return super.getScrollRange(v);
    }

    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, View child, View dependency) {
        return isAppBarLayout(dependency);
    }

    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent, View child, View dependency) {
        // Scales translationY from the header_offset range onto the height minus collapsed height.
        // With height 800, collapsed 300, header_offset 500 and translationY -250: -0.5 * 500 =
        // -250, so y = 800 - 250 = 550.
        float translationY = dependency.getTranslationY() / getHeaderOffset() * (dependency.getHeight() - getCollapsedHeight());
        // Adding the height puts the child at the bar's bottom when translation is 0, and at the
        // collapsed height when translation is minus header_offset: 800 - 500 = 300.
        float trueTranslationY = dependency.getHeight() + translationY;
        child.setY(trueTranslationY);
        return true;
    }
}
