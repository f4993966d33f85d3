/*
 * Holds the views of one device row: its icon, name, room, message, product-use text, a success
 * view and a state view, each looked up once by id. Both inflate overloads inflate the row layout
 * and end in bind. Bind requires every view to be present and throws on the first missing one. The
 * root must be a LinearLayout, since bind casts it.
 */
package com.calverex.smart.activator.search.result.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.calverex.smart.activator.search.result.R;

/** The view binding of activator_item_device.xml: the views the code binds, by id. */
public final class ActivatorItemDeviceBinding implements ViewBinding {
    @NonNull
    private final android.widget.LinearLayout rootView;
    public final android.widget.ImageView ivIcon;
    public final android.widget.TextView tvName;
    public final android.widget.TextView tvRoomName;
    public final android.widget.TextView tvMessage;
    public final android.widget.TextView tvProductUse;
    /**
     * Typed as a plain View, so any widget under the successView id binds here.
     */
    public final android.view.View successView;
    public final com.calverex.smart.activator.search.result.ui.view.ThingDeviceStateView deviceStateView;

    private ActivatorItemDeviceBinding(@NonNull android.widget.LinearLayout rootView, android.widget.ImageView ivIcon, android.widget.TextView tvName, android.widget.TextView tvRoomName, android.widget.TextView tvMessage, android.widget.TextView tvProductUse, android.view.View successView, com.calverex.smart.activator.search.result.ui.view.ThingDeviceStateView deviceStateView) {
        this.rootView = rootView;
        this.ivIcon = ivIcon;
        this.tvName = tvName;
        this.tvRoomName = tvRoomName;
        this.tvMessage = tvMessage;
        this.tvProductUse = tvProductUse;
        this.successView = successView;
        this.deviceStateView = deviceStateView;
    }

    @Override
    @NonNull
    public android.widget.LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivatorItemDeviceBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivatorItemDeviceBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates without attaching so the parent only supplies layout params; the root is added
        // by hand when asked, which needs a non-null parent.
        View root = inflater.inflate(R.layout.activator_item_device, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivatorItemDeviceBinding bind(@NonNull View rootView) {
        android.widget.ImageView ivIcon = find(rootView, R.id.ivIcon);
        android.widget.TextView tvName = find(rootView, R.id.tvName);
        android.widget.TextView tvRoomName = find(rootView, R.id.tvRoomName);
        android.widget.TextView tvMessage = find(rootView, R.id.tvMessage);
        android.widget.TextView tvProductUse = find(rootView, R.id.tvProductUse);
        android.view.View successView = find(rootView, R.id.successView);
        // The declared type fixes the cast: a view of another class under deviceStateView throws
        // ClassCastException here rather than inside find.
        com.calverex.smart.activator.search.result.ui.view.ThingDeviceStateView deviceStateView = find(rootView, R.id.deviceStateView);
        // Throws ClassCastException if the row root is not a LinearLayout.
        return new ActivatorItemDeviceBinding((android.widget.LinearLayout) rootView, ivIcon, tvName, tvRoomName, tvMessage, tvProductUse, successView, deviceStateView);
    }

    /**
     * Returns the view with this id under rootView, or throws NullPointerException carrying the
     * id's resource name when the layout lacks it.
     */
    private static <T extends View> T find(View rootView, int id) {
        T view = rootView.findViewById(id);
        if (view == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        return view;
    }
}
