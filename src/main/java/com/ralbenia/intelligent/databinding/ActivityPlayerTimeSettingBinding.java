/*
 * Wraps a layout whose root is a ConstraintLayout, exposing a description TextView, a RecyclerView
 * and a ComToolBar as final fields filled once by bind. bind finds the three children by id in
 * order and throws with the name of the first missing one; getRoot returns the root.
 */
package com.ralbenia.intelligent.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.base.baseus.widget.bar.ComToolBar;
import com.ralbenia.intelligent.R;

public final class ActivityPlayerTimeSettingBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout layout;

  @NonNull
  public final TextView timeSettingDesc;

  @NonNull
  public final RecyclerView timeSettingRecycle;

  @NonNull
  public final ComToolBar timeSettingToolbar;

  private ActivityPlayerTimeSettingBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout layout, @NonNull TextView timeSettingDesc,
      @NonNull RecyclerView timeSettingRecycle, @NonNull ComToolBar timeSettingToolbar) {
    this.rootView = rootView;
    this.layout = layout;
    this.timeSettingDesc = timeSettingDesc;
    this.timeSettingRecycle = timeSettingRecycle;
    this.timeSettingToolbar = timeSettingToolbar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPlayerTimeSettingBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The root is cast before any lookup, so a root of the wrong type fails with
      // ClassCastException before any child is searched; the cast value also fills the layout
      // field.
      ConstraintLayout layout = (ConstraintLayout) rootView;

      // Each lookup stores its id first, so after a break id holds the missing view's id, for
      // example time_setting_recycle when only that view is absent.
      id = R.id.time_setting_desc;
      TextView timeSettingDesc = ViewBindings.findChildViewById(rootView, id);
      if (timeSettingDesc == null) {
        break missingId;
      }

      id = R.id.time_setting_recycle;
      RecyclerView timeSettingRecycle = ViewBindings.findChildViewById(rootView, id);
      if (timeSettingRecycle == null) {
        break missingId;
      }

      id = R.id.time_setting_toolbar;
      ComToolBar timeSettingToolbar = ViewBindings.findChildViewById(rootView, id);
      if (timeSettingToolbar == null) {
        break missingId;
      }

      return new ActivityPlayerTimeSettingBinding((ConstraintLayout) rootView, layout, timeSettingDesc,
          timeSettingRecycle, timeSettingToolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
