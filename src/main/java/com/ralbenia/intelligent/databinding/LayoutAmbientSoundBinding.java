/*
 * Gives typed access to the views of the ambient-sound layout, which is rooted at a LinearLayout.
 * bind looks up fourteen child ids one by one in field order and breaks out at the first null
 * result. It then throws a NullPointerException that names the missing resource, and only when all
 * fourteen are found does it build the binding. contentRoot is not looked up but taken from the
 * root itself, so in a bound instance contentRoot and rootView are the same LinearLayout.
 */
package com.ralbenia.intelligent.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ralbenia.intelligent.R;
import com.ralbenia.intelligent.view.widget.DisTouchAbleSwitchButton;
import com.flyco.roundview.RoundLinearLayout;

public final class LayoutAmbientSoundBinding implements ViewBinding {
  public final LinearLayout rootView;

  public final LinearLayout layoutAmbient;

  public final RoundLinearLayout layoutContent;

  public final ConstraintLayout layoutNoise;

  public final LinearLayout layoutNoiseModel;

  public final LinearLayout layoutTitle;

  /**
   * Same object as rootView when built by bind; it has no id lookup of its own.
   */
  public final LinearLayout contentRoot;

  public final RecyclerView rvList;

  public final DisTouchAbleSwitchButton sbRight;

  public final TextView tvNoiseModel;

  public final TextView tvNoiseName;

  public final TextView tvNoiseTitle;

  public final TextView tvSub;

  public final TextView tvSubTitle;

  public final TextView tvTitle;

  public final View viewLine;

  /**
   * Plain field assignment with no null or type checks, so a caller using this directly rather
   * than bind must supply matching views itself.
   */
  public LayoutAmbientSoundBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout layoutAmbient, @NonNull RoundLinearLayout layoutContent,
      @NonNull ConstraintLayout layoutNoise, @NonNull LinearLayout layoutNoiseModel,
      @NonNull LinearLayout layoutTitle,
      @NonNull LinearLayout contentRoot, @NonNull RecyclerView rvList,
      @NonNull DisTouchAbleSwitchButton sbRight, @NonNull TextView tvNoiseModel,
      @NonNull TextView tvNoiseName, @NonNull TextView tvNoiseTitle, @NonNull TextView tvSub,
      @NonNull TextView tvSubTitle, @NonNull TextView tvTitle, @NonNull View viewLine) {
    this.rootView = rootView;
    this.layoutAmbient = layoutAmbient;
    this.layoutContent = layoutContent;
    this.layoutNoise = layoutNoise;
    this.layoutNoiseModel = layoutNoiseModel;
    this.layoutTitle = layoutTitle;
    this.contentRoot = contentRoot;
    this.rvList = rvList;
    this.sbRight = sbRight;
    this.tvNoiseModel = tvNoiseModel;
    this.tvNoiseName = tvNoiseName;
    this.tvNoiseTitle = tvNoiseTitle;
    this.tvSub = tvSub;
    this.tvSubTitle = tvSubTitle;
    this.tvTitle = tvTitle;
    this.viewLine = viewLine;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutAmbientSoundBinding bind(@NonNull View rootView) {
    // Carries the id of the current lookup out of the labelled block so the error message can name
    // the view that was not found.
    int id;
    // Each missing view breaks to the code after this block; reaching its return statement means
    // all fourteen lookups succeeded.
    missingId: {
      id = R.id.layout_ambient;
      LinearLayout layoutAmbient = ViewBindings.findChildViewById(rootView, id);
      if (layoutAmbient == null) {
        break missingId;
      }

      id = R.id.layout_content;
      RoundLinearLayout layoutContent = ViewBindings.findChildViewById(rootView, id);
      if (layoutContent == null) {
        break missingId;
      }

      id = R.id.layout_noise;
      ConstraintLayout layoutNoise = ViewBindings.findChildViewById(rootView, id);
      if (layoutNoise == null) {
        break missingId;
      }

      id = R.id.layout_noise_model;
      LinearLayout layoutNoiseModel = ViewBindings.findChildViewById(rootView, id);
      if (layoutNoiseModel == null) {
        break missingId;
      }

      id = R.id.layout_title;
      LinearLayout layoutTitle = ViewBindings.findChildViewById(rootView, id);
      if (layoutTitle == null) {
        break missingId;
      }

      // Casting the root to LinearLayout throws ClassCastException if the layout root is another
      // type, and this happens only after the first five lookups pass.
      LinearLayout contentRoot = (LinearLayout) rootView;

      id = R.id.rv_list;
      RecyclerView rvList = ViewBindings.findChildViewById(rootView, id);
      if (rvList == null) {
        break missingId;
      }

      id = R.id.sb_right;
      // The generic result is cast to DisTouchAbleSwitchButton at this assignment. A view of
      // another class under sb_right therefore fails with ClassCastException rather than the
      // missing-view error.
      DisTouchAbleSwitchButton sbRight = ViewBindings.findChildViewById(rootView, id);
      if (sbRight == null) {
        break missingId;
      }

      id = R.id.tv_noise_model;
      TextView tvNoiseModel = ViewBindings.findChildViewById(rootView, id);
      if (tvNoiseModel == null) {
        break missingId;
      }

      id = R.id.tv_noise_name;
      TextView tvNoiseName = ViewBindings.findChildViewById(rootView, id);
      if (tvNoiseName == null) {
        break missingId;
      }

      id = R.id.tv_noise_title;
      TextView tvNoiseTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvNoiseTitle == null) {
        break missingId;
      }

      id = R.id.tv_sub;
      TextView tvSub = ViewBindings.findChildViewById(rootView, id);
      if (tvSub == null) {
        break missingId;
      }

      id = R.id.tv_sub_title;
      TextView tvSubTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvSubTitle == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.view_line;
      View viewLine = ViewBindings.findChildViewById(rootView, id);
      if (viewLine == null) {
        break missingId;
      }

      return new LayoutAmbientSoundBinding((LinearLayout) rootView, layoutAmbient, layoutContent,
          layoutNoise, layoutNoiseModel, layoutTitle, contentRoot, rvList, sbRight,
          tvNoiseModel, tvNoiseName, tvNoiseTitle, tvSub, tvSubTitle, tvTitle, viewLine);
    }
    // Only reached via a break, with id still set to the failed lookup; for example, a missing
    // view_line yields a message ending in id/view_line.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
