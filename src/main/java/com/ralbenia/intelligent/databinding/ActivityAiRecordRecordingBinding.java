/*
 * Gives an activity typed, final references to the sixteen child views of the
 * activity_ai_record_recording layout and to its ConstraintLayout root. Both inflate methods
 * inflate that layout and hand the root to bind, and bind can also be called on a root inflated
 * elsewhere. bind looks every view up by id in one fixed order and calls the constructor only
 * after all of them are found, so no instance ever holds a missing view. The references are taken
 * once, at bind time, and keep pointing at those view objects for as long as the binding lives.
 */
package com.ralbenia.intelligent.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.base.baseus.widget.bar.ComToolBar;
import com.ralbenia.intelligent.R;
import com.ralbenia.intelligent.view.activity.headphones.widget.VoicePlayingIcon;
import com.flyco.roundview.RoundTextView;

public final class ActivityAiRecordRecordingBinding implements ViewBinding {
  /**
   * The same object bind received, cast to ConstraintLayout; getRoot returns it unchanged.
   */
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout cardContent;

  /**
   * A ConstraintLayout Group applies its own visibility to every view it references, so changing
   * this one view shows or hides that whole set together.
   */
  @NonNull
  public final Group gpNetError;

  @NonNull
  public final ImageView ivCamera;

  @NonNull
  public final ImageView ivEdit;

  @NonNull
  public final ImageView ivMeetingAssist;

  @NonNull
  public final ImageView ivRecordOperate;

  @NonNull
  public final ImageView ivRecordStop;

  @NonNull
  public final RelativeLayout layoutControls;

  @NonNull
  public final FrameLayout meetingAssistPanel;

  @NonNull
  public final RecyclerView rvTranscription;

  @NonNull
  public final ComToolBar topBar;

  @NonNull
  public final RoundTextView tvExceptionNotice;

  @NonNull
  public final TextView tvRecordingHint;

  @NonNull
  public final TextView tvTimer;

  @NonNull
  public final View viewInterrupt;

  /**
   * Typed as the app's VoicePlayingIcon, so the view with id waveform_view must be that class or a
   * subclass; otherwise the assignment in bind throws ClassCastException.
   */
  @NonNull
  public final VoicePlayingIcon waveformView;

  /**
   * Stores each argument as given and does no lookup or check of its own; only bind ensures that
   * every argument is non-null and comes from the same root.
   */
  public ActivityAiRecordRecordingBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout cardContent, @NonNull Group gpNetError,
      @NonNull ImageView ivCamera, @NonNull ImageView ivEdit,
      @NonNull ImageView ivMeetingAssist, @NonNull ImageView ivRecordOperate,
      @NonNull ImageView ivRecordStop, @NonNull RelativeLayout layoutControls,
      @NonNull FrameLayout meetingAssistPanel, @NonNull RecyclerView rvTranscription,
      @NonNull ComToolBar topBar, @NonNull RoundTextView tvExceptionNotice,
      @NonNull TextView tvRecordingHint, @NonNull TextView tvTimer, @NonNull View viewInterrupt,
      @NonNull VoicePlayingIcon waveformView) {
    this.rootView = rootView;
    this.cardContent = cardContent;
    this.gpNetError = gpNetError;
    this.ivCamera = ivCamera;
    this.ivEdit = ivEdit;
    this.ivMeetingAssist = ivMeetingAssist;
    this.ivRecordOperate = ivRecordOperate;
    this.ivRecordStop = ivRecordStop;
    this.layoutControls = layoutControls;
    this.meetingAssistPanel = meetingAssistPanel;
    this.rvTranscription = rvTranscription;
    this.topBar = topBar;
    this.tvExceptionNotice = tvExceptionNotice;
    this.tvRecordingHint = tvRecordingHint;
    this.tvTimer = tvTimer;
    this.viewInterrupt = viewInterrupt;
    this.waveformView = waveformView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return this.rootView;
  }

  @NonNull
  public static ActivityAiRecordRecordingBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent, so the root's layout parameters from the XML are not applied and the
    // root comes back unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAiRecordRecordingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, even when attaching. The parent only supplies layout
    // parameters, and the returned view stays the layout's own root instead of the parent that
    // inflate returns on attach.
    View root = inflater.inflate(R.layout.activity_ai_record_recording, parent, false);
    if (attachToParent) {
      // If parent is null while attachToParent is true, this call throws NullPointerException.
      parent.addView(root);
    }
    // bind runs after the attach, so if a view is missing, the exception is thrown with the root
    // already added to parent.
    return bind(root);
  }

  /**
   * Example: if the layout lacked iv_edit, the checks for card_content, gp_net_error and iv_camera
   * pass and id becomes R.id.iv_edit. The break then skips the constructor, and the exception
   * names iv_edit. The three views already found are dropped, and later ids are never checked.
   */
  @NonNull
  public static ActivityAiRecordRecordingBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is missing.
    int id;
    missingId: {
      // Each id is assigned before its lookup, so when a break happens, id still names the view
      // that was not found.
      id = R.id.card_content;
      LinearLayout cardContent = ViewBindings.findChildViewById(rootView, id);
      if (cardContent == null) {
        break missingId;
      }

      id = R.id.gp_net_error;
      Group gpNetError = ViewBindings.findChildViewById(rootView, id);
      if (gpNetError == null) {
        break missingId;
      }

      id = R.id.iv_camera;
      ImageView ivCamera = ViewBindings.findChildViewById(rootView, id);
      if (ivCamera == null) {
        break missingId;
      }

      id = R.id.iv_edit;
      ImageView ivEdit = ViewBindings.findChildViewById(rootView, id);
      if (ivEdit == null) {
        break missingId;
      }

      id = R.id.iv_meeting_assist;
      ImageView ivMeetingAssist = ViewBindings.findChildViewById(rootView, id);
      if (ivMeetingAssist == null) {
        break missingId;
      }

      id = R.id.iv_record_operate;
      ImageView ivRecordOperate = ViewBindings.findChildViewById(rootView, id);
      if (ivRecordOperate == null) {
        break missingId;
      }

      id = R.id.iv_record_stop;
      ImageView ivRecordStop = ViewBindings.findChildViewById(rootView, id);
      if (ivRecordStop == null) {
        break missingId;
      }

      id = R.id.layout_controls;
      RelativeLayout layoutControls = ViewBindings.findChildViewById(rootView, id);
      if (layoutControls == null) {
        break missingId;
      }

      id = R.id.meeting_assist_panel;
      FrameLayout meetingAssistPanel = ViewBindings.findChildViewById(rootView, id);
      if (meetingAssistPanel == null) {
        break missingId;
      }

      id = R.id.rv_transcription;
      RecyclerView rvTranscription = ViewBindings.findChildViewById(rootView, id);
      if (rvTranscription == null) {
        break missingId;
      }

      id = R.id.top_bar;
      ComToolBar topBar = ViewBindings.findChildViewById(rootView, id);
      if (topBar == null) {
        break missingId;
      }

      id = R.id.tv_exception_notice;
      RoundTextView tvExceptionNotice = ViewBindings.findChildViewById(rootView, id);
      if (tvExceptionNotice == null) {
        break missingId;
      }

      id = R.id.tv_recording_hint;
      TextView tvRecordingHint = ViewBindings.findChildViewById(rootView, id);
      if (tvRecordingHint == null) {
        break missingId;
      }

      id = R.id.tv_timer;
      TextView tvTimer = ViewBindings.findChildViewById(rootView, id);
      if (tvTimer == null) {
        break missingId;
      }

      id = R.id.view_interrupt;
      View viewInterrupt = ViewBindings.findChildViewById(rootView, id);
      if (viewInterrupt == null) {
        break missingId;
      }

      id = R.id.waveform_view;
      VoicePlayingIcon waveformView = ViewBindings.findChildViewById(rootView, id);
      if (waveformView == null) {
        break missingId;
      }

      // Reached only after all sixteen lookups succeed. The cast assumes the layout root is a
      // ConstraintLayout and throws ClassCastException if it is not.
      return new ActivityAiRecordRecordingBinding((ConstraintLayout) rootView, cardContent,
          gpNetError, ivCamera, ivEdit, ivMeetingAssist, ivRecordOperate, ivRecordStop,
          layoutControls, meetingAssistPanel, rvTranscription, topBar, tvExceptionNotice,
          tvRecordingHint, tvTimer, viewInterrupt, waveformView);
    }
    // getResourceName turns the numeric id into its full name, of the form package:id/entry, so
    // the message names the view rather than a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
