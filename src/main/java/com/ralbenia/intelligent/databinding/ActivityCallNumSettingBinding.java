/*
 * Implements ViewBinding over a RelativeLayout root; getRoot returns the public rootView field as
 * it stands, with no inflation or lookup.
 */
package com.ralbenia.intelligent.databinding;

import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class ActivityCallNumSettingBinding implements ViewBinding {

    @NonNull
    public RelativeLayout rootView;

    @Override // androidx.viewbinding.ViewBinding
    @NonNull
    public RelativeLayout getRoot() {
        return this.rootView;
    }
}
