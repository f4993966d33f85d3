/*
 * Binds the main stylus screen: a constraint barrier, five buttons, a battery view, an icon, a
 * power label and the toolbar, all under a ConstraintLayout root. bind looks up ten children in
 * turn and keeps the ID of the most recent lookup in id. A null result stops the search and turns
 * that ID into the NullPointerException message. When all are present, the constructor receives
 * them together with the root, which fills both rootView and root.
 */
package com.ralbenia.intelligent.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.base.valvodex.widget.bar.ComToolBar2;
import com.base.module_common.widget.BatteryView;
import com.ralbenia.intelligent.R;

public final class ActivityStylusMainBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  /**
   * A Barrier is a ConstraintLayout helper but still a View subclass, so it is found and checked
   * exactly like the visible children.
   */
  @NonNull
  public final Barrier barrier;

  @NonNull
  public final Button btnConnect;

  @NonNull
  public final Button btnDoubleKeyFunc;

  @NonNull
  public final Button btnGeneralSetting;

  @NonNull
  public final Button btnKeyFunc;

  @NonNull
  public final Button btnSensitivity;

  /**
   * A BatteryView from the shared common widget package, bound under the short ID bv.
   */
  @NonNull
  public final BatteryView bv;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final ConstraintLayout root;

  /**
   * Used by bind only after every button and the icon have been found, since the lookups run in
   * constructor order.
   */
  @NonNull
  public final ComToolBar2 toolbar;

  @NonNull
  public final TextView tvPower;

  public ActivityStylusMainBinding(@NonNull ConstraintLayout rootView,
      @NonNull Barrier barrier, @NonNull Button btnConnect, @NonNull Button btnDoubleKeyFunc,
      @NonNull Button btnGeneralSetting, @NonNull Button btnKeyFunc, @NonNull Button btnSensitivity,
      @NonNull BatteryView bv, @NonNull ImageView icon, @NonNull ConstraintLayout root,
      @NonNull ComToolBar2 toolbar, @NonNull TextView tvPower) {
    this.rootView = rootView;
    this.barrier = barrier;
    this.btnConnect = btnConnect;
    this.btnDoubleKeyFunc = btnDoubleKeyFunc;
    this.btnGeneralSetting = btnGeneralSetting;
    this.btnKeyFunc = btnKeyFunc;
    this.btnSensitivity = btnSensitivity;
    this.bv = bv;
    this.icon = icon;
    this.root = root;
    this.toolbar = toolbar;
    this.tvPower = tvPower;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityStylusMainBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Lookups run in the constructor's parameter order. With btn_connect absent, for example,
      // the block exits after the barrier check and the later buttons are not searched.
      id = R.id.barrier;
      Barrier barrier = ViewBindings.findChildViewById(rootView, id);
      if (barrier == null) {
        break missingId;
      }

      id = R.id.btn_connect;
      Button btnConnect = ViewBindings.findChildViewById(rootView, id);
      if (btnConnect == null) {
        break missingId;
      }

      id = R.id.btn_double_key_func;
      Button btnDoubleKeyFunc = ViewBindings.findChildViewById(rootView, id);
      if (btnDoubleKeyFunc == null) {
        break missingId;
      }

      id = R.id.btn_general_setting;
      Button btnGeneralSetting = ViewBindings.findChildViewById(rootView, id);
      if (btnGeneralSetting == null) {
        break missingId;
      }

      id = R.id.btn_key_func;
      Button btnKeyFunc = ViewBindings.findChildViewById(rootView, id);
      if (btnKeyFunc == null) {
        break missingId;
      }

      id = R.id.btn_sensitivity;
      Button btnSensitivity = ViewBindings.findChildViewById(rootView, id);
      if (btnSensitivity == null) {
        break missingId;
      }

      // The declared type BatteryView must match the view class in the layout. A mismatch raises
      // ClassCastException at this assignment rather than reaching the null check.
      id = R.id.bv;
      BatteryView bv = ViewBindings.findChildViewById(rootView, id);
      if (bv == null) {
        break missingId;
      }

      id = R.id.icon;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      // Cast of the passed view, with no ID step; a non-ConstraintLayout root throws
      // ClassCastException here instead of the NullPointerException below.
      ConstraintLayout root = (ConstraintLayout) rootView;

      id = R.id.toolbar;
      ComToolBar2 toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.tv_power;
      TextView tvPower = ViewBindings.findChildViewById(rootView, id);
      if (tvPower == null) {
        break missingId;
      }

      // rootView is cast again and passed as the first argument; root, cast earlier from the same
      // view, fills the separate root parameter.
      return new ActivityStylusMainBinding((ConstraintLayout) rootView, barrier, btnConnect,
          btnDoubleKeyFunc, btnGeneralSetting, btnKeyFunc, btnSensitivity, bv, icon, root, toolbar,
          tvPower);
    }
    // id still holds the last ID assigned before the break. A missing tv_power, say, gives a
    // message ending in ":id/tv_power".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
