/*
 * Holds typed references to the views of a charging statistics screen whose root is a
 * ConstraintLayout. bindStatisticsView looks up each required child by id in a fixed order and
 * stops at the first null. It then reports that id's resource name in a NullPointerException.
 * Otherwise it casts the root and passes every reference to the constructor, which only stores
 * them. The root ends up in both rootLayout and contentLayout.
 */
package com.ralbenia.intelligent.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;

import com.base.baseus.widget.bar.ComToolBar;
import com.ralbenia.intelligent.R;

public final class ActivityChargingNebulaStatisticsBinding implements ViewBinding {
    public final ConstraintLayout rootLayout;
    public final ConstraintLayout fragmentTitleLayout;
    /**
     * Group is a ConstraintLayout helper that applies its visibility to the views it references.
     * Toggling noDataGroup or showDataGroup therefore switches a whole set of views at once.
     */
    public final Group noDataGroup;
    public final Group showDataGroup;
    public final ImageView leftIcon;
    public final ImageView noDataIcon;
    public final ImageView rightIcon;
    public final LinearLayout chargingDataLayout;
    /**
     * Not looked up by id. bindStatisticsView passes the cast root here, so this is the same
     * object as rootLayout.
     */
    public final ConstraintLayout contentLayout;
    public final ComToolBar toolBar;
    public final TextView chargeTimesText;
    public final TextView leftText;
    public final TextView noDataText;
    public final TextView rightText;
    public final TextView totalPowerText;
    public final ViewPager statisticsPager;

    /**
     * Stores the arguments with no null checks. Several parameters share a type, so the argument
     * order in bindStatisticsView must match this signature, or views land in the wrong fields
     * without a compile error.
     */
    public ActivityChargingNebulaStatisticsBinding(ConstraintLayout rootLayout,
            ConstraintLayout fragmentTitleLayout, Group noDataGroup, Group showDataGroup,
            ImageView leftIcon, ImageView noDataIcon, ImageView rightIcon,
            LinearLayout chargingDataLayout, ConstraintLayout contentLayout, ComToolBar toolBar,
            TextView chargeTimesText, TextView leftText, TextView noDataText, TextView rightText,
            TextView totalPowerText, ViewPager statisticsPager) {
        this.rootLayout = rootLayout;
        this.fragmentTitleLayout = fragmentTitleLayout;
        this.noDataGroup = noDataGroup;
        this.showDataGroup = showDataGroup;
        this.leftIcon = leftIcon;
        this.noDataIcon = noDataIcon;
        this.rightIcon = rightIcon;
        this.chargingDataLayout = chargingDataLayout;
        this.contentLayout = contentLayout;
        this.toolBar = toolBar;
        this.chargeTimesText = chargeTimesText;
        this.leftText = leftText;
        this.noDataText = noDataText;
        this.rightText = rightText;
        this.totalPowerText = totalPowerText;
        this.statisticsPager = statisticsPager;
    }

    /**
     * Narrows the ViewBinding return type to ConstraintLayout, so callers need no cast.
     */
    @Override
    public ConstraintLayout getRoot() {
        return rootLayout;
    }

    /**
     * The id of each lookup is recorded before the search, so a failed lookup leaves its id in id.
     * Example: if the first six lookups succeed and ll_charging_data is missing, the message names
     * ll_charging_data, and toolbar and the later ids are never tried.
     */
    public static ActivityChargingNebulaStatisticsBinding bindStatisticsView(View rootView) {
        int id;
        // Any break out of this labeled block skips construction and goes to the exception that
        // follows it.
        missingId: {
            id = R.id.cl_fragment_title;
            // The generic lookup casts to the declared type at this call site. A view of another
            // class under the id raises ClassCastException, not the null break.
            ConstraintLayout fragmentTitleLayout = ViewBindings.findChildViewById(rootView, id);
            if (fragmentTitleLayout == null) {
                break missingId;
            }

            id = R.id.gp_no_data;
            Group noDataGroup = ViewBindings.findChildViewById(rootView, id);
            if (noDataGroup == null) {
                break missingId;
            }

            id = R.id.gp_show_data;
            Group showDataGroup = ViewBindings.findChildViewById(rootView, id);
            if (showDataGroup == null) {
                break missingId;
            }

            id = R.id.iv_left;
            ImageView leftIcon = ViewBindings.findChildViewById(rootView, id);
            if (leftIcon == null) {
                break missingId;
            }

            id = R.id.iv_no_data;
            ImageView noDataIcon = ViewBindings.findChildViewById(rootView, id);
            if (noDataIcon == null) {
                break missingId;
            }

            id = R.id.iv_right;
            ImageView rightIcon = ViewBindings.findChildViewById(rootView, id);
            if (rightIcon == null) {
                break missingId;
            }

            id = R.id.ll_charging_data;
            LinearLayout chargingDataLayout = ViewBindings.findChildViewById(rootView, id);
            if (chargingDataLayout == null) {
                break missingId;
            }

            // This cast sits between lookups, so a root that is not a ConstraintLayout throws
            // ClassCastException only after the first seven lookups succeed. If an earlier id is
            // missing, NullPointerException wins instead.
            ConstraintLayout guideline = (ConstraintLayout) rootView;

            id = R.id.toolbar;
            ComToolBar toolBar = ViewBindings.findChildViewById(rootView, id);
            if (toolBar == null) {
                break missingId;
            }

            id = R.id.tv_charge_times;
            TextView chargeTimesText = ViewBindings.findChildViewById(rootView, id);
            if (chargeTimesText == null) {
                break missingId;
            }

            id = R.id.tv_left;
            TextView leftText = ViewBindings.findChildViewById(rootView, id);
            if (leftText == null) {
                break missingId;
            }

            id = R.id.tv_no_data;
            TextView noDataText = ViewBindings.findChildViewById(rootView, id);
            if (noDataText == null) {
                break missingId;
            }

            id = R.id.tv_right1;
            TextView rightText = ViewBindings.findChildViewById(rootView, id);
            if (rightText == null) {
                break missingId;
            }

            id = R.id.tv_total_power_consumption;
            TextView totalPowerText = ViewBindings.findChildViewById(rootView, id);
            if (totalPowerText == null) {
                break missingId;
            }

            id = R.id.vp_charging_station_statics;
            ViewPager statisticsPager = ViewBindings.findChildViewById(rootView, id);
            if (statisticsPager == null) {
                break missingId;
            }

            // rootView is cast again for rootLayout, and guideline fills contentLayout, so both
            // fields point at one object.
            return new ActivityChargingNebulaStatisticsBinding((ConstraintLayout) rootView,
                    fragmentTitleLayout, noDataGroup, showDataGroup, leftIcon, noDataIcon, rightIcon,
                    chargingDataLayout, guideline, toolBar, chargeTimesText, leftText, noDataText,
                    rightText, totalPowerText, statisticsPager);
        }
        // Runs only after a break. id holds the failed lookup's id, and getResourceName renders it
        // as a package:type/entry name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
