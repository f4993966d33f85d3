/*
 * Holds typed references to a line chart, a power text view and the LinearLayout root of one
 * inflated view tree. The static bind method looks up each required child by ID under the given
 * root and then passes them all to the constructor, or throws a NullPointerException naming the
 * first ID it could not find; getRoot returns the root for the caller to attach.
 */
package com.ralbenia.intelligent.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ralbenia.intelligent.R;
import com.ralbenia.intelligent.view.activity.energeek.widget.RtlLineChart;

public final class FragmentPortInformationType1Binding implements ViewBinding {
    public final LinearLayout rootView;

    public final RtlLineChart barChart;

    public final LinearLayout rootLayout;

    public final TextView tvPower;

    public FragmentPortInformationType1Binding(LinearLayout rootView,
            RtlLineChart barChart, LinearLayout rootLayout,
            TextView tvPower) {
        this.rootView = rootView;
        this.barChart = barChart;
        this.rootLayout = rootLayout;
        this.tvPower = tvPower;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static FragmentPortInformationType1Binding bind(View rootView) {
        int id;
        // Each lookup writes its ID into id before searching, so a break leaves id naming the view
        // that was missing; for example, if bar_chart is found but tv_power is not, id holds
        // R.id.tv_power when the exception is built.
        missingId: {
            id = R.id.bar_chart;
            RtlLineChart barChart = ViewBindings.findChildViewById(rootView, id);
            if (barChart == null) {
                break missingId;
            }

            // rootLayout is the root itself cast to LinearLayout rather than a child found by ID,
            // so it needs no null check, and it refers to the same object as rootView; a root of
            // any other type makes this cast throw ClassCastException.
            LinearLayout rootLayout = (LinearLayout) rootView;

            id = R.id.tv_power;
            TextView tvPower = ViewBindings.findChildViewById(rootView, id);
            if (tvPower == null) {
                break missingId;
            }

            return new FragmentPortInformationType1Binding((LinearLayout) rootView, barChart,
                    rootLayout, tvPower);
        }
        // Reached only through a break, when getResourceName turns the stored integer ID into its
        // resource name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
