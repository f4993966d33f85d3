/*
 * Binds the seven views of the Wi-Fi password page under a LinearLayout root, among them a
 * ChooseAndInputWifiView and a ThingCommonToolbar. inflate builds the tree and hands it to bind.
 * bind looks up each view in turn inside a labelled block. When every view is found it builds the
 * binding; on the first missing one it leaves the block and throws, naming that id.
 */
package com.calverex.smart.activator.input.wifi.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.calverex.smart.activator.input.wifi.R;
import com.calverex.smart.activator.ui.kit.widgets.ChooseAndInputWifiView;
import com.calverex.smart.widget.common.toolbar.ThingCommonToolbar;

/**
 * A view binding class for the layout file fragment_wifiinput_home.xml: the Wi-Fi password page,
 * with its toolbar, titles, the network fields and the skip and confirm buttons.
 */
public final class FragmentWifiinputHomeBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;
    @NonNull
    public final ChooseAndInputWifiView chooseAndInputWifiView;
    @NonNull
    public final LinearLayout container;
    @NonNull
    public final ThingCommonToolbar toolbar;
    @NonNull
    public final TextView tvConfirm;
    @NonNull
    public final TextView tvSkip;
    @NonNull
    public final TextView tvWifiTitle;
    @NonNull
    public final TextView tvWifiTitleDes;

    private FragmentWifiinputHomeBinding(@NonNull LinearLayout rootView,
            @NonNull ChooseAndInputWifiView chooseAndInputWifiView, @NonNull LinearLayout container,
            @NonNull ThingCommonToolbar toolbar, @NonNull TextView tvConfirm, @NonNull TextView tvSkip,
            @NonNull TextView tvWifiTitle, @NonNull TextView tvWifiTitleDes) {
        this.rootView = rootView;
        this.chooseAndInputWifiView = chooseAndInputWifiView;
        this.container = container;
        this.toolbar = toolbar;
        this.tvConfirm = tvConfirm;
        this.tvSkip = tvSkip;
        this.tvWifiTitle = tvWifiTitle;
        this.tvWifiTitleDes = tvWifiTitleDes;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentWifiinputHomeBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentWifiinputHomeBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates without attaching so the layout's own root comes back for bind; attaching, when
        // asked, happens afterwards and needs a non-null parent.
        View root = inflater.inflate(R.layout.fragment_wifiinput_home, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentWifiinputHomeBinding bind(@NonNull View rootView) {
        // id is declared outside the block and set before every lookup, so when a lookup breaks
        // out it still holds the id that was not found. Example: a layout without the toolbar
        // leaves id at R.id.toolbar.
        int id;
        // break missingId jumps to the statement after this block, skipping the return, so one
        // throw serves all seven lookups.
        missingId: {
            id = R.id.chooseAndInputWifiView;
            ChooseAndInputWifiView chooseAndInputWifiView = ViewBindings.findChildViewById(rootView, id);
            if (chooseAndInputWifiView == null) break missingId;
            id = R.id.container;
            LinearLayout container = ViewBindings.findChildViewById(rootView, id);
            if (container == null) break missingId;
            id = R.id.toolbar;
            ThingCommonToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
            if (toolbar == null) break missingId;
            id = R.id.tvConfirm;
            TextView tvConfirm = ViewBindings.findChildViewById(rootView, id);
            if (tvConfirm == null) break missingId;
            id = R.id.tvSkip;
            TextView tvSkip = ViewBindings.findChildViewById(rootView, id);
            if (tvSkip == null) break missingId;
            id = R.id.tvWifiTitle;
            TextView tvWifiTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvWifiTitle == null) break missingId;
            id = R.id.tvWifiTitleDes;
            TextView tvWifiTitleDes = ViewBindings.findChildViewById(rootView, id);
            if (tvWifiTitleDes == null) break missingId;
            // Reached only when all seven lookups returned views; each typed local was checked
            // against null just before.
            return new FragmentWifiinputHomeBinding((LinearLayout) rootView, chooseAndInputWifiView,
                    container, toolbar, tvConfirm, tvSkip, tvWifiTitle, tvWifiTitleDes);
        }
        // Only a break reaches this point, so the message names the first id missing in lookup
        // order; the ids after it are never checked.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
