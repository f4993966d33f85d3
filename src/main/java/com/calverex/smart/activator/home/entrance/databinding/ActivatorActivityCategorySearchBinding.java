/*
 * Holds the category search layout's root LinearLayout and its searchContainer FrameLayout, looked
 * up once so callers reach them without findViewById. Both inflate overloads inflate without
 * attaching, add the root to the parent only when asked, and then pass the root to bind. bind
 * checks that the container exists before building the holder.
 */
package com.calverex.smart.activator.home.entrance.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.calverex.smart.activator.home.entrance.R;

/**
 * A view binding class for the layout file activator_activity_category_search.xml: the category
 * search page, whose search container holds the search fragment.
 */
public final class ActivatorActivityCategorySearchBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final FrameLayout searchContainer;

    private ActivatorActivityCategorySearchBinding(@NonNull LinearLayout rootView,
            @NonNull FrameLayout searchContainer) {
        this.rootView = rootView;
        this.searchContainer = searchContainer;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivatorActivityCategorySearchBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivatorActivityCategorySearchBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated with attachToParent false so the layout's own root comes back rather than the
        // parent; it is added by hand below when asked.
        View root = inflater.inflate(R.layout.activator_activity_category_search, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivatorActivityCategorySearchBinding bind(@NonNull View rootView) {
        int id;
        // The labeled block gives a failed lookup one jump to the error path, while a found
        // container returns from inside the block.
        missingId: {
            id = R.id.searchContainer;
            FrameLayout searchContainer = ViewBindings.findChildViewById(rootView, id);
            if (searchContainer == null) {
                break missingId;
            }

            // The cast holds only when the layout's root is a LinearLayout; any other root type
            // throws ClassCastException.
            return new ActivatorActivityCategorySearchBinding((LinearLayout) rootView, searchContainer);
        }
        // The error names the missing view by the resource name of the id whose lookup failed.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
