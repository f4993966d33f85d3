/*
 * Looks up the fourteen views of the Wi-Fi list page under an inflated LinearLayout root and keeps
 * them as public fields. inflate builds the tree and hands it to bind. bind finds each id in a
 * fixed order and stops at the first one absent. It passes the found views as one array to the
 * constructor, which casts them by position.
 */
package com.calverex.smart.activator.input.wifi.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.calverex.smart.activator.input.wifi.R;

/**
 * A view binding class for the layout file fragment_wifi_freq_type_list.xml: the Wi-Fi list page,
 * with its toolbar icons, titles, the list and the manual input, skip and "not found" entries.
 */
public final class FragmentWifiFreqTypeListBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;
    @NonNull
    public final FrameLayout flToolbar;
    @NonNull
    public final ImageView leftActionIcon;
    @NonNull
    public final ImageView rightActionIcon;
    @NonNull
    public final TextView tvTitle;
    @NonNull
    public final LinearLayout llSecondTitle;
    @NonNull
    public final TextView tv24gTitle;
    @NonNull
    public final ImageView ivRefreshWifi;
    @NonNull
    public final RecyclerView recyclerview;
    @NonNull
    public final LinearLayout llMiddle;
    @NonNull
    public final LinearLayout llManualInput;
    @NonNull
    public final TextView tvChooseOtherHotspot;
    @NonNull
    public final RelativeLayout rlSkipWifi;
    @NonNull
    public final TextView tvNotFindWifi;
    @NonNull
    public final View divideView;

    /**
     * views must hold the views in the order of the ids array in bind: index 0 is the toolbar
     * frame, index 13 the divider. A view of the wrong widget class at an index throws
     * ClassCastException here.
     */
    private FragmentWifiFreqTypeListBinding(@NonNull LinearLayout rootView, @NonNull View[] views) {
        this.rootView = rootView;
        this.flToolbar = (FrameLayout) views[0];
        this.leftActionIcon = (ImageView) views[1];
        this.rightActionIcon = (ImageView) views[2];
        this.tvTitle = (TextView) views[3];
        this.llSecondTitle = (LinearLayout) views[4];
        this.tv24gTitle = (TextView) views[5];
        this.ivRefreshWifi = (ImageView) views[6];
        this.recyclerview = (RecyclerView) views[7];
        this.llMiddle = (LinearLayout) views[8];
        this.llManualInput = (LinearLayout) views[9];
        this.tvChooseOtherHotspot = (TextView) views[10];
        this.rlSkipWifi = (RelativeLayout) views[11];
        this.tvNotFindWifi = (TextView) views[12];
        this.divideView = (View) views[13];
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentWifiFreqTypeListBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentWifiFreqTypeListBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates without attaching so the returned root is the layout's own LinearLayout; a true
        // attachToParent with a null parent throws NullPointerException at addView.
        View root = inflater.inflate(R.layout.fragment_wifi_freq_type_list, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentWifiFreqTypeListBinding bind(@NonNull View rootView) {
        // The order of these ids is the contract with the constructor: ids[k] ends up in views[k].
        // Adding a view means inserting its id and its cast at the same index in both places.
        int[] ids = {R.id.fl_toolbar, R.id.left_action_icon, R.id.right_action_icon, R.id.tv_title, R.id.ll_second_title, R.id.tv_24g_title, R.id.iv_refresh_wifi, R.id.recyclerview, R.id.ll_middle, R.id.ll_manual_input, R.id.tv_choose_other_hotspot, R.id.rl_skip_wifi, R.id.tv_not_find_wifi, R.id.divide_view};
        View[] views = new View[ids.length];
        for (int k = 0; k < ids.length; k++) {
            // findChildViewById searches the root's descendants, not the root itself.
            views[k] = ViewBindings.findChildViewById(rootView, ids[k]);
            if (views[k] == null) {
                // getResourceName turns the numeric id into its full resource name for the
                // message; the loop throws at the first missing view, so later missing ones are
                // not reported.
                String missingId = rootView.getResources().getResourceName(ids[k]);
                throw new NullPointerException("Missing required view with ID: ".concat(missingId));
            }
        }
        // A root that is not a LinearLayout throws ClassCastException here.
        return new FragmentWifiFreqTypeListBinding((LinearLayout) rootView, views);
    }
}
