/*
 * Groups the views of the activity_wifi_setting layout into one object: a ConstraintLayout root
 * plus eight child views found by ID. Callers either give a LayoutInflater to inflate, which
 * builds the tree and then hands it to bind, or call bind on a tree they already have. bind looks
 * up the children one at a time and stops at the first one that is absent, throwing a
 * NullPointerException that names that resource.
 */
package com.valvodex.carrecordsdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valvodex.carrecordsdk.R;
import com.valvodex.carrecordsdk.base.BaseToolBar;

public final class ActivityWifiSettingBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootView;

    @NonNull
    public final EditText etPassword;

    @NonNull
    public final ImageView ivClear;

    @NonNull
    public final ImageView ivPsdState;

    @NonNull
    public final BaseToolBar toolbarWifiSetting;

    @NonNull
    public final TextView tvSure;

    @NonNull
    public final TextView tvWifiNameContent;

    @NonNull
    public final TextView tvWifiNameTitle;

    @NonNull
    public final TextView tvWifiPasswordTitle;

    /**
     * bind calls this only after every lookup has returned a non-null view.
     */
    public ActivityWifiSettingBinding(@NonNull ConstraintLayout rootView, @NonNull EditText etPassword,
                                       @NonNull ImageView ivClear, @NonNull ImageView ivPsdState,
                                       @NonNull BaseToolBar toolbarWifiSetting, @NonNull TextView tvSure,
                                       @NonNull TextView tvWifiNameContent, @NonNull TextView tvWifiNameTitle,
                                       @NonNull TextView tvWifiPasswordTitle) {
        this.rootView = rootView;
        this.etPassword = etPassword;
        this.ivClear = ivClear;
        this.ivPsdState = ivPsdState;
        this.toolbarWifiSetting = toolbarWifiSetting;
        this.tvSure = tvSure;
        this.tvWifiNameContent = tvWifiNameContent;
        this.tvWifiNameTitle = tvWifiNameTitle;
        this.tvWifiPasswordTitle = tvWifiPasswordTitle;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return this.rootView;
    }


    @NonNull
    public static ActivityWifiSettingBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates without a parent, so the new tree is not attached and gets no layout params
        // from any container.
        return inflate(inflater, null, false);
    }
    @NonNull
    public static ActivityWifiSettingBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Attach is always false here, and the view is added by hand when asked. That way bind
        // gets the layout's own root, not the parent that inflate returns when it attaches.
        View root = inflater.inflate(R.layout.activity_wifi_setting, parent, false);
        // When attachToParent is true, parent must be non-null, or addView throws a
        // NullPointerException.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityWifiSettingBinding bind(@NonNull View rootView) {
        int id;
        // The labelled block lets each failed lookup break out while id still holds the ID it was
        // looking for. Only a complete set of views reaches the return inside the block.
        missingId: {
            // Lookups run in this order and the first null ends the search. For example, if
            // et_password is found but iv_clear is not, id equals R.id.iv_clear when the block
            // exits, so the message names that resource.
            id = R.id.et_password;
            EditText etPassword = ViewBindings.findChildViewById(rootView, id);
            if (etPassword == null) {
                break missingId;
            }

            id = R.id.iv_clear;
            ImageView ivClear = ViewBindings.findChildViewById(rootView, id);
            if (ivClear == null) {
                break missingId;
            }

            id = R.id.iv_psd_state;
            ImageView ivPsdState = ViewBindings.findChildViewById(rootView, id);
            if (ivPsdState == null) {
                break missingId;
            }

            id = R.id.toolbar_wifi_setting;
            BaseToolBar toolbarWifiSetting = ViewBindings.findChildViewById(rootView, id);
            if (toolbarWifiSetting == null) {
                break missingId;
            }

            id = R.id.tv_sure;
            TextView tvSure = ViewBindings.findChildViewById(rootView, id);
            if (tvSure == null) {
                break missingId;
            }

            id = R.id.tv_wifi_name_content;
            TextView tvWifiNameContent = ViewBindings.findChildViewById(rootView, id);
            if (tvWifiNameContent == null) {
                break missingId;
            }

            id = R.id.tv_wifi_name_title;
            TextView tvWifiNameTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvWifiNameTitle == null) {
                break missingId;
            }

            id = R.id.tv_wifi_password_title;
            TextView tvWifiPasswordTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvWifiPasswordTitle == null) {
                break missingId;
            }

            // The root must itself be a ConstraintLayout, or this cast throws ClassCastException
            // instead of the missing-view error.
            return new ActivityWifiSettingBinding((ConstraintLayout) rootView, etPassword, ivClear,
                    ivPsdState, toolbarWifiSetting, tvSure, tvWifiNameContent, tvWifiNameTitle,
                    tvWifiPasswordTitle);
        }
        // Reached only after a break; the message carries the resource name rather than the bare
        // integer.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
