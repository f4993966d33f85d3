/*
 * Holds typed references to a statistics help screen: its toolbar, its content text, and the root
 * LinearLayout, stored both as rootLayout and contentLayout. bindStatisticsHelpView casts the
 * root, then looks up the two children by id and throws NullPointerException naming the first one
 * missing.
 */
package com.ralbenia.intelligent.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.base.baseus.widget.bar.ComToolBar;
import com.ralbenia.intelligent.R;

public final class ActivityChargingNebulaStatisticsHelpBinding implements ViewBinding {
    public final LinearLayout rootLayout;
    public final LinearLayout contentLayout;
    public final ComToolBar toolBar;
    public final TextView contentText;

    public ActivityChargingNebulaStatisticsHelpBinding(LinearLayout rootLayout,
            LinearLayout contentLayout, ComToolBar toolBar, TextView contentText) {
        this.rootLayout = rootLayout;
        this.contentLayout = contentLayout;
        this.toolBar = toolBar;
        this.contentText = contentText;
    }

    @Override
    public LinearLayout getRoot() {
        return rootLayout;
    }

    public static ActivityChargingNebulaStatisticsHelpBinding bindStatisticsHelpView(
            View rootView) {
        int id;
        missingId: {
            // The cast happens before any lookup, so a root of another type fails with
            // ClassCastException even when both children exist. This value becomes contentLayout.
            LinearLayout guideline = (LinearLayout) rootView;

            id = R.id.toolbar;
            ComToolBar toolBar = ViewBindings.findChildViewById(rootView, id);
            if (toolBar == null) {
                break missingId;
            }

            id = R.id.tv_content;
            TextView contentText = ViewBindings.findChildViewById(rootView, id);
            if (contentText == null) {
                break missingId;
            }

            return new ActivityChargingNebulaStatisticsHelpBinding((LinearLayout) rootView, guideline,
                    toolBar, contentText);
        }
        // Here id is R.id.toolbar or R.id.tv_content, whichever lookup failed first.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
