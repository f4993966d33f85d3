/*
 * Wraps the inflated customer-service layout and holds typed references to its views. Both inflate
 * overloads pass the new view tree to bind, which uses the root itself as the container and looks
 * up the one framed child by ID. Callers therefore get every reference from a single lookup.
 */
package com.calverex.smart.personal.customer.service.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.calverex.smart.personal.customer.service.R;

public final class ActivityCustomerServiceBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final ConstraintLayout webContainer;

    @NonNull
    public final FrameLayout webContainerFragment;

    @NonNull
    public static ActivityCustomerServiceBinding inflate(@NonNull LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    @NonNull
    public static ActivityCustomerServiceBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, boolean attachToParent) {
        // Inflating with attach set to false uses the parent only for layout params, and attaching
        // is done by hand below so both cases end in the same bind call. When attachToParent is
        // true, viewGroup must not be null.
        View view = layoutInflater.inflate(R.layout.activity_customer_service, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(view);
        }
        return bind(view);
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return this.rootView;
    }

    private ActivityCustomerServiceBinding(@NonNull ConstraintLayout rootView, @NonNull ConstraintLayout webContainer, @NonNull FrameLayout webContainerFragment) {
        this.rootView = rootView;
        this.webContainer = webContainer;
        this.webContainerFragment = webContainerFragment;
    }

    @NonNull
    public static ActivityCustomerServiceBinding bind(@NonNull View rootView) {
        // The root view is the container itself, so the same object fills both rootView and
        // webContainer.
        ConstraintLayout constraintLayout = (ConstraintLayout) rootView;
        int i = R.id.web_container_fragment;
        FrameLayout frameLayout = (FrameLayout) ViewBindings.findChildViewById(rootView, i);
        if (frameLayout != null) {
            return new ActivityCustomerServiceBinding(constraintLayout, constraintLayout, frameLayout);
        }
        // A missing frame fails at once, naming the expected ID's resource, instead of yielding a
        // binding with a null field.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(i)));
    }
}
