/*
 * Binds an already-inflated LinearLayout root to seventeen final fields: TextViews, an ImageView,
 * three CommonInformationView rows, LinearLayout containers, a RoundLinearLayout, a RecyclerView,
 * two plain Views and a ComToolBar. bind checks fifteen child IDs in sequence and builds the
 * binding only if all exist. Otherwise it throws NullPointerException with the resource name of
 * the first missing ID. The root appears twice, as rootView and contentLayout.
 */
package com.ralbenia.intelligent.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.base.baseus.widget.bar.ComToolBar;
import com.ralbenia.intelligent.R;
import com.ralbenia.intelligent.view.widget.CommonInformationView;
import com.flyco.roundview.RoundLinearLayout;

public final class ActivityChargingNebulaDeviceInfoBinding implements ViewBinding {

    /**
     * Holds the TextView at R.id.tv_address; the enclosing ll_address container is the separate
     * addressLayout field.
     */
    @NonNull
    public final TextView addressText;

    @NonNull
    public final LinearLayout addressLayout;

    /**
     * carTitle comes from R.id.tv_car_title and cardList from rv_card_list.
     */
    @NonNull
    public final TextView carTitle;

    @NonNull
    public final RecyclerView cardList;

    /**
     * deviceMode, modifyName and snNum come from ll_device_mode, ll_modify_name and ll_sn_num, all
     * CommonInformationView.
     */
    @NonNull
    public final CommonInformationView deviceMode;

    /**
     * From R.id.tv_iot; iotLayout is the ll_iot container.
     */
    @NonNull
    public final TextView iotText;

    @NonNull
    public final LinearLayout iotLayout;

    /**
     * Bound from R.id.view_line1, while line comes from R.id.view_line; the numbering of fields
     * and IDs does not match.
     */
    @NonNull
    public final View line2;

    @NonNull
    public final View line;

    /**
     * Same object as rootView; bind passes the root for the first and tenth constructor arguments.
     */
    @NonNull
    public final LinearLayout contentLayout;

    @NonNull
    public final CommonInformationView modifyName;

    /**
     * Bound from R.id.iv_my_arrow, which is also the first ID bind checks.
     */
    @NonNull
    public final ImageView myArrow;

    @NonNull
    public final LinearLayout offlineTip;

    @NonNull
    public final LinearLayout rootView;

    /**
     * From R.id.ly_screen_content, a RoundLinearLayout; offlineTip comes from ly_offline_tip.
     */
    @NonNull
    public final RoundLinearLayout screenContent;

    @NonNull
    public final CommonInformationView snNum;

    /**
     * From R.id.toolbar, checked tenth, after the RecyclerView.
     */
    @NonNull
    public final ComToolBar toolbar;

    @NonNull
    public static ActivityChargingNebulaDeviceInfoBinding bind(@NonNull View view) {
        // id is reassigned before each lookup so the final throw names the failing view; with
        // iv_my_arrow and tv_iot both absent, only iv_my_arrow is reported because nothing after
        // the first step runs.
        int id = R.id.iv_my_arrow;
        ImageView imageView = (ImageView) ViewBindings.findChildViewById(view, id);
        if (imageView != null) {
            id = R.id.ll_address;
            LinearLayout linearLayout = (LinearLayout) ViewBindings.findChildViewById(view, id);
            if (linearLayout != null) {
                id = R.id.ll_device_mode;
                CommonInformationView commonInformationView = (CommonInformationView) ViewBindings.findChildViewById(view, id);
                if (commonInformationView != null) {
                    id = R.id.ll_iot;
                    LinearLayout linearLayout2 = (LinearLayout) ViewBindings.findChildViewById(view, id);
                    if (linearLayout2 != null) {
                        id = R.id.ll_modify_name;
                        CommonInformationView commonInformationView2 = (CommonInformationView) ViewBindings.findChildViewById(view, id);
                        if (commonInformationView2 != null) {
                            id = R.id.ll_sn_num;
                            CommonInformationView commonInformationView3 = (CommonInformationView) ViewBindings.findChildViewById(view, id);
                            if (commonInformationView3 != null) {
                                id = R.id.ly_offline_tip;
                                LinearLayout linearLayout3 = (LinearLayout) ViewBindings.findChildViewById(view, id);
                                if (linearLayout3 != null) {
                                    id = R.id.ly_screen_content;
                                    RoundLinearLayout roundLinearLayout = (RoundLinearLayout) ViewBindings.findChildViewById(view, id);
                                    if (roundLinearLayout != null) {
                                        // The root cast needs no lookup and sits mid-chain; a root
                                        // that is not a LinearLayout fails here with
                                        // ClassCastException, not the missing-view error.
                                        LinearLayout linearLayout4 = (LinearLayout) view;
                                        id = R.id.rv_card_list;
                                        RecyclerView recyclerView = (RecyclerView) ViewBindings.findChildViewById(view, id);
                                        if (recyclerView != null) {
                                            id = R.id.toolbar;
                                            ComToolBar comToolBar = (ComToolBar) ViewBindings.findChildViewById(view, id);
                                            if (comToolBar != null) {
                                                id = R.id.tv_address;
                                                TextView textView = (TextView) ViewBindings.findChildViewById(view, id);
                                                if (textView != null) {
                                                    id = R.id.tv_car_title;
                                                    TextView textView2 = (TextView) ViewBindings.findChildViewById(view, id);
                                                    if (textView2 != null) {
                                                        id = R.id.tv_iot;
                                                        TextView textView3 = (TextView) ViewBindings.findChildViewById(view, id);
                                                        if (textView3 != null) {
                                                            id = R.id.view_line;
                                                            // The two line views are stored as plain View, so
                                                            // any view class at these IDs passes; only their
                                                            // absence fails.
                                                            View viewFindChildViewById = ViewBindings.findChildViewById(view, id);
                                                            if (viewFindChildViewById != null) {
                                                                id = R.id.view_line1;
                                                                View viewFindChildViewById2 = ViewBindings.findChildViewById(view, id);
                                                                if (viewFindChildViewById2 != null) {
                                                                    // linearLayout4 is the root and is passed twice;
                                                                    // locals linearLayout, linearLayout2 and
                                                                    // linearLayout3 feed the constructor's
                                                                    // linearLayout2, linearLayout3 and linearLayout4
                                                                    // parameters, an offset of one.
                                                                    return new ActivityChargingNebulaDeviceInfoBinding(linearLayout4, imageView, linearLayout, commonInformationView, linearLayout2, commonInformationView2, commonInformationView3, linearLayout3, roundLinearLayout, linearLayout4, recyclerView, comToolBar, textView, textView2, textView3, viewFindChildViewById, viewFindChildViewById2);
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when a lookup returns null; the message uses the id value left by the step
        // that failed.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }

    /**
     * Parameter order follows the lookup order in bind with the root first, not the field
     * declaration order; the last two View arguments become line and line2 in that order.
     */
    public ActivityChargingNebulaDeviceInfoBinding(@NonNull LinearLayout linearLayout, @NonNull ImageView imageView, @NonNull LinearLayout linearLayout2, @NonNull CommonInformationView commonInformationView, @NonNull LinearLayout linearLayout3, @NonNull CommonInformationView commonInformationView2, @NonNull CommonInformationView commonInformationView3, @NonNull LinearLayout linearLayout4, @NonNull RoundLinearLayout roundLinearLayout, @NonNull LinearLayout linearLayout5, @NonNull RecyclerView recyclerView, @NonNull ComToolBar comToolBar, @NonNull TextView textView, @NonNull TextView textView2, @NonNull TextView textView3, @NonNull View view, @NonNull View view2) {
        this.rootView = linearLayout;
        this.myArrow = imageView;
        this.addressLayout = linearLayout2;
        this.deviceMode = commonInformationView;
        this.iotLayout = linearLayout3;
        this.modifyName = commonInformationView2;
        this.snNum = commonInformationView3;
        this.offlineTip = linearLayout4;
        this.screenContent = roundLinearLayout;
        this.contentLayout = linearLayout5;
        this.cardList = recyclerView;
        this.toolbar = comToolBar;
        this.addressText = textView;
        this.carTitle = textView2;
        this.iotText = textView3;
        this.line = view;
        this.line2 = view2;
    }

    @Override // androidx.viewbinding.ViewBinding
    @NonNull
    public LinearLayout getRoot() {
        return this.rootView;
    }
}
