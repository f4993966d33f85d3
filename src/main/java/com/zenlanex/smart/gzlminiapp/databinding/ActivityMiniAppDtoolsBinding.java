/*
 * Binds the thirteen child views of the activity_mini_app_dtools layout to typed final fields
 * under a LinearLayout root: eight AppCompatButton fields and five ImageView fields. Callers
 * either inflate the layout through one of the two inflate methods or pass an already inflated
 * view to bind. Both routes end in bind, which looks up each view by its resource id and calls the
 * private constructor only after every lookup succeeds. A returned binding therefore holds no null
 * view, and its fields never change. If any view is absent, bind throws a NullPointerException
 * naming the first missing id rather than returning a partial binding.
 */
package com.zenlanex.smart.gzlminiapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zenlanex.smart.gzlminiapp.R;

public final class ActivityMiniAppDtoolsBinding implements ViewBinding {
    /**
     * The layout's root view, which getRoot returns typed as LinearLayout rather than as a plain
     * View.
     */
    @NonNull
    private final LinearLayout rootView;

    /**
     * The eight button fields, from here through dtoolsClearAllSetting, are each set once from the
     * child whose id matches. None of them can be null, because bind fails before construction
     * when one is missing.
     */
    @NonNull
    public final AppCompatButton dtoolsBtnChangePre;

    @NonNull
    public final AppCompatButton dtoolsBtnInfo;

    @NonNull
    public final AppCompatButton dtoolsBtnJssdk;

    @NonNull
    public final AppCompatButton dtoolsBtnLink;

    @NonNull
    public final AppCompatButton dtoolsBtnScan;

    @NonNull
    public final AppCompatButton dtoolsBtnSetting;

    @NonNull
    public final AppCompatButton dtoolsBtnSmartApiTest;

    @NonNull
    public final AppCompatButton dtoolsClearAllSetting;

    /**
     * The five image views whose ids end in _selected are required just like the buttons, so each
     * of them is also non-null in any binding.
     */
    @NonNull
    public final ImageView ivJssdkSelected;

    @NonNull
    public final ImageView ivLinkSelected;

    @NonNull
    public final ImageView ivPreChangeSelected;

    @NonNull
    public final ImageView ivSettingSelected;

    @NonNull
    public final ImageView ivSmartApiTestSelected;

    /**
     * Inflates with no parent. The root's own layout_ attributes then get no container to build
     * layout parameters from, and the view is attached nowhere until the caller adds it.
     */
    @NonNull
    public static ActivityMiniAppDtoolsBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityMiniAppDtoolsBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent is passed only so the inflater can build layout parameters for the root,
        // while attachToRoot stays false. Attaching happens separately below, so bind always
        // receives the layout's own root; with attachToRoot true, inflate would return the parent
        // instead.
        View root = inflater.inflate(R.layout.activity_mini_app_dtools, parent, false);
        // When attachToParent is true the parent must be non-null, because addView is called on it
        // directly.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * The constructor is private, so instances come only from bind, after all thirteen lookups
     * have succeeded.
     */
    private ActivityMiniAppDtoolsBinding(@NonNull LinearLayout rootView,
            @NonNull AppCompatButton dtoolsBtnChangePre, @NonNull AppCompatButton dtoolsBtnInfo,
            @NonNull AppCompatButton dtoolsBtnJssdk, @NonNull AppCompatButton dtoolsBtnLink,
            @NonNull AppCompatButton dtoolsBtnScan, @NonNull AppCompatButton dtoolsBtnSetting,
            @NonNull AppCompatButton dtoolsBtnSmartApiTest,
            @NonNull AppCompatButton dtoolsClearAllSetting, @NonNull ImageView ivJssdkSelected,
            @NonNull ImageView ivLinkSelected, @NonNull ImageView ivPreChangeSelected,
            @NonNull ImageView ivSettingSelected, @NonNull ImageView ivSmartApiTestSelected) {
        this.rootView = rootView;
        this.dtoolsBtnChangePre = dtoolsBtnChangePre;
        this.dtoolsBtnInfo = dtoolsBtnInfo;
        this.dtoolsBtnJssdk = dtoolsBtnJssdk;
        this.dtoolsBtnLink = dtoolsBtnLink;
        this.dtoolsBtnScan = dtoolsBtnScan;
        this.dtoolsBtnSetting = dtoolsBtnSetting;
        this.dtoolsBtnSmartApiTest = dtoolsBtnSmartApiTest;
        this.dtoolsClearAllSetting = dtoolsClearAllSetting;
        this.ivJssdkSelected = ivJssdkSelected;
        this.ivLinkSelected = ivLinkSelected;
        this.ivPreChangeSelected = ivPreChangeSelected;
        this.ivSettingSelected = ivSettingSelected;
        this.ivSmartApiTestSelected = ivSmartApiTestSelected;
    }

    /**
     * Looks up each required view in a fixed order and records its id in id before each lookup, so
     * the code after the block knows which lookup failed. For example, if both dtools_btn_info and
     * iv_link_selected are absent, dtools_btn_info is looked up first. The exception then names
     * that id, and the later views are never searched for.
     */
    @NonNull
    public static ActivityMiniAppDtoolsBinding bind(@NonNull View rootView) {
        // A failed lookup leaves the block with the id of the missing view.
        int id;
        missingId: {
            id = R.id.dtools_btn_change_pre;
            AppCompatButton dtoolsBtnChangePre = ViewBindings.findChildViewById(rootView, id);
            if (dtoolsBtnChangePre == null) {
                break missingId;
            }

            id = R.id.dtools_btn_info;
            AppCompatButton dtoolsBtnInfo = ViewBindings.findChildViewById(rootView, id);
            if (dtoolsBtnInfo == null) {
                break missingId;
            }

            id = R.id.dtools_btn_jssdk;
            AppCompatButton dtoolsBtnJssdk = ViewBindings.findChildViewById(rootView, id);
            if (dtoolsBtnJssdk == null) {
                break missingId;
            }

            id = R.id.dtools_btn_link;
            AppCompatButton dtoolsBtnLink = ViewBindings.findChildViewById(rootView, id);
            if (dtoolsBtnLink == null) {
                break missingId;
            }

            id = R.id.dtools_btn_scan;
            AppCompatButton dtoolsBtnScan = ViewBindings.findChildViewById(rootView, id);
            if (dtoolsBtnScan == null) {
                break missingId;
            }

            id = R.id.dtools_btn_setting;
            AppCompatButton dtoolsBtnSetting = ViewBindings.findChildViewById(rootView, id);
            if (dtoolsBtnSetting == null) {
                break missingId;
            }

            id = R.id.dtools_btn_smart_api_test;
            AppCompatButton dtoolsBtnSmartApiTest = ViewBindings.findChildViewById(rootView, id);
            if (dtoolsBtnSmartApiTest == null) {
                break missingId;
            }

            id = R.id.dtools_clear_all_setting;
            AppCompatButton dtoolsClearAllSetting = ViewBindings.findChildViewById(rootView, id);
            if (dtoolsClearAllSetting == null) {
                break missingId;
            }

            id = R.id.iv_jssdk_selected;
            ImageView ivJssdkSelected = ViewBindings.findChildViewById(rootView, id);
            if (ivJssdkSelected == null) {
                break missingId;
            }

            id = R.id.iv_link_selected;
            ImageView ivLinkSelected = ViewBindings.findChildViewById(rootView, id);
            if (ivLinkSelected == null) {
                break missingId;
            }

            id = R.id.iv_pre_change_selected;
            ImageView ivPreChangeSelected = ViewBindings.findChildViewById(rootView, id);
            if (ivPreChangeSelected == null) {
                break missingId;
            }

            id = R.id.iv_setting_selected;
            ImageView ivSettingSelected = ViewBindings.findChildViewById(rootView, id);
            if (ivSettingSelected == null) {
                break missingId;
            }

            id = R.id.iv_smart_api_test_selected;
            ImageView ivSmartApiTestSelected = ViewBindings.findChildViewById(rootView, id);
            if (ivSmartApiTestSelected == null) {
                break missingId;
            }

            // The cast throws ClassCastException when rootView is not a LinearLayout, even if
            // every child was found.
            return new ActivityMiniAppDtoolsBinding((LinearLayout) rootView, dtoolsBtnChangePre,
                    dtoolsBtnInfo, dtoolsBtnJssdk, dtoolsBtnLink, dtoolsBtnScan, dtoolsBtnSetting,
                    dtoolsBtnSmartApiTest, dtoolsClearAllSetting, ivJssdkSelected, ivLinkSelected,
                    ivPreChangeSelected, ivSettingSelected, ivSmartApiTestSelected);
        }
        // Reached only through a break. getResourceName turns the numeric id into its full
        // package:type/name form for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
