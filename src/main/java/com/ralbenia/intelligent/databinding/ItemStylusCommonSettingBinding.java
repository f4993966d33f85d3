/*
 * Binds an already inflated stylus setting row to typed final fields: a checkbox, a title, a
 * description and the root ConstraintLayout. There is no inflate method here, so callers inflate
 * the view themselves and pass it to bind. bind resolves each child by ID and throws on the first
 * one it cannot find, so a returned instance has every field set.
 */
package com.ralbenia.intelligent.databinding;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ralbenia.intelligent.R;

public final class ItemStylusCommonSettingBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final CheckBox checkbox;

  @NonNull
  public final ConstraintLayout layout;

  @NonNull
  public final TextView desc;

  @NonNull
  public final TextView title;

  public ItemStylusCommonSettingBinding(@NonNull ConstraintLayout rootView,
      @NonNull CheckBox checkbox, @NonNull ConstraintLayout layout, @NonNull TextView desc,
      @NonNull TextView title) {
    this.rootView = rootView;
    this.checkbox = checkbox;
    this.layout = layout;
    this.desc = desc;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemStylusCommonSettingBinding bind(@NonNull View rootView) {
    // The lookups run in the order checkbox, tv_desc, tv_title, and the error message names
    // whichever resource is missing first.
    CheckBox checkbox = (CheckBox) ViewBindings.findChildViewById(rootView, R.id.checkbox);
    if (checkbox == null) {
      throw new NullPointerException(
          "Missing required view with ID: ".concat(rootView.getResources().getResourceName(R.id.checkbox)));
    }
    // The root layout doubles as the item's container
    ConstraintLayout layout = (ConstraintLayout) rootView;
    TextView desc = (TextView) ViewBindings.findChildViewById(rootView, R.id.tv_desc);
    if (desc == null) {
      throw new NullPointerException(
          "Missing required view with ID: ".concat(rootView.getResources().getResourceName(R.id.tv_desc)));
    }
    TextView title = (TextView) ViewBindings.findChildViewById(rootView, R.id.tv_title);
    if (title == null) {
      throw new NullPointerException(
          "Missing required view with ID: ".concat(rootView.getResources().getResourceName(R.id.tv_title)));
    }
    // rootView and layout refer to the same object, so changes made through either field affect
    // the same view; a root that is not a ConstraintLayout fails earlier, at the layout cast.
    return new ItemStylusCommonSettingBinding((ConstraintLayout) rootView, checkbox, layout, desc, title);
  }
}
