/*
 * Binds a layout whose root is a ConstraintLayout, holding a RoundLinearLayout, a
 * DisTouchAbleSwitchButton, a ComToolBar and four TextViews. bind checks those seven children by
 * ID in a fixed order and builds the binding only when all are found. If one is missing, it throws
 * a NullPointerException naming the first missing ID. llContain is the root itself cast to
 * ConstraintLayout, so it is the same object as rootView.
 */
package com.ralbenia.intelligent.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.base.baseus.widget.bar.ComToolBar;
import com.ralbenia.intelligent.R;
import com.ralbenia.intelligent.view.widget.DisTouchAbleSwitchButton;
import com.flyco.roundview.RoundLinearLayout;

public final class ActivityLdacSettingBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final RoundLinearLayout functionLayout;

  /**
   * Not a separate child: bind sets this to the root view cast to ConstraintLayout, so it aliases
   * rootView.
   */
  @NonNull
  public final ConstraintLayout llContain;

  @NonNull
  public final DisTouchAbleSwitchButton sbRight;

  @NonNull
  public final ComToolBar toolbar;

  @NonNull
  public final TextView tvDesc;

  @NonNull
  public final TextView tvSub;

  @NonNull
  public final TextView tvTip;

  @NonNull
  public final TextView tvTitle;

  /**
   * Stores the arguments as given without checking them; only bind ensures they are non-null.
   */
  public ActivityLdacSettingBinding(@NonNull ConstraintLayout rootView,
      @NonNull RoundLinearLayout functionLayout, @NonNull ConstraintLayout llContain,
      @NonNull DisTouchAbleSwitchButton sbRight, @NonNull ComToolBar toolbar,
      @NonNull TextView tvDesc, @NonNull TextView tvSub, @NonNull TextView tvTip,
      @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.functionLayout = functionLayout;
    this.llContain = llContain;
    this.sbRight = sbRight;
    this.toolbar = toolbar;
    this.tvDesc = tvDesc;
    this.tvSub = tvSub;
    this.tvTip = tvTip;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * The root must be a ConstraintLayout. If function_layout is missing, the NullPointerException
   * for it is thrown before the root is ever cast, so it hides a wrong root type.
   */
  @NonNull
  public static ActivityLdacSettingBinding bind(@NonNull View rootView) {
    // A missing child breaks out with its ID, which is reported below.
    int id;
    // A failed lookup breaks out of this block to the throw below; finishing the block means
    // returning a complete binding.
    missingId: {
      id = R.id.function_layout;
      RoundLinearLayout functionLayout = ViewBindings.findChildViewById(rootView, id);
      if (functionLayout == null) {
        break missingId;
      }

      // Taken from the root instead of looked up, since findChildViewById searches only the root's
      // descendants and cannot return the root itself.
      ConstraintLayout llContain = (ConstraintLayout) rootView;

      id = R.id.sb_right;
      DisTouchAbleSwitchButton sbRight = ViewBindings.findChildViewById(rootView, id);
      if (sbRight == null) {
        break missingId;
      }

      id = R.id.toolbar;
      ComToolBar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.tv_desc;
      TextView tvDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvDesc == null) {
        break missingId;
      }

      id = R.id.tv_sub;
      TextView tvSub = ViewBindings.findChildViewById(rootView, id);
      if (tvSub == null) {
        break missingId;
      }

      id = R.id.tv_tip;
      TextView tvTip = ViewBindings.findChildViewById(rootView, id);
      if (tvTip == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // The root is cast again here for the constructor's first argument; the result is the same
      // object as llContain.
      return new ActivityLdacSettingBinding((ConstraintLayout) rootView, functionLayout, llContain,
          sbRight, toolbar, tvDesc, tvSub, tvTip, tvTitle);
    }
    // id still holds the failed lookup's ID, for example R.id.tv_tip when the first six views were
    // found, and getResourceName gives its full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
