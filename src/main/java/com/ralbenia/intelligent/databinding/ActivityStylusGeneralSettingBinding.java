/*
 * Binds a settings screen that adds an unbind row to the common setting layout: an arrow image, a
 * round container and a text label. bind resolves six children in a fixed order under the given
 * root, and each lookup overwrites the shared id variable. The first null result aborts with a
 * NullPointerException that names that ID. Otherwise all views go to the constructor, and getRoot
 * returns the same ConstraintLayout that is also stored in root.
 */
package com.ralbenia.intelligent.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.base.valvodex.widget.bar.ComToolBar2;
import com.ralbenia.intelligent.R;
import com.flyco.roundview.RoundRelativeLayout;

public final class ActivityStylusGeneralSettingBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivUnbindArrow;

  @NonNull
  public final RoundRelativeLayout layoutSetting;

  @NonNull
  public final RoundRelativeLayout rlUnbindindSetting;

  /**
   * Refers to the same instance as rootView; bind supplies the one cast root for both.
   */
  @NonNull
  public final ConstraintLayout root;

  @NonNull
  public final RecyclerView rvSetting;

  @NonNull
  public final ComToolBar2 toolbar;

  @NonNull
  public final TextView tvUnbindSetting;

  public ActivityStylusGeneralSettingBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView ivUnbindArrow, @NonNull RoundRelativeLayout layoutSetting,
      @NonNull RoundRelativeLayout rlUnbindindSetting, @NonNull ConstraintLayout root,
      @NonNull RecyclerView rvSetting, @NonNull ComToolBar2 toolbar,
      @NonNull TextView tvUnbindSetting) {
    this.rootView = rootView;
    this.ivUnbindArrow = ivUnbindArrow;
    this.layoutSetting = layoutSetting;
    this.rlUnbindindSetting = rlUnbindindSetting;
    this.root = root;
    this.rvSetting = rvSetting;
    this.toolbar = toolbar;
    this.tvUnbindSetting = tvUnbindSetting;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityStylusGeneralSettingBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The search order follows the constructor parameters. If, say, iv_unbind_arrow is absent,
      // the block exits at once and the five later IDs are never looked up.
      id = R.id.iv_unbind_arrow;
      ImageView ivUnbindArrow = ViewBindings.findChildViewById(rootView, id);
      if (ivUnbindArrow == null) {
        break missingId;
      }

      id = R.id.layout_setting;
      RoundRelativeLayout layoutSetting = ViewBindings.findChildViewById(rootView, id);
      if (layoutSetting == null) {
        break missingId;
      }

      // The ID and field names are spelled "unbindind"; the field name is derived from the ID, so
      // renaming one side alone breaks the lookup or the callers.
      id = R.id.rl_unbindind_setting;
      RoundRelativeLayout rlUnbindindSetting = ViewBindings.findChildViewById(rootView, id);
      if (rlUnbindindSetting == null) {
        break missingId;
      }

      // The cast fails with ClassCastException, not the NullPointerException below, if the
      // inflated root is some other layout class.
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

      id = R.id.tv_unbind_setting;
      TextView tvUnbindSetting = ViewBindings.findChildViewById(rootView, id);
      if (tvUnbindSetting == null) {
        break missingId;
      }

      // rootView is cast a second time here and passed twice, once as rootView and once as root.
      return new ActivityStylusGeneralSettingBinding((ConstraintLayout) rootView, ivUnbindArrow,
          layoutSetting, rlUnbindindSetting, root, rvSetting, toolbar, tvUnbindSetting);
    }
    // Only reached through a break, so id always holds the ID of the first absent view, and its
    // full resource name ends the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
