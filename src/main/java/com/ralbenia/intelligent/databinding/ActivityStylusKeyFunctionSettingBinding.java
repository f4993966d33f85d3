/*
 * Binds the key function settings screen: a frame container, a RecyclerView and a toolbar under a
 * ConstraintLayout root. bind finds each child in turn, records the current ID so a failure can
 * name it, and constructs the binding only when all three exist. getRoot returns the inflated
 * root.
 */
package com.ralbenia.intelligent.databinding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.base.valvodex.widget.bar.ComToolBar2;
import com.ralbenia.intelligent.R;

public final class ActivityStylusKeyFunctionSettingBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  /**
   * A FrameLayout here, while the common setting binding declares layout_setting as a
   * RoundRelativeLayout; each binding expects the view class of its own layout.
   */
  @NonNull
  public final FrameLayout layoutSetting;

  @NonNull
  public final ConstraintLayout root;

  @NonNull
  public final RecyclerView rvSetting;

  @NonNull
  public final ComToolBar2 toolbar;

  public ActivityStylusKeyFunctionSettingBinding(@NonNull ConstraintLayout rootView,
      @NonNull FrameLayout layoutSetting, @NonNull ConstraintLayout root,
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
  public static ActivityStylusKeyFunctionSettingBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.layout_setting;
      // findChildViewById returns a generic view type that is assigned to FrameLayout. A view of
      // another class under this ID would fail here with ClassCastException, not reach the null
      // check.
      FrameLayout layoutSetting = ViewBindings.findChildViewById(rootView, id);
      if (layoutSetting == null) {
        break missingId;
      }

      // Casts the passed view itself; no lookup by ID is needed for the root.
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

      return new ActivityStylusKeyFunctionSettingBinding((ConstraintLayout) rootView, layoutSetting,
          root, rvSetting, toolbar);
    }
    // Reached only after a break, so the message names the view that ended the search.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
