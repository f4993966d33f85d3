/*
 * Wraps a LinearLayout for the ViewBinding contract; getRoot returns whatever the public,
 * non-final rootView field holds when it is called.
 */
package com.valvodex.my.databinding;

import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class ActivityAccountSafeSecondBinding implements ViewBinding {
    @NonNull
    public LinearLayout rootView;

    @Override // androidx.viewbinding.ViewBinding
    @NonNull
    public LinearLayout getRoot() {
        return this.rootView;
    }
}
