/*
 * getRoot returns the public, mutable rootView FrameLayout directly, so it gives null until the
 * field is set.
 */
package com.valvodex.carrecordsdk.databinding;

import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class PlayerControlCompletionBinding implements ViewBinding {
    public FrameLayout rootView;

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return this.rootView;
    }

}
