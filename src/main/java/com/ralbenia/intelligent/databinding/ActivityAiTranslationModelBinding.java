/*
 * Binds a layout rooted at a LinearLayout to typed fields for a toolbar, a rounded container, two
 * jump text views and two tip text views. bind resolves each one beneath the supplied root in a
 * fixed order and hands them to the constructor. A missing view stops the lookups and raises a
 * NullPointerException carrying its resource name. getRoot returns the root passed to bind.
 */
package com.ralbenia.intelligent.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.base.baseus.widget.bar.ComToolBar;
import com.ralbenia.intelligent.R;
import com.flyco.roundview.RoundLinearLayout;

public final class ActivityAiTranslationModelBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final RoundLinearLayout rlEarToEarLayout;

  /**
   * This is the same object as rootView; bind fills both from one cast of the root.
   */
  @NonNull
  public final LinearLayout llRoot;

  @NonNull
  public final ComToolBar toolbar;

  @NonNull
  public final TextView tvJump1;

  @NonNull
  public final TextView tvJump2;

  @NonNull
  public final TextView tvTip1;

  @NonNull
  public final TextView tvTip2;

  public ActivityAiTranslationModelBinding(@NonNull LinearLayout rootView,
      @NonNull RoundLinearLayout rlEarToEarLayout, @NonNull LinearLayout llRoot,
      @NonNull ComToolBar toolbar, @NonNull TextView tvJump1, @NonNull TextView tvJump2,
      @NonNull TextView tvTip1, @NonNull TextView tvTip2) {
    this.rootView = rootView;
    this.rlEarToEarLayout = rlEarToEarLayout;
    this.llRoot = llRoot;
    this.toolbar = toolbar;
    this.tvJump1 = tvJump1;
    this.tvJump2 = tvJump2;
    this.tvTip1 = tvTip1;
    this.tvTip2 = tvTip2;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAiTranslationModelBinding bind(@NonNull View rootView) {
    // Tracks the ID currently being looked up, so the error path after the labeled block can name
    // the missing view.
    int id;
    missingId: {
      id = R.id.rl_ear_to_ear_layout;
      RoundLinearLayout rlEarToEarLayout = ViewBindings.findChildViewById(rootView, id);
      if (rlEarToEarLayout == null) {
        break missingId;
      }

      // findChildViewById does not search the root itself, so the root is cast instead. A root of
      // another type throws ClassCastException here, once rl_ear_to_ear_layout has been found.
      LinearLayout llRoot = (LinearLayout) rootView;

      id = R.id.toolbar;
      ComToolBar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.tv_jump_1;
      TextView tvJump1 = ViewBindings.findChildViewById(rootView, id);
      if (tvJump1 == null) {
        break missingId;
      }

      id = R.id.tv_jump_2;
      TextView tvJump2 = ViewBindings.findChildViewById(rootView, id);
      if (tvJump2 == null) {
        break missingId;
      }

      id = R.id.tv_tip_1;
      TextView tvTip1 = ViewBindings.findChildViewById(rootView, id);
      if (tvTip1 == null) {
        break missingId;
      }

      id = R.id.tv_tip_2;
      TextView tvTip2 = ViewBindings.findChildViewById(rootView, id);
      if (tvTip2 == null) {
        break missingId;
      }

      return new ActivityAiTranslationModelBinding((LinearLayout) rootView, rlEarToEarLayout,
          llRoot, toolbar, tvJump1, tvJump2, tvTip1, tvTip2);
    }
    // For example, a layout without tv_jump_2 passes the earlier lookups and then breaks with id
    // equal to R.id.tv_jump_2, so the exception text names that resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
