/*
 * Holds references to a RelativeLayout-rooted layout: a ChartLineViewV2, a RecyclerView, an inner
 * RelativeLayout, an ImageView and a ScrollView. bind finds five children by id, casts the root
 * last, and builds the holder only when all lookups succeed. A missing child raises a
 * NullPointerException naming its resource, and the constructor stores references without checks.
 */
package com.ralbenia.intelligent.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.base.module_common.widget.chart.ChartLineViewV2;
import com.ralbenia.intelligent.R;

public final class ActivitySleepAlarmEqSettingBinding implements ViewBinding {
    /**
     * bind fills this and rootAlias from the same cast, so they refer to one view.
     */
    public final RelativeLayout rootView;

    /**
     * Found under the id drag_chart_view, so an error for this field names that resource, not
     * chart_view.
     */
    public final ChartLineViewV2 chartView;

    /**
     * The RecyclerView found under grid_view_eq.
     */
    public final RecyclerView gridViewEq;

    /**
     * Found under the id head, and a missing view is reported under that name.
     */
    public final RelativeLayout headLayout;

    public final ImageView imBack;

    public final ScrollView layoutContent;

    /**
     * Second handle on the root, equal to rootView only when built through bind.
     */
    public final RelativeLayout rootAlias;

    public ActivitySleepAlarmEqSettingBinding(RelativeLayout rootView, ChartLineViewV2 chartView,
            RecyclerView gridViewEq, RelativeLayout headLayout, ImageView imBack,
            ScrollView layoutContent, RelativeLayout rootAlias) {
        this.rootView = rootView;
        this.chartView = chartView;
        this.gridViewEq = gridViewEq;
        this.headLayout = headLayout;
        this.imBack = imBack;
        this.layoutContent = layoutContent;
        this.rootAlias = rootAlias;
    }

    @Override
    public RelativeLayout getRoot() {
        return rootView;
    }

    /**
     * Precondition: rootView is a RelativeLayout. findChildViewById searches only the root's
     * children and their descendants, so the root is taken by cast.
     */
    public static ActivitySleepAlarmEqSettingBinding bind(View rootView) {
        // Each required child is looked up in turn; the first missing one is reported by its resource name.
        int id;
        missingId: {
            id = R.id.drag_chart_view;
            ChartLineViewV2 chartView = ViewBindings.findChildViewById(rootView, id);
            if (chartView == null) {
                break missingId;
            }

            id = R.id.grid_view_eq;
            RecyclerView gridViewEq = ViewBindings.findChildViewById(rootView, id);
            if (gridViewEq == null) {
                break missingId;
            }

            id = R.id.head;
            RelativeLayout headLayout = ViewBindings.findChildViewById(rootView, id);
            if (headLayout == null) {
                break missingId;
            }

            id = R.id.im_back;
            ImageView imBack = ViewBindings.findChildViewById(rootView, id);
            if (imBack == null) {
                break missingId;
            }

            id = R.id.layout_content;
            ScrollView layoutContent = ViewBindings.findChildViewById(rootView, id);
            if (layoutContent == null) {
                break missingId;
            }

            // The cast comes after all five lookups. A root of the wrong type therefore fails with
            // ClassCastException only when every child was found, and any missing child is
            // reported first.
            RelativeLayout rootAlias = (RelativeLayout) rootView;

            // rootAlias fills both the rootView and rootAlias parameters.
            return new ActivitySleepAlarmEqSettingBinding(rootAlias, chartView, gridViewEq,
                    headLayout, imBack, layoutContent, rootAlias);
        }
        // id is the last id tried. For example, if im_back is absent, id is R.id.im_back and the
        // message gives its full resource name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
