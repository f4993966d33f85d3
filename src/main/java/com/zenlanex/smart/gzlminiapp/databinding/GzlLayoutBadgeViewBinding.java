/*
 * Binds gzl_layout_badge_view, a LinearLayout root with one required TextView for the badge text.
 * The inflate overloads inflate the layout detached, optionally add it to the parent, and then
 * call bind. bind locates the TextView and builds the binding, or throws with the missing id's
 * resource name.
 */
package com.zenlanex.smart.gzlminiapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zenlanex.smart.gzlminiapp.R;

public final class GzlLayoutBadgeViewBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView tvBadge;

    private GzlLayoutBadgeViewBinding(@NonNull LinearLayout rootView, @NonNull TextView tvBadge) {
        this.rootView = rootView;
        this.tvBadge = tvBadge;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static GzlLayoutBadgeViewBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static GzlLayoutBadgeViewBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.gzl_layout_badge_view, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static GzlLayoutBadgeViewBinding bind(@NonNull View rootView) {
        int id;
        // Leaving this block through break skips the return. Execution only reaches the name
        // lookup below when tv_badge was not found under the root.
        missingId: {
            id = R.id.tv_badge;
            TextView tvBadge = ViewBindings.findChildViewById(rootView, id);
            if (tvBadge == null) {
                break missingId;
            }

            // The root cast happens after the child lookup, so a missing TextView is reported
            // before a wrongly typed root would be.
            return new GzlLayoutBadgeViewBinding((LinearLayout) rootView, tvBadge);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
