/*
 * Binds an already inflated stylus mode item to typed final fields: an icon, a name label and the
 * root ConstraintLayout. bind resolves the icon and then the name by ID, and throws a
 * NullPointerException that names the first missing resource. Callers inflate the view themselves
 * and pass it in.
 */
package com.ralbenia.intelligent.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ralbenia.intelligent.R;

public final class ItemStylusModeBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final ConstraintLayout layout;

  @NonNull
  public final TextView name;

  public ItemStylusModeBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView icon,
      @NonNull ConstraintLayout layout, @NonNull TextView name) {
    this.rootView = rootView;
    this.icon = icon;
    this.layout = layout;
    this.name = name;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemStylusModeBinding bind(@NonNull View rootView) {
    // iv_icon is resolved before the root cast, so a missing icon is reported even if the root is
    // the wrong type.
    ImageView icon = (ImageView) ViewBindings.findChildViewById(rootView, R.id.iv_icon);
    if (icon == null) {
      throw new NullPointerException(
          "Missing required view with ID: ".concat(rootView.getResources().getResourceName(R.id.iv_icon)));
    }
    // The root layout doubles as the item's container
    ConstraintLayout layout = (ConstraintLayout) rootView;
    TextView name = (TextView) ViewBindings.findChildViewById(rootView, R.id.tv_name);
    if (name == null) {
      throw new NullPointerException(
          "Missing required view with ID: ".concat(rootView.getResources().getResourceName(R.id.tv_name)));
    }
    // The returned binding holds the root twice, as rootView and as layout, and both refer to the
    // same ConstraintLayout.
    return new ItemStylusModeBinding((ConstraintLayout) rootView, icon, layout, name);
  }
}
