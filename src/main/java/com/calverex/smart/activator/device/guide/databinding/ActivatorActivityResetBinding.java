/*
 * Wraps the root of the reset guide's activity layout, a single FrameLayout with no other bound
 * views. Both inflate overloads end in bind, so every instance is built around a view that is
 * already inflated.
 */
package com.calverex.smart.activator.device.guide.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.calverex.smart.activator.device.guide.R;

/**
 * A view binding class for the layout file activator_activity_reset.xml: the reset guide, whose navigation host fragment (nav_host_fragment) shows the graph's pages.
 */
public final class ActivatorActivityResetBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    private ActivatorActivityResetBinding(@NonNull FrameLayout rootView) {
        this.rootView = rootView;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivatorActivityResetBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivatorActivityResetBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent is passed only so the root gets layout params from it; attaching is left to
        // the next step, so the flag alone decides it.
        View root = inflater.inflate(R.layout.activator_activity_reset, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivatorActivityResetBinding bind(@NonNull View rootView) {
        // The cast means the view given here must be the layout's root FrameLayout; any other view
        // type fails with a ClassCastException.
        return new ActivatorActivityResetBinding((FrameLayout) rootView);
    }
}
