/*
 * Binds an already-inflated ConstraintLayout root to nine final fields: four TextViews, a
 * LinearLayout, a RoundFrameLayout, a ComToolBar, and the root, stored as both rootView and
 * contentLayout. bind checks seven child IDs in order and builds the binding only when all exist.
 * Otherwise it throws NullPointerException with the first missing resource name.
 */
package com.ralbenia.intelligent.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.base.baseus.widget.bar.ComToolBar;
import com.ralbenia.intelligent.R;
import com.flyco.roundview.RoundFrameLayout;

public final class ActivityChargingNebulaOrderTaskBinding implements ViewBinding {

    @NonNull
    public final TextView cancelText;

    @NonNull
    public final ConstraintLayout contentLayout;

    /**
     * Bound from R.id.layout_empty, which bind casts to TextView; a view at that ID that is not a
     * TextView fails with ClassCastException.
     */
    @NonNull
    public final TextView emptyText;

    @NonNull
    public final LinearLayout orderContent;

    @NonNull
    public final ConstraintLayout rootView;

    /**
     * From R.id.rl_order_task; orderContent comes from layout_order_content_new.
     */
    @NonNull
    public final RoundFrameLayout taskLayout;

    @NonNull
    public final TextView orderTaskType;

    @NonNull
    public final TextView taskOrderTime;

    @NonNull
    public final ComToolBar toolbar;

    @NonNull
    public static ActivityChargingNebulaOrderTaskBinding bind(@NonNull View view) {
        // id tracks the current lookup; if layout_empty is absent the chain fails at the first
        // step and the message names layout_empty, regardless of later IDs.
        int id = R.id.layout_empty;
        TextView textView = (TextView) ViewBindings.findChildViewById(view, id);
        if (textView != null) {
            id = R.id.layout_order_content_new;
            LinearLayout linearLayout = (LinearLayout) ViewBindings.findChildViewById(view, id);
            if (linearLayout != null) {
                id = R.id.rl_order_task;
                RoundFrameLayout roundFrameLayout = (RoundFrameLayout) ViewBindings.findChildViewById(view, id);
                if (roundFrameLayout != null) {
                    // The root cast needs no lookup; a root that is not a ConstraintLayout throws
                    // ClassCastException here.
                    ConstraintLayout constraintLayout = (ConstraintLayout) view;
                    id = R.id.toolbar;
                    ComToolBar comToolBar = (ComToolBar) ViewBindings.findChildViewById(view, id);
                    if (comToolBar != null) {
                        id = R.id.tv_cancel;
                        TextView textView2 = (TextView) ViewBindings.findChildViewById(view, id);
                        if (textView2 != null) {
                            id = R.id.tv_order_task_type_new;
                            TextView textView3 = (TextView) ViewBindings.findChildViewById(view, id);
                            if (textView3 != null) {
                                id = R.id.tv_task_order_time_new;
                                TextView textView4 = (TextView) ViewBindings.findChildViewById(view, id);
                                if (textView4 != null) {
                                    // constraintLayout fills both the first and fifth arguments,
                                    // making contentLayout the root; the three trailing TextViews
                                    // go to cancelText, orderTaskType and taskOrderTime in that
                                    // order.
                                    return new ActivityChargingNebulaOrderTaskBinding(constraintLayout, textView, linearLayout, roundFrameLayout, constraintLayout, comToolBar, textView2, textView3, textView4);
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
     * Positional: textView becomes emptyText, textView2 cancelText, textView3 orderTaskType and
     * textView4 taskOrderTime, so reordering same-typed arguments silently swaps views.
     */
    public ActivityChargingNebulaOrderTaskBinding(@NonNull ConstraintLayout constraintLayout, @NonNull TextView textView, @NonNull LinearLayout linearLayout, @NonNull RoundFrameLayout roundFrameLayout, @NonNull ConstraintLayout constraintLayout2, @NonNull ComToolBar comToolBar, @NonNull TextView textView2, @NonNull TextView textView3, @NonNull TextView textView4) {
        this.rootView = constraintLayout;
        this.emptyText = textView;
        this.orderContent = linearLayout;
        this.taskLayout = roundFrameLayout;
        this.contentLayout = constraintLayout2;
        this.toolbar = comToolBar;
        this.cancelText = textView2;
        this.orderTaskType = textView3;
        this.taskOrderTime = textView4;
    }

    @Override // androidx.viewbinding.ViewBinding
    @NonNull
    public ConstraintLayout getRoot() {
        return this.rootView;
    }
}
