/*
 * View binding with a FrameLayout root; getRoot returns rootView, which stays null until it is
 * assigned.
 */
package com.ralbenia.intelligent.databinding;

import android.widget.FrameLayout;

import androidx.viewbinding.ViewBinding;

public final class ViewTimerTaskEmptyBinding implements ViewBinding {
    public FrameLayout rootView;

    @Override
    public FrameLayout getRoot() {
        return rootView;
    }
}
