/*
 * Holds typed references to a ConstraintLayout root and 23 views below it, so callers can reach
 * those views without searching the tree again. The static bind method looks up each view by ID in
 * a fixed order. If all of them are found, it passes them, with the root itself, to the
 * constructor, which only stores them in final fields; getRoot then returns that root. If any ID
 * finds nothing, bind stops at that ID and throws a NullPointerException naming it. A layout
 * without one of these views therefore fails at bind time rather than later, when the view is
 * first used.
 */
package com.ralbenia.intelligent.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.ralbenia.intelligent.R;
import com.ralbenia.intelligent.view.activity.headphones.widget.AiMessageInputLayout;
import com.ralbenia.intelligent.widget.BaseUSmartRefreshLayout;
import com.flyco.roundview.RoundTextView;

public final class ActivityAiConversationBinding implements ViewBinding {
  /**
   * This is the view handed to bind; when the binding is built through bind, rootLayout refers to
   * this same object.
   */
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout aiChatRoomLayout;

  @NonNull
  public final AiMessageInputLayout aiInputLayout;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final ImageView ivLogo;

  @NonNull
  public final ImageView ivLogoBg;

  @NonNull
  public final ImageView ivMore;

  @NonNull
  public final ImageView ivMute;

  @NonNull
  public final ImageView ivScrollDown;

  @NonNull
  public final ImageView ivSound;

  @NonNull
  public final ImageView ivState;

  @NonNull
  public final ImageView ivVip;

  @NonNull
  public final LottieAnimationView ivVoiceAnimation;

  @NonNull
  public final ConstraintLayout layoutToolbar;

  @NonNull
  public final BaseUSmartRefreshLayout refreshLayout;

  /**
   * This field is not looked up by ID: bind fills it with the root cast to ConstraintLayout, so
   * through bind it is the same object as rootView.
   */
  @NonNull
  public final ConstraintLayout rootLayout;

  @NonNull
  public final RecyclerView rvMessage;

  @NonNull
  public final LinearLayout stateLayout;

  @NonNull
  public final TextView tvAiMark;

  @NonNull
  public final RoundTextView tvExceptionNotice;

  @NonNull
  public final TextView tvState;

  @NonNull
  public final View viewCover;

  @NonNull
  public final View viewEmpty;

  @NonNull
  public final View viewMask;

  public ActivityAiConversationBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout aiChatRoomLayout, @NonNull AiMessageInputLayout aiInputLayout,
      @NonNull ImageView ivBack, @NonNull ImageView ivClose, @NonNull ImageView ivLogo,
      @NonNull ImageView ivLogoBg, @NonNull ImageView ivMore, @NonNull ImageView ivMute,
      @NonNull ImageView ivScrollDown, @NonNull ImageView ivSound, @NonNull ImageView ivState,
      @NonNull ImageView ivVip, @NonNull LottieAnimationView ivVoiceAnimation,
      @NonNull ConstraintLayout layoutToolbar, @NonNull BaseUSmartRefreshLayout refreshLayout,
      @NonNull ConstraintLayout rootLayout, @NonNull RecyclerView rvMessage,
      @NonNull LinearLayout stateLayout, @NonNull TextView tvAiMark,
      @NonNull RoundTextView tvExceptionNotice, @NonNull TextView tvState, @NonNull View viewCover,
      @NonNull View viewEmpty, @NonNull View viewMask) {
    this.rootView = rootView;
    this.aiChatRoomLayout = aiChatRoomLayout;
    this.aiInputLayout = aiInputLayout;
    this.ivBack = ivBack;
    this.ivClose = ivClose;
    this.ivLogo = ivLogo;
    this.ivLogoBg = ivLogoBg;
    this.ivMore = ivMore;
    this.ivMute = ivMute;
    this.ivScrollDown = ivScrollDown;
    this.ivSound = ivSound;
    this.ivState = ivState;
    this.ivVip = ivVip;
    this.ivVoiceAnimation = ivVoiceAnimation;
    this.layoutToolbar = layoutToolbar;
    this.refreshLayout = refreshLayout;
    this.rootLayout = rootLayout;
    this.rvMessage = rvMessage;
    this.stateLayout = stateLayout;
    this.tvAiMark = tvAiMark;
    this.tvExceptionNotice = tvExceptionNotice;
    this.tvState = tvState;
    this.viewCover = viewCover;
    this.viewEmpty = viewEmpty;
    this.viewMask = viewMask;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Sets id before each lookup, so a null result that breaks out of the block leaves id naming the
   * absent view. For example, if every view up to iv_close is found but iv_logo is not, id holds
   * R.id.iv_logo at the break, the lookups after it never run, and the message reports that name.
   * The root has to be a ConstraintLayout, because it is cast twice below.
   */
  @NonNull
  public static ActivityAiConversationBinding bind(@NonNull View rootView) {
    int id;
    // This is a labelled block: each failed lookup breaks out to the error path after it, and full
    // success returns from inside, so the code after the block runs only when a view is missing.
    missingId: {
      id = R.id.ai_chat_room_layout;
      // findChildViewById returns null when no view under the root has this ID; the generic result
      // is cast to the declared type, so a view of a different class under this ID throws
      // ClassCastException.
      ConstraintLayout aiChatRoomLayout = ViewBindings.findChildViewById(rootView, id);
      if (aiChatRoomLayout == null) {
        break missingId;
      }

      id = R.id.ai_input_layout;
      AiMessageInputLayout aiInputLayout = ViewBindings.findChildViewById(rootView, id);
      if (aiInputLayout == null) {
        break missingId;
      }

      id = R.id.iv_back;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.iv_close;
      ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.iv_logo;
      ImageView ivLogo = ViewBindings.findChildViewById(rootView, id);
      if (ivLogo == null) {
        break missingId;
      }

      id = R.id.iv_logo_bg;
      ImageView ivLogoBg = ViewBindings.findChildViewById(rootView, id);
      if (ivLogoBg == null) {
        break missingId;
      }

      id = R.id.iv_more;
      ImageView ivMore = ViewBindings.findChildViewById(rootView, id);
      if (ivMore == null) {
        break missingId;
      }

      id = R.id.iv_mute;
      ImageView ivMute = ViewBindings.findChildViewById(rootView, id);
      if (ivMute == null) {
        break missingId;
      }

      id = R.id.iv_scroll_down;
      ImageView ivScrollDown = ViewBindings.findChildViewById(rootView, id);
      if (ivScrollDown == null) {
        break missingId;
      }

      id = R.id.iv_sound;
      ImageView ivSound = ViewBindings.findChildViewById(rootView, id);
      if (ivSound == null) {
        break missingId;
      }

      id = R.id.iv_state;
      ImageView ivState = ViewBindings.findChildViewById(rootView, id);
      if (ivState == null) {
        break missingId;
      }

      id = R.id.iv_vip;
      ImageView ivVip = ViewBindings.findChildViewById(rootView, id);
      if (ivVip == null) {
        break missingId;
      }

      id = R.id.iv_voice_animation;
      LottieAnimationView ivVoiceAnimation = ViewBindings.findChildViewById(rootView, id);
      if (ivVoiceAnimation == null) {
        break missingId;
      }

      id = R.id.layout_toolbar;
      ConstraintLayout layoutToolbar = ViewBindings.findChildViewById(rootView, id);
      if (layoutToolbar == null) {
        break missingId;
      }

      id = R.id.refresh_layout;
      BaseUSmartRefreshLayout refreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (refreshLayout == null) {
        break missingId;
      }

      // This step does no lookup and casts the root itself, so a root that is not a
      // ConstraintLayout throws ClassCastException here, after the earlier lookups have already
      // passed.
      ConstraintLayout rootLayout = (ConstraintLayout) rootView;

      id = R.id.rv_message;
      RecyclerView rvMessage = ViewBindings.findChildViewById(rootView, id);
      if (rvMessage == null) {
        break missingId;
      }

      id = R.id.state_layout;
      LinearLayout stateLayout = ViewBindings.findChildViewById(rootView, id);
      if (stateLayout == null) {
        break missingId;
      }

      id = R.id.tv_ai_mark;
      TextView tvAiMark = ViewBindings.findChildViewById(rootView, id);
      if (tvAiMark == null) {
        break missingId;
      }

      id = R.id.tv_exception_notice;
      RoundTextView tvExceptionNotice = ViewBindings.findChildViewById(rootView, id);
      if (tvExceptionNotice == null) {
        break missingId;
      }

      id = R.id.tv_state;
      TextView tvState = ViewBindings.findChildViewById(rootView, id);
      if (tvState == null) {
        break missingId;
      }

      id = R.id.view_cover;
      View viewCover = ViewBindings.findChildViewById(rootView, id);
      if (viewCover == null) {
        break missingId;
      }

      id = R.id.view_empty;
      View viewEmpty = ViewBindings.findChildViewById(rootView, id);
      if (viewEmpty == null) {
        break missingId;
      }

      id = R.id.view_mask;
      View viewMask = ViewBindings.findChildViewById(rootView, id);
      if (viewMask == null) {
        break missingId;
      }

      // Reached only when every lookup found a view; the constructor receives the root twice, as
      // rootView and as rootLayout.
      return new ActivityAiConversationBinding((ConstraintLayout) rootView, aiChatRoomLayout,
          aiInputLayout, ivBack, ivClose, ivLogo, ivLogoBg, ivMore, ivMute, ivScrollDown, ivSound,
          ivState, ivVip, ivVoiceAnimation, layoutToolbar, refreshLayout, rootLayout, rvMessage,
          stateLayout, tvAiMark, tvExceptionNotice, tvState, viewCover, viewEmpty, viewMask);
    }
    // getResourceName turns the numeric ID into its full name, of the form package:type/entry; the
    // local variable may share its name with the label, because Java keeps labels in a separate
    // namespace.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
