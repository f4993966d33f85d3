/*
 * Binds the views of the activity_ai_tuning_settings layout into a holder of typed, final
 * references. A caller either uses inflate, which creates the layout and passes its root to bind,
 * or calls bind on an existing tree. bind checks each required child by id in a fixed order and
 * throws on the first one missing. The root is cast to ConstraintLayout partway through, and it is
 * stored as both rootLayout and contentLayout.
 */
package com.ralbenia.intelligent.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.base.baseus.widget.bar.ComToolBar;
import com.base.baseus.widget.seekbar.RangeSeekBar;
import com.ralbenia.intelligent.R;
import com.flyco.roundview.RoundRelativeLayout;
import com.flyco.roundview.RoundTextView;

public final class ActivityAiTuningSettingsBinding implements ViewBinding {
  /**
   * Returned by getRoot. bind passes the same object here and to contentLayout.
   */
  @NonNull
  public final ConstraintLayout rootLayout;

  @NonNull
  public final NestedScrollView settingsScrollView;

  /**
   * Filled by a cast of the root in bind, not by an id lookup, so it is the root view itself.
   */
  @NonNull
  public final ConstraintLayout contentLayout;

  @NonNull
  public final RoundTextView deleteConversation;

  @NonNull
  public final RoundTextView exceptionNotice;

  @NonNull
  public final View interrupt;

  /**
   * Its constructor parameter comes second, just after the root, although the field is declared
   * later and assigned last. Callers of the constructor must follow the parameter order, not the
   * field order.
   */
  @NonNull
  public final RoundRelativeLayout llSoundFitEntry;

  @NonNull
  public final RangeSeekBar soundStageSetting;

  @NonNull
  public final TextView soundfitTitle;

  @NonNull
  public final RangeSeekBar toneSetting;

  @NonNull
  public final ComToolBar toolbarAiTuning;

  /**
   * Parameter order differs from field order: the second argument is llSoundFitEntry and the third
   * is settingsScrollView. Each value is stored as given, with no checks.
   */
  public ActivityAiTuningSettingsBinding(@NonNull ConstraintLayout rootView,
      @NonNull RoundRelativeLayout llSoundFitEntry, @NonNull NestedScrollView settingsScrollView,
      @NonNull ConstraintLayout contentLayout, @NonNull RoundTextView deleteConversation,
      @NonNull RangeSeekBar soundStageSetting, @NonNull RangeSeekBar toneSetting,
      @NonNull ComToolBar toolbarAiTuning, @NonNull RoundTextView exceptionNotice,
      @NonNull TextView soundfitTitle, @NonNull View interrupt) {
    this.rootLayout = rootView;
    this.settingsScrollView = settingsScrollView;
    this.contentLayout = contentLayout;
    this.deleteConversation = deleteConversation;
    this.soundStageSetting = soundStageSetting;
    this.toneSetting = toneSetting;
    this.toolbarAiTuning = toolbarAiTuning;
    this.exceptionNotice = exceptionNotice;
    this.soundfitTitle = soundfitTitle;
    this.interrupt = interrupt;
    this.llSoundFitEntry = llSoundFitEntry;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootLayout;
  }

  /**
   * Resolves each child by id in order; any null result breaks out of the labeled block, so the
   * error path sees the id that failed.
   */
  @NonNull
  public static ActivityAiTuningSettingsBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.ll_sound_fit_entry;
      RoundRelativeLayout llSoundFitEntry = ViewBindings.findChildViewById(rootView, id);
      if (llSoundFitEntry == null) {
        break missingId;
      }

      id = R.id.nsv_ai_tuning_settings;
      NestedScrollView settingsScrollView = ViewBindings.findChildViewById(rootView, id);
      if (settingsScrollView == null) {
        break missingId;
      }

      // The cast happens after two lookups. A root that is not a ConstraintLayout throws
      // ClassCastException here, before the remaining views are checked.
      ConstraintLayout contentLayout = (ConstraintLayout) rootView;

      id = R.id.rtv_delete_conversation;
      RoundTextView deleteConversation = ViewBindings.findChildViewById(rootView, id);
      if (deleteConversation == null) {
        break missingId;
      }

      id = R.id.sb_sound_stage_setting;
      RangeSeekBar soundStageSetting = ViewBindings.findChildViewById(rootView, id);
      if (soundStageSetting == null) {
        break missingId;
      }

      id = R.id.sb_tone_setting;
      RangeSeekBar toneSetting = ViewBindings.findChildViewById(rootView, id);
      if (toneSetting == null) {
        break missingId;
      }

      id = R.id.toolbar_ai_tuning_settings;
      ComToolBar toolbarAiTuning = ViewBindings.findChildViewById(rootView, id);
      if (toolbarAiTuning == null) {
        break missingId;
      }

      id = R.id.tv_exception_notice;
      RoundTextView exceptionNotice = ViewBindings.findChildViewById(rootView, id);
      if (exceptionNotice == null) {
        break missingId;
      }

      id = R.id.tv_sound_fit_title;
      TextView soundfitTitle = ViewBindings.findChildViewById(rootView, id);
      if (soundfitTitle == null) {
        break missingId;
      }

      id = R.id.view_interrupt;
      View interrupt = ViewBindings.findChildViewById(rootView, id);
      if (interrupt == null) {
        break missingId;
      }

      // Reached only when every lookup succeeded; contentLayout is passed as both the root and the
      // content layout.
      return new ActivityAiTuningSettingsBinding(contentLayout, llSoundFitEntry,
          settingsScrollView, contentLayout, deleteConversation, soundStageSetting, toneSetting,
          toolbarAiTuning, exceptionNotice, soundfitTitle, interrupt);
    }
    // getResourceName converts the failed id into its full name, e.g. package:id/sb_tone_setting,
    // for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  /**
   * Inflates with no parent, so the root is neither attached nor given parent layout params.
   */
  @NonNull
  public static ActivityAiTuningSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAiTuningSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false, so the returned view is the layout root that bind expects.
    // When attachToParent is true, parent must not be null.
    View root = inflater.inflate(R.layout.activity_ai_tuning_settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
