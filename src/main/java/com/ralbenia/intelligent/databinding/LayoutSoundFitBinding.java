/*
 * Connects the views of a sound-fit row layout to typed fields. bind looks up each required child
 * by id under a given root and fails fast, naming the first one missing; otherwise it builds a
 * holder with final fields. The root itself doubles as moduleRightLayout, so both fields point to
 * one ConstraintLayout. Callers obtain the root first, then call bind once and read the fields or
 * getRoot.
 */
package com.ralbenia.intelligent.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ralbenia.intelligent.R;
import com.ralbenia.intelligent.view.widget.DisTouchAbleSwitchButton;

public final class LayoutSoundFitBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivSoundFitArrow;

  @NonNull
  public final ConstraintLayout moduleRightLayout;

  @NonNull
  public final DisTouchAbleSwitchButton sbSoundFitRight;

  @NonNull
  public final TextView tvSub;

  @NonNull
  public final TextView tvTitle;

  public LayoutSoundFitBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView ivSoundFitArrow, @NonNull ConstraintLayout moduleRightLayout,
      @NonNull DisTouchAbleSwitchButton sbSoundFitRight, @NonNull TextView tvSub,
      @NonNull TextView tvTitle) {
    // No null checks happen here: the annotations only state the contract, and bind keeps it by
    // passing views it has already checked.
    this.rootView = rootView;
    this.ivSoundFitArrow = ivSoundFitArrow;
    this.moduleRightLayout = moduleRightLayout;
    this.sbSoundFitRight = sbSoundFitRight;
    this.tvSub = tvSub;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutSoundFitBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block lets every failed lookup jump to one shared error path. Each lookup writes
    // id before searching, so the message names exactly the first missing view.
    missingId: {
      id = R.id.iv_sound_fit_arrow;
      ImageView ivSoundFitArrow = ViewBindings.findChildViewById(rootView, id);
      if (ivSoundFitArrow == null) {
        break missingId;
      }

      // moduleRightLayout is the root view itself, not a child, so it needs no lookup or null
      // check. The cast throws ClassCastException if the root is not a ConstraintLayout.
      ConstraintLayout moduleRightLayout = (ConstraintLayout) rootView;

      id = R.id.sb_sound_fit_right;
      DisTouchAbleSwitchButton sbSoundFitRight = ViewBindings.findChildViewById(rootView, id);
      if (sbSoundFitRight == null) {
        break missingId;
      }

      id = R.id.tv_sub;
      TextView tvSub = ViewBindings.findChildViewById(rootView, id);
      if (tvSub == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      return new LayoutSoundFitBinding((ConstraintLayout) rootView, ivSoundFitArrow,
          moduleRightLayout, sbSoundFitRight, tvSub, tvTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
