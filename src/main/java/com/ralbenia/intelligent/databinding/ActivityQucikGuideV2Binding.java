/*
 * Binds the quick guide layout by looking up five required children of a ConstraintLayout root and
 * keeping them in final fields alongside the root. bind checks each child in turn and remembers
 * the id it is currently looking up. If every child is found, it builds the binding through the
 * constructor. Otherwise the last id tried becomes a NullPointerException that names that
 * resource. The root serves as both rootView and container, so getRoot and the container field
 * return the same object.
 */
package com.ralbenia.intelligent.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.base.baseus.widget.NonSwipeableViewPager;
import com.ralbenia.intelligent.R;

public final class ActivityQucikGuideV2Binding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final LinearLayout llIndicator;

  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final LinearLayout toolbarLayout;

  @NonNull
  public final TextView tvSkip;

  @NonNull
  public final NonSwipeableViewPager viewpagerQuickGuide;

  /**
   * Only stores each view as given. The lookups and null checks happen in bind, so a caller using
   * this constructor directly must pass views it has already resolved.
   */
  public ActivityQucikGuideV2Binding(@NonNull ConstraintLayout rootView, @NonNull ImageView ivBack,
      @NonNull LinearLayout llIndicator, @NonNull ConstraintLayout container,
      @NonNull LinearLayout toolbarLayout, @NonNull TextView tvSkip,
      @NonNull NonSwipeableViewPager viewpagerQuickGuide) {
    this.rootView = rootView;
    this.ivBack = ivBack;
    this.llIndicator = llIndicator;
    this.container = container;
    this.toolbarLayout = toolbarLayout;
    this.tvSkip = tvSkip;
    this.viewpagerQuickGuide = viewpagerQuickGuide;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityQucikGuideV2Binding bind(@NonNull View rootView) {
    // Any missing child leaves the block with its id, which is reported below.
    int id;
    missingId: {
      id = R.id.iv_back;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.ll_indicator;
      LinearLayout llIndicator = ViewBindings.findChildViewById(rootView, id);
      if (llIndicator == null) {
        break missingId;
      }

      // container is not looked up by id. It is the root cast to ConstraintLayout, so a root of
      // any other type fails here with ClassCastException, but only after iv_back and ll_indicator
      // have been found.
      ConstraintLayout container = (ConstraintLayout) rootView;

      id = R.id.toolbar_layout;
      LinearLayout toolbarLayout = ViewBindings.findChildViewById(rootView, id);
      if (toolbarLayout == null) {
        break missingId;
      }

      id = R.id.tv_skip;
      TextView tvSkip = ViewBindings.findChildViewById(rootView, id);
      if (tvSkip == null) {
        break missingId;
      }

      id = R.id.viewpager_quick_guide;
      NonSwipeableViewPager viewpagerQuickGuide = ViewBindings.findChildViewById(rootView, id);
      if (viewpagerQuickGuide == null) {
        break missingId;
      }

      return new ActivityQucikGuideV2Binding((ConstraintLayout) rootView, ivBack, llIndicator,
          container, toolbarLayout, tvSkip, viewpagerQuickGuide);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
