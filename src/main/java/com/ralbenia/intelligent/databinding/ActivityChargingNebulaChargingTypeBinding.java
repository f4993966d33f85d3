/*
 * Binds an already-inflated LinearLayout root to eighteen final fields: six CommonInformationView
 * rows, several LinearLayout containers, a RoundLinearLayout, a RoundFrameLayout, three TextViews
 * and a ComToolBar. bind checks sixteen child IDs in a fixed order, each nested inside the
 * previous success, and builds the binding only once all are present. The first missing ID ends
 * the chain with a NullPointerException naming its resource, so callers must supply a hierarchy
 * containing every ID, since no child is optional. The root is stored twice, as rootView and
 * contentLayout.
 */
package com.ralbenia.intelligent.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.base.baseus.widget.bar.ComToolBar;
import com.ralbenia.intelligent.R;
import com.ralbenia.intelligent.view.widget.CommonInformationView;
import com.flyco.roundview.RoundFrameLayout;
import com.flyco.roundview.RoundLinearLayout;

public final class ActivityChargingNebulaChargingTypeBinding implements ViewBinding {

    /**
     * Same object as rootView; bind passes the root view in both the first and thirteenth
     * constructor positions.
     */
    @NonNull
    public final LinearLayout contentLayout;

    @NonNull
    public final CommonInformationView endContent;

    @NonNull
    public final CommonInformationView frequencyContent;

    /**
     * Bound from R.id.ly_inductive_charging and typed as a CommonInformationView; plugCharge and
     * scheduleCharging likewise come from ly_plug_charge and ly_schedule_charging.
     */
    @NonNull
    public final CommonInformationView inductiveCharging;

    /**
     * Bound from R.id.layout_order, a separate container from orderContent and createOrderLayout.
     */
    @NonNull
    public final LinearLayout layoutOrder;

    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final RoundFrameLayout orderTaskLayout;

    /**
     * Comes from R.id.tv_order_task_type_new, and taskOrderTime from tv_task_order_time_new; the
     * _new suffixes appear only in the IDs, not in the field names.
     */
    @NonNull
    public final TextView orderTaskType;

    @NonNull
    public final CommonInformationView plugCharge;

    @NonNull
    public final CommonInformationView scheduleCharging;

    /**
     * Bound from R.id.tv_sure, the fifteenth of the sixteen lookups.
     */
    @NonNull
    public final TextView sureText;

    @NonNull
    public final TextView taskOrderTime;

    @NonNull
    public final LinearLayout offlineTip;

    @NonNull
    public final RoundLinearLayout operation;

    /**
     * Bound from R.id.ly_order_content_new, while createOrderLayout comes from ly_create_order and
     * operation from ly_operation.
     */
    @NonNull
    public final LinearLayout orderContent;

    @NonNull
    public final LinearLayout createOrderLayout;

    @NonNull
    public final CommonInformationView startContent;

    /**
     * Bound from R.id.toolbar, the thirteenth lookup, after start_content and before the three
     * TextViews.
     */
    @NonNull
    public final ComToolBar toolbar;

    @NonNull
    public static ActivityChargingNebulaChargingTypeBinding bind(@NonNull View view) {
        // id is reassigned before every lookup, so the exception reports the first absent ID in
        // this order; if both ly_plug_charge and tv_sure were missing, the chain would stop at
        // ly_plug_charge, the ninth lookup, and tv_sure would never be checked.
        int id = R.id.end_content;
        CommonInformationView commonInformationView = (CommonInformationView) ViewBindings.findChildViewById(view, id);
        if (commonInformationView != null) {
            id = R.id.frequency_content;
            CommonInformationView commonInformationView2 = (CommonInformationView) ViewBindings.findChildViewById(view, id);
            if (commonInformationView2 != null) {
                id = R.id.layout_order;
                LinearLayout linearLayout = (LinearLayout) ViewBindings.findChildViewById(view, id);
                if (linearLayout != null) {
                    id = R.id.ly_create_order;
                    LinearLayout linearLayout2 = (LinearLayout) ViewBindings.findChildViewById(view, id);
                    if (linearLayout2 != null) {
                        id = R.id.ly_inductive_charging;
                        CommonInformationView commonInformationView3 = (CommonInformationView) ViewBindings.findChildViewById(view, id);
                        if (commonInformationView3 != null) {
                            id = R.id.ly_offline_tip;
                            LinearLayout linearLayout3 = (LinearLayout) ViewBindings.findChildViewById(view, id);
                            if (linearLayout3 != null) {
                                // ly_operation must be a RoundLinearLayout; a different view class
                                // at that ID fails the cast with ClassCastException rather than
                                // being reported as missing.
                                id = R.id.ly_operation;
                                RoundLinearLayout roundLinearLayout = (RoundLinearLayout) ViewBindings.findChildViewById(view, id);
                                if (roundLinearLayout != null) {
                                    id = R.id.ly_order_content_new;
                                    LinearLayout linearLayout4 = (LinearLayout) ViewBindings.findChildViewById(view, id);
                                    if (linearLayout4 != null) {
                                        id = R.id.ly_plug_charge;
                                        CommonInformationView commonInformationView4 = (CommonInformationView) ViewBindings.findChildViewById(view, id);
                                        if (commonInformationView4 != null) {
                                            id = R.id.ly_schedule_charging;
                                            CommonInformationView commonInformationView5 = (CommonInformationView) ViewBindings.findChildViewById(view, id);
                                            if (commonInformationView5 != null) {
                                                id = R.id.rl_order_task;
                                                RoundFrameLayout roundFrameLayout = (RoundFrameLayout) ViewBindings.findChildViewById(view, id);
                                                if (roundFrameLayout != null) {
                                                    // The root is cast without a lookup partway through
                                                    // the chain; a root that is not a LinearLayout
                                                    // raises ClassCastException instead of the
                                                    // missing-view error.
                                                    LinearLayout linearLayout5 = (LinearLayout) view;
                                                    id = R.id.start_content;
                                                    CommonInformationView commonInformationView6 = (CommonInformationView) ViewBindings.findChildViewById(view, id);
                                                    if (commonInformationView6 != null) {
                                                        id = R.id.toolbar;
                                                        ComToolBar comToolBar = (ComToolBar) ViewBindings.findChildViewById(view, id);
                                                        if (comToolBar != null) {
                                                            id = R.id.tv_order_task_type_new;
                                                            TextView textView = (TextView) ViewBindings.findChildViewById(view, id);
                                                            if (textView != null) {
                                                                id = R.id.tv_sure;
                                                                TextView textView2 = (TextView) ViewBindings.findChildViewById(view, id);
                                                                if (textView2 != null) {
                                                                    id = R.id.tv_task_order_time_new;
                                                                    TextView textView3 = (TextView) ViewBindings.findChildViewById(view, id);
                                                                    if (textView3 != null) {
                                                                        // Local names here do not line up with the
                                                                        // constructor's: the local linearLayout4
                                                                        // (ly_order_content_new) fills the constructor's
                                                                        // linearLayout5 slot, and linearLayout5, the root,
                                                                        // fills both the first and the linearLayout6 slots.
                                                                        return new ActivityChargingNebulaChargingTypeBinding(linearLayout5, commonInformationView, commonInformationView2, linearLayout, linearLayout2, commonInformationView3, linearLayout3, roundLinearLayout, linearLayout4, commonInformationView4, commonInformationView5, roundFrameLayout, linearLayout5, commonInformationView6, comToolBar, textView, textView2, textView3);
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
        }
        // Only reached when some lookup returned null; getResourceName turns the stored int id
        // into the full resource name for the message.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }

    /**
     * Arguments are matched by position only; many share a type, so a misordered call still
     * compiles but assigns, for example, the frequency row to endContent.
     */
    public ActivityChargingNebulaChargingTypeBinding(@NonNull LinearLayout linearLayout, @NonNull CommonInformationView commonInformationView, @NonNull CommonInformationView commonInformationView2, @NonNull LinearLayout linearLayout2, @NonNull LinearLayout linearLayout3, @NonNull CommonInformationView commonInformationView3, @NonNull LinearLayout linearLayout4, @NonNull RoundLinearLayout roundLinearLayout, @NonNull LinearLayout linearLayout5, @NonNull CommonInformationView commonInformationView4, @NonNull CommonInformationView commonInformationView5, @NonNull RoundFrameLayout roundFrameLayout, @NonNull LinearLayout linearLayout6, @NonNull CommonInformationView commonInformationView6, @NonNull ComToolBar comToolBar, @NonNull TextView textView, @NonNull TextView textView2, @NonNull TextView textView3) {
        this.rootView = linearLayout;
        this.endContent = commonInformationView;
        this.frequencyContent = commonInformationView2;
        this.layoutOrder = linearLayout2;
        this.createOrderLayout = linearLayout3;
        this.inductiveCharging = commonInformationView3;
        this.offlineTip = linearLayout4;
        this.operation = roundLinearLayout;
        this.orderContent = linearLayout5;
        this.plugCharge = commonInformationView4;
        this.scheduleCharging = commonInformationView5;
        this.orderTaskLayout = roundFrameLayout;
        this.contentLayout = linearLayout6;
        this.startContent = commonInformationView6;
        this.toolbar = comToolBar;
        this.orderTaskType = textView;
        this.sureText = textView2;
        this.taskOrderTime = textView3;
    }

    @Override // androidx.viewbinding.ViewBinding
    @NonNull
    public LinearLayout getRoot() {
        // Returns the same LinearLayout that contentLayout holds.
        return this.rootView;
    }
}
