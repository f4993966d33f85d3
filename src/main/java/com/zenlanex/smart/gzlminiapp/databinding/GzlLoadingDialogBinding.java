/*
 * Binds gzl_loading_dialog, a LinearLayout root containing a ProgressBar and a title TextView. The
 * inflate overloads inflate the layout detached, add it to the parent only when asked, and
 * delegate to bind. bind resolves both views in order and throws a NullPointerException naming the
 * first one missing.
 */
package com.zenlanex.smart.gzlminiapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zenlanex.smart.gzlminiapp.R;

public final class GzlLoadingDialogBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ProgressBar pbLoading;

    @NonNull
    public final TextView tvLoadingTitle;

    private GzlLoadingDialogBinding(@NonNull LinearLayout rootView, @NonNull ProgressBar pbLoading,
            @NonNull TextView tvLoadingTitle) {
        this.rootView = rootView;
        this.pbLoading = pbLoading;
        this.tvLoadingTitle = tvLoadingTitle;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static GzlLoadingDialogBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static GzlLoadingDialogBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.gzl_loading_dialog, parent, false);
        // When attachToParent is true, parent must be non-null, since addView is called on it
        // directly. The one-argument overload always passes false.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static GzlLoadingDialogBinding bind(@NonNull View rootView) {
        int id;
        // Lookups run in a fixed order, pb_loading then tv_loading_title. If both are absent, id
        // still holds R.id.pb_loading at the break, so only the progress bar is named in the
        // message.
        missingId: {
            id = R.id.pb_loading;
            ProgressBar pbLoading = ViewBindings.findChildViewById(rootView, id);
            if (pbLoading == null) {
                break missingId;
            }

            id = R.id.tv_loading_title;
            TextView tvLoadingTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvLoadingTitle == null) {
                break missingId;
            }

            return new GzlLoadingDialogBinding((LinearLayout) rootView, pbLoading, tvLoadingTitle);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
