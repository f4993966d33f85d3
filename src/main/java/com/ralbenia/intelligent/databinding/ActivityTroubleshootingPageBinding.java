/*
 * Binds an inflated troubleshooting layout to typed fields so callers reach its views without
 * repeated lookups. The static bind method finds twelve required children under a given root in a
 * fixed order. It stops at the first one missing and throws with that view's resource name;
 * otherwise it passes them all to the constructor. The root itself fills both rootView and
 * container, so those two fields refer to the same ConstraintLayout, which getRoot returns.
 */
package com.ralbenia.intelligent.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ralbenia.intelligent.R;
import com.flyco.roundview.RoundTextView;

public final class ActivityTroubleshootingPageBinding implements ViewBinding {
    public final ImageView ivBack;
    public final ImageView ivOpenBluetooth;
    public final ImageView ivPermission;
    public final ImageView ivSetting;
    public final LinearLayout lyOpen;
    public final FrameLayout lyStateIcon;
    public final RelativeLayout lyToolbar;
    /**
     * Same object as container, because bind passes the root for both arguments.
     */
    public final ConstraintLayout rootView;
    /**
     * Not looked up by ID: bind fills it with the root view cast to ConstraintLayout.
     */
    public final ConstraintLayout container;
    public final TextView tvOpenDes;
    public final TextView tvOpenTitle;
    /**
     * A flyco RoundTextView rather than a plain TextView; the cast in bind throws
     * ClassCastException if the view under tv_operation has another type.
     */
    public final RoundTextView tvOperation;
    public final TextView tvPermissionDes;
    public final TextView tvTitle;

    /**
     * Takes the root of an already inflated layout. Every child must exist and match its declared
     * Java type, since each cast throws ClassCastException on a mismatch rather than reporting the
     * view as missing.
     */
    public static ActivityTroubleshootingPageBinding bind(View rootView) {
        // Looks up each required child; the first one missing is reported by its resource name.
        int id = R.id.iv_back;
        // id is reassigned before each lookup, so after a failed null check it still holds the ID
        // that was not found, and the throw at the end reads it.
        ImageView ivBack = (ImageView) ViewBindings.findChildViewById(rootView, id);
        if (ivBack != null) {
            id = R.id.iv_open_bluetooth;
            ImageView ivOpenBluetooth = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (ivOpenBluetooth != null) {
                id = R.id.iv_permission;
                ImageView ivPermission = (ImageView) ViewBindings.findChildViewById(rootView, id);
                if (ivPermission != null) {
                    id = R.id.iv_setting;
                    ImageView ivSetting = (ImageView) ViewBindings.findChildViewById(rootView, id);
                    if (ivSetting != null) {
                        id = R.id.ly_open;
                        LinearLayout lyOpen = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
                        if (lyOpen != null) {
                            id = R.id.ly_state_icon;
                            FrameLayout lyStateIcon = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
                            if (lyStateIcon != null) {
                                id = R.id.ly_toolbar;
                                RelativeLayout lyToolbar = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
                                if (lyToolbar != null) {
                                    // This root cast runs only after the first seven lookups
                                    // succeed; a root that is not a ConstraintLayout throws
                                    // ClassCastException here, before the text views are checked.
                                    ConstraintLayout container = (ConstraintLayout) rootView;
                                    id = R.id.tv_open_des;
                                    TextView tvOpenDes = (TextView) ViewBindings.findChildViewById(rootView, id);
                                    if (tvOpenDes != null) {
                                        id = R.id.tv_open_title;
                                        TextView tvOpenTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
                                        if (tvOpenTitle != null) {
                                            id = R.id.tv_operation;
                                            RoundTextView tvOperation = (RoundTextView) ViewBindings.findChildViewById(rootView, id);
                                            if (tvOperation != null) {
                                                id = R.id.tv_permission_des;
                                                TextView tvPermissionDes = (TextView) ViewBindings.findChildViewById(rootView, id);
                                                if (tvPermissionDes != null) {
                                                    id = R.id.tv_title;
                                                    TextView tvTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
                                                    if (tvTitle != null) {
                                                        // container is passed twice, as the constructor's
                                                        // rootView and container arguments, so getRoot and
                                                        // the container field return one object.
                                                        return new ActivityTroubleshootingPageBinding(container, ivBack, ivOpenBluetooth, ivPermission, ivSetting, lyOpen, lyStateIcon, lyToolbar, container, tvOpenDes, tvOpenTitle, tvOperation, tvPermissionDes, tvTitle);
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when some lookup returned null. For example, if iv_back and
        // iv_open_bluetooth are found but iv_permission is not, id equals R.id.iv_permission and
        // the message ends with that resource's full name in package:type/entry form.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    /**
     * Stores the references without checking them, so a caller other than bind can pass any
     * values, including null.
     */
    public ActivityTroubleshootingPageBinding(ConstraintLayout rootView, ImageView ivBack, ImageView ivOpenBluetooth, ImageView ivPermission, ImageView ivSetting, LinearLayout lyOpen, FrameLayout lyStateIcon, RelativeLayout lyToolbar, ConstraintLayout container, TextView tvOpenDes, TextView tvOpenTitle, RoundTextView tvOperation, TextView tvPermissionDes, TextView tvTitle) {
        this.rootView = rootView;
        this.ivBack = ivBack;
        this.ivOpenBluetooth = ivOpenBluetooth;
        this.ivPermission = ivPermission;
        this.ivSetting = ivSetting;
        this.lyOpen = lyOpen;
        this.lyStateIcon = lyStateIcon;
        this.lyToolbar = lyToolbar;
        this.container = container;
        this.tvOpenDes = tvOpenDes;
        this.tvOpenTitle = tvOpenTitle;
        this.tvOperation = tvOperation;
        this.tvPermissionDes = tvPermissionDes;
        this.tvTitle = tvTitle;
    }

    @Override // androidx.viewbinding.ViewBinding
    public ConstraintLayout getRoot() {
        return rootView;
    }
}
