/*
 * Creates or binds the activity_gesture_setting layout, rooted in a FrameLayout with an app bar,
 * collapsing toolbar, blur target and blur view, images, a tab strip with shadow views, and a
 * RecyclerView. Besides bind, it can inflate the layout itself. Both inflate overloads funnel into
 * the three-argument form, which inflates without attaching, optionally adds the root to the
 * parent, then calls bind. bind resolves fourteen required ids in order and throws a
 * NullPointerException naming the first one missing.
 */
package com.ralbenia.intelligent.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ralbenia.intelligent.R;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.tabs.TabLayout;

import eightbitlab.com.blurview.BlurTarget;
import eightbitlab.com.blurview.BlurView;

public final class ActivityGestureSettingBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final AppBarLayout appBarLayout;

  @NonNull
  public final BlurTarget blurTarget;

  @NonNull
  public final BlurView blurView;

  @NonNull
  public final CollapsingToolbarLayout collapsingToolbarLayout;

  @NonNull
  public final Toolbar gestureSettingToolbar;

  @NonNull
  public final ImageView imvBanner;

  @NonNull
  public final ImageView imvLocalShow;

  @NonNull
  public final ImageView ivLeftArrow;

  @NonNull
  public final RelativeLayout llTabParent;

  @NonNull
  public final RecyclerView recycleGestureContent;

  @NonNull
  public final TabLayout tabLayout;

  /**
   * Typed as plain View, so any widget class under these three shadow ids passes the lookup
   * without a cast failure.
   */
  @NonNull
  public final View viewAllShadow;

  @NonNull
  public final View viewShadowLeft;

  @NonNull
  public final View viewShadowRight;

  public ActivityGestureSettingBinding(@NonNull FrameLayout rootView,
      @NonNull AppBarLayout appBarLayout, @NonNull BlurTarget blurTarget,
      @NonNull BlurView blurView, @NonNull CollapsingToolbarLayout collapsingToolbarLayout,
      @NonNull Toolbar gestureSettingToolbar, @NonNull ImageView imvBanner,
      @NonNull ImageView imvLocalShow, @NonNull ImageView ivLeftArrow,
      @NonNull RelativeLayout llTabParent, @NonNull RecyclerView recycleGestureContent,
      @NonNull TabLayout tabLayout, @NonNull View viewAllShadow, @NonNull View viewShadowLeft,
      @NonNull View viewShadowRight) {
    this.rootView = rootView;
    this.appBarLayout = appBarLayout;
    this.blurTarget = blurTarget;
    this.blurView = blurView;
    this.collapsingToolbarLayout = collapsingToolbarLayout;
    this.gestureSettingToolbar = gestureSettingToolbar;
    this.imvBanner = imvBanner;
    this.imvLocalShow = imvLocalShow;
    this.ivLeftArrow = ivLeftArrow;
    this.llTabParent = llTabParent;
    this.recycleGestureContent = recycleGestureContent;
    this.tabLayout = tabLayout;
    this.viewAllShadow = viewAllShadow;
    this.viewShadowLeft = viewShadowLeft;
    this.viewShadowRight = viewShadowRight;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Passes no parent, so LayoutInflater cannot build layout params for the root and its layout_
   * attributes from the XML are dropped; use the three-argument form when a parent is known.
   */
  @NonNull
  public static ActivityGestureSettingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityGestureSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attach set to false, inflate returns the layout's own root instead of the parent, and
    // bind needs that root. The parent still supplies layout params for it.
    View root = inflater.inflate(R.layout.activity_gesture_setting, parent, false);
    // Attaching is done by hand afterwards; a true flag needs a non-null parent, since parent is
    // dereferenced here.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs whether or not the root was attached, so a missing child throws after the root may
    // already be in the parent's hierarchy.
    return bind(root);
  }

  @NonNull
  public static ActivityGestureSettingBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which is reported below.
    int id;
    // Ids are checked in declaration order. For example, with app_bar_layout present and
    // blurTarget absent, id becomes R.id.blurTarget and the remaining twelve are skipped.
    missingId: {
      id = R.id.app_bar_layout;
      AppBarLayout appBarLayout = ViewBindings.findChildViewById(rootView, id);
      if (appBarLayout == null) {
        break missingId;
      }

      id = R.id.blurTarget;
      BlurTarget blurTarget = ViewBindings.findChildViewById(rootView, id);
      if (blurTarget == null) {
        break missingId;
      }

      id = R.id.blurView;
      BlurView blurView = ViewBindings.findChildViewById(rootView, id);
      if (blurView == null) {
        break missingId;
      }

      id = R.id.collapsing_toolbar_layout;
      CollapsingToolbarLayout collapsingToolbarLayout = ViewBindings.findChildViewById(rootView, id);
      if (collapsingToolbarLayout == null) {
        break missingId;
      }

      // The Toolbar field is found under ges_setting_toolbar, not an id matching the field name,
      // so renaming that id in the layout needs this line changed.
      id = R.id.ges_setting_toolbar;
      Toolbar gestureSettingToolbar = ViewBindings.findChildViewById(rootView, id);
      if (gestureSettingToolbar == null) {
        break missingId;
      }

      id = R.id.imv_banner;
      ImageView imvBanner = ViewBindings.findChildViewById(rootView, id);
      if (imvBanner == null) {
        break missingId;
      }

      id = R.id.imv_local_show;
      ImageView imvLocalShow = ViewBindings.findChildViewById(rootView, id);
      if (imvLocalShow == null) {
        break missingId;
      }

      id = R.id.iv_left_arrow;
      ImageView ivLeftArrow = ViewBindings.findChildViewById(rootView, id);
      if (ivLeftArrow == null) {
        break missingId;
      }

      id = R.id.ll_tab_parent;
      RelativeLayout llTabParent = ViewBindings.findChildViewById(rootView, id);
      if (llTabParent == null) {
        break missingId;
      }

      id = R.id.recycle_gesture_content;
      RecyclerView recycleGestureContent = ViewBindings.findChildViewById(rootView, id);
      if (recycleGestureContent == null) {
        break missingId;
      }

      id = R.id.tab_layout;
      TabLayout tabLayout = ViewBindings.findChildViewById(rootView, id);
      if (tabLayout == null) {
        break missingId;
      }

      id = R.id.view_all_shadow;
      View viewAllShadow = ViewBindings.findChildViewById(rootView, id);
      if (viewAllShadow == null) {
        break missingId;
      }

      id = R.id.view_shadow_left;
      View viewShadowLeft = ViewBindings.findChildViewById(rootView, id);
      if (viewShadowLeft == null) {
        break missingId;
      }

      id = R.id.view_shadow_right;
      View viewShadowRight = ViewBindings.findChildViewById(rootView, id);
      if (viewShadowRight == null) {
        break missingId;
      }

      // The FrameLayout cast happens only here, after all fourteen lookups, so a root of another
      // class throws ClassCastException rather than the missing-view exception.
      return new ActivityGestureSettingBinding((FrameLayout) rootView, appBarLayout, blurTarget,
          blurView, collapsingToolbarLayout, gestureSettingToolbar, imvBanner, imvLocalShow,
          ivLeftArrow, llTabParent, recycleGestureContent, tabLayout, viewAllShadow, viewShadowLeft,
          viewShadowRight);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
