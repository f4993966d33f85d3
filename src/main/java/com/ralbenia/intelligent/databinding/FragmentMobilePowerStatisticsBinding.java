/*
 * Wraps a FrameLayout root in the ViewBinding interface; getRoot hands back whatever view is
 * currently stored in the public field.
 */
package com.ralbenia.intelligent.databinding;

import android.widget.FrameLayout;

import androidx.viewbinding.ViewBinding;

public final class FragmentMobilePowerStatisticsBinding implements ViewBinding {
    public FrameLayout rootView;

    @Override
    public FrameLayout getRoot() {
        return rootView;
    }
}
