/*
 * Exposes a ScrollView root as a ViewBinding; getRoot returns the public rootView field exactly as
 * callers set it.
 */
package com.ralbenia.intelligent.databinding;

import android.widget.ScrollView;

import androidx.viewbinding.ViewBinding;

public final class FragmentPetShowBinding implements ViewBinding {
    public ScrollView rootView;

    @Override
    public ScrollView getRoot() {
        return rootView;
    }
}
