/*
 * Binds the stylus sensitivity screen: up and down buttons, a drawing canvas, a range seek bar,
 * several labels, a mode list and three sub-layouts. One of those sub-layouts is an included
 * layout with its own binding class. bind walks the IDs in a fixed order and stops at the first
 * absent view, throwing a NullPointerException that names it. For the included layout, it first
 * checks that the include's view exists, then hands that view to the nested binding's bind. The
 * constructor stores the nested binding object, not the raw view.
 */
package com.ralbenia.intelligent.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.base.valvodex.widget.bar.ComToolBar2;
import com.base.baseus.widget.seekbar.RangeSeekBar;
import com.ralbenia.intelligent.R;
import com.ralbenia.intelligent.view.activity.stylus.canvas.DrawingCanvas;

public final class ActivityStylusSensitivitySettingBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final Button btnDown;

  @NonNull
  public final Button btnUp;

  /**
   * A DrawingCanvas view from the app's own stylus canvas package, found by ID like the standard
   * widgets.
   */
  @NonNull
  public final DrawingCanvas canvas;

  /**
   * A nested binding object rather than a view; callers reach the included layout's children
   * through its fields.
   */
  @NonNull
  public final LayoutStylusDeviceDisconnectedBinding layoutDisconnected;

  @NonNull
  public final ConstraintLayout layoutMode;

  @NonNull
  public final ConstraintLayout layoutPanel;

  @NonNull
  public final ConstraintLayout layoutProgress;

  @NonNull
  public final ConstraintLayout root;

  /**
   * A RecyclerView under rv_mode, placed next to the mode container and label.
   */
  @NonNull
  public final RecyclerView rvMode;

  /**
   * A RangeSeekBar from the shared seekbar widget package, under sb_sensitivity.
   */
  @NonNull
  public final RangeSeekBar sbSensitivity;

  @NonNull
  public final ComToolBar2 toolbar;

  @NonNull
  public final TextView tvClear;

  @NonNull
  public final TextView tvCurrentValue;

  @NonNull
  public final TextView tvModeLabel;

  @NonNull
  public final TextView tvPanelLabel;

  public ActivityStylusSensitivitySettingBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button btnDown, @NonNull Button btnUp, @NonNull DrawingCanvas canvas,
      @NonNull LayoutStylusDeviceDisconnectedBinding layoutDisconnected,
      @NonNull ConstraintLayout layoutMode, @NonNull ConstraintLayout layoutPanel,
      @NonNull ConstraintLayout layoutProgress, @NonNull ConstraintLayout root,
      @NonNull RecyclerView rvMode, @NonNull RangeSeekBar sbSensitivity,
      @NonNull ComToolBar2 toolbar, @NonNull TextView tvClear, @NonNull TextView tvCurrentValue,
      @NonNull TextView tvModeLabel, @NonNull TextView tvPanelLabel) {
    this.rootView = rootView;
    this.btnDown = btnDown;
    this.btnUp = btnUp;
    this.canvas = canvas;
    this.layoutDisconnected = layoutDisconnected;
    this.layoutMode = layoutMode;
    this.layoutPanel = layoutPanel;
    this.layoutProgress = layoutProgress;
    this.root = root;
    this.rvMode = rvMode;
    this.sbSensitivity = sbSensitivity;
    this.toolbar = toolbar;
    this.tvClear = tvClear;
    this.tvCurrentValue = tvCurrentValue;
    this.tvModeLabel = tvModeLabel;
    this.tvPanelLabel = tvPanelLabel;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityStylusSensitivitySettingBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.btn_down;
      Button btnDown = ViewBindings.findChildViewById(rootView, id);
      if (btnDown == null) {
        break missingId;
      }

      id = R.id.btn_up;
      Button btnUp = ViewBindings.findChildViewById(rootView, id);
      if (btnUp == null) {
        break missingId;
      }

      id = R.id.canvas;
      DrawingCanvas canvas = ViewBindings.findChildViewById(rootView, id);
      if (canvas == null) {
        break missingId;
      }

      id = R.id.layout_disconnected;
      // Fetched as a plain View, because the included layout's own binding decides the concrete
      // root type.
      View layoutDisconnected = ViewBindings.findChildViewById(rootView, id);
      if (layoutDisconnected == null) {
        break missingId;
      }
      // Runs only after the null check above. Any exception thrown inside the nested bind
      // propagates out of this method unchanged, since nothing here catches it.
      LayoutStylusDeviceDisconnectedBinding binding_layoutDisconnected = LayoutStylusDeviceDisconnectedBinding.bind(layoutDisconnected);

      // id is overwritten here, so a failure at any later step reports its own ID, not
      // layout_disconnected.
      id = R.id.layout_mode;
      ConstraintLayout layoutMode = ViewBindings.findChildViewById(rootView, id);
      if (layoutMode == null) {
        break missingId;
      }

      id = R.id.layout_panel;
      ConstraintLayout layoutPanel = ViewBindings.findChildViewById(rootView, id);
      if (layoutPanel == null) {
        break missingId;
      }

      id = R.id.layout_progress;
      ConstraintLayout layoutProgress = ViewBindings.findChildViewById(rootView, id);
      if (layoutProgress == null) {
        break missingId;
      }

      // Cast of the passed view with no ID lookup; a root of another class throws
      // ClassCastException here.
      ConstraintLayout root = (ConstraintLayout) rootView;

      id = R.id.rv_mode;
      RecyclerView rvMode = ViewBindings.findChildViewById(rootView, id);
      if (rvMode == null) {
        break missingId;
      }

      // The RangeSeekBar type is enforced at assignment, so a view of another class under this ID
      // fails before the null check.
      id = R.id.sb_sensitivity;
      RangeSeekBar sbSensitivity = ViewBindings.findChildViewById(rootView, id);
      if (sbSensitivity == null) {
        break missingId;
      }

      id = R.id.toolbar;
      ComToolBar2 toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.tv_clear;
      TextView tvClear = ViewBindings.findChildViewById(rootView, id);
      if (tvClear == null) {
        break missingId;
      }

      id = R.id.tv_current_value;
      TextView tvCurrentValue = ViewBindings.findChildViewById(rootView, id);
      if (tvCurrentValue == null) {
        break missingId;
      }

      id = R.id.tv_mode_label;
      TextView tvModeLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvModeLabel == null) {
        break missingId;
      }

      id = R.id.tv_panel_label;
      TextView tvPanelLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvPanelLabel == null) {
        break missingId;
      }

      // binding_layoutDisconnected goes in the nested-binding slot, and root and the re-cast
      // rootView are the same object.
      return new ActivityStylusSensitivitySettingBinding((ConstraintLayout) rootView, btnDown,
          btnUp, canvas, binding_layoutDisconnected, layoutMode, layoutPanel, layoutProgress, root,
          rvMode, sbSensitivity, toolbar, tvClear, tvCurrentValue, tvModeLabel, tvPanelLabel);
    }
    // id holds the ID of whichever lookup broke out. A missing tv_panel_label, for instance,
    // yields a message ending in ":id/tv_panel_label".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
