/*
 * Exposes a layout's root LinearLayout through the AndroidX ViewBinding contract, so callers reach
 * it via getRoot.
 */
package com.ralbenia.intelligent.databinding;

import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class ActivitySearchHelpGuideBinding implements ViewBinding {
    @NonNull
    private LinearLayout rootView;

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }
}
