/*
 * Holds typed references to a layout rooted in a RoundLinearLayout with two LinearLayout options,
 * an ImageView paired with each, a close image and a confirm RoundTextView. bind looks up all six
 * children by ID beneath the given root in a fixed order and returns a binding only when each is
 * present. The first absent one is reported by resource name in a NullPointerException.
 */
package com.ralbenia.intelligent.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ralbenia.intelligent.R;
import com.flyco.roundview.RoundLinearLayout;
import com.flyco.roundview.RoundTextView;

public final class PopwindowSleepVolumeModeBinding implements ViewBinding {
  @NonNull
  public final RoundLinearLayout rootView;

  @NonNull
  public final ImageView imgClose;

  @NonNull
  public final ImageView ivEnhancedChecked;

  @NonNull
  public final ImageView ivNormalChecked;

  @NonNull
  public final LinearLayout optionEnhanced;

  @NonNull
  public final LinearLayout optionNormal;

  @NonNull
  public final RoundTextView tvConfirm;

  /**
   * Takes the views as given without null checks; going through bind is what ensures every field
   * refers to a found view.
   */
  public PopwindowSleepVolumeModeBinding(@NonNull RoundLinearLayout rootView,
      @NonNull ImageView imgClose, @NonNull ImageView ivEnhancedChecked,
      @NonNull ImageView ivNormalChecked, @NonNull LinearLayout optionEnhanced,
      @NonNull LinearLayout optionNormal, @NonNull RoundTextView tvConfirm) {
    this.rootView = rootView;
    this.imgClose = imgClose;
    this.ivEnhancedChecked = ivEnhancedChecked;
    this.ivNormalChecked = ivNormalChecked;
    this.optionEnhanced = optionEnhanced;
    this.optionNormal = optionNormal;
    this.tvConfirm = tvConfirm;
  }

  @Override
  @NonNull
  public RoundLinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PopwindowSleepVolumeModeBinding bind(@NonNull View rootView) {
    // Holds the ID of the current lookup, so after a break it identifies the one that failed.
    int id;
    missingId: {
      id = R.id.img_close;
      ImageView imgClose = ViewBindings.findChildViewById(rootView, id);
      if (imgClose == null) {
        break missingId;
      }

      id = R.id.iv_enhanced_checked;
      ImageView ivEnhancedChecked = ViewBindings.findChildViewById(rootView, id);
      if (ivEnhancedChecked == null) {
        break missingId;
      }

      id = R.id.iv_normal_checked;
      ImageView ivNormalChecked = ViewBindings.findChildViewById(rootView, id);
      if (ivNormalChecked == null) {
        break missingId;
      }

      id = R.id.option_enhanced;
      LinearLayout optionEnhanced = ViewBindings.findChildViewById(rootView, id);
      if (optionEnhanced == null) {
        break missingId;
      }

      // Example: if every earlier child resolves but option_normal is absent, the block exits here
      // with id equal to R.id.option_normal, and tv_confirm is never looked up.
      id = R.id.option_normal;
      LinearLayout optionNormal = ViewBindings.findChildViewById(rootView, id);
      if (optionNormal == null) {
        break missingId;
      }

      id = R.id.tv_confirm;
      RoundTextView tvConfirm = ViewBindings.findChildViewById(rootView, id);
      if (tvConfirm == null) {
        break missingId;
      }

      // A root that is not a RoundLinearLayout throws ClassCastException here.
      return new PopwindowSleepVolumeModeBinding((RoundLinearLayout) rootView, imgClose,
          ivEnhancedChecked, ivNormalChecked, optionEnhanced, optionNormal, tvConfirm);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
