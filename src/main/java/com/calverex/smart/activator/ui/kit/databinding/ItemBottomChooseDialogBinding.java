/*
 * Wraps the LinearLayout root of item_bottom_choose_dialog together with an ImageView and two
 * TextViews. Each inflate overload inflates the layout and hands it to bind. bind looks up iv_tip,
 * tv_status and tv_title in that order and returns an instance only when all three are found. The
 * first one missing ends the lookups with a NullPointerException that gives its resource name.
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
 * A view binding class for the layout file item_bottom_choose_dialog.xml.
 * This class provides access to views and other data in the layout.
 */
public final class ItemBottomChooseDialogBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ImageView ivTip;

    @NonNull
    public final TextView tvStatus;

    @NonNull
    public final TextView tvTitle;

    private ItemBottomChooseDialogBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivTip,
            @NonNull TextView tvStatus, @NonNull TextView tvTitle) {
        this.rootView = rootView;
        this.ivTip = ivTip;
        this.tvStatus = tvStatus;
        this.tvTitle = tvTitle;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemBottomChooseDialogBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent the root is neither attached nor given a container's layout parameters.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemBottomChooseDialogBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Attach is false on purpose: parent only sets layout parameters, and adding the view is
        // done separately below.
        View root = inflater.inflate(R.layout.item_bottom_choose_dialog, parent, false);
        // When attachToParent is true, parent must be non-null, since addView is called on it
        // directly.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemBottomChooseDialogBinding bind(@NonNull View rootView) {
        int id;
        // id is updated before each lookup, so a break leaves it holding the ID that failed; if
        // tv_status and tv_title are both absent, only tv_status is reported.
        missingId: {
            id = R.id.iv_tip;
            ImageView ivTip = ViewBindings.findChildViewById(rootView, id);
            if (ivTip == null) {
                break missingId;
            }

            id = R.id.tv_status;
            TextView tvStatus = ViewBindings.findChildViewById(rootView, id);
            if (tvStatus == null) {
                break missingId;
            }

            id = R.id.tv_title;
            TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvTitle == null) {
                break missingId;
            }

            // Throws a ClassCastException if the view passed to bind is not a LinearLayout.
            return new ItemBottomChooseDialogBinding((LinearLayout) rootView, ivTip, tvStatus,
                    tvTitle);
        }
        // Looks up the name of the failed ID through the root's resources to build the error
        // message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
