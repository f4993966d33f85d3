/*
 * Binds gzl_layout_badge_dot_view, a layout that exposes no child views by id, so the binding only
 * carries its LinearLayout root. inflate creates the view, optionally adds it to the parent, and
 * hands it to bind, which checks for null and casts.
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

public final class GzlLayoutBadgeDotViewBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    private GzlLayoutBadgeDotViewBinding(@NonNull LinearLayout rootView) {
        this.rootView = rootView;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static GzlLayoutBadgeDotViewBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static GzlLayoutBadgeDotViewBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.gzl_layout_badge_dot_view, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static GzlLayoutBadgeDotViewBinding bind(@NonNull View rootView) {
        // With no child lookups that could fail, this null check is the only validation. The cast
        // below throws ClassCastException if the root is not a LinearLayout.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        return new GzlLayoutBadgeDotViewBinding((LinearLayout) rootView);
    }
}
