/*
 * Binds the activity_head_phone_main layout to typed fields. Each inflate overload inflates the
 * layout and passes the resulting tree to bind. bind looks up 46 child views by resource ID, casts
 * the root to FrameLayout, and passes all of these references to the constructor. The lookups run
 * in a fixed order, and each one is nested inside the success of the previous one, so the first
 * absent ID ends the search and is named in a NullPointerException. The object holds only view
 * references and keeps no other state; callers read its public fields directly.
 */
package com.ralbenia.intelligent.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ralbenia.intelligent.R;
import com.ralbenia.intelligent.view.activity.headphones.widget.AmbientSoundLayout;
import com.ralbenia.intelligent.view.activity.headphones.widget.BatteryShowLayout;
import com.ralbenia.intelligent.view.activity.headphones.widget.DynamicSoundLayout;
import com.ralbenia.intelligent.view.activity.headphones.widget.EarFunctionLayout;
import com.ralbenia.intelligent.view.activity.headphones.widget.VoicePersonalLayout;
import com.ralbenia.intelligent.view.widget.CommonInformationView;
import com.flyco.roundview.RoundLinearLayout;
import com.flyco.roundview.RoundRelativeLayout;

/**
 * Holder of view references whose fields are all final and set once in the constructor, so the
 * layout needs a fresh binding each time it is inflated again. Implementing ViewBinding lets
 * generic code get the root through getRoot without knowing this concrete class.
 */
public final class ActivityHeadPhoneMainBinding implements ViewBinding {
    /**
     * Top of the inflated tree and the value getRoot returns. When bind builds the binding, this
     * is the same object as rootLeave, because both constructor arguments receive the one cast
     * root.
     */
    public final FrameLayout rootView;
    /**
     * Each field from here on is filled by bind from the view with the matching R.id. The declared
     * type must therefore agree with the element class in the layout. A mismatch shows up as
     * ClassCastException inside bind, not as a null field.
     */
    public final RoundRelativeLayout clAiLayout;
    public final ConstraintLayout clSignal;
    /**
     * The ImageView fields are bound as plain ImageView, so only framework ImageView and View
     * methods apply to them through this binding.
     */
    public final ImageView ivBack;
    public final ImageView ivBle;
    public final ImageView ivBleDot;
    public final ImageView ivClose;
    public final ImageView ivMainShow;
    public final ImageView ivService;
    public final ImageView ivTalkingAnimation;
    public final ImageView ivVip;
    public final ImageView ivXimalaya;
    /**
     * layoutAmbientSound, layoutDynamicContain, layoutElectricity, layoutLampEffect, layoutOther
     * and layoutSound are held only as LinearLayout. Code that needs a more specific class for any
     * of them must cast, and the binding does not check that cast.
     */
    public final LinearLayout layoutAmbientSound;
    /**
     * layoutBassBoost, layoutEffectSwitch and layoutEqModel are typed as the app's
     * CommonInformationView. Callers can use that class's own members on them without a cast.
     */
    public final CommonInformationView layoutBassBoost;
    /**
     * layoutClean, layoutDynamicCustomize and rllAiTranslate are RoundLinearLayout from the
     * FlycoRoundView library, and clAiLayout is RoundRelativeLayout from the same library. They
     * keep the API of their LinearLayout and RelativeLayout bases.
     */
    public final RoundLinearLayout layoutClean;
    public final DynamicSoundLayout layoutDynamic;
    public final LinearLayout layoutDynamicContain;
    public final RoundLinearLayout layoutDynamicCustomize;
    public final CommonInformationView layoutEffectSwitch;
    public final LinearLayout layoutElectricity;
    public final CommonInformationView layoutEqModel;
    /**
     * layoutFunctionEffect and layoutFunctionSound below share the class EarFunctionLayout and
     * differ only by ID. Swapping those two IDs in the layout would still bind without error but
     * would swap which panel each field refers to.
     */
    public final AmbientSoundLayout layoutFunctionAmbient;
    public final EarFunctionLayout layoutFunctionEffect;
    public final EarFunctionLayout layoutFunctionSound;
    public final LinearLayout layoutLampEffect;
    public final LinearLayout layoutOther;
    public final LinearLayout layoutSound;
    public final ConstraintLayout layoutToolbar;
    public final RoundLinearLayout rllAiTranslate;
    /**
     * Not looked up by ID: bind sets it to the root itself, so it duplicates rootView rather than
     * pointing to a nested FrameLayout.
     */
    public final FrameLayout rootLeave;
    /**
     * Only the RecyclerView reference is bound here; this class sets no adapter or layout manager
     * on it.
     */
    public final RecyclerView rvOther;
    /**
     * A plain SeekBar reference; this class sets neither its range nor a change listener.
     */
    public final SeekBar seekLeave;
    public final VoicePersonalLayout sflWidget;
    /**
     * titleBarUnderline and viewDividerHeight are held as plain View, so only View methods such as
     * visibility, background or layout params apply without a cast.
     */
    public final View titleBarUnderline;
    public final TextView tvAiDes;
    public final TextView tvAiTitle;
    public final TextView tvAmbientTitle;
    /**
     * The three battery fields are typed BatteryShowLayout, not TextView, even with their tv
     * prefix. TextView methods are therefore available on them only if BatteryShowLayout itself
     * provides them.
     */
    public final BatteryShowLayout tvBatteryCenter;
    public final BatteryShowLayout tvBatteryLeft;
    public final BatteryShowLayout tvBatteryRight;
    public final TextView tvCleanTip;
    public final TextView tvDynamicCustomize;
    public final TextView tvDynamicNum;
    public final TextView tvLampEffectTitle;
    public final TextView tvOtherTitle;
    public final TextView tvSoundTitle;
    public final TextView tvTit;
    public final View viewDividerHeight;

    /**
     * Stores each argument unchanged in the field of the same name and checks nothing. A direct
     * call with null views produces a binding with null fields. bind reaches this constructor only
     * after every lookup has returned a view, so bindings built through bind or inflate have no
     * null fields.
     */
    public ActivityHeadPhoneMainBinding(FrameLayout rootView, RoundRelativeLayout clAiLayout,
                                         ConstraintLayout clSignal, ImageView ivBack, ImageView ivBle,
                                         ImageView ivBleDot, ImageView ivClose, ImageView ivMainShow,
                                         ImageView ivService, ImageView ivTalkingAnimation, ImageView ivVip,
                                         ImageView ivXimalaya, LinearLayout layoutAmbientSound,
                                         CommonInformationView layoutBassBoost, RoundLinearLayout layoutClean,
                                         DynamicSoundLayout layoutDynamic, LinearLayout layoutDynamicContain,
                                         RoundLinearLayout layoutDynamicCustomize,
                                         CommonInformationView layoutEffectSwitch,
                                         LinearLayout layoutElectricity, CommonInformationView layoutEqModel,
                                         AmbientSoundLayout layoutFunctionAmbient,
                                         EarFunctionLayout layoutFunctionEffect,
                                         EarFunctionLayout layoutFunctionSound, LinearLayout layoutLampEffect,
                                         LinearLayout layoutOther, LinearLayout layoutSound,
                                         ConstraintLayout layoutToolbar, RoundLinearLayout rllAiTranslate,
                                         FrameLayout rootLeave, RecyclerView rvOther, SeekBar seekLeave,
                                         VoicePersonalLayout sflWidget, View titleBarUnderline,
                                         TextView tvAiDes, TextView tvAiTitle, TextView tvAmbientTitle,
                                         BatteryShowLayout tvBatteryCenter, BatteryShowLayout tvBatteryLeft,
                                         BatteryShowLayout tvBatteryRight, TextView tvCleanTip,
                                         TextView tvDynamicCustomize, TextView tvDynamicNum,
                                         TextView tvLampEffectTitle, TextView tvOtherTitle,
                                         TextView tvSoundTitle, TextView tvTit, View viewDividerHeight) {
        // Plain field copies. Their order has no effect, because no assignment reads another
        // field.
        this.rootView = rootView;
        this.clAiLayout = clAiLayout;
        this.clSignal = clSignal;
        this.ivBack = ivBack;
        this.ivBle = ivBle;
        this.ivBleDot = ivBleDot;
        this.ivClose = ivClose;
        this.ivMainShow = ivMainShow;
        this.ivService = ivService;
        this.ivTalkingAnimation = ivTalkingAnimation;
        this.ivVip = ivVip;
        this.ivXimalaya = ivXimalaya;
        this.layoutAmbientSound = layoutAmbientSound;
        this.layoutBassBoost = layoutBassBoost;
        this.layoutClean = layoutClean;
        this.layoutDynamic = layoutDynamic;
        this.layoutDynamicContain = layoutDynamicContain;
        this.layoutDynamicCustomize = layoutDynamicCustomize;
        this.layoutEffectSwitch = layoutEffectSwitch;
        this.layoutElectricity = layoutElectricity;
        this.layoutEqModel = layoutEqModel;
        this.layoutFunctionAmbient = layoutFunctionAmbient;
        this.layoutFunctionEffect = layoutFunctionEffect;
        this.layoutFunctionSound = layoutFunctionSound;
        this.layoutLampEffect = layoutLampEffect;
        this.layoutOther = layoutOther;
        this.layoutSound = layoutSound;
        this.layoutToolbar = layoutToolbar;
        this.rllAiTranslate = rllAiTranslate;
        this.rootLeave = rootLeave;
        this.rvOther = rvOther;
        this.seekLeave = seekLeave;
        this.sflWidget = sflWidget;
        this.titleBarUnderline = titleBarUnderline;
        this.tvAiDes = tvAiDes;
        this.tvAiTitle = tvAiTitle;
        this.tvAmbientTitle = tvAmbientTitle;
        this.tvBatteryCenter = tvBatteryCenter;
        this.tvBatteryLeft = tvBatteryLeft;
        this.tvBatteryRight = tvBatteryRight;
        this.tvCleanTip = tvCleanTip;
        this.tvDynamicCustomize = tvDynamicCustomize;
        this.tvDynamicNum = tvDynamicNum;
        this.tvLampEffectTitle = tvLampEffectTitle;
        this.tvOtherTitle = tvOtherTitle;
        this.tvSoundTitle = tvSoundTitle;
        this.tvTit = tvTit;
        // The constructor returns without touching any view, so creating a binding changes nothing
        // in the view tree.
        this.viewDividerHeight = viewDividerHeight;
    }

    /**
     * Meets the ViewBinding contract by returning the stored root. The narrower FrameLayout return
     * type means callers need no cast.
     */
    @Override
    public FrameLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates without a parent. LayoutInflater then has no parent from which to build
     * LayoutParams for the root's layout_ attributes, so those attributes are not applied to the
     * returned root.
     */
    public static ActivityHeadPhoneMainBinding inflate(LayoutInflater inflater) {
        // Passes attachToParent as false, so the null parent is never dereferenced by addView.
        return inflate(inflater, null, false);
    }

    /**
     * Inflates against the given parent so the root gets LayoutParams built by that parent, and
     * attaches the root only when asked. parent must be non-null when attachToParent is true,
     * because addView is called on it. With a null parent and false, this behaves exactly like the
     * one-argument overload.
     */
    public static ActivityHeadPhoneMainBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Passing false keeps the inflater from attaching the view, so inflate returns the
        // layout's own root and not the parent. With true, LayoutInflater would return parent, and
        // bind would cast and search the wrong tree.
        View root = inflater.inflate(R.layout.activity_head_phone_main, parent, false);
        if (attachToParent) {
            // Attachment happens before bind. If bind then throws for a missing view, the inflated
            // tree is already inside parent and stays there.
            parent.addView(root);
        }
        // Any missing ID or wrong root type surfaces here as an exception; no partly filled
        // binding is ever returned.
        return bind(root);
    }

    /**
     * Resolves every required child of an already inflated tree. Each findChildViewById result
     * must be non-null to reach the next step. Because of the nesting, a null anywhere skips all
     * remaining lookups and falls through to the throw at the end. The root itself must be a
     * FrameLayout, which a cast partway through checks.
     */
    public static ActivityHeadPhoneMainBinding bind(View rootView) {
        // Holds the ID currently being looked up. It is reassigned before every lookup and never
        // after a success, so when control leaves the nest it still holds the ID of the view that
        // was not found. The error message depends on this.
        int id;
        // First required view. The order set from here on decides which view is named when several
        // are absent.
        id = R.id.cl_ai_layout;
        // ViewBindings.findChildViewById searches the views under rootView and returns null when
        // the ID is absent. The result type is inferred from the variable, so the cast happens on
        // this assignment. A view of another class with this ID therefore throws
        // ClassCastException here instead of yielding null.
        RoundRelativeLayout clAiLayout = ViewBindings.findChildViewById(rootView, id);
        // Failure path, traced: if cl_ai_layout is absent, this test fails, id still equals
        // R.id.cl_ai_layout, and the message names that resource. If cl_ai_layout is present but
        // cl_signal is absent, id has already moved on to R.id.cl_signal. Only the first missing
        // view is ever reported.
        if (clAiLayout != null) {
            id = R.id.cl_signal;
            ConstraintLayout clSignal = ViewBindings.findChildViewById(rootView, id);
            if (clSignal != null) {
                id = R.id.iv_back;
                ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
                if (ivBack != null) {
                    id = R.id.iv_ble;
                    ImageView ivBle = ViewBindings.findChildViewById(rootView, id);
                    if (ivBle != null) {
                        id = R.id.iv_ble_dot;
                        ImageView ivBleDot = ViewBindings.findChildViewById(rootView, id);
                        if (ivBleDot != null) {
                            id = R.id.iv_close;
                            ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
                            if (ivClose != null) {
                                id = R.id.iv_main_show;
                                ImageView ivMainShow = ViewBindings.findChildViewById(rootView, id);
                                if (ivMainShow != null) {
                                    id = R.id.iv_service;
                                    ImageView ivService = ViewBindings.findChildViewById(rootView, id);
                                    if (ivService != null) {
                                        id = R.id.iv_talking_animation;
                                        ImageView ivTalkingAnimation = ViewBindings.findChildViewById(rootView, id);
                                        if (ivTalkingAnimation != null) {
                                            id = R.id.iv_vip;
                                            ImageView ivVip = ViewBindings.findChildViewById(rootView, id);
                                            if (ivVip != null) {
                                                id = R.id.iv_ximalaya;
                                                ImageView ivXimalaya = ViewBindings.findChildViewById(rootView, id);
                                                if (ivXimalaya != null) {
                                                    // Lookups run in the same order as the constructor's
                                                    // parameters. Adding a required view means adding a
                                                    // nested check here, plus a matching parameter and
                                                    // field in the same position in both lists.
                                                    id = R.id.layout_ambient_sound;
                                                    LinearLayout layoutAmbientSound = ViewBindings.findChildViewById(rootView, id);
                                                    if (layoutAmbientSound != null) {
                                                        id = R.id.layout_bass_boost;
                                                        CommonInformationView layoutBassBoost = ViewBindings.findChildViewById(rootView, id);
                                                        if (layoutBassBoost != null) {
                                                            id = R.id.layout_clean;
                                                            RoundLinearLayout layoutClean = ViewBindings.findChildViewById(rootView, id);
                                                            if (layoutClean != null) {
                                                                id = R.id.layout_dynamic;
                                                                // Custom classes such as DynamicSoundLayout are
                                                                // looked up the same way as framework views. The
                                                                // view at this ID must be a DynamicSoundLayout or a
                                                                // subclass of it for the assignment to succeed.
                                                                DynamicSoundLayout layoutDynamic = ViewBindings.findChildViewById(rootView, id);
                                                                if (layoutDynamic != null) {
                                                                    id = R.id.layout_dynamic_contain;
                                                                    LinearLayout layoutDynamicContain = ViewBindings.findChildViewById(rootView, id);
                                                                    if (layoutDynamicContain != null) {
                                                                        id = R.id.layout_dynamic_customize;
                                                                        RoundLinearLayout layoutDynamicCustomize = ViewBindings.findChildViewById(rootView, id);
                                                                        if (layoutDynamicCustomize != null) {
                                                                            id = R.id.layout_effect_switch;
                                                                            CommonInformationView layoutEffectSwitch = ViewBindings.findChildViewById(rootView, id);
                                                                            if (layoutEffectSwitch != null) {
                                                                                id = R.id.layout_electricity;
                                                                                LinearLayout layoutElectricity = ViewBindings.findChildViewById(rootView, id);
                                                                                if (layoutElectricity != null) {
                                                                                    id = R.id.layout_eq_model;
                                                                                    CommonInformationView layoutEqModel = ViewBindings.findChildViewById(rootView, id);
                                                                                    if (layoutEqModel != null) {
                                                                                        id = R.id.layout_function_ambient;
                                                                                        AmbientSoundLayout layoutFunctionAmbient = ViewBindings.findChildViewById(rootView, id);
                                                                                        if (layoutFunctionAmbient != null) {
                                                                                            id = R.id.layout_function_effect;
                                                                                            EarFunctionLayout layoutFunctionEffect = ViewBindings.findChildViewById(rootView, id);
                                                                                            if (layoutFunctionEffect != null) {
                                                                                                id = R.id.layout_function_sound;
                                                                                                EarFunctionLayout layoutFunctionSound = ViewBindings.findChildViewById(rootView, id);
                                                                                                if (layoutFunctionSound != null) {
                                                                                                    id = R.id.layout_lamp_effect;
                                                                                                    LinearLayout layoutLampEffect = ViewBindings.findChildViewById(rootView, id);
                                                                                                    if (layoutLampEffect != null) {
                                                                                                        id = R.id.layout_other;
                                                                                                        LinearLayout layoutOther = ViewBindings.findChildViewById(rootView, id);
                                                                                                        if (layoutOther != null) {
                                                                                                            id = R.id.layout_sound;
                                                                                                            LinearLayout layoutSound = ViewBindings.findChildViewById(rootView, id);
                                                                                                            if (layoutSound != null) {
                                                                                                                id = R.id.layout_toolbar;
                                                                                                                ConstraintLayout layoutToolbar = ViewBindings.findChildViewById(rootView, id);
                                                                                                                if (layoutToolbar != null) {
                                                                                                                    id = R.id.rll_ai_translate;
                                                                                                                    RoundLinearLayout rllAiTranslate = ViewBindings.findChildViewById(rootView, id);
                                                                                                                    if (rllAiTranslate != null) {
                                                                                                                        // The root is cast here, after 28 successful lookups
                                                                                                                        // and before the remaining 18, instead of being
                                                                                                                        // looked up by ID. If rootView is not a FrameLayout,
                                                                                                                        // this throws ClassCastException rather than the
                                                                                                                        // NullPointerException below. That happens only when
                                                                                                                        // all earlier views were found; a wrong root with an
                                                                                                                        // earlier view missing is reported as that missing
                                                                                                                        // view instead.
                                                                                                                        FrameLayout rootLeave = (FrameLayout) rootView;
                                                                                                                        id = R.id.rv_other;
                                                                                                                        RecyclerView rvOther = ViewBindings.findChildViewById(rootView, id);
                                                                                                                        if (rvOther != null) {
                                                                                                                            id = R.id.seek_leave;
                                                                                                                            SeekBar seekLeave = ViewBindings.findChildViewById(rootView, id);
                                                                                                                            if (seekLeave != null) {
                                                                                                                                id = R.id.sfl_widget;
                                                                                                                                VoicePersonalLayout sflWidget = ViewBindings.findChildViewById(rootView, id);
                                                                                                                                if (sflWidget != null) {
                                                                                                                                    // titleBarUnderline is requested as plain View, so a
                                                                                                                                    // view of any class at this ID passes; only its
                                                                                                                                    // absence can fail here.
                                                                                                                                    id = R.id.title_bar_underline;
                                                                                                                                    View titleBarUnderline = ViewBindings.findChildViewById(rootView, id);
                                                                                                                                    if (titleBarUnderline != null) {
                                                                                                                                        id = R.id.tv_ai_des;
                                                                                                                                        TextView tvAiDes = ViewBindings.findChildViewById(rootView, id);
                                                                                                                                        if (tvAiDes != null) {
                                                                                                                                            id = R.id.tv_ai_title;
                                                                                                                                            TextView tvAiTitle = ViewBindings.findChildViewById(rootView, id);
                                                                                                                                            if (tvAiTitle != null) {
                                                                                                                                                id = R.id.tv_ambient_title;
                                                                                                                                                TextView tvAmbientTitle = ViewBindings.findChildViewById(rootView, id);
                                                                                                                                                if (tvAmbientTitle != null) {
                                                                                                                                                    // The three battery views are fetched as
                                                                                                                                                    // BatteryShowLayout. A TextView at any of these IDs
                                                                                                                                                    // would fail the assignment cast rather than the
                                                                                                                                                    // null check.
                                                                                                                                                    id = R.id.tv_battery_center;
                                                                                                                                                    BatteryShowLayout tvBatteryCenter = ViewBindings.findChildViewById(rootView, id);
                                                                                                                                                    if (tvBatteryCenter != null) {
                                                                                                                                                        id = R.id.tv_battery_left;
                                                                                                                                                        BatteryShowLayout tvBatteryLeft = ViewBindings.findChildViewById(rootView, id);
                                                                                                                                                        if (tvBatteryLeft != null) {
                                                                                                                                                            id = R.id.tv_battery_right;
                                                                                                                                                            BatteryShowLayout tvBatteryRight = ViewBindings.findChildViewById(rootView, id);
                                                                                                                                                            if (tvBatteryRight != null) {
                                                                                                                                                                id = R.id.tv_clean_tip;
                                                                                                                                                                TextView tvCleanTip = ViewBindings.findChildViewById(rootView, id);
                                                                                                                                                                if (tvCleanTip != null) {
                                                                                                                                                                    id = R.id.tv_dynamic_customize;
                                                                                                                                                                    TextView tvDynamicCustomize = ViewBindings.findChildViewById(rootView, id);
                                                                                                                                                                    if (tvDynamicCustomize != null) {
                                                                                                                                                                        id = R.id.tv_dynamic_num;
                                                                                                                                                                        TextView tvDynamicNum = ViewBindings.findChildViewById(rootView, id);
                                                                                                                                                                        if (tvDynamicNum != null) {
                                                                                                                                                                            id = R.id.tv_lamp_effect_title;
                                                                                                                                                                            TextView tvLampEffectTitle = ViewBindings.findChildViewById(rootView, id);
                                                                                                                                                                            if (tvLampEffectTitle != null) {
                                                                                                                                                                                id = R.id.tv_other_title;
                                                                                                                                                                                TextView tvOtherTitle = ViewBindings.findChildViewById(rootView, id);
                                                                                                                                                                                if (tvOtherTitle != null) {
                                                                                                                                                                                    id = R.id.tv_sound_title;
                                                                                                                                                                                    TextView tvSoundTitle = ViewBindings.findChildViewById(rootView, id);
                                                                                                                                                                                    if (tvSoundTitle != null) {
                                                                                                                                                                                        id = R.id.tv_tit;
                                                                                                                                                                                        TextView tvTit = ViewBindings.findChildViewById(rootView, id);
                                                                                                                                                                                        if (tvTit != null) {
                                                                                                                                                                                            // Last lookup. The constructor is reached only when
                                                                                                                                                                                            // this succeeds, which means all 46 IDs resolved and
                                                                                                                                                                                            // the root cast succeeded.
                                                                                                                                                                                            id = R.id.view_divider_height;
                                                                                                                                                                                            View viewDividerHeight = ViewBindings.findChildViewById(rootView, id);
                                                                                                                                                                                            if (viewDividerHeight != null) {
                                                                                                                                                                                                // rootLeave is passed twice, once as the root and
                                                                                                                                                                                                // once as the rootLeave field, so both fields refer
                                                                                                                                                                                                // to the same FrameLayout.
                                                                                                                                                                                                return new ActivityHeadPhoneMainBinding(rootLeave, clAiLayout,
                                                                                                                                                                                                        clSignal, ivBack, ivBle, ivBleDot, ivClose,
                                                                                                                                                                                                        ivMainShow, ivService, ivTalkingAnimation, ivVip, ivXimalaya,
                                                                                                                                                                                                        layoutAmbientSound, layoutBassBoost, layoutClean,
                                                                                                                                                                                                        layoutDynamic, layoutDynamicContain, layoutDynamicCustomize,
                                                                                                                                                                                                        layoutEffectSwitch, layoutElectricity, layoutEqModel,
                                                                                                                                                                                                        layoutFunctionAmbient, layoutFunctionEffect, layoutFunctionSound,
                                                                                                                                                                                                        layoutLampEffect, layoutOther, layoutSound, layoutToolbar,
                                                                                                                                                                                                        rllAiTranslate, rootLeave, rvOther, seekLeave, sflWidget,
                                                                                                                                                                                                        titleBarUnderline, tvAiDes, tvAiTitle, tvAmbientTitle,
                                                                                                                                                                                                        tvBatteryCenter, tvBatteryLeft, tvBatteryRight, tvCleanTip,
                                                                                                                                                                                                        tvDynamicCustomize, tvDynamicNum, tvLampEffectTitle,
                                                                                                                                                                                                        tvOtherTitle, tvSoundTitle, tvTit, viewDividerHeight);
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
        // Reached only when some lookup returned null. getResourceName turns the stored ID into
        // its full resource name, made of package, type and entry, so the message identifies the
        // view. It can itself throw Resources.NotFoundException if these resources hold no name
        // for the ID.
        String missingId = rootView.getResources().getResourceName(id);
        // Raised as NullPointerException, so a layout missing a view fails at bind time instead of
        // producing a binding with null fields. A caller that catches it has no binding to use.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
