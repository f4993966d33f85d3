/*
 * Binds the four views of the fragment_d_tools_base layout to final fields, using the same
 * inflate-then-bind path: bind looks up each id below the root and throws at the first one
 * missing, so an instance always holds all four views.
 */
package com.zenlanex.smart.gzlminiapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zenlanex.smart.gzlminiapp.R;

/**
 * Binding for fragment_d_tools_base, the frame of a dev-tools page: a title, the page's own content and the cancel and OK buttons.
 */
public final class FragmentDToolsBaseBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView dtoolsTvTitle;

    /**
     * The slot for the page's own content; the binding only exposes it and adds nothing to it.
     */
    @NonNull
    public final FrameLayout miniappDtoolsContainer;

    @NonNull
    public final Button btnMiniappDtoolsCancel;

    @NonNull
    public final Button btnMiniappDtoolsOk;

    /**
     * Private: bind is the one place that builds a binding, after checking each view.
     */
    private FragmentDToolsBaseBinding(@NonNull LinearLayout rootView,
            @NonNull TextView dtoolsTvTitle,
            @NonNull FrameLayout miniappDtoolsContainer,
            @NonNull Button btnMiniappDtoolsCancel,
            @NonNull Button btnMiniappDtoolsOk) {
        this.rootView = rootView;
        this.dtoolsTvTitle = dtoolsTvTitle;
        this.miniappDtoolsContainer = miniappDtoolsContainer;
        this.btnMiniappDtoolsCancel = btnMiniappDtoolsCancel;
        this.btnMiniappDtoolsOk = btnMiniappDtoolsOk;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentDToolsBaseBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentDToolsBaseBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent only shapes the root's layout params here; attaching is done by hand, so bind
        // gets the layout's root.
        View root = inflater.inflate(R.layout.fragment_d_tools_base, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentDToolsBaseBinding bind(@NonNull View rootView) {
        int id;
        // Each failed lookup breaks to the throw below; the return is reached only when the title,
        // the container and both buttons exist.
        missingId: {
            id = R.id.dtools_tv_title;
            TextView dtoolsTvTitle = ViewBindings.findChildViewById(rootView, id);
            if (dtoolsTvTitle == null) {
                break missingId;
            }

            id = R.id.miniapp_dtools_container;
            FrameLayout miniappDtoolsContainer = ViewBindings.findChildViewById(rootView, id);
            if (miniappDtoolsContainer == null) {
                break missingId;
            }

            id = R.id.btn_miniapp_dtools_cancel;
            Button btnMiniappDtoolsCancel = ViewBindings.findChildViewById(rootView, id);
            if (btnMiniappDtoolsCancel == null) {
                break missingId;
            }

            // Looked up last, so it is reported only when the three views before it were found.
            id = R.id.btn_miniapp_dtools_ok;
            Button btnMiniappDtoolsOk = ViewBindings.findChildViewById(rootView, id);
            if (btnMiniappDtoolsOk == null) {
                break missingId;
            }

            return new FragmentDToolsBaseBinding((LinearLayout) rootView, dtoolsTvTitle, miniappDtoolsContainer, btnMiniappDtoolsCancel, btnMiniappDtoolsOk);
        }
        // Turns the id into its full resource name for the message, for example a name ending in
        // id/btn_miniapp_dtools_ok when that button is absent.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
