/*
 * Holds typed references to the views of a charging-station main screen, so callers don't have to
 * look them up by id. bindStationMainView looks up each required view under the given root in a
 * fixed order and wraps the top-notice view in its own nested binding. It then passes everything
 * to the constructor, which only stores the references. The first lookup that returns null stops
 * the process, and its id's resource name is reported in a NullPointerException. The root is cast
 * to FrameLayout and stored twice, as rootFrame and wrapperFrame, and getRoot returns it.
 */
package com.ralbenia.intelligent.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.base.baseus.widget.bar.ComToolBar;
import com.base.baseus.widget.videoview.MyVideoView;
import com.base.module_common.widget.ContentWithUnitTextView;
import com.ralbenia.intelligent.R;
import com.ralbenia.intelligent.view.activity.charging_nebula.widget.ChargingControlLayout;
import com.flyco.roundview.RoundFrameLayout;
import com.flyco.roundview.RoundLinearLayout;

/**
 * Every field is public and final, so callers read views directly, for example binding.powerText.
 * When built by bindStationMainView, each view found by id is non-null, because every lookup is
 * checked before construction.
 */
public final class ActivityChargingNebulaStationMainBinding implements ViewBinding {
    /**
     * When built by bindStationMainView, this is the same object as wrapperFrame. getRoot returns
     * it.
     */
    public final FrameLayout rootFrame;
    public final FrameLayout productShowFrame;
    public final ImageView arrowIcon;
    public final ImageView chargedDataIcon;
    public final ImageView chargedTimeIcon;
    public final ImageView connectionMethodIcon;
    public final ImageView groundingIcon;
    public final ImageView productShowIcon;
    public final MyVideoView productShowVideo;
    public final ImageView signalIcon;
    public final ImageView stateIcon;
    public final ChargingControlLayout controlLayout;
    public final LinearLayout parameterLayout;
    public final RoundLinearLayout settingLayout;
    public final LinearLayout simTipLayout;
    public final RoundFrameLayout stateTypeLayout;
    /**
     * A nested binding built from the layout_top_notice view, not a view itself. The notice's
     * inner views are reached through it rather than through fields here.
     */
    public final LayoutTopNoticeBinding topNoticeBinding;
    /**
     * Filled from the cast root view rather than from an id lookup, so it refers to the same
     * FrameLayout as rootFrame.
     */
    public final FrameLayout wrapperFrame;
    public final ComToolBar toolBar;
    public final TextView chargedDataText;
    public final TextView chargedDataLabel;
    public final TextView chargedTimeText;
    public final TextView chargedTimeLabel;
    public final TextView controlTipText;
    public final ContentWithUnitTextView currentText;
    public final TextView dataAnalysisText;
    public final ContentWithUnitTextView powerText;
    public final TextView settingText;
    public final TextView stateTypeText;
    public final ContentWithUnitTextView voltageText;
    public final View lineView;

    /**
     * Stores the arguments as given, with no null checks; the non-null guarantee comes from
     * bindStationMainView. Many parameters share a type (ImageView, TextView,
     * ContentWithUnitTextView), so swapping two arguments still compiles. The order must match the
     * call in bindStationMainView exactly.
     */
    public ActivityChargingNebulaStationMainBinding(FrameLayout rootFrame,
            FrameLayout productShowFrame, ImageView arrowIcon,
            ImageView chargedDataIcon, ImageView chargedTimeIcon,
            ImageView connectionMethodIcon, ImageView groundingIcon,
            ImageView productShowIcon, MyVideoView productShowVideo,
            ImageView signalIcon, ImageView stateIcon,
            ChargingControlLayout controlLayout, LinearLayout parameterLayout,
            RoundLinearLayout settingLayout, LinearLayout simTipLayout,
            RoundFrameLayout stateTypeLayout,
            LayoutTopNoticeBinding topNoticeBinding, FrameLayout wrapperFrame,
            ComToolBar toolBar, TextView chargedDataText,
            TextView chargedDataLabel, TextView chargedTimeText,
            TextView chargedTimeLabel, TextView controlTipText,
            ContentWithUnitTextView currentText, TextView dataAnalysisText,
            ContentWithUnitTextView powerText, TextView settingText,
            TextView stateTypeText, ContentWithUnitTextView voltageText,
            View lineView) {
        this.rootFrame = rootFrame;
        this.productShowFrame = productShowFrame;
        this.arrowIcon = arrowIcon;
        this.chargedDataIcon = chargedDataIcon;
        this.chargedTimeIcon = chargedTimeIcon;
        this.connectionMethodIcon = connectionMethodIcon;
        this.groundingIcon = groundingIcon;
        this.productShowIcon = productShowIcon;
        this.productShowVideo = productShowVideo;
        this.signalIcon = signalIcon;
        this.stateIcon = stateIcon;
        this.controlLayout = controlLayout;
        this.parameterLayout = parameterLayout;
        this.settingLayout = settingLayout;
        this.simTipLayout = simTipLayout;
        this.stateTypeLayout = stateTypeLayout;
        this.topNoticeBinding = topNoticeBinding;
        this.wrapperFrame = wrapperFrame;
        this.toolBar = toolBar;
        this.chargedDataText = chargedDataText;
        this.chargedDataLabel = chargedDataLabel;
        this.chargedTimeText = chargedTimeText;
        this.chargedTimeLabel = chargedTimeLabel;
        this.controlTipText = controlTipText;
        this.currentText = currentText;
        this.dataAnalysisText = dataAnalysisText;
        this.powerText = powerText;
        this.settingText = settingText;
        this.stateTypeText = stateTypeText;
        this.voltageText = voltageText;
        this.lineView = lineView;
    }

    /**
     * Covariant return narrows ViewBinding's View to FrameLayout, so callers get the root without
     * a cast.
     */
    @Override
    public FrameLayout getRoot() {
        return rootFrame;
    }

    /**
     * Expects the inflated root of this screen's layout. Before each search, the view's id is
     * written into id, so when a lookup fails and control breaks out, id still names the missing
     * view. Example: if fl_product_show is found but iv_arrow is not, id equals R.id.iv_arrow and
     * the exception message ends with that view's resource name. No later id is checked.
     */
    public static ActivityChargingNebulaStationMainBinding bindStationMainView(View rootView) {
        int id;
        // A labeled block used as a structured jump. Any break skips construction and falls
        // through to the exception after the block; only the return inside it leaves normally.
        missingId: {
            id = R.id.fl_product_show;
            // findChildViewById is generic, so the declared variable type decides the cast at this
            // call site. A view of a different class under this id throws ClassCastException here
            // rather than taking the null break. The same holds for every typed lookup below.
            FrameLayout productShowFrame = ViewBindings.findChildViewById(rootView, id);
            if (productShowFrame == null) {
                break missingId;
            }

            id = R.id.iv_arrow;
            ImageView arrowIcon = ViewBindings.findChildViewById(rootView, id);
            if (arrowIcon == null) {
                break missingId;
            }

            id = R.id.iv_charged_data;
            ImageView chargedDataIcon = ViewBindings.findChildViewById(rootView, id);
            if (chargedDataIcon == null) {
                break missingId;
            }

            id = R.id.iv_charged_time;
            ImageView chargedTimeIcon = ViewBindings.findChildViewById(rootView, id);
            if (chargedTimeIcon == null) {
                break missingId;
            }

            id = R.id.iv_connection_method;
            ImageView connectionMethodIcon = ViewBindings.findChildViewById(rootView, id);
            if (connectionMethodIcon == null) {
                break missingId;
            }

            id = R.id.iv_grounding;
            ImageView groundingIcon = ViewBindings.findChildViewById(rootView, id);
            if (groundingIcon == null) {
                break missingId;
            }

            id = R.id.iv_product_show;
            ImageView productShowIcon = ViewBindings.findChildViewById(rootView, id);
            if (productShowIcon == null) {
                break missingId;
            }

            id = R.id.iv_product_show_charging;
            MyVideoView productShowVideo = ViewBindings.findChildViewById(rootView, id);
            if (productShowVideo == null) {
                break missingId;
            }

            id = R.id.iv_signal;
            ImageView signalIcon = ViewBindings.findChildViewById(rootView, id);
            if (signalIcon == null) {
                break missingId;
            }

            id = R.id.iv_state;
            ImageView stateIcon = ViewBindings.findChildViewById(rootView, id);
            if (stateIcon == null) {
                break missingId;
            }

            id = R.id.layout_control;
            ChargingControlLayout controlLayout = ViewBindings.findChildViewById(rootView, id);
            if (controlLayout == null) {
                break missingId;
            }

            id = R.id.layout_parameter;
            LinearLayout parameterLayout = ViewBindings.findChildViewById(rootView, id);
            if (parameterLayout == null) {
                break missingId;
            }

            id = R.id.layout_setting;
            RoundLinearLayout settingLayout = ViewBindings.findChildViewById(rootView, id);
            if (settingLayout == null) {
                break missingId;
            }

            id = R.id.layout_sim_tip;
            LinearLayout simTipLayout = ViewBindings.findChildViewById(rootView, id);
            if (simTipLayout == null) {
                break missingId;
            }

            id = R.id.layout_state_type;
            RoundFrameLayout stateTypeLayout = ViewBindings.findChildViewById(rootView, id);
            if (stateTypeLayout == null) {
                break missingId;
            }

            id = R.id.layout_top_notice;
            // The notice is looked up as a plain View, because its children are bound separately
            // below. This null check covers only the notice view's own presence.
            View layoutTopNotice = ViewBindings.findChildViewById(rootView, id);
            if (layoutTopNotice == null) {
                break missingId;
            }
            // Binding of the notice's inner views is handed to LayoutTopNoticeBinding. Any failure
            // there comes from that class, not from the missing-id path of this method.
            LayoutTopNoticeBinding topNoticeBinding = LayoutTopNoticeBinding.bind(layoutTopNotice);

            // A cast, not a lookup, so it can never reach the break path. A root that is not a
            // FrameLayout throws ClassCastException here, and only once every lookup above has
            // succeeded.
            FrameLayout guideline = (FrameLayout) rootView;

            id = R.id.toolbar;
            ComToolBar toolBar = ViewBindings.findChildViewById(rootView, id);
            if (toolBar == null) {
                break missingId;
            }

            id = R.id.tv_charged_data;
            TextView chargedDataText = ViewBindings.findChildViewById(rootView, id);
            if (chargedDataText == null) {
                break missingId;
            }

            id = R.id.tv_charged_data_label;
            TextView chargedDataLabel = ViewBindings.findChildViewById(rootView, id);
            if (chargedDataLabel == null) {
                break missingId;
            }

            id = R.id.tv_charged_time;
            TextView chargedTimeText = ViewBindings.findChildViewById(rootView, id);
            if (chargedTimeText == null) {
                break missingId;
            }

            id = R.id.tv_charged_time_label;
            TextView chargedTimeLabel = ViewBindings.findChildViewById(rootView, id);
            if (chargedTimeLabel == null) {
                break missingId;
            }

            id = R.id.tv_control_tip;
            TextView controlTipText = ViewBindings.findChildViewById(rootView, id);
            if (controlTipText == null) {
                break missingId;
            }

            id = R.id.tv_current;
            ContentWithUnitTextView currentText = ViewBindings.findChildViewById(rootView, id);
            if (currentText == null) {
                break missingId;
            }

            id = R.id.tv_data_analysis;
            TextView dataAnalysisText = ViewBindings.findChildViewById(rootView, id);
            if (dataAnalysisText == null) {
                break missingId;
            }

            id = R.id.tv_power;
            ContentWithUnitTextView powerText = ViewBindings.findChildViewById(rootView, id);
            if (powerText == null) {
                break missingId;
            }

            id = R.id.tv_setting;
            TextView settingText = ViewBindings.findChildViewById(rootView, id);
            if (settingText == null) {
                break missingId;
            }

            id = R.id.tv_state_type;
            TextView stateTypeText = ViewBindings.findChildViewById(rootView, id);
            if (stateTypeText == null) {
                break missingId;
            }

            id = R.id.tv_voltage;
            ContentWithUnitTextView voltageText = ViewBindings.findChildViewById(rootView, id);
            if (voltageText == null) {
                break missingId;
            }

            id = R.id.view_line;
            View lineView = ViewBindings.findChildViewById(rootView, id);
            if (lineView == null) {
                break missingId;
            }

            // rootView is cast again for the first argument, and guideline fills the wrapperFrame
            // slot. Both fields therefore hold the same object.
            return new ActivityChargingNebulaStationMainBinding((FrameLayout) rootView,
                    productShowFrame, arrowIcon, chargedDataIcon, chargedTimeIcon,
                    connectionMethodIcon, groundingIcon, productShowIcon, productShowVideo,
                    signalIcon, stateIcon, controlLayout, parameterLayout, settingLayout,
                    simTipLayout, stateTypeLayout, topNoticeBinding, guideline, toolBar,
                    chargedDataText, chargedDataLabel, chargedTimeText, chargedTimeLabel,
                    controlTipText, currentText, dataAnalysisText, powerText, settingText,
                    stateTypeText, voltageText, lineView);
        }
        // Reached only through a break, with id holding the id of the failed lookup.
        // getResourceName turns it into a package:type/entry string for the message.
        String missingId = rootView.getResources().getResourceName(id);
        // A layout that lacks one of these ids fails here at bind time, instead of this method
        // returning a binding with empty fields.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
