/*
 * Wraps the LinearLayout root of config_scan_popup_item together with one ImageView and one
 * TextView. Both inflate overloads feed into bind, which returns an instance only when both
 * children are found. Otherwise it throws, naming the first ID that was missing.
 */
package com.calverex.smart.activator.ui.kit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.calverex.smart.activator.ui.kit.R;

/**
 * A view binding class for the layout file config_scan_popup_item.xml.
 * This class provides access to views and other data in the layout.
 */
public final class ConfigScanPopupItemBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ImageView ivDeviceIcon;

    @NonNull
    public final TextView tvDeviceName;

    private ConfigScanPopupItemBinding(@NonNull LinearLayout rootView,
            @NonNull ImageView ivDeviceIcon, @NonNull TextView tvDeviceName) {
        this.rootView = rootView;
        this.ivDeviceIcon = ivDeviceIcon;
        this.tvDeviceName = tvDeviceName;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ConfigScanPopupItemBinding inflate(@NonNull LayoutInflater inflater) {
        // Uses no parent and no attach, so the caller adds getRoot() to a tree later.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ConfigScanPopupItemBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates detached even when attaching is wanted, so that parent only supplies layout
        // parameters; with attachToParent true, parent must not be null.
        View root = inflater.inflate(R.layout.config_scan_popup_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ConfigScanPopupItemBinding bind(@NonNull View rootView) {
        int id;
        // The icon is checked before the name, so if both are absent the error names
        // iv_device_icon.
        missingId: {
            id = R.id.iv_device_icon;
            ImageView ivDeviceIcon = ViewBindings.findChildViewById(rootView, id);
            if (ivDeviceIcon == null) {
                break missingId;
            }

            id = R.id.tv_device_name;
            TextView tvDeviceName = ViewBindings.findChildViewById(rootView, id);
            if (tvDeviceName == null) {
                break missingId;
            }

            // The cast throws a ClassCastException if rootView is not a LinearLayout.
            return new ConfigScanPopupItemBinding((LinearLayout) rootView, ivDeviceIcon,
                    tvDeviceName);
        }
        // Resolves the ID that is still held in id to its resource name, so the exception text
        // shows a readable name instead of a bare integer.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
