/*
 * Binds a music player panel under a LinearLayout root: close, previous, play, next and show
 * icons, random and timer frames, a custom progress view and four text labels. bind looks up the
 * twelve child ids one by one under the root and casts the root itself to act as rootContainer. It
 * passes the views to the constructor only when none is missing. The first absent id is turned
 * into its resource name and thrown inside a NullPointerException. All fields are final and filled
 * once.
 */
package com.ralbenia.intelligent.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ralbenia.intelligent.R;
import com.ralbenia.intelligent.view.activity.sleepalarm.widget.SleepMusicProgressView;

public final class LayoutSleepMusicPlayerBinding implements ViewBinding {
  public final LinearLayout rootView;

  public final ImageView ivCloseMusic;

  public final ImageView ivNext;

  public final ImageView ivPlayerPlay;

  public final ImageView ivPrevious;

  public final ImageView ivShow;

  /**
   * Same reference as rootView; the root is reused rather than looked up.
   */
  public final LinearLayout rootContainer;

  public final FrameLayout layoutRandom;

  public final FrameLayout layoutTimer;

  /**
   * The view under progress_player must be a SleepMusicProgressView or a subclass, or the typed
   * assignment in bind throws ClassCastException.
   */
  public final SleepMusicProgressView progressPlayer;

  public final TextView tvPlayMode;

  public final TextView tvPlayerSubtitle;

  public final TextView tvPlayerTitle;

  public final TextView tvTimer;

  /**
   * Arguments follow field order, with rootContainer placed among the views; swapping same-typed
   * neighbours such as ivNext and ivPrevious would still compile but bind the wrong views.
   */
  public LayoutSleepMusicPlayerBinding(LinearLayout rootView,
      ImageView ivCloseMusic, ImageView ivNext, ImageView ivPlayerPlay,
      ImageView ivPrevious, ImageView ivShow,
      LinearLayout rootContainer, FrameLayout layoutRandom,
      FrameLayout layoutTimer, SleepMusicProgressView progressPlayer,
      TextView tvPlayMode, TextView tvPlayerSubtitle,
      TextView tvPlayerTitle, TextView tvTimer) {
    this.rootView = rootView;
    this.ivCloseMusic = ivCloseMusic;
    this.ivNext = ivNext;
    this.ivPlayerPlay = ivPlayerPlay;
    this.ivPrevious = ivPrevious;
    this.ivShow = ivShow;
    this.rootContainer = rootContainer;
    this.layoutRandom = layoutRandom;
    this.layoutTimer = layoutTimer;
    this.progressPlayer = progressPlayer;
    this.tvPlayMode = tvPlayMode;
    this.tvPlayerSubtitle = tvPlayerSubtitle;
    this.tvPlayerTitle = tvPlayerTitle;
    this.tvTimer = tvTimer;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * A root with no children fails at iv_close_music, the first lookup.
   */
  public static LayoutSleepMusicPlayerBinding bind(View rootView) {
    // A failed lookup leaves the block with the id of the missing view.
    int id;
    missingId: {
      id = R.id.iv_close_music;
      ImageView ivCloseMusic = ViewBindings.findChildViewById(rootView, id);
      if (ivCloseMusic == null) {
        break missingId;
      }

      id = R.id.iv_next;
      ImageView ivNext = ViewBindings.findChildViewById(rootView, id);
      if (ivNext == null) {
        break missingId;
      }

      id = R.id.iv_player_play;
      ImageView ivPlayerPlay = ViewBindings.findChildViewById(rootView, id);
      if (ivPlayerPlay == null) {
        break missingId;
      }

      id = R.id.iv_previous;
      ImageView ivPrevious = ViewBindings.findChildViewById(rootView, id);
      if (ivPrevious == null) {
        break missingId;
      }

      id = R.id.iv_show;
      ImageView ivShow = ViewBindings.findChildViewById(rootView, id);
      if (ivShow == null) {
        break missingId;
      }

      // Cast after the five icon lookups, so a root of another type that has those icons throws
      // ClassCastException here instead of reaching layout_random.
      LinearLayout rootContainer = (LinearLayout) rootView;

      id = R.id.layout_random;
      FrameLayout layoutRandom = ViewBindings.findChildViewById(rootView, id);
      if (layoutRandom == null) {
        break missingId;
      }

      id = R.id.layout_timer;
      FrameLayout layoutTimer = ViewBindings.findChildViewById(rootView, id);
      if (layoutTimer == null) {
        break missingId;
      }

      id = R.id.progress_player;
      SleepMusicProgressView progressPlayer = ViewBindings.findChildViewById(rootView, id);
      if (progressPlayer == null) {
        break missingId;
      }

      id = R.id.tv_play_mode;
      TextView tvPlayMode = ViewBindings.findChildViewById(rootView, id);
      if (tvPlayMode == null) {
        break missingId;
      }

      id = R.id.tv_player_subtitle;
      TextView tvPlayerSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (tvPlayerSubtitle == null) {
        break missingId;
      }

      id = R.id.tv_player_title;
      TextView tvPlayerTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvPlayerTitle == null) {
        break missingId;
      }

      id = R.id.tv_timer;
      TextView tvTimer = ViewBindings.findChildViewById(rootView, id);
      if (tvTimer == null) {
        break missingId;
      }

      // The root is cast again for the rootView argument, so both rootView and rootContainer end
      // up holding the same object.
      return new LayoutSleepMusicPlayerBinding((LinearLayout) rootView, ivCloseMusic, ivNext,
          ivPlayerPlay, ivPrevious, ivShow, rootContainer, layoutRandom, layoutTimer, progressPlayer,
          tvPlayMode, tvPlayerSubtitle, tvPlayerTitle, tvTimer);
    }
    // Example: with all views up to tv_player_title present but tv_timer absent, id is
    // R.id.tv_timer and the message ends with that view's full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
