/*
 * Wraps the LinearLayout inflated from config_choosewifi_inputpassword_copy together with thirteen
 * child views held in final fields: two EditTexts, three ImageViews, four TextViews, two
 * RelativeLayouts and two plain Views. Both inflate overloads end in bind. bind looks up each
 * child by ID in a fixed order and builds an instance only when all of them are found. The first
 * absent child stops the lookups and throws, so a caller never holds a partly filled binding.
 */
package com.calverex.smart.activator.ui.kit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.calverex.smart.activator.ui.kit.R;

/**
 * A view binding class for the layout file config_choosewifi_inputpassword_copy.xml.
 * This class provides access to views and other data in the layout.
 */
public final class ConfigChoosewifiInputpasswordCopyBinding implements ViewBinding {
    /**
     * Typed as LinearLayout because bind casts the root it receives; getRoot returns this same
     * reference.
     */
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final EditText etPassword;

    @NonNull
    public final EditText etSSID;

    @NonNull
    public final ImageView ivLock;

    @NonNull
    public final ImageView ivSwitch;

    @NonNull
    public final ImageView ivWifi;

    @NonNull
    public final TextView permissionTip;

    @NonNull
    public final RelativeLayout rlContainerWifiSsid;

    @NonNull
    public final RelativeLayout rlContainerWifiSsidPass;

    @NonNull
    public final TextView tvChange;

    @NonNull
    public final TextView tvPwdError;

    @NonNull
    public final TextView tvPwdErrorTip;

    @NonNull
    public final View view1;

    @NonNull
    public final View viewError;

    /**
     * Private, so instances come only from bind, which has already checked every argument for
     * null; the constructor only stores references.
     */
    private ConfigChoosewifiInputpasswordCopyBinding(@NonNull LinearLayout rootView,
            @NonNull EditText etPassword, @NonNull EditText etSSID, @NonNull ImageView ivLock,
            @NonNull ImageView ivSwitch, @NonNull ImageView ivWifi,
            @NonNull TextView permissionTip, @NonNull RelativeLayout rlContainerWifiSsid,
            @NonNull RelativeLayout rlContainerWifiSsidPass, @NonNull TextView tvChange,
            @NonNull TextView tvPwdError, @NonNull TextView tvPwdErrorTip, @NonNull View view1,
            @NonNull View viewError) {
        this.rootView = rootView;
        this.etPassword = etPassword;
        this.etSSID = etSSID;
        this.ivLock = ivLock;
        this.ivSwitch = ivSwitch;
        this.ivWifi = ivWifi;
        this.permissionTip = permissionTip;
        this.rlContainerWifiSsid = rlContainerWifiSsid;
        this.rlContainerWifiSsidPass = rlContainerWifiSsidPass;
        this.tvChange = tvChange;
        this.tvPwdError = tvPwdError;
        this.tvPwdErrorTip = tvPwdErrorTip;
        this.view1 = view1;
        this.viewError = viewError;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        // When inflate was called without attaching, the caller must add this root to a view tree
        // itself.
        return rootView;
    }

    /**
     * Passes a null parent and no attach, so the root gets no layout parameters from a container.
     */
    @NonNull
    public static ConfigChoosewifiInputpasswordCopyBinding inflate(
            @NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Passing attachToParent as true needs a non-null parent, because parent.addView is called
     * directly and a null parent throws a NullPointerException.
     */
    @NonNull
    public static ConfigChoosewifiInputpasswordCopyBinding inflate(
            @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Attach is always false here, so parent only shapes the root's layout parameters and
        // attaching is left to the step below.
        View root = inflater.inflate(R.layout.config_choosewifi_inputpassword_copy, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * rootView must be a LinearLayout, or the cast at construction throws a ClassCastException.
     */
    @NonNull
    public static ConfigChoosewifiInputpasswordCopyBinding bind(@NonNull View rootView) {
        int id;
        // Every failed lookup jumps to the shared error path. id is reassigned before each lookup,
        // so after a break it still holds the ID that was not found.
        missingId: {
            id = R.id.etPassword;
            EditText etPassword = ViewBindings.findChildViewById(rootView, id);
            if (etPassword == null) {
                break missingId;
            }

            id = R.id.etSSID;
            EditText etSSID = ViewBindings.findChildViewById(rootView, id);
            if (etSSID == null) {
                break missingId;
            }

            id = R.id.iv_lock;
            ImageView ivLock = ViewBindings.findChildViewById(rootView, id);
            if (ivLock == null) {
                break missingId;
            }

            id = R.id.ivSwitch;
            ImageView ivSwitch = ViewBindings.findChildViewById(rootView, id);
            if (ivSwitch == null) {
                break missingId;
            }

            id = R.id.ivWifi;
            ImageView ivWifi = ViewBindings.findChildViewById(rootView, id);
            if (ivWifi == null) {
                break missingId;
            }

            id = R.id.permissionTip;
            TextView permissionTip = ViewBindings.findChildViewById(rootView, id);
            if (permissionTip == null) {
                break missingId;
            }

            id = R.id.rl_container_wifi_ssid;
            RelativeLayout rlContainerWifiSsid = ViewBindings.findChildViewById(rootView, id);
            if (rlContainerWifiSsid == null) {
                break missingId;
            }

            id = R.id.rl_container_wifi_ssid_pass;
            RelativeLayout rlContainerWifiSsidPass = ViewBindings.findChildViewById(rootView, id);
            if (rlContainerWifiSsidPass == null) {
                break missingId;
            }

            id = R.id.tvChange;
            TextView tvChange = ViewBindings.findChildViewById(rootView, id);
            if (tvChange == null) {
                break missingId;
            }

            id = R.id.tvPwdError;
            TextView tvPwdError = ViewBindings.findChildViewById(rootView, id);
            if (tvPwdError == null) {
                break missingId;
            }

            id = R.id.tvPwdErrorTip;
            TextView tvPwdErrorTip = ViewBindings.findChildViewById(rootView, id);
            if (tvPwdErrorTip == null) {
                break missingId;
            }

            id = R.id.view1;
            View view1 = ViewBindings.findChildViewById(rootView, id);
            if (view1 == null) {
                break missingId;
            }

            id = R.id.viewError;
            View viewError = ViewBindings.findChildViewById(rootView, id);
            if (viewError == null) {
                break missingId;
            }

            return new ConfigChoosewifiInputpasswordCopyBinding((LinearLayout) rootView, etPassword,
                    etSSID, ivLock, ivSwitch, ivWifi, permissionTip, rlContainerWifiSsid,
                    rlContainerWifiSsidPass, tvChange, tvPwdError, tvPwdErrorTip, view1, viewError);
        }
        // Turns the failed ID into a readable name. For example, if etPassword is found but etSSID
        // is not, the lookups stop there, the message names etSSID in the form package:id/etSSID,
        // and the later IDs are never checked.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
