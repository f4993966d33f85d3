/*
 * Exposes a layout's root FrameLayout through the AndroidX ViewBinding contract; getRoot narrows
 * the return type to FrameLayout.
 */
package com.valvodex.my.databinding;

import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class ActivityPdfactivityBinding implements ViewBinding {
    @NonNull
    private FrameLayout rootView;

    @NonNull
    @Override
    public FrameLayout getRoot() {
        return rootView;
    }
}
