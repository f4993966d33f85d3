/*
 * View binding with a LinearLayout root; getRoot returns rootView, which stays null until it is
 * assigned.
 */
package com.ralbenia.intelligent.databinding;

import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;

public final class XmlyAiRecommendItemBinding implements ViewBinding {
    public LinearLayout rootView;

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }
}
