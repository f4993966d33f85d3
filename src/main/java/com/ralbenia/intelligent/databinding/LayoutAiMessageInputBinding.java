/*
 * Gives typed access to the views of a message-input layout whose root is a ConstraintLayout. bind
 * walks the required child ids in a fixed order and stops at the first lookup that returns null.
 * It then throws a NullPointerException that names that id, and when every lookup succeeds it
 * hands all the views to the constructor. The root is used twice, once as layoutRoot and once as
 * rootView, so an object built by bind holds the same view in both fields. getRoot just returns
 * that stored root.
 */
package com.ralbenia.intelligent.databinding;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ralbenia.intelligent.R;
import com.ralbenia.intelligent.view.activity.headphones.widget.VoicePlayingIcon;

public final class LayoutAiMessageInputBinding implements ViewBinding {
  public final ConstraintLayout rootView;

  public final ConstraintLayout contentLayout;

  public final EditText etInput;

  public final FrameLayout inputLayout;

  public final View inputView;

  public final ImageView ivSend;

  public final ImageView ivSwInput;

  public final ConstraintLayout layoutRoot;

  public final RecyclerView rvLabel;

  public final TextView tvInputHint;

  public final TextView tvPushtotalk;

  public final TextView tvStatue;

  public final VoicePlayingIcon voiceLayout;

  public LayoutAiMessageInputBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout contentLayout, @NonNull EditText etInput,
      @NonNull FrameLayout inputLayout, @NonNull View inputView, @NonNull ImageView ivSend,
      @NonNull ImageView ivSwInput, @NonNull ConstraintLayout layoutRoot,
      @NonNull RecyclerView rvLabel, @NonNull TextView tvInputHint, @NonNull TextView tvPushtotalk,
      @NonNull TextView tvStatue, @NonNull VoicePlayingIcon voiceLayout) {
    this.rootView = rootView;
    this.contentLayout = contentLayout;
    this.etInput = etInput;
    this.inputLayout = inputLayout;
    this.inputView = inputView;
    this.ivSend = ivSend;
    this.ivSwInput = ivSwInput;
    this.layoutRoot = layoutRoot;
    this.rvLabel = rvLabel;
    this.tvInputHint = tvInputHint;
    this.tvPushtotalk = tvPushtotalk;
    this.tvStatue = tvStatue;
    this.voiceLayout = voiceLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutAiMessageInputBinding bind(@NonNull View rootView) {
    // Holds the id of the lookup in progress so that, after a break, the code below can name
    // exactly the view that was missing.
    int id;
    // Any failed lookup breaks out of this labelled block, and falling out of it is the only way
    // to reach the throw; returning from inside is the only success path. Lookups run in field
    // order, so if both et_input and iv_send are missing the message names et_input.
    missingId: {
      id = R.id.content_layout;
      ConstraintLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      id = R.id.et_input;
      EditText etInput = ViewBindings.findChildViewById(rootView, id);
      if (etInput == null) {
        break missingId;
      }

      id = R.id.input_layout;
      FrameLayout inputLayout = ViewBindings.findChildViewById(rootView, id);
      if (inputLayout == null) {
        break missingId;
      }

      id = R.id.input_view;
      View inputView = ViewBindings.findChildViewById(rootView, id);
      if (inputView == null) {
        break missingId;
      }

      id = R.id.iv_send;
      ImageView ivSend = ViewBindings.findChildViewById(rootView, id);
      if (ivSend == null) {
        break missingId;
      }

      id = R.id.iv_sw_input;
      ImageView ivSwInput = ViewBindings.findChildViewById(rootView, id);
      if (ivSwInput == null) {
        break missingId;
      }

      // No lookup for layoutRoot, because it is the root view itself. If the root is not a
      // ConstraintLayout this cast throws ClassCastException, but only after the six lookups above
      // have succeeded.
      ConstraintLayout layoutRoot = (ConstraintLayout) rootView;

      id = R.id.rv_label;
      RecyclerView rvLabel = ViewBindings.findChildViewById(rootView, id);
      if (rvLabel == null) {
        break missingId;
      }

      id = R.id.tv_input_hint;
      TextView tvInputHint = ViewBindings.findChildViewById(rootView, id);
      if (tvInputHint == null) {
        break missingId;
      }

      id = R.id.tv_pushtotalk;
      TextView tvPushtotalk = ViewBindings.findChildViewById(rootView, id);
      if (tvPushtotalk == null) {
        break missingId;
      }

      id = R.id.tv_statue;
      TextView tvStatue = ViewBindings.findChildViewById(rootView, id);
      if (tvStatue == null) {
        break missingId;
      }

      id = R.id.voice_layout;
      VoicePlayingIcon voiceLayout = ViewBindings.findChildViewById(rootView, id);
      if (voiceLayout == null) {
        break missingId;
      }

      return new LayoutAiMessageInputBinding((ConstraintLayout) rootView, contentLayout, etInput,
          inputLayout, inputView, ivSend, ivSwInput, layoutRoot, rvLabel, tvInputHint, tvPushtotalk,
          tvStatue, voiceLayout);
    }
    // getResourceName turns the integer id into its package:type/entry name, so the message ends
    // in something like id/voice_layout rather than a raw number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
