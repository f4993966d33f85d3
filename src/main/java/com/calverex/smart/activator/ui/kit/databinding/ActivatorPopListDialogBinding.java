/*
 * Binds the inflated pop list dialog layout to typed view fields. Both inflate methods inflate the
 * layout and pass its root to bind. bind looks up the four views by id and hands them, in a fixed
 * order, to the private constructor. A missing view fails in bind instead of on later use.
 */
package com.calverex.smart.activator.ui.kit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.calverex.smart.activator.ui.kit.R;
import com.calverex.smart.widget.common.toolbar.ThingCommonToolbar;

/**
 * A view binding class for the layout file activator_pop_list_dialog.xml: the pop list dialog,
 * with its toolbar, title, refresh link and list.
 */
public final class ActivatorPopListDialogBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;
    @NonNull
    public final ThingCommonToolbar toolbar;
    @NonNull
    public final TextView tvTitle;
    @NonNull
    public final TextView tvRefresh;
    @NonNull
    public final RecyclerView rvList;

    /**
     * views must hold the toolbar, title, refresh link and list in the order of bind's id array,
     * because each cast here depends on that position.
     */
    private ActivatorPopListDialogBinding(@NonNull LinearLayout rootView, @NonNull View[] views) {
        this.rootView = rootView;
        this.toolbar = (ThingCommonToolbar) views[0];
        this.tvTitle = (TextView) views[1];
        this.tvRefresh = (TextView) views[2];
        this.rvList = (RecyclerView) views[3];
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivatorPopListDialogBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivatorPopListDialogBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating with attach false and then adding the root lets the parent still supply layout
        // params; parent must be non-null when attachToParent is true.
        View root = inflater.inflate(R.layout.activator_pop_list_dialog, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivatorPopListDialogBinding bind(@NonNull View rootView) {
        int[] ids = {R.id.toolbar, R.id.tvTitle, R.id.tvRefresh, R.id.rvList};
        View[] views = new View[ids.length];
        for (int k = 0; k < ids.length; k++) {
            views[k] = ViewBindings.findChildViewById(rootView, ids[k]);
            if (views[k] == null) {
                // Puts the absent id's resource name in the message, so the error names the layout
                // view that is missing.
                String missingId = rootView.getResources().getResourceName(ids[k]);
                throw new NullPointerException("Missing required view with ID: ".concat(missingId));
            }
        }
        // This cast holds only while the layout's top view is a LinearLayout.
        return new ActivatorPopListDialogBinding((LinearLayout) rootView, views);
    }
}
