/*
 * Wraps the LinearLayout root of pop_list_primary_secondary_item together with an ImageView and
 * two TextViews, tvBand and tvName. Both inflate overloads produce a root and pass it to bind.
 * bind finds iv_tip, tvBand and tvName in that order and constructs an instance only when all
 * three are present. The first one absent ends the lookups with a NullPointerException naming its
 * resource.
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
 * A view binding class for the layout file pop_list_primary_secondary_item.xml.
 * This class provides access to views and other data in the layout.
 */
public final class PopListPrimarySecondaryItemBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ImageView ivTip;

    @NonNull
    public final TextView tvBand;

    @NonNull
    public final TextView tvName;

    private PopListPrimarySecondaryItemBinding(@NonNull LinearLayout rootView,
            @NonNull ImageView ivTip, @NonNull TextView tvBand, @NonNull TextView tvName) {
        this.rootView = rootView;
        this.ivTip = ivTip;
        this.tvBand = tvBand;
        this.tvName = tvName;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static PopListPrimarySecondaryItemBinding inflate(@NonNull LayoutInflater inflater) {
        // Neither attaches nor applies a parent's layout parameters; the caller places getRoot()
        // later.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static PopListPrimarySecondaryItemBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating detached lets parent supply layout parameters while attaching stays a separate
        // choice; attachToParent true needs a non-null parent.
        View root = inflater.inflate(R.layout.pop_list_primary_secondary_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static PopListPrimarySecondaryItemBinding bind(@NonNull View rootView) {
        int id;
        // Because id is set before each lookup, a break leaves it on the failing ID; if iv_tip is
        // missing, tvBand and tvName are never looked up.
        missingId: {
            id = R.id.iv_tip;
            ImageView ivTip = ViewBindings.findChildViewById(rootView, id);
            if (ivTip == null) {
                break missingId;
            }

            id = R.id.tvBand;
            TextView tvBand = ViewBindings.findChildViewById(rootView, id);
            if (tvBand == null) {
                break missingId;
            }

            id = R.id.tvName;
            TextView tvName = ViewBindings.findChildViewById(rootView, id);
            if (tvName == null) {
                break missingId;
            }

            // bind needs a LinearLayout root, or this cast throws a ClassCastException.
            return new PopListPrimarySecondaryItemBinding((LinearLayout) rootView, ivTip, tvBand,
                    tvName);
        }
        // Converts the failed ID into its resource name, in the form package:id/tvBand if that
        // were the missing view.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
