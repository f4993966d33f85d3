/*
 * Gives typed access to the views of a charging-control layout rooted at a LinearLayout. bind
 * resolves seven child ids in field order and throws a NullPointerException naming the first one
 * that is missing; otherwise it builds the binding. layoutRoot is the root itself, so it equals
 * rootView in any bound instance.
 */
package com.ralbenia.intelligent.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ralbenia.intelligent.R;

public final class LayoutChargingControlBinding implements ViewBinding {
  public final LinearLayout rootView;

  public final ImageView ivAnimator;

  public final ImageView ivControl;

  public final ImageView ivLeftState;

  public final ImageView ivRightState;

  public final FrameLayout layoutContent;

  public final LinearLayout layoutRoot;

  public final TextView tvState;

  public final TextView tvStateTip;

  public LayoutChargingControlBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivAnimator,
      @NonNull ImageView ivControl, @NonNull ImageView ivLeftState,
      @NonNull ImageView ivRightState, @NonNull FrameLayout layoutContent,
      @NonNull LinearLayout layoutRoot,
      @NonNull TextView tvState, @NonNull TextView tvStateTip) {
    this.rootView = rootView;
    this.ivAnimator = ivAnimator;
    this.ivControl = ivControl;
    this.ivLeftState = ivLeftState;
    this.ivRightState = ivRightState;
    this.layoutContent = layoutContent;
    this.layoutRoot = layoutRoot;
    this.tvState = tvState;
    this.tvStateTip = tvStateTip;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutChargingControlBinding bind(@NonNull View rootView) {
    int id;
    // A null lookup jumps past the return to the throw below while id still holds that lookup's
    // value. With iv_control and tv_state both absent, the message names iv_control, the earlier
    // one.
    missingId: {
      id = R.id.iv_animator;
      ImageView ivAnimator = ViewBindings.findChildViewById(rootView, id);
      if (ivAnimator == null) {
        break missingId;
      }

      id = R.id.iv_control;
      ImageView ivControl = ViewBindings.findChildViewById(rootView, id);
      if (ivControl == null) {
        break missingId;
      }

      id = R.id.iv_left_state;
      ImageView ivLeftState = ViewBindings.findChildViewById(rootView, id);
      if (ivLeftState == null) {
        break missingId;
      }

      id = R.id.iv_right_state;
      ImageView ivRightState = ViewBindings.findChildViewById(rootView, id);
      if (ivRightState == null) {
        break missingId;
      }

      id = R.id.layout_content;
      FrameLayout layoutContent = ViewBindings.findChildViewById(rootView, id);
      if (layoutContent == null) {
        break missingId;
      }

      // Not looked up, because the root is reused; a root that is not a LinearLayout fails here
      // with ClassCastException once the five lookups above succeed.
      LinearLayout layoutRoot = (LinearLayout) rootView;

      id = R.id.tv_state;
      TextView tvState = ViewBindings.findChildViewById(rootView, id);
      if (tvState == null) {
        break missingId;
      }

      id = R.id.tv_state_tip;
      TextView tvStateTip = ViewBindings.findChildViewById(rootView, id);
      if (tvStateTip == null) {
        break missingId;
      }

      return new LayoutChargingControlBinding((LinearLayout) rootView, ivAnimator, ivControl,
          ivLeftState, ivRightState, layoutContent, layoutRoot, tvState, tvStateTip);
    }
    // The resource name, not the raw integer, goes into the message, for example ending in
    // id/tv_state_tip.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
