/*
 * Binds an already-inflated LinearLayout root to eleven final fields: a toolbar, an ImageView
 * switch, a RecyclerView, and several LinearLayout and CommonInformationView children. bind walks
 * nine child IDs one after another, nesting each lookup inside the previous success. It constructs
 * the binding only when every ID was found; otherwise it throws NullPointerException with the
 * resource name of the first missing ID. The root itself is stored twice, as rootView and as
 * contentLayout.
 */
package com.ralbenia.intelligent.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.base.baseus.widget.bar.ComToolBar;
import com.ralbenia.intelligent.R;
import com.ralbenia.intelligent.view.widget.CommonInformationView;
import com.flyco.roundview.RoundLinearLayout;

public final class ActivityChargingNebulaAtmosphereLightBinding implements ViewBinding {

    @NonNull
    public final RecyclerView bgList;

    /**
     * Refers to the same object as rootView: bind passes the root view for both constructor
     * arguments.
     */
    @NonNull
    public final LinearLayout contentLayout;

    /**
     * Bound from R.id.ll_inductive_charging; field names here differ from the layout IDs, for
     * example switchButton comes from sb_switch and bgList from rv_bg_list.
     */
    @NonNull
    public final FrameLayout inductiveCharging;

    @NonNull
    public final CommonInformationView keepDisplay;

    @NonNull
    public final LinearLayout lightColor;

    @NonNull
    public final LinearLayout offlineTip;

    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final RoundLinearLayout screenContent;

    @NonNull
    public final CommonInformationView sensingDisplay;

    @NonNull
    public final ImageView switchButton;

    @NonNull
    public final ComToolBar toolbar;

    @NonNull
    public static ActivityChargingNebulaAtmosphereLightBinding bind(@NonNull View view) {
        // Each lookup overwrites id before searching, so the throw at the end names the ID that
        // failed; with ll_keep_display absent, for instance, the chain stops at the second step
        // and the message names that resource.
        int id = R.id.ll_inductive_charging;
        FrameLayout frameLayout = (FrameLayout) ViewBindings.findChildViewById(view, id);
        if (frameLayout != null) {
            id = R.id.ll_keep_display;
            CommonInformationView commonInformationView = (CommonInformationView) ViewBindings.findChildViewById(view, id);
            if (commonInformationView != null) {
                id = R.id.ll_sensing_display;
                CommonInformationView commonInformationView2 = (CommonInformationView) ViewBindings.findChildViewById(view, id);
                if (commonInformationView2 != null) {
                    id = R.id.ly_light_color;
                    LinearLayout linearLayout = (LinearLayout) ViewBindings.findChildViewById(view, id);
                    if (linearLayout != null) {
                        id = R.id.ly_offline_tip;
                        LinearLayout linearLayout2 = (LinearLayout) ViewBindings.findChildViewById(view, id);
                        if (linearLayout2 != null) {
                            id = R.id.ly_screen_content;
                            RoundLinearLayout roundLinearLayout = (RoundLinearLayout) ViewBindings.findChildViewById(view, id);
                            if (roundLinearLayout != null) {
                                // The root cast sits between the lookups but needs no ID; it
                                // throws ClassCastException rather than NullPointerException if
                                // the layout root is not a LinearLayout.
                                LinearLayout linearLayout3 = (LinearLayout) view;
                                id = R.id.rv_bg_list;
                                RecyclerView recyclerView = (RecyclerView) ViewBindings.findChildViewById(view, id);
                                if (recyclerView != null) {
                                    id = R.id.sb_switch;
                                    ImageView imageView = (ImageView) ViewBindings.findChildViewById(view, id);
                                    if (imageView != null) {
                                        id = R.id.toolbar;
                                        ComToolBar comToolBar = (ComToolBar) ViewBindings.findChildViewById(view, id);
                                        if (comToolBar != null) {
                                            // linearLayout3 is the root and is passed twice, first
                                            // as rootView and eighth as contentLayout; the
                                            // argument order must match the constructor, not the
                                            // field declaration order.
                                            return new ActivityChargingNebulaAtmosphereLightBinding(linearLayout3, frameLayout, commonInformationView, commonInformationView2, linearLayout, linearLayout2, roundLinearLayout, linearLayout3, recyclerView, imageView, comToolBar);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }

    /**
     * Parameters are positional: linearLayout is rootView, linearLayout2 lightColor, linearLayout3
     * offlineTip and linearLayout4 contentLayout, so swapping same-typed arguments compiles but
     * binds the wrong views.
     */
    public ActivityChargingNebulaAtmosphereLightBinding(@NonNull LinearLayout linearLayout, @NonNull FrameLayout frameLayout, @NonNull CommonInformationView commonInformationView, @NonNull CommonInformationView commonInformationView2, @NonNull LinearLayout linearLayout2, @NonNull LinearLayout linearLayout3, @NonNull RoundLinearLayout roundLinearLayout, @NonNull LinearLayout linearLayout4, @NonNull RecyclerView recyclerView, @NonNull ImageView imageView, @NonNull ComToolBar comToolBar) {
        this.rootView = linearLayout;
        this.inductiveCharging = frameLayout;
        this.keepDisplay = commonInformationView;
        this.sensingDisplay = commonInformationView2;
        this.lightColor = linearLayout2;
        this.offlineTip = linearLayout3;
        this.screenContent = roundLinearLayout;
        this.contentLayout = linearLayout4;
        this.bgList = recyclerView;
        this.switchButton = imageView;
        this.toolbar = comToolBar;
    }

    @Override // androidx.viewbinding.ViewBinding
    @NonNull
    public LinearLayout getRoot() {
        return this.rootView;
    }
}
