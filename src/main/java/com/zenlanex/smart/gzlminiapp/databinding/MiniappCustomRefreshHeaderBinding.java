/*
 * Binds miniapp_custom_refresh_header, whose root is a MiniAppRefreshHeadLayout wrapping one
 * required ProgressBar. inflate builds the layout detached, adds it to the parent on request, and
 * delegates to bind. bind finds the ProgressBar and builds the binding, or throws a
 * NullPointerException naming the missing id.
 */
package com.zenlanex.smart.gzlminiapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zenlanex.smart.gzlminiapp.R;
import com.zenlanex.smart.gzlminiapp.core.pullrefresh.MiniAppRefreshHeadLayout;

public final class MiniappCustomRefreshHeaderBinding implements ViewBinding {
    @NonNull
    private final MiniAppRefreshHeadLayout rootView;

    @NonNull
    public final ProgressBar refreshHeader;

    private MiniappCustomRefreshHeaderBinding(@NonNull MiniAppRefreshHeadLayout rootView,
            @NonNull ProgressBar refreshHeader) {
        this.rootView = rootView;
        this.refreshHeader = refreshHeader;
    }

    /**
     * Returns the root as MiniAppRefreshHeadLayout rather than View, a narrower return type the
     * ViewBinding interface allows.
     */
    @Override
    @NonNull
    public MiniAppRefreshHeadLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static MiniappCustomRefreshHeaderBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static MiniappCustomRefreshHeaderBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.miniapp_custom_refresh_header, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static MiniappCustomRefreshHeaderBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            // The ProgressBar is looked up before the root is cast, so a missing refresh_header is
            // reported by name even when the root type is also wrong.
            id = R.id.refresh_header;
            ProgressBar refreshHeader = ViewBindings.findChildViewById(rootView, id);
            if (refreshHeader == null) {
                break missingId;
            }

            return new MiniappCustomRefreshHeaderBinding((MiniAppRefreshHeadLayout) rootView,
                    refreshHeader);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
