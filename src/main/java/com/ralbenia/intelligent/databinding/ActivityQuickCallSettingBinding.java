/*
 * Binds the quick call setting layout. bind resolves a phone field, a background image, a save
 * button, a title and an included toolbar from a ConstraintLayout root, then passes them to the
 * constructor. The toolbar child is found as a plain View and wrapped by its own
 * IncludeToolbarV3Binding, so the field holds a nested binding rather than the view. A missing
 * child stops the lookups, and its id is turned into a resource name for a NullPointerException.
 */
package com.ralbenia.intelligent.databinding;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ralbenia.intelligent.R;
import com.flyco.roundview.RoundTextView;

public final class ActivityQuickCallSettingBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final EditText etPhone;

  @NonNull
  public final ImageView ivBg;

  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final IncludeToolbarV3Binding toolbar;

  @NonNull
  public final RoundTextView tvSave;

  @NonNull
  public final TextView tvTitle;

  public ActivityQuickCallSettingBinding(@NonNull ConstraintLayout rootView,
      @NonNull EditText etPhone, @NonNull ImageView ivBg, @NonNull ConstraintLayout container,
      @NonNull IncludeToolbarV3Binding toolbar, @NonNull RoundTextView tvSave,
      @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.etPhone = etPhone;
    this.ivBg = ivBg;
    this.container = container;
    this.toolbar = toolbar;
    this.tvSave = tvSave;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityQuickCallSettingBinding bind(@NonNull View rootView) {
    // Any missing child leaves the block with its id, which is reported below.
    int id;
    missingId: {
      id = R.id.et_phone;
      EditText etPhone = ViewBindings.findChildViewById(rootView, id);
      if (etPhone == null) {
        break missingId;
      }

      id = R.id.iv_bg;
      ImageView ivBg = ViewBindings.findChildViewById(rootView, id);
      if (ivBg == null) {
        break missingId;
      }

      // The root doubles as container. The cast needs rootView to be a ConstraintLayout and runs
      // only after et_phone and iv_bg have been found.
      ConstraintLayout container = (ConstraintLayout) rootView;

      id = R.id.toolbar;
      View toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }
      // The nested bind runs only once the toolbar view exists. How that view's own children are
      // checked is decided by IncludeToolbarV3Binding.
      IncludeToolbarV3Binding binding_toolbar = IncludeToolbarV3Binding.bind(toolbar);

      id = R.id.tv_save;
      RoundTextView tvSave = ViewBindings.findChildViewById(rootView, id);
      if (tvSave == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      return new ActivityQuickCallSettingBinding((ConstraintLayout) rootView, etPhone, ivBg,
          container, binding_toolbar, tvSave, tvTitle);
    }
    // id still holds the lookup that failed. For example, when tv_save is missing it is
    // R.id.tv_save, and that resource's name goes into the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
