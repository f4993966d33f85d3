/*
 * Wraps the LinearLayout root of pop_list_title_arrow_item together with an arrow ImageView and a
 * name TextView. Both inflate overloads feed the root to bind. bind checks iv_arrow first and then
 * tvName, and returns an instance only when both are found. If either is missing, it throws with
 * that ID's resource name.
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
 * A view binding class for the layout file pop_list_title_arrow_item.xml.
 * This class provides access to views and other data in the layout.
 */
public final class PopListTitleArrowItemBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ImageView ivArrow;

    @NonNull
    public final TextView tvName;

    private PopListTitleArrowItemBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivArrow,
            @NonNull TextView tvName) {
        this.rootView = rootView;
        this.ivArrow = ivArrow;
        this.tvName = tvName;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static PopListTitleArrowItemBinding inflate(@NonNull LayoutInflater inflater) {
        // Leaves the root detached and without parent layout parameters.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static PopListTitleArrowItemBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates detached so parent only shapes layout parameters; addView below needs a
        // non-null parent when attachToParent is true.
        View root = inflater.inflate(R.layout.pop_list_title_arrow_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static PopListTitleArrowItemBinding bind(@NonNull View rootView) {
        int id;
        // iv_arrow is tried first, so it is the one reported when both views are absent.
        missingId: {
            id = R.id.iv_arrow;
            ImageView ivArrow = ViewBindings.findChildViewById(rootView, id);
            if (ivArrow == null) {
                break missingId;
            }

            id = R.id.tvName;
            TextView tvName = ViewBindings.findChildViewById(rootView, id);
            if (tvName == null) {
                break missingId;
            }

            // A root that is not a LinearLayout makes this cast throw a ClassCastException.
            return new PopListTitleArrowItemBinding((LinearLayout) rootView, ivArrow, tvName);
        }
        // id still holds the failed lookup's ID here, which is turned into a readable name for the
        // message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
