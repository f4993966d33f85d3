/*
 * Implements ViewBinding for a LinearLayout root: getRoot returns the current value of the public
 * rootView field, which callers can reassign.
 */
package com.ralbenia.intelligent.databinding;

import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class ActivityBsGanVersionBinding implements ViewBinding {

    @NonNull
    public LinearLayout rootView;

    @Override // androidx.viewbinding.ViewBinding
    @NonNull
    public LinearLayout getRoot() {
        return this.rootView;
    }
}
