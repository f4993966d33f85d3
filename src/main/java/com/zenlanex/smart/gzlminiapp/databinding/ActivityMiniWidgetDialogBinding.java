/*
 * Wraps the activity_mini_widget_dialog layout, whose binding holds only its LinearLayout root and
 * no child views, so bind has no lookups that can fail.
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

public final class ActivityMiniWidgetDialogBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public static ActivityMiniWidgetDialogBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityMiniWidgetDialogBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent only supplies layout parameters. When attachToParent is true, the parent must
        // be non-null because addView is called on it.
        View root = inflater.inflate(R.layout.activity_mini_widget_dialog, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    private ActivityMiniWidgetDialogBinding(@NonNull LinearLayout rootView) {
        this.rootView = rootView;
    }

    @NonNull
    public static ActivityMiniWidgetDialogBinding bind(@NonNull View rootView) {
        // With no children to look up, the only check is on rootView itself. A null root therefore
        // fails here with the message "rootView" before the cast below is reached.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        return new ActivityMiniWidgetDialogBinding((LinearLayout) rootView);
    }
}
