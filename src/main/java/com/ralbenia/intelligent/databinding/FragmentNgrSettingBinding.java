/*
 * Wraps a RelativeLayout root so callers can reach it through ViewBinding; getRoot returns the
 * assignable rootView field.
 */
package com.ralbenia.intelligent.databinding;

import android.widget.RelativeLayout;

import androidx.viewbinding.ViewBinding;

public final class FragmentNgrSettingBinding implements ViewBinding {
    public RelativeLayout rootView;

    @Override
    public RelativeLayout getRoot() {
        return rootView;
    }
}
