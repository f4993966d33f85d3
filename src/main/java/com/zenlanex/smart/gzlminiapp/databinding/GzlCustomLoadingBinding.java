/*
 * Connects the gzl_custom_loading layout's one progress spinner to a typed field. inflate builds
 * the layout and passes its root to bind. bind finds gzl_custom_loading_progress and wraps it
 * together with the root. If the spinner is missing, bind throws a NullPointerException that names
 * the id; if the root is not a FrameLayout, the cast fails.
 */
package com.zenlanex.smart.gzlminiapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zenlanex.smart.gzlminiapp.R;

/**
 * Binding for gzl_custom_loading, the loading view shown while a page of the same container
 * switches: a FrameLayout root holding a progress spinner.
 */
public final class GzlCustomLoadingBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final ProgressBar gzlCustomLoadingProgress;

    private GzlCustomLoadingBinding(@NonNull FrameLayout rootView,
            @NonNull ProgressBar gzlCustomLoadingProgress) {
        this.rootView = rootView;
        this.gzlCustomLoadingProgress = gzlCustomLoadingProgress;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static GzlCustomLoadingBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static GzlCustomLoadingBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent is used only to resolve layout params; attaching is done by hand, so bind
        // gets the layout root and not the parent.
        View root = inflater.inflate(R.layout.gzl_custom_loading, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static GzlCustomLoadingBinding bind(@NonNull View rootView) {
        int id;
        // The labeled block has a single lookup; a null result breaks out to the error below,
        // which uses id to name the missing view.
        missingId: {
            id = R.id.gzl_custom_loading_progress;
            ProgressBar gzlCustomLoadingProgress = ViewBindings.findChildViewById(rootView, id);
            if (gzlCustomLoadingProgress == null) {
                break missingId;
            }

            return new GzlCustomLoadingBinding((FrameLayout) rootView, gzlCustomLoadingProgress);
        }
        // The resource name, such as id/gzl_custom_loading_progress, makes the exception point at
        // the missing view.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
