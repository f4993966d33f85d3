/*
 * Wraps a LinearLayout root for ViewBinding; getRoot simply returns the public rootView field,
 * which is not final.
 */
package com.ralbenia.intelligent.databinding;

import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;

public final class ActivityWashingMachineScanBinding implements ViewBinding {
    public LinearLayout rootView;

    @Override // androidx.viewbinding.ViewBinding
    public LinearLayout getRoot() {
        return rootView;
    }
}
