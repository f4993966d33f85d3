/*
 * Binds the activity_mini_widget layout: its LinearLayout root, a LinearLayout and a Button found
 * by id, and a GZLNavigationBar. The root is exposed twice, as rootView and as layoutConatiner.
 * Both inflate methods end in bind, the only caller of the private constructor, which throws a
 * NullPointerException naming the first id it cannot find.
 */
package com.zenlanex.smart.gzlminiapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zenlanex.smart.gzlminiapp.R;
import com.zenlanex.smart.gzlminiapp.core.view.navigatorbar.GZLNavigationBar;

public final class ActivityMiniWidgetBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    /**
     * Holds the same object as rootView. bind fills it by casting the root rather than by an id
     * lookup, so it can never be the cause of a missing-view failure.
     */
    @NonNull
    public final LinearLayout layoutConatiner;

    @NonNull
    public final LinearLayout layoutWidgetIn;

    @NonNull
    public final Button widgetDebugRefresh;

    @NonNull
    public final GZLNavigationBar widgetToolbar;

    @NonNull
    public static ActivityMiniWidgetBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityMiniWidgetBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent only supplies layout parameters for the root. When attachToParent is true,
        // the parent must be non-null, and attaching goes through addView so that bind still gets
        // the layout's root.
        View root = inflater.inflate(R.layout.activity_mini_widget, parent, false);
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

    private ActivityMiniWidgetBinding(@NonNull LinearLayout rootView,
            @NonNull LinearLayout layoutConatiner, @NonNull LinearLayout layoutWidgetIn,
            @NonNull Button widgetDebugRefresh, @NonNull GZLNavigationBar widgetToolbar) {
        this.rootView = rootView;
        this.layoutConatiner = layoutConatiner;
        this.layoutWidgetIn = layoutWidgetIn;
        this.widgetDebugRefresh = widgetDebugRefresh;
        this.widgetToolbar = widgetToolbar;
    }

    @NonNull
    public static ActivityMiniWidgetBinding bind(@NonNull View rootView) {
        // A failed lookup leaves the block with the id of the missing view.
        int id;
        missingId: {
            // This cast runs before any lookup, so a root of another type fails with
            // ClassCastException rather than with the missing-view message.
            LinearLayout layoutConatiner = (LinearLayout) rootView;

            // Lookups run in the order layoutWidgetIn, widget_debug_refresh, widgetToolbar, and
            // the first null decides which id the exception names.
            id = R.id.layoutWidgetIn;
            LinearLayout layoutWidgetIn = ViewBindings.findChildViewById(rootView, id);
            if (layoutWidgetIn == null) {
                break missingId;
            }

            id = R.id.widget_debug_refresh;
            Button widgetDebugRefresh = ViewBindings.findChildViewById(rootView, id);
            if (widgetDebugRefresh == null) {
                break missingId;
            }

            id = R.id.widgetToolbar;
            GZLNavigationBar widgetToolbar = ViewBindings.findChildViewById(rootView, id);
            if (widgetToolbar == null) {
                break missingId;
            }

            return new ActivityMiniWidgetBinding((LinearLayout) rootView, layoutConatiner,
                    layoutWidgetIn, widgetDebugRefresh, widgetToolbar);
        }
        // Reached only through a break, with id still holding the id of the lookup that failed.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
