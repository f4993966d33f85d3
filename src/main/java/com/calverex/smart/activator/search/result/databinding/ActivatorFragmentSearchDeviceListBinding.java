/*
 * Holds the views of the search result list screen, looked up once by id so callers reach the
 * toolbar, the device list and the two buttons as fields. Both inflate overloads build the view
 * tree and end in bind. Bind looks up each view under the root and throws if any is missing, so a
 * binding only exists with every field found. The root must be a LinearLayout, since bind casts
 * it.
 */
package com.calverex.smart.activator.search.result.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.calverex.smart.activator.search.result.R;

/** The view binding of activator_fragment_search_device_list.xml: the views the code binds, by id. */
public final class ActivatorFragmentSearchDeviceListBinding implements ViewBinding {
    /**
     * The LinearLayout handed to bind, which getRoot returns.
     */
    @NonNull
    private final android.widget.LinearLayout rootView;
    public final com.calverex.smart.widget.common.toolbar.ThingCommonToolbar toolbar;
    public final androidx.recyclerview.widget.RecyclerView rvDeviceList;
    public final android.widget.TextView btnProductUse;
    public final android.widget.TextView btnDone;

    private ActivatorFragmentSearchDeviceListBinding(@NonNull android.widget.LinearLayout rootView, com.calverex.smart.widget.common.toolbar.ThingCommonToolbar toolbar, androidx.recyclerview.widget.RecyclerView rvDeviceList, android.widget.TextView btnProductUse, android.widget.TextView btnDone) {
        this.rootView = rootView;
        this.toolbar = toolbar;
        this.rvDeviceList = rvDeviceList;
        this.btnProductUse = btnProductUse;
        this.btnDone = btnDone;
    }

    @Override
    @NonNull
    public android.widget.LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivatorFragmentSearchDeviceListBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivatorFragmentSearchDeviceListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates without attaching and adds the root by hand afterwards, so a given parent still
        // supplies layout params while bind always gets the layout's own root rather than the
        // parent; attachToParent true with a null parent throws at addView.
        View root = inflater.inflate(R.layout.activator_fragment_search_device_list, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivatorFragmentSearchDeviceListBinding bind(@NonNull View rootView) {
        com.calverex.smart.widget.common.toolbar.ThingCommonToolbar toolbar = find(rootView, R.id.toolbar);
        androidx.recyclerview.widget.RecyclerView rvDeviceList = find(rootView, R.id.rvDeviceList);
        android.widget.TextView btnProductUse = find(rootView, R.id.btnProductUse);
        android.widget.TextView btnDone = find(rootView, R.id.btnDone);
        // Throws ClassCastException if the view handed to bind is not a LinearLayout.
        return new ActivatorFragmentSearchDeviceListBinding((android.widget.LinearLayout) rootView, toolbar, rvDeviceList, btnProductUse, btnDone);
    }

    /**
     * A missing view raises NullPointerException naming the id's full resource name, so a wrong
     * layout fails here instead of leaving a null field for later.
     */
    private static <T extends View> T find(View rootView, int id) {
        T view = rootView.findViewById(id);
        if (view == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        return view;
    }
}
