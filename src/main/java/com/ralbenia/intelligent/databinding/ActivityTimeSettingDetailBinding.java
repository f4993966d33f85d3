/*
 * Binds the time setting detail layout. bind looks up each required child under the given root by
 * id, in a fixed order, and builds the binding only when all five are found. The view fields are
 * public and final, so callers read them straight after bind. getRoot returns the root already
 * cast to ConstraintLayout.
 */
package com.ralbenia.intelligent.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.base.baseus.widget.bar.ComToolBar;
import com.ralbenia.intelligent.R;

/**
 * Typed view references for the time setting detail screen: the tool bar, the period's title and
 * its start and end times, and the recommended-albums link.
 */
public final class ActivityTimeSettingDetailBinding implements ViewBinding {
  /**
   * Private, and reached only through getRoot, which narrows ViewBinding's View to
   * ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ComToolBar actionbarConstraintLayout;

  @NonNull
  public final TextView endPlayTimeTv;

  @NonNull
  public final TextView recommendAlbumsTv;

  @NonNull
  public final TextView startPlayTimeTv;

  @NonNull
  public final TextView timeTitle;

  private ActivityTimeSettingDetailBinding(@NonNull ConstraintLayout rootView,
      @NonNull ComToolBar actionbarConstraintLayout, @NonNull TextView endPlayTimeTv,
      @NonNull TextView recommendAlbumsTv, @NonNull TextView startPlayTimeTv,
      @NonNull TextView timeTitle) {
    this.rootView = rootView;
    this.actionbarConstraintLayout = actionbarConstraintLayout;
    this.endPlayTimeTv = endPlayTimeTv;
    this.recommendAlbumsTv = recommendAlbumsTv;
    this.startPlayTimeTv = startPlayTimeTv;
    this.timeTitle = timeTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityTimeSettingDetailBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in the order below, so when several children are missing only the first one is
    // reported. For example, a layout that lacks both end_play_time_tv and time_title fails naming
    // end_play_time_tv.
    missingId: {
      id = R.id.actionbar_constraint_layout;
      ComToolBar actionbarConstraintLayout = ViewBindings.findChildViewById(rootView, id);
      if (actionbarConstraintLayout == null) {
        break missingId;
      }

      id = R.id.end_play_time_tv;
      TextView endPlayTimeTv = ViewBindings.findChildViewById(rootView, id);
      if (endPlayTimeTv == null) {
        break missingId;
      }

      id = R.id.recommend_albums_tv;
      TextView recommendAlbumsTv = ViewBindings.findChildViewById(rootView, id);
      if (recommendAlbumsTv == null) {
        break missingId;
      }

      id = R.id.start_play_time_tv;
      TextView startPlayTimeTv = ViewBindings.findChildViewById(rootView, id);
      if (startPlayTimeTv == null) {
        break missingId;
      }

      id = R.id.time_title;
      TextView timeTitle = ViewBindings.findChildViewById(rootView, id);
      if (timeTitle == null) {
        break missingId;
      }

      // The cast assumes the root is a ConstraintLayout; any other root type fails here with a
      // ClassCastException instead of the missing-view error.
      return new ActivityTimeSettingDetailBinding((ConstraintLayout) rootView,
          actionbarConstraintLayout, endPlayTimeTv, recommendAlbumsTv, startPlayTimeTv, timeTitle);
    }
    // Only reached through a break; id names the child that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    // getResourceName returns the full package:type/entry name of the id, so the message shows
    // which layout entry is absent.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
