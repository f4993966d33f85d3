/*
 * Holds typed references to the views of a settings screen whose root is a ConstraintLayout. The
 * static bind method looks up each required child under the given root and stops at the first
 * lookup that returns null. If every view is found, it passes them all to the constructor. getRoot
 * then returns the root, for use as the screen's content view.
 */
package com.ralbenia.intelligent.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.base.valvodex.widget.bar.ComToolBar2;
import com.ralbenia.intelligent.R;
import com.flyco.roundview.RoundRelativeLayout;

public final class ActivityStylusCommonSettingBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final RoundRelativeLayout layoutSetting;

  /**
   * Same object as rootView, because bind passes the cast root for both constructor parameters.
   */
  @NonNull
  public final ConstraintLayout root;

  @NonNull
  public final RecyclerView rvSetting;

  @NonNull
  public final ComToolBar2 toolbar;

  public ActivityStylusCommonSettingBinding(@NonNull ConstraintLayout rootView,
      @NonNull RoundRelativeLayout layoutSetting, @NonNull ConstraintLayout root,
      @NonNull RecyclerView rvSetting, @NonNull ComToolBar2 toolbar) {
    this.rootView = rootView;
    this.layoutSetting = layoutSetting;
    this.root = root;
    this.rvSetting = rvSetting;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityStylusCommonSettingBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup first stores its resource ID in id. A break out of this labeled block therefore
    // leaves id naming the exact view that was absent, and the throw after the block relies on
    // that.
    missingId: {
      id = R.id.layout_setting;
      RoundRelativeLayout layoutSetting = ViewBindings.findChildViewById(rootView, id);
      if (layoutSetting == null) {
        break missingId;
      }

      // Throws ClassCastException if the view passed in is not a ConstraintLayout. No ID is
      // checked here, since the root is the passed view itself.
      ConstraintLayout root = (ConstraintLayout) rootView;

      id = R.id.rv_setting;
      RecyclerView rvSetting = ViewBindings.findChildViewById(rootView, id);
      if (rvSetting == null) {
        break missingId;
      }

      id = R.id.toolbar;
      ComToolBar2 toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      return new ActivityStylusCommonSettingBinding((ConstraintLayout) rootView, layoutSetting,
          root, rvSetting, toolbar);
    }
    // getResourceName gives the full name in the form package:id/entry, so a missing RecyclerView
    // produces a message ending in ":id/rv_setting".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
