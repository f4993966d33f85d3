/*
 * Binds the view_gzl_navigationbar layout, whose root is a LinearLayout, into a holder of eight
 * public view fields. These are a progress-text container, a back ImageButton, two
 * GZLSimpleImageViews, a divider View, a ProgressBar, a title TextView, and
 * gzlNavigationbarLayoutContainer. Both inflate overloads build the tree and hand it to bind. bind
 * searches for seven of these children by id in a fixed order and stops at the first one missing,
 * throwing with its resource name. gzlNavigationbarLayoutContainer is not looked up at all: it is
 * the root itself, so it and getRoot refer to one object.
 */
package com.zenlanex.smart.gzlminiapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zenlanex.smart.gzlminiapp.R;
import com.zenlanex.smart.gzlminiapp.core.view.GZLSimpleImageView;

public final class ViewGzlNavigationbarBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout gzlLayoutProgressText;

  @NonNull
  public final ImageButton gzlNavigationbarBtnBack;

  @NonNull
  public final GZLSimpleImageView gzlNavigationbarBtnHome;

  @NonNull
  public final View gzlNavigationbarDivider;

  @NonNull
  public final GZLSimpleImageView gzlNavigationbarIvLeft;

  @NonNull
  public final LinearLayout gzlNavigationbarLayoutContainer;

  @NonNull
  public final ProgressBar gzlNavigationbarProgressBar;

  @NonNull
  public final TextView gzlNavigationbarTvTitle;

  private ViewGzlNavigationbarBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout gzlLayoutProgressText, @NonNull ImageButton gzlNavigationbarBtnBack,
      @NonNull GZLSimpleImageView gzlNavigationbarBtnHome, @NonNull View gzlNavigationbarDivider,
      @NonNull GZLSimpleImageView gzlNavigationbarIvLeft,
      @NonNull LinearLayout gzlNavigationbarLayoutContainer,
      @NonNull ProgressBar gzlNavigationbarProgressBar, @NonNull TextView gzlNavigationbarTvTitle) {
    this.rootView = rootView;
    this.gzlLayoutProgressText = gzlLayoutProgressText;
    this.gzlNavigationbarBtnBack = gzlNavigationbarBtnBack;
    this.gzlNavigationbarBtnHome = gzlNavigationbarBtnHome;
    this.gzlNavigationbarDivider = gzlNavigationbarDivider;
    this.gzlNavigationbarIvLeft = gzlNavigationbarIvLeft;
    this.gzlNavigationbarLayoutContainer = gzlNavigationbarLayoutContainer;
    this.gzlNavigationbarProgressBar = gzlNavigationbarProgressBar;
    this.gzlNavigationbarTvTitle = gzlNavigationbarTvTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewGzlNavigationbarBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a container, so nothing is attached and the root's layout params are not
    // resolved against a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewGzlNavigationbarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The tree is always created detached, even when the caller asks to attach. This way bind
    // works on the same root whether or not the view ends up in a parent.
    View root = inflater.inflate(R.layout.view_gzl_navigationbar, parent, false);
    if (attachToParent) {
      // When attachToParent is true, the parent must be non-null or this call throws.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewGzlNavigationbarBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup first stores its id and then exits the block on null. The order is progress
    // text, back, home, divider, left image, progress bar, title. For example, if only
    // gzl_navigationbar_progress_bar and gzl_navigationbar_tv_title are absent, the error names
    // the progress bar, because it is checked first.
    missingId: {
      id = R.id.gzl_layout_progress_text;
      LinearLayout gzlLayoutProgressText = ViewBindings.findChildViewById(rootView, id);
      if (gzlLayoutProgressText == null) {
        break missingId;
      }

      id = R.id.gzl_navigationbar_btn_back;
      ImageButton gzlNavigationbarBtnBack = ViewBindings.findChildViewById(rootView, id);
      if (gzlNavigationbarBtnBack == null) {
        break missingId;
      }

      id = R.id.gzl_navigationbar_btn_home;
      GZLSimpleImageView gzlNavigationbarBtnHome = ViewBindings.findChildViewById(rootView, id);
      if (gzlNavigationbarBtnHome == null) {
        break missingId;
      }

      id = R.id.gzl_navigationbar_divider;
      View gzlNavigationbarDivider = ViewBindings.findChildViewById(rootView, id);
      if (gzlNavigationbarDivider == null) {
        break missingId;
      }

      id = R.id.gzl_navigationbar_iv_left;
      GZLSimpleImageView gzlNavigationbarIvLeft = ViewBindings.findChildViewById(rootView, id);
      if (gzlNavigationbarIvLeft == null) {
        break missingId;
      }

      // Unlike the other fields, this one is the root view cast to LinearLayout, not a found
      // child. It needs no id check and leaves id unchanged. If the root is not a LinearLayout,
      // the cast throws ClassCastException before the remaining lookups run.
      LinearLayout gzlNavigationbarLayoutContainer = (LinearLayout) rootView;

      id = R.id.gzl_navigationbar_progress_bar;
      ProgressBar gzlNavigationbarProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (gzlNavigationbarProgressBar == null) {
        break missingId;
      }

      // The title is the last required child; once it is found, every field is known to be
      // non-null.
      id = R.id.gzl_navigationbar_tv_title;
      TextView gzlNavigationbarTvTitle = ViewBindings.findChildViewById(rootView, id);
      if (gzlNavigationbarTvTitle == null) {
        break missingId;
      }

      // The root is cast again for the rootView field, so rootView and
      // gzlNavigationbarLayoutContainer hold the same reference.
      return new ViewGzlNavigationbarBinding((LinearLayout) rootView, gzlLayoutProgressText,
          gzlNavigationbarBtnBack, gzlNavigationbarBtnHome, gzlNavigationbarDivider,
          gzlNavigationbarIvLeft, gzlNavigationbarLayoutContainer, gzlNavigationbarProgressBar,
          gzlNavigationbarTvTitle);
    }
    // Only a failed lookup reaches here. getResourceName converts the stored numeric id into the
    // resource name used in the NullPointerException message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
