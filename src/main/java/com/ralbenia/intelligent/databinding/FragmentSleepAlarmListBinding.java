/*
 * Binds an empty-state layout and a RecyclerView under a FrameLayout root, which is also exposed
 * as the container field. The static bind method finds each child by ID, throws a
 * NullPointerException naming the first missing ID, and otherwise builds the binding; getRoot
 * returns the root.
 */
package com.ralbenia.intelligent.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ralbenia.intelligent.R;

public final class FragmentSleepAlarmListBinding implements ViewBinding {
    public final FrameLayout rootView;

    public final LinearLayout emptyLayout;

    public final FrameLayout container;

    public final RecyclerView alarmList;

    public FragmentSleepAlarmListBinding(FrameLayout rootView,
            LinearLayout emptyLayout, FrameLayout container,
            RecyclerView alarmList) {
        this.rootView = rootView;
        this.emptyLayout = emptyLayout;
        this.container = container;
        this.alarmList = alarmList;
    }

    @Override
    public FrameLayout getRoot() {
        return rootView;
    }

    public static FragmentSleepAlarmListBinding bind(View rootView) {
        int id;
        missingId: {
            id = R.id.layout_empty;
            LinearLayout emptyLayout = ViewBindings.findChildViewById(rootView, id);
            if (emptyLayout == null) {
                break missingId;
            }

            // The container is the root itself cast to FrameLayout, not a child lookup, so it is
            // the same object as rootView and cannot cause a break.
            FrameLayout container = (FrameLayout) rootView;

            id = R.id.rv_alarm;
            RecyclerView alarmList = ViewBindings.findChildViewById(rootView, id);
            if (alarmList == null) {
                break missingId;
            }

            return new FragmentSleepAlarmListBinding((FrameLayout) rootView, emptyLayout, container,
                    alarmList);
        }
        // Reached only through a break; id still holds layout_empty or rv_alarm, whichever lookup
        // failed first, and its resource name goes into the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
