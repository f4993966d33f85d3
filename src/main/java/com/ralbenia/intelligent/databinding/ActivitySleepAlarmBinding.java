/*
 * Holds references to a FrameLayout-rooted layout: an AppBarLayout, a title bar with image and
 * text views, two tab rows with indicator views, a CoordinatorLayout, a fragment container, a
 * NonSwipeableViewPager and an included sub-layout. bind searches 24 ids in a fixed order and
 * casts the root along the way. The included sub-layout is wrapped by
 * LayoutSleepMusicPlayerBinding.bind before the remaining lookups run. Only when every step
 * succeeds is the constructor called, and it stores the 26 references as given.
 */
package com.ralbenia.intelligent.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.base.baseus.widget.NonSwipeableViewPager;
import com.ralbenia.intelligent.R;
import com.google.android.material.appbar.AppBarLayout;

public final class ActivitySleepAlarmBinding implements ViewBinding {
    /**
     * When built by bind, this is the same FrameLayout as rootFrame.
     */
    public final FrameLayout rootView;

    /**
     * Looked up by id below the root. Like every child field here, it is assigned only after its
     * non-null check passes in bind.
     */
    public final AppBarLayout appBarLayout;

    public final FrameLayout fragmentContainer;

    public final ImageView ivAdd;

    public final ImageView ivBack;

    public final ImageView ivBattery;

    public final ImageView ivBle;

    public final ImageView ivBleDot;

    public final ImageView ivDevice;

    public final ImageView ivSetting;

    public final ConstraintLayout layoutBattery;

    public final ConstraintLayout layoutBluetooth;

    public final CoordinatorLayout layoutContent;

    /**
     * This is a nested binding object, not a View. bind creates it from the view found under
     * layout_music_player, so the included layout's own required children must also be present.
     */
    public final LayoutSleepMusicPlayerBinding layoutMusicPlayer;

    public final LinearLayout layoutTabAlarm;

    public final LinearLayout layoutTabMusic;

    public final LinearLayout layoutTabs;

    public final ConstraintLayout layoutTitleBar;

    /**
     * Second handle on the root, filled from the same cast as rootView. A caller of the
     * constructor could pass two different views.
     */
    public final FrameLayout rootFrame;

    public final TextView tvBattery;

    public final TextView tvTabAlarm;

    public final TextView tvTabMusic;

    public final TextView tvTitle;

    /**
     * Typed as plain View, so only View methods are available without a cast.
     */
    public final View viewIndicatorAlarm;

    /**
     * Typed as plain View, like viewIndicatorAlarm.
     */
    public final View viewIndicatorMusic;

    /**
     * Declared as NonSwipeableViewPager, so the view under viewpage_main must be that class or a
     * subclass for the assignment in bind to succeed.
     */
    public final NonSwipeableViewPager viewpageMain;

    /**
     * Assigns every argument to its field in parameter order with no null or consistency checks.
     * Objects built here skip bind's guarantees.
     */
    public ActivitySleepAlarmBinding(FrameLayout rootView, AppBarLayout appBarLayout,
            FrameLayout fragmentContainer, ImageView ivAdd, ImageView ivBack,
            ImageView ivBattery, ImageView ivBle, ImageView ivBleDot,
            ImageView ivDevice, ImageView ivSetting, ConstraintLayout layoutBattery,
            ConstraintLayout layoutBluetooth, CoordinatorLayout layoutContent,
            LayoutSleepMusicPlayerBinding layoutMusicPlayer, LinearLayout layoutTabAlarm,
            LinearLayout layoutTabMusic, LinearLayout layoutTabs,
            ConstraintLayout layoutTitleBar, FrameLayout rootFrame, TextView tvBattery,
            TextView tvTabAlarm, TextView tvTabMusic, TextView tvTitle,
            View viewIndicatorAlarm, View viewIndicatorMusic,
            NonSwipeableViewPager viewpageMain) {
        this.rootView = rootView;
        this.appBarLayout = appBarLayout;
        this.fragmentContainer = fragmentContainer;
        this.ivAdd = ivAdd;
        this.ivBack = ivBack;
        this.ivBattery = ivBattery;
        this.ivBle = ivBle;
        this.ivBleDot = ivBleDot;
        this.ivDevice = ivDevice;
        this.ivSetting = ivSetting;
        this.layoutBattery = layoutBattery;
        this.layoutBluetooth = layoutBluetooth;
        this.layoutContent = layoutContent;
        this.layoutMusicPlayer = layoutMusicPlayer;
        this.layoutTabAlarm = layoutTabAlarm;
        this.layoutTabMusic = layoutTabMusic;
        this.layoutTabs = layoutTabs;
        this.layoutTitleBar = layoutTitleBar;
        this.rootFrame = rootFrame;
        this.tvBattery = tvBattery;
        this.tvTabAlarm = tvTabAlarm;
        this.tvTabMusic = tvTabMusic;
        this.tvTitle = tvTitle;
        this.viewIndicatorAlarm = viewIndicatorAlarm;
        this.viewIndicatorMusic = viewIndicatorMusic;
        this.viewpageMain = viewpageMain;
    }

    @Override
    public FrameLayout getRoot() {
        return rootView;
    }

    /**
     * Precondition: rootView must be a FrameLayout that contains every looked-up id below it. The
     * root itself is never found by findChildViewById, which searches only children and their
     * descendants.
     */
    public static ActivitySleepAlarmBinding bind(View rootView) {
        // Each required child is looked up in turn; the first missing one is reported by its resource name.
        int id;
        missingId: {
            id = R.id.app_bar_layout;
            AppBarLayout appBarLayout = ViewBindings.findChildViewById(rootView, id);
            if (appBarLayout == null) {
                break missingId;
            }

            id = R.id.fragment_container;
            FrameLayout fragmentContainer = ViewBindings.findChildViewById(rootView, id);
            if (fragmentContainer == null) {
                break missingId;
            }

            id = R.id.iv_add;
            ImageView ivAdd = ViewBindings.findChildViewById(rootView, id);
            if (ivAdd == null) {
                break missingId;
            }

            id = R.id.iv_back;
            ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
            if (ivBack == null) {
                break missingId;
            }

            id = R.id.iv_battery;
            ImageView ivBattery = ViewBindings.findChildViewById(rootView, id);
            if (ivBattery == null) {
                break missingId;
            }

            id = R.id.iv_ble;
            ImageView ivBle = ViewBindings.findChildViewById(rootView, id);
            if (ivBle == null) {
                break missingId;
            }

            id = R.id.iv_ble_dot;
            ImageView ivBleDot = ViewBindings.findChildViewById(rootView, id);
            if (ivBleDot == null) {
                break missingId;
            }

            id = R.id.iv_device;
            ImageView ivDevice = ViewBindings.findChildViewById(rootView, id);
            if (ivDevice == null) {
                break missingId;
            }

            id = R.id.iv_setting;
            ImageView ivSetting = ViewBindings.findChildViewById(rootView, id);
            if (ivSetting == null) {
                break missingId;
            }

            id = R.id.layout_battery;
            ConstraintLayout layoutBattery = ViewBindings.findChildViewById(rootView, id);
            if (layoutBattery == null) {
                break missingId;
            }

            id = R.id.layout_bluetooth;
            ConstraintLayout layoutBluetooth = ViewBindings.findChildViewById(rootView, id);
            if (layoutBluetooth == null) {
                break missingId;
            }

            id = R.id.layout_content;
            CoordinatorLayout layoutContent = ViewBindings.findChildViewById(rootView, id);
            if (layoutContent == null) {
                break missingId;
            }

            // The include is first found as a plain View, because its binding class, not its view
            // type, is what the field stores.
            id = R.id.layout_music_player;
            View layoutMusicPlayer = ViewBindings.findChildViewById(rootView, id);
            if (layoutMusicPlayer == null) {
                break missingId;
            }
            // Runs before layout_tab_alarm and the later ids are searched. An exception thrown
            // inside the nested bind leaves this method at once, so a later missing view in this
            // layout goes unreported.
            LayoutSleepMusicPlayerBinding binding_layoutMusicPlayer = LayoutSleepMusicPlayerBinding.bind(layoutMusicPlayer);

            id = R.id.layout_tab_alarm;
            LinearLayout layoutTabAlarm = ViewBindings.findChildViewById(rootView, id);
            if (layoutTabAlarm == null) {
                break missingId;
            }

            id = R.id.layout_tab_music;
            LinearLayout layoutTabMusic = ViewBindings.findChildViewById(rootView, id);
            if (layoutTabMusic == null) {
                break missingId;
            }

            id = R.id.layout_tabs;
            LinearLayout layoutTabs = ViewBindings.findChildViewById(rootView, id);
            if (layoutTabs == null) {
                break missingId;
            }

            id = R.id.layout_title_bar;
            ConstraintLayout layoutTitleBar = ViewBindings.findChildViewById(rootView, id);
            if (layoutTitleBar == null) {
                break missingId;
            }

            // Reached only after the 17 lookups above succeed. A root that is not a FrameLayout
            // then throws ClassCastException instead of the NullPointerException used for missing
            // children.
            FrameLayout rootFrame = (FrameLayout) rootView;

            id = R.id.tv_battery;
            TextView tvBattery = ViewBindings.findChildViewById(rootView, id);
            if (tvBattery == null) {
                break missingId;
            }

            id = R.id.tv_tab_alarm;
            TextView tvTabAlarm = ViewBindings.findChildViewById(rootView, id);
            if (tvTabAlarm == null) {
                break missingId;
            }

            id = R.id.tv_tab_music;
            TextView tvTabMusic = ViewBindings.findChildViewById(rootView, id);
            if (tvTabMusic == null) {
                break missingId;
            }

            id = R.id.tv_title;
            TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvTitle == null) {
                break missingId;
            }

            id = R.id.view_indicator_alarm;
            View viewIndicatorAlarm = ViewBindings.findChildViewById(rootView, id);
            if (viewIndicatorAlarm == null) {
                break missingId;
            }

            id = R.id.view_indicator_music;
            View viewIndicatorMusic = ViewBindings.findChildViewById(rootView, id);
            if (viewIndicatorMusic == null) {
                break missingId;
            }

            id = R.id.viewpage_main;
            NonSwipeableViewPager viewpageMain = ViewBindings.findChildViewById(rootView, id);
            if (viewpageMain == null) {
                break missingId;
            }

            // rootFrame is passed as both the first argument, rootView, and the rootFrame
            // argument, and the nested binding goes in the layoutMusicPlayer slot.
            return new ActivitySleepAlarmBinding(rootFrame, appBarLayout, fragmentContainer, ivAdd,
                    ivBack, ivBattery, ivBle, ivBleDot, ivDevice, ivSetting, layoutBattery, layoutBluetooth,
                    layoutContent, binding_layoutMusicPlayer, layoutTabAlarm, layoutTabMusic, layoutTabs, layoutTitleBar,
                    rootFrame, tvBattery, tvTabAlarm, tvTabMusic, tvTitle, viewIndicatorAlarm, viewIndicatorMusic,
                    viewpageMain);
        }
        // id names the failing lookup, since each step assigns id before searching. For example,
        // if iv_ble_dot is missing, the message carries R.id.iv_ble_dot's full resource name, and
        // the six earlier views, though found, are discarded.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
