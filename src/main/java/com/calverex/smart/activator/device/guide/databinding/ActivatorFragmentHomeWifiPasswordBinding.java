/*
 * Binds the Wi-Fi page that the pairing home opens. Inflation yields the root LinearLayout, and
 * bind looks up the four child views by id and keeps them in public final fields, so callers reach
 * the button, toolbar, subtitle and network input without their own lookups. The lookup order in
 * bind is also the order in which a missing view is reported.
 */
package com.calverex.smart.activator.device.guide.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import com.calverex.smart.activator.ui.kit.widgets.ChooseAndInputWifiView;
import com.calverex.smart.widget.common.button.ThingCommonButton;
import com.calverex.smart.widget.common.toolbar.ThingCommonToolbar;
import androidx.viewbinding.ViewBindings;

import com.calverex.smart.activator.device.guide.R;

/**
 * A view binding class for the layout file activator_fragment_home_wifi_password.xml: the Wi-Fi page the pairing home opens, with its toolbar, subtitle, the network fields and the next button.
 */
public final class ActivatorFragmentHomeWifiPasswordBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;
    @NonNull
    public final ThingCommonButton btnNext;
    @NonNull
    public final ThingCommonToolbar toolbar;
    @NonNull
    public final TextView tvSubTitle;
    @NonNull
    public final ChooseAndInputWifiView viewWifiInput;

    private ActivatorFragmentHomeWifiPasswordBinding(@NonNull LinearLayout rootView, @NonNull ThingCommonButton btnNext, @NonNull ThingCommonToolbar toolbar, @NonNull TextView tvSubTitle, @NonNull ChooseAndInputWifiView viewWifiInput) {
        this.rootView = rootView;
        this.btnNext = btnNext;
        this.toolbar = toolbar;
        this.tvSubTitle = tvSubTitle;
        this.viewWifiInput = viewWifiInput;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivatorFragmentHomeWifiPasswordBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivatorFragmentHomeWifiPasswordBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated with attachToParent false so the parent only lends layout params; the flag then
        // decides on its own whether the root is added.
        View root = inflater.inflate(R.layout.activator_fragment_home_wifi_password, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivatorFragmentHomeWifiPasswordBinding bind(@NonNull View rootView) {
        // Holds the id of the view being looked up; when a lookup fails the block is left with it
        // still set, so the error names exactly that view.
        int id;
        missingId: {
            // Each view is looked up in turn, and the first one missing ends the block, so later
            // views aren't looked up at all; with the toolbar gone, for example, id is left at
            // R.id.toolbar.
            id = R.id.btn_next;
            ThingCommonButton btnNext = ViewBindings.findChildViewById(rootView, id);
            if (btnNext == null) {
                break missingId;
            }
            id = R.id.toolbar;
            ThingCommonToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
            if (toolbar == null) {
                break missingId;
            }
            id = R.id.tv_sub_title;
            TextView tvSubTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvSubTitle == null) {
                break missingId;
            }
            id = R.id.view_wifi_input;
            ChooseAndInputWifiView viewWifiInput = ViewBindings.findChildViewById(rootView, id);
            if (viewWifiInput == null) {
                break missingId;
            }
            // Reached only when all four views were found, which is why every field can be
            // non-null; the cast requires the root to be a LinearLayout.
            return new ActivatorFragmentHomeWifiPasswordBinding((LinearLayout) rootView, btnNext, toolbar, tvSubTitle, viewWifiInput);
        }
        // The numeric id is turned into its full resource name so the message points to the view
        // absent from the layout.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
