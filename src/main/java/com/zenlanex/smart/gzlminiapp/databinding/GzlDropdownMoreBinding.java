/*
 * Wraps the gzl_dropdown_more layout, whose root LinearLayout is itself the dropdown container, so
 * the binding has no child lookups. inflate builds the view and passes it to bind, which only
 * checks for null and casts.
 */
package com.zenlanex.smart.gzlminiapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zenlanex.smart.gzlminiapp.R;

public final class GzlDropdownMoreBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final LinearLayout miniappMoreDropdownContainer;

    private GzlDropdownMoreBinding(@NonNull LinearLayout rootView,
            @NonNull LinearLayout miniappMoreDropdownContainer) {
        this.rootView = rootView;
        this.miniappMoreDropdownContainer = miniappMoreDropdownContainer;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static GzlDropdownMoreBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static GzlDropdownMoreBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing parent with attach set to false lets the inflater use it for layout parameters
        // only. Attaching is done by addView below, which needs a non-null parent when
        // attachToParent is true.
        View root = inflater.inflate(R.layout.gzl_dropdown_more, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static GzlDropdownMoreBinding bind(@NonNull View rootView) {
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        // The container and the root are the same object, so both fields point to one
        // LinearLayout. A root of another type fails here with ClassCastException.
        LinearLayout miniappMoreDropdownContainer = (LinearLayout) rootView;

        return new GzlDropdownMoreBinding((LinearLayout) rootView, miniappMoreDropdownContainer);
    }
}
