/*
 * Binds gzl_sim_skeleton_ui, a FrameLayout root with one required child typed only as View and
 * exposed as miniappAnimationView. inflate creates the layout detached, adds it to the parent on
 * request, and calls bind. bind looks up the child and fails with the missing id's resource name.
 */
package com.zenlanex.smart.gzlminiapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zenlanex.smart.gzlminiapp.R;

public final class GzlSimSkeletonUiBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    /**
     * Declared as plain View, so callers that need a specific view type must cast it themselves.
     */
    @NonNull
    public final View miniappAnimationView;

    private GzlSimSkeletonUiBinding(@NonNull FrameLayout rootView,
            @NonNull View miniappAnimationView) {
        this.rootView = rootView;
        this.miniappAnimationView = miniappAnimationView;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static GzlSimSkeletonUiBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static GzlSimSkeletonUiBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.gzl_sim_skeleton_ui, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static GzlSimSkeletonUiBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            // The id is recorded before the search so the failure path after this block can report
            // it. A root that is not a ViewGroup has no children to search, so it also ends there.
            id = R.id.miniapp_animation_view;
            View miniappAnimationView = ViewBindings.findChildViewById(rootView, id);
            if (miniappAnimationView == null) {
                break missingId;
            }

            return new GzlSimSkeletonUiBinding((FrameLayout) rootView, miniappAnimationView);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
