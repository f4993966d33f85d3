/*
 * Binds the reset guide's Wi-Fi page. Inflation gives the root LinearLayout, and bind finds six
 * child views by id and stores them in public final fields for the page to use. If any of them is
 * absent the binding is never built; bind throws instead, naming the first absent view in its
 * lookup order.
 */
package com.calverex.smart.activator.device.guide.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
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
 * A view binding class for the layout file activator_fragment_wifi_input.xml: the reset guide's Wi-Fi page, with its toolbar, title, guide image, help text, the network fields and the confirm button.
 */
public final class ActivatorFragmentWifiInputBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;
    @NonNull
    public final ThingCommonButton btnConfirm;
    @NonNull
    public final ImageView imgWifiGuide;
    @NonNull
    public final ThingCommonToolbar toolbar;
    @NonNull
    public final TextView tvHelp;
    @NonNull
    public final TextView tvTitle;
    @NonNull
    public final ChooseAndInputWifiView viewWifiInput;

    private ActivatorFragmentWifiInputBinding(@NonNull LinearLayout rootView, @NonNull ThingCommonButton btnConfirm, @NonNull ImageView imgWifiGuide, @NonNull ThingCommonToolbar toolbar, @NonNull TextView tvHelp, @NonNull TextView tvTitle, @NonNull ChooseAndInputWifiView viewWifiInput) {
        this.rootView = rootView;
        this.btnConfirm = btnConfirm;
        this.imgWifiGuide = imgWifiGuide;
        this.toolbar = toolbar;
        this.tvHelp = tvHelp;
        this.tvTitle = tvTitle;
        this.viewWifiInput = viewWifiInput;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivatorFragmentWifiInputBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivatorFragmentWifiInputBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent only supplies layout params here; whether the root is attached is decided by
        // the flag right after.
        View root = inflater.inflate(R.layout.activator_fragment_wifi_input, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivatorFragmentWifiInputBinding bind(@NonNull View rootView) {
        // The id under lookup; breaking out of the block leaves it on the view that was missing.
        int id;
        missingId: {
            // Lookups run in a fixed order (button, image, toolbar, help, title, input) and stop
            // at the first missing view; if both the help text and the title were absent, only
            // R.id.tv_help would be reported.
            id = R.id.btn_confirm;
            ThingCommonButton btnConfirm = ViewBindings.findChildViewById(rootView, id);
            if (btnConfirm == null) {
                break missingId;
            }
            id = R.id.img_wifi_guide;
            ImageView imgWifiGuide = ViewBindings.findChildViewById(rootView, id);
            if (imgWifiGuide == null) {
                break missingId;
            }
            id = R.id.toolbar;
            ThingCommonToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
            if (toolbar == null) {
                break missingId;
            }
            id = R.id.tv_help;
            TextView tvHelp = ViewBindings.findChildViewById(rootView, id);
            if (tvHelp == null) {
                break missingId;
            }
            id = R.id.tv_title;
            TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvTitle == null) {
                break missingId;
            }
            // This is the last lookup; passing it means the layout holds all six views the
            // constructor requires.
            id = R.id.view_wifi_input;
            ChooseAndInputWifiView viewWifiInput = ViewBindings.findChildViewById(rootView, id);
            if (viewWifiInput == null) {
                break missingId;
            }
            // The root is cast to LinearLayout, so bind must be given this layout's root and not
            // one of its children.
            return new ActivatorFragmentWifiInputBinding((LinearLayout) rootView, btnConfirm, imgWifiGuide, toolbar, tvHelp, tvTitle, viewWifiInput);
        }
        // The numeric id becomes its resource name in package:id/name form so the message is
        // readable, and the absent view surfaces as a NullPointerException.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
