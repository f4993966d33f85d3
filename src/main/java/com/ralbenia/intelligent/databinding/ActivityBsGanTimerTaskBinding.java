/*
 * Exposes a LinearLayout root through the ViewBinding interface; getRoot returns whatever the
 * public, non-final rootView field holds when called.
 */
package com.ralbenia.intelligent.databinding;

import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class ActivityBsGanTimerTaskBinding implements ViewBinding {

    @NonNull
    public LinearLayout rootView;

    @Override // androidx.viewbinding.ViewBinding
    @NonNull
    public LinearLayout getRoot() {
        return this.rootView;
    }
}
