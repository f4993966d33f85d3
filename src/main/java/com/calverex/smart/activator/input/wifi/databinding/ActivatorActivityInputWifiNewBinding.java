/*
 * Holds the inflated Wi-Fi input page, whose root must be a FrameLayout, and exposes only that
 * root. Both inflate overloads build the view tree and pass it to bind, which casts the root and
 * looks up no child ids, so a missing child never makes it fail.
 */
package com.calverex.smart.activator.input.wifi.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.calverex.smart.activator.input.wifi.R;

/**
 * A view binding class for the layout file activator_activity_input_wifi_new.xml: the Wi-Fi input
 * page, whose navigation host fragment (nav_host_wifiinput_fragment) shows the graph's pages.
 */
public final class ActivatorActivityInputWifiNewBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    private ActivatorActivityInputWifiNewBinding(@NonNull FrameLayout rootView) {
        this.rootView = rootView;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivatorActivityInputWifiNewBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivatorActivityInputWifiNewBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent is passed only so the root gets its layout parameters; attaching waits for
        // the next step so that inflate returns the layout's own root for bind.
        View root = inflater.inflate(R.layout.activator_activity_input_wifi_new, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivatorActivityInputWifiNewBinding bind(@NonNull View rootView) {
        return new ActivatorActivityInputWifiNewBinding((FrameLayout) rootView);
    }
}
