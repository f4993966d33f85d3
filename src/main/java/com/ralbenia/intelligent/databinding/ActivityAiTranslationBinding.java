/*
 * Keeps typed references to the views of a ConstraintLayout-rooted layout: a message list, a
 * toolbar, left and right language and button controls, several mask layouts and texts, step and
 * mask Groups, time texts and a talking indicator. bind takes an already-built view tree and
 * resolves each child by ID in a fixed order. It builds the holder in one constructor call, or
 * throws naming the first ID whose lookup returned null. The root is reachable both through
 * getRoot and through the rootLayout field, which refer to the same object.
 */
package com.ralbenia.intelligent.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.base.baseus.widget.bar.ComToolBar;
import com.ralbenia.intelligent.R;
import com.ralbenia.intelligent.view.activity.headphones.widget.VoicePlayingIcon1;
import com.flyco.roundview.RoundTextView;
import com.lihang.ShadowLayout;

public final class ActivityAiTranslationBinding implements ViewBinding {
  /**
   * Refers to the same ConstraintLayout as rootLayout, since bind casts the one bound view for
   * both. getRoot returns this field.
   */
  @NonNull
  public final ConstraintLayout rootView;

  /**
   * Typed as plain View, so only View methods are available without a cast, and the layout element
   * with this ID may be any View class.
   */
  @NonNull
  public final View emptyLine;

  /**
   * Group is a ConstraintLayout helper that draws nothing itself. Changing its visibility or
   * elevation applies to every view it references, so those views can be shown or hidden through
   * this one field.
   */
  @NonNull
  public final Group leftRightRecordGroup;

  /**
   * The other mask, step and title Group fields work the same way: each switches its own set of
   * referenced views together.
   */
  @NonNull
  public final Group maskGroup;

  @NonNull
  public final Group maskGroup1;

  @NonNull
  public final Group maskGroup2;

  @NonNull
  public final Group maskGroup3;

  @NonNull
  public final Group stepGroup1;

  @NonNull
  public final Group stepGroup2;

  @NonNull
  public final ImageView switchIcon;

  @NonNull
  public final ImageView titleNoticeIconMask;

  @NonNull
  public final ConstraintLayout clickStopLayout;

  /**
   * The button and language FrameLayouts are separate views from the TextViews leftButtonText,
   * rightButtonText, leftLanguageText and rightLanguageText, which bind finds under their own IDs.
   */
  @NonNull
  public final FrameLayout leftButtonLayout;

  @NonNull
  public final FrameLayout leftLanguageLayout;

  @NonNull
  public final LinearLayout maskLayout1;

  @NonNull
  public final LinearLayout maskLayout2;

  @NonNull
  public final LinearLayout maskLayout3;

  @NonNull
  public final LinearLayout maskLayout4;

  @NonNull
  public final LinearLayout maskLayout5;

  @NonNull
  public final FrameLayout rightButtonLayout;

  @NonNull
  public final FrameLayout rightLanguageLayout;

  @NonNull
  public final Group maskTopTitleGroup;

  /**
   * Not found by ID: bind assigns the root view itself, cast to ConstraintLayout, so this is the
   * same instance as rootView.
   */
  @NonNull
  public final ConstraintLayout rootLayout;

  @NonNull
  public final View rootBackground;

  @NonNull
  public final RecyclerView messageList;

  @NonNull
  public final ShadowLayout timeShadowLayout;

  @NonNull
  public final ComToolBar toolbar;

  @NonNull
  public final TextView aiNoticeText;

  /**
   * Typed as RoundTextView, so the layout element with ID tv_exception_notice must be that class
   * or a subclass for bind to succeed.
   */
  @NonNull
  public final RoundTextView exceptionNoticeText;

  @NonNull
  public final TextView knownText;

  @NonNull
  public final TextView leftButtonText;

  @NonNull
  public final TextView leftLanguageText;

  @NonNull
  public final TextView maskText1;

  @NonNull
  public final TextView maskText2;

  @NonNull
  public final TextView maskText3;

  @NonNull
  public final TextView maskText4;

  @NonNull
  public final TextView nextText1;

  @NonNull
  public final TextView nextText2;

  @NonNull
  public final TextView remainingTimeText;

  @NonNull
  public final TextView rightButtonText;

  @NonNull
  public final TextView rightLanguageText;

  @NonNull
  public final TextView timeText;

  @NonNull
  public final TextView tipText;

  @NonNull
  public final ImageView titleMaskIcon;

  @NonNull
  public final View backgroundView;

  @NonNull
  public final View bottomView;

  @NonNull
  public final View interruptView;

  @NonNull
  public final View stopMaskView;

  /**
   * The layout element with ID vpi_talking must be a VoicePlayingIcon1, or bind fails on the cast.
   */
  @NonNull
  public final VoicePlayingIcon1 talkingIcon;

  public ActivityAiTranslationBinding(@NonNull ConstraintLayout rootView,
      @NonNull View emptyLine, @NonNull Group leftRightRecordGroup, @NonNull Group maskGroup,
      @NonNull Group maskGroup1, @NonNull Group maskGroup2, @NonNull Group maskGroup3,
      @NonNull Group stepGroup1, @NonNull Group stepGroup2, @NonNull ImageView switchIcon,
      @NonNull ImageView titleNoticeIconMask, @NonNull ConstraintLayout clickStopLayout,
      @NonNull FrameLayout leftButtonLayout, @NonNull FrameLayout leftLanguageLayout,
      @NonNull LinearLayout maskLayout1, @NonNull LinearLayout maskLayout2,
      @NonNull LinearLayout maskLayout3, @NonNull LinearLayout maskLayout4,
      @NonNull LinearLayout maskLayout5, @NonNull FrameLayout rightButtonLayout,
      @NonNull FrameLayout rightLanguageLayout, @NonNull Group maskTopTitleGroup,
      @NonNull ConstraintLayout rootLayout,
      @NonNull View rootBackground, @NonNull RecyclerView messageList,
      @NonNull ShadowLayout timeShadowLayout, @NonNull ComToolBar toolbar,
      @NonNull TextView aiNoticeText, @NonNull RoundTextView exceptionNoticeText,
      @NonNull TextView knownText, @NonNull TextView leftButtonText,
      @NonNull TextView leftLanguageText, @NonNull TextView maskText1, @NonNull TextView maskText2,
      @NonNull TextView maskText3, @NonNull TextView maskText4, @NonNull TextView nextText1,
      @NonNull TextView nextText2, @NonNull TextView remainingTimeText,
      @NonNull TextView rightButtonText, @NonNull TextView rightLanguageText,
      @NonNull TextView timeText, @NonNull TextView tipText, @NonNull ImageView titleMaskIcon,
      @NonNull View backgroundView, @NonNull View bottomView, @NonNull View interruptView,
      @NonNull View stopMaskView, @NonNull VoicePlayingIcon1 talkingIcon) {
    this.rootView = rootView;
    this.emptyLine = emptyLine;
    this.leftRightRecordGroup = leftRightRecordGroup;
    this.maskGroup = maskGroup;
    this.maskGroup1 = maskGroup1;
    this.maskGroup2 = maskGroup2;
    this.maskGroup3 = maskGroup3;
    this.stepGroup1 = stepGroup1;
    this.stepGroup2 = stepGroup2;
    this.switchIcon = switchIcon;
    this.titleNoticeIconMask = titleNoticeIconMask;
    this.clickStopLayout = clickStopLayout;
    this.leftButtonLayout = leftButtonLayout;
    this.leftLanguageLayout = leftLanguageLayout;
    this.maskLayout1 = maskLayout1;
    this.maskLayout2 = maskLayout2;
    this.maskLayout3 = maskLayout3;
    this.maskLayout4 = maskLayout4;
    this.maskLayout5 = maskLayout5;
    this.rightButtonLayout = rightButtonLayout;
    this.rightLanguageLayout = rightLanguageLayout;
    this.maskTopTitleGroup = maskTopTitleGroup;
    this.rootLayout = rootLayout;
    this.rootBackground = rootBackground;
    this.messageList = messageList;
    this.timeShadowLayout = timeShadowLayout;
    this.toolbar = toolbar;
    this.aiNoticeText = aiNoticeText;
    this.exceptionNoticeText = exceptionNoticeText;
    this.knownText = knownText;
    this.leftButtonText = leftButtonText;
    this.leftLanguageText = leftLanguageText;
    this.maskText1 = maskText1;
    this.maskText2 = maskText2;
    this.maskText3 = maskText3;
    this.maskText4 = maskText4;
    this.nextText1 = nextText1;
    this.nextText2 = nextText2;
    this.remainingTimeText = remainingTimeText;
    this.rightButtonText = rightButtonText;
    this.rightLanguageText = rightLanguageText;
    this.timeText = timeText;
    this.tipText = tipText;
    this.titleMaskIcon = titleMaskIcon;
    this.backgroundView = backgroundView;
    this.bottomView = bottomView;
    this.interruptView = interruptView;
    this.stopMaskView = stopMaskView;
    this.talkingIcon = talkingIcon;
  }

  /**
   * Part of the ViewBinding contract: returns the root that was passed to bind, the same object
   * held in rootLayout.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAiTranslationBinding bind(@NonNull View rootView) {
    // Each required child view is looked up in turn; the first missing ID is reported.
    int id;
    // Each lookup sets id first, so when a null result triggers break missingId, control lands on
    // the throw with id naming that view. Example: if view_bg is missing, every lookup from
    // empty_line through tv_title_mask has already succeeded, the message reports view_bg, and the
    // later lookups are not attempted.
    missingId: {
      id = R.id.empty_line;
      // findChildViewById searches beneath rootView and returns null when no view there has the
      // ID. The result is cast to the local's declared type, so an ID held by a view of another
      // class throws ClassCastException rather than reaching the null check.
      View emptyLine = ViewBindings.findChildViewById(rootView, id);
      if (emptyLine == null) {
        break missingId;
      }

      id = R.id.gp_left_and_right_record_btn;
      // A Group is an ordinary child view of the ConstraintLayout, so it is found by the same
      // search as any other view.
      Group leftRightRecordGroup = ViewBindings.findChildViewById(rootView, id);
      if (leftRightRecordGroup == null) {
        break missingId;
      }

      id = R.id.group_mask;
      Group maskGroup = ViewBindings.findChildViewById(rootView, id);
      if (maskGroup == null) {
        break missingId;
      }

      id = R.id.group_mask1;
      Group maskGroup1 = ViewBindings.findChildViewById(rootView, id);
      if (maskGroup1 == null) {
        break missingId;
      }

      id = R.id.group_mask2;
      Group maskGroup2 = ViewBindings.findChildViewById(rootView, id);
      if (maskGroup2 == null) {
        break missingId;
      }

      id = R.id.group_mask3;
      Group maskGroup3 = ViewBindings.findChildViewById(rootView, id);
      if (maskGroup3 == null) {
        break missingId;
      }

      id = R.id.group_step_1;
      Group stepGroup1 = ViewBindings.findChildViewById(rootView, id);
      if (stepGroup1 == null) {
        break missingId;
      }

      id = R.id.group_step_2;
      Group stepGroup2 = ViewBindings.findChildViewById(rootView, id);
      if (stepGroup2 == null) {
        break missingId;
      }

      id = R.id.iv_switch;
      ImageView switchIcon = ViewBindings.findChildViewById(rootView, id);
      if (switchIcon == null) {
        break missingId;
      }

      id = R.id.iv_title_notice_icon_mask;
      ImageView titleNoticeIconMask = ViewBindings.findChildViewById(rootView, id);
      if (titleNoticeIconMask == null) {
        break missingId;
      }

      id = R.id.layout_click_stop;
      // This ConstraintLayout is nested inside the root and found by its own ID. It is a different
      // object from rootView and rootLayout.
      ConstraintLayout clickStopLayout = ViewBindings.findChildViewById(rootView, id);
      if (clickStopLayout == null) {
        break missingId;
      }

      id = R.id.layout_left_button;
      FrameLayout leftButtonLayout = ViewBindings.findChildViewById(rootView, id);
      if (leftButtonLayout == null) {
        break missingId;
      }

      id = R.id.layout_left_language;
      FrameLayout leftLanguageLayout = ViewBindings.findChildViewById(rootView, id);
      if (leftLanguageLayout == null) {
        break missingId;
      }

      id = R.id.layout_mask_1;
      LinearLayout maskLayout1 = ViewBindings.findChildViewById(rootView, id);
      if (maskLayout1 == null) {
        break missingId;
      }

      id = R.id.layout_mask_2;
      LinearLayout maskLayout2 = ViewBindings.findChildViewById(rootView, id);
      if (maskLayout2 == null) {
        break missingId;
      }

      id = R.id.layout_mask_3;
      LinearLayout maskLayout3 = ViewBindings.findChildViewById(rootView, id);
      if (maskLayout3 == null) {
        break missingId;
      }

      id = R.id.layout_mask_4;
      LinearLayout maskLayout4 = ViewBindings.findChildViewById(rootView, id);
      if (maskLayout4 == null) {
        break missingId;
      }

      id = R.id.layout_mask_5;
      LinearLayout maskLayout5 = ViewBindings.findChildViewById(rootView, id);
      if (maskLayout5 == null) {
        break missingId;
      }

      id = R.id.layout_right_button;
      FrameLayout rightButtonLayout = ViewBindings.findChildViewById(rootView, id);
      if (rightButtonLayout == null) {
        break missingId;
      }

      id = R.id.layout_right_language;
      FrameLayout rightLanguageLayout = ViewBindings.findChildViewById(rootView, id);
      if (rightLanguageLayout == null) {
        break missingId;
      }

      id = R.id.mask_top_title_group;
      Group maskTopTitleGroup = ViewBindings.findChildViewById(rootView, id);
      if (maskTopTitleGroup == null) {
        break missingId;
      }

      // The root is taken by cast, not by lookup, since the search covers only views beneath
      // rootView. A root that is not a ConstraintLayout throws ClassCastException here, after the
      // preceding lookups have passed.
      ConstraintLayout rootLayout = (ConstraintLayout) rootView;

      id = R.id.root_view_bg;
      View rootBackground = ViewBindings.findChildViewById(rootView, id);
      if (rootBackground == null) {
        break missingId;
      }

      id = R.id.rv_msg;
      RecyclerView messageList = ViewBindings.findChildViewById(rootView, id);
      if (messageList == null) {
        break missingId;
      }

      id = R.id.sd_time;
      // ShadowLayout comes from the com.lihang library, so the element with ID sd_time must be
      // that class or a subclass.
      ShadowLayout timeShadowLayout = ViewBindings.findChildViewById(rootView, id);
      if (timeShadowLayout == null) {
        break missingId;
      }

      id = R.id.toolbar;
      ComToolBar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.tv_ai_notice;
      TextView aiNoticeText = ViewBindings.findChildViewById(rootView, id);
      if (aiNoticeText == null) {
        break missingId;
      }

      id = R.id.tv_exception_notice;
      RoundTextView exceptionNoticeText = ViewBindings.findChildViewById(rootView, id);
      if (exceptionNoticeText == null) {
        break missingId;
      }

      id = R.id.tv_known;
      TextView knownText = ViewBindings.findChildViewById(rootView, id);
      if (knownText == null) {
        break missingId;
      }

      id = R.id.tv_left_button;
      TextView leftButtonText = ViewBindings.findChildViewById(rootView, id);
      if (leftButtonText == null) {
        break missingId;
      }

      id = R.id.tv_left_language;
      TextView leftLanguageText = ViewBindings.findChildViewById(rootView, id);
      if (leftLanguageText == null) {
        break missingId;
      }

      id = R.id.tv_mask_1;
      TextView maskText1 = ViewBindings.findChildViewById(rootView, id);
      if (maskText1 == null) {
        break missingId;
      }

      id = R.id.tv_mask_2;
      TextView maskText2 = ViewBindings.findChildViewById(rootView, id);
      if (maskText2 == null) {
        break missingId;
      }

      id = R.id.tv_mask_3;
      TextView maskText3 = ViewBindings.findChildViewById(rootView, id);
      if (maskText3 == null) {
        break missingId;
      }

      id = R.id.tv_mask_4;
      TextView maskText4 = ViewBindings.findChildViewById(rootView, id);
      if (maskText4 == null) {
        break missingId;
      }

      id = R.id.tv_next_1;
      TextView nextText1 = ViewBindings.findChildViewById(rootView, id);
      if (nextText1 == null) {
        break missingId;
      }

      id = R.id.tv_next_2;
      TextView nextText2 = ViewBindings.findChildViewById(rootView, id);
      if (nextText2 == null) {
        break missingId;
      }

      id = R.id.tv_remaining_time;
      TextView remainingTimeText = ViewBindings.findChildViewById(rootView, id);
      if (remainingTimeText == null) {
        break missingId;
      }

      id = R.id.tv_right_botton;
      // The resource ID is referenced exactly as tv_right_botton, so the layout entry and this
      // reference must keep the same spelling if either is renamed.
      TextView rightButtonText = ViewBindings.findChildViewById(rootView, id);
      if (rightButtonText == null) {
        break missingId;
      }

      id = R.id.tv_right_language;
      TextView rightLanguageText = ViewBindings.findChildViewById(rootView, id);
      if (rightLanguageText == null) {
        break missingId;
      }

      id = R.id.tv_time;
      TextView timeText = ViewBindings.findChildViewById(rootView, id);
      if (timeText == null) {
        break missingId;
      }

      id = R.id.tv_tip;
      TextView tipText = ViewBindings.findChildViewById(rootView, id);
      if (tipText == null) {
        break missingId;
      }

      id = R.id.tv_title_mask;
      // Stored as an ImageView even though it is found under R.id.tv_title_mask, so the layout
      // element with that ID must be an ImageView or a subclass.
      ImageView titleMaskIcon = ViewBindings.findChildViewById(rootView, id);
      if (titleMaskIcon == null) {
        break missingId;
      }

      id = R.id.view_bg;
      View backgroundView = ViewBindings.findChildViewById(rootView, id);
      if (backgroundView == null) {
        break missingId;
      }

      id = R.id.view_bottom;
      View bottomView = ViewBindings.findChildViewById(rootView, id);
      if (bottomView == null) {
        break missingId;
      }

      id = R.id.view_interrupt;
      View interruptView = ViewBindings.findChildViewById(rootView, id);
      if (interruptView == null) {
        break missingId;
      }

      id = R.id.view_stop_mask;
      View stopMaskView = ViewBindings.findChildViewById(rootView, id);
      if (stopMaskView == null) {
        break missingId;
      }

      id = R.id.vpi_talking;
      // This is the last lookup; once it passes, every local holds a non-null view and the
      // constructor below cannot receive null.
      VoicePlayingIcon1 talkingIcon = ViewBindings.findChildViewById(rootView, id);
      if (talkingIcon == null) {
        break missingId;
      }

      // Arguments must follow the constructor's parameter order exactly. rootView is cast again
      // here, giving the same instance already stored as rootLayout, so both fields refer to the
      // root.
      return new ActivityAiTranslationBinding((ConstraintLayout) rootView, emptyLine,
          leftRightRecordGroup, maskGroup, maskGroup1, maskGroup2, maskGroup3, stepGroup1,
          stepGroup2, switchIcon, titleNoticeIconMask, clickStopLayout, leftButtonLayout,
          leftLanguageLayout, maskLayout1, maskLayout2, maskLayout3, maskLayout4, maskLayout5,
          rightButtonLayout, rightLanguageLayout, maskTopTitleGroup, rootLayout, rootBackground,
          messageList, timeShadowLayout, toolbar, aiNoticeText, exceptionNoticeText, knownText,
          leftButtonText, leftLanguageText, maskText1, maskText2, maskText3, maskText4, nextText1,
          nextText2, remainingTimeText, rightButtonText, rightLanguageText, timeText, tipText,
          titleMaskIcon, backgroundView, bottomView, interruptView, stopMaskView, talkingIcon);
    }
    // getResourceName turns the failed numeric ID into a package:id/entry string. Throwing at this
    // point means a missing view fails at bind time rather than leaving a null field to fail
    // later.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

}
