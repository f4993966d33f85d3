/*
 * Resolves the nineteen required child views of an inflated popup into final fields, among them
 * lists, switches, a scroll view, a level seek bar and several labels. The static bind method
 * searches below the given root for each id in a fixed order, holding the current id so it can be
 * reported. Only when every lookup succeeds does it cast the root to MaxAbleRelative and call the
 * constructor with all twenty views. The first id not found ends bind with a NullPointerException
 * carrying its resource name.
 */
package com.ralbenia.intelligent.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ralbenia.intelligent.R;
import com.ralbenia.intelligent.view.activity.headphones.widget.CommonLevelSeekBar;
import com.ralbenia.intelligent.view.fragment.ear.view.MaxAbleRelative;
import com.ralbenia.intelligent.view.widget.DisTouchAbleSwitchButton;
import com.flyco.roundview.RoundLinearLayout;

/**
 * All twenty fields are final and assigned once in the constructor; to point at another inflated
 * layout, create a new binding through bind rather than reusing this one.
 */
public final class PopwindowNoiseReduceModeBinding implements ViewBinding {
  @NonNull
  public final MaxAbleRelative rootView;

  @NonNull
  public final RelativeLayout flNoiseSelfTip;

  @NonNull
  public final ImageView imgClose;

  @NonNull
  public final ImageView ivNoiseCustomize;

  @NonNull
  public final LinearLayout llNoiseSelf;

  @NonNull
  public final RelativeLayout rlNoiseCustomize;

  @NonNull
  public final RelativeLayout rlNoiseSelf;

  @NonNull
  public final RoundLinearLayout rlPersonalizedNoise;

  @NonNull
  public final RoundLinearLayout rllNoiseCustomize;

  @NonNull
  public final RecyclerView rvNoiseType;

  @NonNull
  public final DisTouchAbleSwitchButton sbRight;

  @NonNull
  public final ScrollView scNoiseType;

  @NonNull
  public final CommonLevelSeekBar seekLeave;

  @NonNull
  public final TextView tvNoiseCustomize;

  @NonNull
  public final TextView tvNoiseNum;

  @NonNull
  public final TextView tvNoiseSelf;

  @NonNull
  public final TextView tvNoiseSelfTip;

  @NonNull
  public final TextView tvPersonalizedNoise;

  @NonNull
  public final TextView tvPersonalizedState;

  @NonNull
  public final TextView tvTitle;

  /**
   * Parameters are in the same order as the lookups in bind, root first and then children
   * alphabetical by id name; a view added to the layout needs a field, a parameter, a lookup and
   * an argument in the constructor call.
   */
  public PopwindowNoiseReduceModeBinding(@NonNull MaxAbleRelative rootView,
      @NonNull RelativeLayout flNoiseSelfTip, @NonNull ImageView imgClose,
      @NonNull ImageView ivNoiseCustomize, @NonNull LinearLayout llNoiseSelf,
      @NonNull RelativeLayout rlNoiseCustomize, @NonNull RelativeLayout rlNoiseSelf,
      @NonNull RoundLinearLayout rlPersonalizedNoise,
      @NonNull RoundLinearLayout rllNoiseCustomize, @NonNull RecyclerView rvNoiseType,
      @NonNull DisTouchAbleSwitchButton sbRight, @NonNull ScrollView scNoiseType,
      @NonNull CommonLevelSeekBar seekLeave, @NonNull TextView tvNoiseCustomize,
      @NonNull TextView tvNoiseNum, @NonNull TextView tvNoiseSelf,
      @NonNull TextView tvNoiseSelfTip, @NonNull TextView tvPersonalizedNoise,
      @NonNull TextView tvPersonalizedState, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.flNoiseSelfTip = flNoiseSelfTip;
    this.imgClose = imgClose;
    this.ivNoiseCustomize = ivNoiseCustomize;
    this.llNoiseSelf = llNoiseSelf;
    this.rlNoiseCustomize = rlNoiseCustomize;
    this.rlNoiseSelf = rlNoiseSelf;
    this.rlPersonalizedNoise = rlPersonalizedNoise;
    this.rllNoiseCustomize = rllNoiseCustomize;
    this.rvNoiseType = rvNoiseType;
    this.sbRight = sbRight;
    this.scNoiseType = scNoiseType;
    this.seekLeave = seekLeave;
    this.tvNoiseCustomize = tvNoiseCustomize;
    this.tvNoiseNum = tvNoiseNum;
    this.tvNoiseSelf = tvNoiseSelf;
    this.tvNoiseSelfTip = tvNoiseSelfTip;
    this.tvPersonalizedNoise = tvPersonalizedNoise;
    this.tvPersonalizedState = tvPersonalizedState;
    this.tvTitle = tvTitle;
  }

  /**
   * Returns the root narrowed to MaxAbleRelative, the same view bind received when the binding
   * came from bind.
   */
  @Override
  @NonNull
  public MaxAbleRelative getRoot() {
    return rootView;
  }

  /**
   * rootView must be the inflated layout's root: the lookups examine only views below it, not
   * rootView itself, and the final cast requires it to be a MaxAbleRelative.
   */
  @NonNull
  public static PopwindowNoiseReduceModeBinding bind(@NonNull View rootView) {
    // Each lookup keeps its id so that a missing view can be named in the exception.
    int id;
    // Leaving this block by break skips the return inside it, so the two lines after the block run
    // only when a lookup returned null.
    missingId: {
      // The alphabetical order of lookups decides which id is reported when several are missing:
      // with rl_noise_self and tv_title both absent, the break at rl_noise_self fires first and
      // the message names it; tv_title is never searched.
      id = R.id.fl_noise_self_tip;
      RelativeLayout flNoiseSelfTip = ViewBindings.findChildViewById(rootView, id);
      if (flNoiseSelfTip == null) {
        break missingId;
      }

      id = R.id.img_close;
      ImageView imgClose = ViewBindings.findChildViewById(rootView, id);
      if (imgClose == null) {
        break missingId;
      }

      id = R.id.iv_noise_customize;
      ImageView ivNoiseCustomize = ViewBindings.findChildViewById(rootView, id);
      if (ivNoiseCustomize == null) {
        break missingId;
      }

      id = R.id.ll_noise_self;
      LinearLayout llNoiseSelf = ViewBindings.findChildViewById(rootView, id);
      if (llNoiseSelf == null) {
        break missingId;
      }

      id = R.id.rl_noise_customize;
      RelativeLayout rlNoiseCustomize = ViewBindings.findChildViewById(rootView, id);
      if (rlNoiseCustomize == null) {
        break missingId;
      }

      id = R.id.rl_noise_self;
      RelativeLayout rlNoiseSelf = ViewBindings.findChildViewById(rootView, id);
      if (rlNoiseSelf == null) {
        break missingId;
      }

      id = R.id.rl_personalized_noise;
      RoundLinearLayout rlPersonalizedNoise = ViewBindings.findChildViewById(rootView, id);
      if (rlPersonalizedNoise == null) {
        break missingId;
      }

      id = R.id.rll_noise_customize;
      RoundLinearLayout rllNoiseCustomize = ViewBindings.findChildViewById(rootView, id);
      if (rllNoiseCustomize == null) {
        break missingId;
      }

      id = R.id.rv_noise_type;
      RecyclerView rvNoiseType = ViewBindings.findChildViewById(rootView, id);
      if (rvNoiseType == null) {
        break missingId;
      }

      id = R.id.sb_right;
      DisTouchAbleSwitchButton sbRight = ViewBindings.findChildViewById(rootView, id);
      if (sbRight == null) {
        break missingId;
      }

      id = R.id.sc_noise_type;
      ScrollView scNoiseType = ViewBindings.findChildViewById(rootView, id);
      if (scNoiseType == null) {
        break missingId;
      }

      id = R.id.seek_leave;
      // findChildViewById is generic, so the view is cast to CommonLevelSeekBar on assignment; a
      // different view class under seek_leave throws ClassCastException here instead of producing
      // the missing-view message.
      CommonLevelSeekBar seekLeave = ViewBindings.findChildViewById(rootView, id);
      if (seekLeave == null) {
        break missingId;
      }

      id = R.id.tv_noise_customize;
      TextView tvNoiseCustomize = ViewBindings.findChildViewById(rootView, id);
      if (tvNoiseCustomize == null) {
        break missingId;
      }

      id = R.id.tv_noise_num;
      TextView tvNoiseNum = ViewBindings.findChildViewById(rootView, id);
      if (tvNoiseNum == null) {
        break missingId;
      }

      id = R.id.tv_noise_self;
      TextView tvNoiseSelf = ViewBindings.findChildViewById(rootView, id);
      if (tvNoiseSelf == null) {
        break missingId;
      }

      id = R.id.tv_noise_self_tip;
      TextView tvNoiseSelfTip = ViewBindings.findChildViewById(rootView, id);
      if (tvNoiseSelfTip == null) {
        break missingId;
      }

      id = R.id.tv_personalized_noise;
      TextView tvPersonalizedNoise = ViewBindings.findChildViewById(rootView, id);
      if (tvPersonalizedNoise == null) {
        break missingId;
      }

      id = R.id.tv_personalized_state;
      TextView tvPersonalizedState = ViewBindings.findChildViewById(rootView, id);
      if (tvPersonalizedState == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // The root cast happens only after all nineteen children were found, so a root of the wrong
      // type fails here with ClassCastException.
      return new PopwindowNoiseReduceModeBinding((MaxAbleRelative) rootView, flNoiseSelfTip,
          imgClose, ivNoiseCustomize, llNoiseSelf, rlNoiseCustomize, rlNoiseSelf,
          rlPersonalizedNoise, rllNoiseCustomize, rvNoiseType, sbRight, scNoiseType, seekLeave,
          tvNoiseCustomize, tvNoiseNum, tvNoiseSelf, tvNoiseSelfTip, tvPersonalizedNoise,
          tvPersonalizedState, tvTitle);
    }
    // getResourceName gives the id in package:type/entry form, so the message shows a name ending
    // in something like id/tv_title rather than an integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
