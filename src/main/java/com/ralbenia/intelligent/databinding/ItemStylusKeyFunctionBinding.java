/*
 * Binds an already inflated stylus key function row to typed final fields: a checkbox, a help
 * icon, an item icon, a title and the root ConstraintLayout. Callers inflate the view and pass it
 * to bind, which looks up each child by ID in declaration order. bind throws a
 * NullPointerException naming the first missing resource, so a returned binding has every field
 * set.
 */
package com.ralbenia.intelligent.databinding;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ralbenia.intelligent.R;

public final class ItemStylusKeyFunctionBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final CheckBox checkbox;

  @NonNull
  public final ImageView help;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final ConstraintLayout layout;

  @NonNull
  public final TextView title;

  public ItemStylusKeyFunctionBinding(@NonNull ConstraintLayout rootView,
      @NonNull CheckBox checkbox, @NonNull ImageView help, @NonNull ImageView icon,
      @NonNull ConstraintLayout layout, @NonNull TextView title) {
    this.rootView = rootView;
    this.checkbox = checkbox;
    this.help = help;
    this.icon = icon;
    this.layout = layout;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemStylusKeyFunctionBinding bind(@NonNull View rootView) {
    // A missing checkbox aborts binding before any other lookup runs, which means the error always
    // reports the first absent ID in this order.
    CheckBox checkbox = (CheckBox) ViewBindings.findChildViewById(rootView, R.id.checkbox);
    if (checkbox == null) {
      throw new NullPointerException(
          "Missing required view with ID: ".concat(rootView.getResources().getResourceName(R.id.checkbox)));
    }
    ImageView help = (ImageView) ViewBindings.findChildViewById(rootView, R.id.iv_help);
    if (help == null) {
      throw new NullPointerException(
          "Missing required view with ID: ".concat(rootView.getResources().getResourceName(R.id.iv_help)));
    }
    ImageView icon = (ImageView) ViewBindings.findChildViewById(rootView, R.id.iv_icon);
    if (icon == null) {
      throw new NullPointerException(
          "Missing required view with ID: ".concat(rootView.getResources().getResourceName(R.id.iv_icon)));
    }
    // The root layout doubles as the item's container
    ConstraintLayout layout = (ConstraintLayout) rootView;
    // tv_title is checked last, after the root has already been cast to ConstraintLayout for the
    // layout field.
    TextView title = (TextView) ViewBindings.findChildViewById(rootView, R.id.tv_title);
    if (title == null) {
      throw new NullPointerException(
          "Missing required view with ID: ".concat(rootView.getResources().getResourceName(R.id.tv_title)));
    }
    // layout and rootView hold the same view, so setting listeners or visibility on either one
    // acts on the whole row.
    return new ItemStylusKeyFunctionBinding((ConstraintLayout) rootView, checkbox, help, icon, layout, title);
  }
}
