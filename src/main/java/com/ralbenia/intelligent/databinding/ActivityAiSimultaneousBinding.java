/*
 * Gives an activity typed, final references to the thirty-two child views of the
 * activity_ai_simultaneous layout and to its RelativeLayout root. The inflate methods inflate that
 * layout and pass the root to bind, which can also be called on a root inflated elsewhere. bind
 * searches for each view by id in a fixed order and keeps the current id in a local, so the first
 * failure can be reported by name. It builds the binding only when every lookup succeeds. Each
 * field's type sets the class its view must have in the layout, so changing a view's class there
 * means changing the matching field, parameter and local here as well.
 */
package com.ralbenia.intelligent.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.base.baseus.widget.bar.ComToolBar;
import com.ralbenia.intelligent.R;
import com.flyco.roundview.RoundTextView;
import com.lihang.ShadowLayout;

public final class ActivityAiSimultaneousBinding implements ViewBinding {
  /**
   * The object bind received, cast to RelativeLayout; getRoot returns it.
   */
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout aiMiddleLayout;

  @NonNull
  public final ComToolBar aiRealTimeToolbar;

  @NonNull
  public final RelativeLayout aiTopLayout;

  @NonNull
  public final RelativeLayout bottomControlLayout;

  @NonNull
  public final ImageView ivMiddleDown;

  @NonNull
  public final ImageView ivMiddleMic;

  @NonNull
  public final ImageView ivPlay;

  @NonNull
  public final ImageView ivPlayGuidance;

  /**
   * Bound to the id iv_title_notice_icon_mask, whose name differs from the field's, so searching
   * the layout for the field name will not find it.
   */
  @NonNull
  public final ImageView ivTitleNoticeMask;

  @NonNull
  public final ImageView ivTopDown;

  @NonNull
  public final ImageView ivTopMic;

  /**
   * Guidance mask 1 is typed as a RelativeLayout, while mask 2 below is a LinearLayout, so each
   * must keep its own class in the layout for bind to succeed.
   */
  @NonNull
  public final RelativeLayout layoutMaskGuidance1;

  @NonNull
  public final LinearLayout layoutMaskGuidance2;

  @NonNull
  public final LinearLayout linearLayout;

  @NonNull
  public final LinearLayout llGuidance1;

  /**
   * ShadowLayout comes from an outside library, and the view with id sd_time must be that class or
   * a subclass for the assignment in bind to succeed.
   */
  @NonNull
  public final ShadowLayout sdTime;

  @NonNull
  public final TextView tvAiNotice;

  @NonNull
  public final RoundTextView tvExceptionNotice;

  @NonNull
  public final TextView tvMiddleLeft;

  @NonNull
  public final TextView tvMiddleStr;

  @NonNull
  public final TextView tvMiddleText;

  @NonNull
  public final TextView tvNextGuidance1;

  @NonNull
  public final TextView tvNextGuidance2;

  @NonNull
  public final TextView tvRemainingTime;

  /**
   * Typed as ImageView despite the tv prefix, so the view with id tv_title_mask must be an
   * ImageView or a subclass of it, not a TextView.
   */
  @NonNull
  public final ImageView tvTitleMask;

  @NonNull
  public final TextView tvTopLeft;

  @NonNull
  public final TextView tvTopStr;

  @NonNull
  public final TextView tvTopText;

  /**
   * Fields typed as plain View accept a view of any class, so their lookups can fail only when the
   * view is absent, never because of its type.
   */
  @NonNull
  public final View viewCoverGuidance;

  @NonNull
  public final View viewDividerGuidance1;

  @NonNull
  public final View viewDividerGuidance2;

  @NonNull
  public final View viewInterrupt;

  /**
   * All thirty-three parameters are positional and many share a type. Swapping two TextView or
   * ImageView arguments still compiles but binds the wrong views, so the argument order must match
   * the field list.
   */
  public ActivityAiSimultaneousBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout aiMiddleLayout, @NonNull ComToolBar aiRealTimeToolbar,
      @NonNull RelativeLayout aiTopLayout, @NonNull RelativeLayout bottomControlLayout,
      @NonNull ImageView ivMiddleDown, @NonNull ImageView ivMiddleMic, @NonNull ImageView ivPlay,
      @NonNull ImageView ivPlayGuidance, @NonNull ImageView ivTitleNoticeMask,
      @NonNull ImageView ivTopDown, @NonNull ImageView ivTopMic,
      @NonNull RelativeLayout layoutMaskGuidance1, @NonNull LinearLayout layoutMaskGuidance2,
      @NonNull LinearLayout linearLayout, @NonNull LinearLayout llGuidance1,
      @NonNull ShadowLayout sdTime, @NonNull TextView tvAiNotice,
      @NonNull RoundTextView tvExceptionNotice, @NonNull TextView tvMiddleLeft,
      @NonNull TextView tvMiddleStr, @NonNull TextView tvMiddleText,
      @NonNull TextView tvNextGuidance1, @NonNull TextView tvNextGuidance2,
      @NonNull TextView tvRemainingTime, @NonNull ImageView tvTitleMask,
      @NonNull TextView tvTopLeft, @NonNull TextView tvTopStr, @NonNull TextView tvTopText,
      @NonNull View viewCoverGuidance, @NonNull View viewDividerGuidance1,
      @NonNull View viewDividerGuidance2, @NonNull View viewInterrupt) {
    this.rootView = rootView;
    this.aiMiddleLayout = aiMiddleLayout;
    this.aiRealTimeToolbar = aiRealTimeToolbar;
    this.aiTopLayout = aiTopLayout;
    this.bottomControlLayout = bottomControlLayout;
    this.ivMiddleDown = ivMiddleDown;
    this.ivMiddleMic = ivMiddleMic;
    this.ivPlay = ivPlay;
    this.ivPlayGuidance = ivPlayGuidance;
    this.ivTitleNoticeMask = ivTitleNoticeMask;
    this.ivTopDown = ivTopDown;
    this.ivTopMic = ivTopMic;
    this.layoutMaskGuidance1 = layoutMaskGuidance1;
    this.layoutMaskGuidance2 = layoutMaskGuidance2;
    this.linearLayout = linearLayout;
    this.llGuidance1 = llGuidance1;
    this.sdTime = sdTime;
    this.tvAiNotice = tvAiNotice;
    this.tvExceptionNotice = tvExceptionNotice;
    this.tvMiddleLeft = tvMiddleLeft;
    this.tvMiddleStr = tvMiddleStr;
    this.tvMiddleText = tvMiddleText;
    this.tvNextGuidance1 = tvNextGuidance1;
    this.tvNextGuidance2 = tvNextGuidance2;
    this.tvRemainingTime = tvRemainingTime;
    this.tvTitleMask = tvTitleMask;
    this.tvTopLeft = tvTopLeft;
    this.tvTopStr = tvTopStr;
    this.tvTopText = tvTopText;
    this.viewCoverGuidance = viewCoverGuidance;
    this.viewDividerGuidance1 = viewDividerGuidance1;
    this.viewDividerGuidance2 = viewDividerGuidance2;
    this.viewInterrupt = viewInterrupt;
  }

  /**
   * Narrows the View return type of ViewBinding to RelativeLayout, so callers can use its methods
   * without casting.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return this.rootView;
  }

  @NonNull
  public static ActivityAiSimultaneousBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent, so the root's XML layout parameters are not applied and the root comes
    // back unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAiSimultaneousBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false keeps the returned view the layout's own root. The parent,
    // when given, only supplies layout parameters, and attaching is left to addView below.
    View root = inflater.inflate(R.layout.activity_ai_simultaneous, parent, false);
    if (attachToParent) {
      // When attachToParent is true, parent must be non-null, or this call throws
      // NullPointerException.
      parent.addView(root);
    }
    // The attach has already happened when bind runs, so a missing view throws with the root left
    // inside parent.
    return bind(root);
  }

  /**
   * Example: if the layout had every view except tv_middle_left, the first eighteen lookups
   * succeed, id is set to R.id.tv_middle_left, and the null check on it breaks out. The exception
   * then names tv_middle_left, and the views after it in the order are never looked up.
   */
  @NonNull
  public static ActivityAiSimultaneousBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is missing.
    int id;
    missingId: {
      // id is assigned before each lookup, so at any break it still holds the id of the view just
      // searched for.
      id = R.id.ai_middle_layout;
      RelativeLayout aiMiddleLayout = ViewBindings.findChildViewById(rootView, id);
      if (aiMiddleLayout == null) {
        break missingId;
      }

      id = R.id.ai_real_time_toolbar;
      ComToolBar aiRealTimeToolbar = ViewBindings.findChildViewById(rootView, id);
      if (aiRealTimeToolbar == null) {
        break missingId;
      }

      id = R.id.ai_top_layout;
      RelativeLayout aiTopLayout = ViewBindings.findChildViewById(rootView, id);
      if (aiTopLayout == null) {
        break missingId;
      }

      id = R.id.bottom_control_layout;
      RelativeLayout bottomControlLayout = ViewBindings.findChildViewById(rootView, id);
      if (bottomControlLayout == null) {
        break missingId;
      }

      id = R.id.iv_middle_down;
      ImageView ivMiddleDown = ViewBindings.findChildViewById(rootView, id);
      if (ivMiddleDown == null) {
        break missingId;
      }

      id = R.id.iv_middle_mic;
      ImageView ivMiddleMic = ViewBindings.findChildViewById(rootView, id);
      if (ivMiddleMic == null) {
        break missingId;
      }

      id = R.id.iv_play;
      ImageView ivPlay = ViewBindings.findChildViewById(rootView, id);
      if (ivPlay == null) {
        break missingId;
      }

      id = R.id.iv_play_guidance;
      ImageView ivPlayGuidance = ViewBindings.findChildViewById(rootView, id);
      if (ivPlayGuidance == null) {
        break missingId;
      }

      id = R.id.iv_title_notice_icon_mask;
      ImageView ivTitleNoticeMask = ViewBindings.findChildViewById(rootView, id);
      if (ivTitleNoticeMask == null) {
        break missingId;
      }

      id = R.id.iv_top_down;
      ImageView ivTopDown = ViewBindings.findChildViewById(rootView, id);
      if (ivTopDown == null) {
        break missingId;
      }

      id = R.id.iv_top_mic;
      ImageView ivTopMic = ViewBindings.findChildViewById(rootView, id);
      if (ivTopMic == null) {
        break missingId;
      }

      id = R.id.layout_mask_guidance_1;
      RelativeLayout layoutMaskGuidance1 = ViewBindings.findChildViewById(rootView, id);
      if (layoutMaskGuidance1 == null) {
        break missingId;
      }

      id = R.id.layout_mask_guidance_2;
      LinearLayout layoutMaskGuidance2 = ViewBindings.findChildViewById(rootView, id);
      if (layoutMaskGuidance2 == null) {
        break missingId;
      }

      // linear_layout is a generic id. If the layout holds more than one view with it, the search
      // returns whichever one it reaches first.
      id = R.id.linear_layout;
      LinearLayout linearLayout = ViewBindings.findChildViewById(rootView, id);
      if (linearLayout == null) {
        break missingId;
      }

      id = R.id.ll_guidance_1;
      LinearLayout llGuidance1 = ViewBindings.findChildViewById(rootView, id);
      if (llGuidance1 == null) {
        break missingId;
      }

      id = R.id.sd_time;
      ShadowLayout sdTime = ViewBindings.findChildViewById(rootView, id);
      if (sdTime == null) {
        break missingId;
      }

      id = R.id.tv_ai_notice;
      TextView tvAiNotice = ViewBindings.findChildViewById(rootView, id);
      if (tvAiNotice == null) {
        break missingId;
      }

      // tv_exception_notice and view_interrupt are also ids in the recording layout's binding.
      // Every lookup is limited to the views under rootView, so each binding finds only its own
      // copy.
      id = R.id.tv_exception_notice;
      RoundTextView tvExceptionNotice = ViewBindings.findChildViewById(rootView, id);
      if (tvExceptionNotice == null) {
        break missingId;
      }

      id = R.id.tv_middle_left;
      TextView tvMiddleLeft = ViewBindings.findChildViewById(rootView, id);
      if (tvMiddleLeft == null) {
        break missingId;
      }

      id = R.id.tv_middle_str;
      TextView tvMiddleStr = ViewBindings.findChildViewById(rootView, id);
      if (tvMiddleStr == null) {
        break missingId;
      }

      id = R.id.tv_middle_text;
      TextView tvMiddleText = ViewBindings.findChildViewById(rootView, id);
      if (tvMiddleText == null) {
        break missingId;
      }

      id = R.id.tv_next_guidance_1;
      TextView tvNextGuidance1 = ViewBindings.findChildViewById(rootView, id);
      if (tvNextGuidance1 == null) {
        break missingId;
      }

      id = R.id.tv_next_guidance_2;
      TextView tvNextGuidance2 = ViewBindings.findChildViewById(rootView, id);
      if (tvNextGuidance2 == null) {
        break missingId;
      }

      id = R.id.tv_remaining_time;
      TextView tvRemainingTime = ViewBindings.findChildViewById(rootView, id);
      if (tvRemainingTime == null) {
        break missingId;
      }

      id = R.id.tv_title_mask;
      ImageView tvTitleMask = ViewBindings.findChildViewById(rootView, id);
      if (tvTitleMask == null) {
        break missingId;
      }

      id = R.id.tv_top_left;
      TextView tvTopLeft = ViewBindings.findChildViewById(rootView, id);
      if (tvTopLeft == null) {
        break missingId;
      }

      id = R.id.tv_top_str;
      TextView tvTopStr = ViewBindings.findChildViewById(rootView, id);
      if (tvTopStr == null) {
        break missingId;
      }

      id = R.id.tv_top_text;
      TextView tvTopText = ViewBindings.findChildViewById(rootView, id);
      if (tvTopText == null) {
        break missingId;
      }

      id = R.id.view_cover_guidance;
      View viewCoverGuidance = ViewBindings.findChildViewById(rootView, id);
      if (viewCoverGuidance == null) {
        break missingId;
      }

      id = R.id.view_divider_guidance_1;
      View viewDividerGuidance1 = ViewBindings.findChildViewById(rootView, id);
      if (viewDividerGuidance1 == null) {
        break missingId;
      }

      id = R.id.view_divider_guidance_2;
      View viewDividerGuidance2 = ViewBindings.findChildViewById(rootView, id);
      if (viewDividerGuidance2 == null) {
        break missingId;
      }

      // This is the last lookup in the order, and passing it means all thirty-two views were
      // found.
      id = R.id.view_interrupt;
      View viewInterrupt = ViewBindings.findChildViewById(rootView, id);
      if (viewInterrupt == null) {
        break missingId;
      }

      // The cast assumes the layout root is a RelativeLayout, and any other root class throws
      // ClassCastException here.
      return new ActivityAiSimultaneousBinding((RelativeLayout) rootView, aiMiddleLayout,
          aiRealTimeToolbar, aiTopLayout, bottomControlLayout, ivMiddleDown, ivMiddleMic, ivPlay,
          ivPlayGuidance, ivTitleNoticeMask, ivTopDown, ivTopMic, layoutMaskGuidance1,
          layoutMaskGuidance2, linearLayout, llGuidance1, sdTime, tvAiNotice, tvExceptionNotice,
          tvMiddleLeft, tvMiddleStr, tvMiddleText, tvNextGuidance1, tvNextGuidance2,
          tvRemainingTime, tvTitleMask, tvTopLeft, tvTopStr, tvTopText, viewCoverGuidance,
          viewDividerGuidance1, viewDividerGuidance2, viewInterrupt);
    }
    // getResourceName turns the numeric id into a name of the form package:id/entry, so the
    // message names the view.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view is reported as NullPointerException, in line with the @NonNull fields, so a
    // caller that wants to recover must catch that type.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
