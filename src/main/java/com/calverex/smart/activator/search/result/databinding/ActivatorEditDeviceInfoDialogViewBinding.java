/*
 * Binds five views of the device info dialog under a LinearLayout root: a device name editor, the
 * room text and list, and two home-card texts. inflate builds the tree and hands it to bind, which
 * fetches each id through find. find throws on the first id it cannot find, so a returned binding
 * has every field set.
 */
package com.calverex.smart.activator.search.result.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.calverex.smart.activator.search.result.R;

/** The view binding of activator_edit_device_info_dialog_view.xml: the views the code binds, by id. */
public final class ActivatorEditDeviceInfoDialogViewBinding implements ViewBinding {
    @NonNull
    private final android.widget.LinearLayout rootView;
    public final com.calverex.smart.activator.search.result.ui.view.EditDeviceNameView devieNameEt;
    public final android.widget.TextView tvRoomBind;
    public final androidx.recyclerview.widget.RecyclerView roomRv;
    public final android.widget.TextView tvHomecard;
    public final android.widget.TextView tvHomecardAdd;

    private ActivatorEditDeviceInfoDialogViewBinding(@NonNull android.widget.LinearLayout rootView, com.calverex.smart.activator.search.result.ui.view.EditDeviceNameView devieNameEt, android.widget.TextView tvRoomBind, androidx.recyclerview.widget.RecyclerView roomRv, android.widget.TextView tvHomecard, android.widget.TextView tvHomecardAdd) {
        this.rootView = rootView;
        this.devieNameEt = devieNameEt;
        this.tvRoomBind = tvRoomBind;
        this.roomRv = roomRv;
        this.tvHomecard = tvHomecard;
        this.tvHomecardAdd = tvHomecardAdd;
    }

    @Override
    @NonNull
    public android.widget.LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivatorEditDeviceInfoDialogViewBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivatorEditDeviceInfoDialogViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.activator_edit_device_info_dialog_view, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivatorEditDeviceInfoDialogViewBinding bind(@NonNull View rootView) {
        // Lookups run in field order, so the first missing id in this order is the one reported.
        com.calverex.smart.activator.search.result.ui.view.EditDeviceNameView devieNameEt = find(rootView, R.id.devieNameEt);
        android.widget.TextView tvRoomBind = find(rootView, R.id.tvRoomBind);
        androidx.recyclerview.widget.RecyclerView roomRv = find(rootView, R.id.roomRv);
        android.widget.TextView tvHomecard = find(rootView, R.id.tvHomecard);
        android.widget.TextView tvHomecardAdd = find(rootView, R.id.tvHomecardAdd);
        return new ActivatorEditDeviceInfoDialogViewBinding((android.widget.LinearLayout) rootView, devieNameEt, tvRoomBind, roomRv, tvHomecard, tvHomecardAdd);
    }

    /**
     * T is taken from the variable being assigned, so a view of another class throws
     * ClassCastException at that assignment. View.findViewById also matches the root itself,
     * unlike the ViewBindings.findChildViewById used by the other bindings.
     */
    private static <T extends View> T find(View rootView, int id) {
        T view = rootView.findViewById(id);
        if (view == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        return view;
    }
}
