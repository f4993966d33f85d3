/*
 * Holds the LinearLayout passed to its constructor and returns that same instance from getRoot as
 * the binding's root view.
 */
package com.valvodex.my.databinding;

import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class ActivityBaseWebviewBinding implements ViewBinding {

    @NonNull
    private LinearLayout rootView;

    public ActivityBaseWebviewBinding(@NonNull LinearLayout rootView) {
        this.rootView = rootView;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }
}
