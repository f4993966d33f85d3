/*
 * Presents a RelativeLayout root via the ViewBinding contract; getRoot returns the public,
 * non-final rootView field as currently set.
 */
package com.ralbenia.intelligent.databinding;

import android.widget.RelativeLayout;

import androidx.viewbinding.ViewBinding;

public final class ActivityWashingMachineConnectingBinding implements ViewBinding {
    public RelativeLayout rootView;

    @Override // androidx.viewbinding.ViewBinding
    public RelativeLayout getRoot() {
        return rootView;
    }
}
