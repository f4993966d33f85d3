/*
 * Binds a layout whose LinearLayout root holds a ComToolBar, a FrameLayout and a ProgressBar. bind
 * casts the root first, then finds the three children in order, throwing with the first missing
 * ID.
 */
package com.ralbenia.intelligent.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.base.baseus.widget.bar.ComToolBar;
import com.ralbenia.intelligent.R;

public final class ActivityXiMaBinding implements ViewBinding {
    /**
     * Not looked up by ID: bind fills it with the root itself, so it and rootView are the same
     * object.
     */
    public final LinearLayout contentLayout;
    public final ProgressBar progressBar;
    public final LinearLayout rootView;
    public final ComToolBar toolbar;
    public final FrameLayout webViewContainer;

    /**
     * The root is cast to LinearLayout before any lookup, so a root of another type throws
     * ClassCastException even when every child exists.
     */
    public static ActivityXiMaBinding bind(View rootView) {
        // Looks up each required child; the first one missing is reported by its resource name.
        LinearLayout contentLayout = (LinearLayout) rootView;
        int id = R.id.toolbar;
        ComToolBar toolbar = (ComToolBar) ViewBindings.findChildViewById(rootView, id);
        if (toolbar != null) {
            id = R.id.webViewContainer;
            FrameLayout webViewContainer = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
            if (webViewContainer != null) {
                // The ID looked up is xima_progressBar, not progressBar, and a missing view is
                // reported under that name.
                id = R.id.xima_progressBar;
                ProgressBar progressBar = (ProgressBar) ViewBindings.findChildViewById(rootView, id);
                if (progressBar != null) {
                    // The root goes in twice, as rootView and contentLayout. The argument order
                    // follows the constructor, not the order the fields are declared in.
                    return new ActivityXiMaBinding(contentLayout, contentLayout, toolbar, webViewContainer, progressBar);
                }
            }
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    public ActivityXiMaBinding(LinearLayout rootView, LinearLayout contentLayout, ComToolBar toolbar, FrameLayout webViewContainer, ProgressBar progressBar) {
        this.rootView = rootView;
        this.contentLayout = contentLayout;
        this.toolbar = toolbar;
        this.webViewContainer = webViewContainer;
        this.progressBar = progressBar;
    }

    @Override // androidx.viewbinding.ViewBinding
    public LinearLayout getRoot() {
        return rootView;
    }
}
