/*
 * Holds the one text view of the success title row, looked up by id under a LinearLayout root.
 * Both inflate overloads inflate the layout and end in bind, which throws if the text is missing
 * or the root is of another type.
 */
package com.calverex.smart.activator.search.result.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.calverex.smart.activator.search.result.R;

/** The view binding of activator_item_device_success_title.xml: the views the code binds, by id. */
public final class ActivatorItemDeviceSuccessTitleBinding implements ViewBinding {
    @NonNull
    private final android.widget.LinearLayout rootView;
    public final android.widget.TextView tvContent;

    private ActivatorItemDeviceSuccessTitleBinding(@NonNull android.widget.LinearLayout rootView, android.widget.TextView tvContent) {
        this.rootView = rootView;
        this.tvContent = tvContent;
    }

    @Override
    @NonNull
    public android.widget.LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivatorItemDeviceSuccessTitleBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivatorItemDeviceSuccessTitleBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates without attaching and adds the root by hand when asked; attachToParent true
        // needs a non-null parent.
        View root = inflater.inflate(R.layout.activator_item_device_success_title, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivatorItemDeviceSuccessTitleBinding bind(@NonNull View rootView) {
        android.widget.TextView tvContent = find(rootView, R.id.tvContent);
        // Throws ClassCastException if the root is not a LinearLayout.
        return new ActivatorItemDeviceSuccessTitleBinding((android.widget.LinearLayout) rootView, tvContent);
    }

    /**
     * Throws NullPointerException naming the id's resource name when the view is absent, instead
     * of returning null.
     */
    private static <T extends View> T find(View rootView, int id) {
        T view = rootView.findViewById(id);
        if (view == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        return view;
    }
}
