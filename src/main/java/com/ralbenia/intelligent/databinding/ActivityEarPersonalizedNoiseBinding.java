/*
 * Gathers the views of a ConstraintLayout-rooted screen, among them a Lottie animation view and a
 * DisTouchAbleSwitchButton, into final public fields. bind looks up fifteen children by resource
 * id in a fixed order. The first lookup that returns null sends control out of the labelled block,
 * and the id left in id is turned into a resource name for a NullPointerException. When every view
 * is found, the constructor receives them together with the root, which also fills contentLayout,
 * so those two fields share one object.
 */
package com.ralbenia.intelligent.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.ralbenia.intelligent.R;
import com.ralbenia.intelligent.view.widget.DisTouchAbleSwitchButton;
import com.flyco.roundview.RoundTextView;

public final class ActivityEarPersonalizedNoiseBinding implements ViewBinding {
  public final ConstraintLayout rootView;

  public final ImageView backImage;

  public final ImageView showImage;

  /**
   * Lottie view found under id iv_voice_animation; bind stores it without starting or configuring
   * any animation.
   */
  public final LottieAnimationView voiceAnimation;

  public final ConstraintLayout noiseLayout;

  public final FrameLayout showLayout;

  public final RelativeLayout toolbarLayout;

  /**
   * Filled by bind from the root itself, so it equals rootView rather than naming a separate
   * child.
   */
  public final ConstraintLayout contentLayout;

  public final DisTouchAbleSwitchButton noiseSwitch;

  public final TextView lastTimeText;

  public final TextView noiseTitleText;

  public final TextView prepareTipText;

  public final TextView prepareTitleText;

  public final RoundTextView resetButton;

  public final TextView resetTipText;

  public final TextView stateText;

  public final TextView stateTipText;

  /**
   * Assigns the seventeen arguments to the matching fields with no null or type checks; those
   * checks happen in bind.
   */
  public ActivityEarPersonalizedNoiseBinding(ConstraintLayout rootView,
      ImageView backImage, ImageView showImage,
      LottieAnimationView voiceAnimation, ConstraintLayout noiseLayout,
      FrameLayout showLayout, RelativeLayout toolbarLayout,
      ConstraintLayout contentLayout, DisTouchAbleSwitchButton noiseSwitch,
      TextView lastTimeText, TextView noiseTitleText,
      TextView prepareTipText, TextView prepareTitleText,
      RoundTextView resetButton, TextView resetTipText,
      TextView stateText, TextView stateTipText) {
    this.rootView = rootView;
    this.backImage = backImage;
    this.showImage = showImage;
    this.voiceAnimation = voiceAnimation;
    this.noiseLayout = noiseLayout;
    this.showLayout = showLayout;
    this.toolbarLayout = toolbarLayout;
    this.contentLayout = contentLayout;
    this.noiseSwitch = noiseSwitch;
    this.lastTimeText = lastTimeText;
    this.noiseTitleText = noiseTitleText;
    this.prepareTipText = prepareTipText;
    this.prepareTitleText = prepareTitleText;
    this.resetButton = resetButton;
    this.resetTipText = resetTipText;
    this.stateText = stateText;
    this.stateTipText = stateTipText;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * rootView must be the inflated root of this layout and a ConstraintLayout, or the casts to that
   * type throw ClassCastException.
   */
  public static ActivityEarPersonalizedNoiseBinding bind(View rootView) {
    // A missing child view leaves the block with its id for the error below.
    int id;
    // Check order decides what is reported: with im_back and tv_state_tip both absent, the error
    // names im_back and the later lookups never run.
    missingId: {
      id = R.id.im_back;
      ImageView backImage = ViewBindings.findChildViewById(rootView, id);
      if (backImage == null) {
        break missingId;
      }

      id = R.id.iv_show;
      ImageView showImage = ViewBindings.findChildViewById(rootView, id);
      if (showImage == null) {
        break missingId;
      }

      id = R.id.iv_voice_animation;
      // The generic lookup casts to the declared type, so a view with id iv_voice_animation that
      // is not a LottieAnimationView throws ClassCastException here.
      LottieAnimationView voiceAnimation = ViewBindings.findChildViewById(rootView, id);
      if (voiceAnimation == null) {
        break missingId;
      }

      id = R.id.layout_noise;
      ConstraintLayout noiseLayout = ViewBindings.findChildViewById(rootView, id);
      if (noiseLayout == null) {
        break missingId;
      }

      id = R.id.layout_show;
      FrameLayout showLayout = ViewBindings.findChildViewById(rootView, id);
      if (showLayout == null) {
        break missingId;
      }

      id = R.id.layout_toolbar;
      RelativeLayout toolbarLayout = ViewBindings.findChildViewById(rootView, id);
      if (toolbarLayout == null) {
        break missingId;
      }

      // No lookup and no change to id, so the missing-view path cannot start from this step.
      ConstraintLayout contentLayout = (ConstraintLayout) rootView;

      id = R.id.sb_noise;
      DisTouchAbleSwitchButton noiseSwitch = ViewBindings.findChildViewById(rootView, id);
      if (noiseSwitch == null) {
        break missingId;
      }

      id = R.id.tv_last_time;
      TextView lastTimeText = ViewBindings.findChildViewById(rootView, id);
      if (lastTimeText == null) {
        break missingId;
      }

      id = R.id.tv_noise_title;
      TextView noiseTitleText = ViewBindings.findChildViewById(rootView, id);
      if (noiseTitleText == null) {
        break missingId;
      }

      id = R.id.tv_prepare_tip;
      TextView prepareTipText = ViewBindings.findChildViewById(rootView, id);
      if (prepareTipText == null) {
        break missingId;
      }

      id = R.id.tv_prepare_title;
      TextView prepareTitleText = ViewBindings.findChildViewById(rootView, id);
      if (prepareTitleText == null) {
        break missingId;
      }

      id = R.id.tv_reset;
      RoundTextView resetButton = ViewBindings.findChildViewById(rootView, id);
      if (resetButton == null) {
        break missingId;
      }

      id = R.id.tv_reset_tip;
      TextView resetTipText = ViewBindings.findChildViewById(rootView, id);
      if (resetTipText == null) {
        break missingId;
      }

      id = R.id.tv_state;
      TextView stateText = ViewBindings.findChildViewById(rootView, id);
      if (stateText == null) {
        break missingId;
      }

      id = R.id.tv_state_tip;
      TextView stateTipText = ViewBindings.findChildViewById(rootView, id);
      if (stateTipText == null) {
        break missingId;
      }

      // Reached only when all fifteen lookups have succeeded, so every argument passed here is
      // non-null.
      return new ActivityEarPersonalizedNoiseBinding((ConstraintLayout) rootView, backImage,
          showImage, voiceAnimation, noiseLayout, showLayout, toolbarLayout, contentLayout,
          noiseSwitch, lastTimeText, noiseTitleText, prepareTipText, prepareTitleText, resetButton,
          resetTipText, stateText, stateTipText);
    }
    // getResourceName yields a package:type/entry name, so a missing tv_state_tip shows up as a
    // name ending in id/tv_state_tip.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
