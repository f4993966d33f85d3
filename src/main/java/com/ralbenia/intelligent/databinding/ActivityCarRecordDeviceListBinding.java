/*
 * Inflates the activity_car_record_device_list layout, or wraps a view that is already inflated,
 * and binds three views into final fields: its root LinearLayout, the fl_content_fragment
 * FrameLayout and the toolbar_car_record_devices ComToolBar. Both inflate overloads end in bind.
 * bind looks up the two children in turn and either builds the binding or throws
 * NullPointerException naming the first ID it could not find.
 */
package com.ralbenia.intelligent.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.base.baseus.widget.bar.ComToolBar;
import com.ralbenia.intelligent.R;

public final class ActivityCarRecordDeviceListBinding implements ViewBinding {

    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final FrameLayout flContentFragment;

    @NonNull
    public final ComToolBar toolbarCarRecordDevices;

    @NonNull
    public static ActivityCarRecordDeviceListBinding inflate(@NonNull LayoutInflater layoutInflater) {
        // Inflates with no parent, so the root gets no parent layout params and is not attached
        // anywhere.
        return inflate(layoutInflater, null, false);
    }

    @NonNull
    public static ActivityCarRecordDeviceListBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, boolean attachToParent) {
        // The inflater's attachToRoot argument is always false; attaching is done by hand below,
        // so viewGroup must be non-null whenever attachToParent is true.
        View viewInflate = layoutInflater.inflate(R.layout.activity_car_record_device_list, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(viewInflate);
        }
        return bind(viewInflate);
    }

    @NonNull
    public static ActivityCarRecordDeviceListBinding bind(@NonNull View view) {
        // id is updated before each lookup so that, if a child is missing, the exception below
        // reports exactly that child's resource name.
        int id = R.id.fl_content_fragment;
        FrameLayout frameLayout = (FrameLayout) ViewBindings.findChildViewById(view, id);
        if (frameLayout != null) {
            id = R.id.toolbar_car_record_devices;
            ComToolBar comToolBar = (ComToolBar) ViewBindings.findChildViewById(view, id);
            if (comToolBar != null) {
                return new ActivityCarRecordDeviceListBinding((LinearLayout) view, frameLayout, comToolBar);
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }

    public ActivityCarRecordDeviceListBinding(@NonNull LinearLayout linearLayout, @NonNull FrameLayout frameLayout, @NonNull ComToolBar comToolBar) {
        this.rootView = linearLayout;
        this.flContentFragment = frameLayout;
        this.toolbarCarRecordDevices = comToolBar;
    }

    @Override // androidx.viewbinding.ViewBinding
    @NonNull
    public LinearLayout getRoot() {
        return this.rootView;
    }
}
