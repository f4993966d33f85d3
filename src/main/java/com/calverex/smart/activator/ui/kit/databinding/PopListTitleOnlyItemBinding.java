/*
 * Wraps the LinearLayout root of pop_list_title_only_item and its one TextView, tvName. Both
 * inflate overloads end in bind. bind returns an instance only when tvName is found below the
 * root, and otherwise throws with that ID's resource name.
 */
package com.calverex.smart.activator.ui.kit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.calverex.smart.activator.ui.kit.R;

/**
 * A view binding class for the layout file pop_list_title_only_item.xml.
 * This class provides access to views and other data in the layout.
 */
public final class PopListTitleOnlyItemBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView tvName;

    private PopListTitleOnlyItemBinding(@NonNull LinearLayout rootView, @NonNull TextView tvName) {
        this.rootView = rootView;
        this.tvName = tvName;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static PopListTitleOnlyItemBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the root is returned unattached and without a container's layout
        // parameters.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static PopListTitleOnlyItemBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // parent only supplies layout parameters here; attaching happens below and needs a
        // non-null parent.
        View root = inflater.inflate(R.layout.pop_list_title_only_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static PopListTitleOnlyItemBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            // The search covers views below rootView only, so a root that itself carries the
            // tvName ID does not count as a match.
            id = R.id.tvName;
            TextView tvName = ViewBindings.findChildViewById(rootView, id);
            if (tvName == null) {
                break missingId;
            }

            // The cast throws a ClassCastException if bind was given a root that is not a
            // LinearLayout.
            return new PopListTitleOnlyItemBinding((LinearLayout) rootView, tvName);
        }
        // Only tvName can fail here, so the message always names that ID.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
