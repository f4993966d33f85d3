/*
 * Gives typed access to the views of the web-view screen layout. inflate builds the tree, adds it
 * to the parent only when asked, and passes the new root to bind. bind finds the web view,
 * progress bar and toolbar by id and wraps them with the root. If a required view is absent,
 * binding stops with an exception naming its id, so the layout and this class must change
 * together.
 */
package com.base.module_common.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.base.baseus.widget.bar.ComToolBar;
import com.base.module_common.R;
import com.base.module_common.js.ImmersiveWebView;

/**
 * Views of activity_base_common_webview: the toolbar, the loading bar and the web view.
 */
public final class ActivityBaseCommonWebviewBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;
    @NonNull
    public final ImmersiveWebView immersiveWebView;
    @NonNull
    public final ProgressBar webLoadProgressBar;
    @NonNull
    public final ComToolBar webviewToolbar;

    private ActivityBaseCommonWebviewBinding(@NonNull LinearLayout rootView, @NonNull ImmersiveWebView immersiveWebView,
            @NonNull ProgressBar webLoadProgressBar, @NonNull ComToolBar webviewToolbar) {
        this.rootView = rootView;
        this.immersiveWebView = immersiveWebView;
        this.webLoadProgressBar = webLoadProgressBar;
        this.webviewToolbar = webviewToolbar;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityBaseCommonWebviewBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent and does not attach, so the root gets no layout params from a
        // parent and the caller adds it wherever it is needed.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityBaseCommonWebviewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating without attaching makes bind receive the layout's own root, not the parent;
        // when attachToParent is true the parent must be non-null, since it is added to just
        // below.
        View root = inflater.inflate(R.layout.activity_base_common_webview, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityBaseCommonWebviewBinding bind(@NonNull View rootView) {
        int id;
        // Each lookup sets id before it searches, so after a break id holds the first missing
        // view, checked in the order web view, progress bar, toolbar.
        missingId: {
            id = R.id.immersive_web_view;
            ImmersiveWebView immersiveWebView = ViewBindings.findChildViewById(rootView, id);
            if (immersiveWebView == null) {
                break missingId;
            }

            id = R.id.web_load_progress_bar;
            ProgressBar webLoadProgressBar = ViewBindings.findChildViewById(rootView, id);
            if (webLoadProgressBar == null) {
                break missingId;
            }

            id = R.id.webview_toolbar;
            ComToolBar webviewToolbar = ViewBindings.findChildViewById(rootView, id);
            if (webviewToolbar == null) {
                break missingId;
            }

            // The layout's root must be a LinearLayout, or this cast throws a ClassCastException.
            return new ActivityBaseCommonWebviewBinding((LinearLayout) rootView, immersiveWebView, webLoadProgressBar, webviewToolbar);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
