/*
 * Binds a popup layout rooted in a RoundLinearLayout that holds a CommonLevelSeekBar, a
 * DisTouchAbleSwitchButton, LinearLayout and RelativeLayout containers, a close image and three
 * text views. bind looks up these eight children in order and builds the binding when every lookup
 * is non-null. Otherwise it throws NullPointerException carrying the resource name of the first
 * absent id. Callers reach the views through public final fields and the root through getRoot.
 */
package com.ralbenia.intelligent.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ralbenia.intelligent.R;
import com.ralbenia.intelligent.view.activity.headphones.widget.CommonLevelSeekBar;
import com.ralbenia.intelligent.view.widget.DisTouchAbleSwitchButton;
import com.flyco.roundview.RoundLinearLayout;

public final class PopwindowBassEnhancementSettingV2Binding implements ViewBinding {
  public final RoundLinearLayout rootView;

  public final ImageView imgClose;

  public final CommonLevelSeekBar levelSeekbar;

  public final LinearLayout llNoiseSelf;

  public final RelativeLayout rlNoiseSelf;

  public final DisTouchAbleSwitchButton sbRight;

  public final TextView tvNum;

  public final TextView tvSwitch;

  public final TextView tvTitle;

  /**
   * Assigns each view without checks. Three TextView parameters sit at the end, so a reordered
   * call in bind would still compile but would swap tvNum, tvSwitch and tvTitle.
   */
  public PopwindowBassEnhancementSettingV2Binding(RoundLinearLayout rootView, ImageView imgClose,
      CommonLevelSeekBar levelSeekbar, LinearLayout llNoiseSelf, RelativeLayout rlNoiseSelf,
      DisTouchAbleSwitchButton sbRight, TextView tvNum, TextView tvSwitch, TextView tvTitle) {
    this.rootView = rootView;
    this.imgClose = imgClose;
    this.levelSeekbar = levelSeekbar;
    this.llNoiseSelf = llNoiseSelf;
    this.rlNoiseSelf = rlNoiseSelf;
    this.sbRight = sbRight;
    this.tvNum = tvNum;
    this.tvSwitch = tvSwitch;
    this.tvTitle = tvTitle;
  }

  @Override
  public RoundLinearLayout getRoot() {
    return rootView;
  }

  public static PopwindowBassEnhancementSettingV2Binding bind(View rootView) {
    // Breaks out with the id of the first missing child view.
    int id;
    // A null result breaks out with id still naming that view, so the throw after the block
    // reports it. Example: with ll_noise_self missing, img_close and level_seekbar are found, the
    // third check exits, and the later ids are never tried.
    missingId: {
      id = R.id.img_close;
      ImageView imgClose = ViewBindings.findChildViewById(rootView, id);
      if (imgClose == null) {
        break missingId;
      }

      id = R.id.level_seekbar;
      CommonLevelSeekBar levelSeekbar = ViewBindings.findChildViewById(rootView, id);
      if (levelSeekbar == null) {
        break missingId;
      }

      id = R.id.ll_noise_self;
      LinearLayout llNoiseSelf = ViewBindings.findChildViewById(rootView, id);
      if (llNoiseSelf == null) {
        break missingId;
      }

      id = R.id.rl_noise_self;
      RelativeLayout rlNoiseSelf = ViewBindings.findChildViewById(rootView, id);
      if (rlNoiseSelf == null) {
        break missingId;
      }

      id = R.id.sb_right;
      DisTouchAbleSwitchButton sbRight = ViewBindings.findChildViewById(rootView, id);
      if (sbRight == null) {
        break missingId;
      }

      id = R.id.tv_num;
      TextView tvNum = ViewBindings.findChildViewById(rootView, id);
      if (tvNum == null) {
        break missingId;
      }

      id = R.id.tv_switch;
      TextView tvSwitch = ViewBindings.findChildViewById(rootView, id);
      if (tvSwitch == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // Reached only when all eight views are present. Casting the root throws ClassCastException
      // if the bound view is not a RoundLinearLayout.
      return new PopwindowBassEnhancementSettingV2Binding((RoundLinearLayout) rootView, imgClose,
          levelSeekbar, llNoiseSelf, rlNoiseSelf, sbRight, tvNum, tvSwitch, tvTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
